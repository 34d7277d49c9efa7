/*
 * Builds and creates the photo storage directories: a base folder under external storage, plus
 * original and processed subfolders beneath it. Each getter calls getLocalProductPath, appends its
 * suffix, creates any missing directories and returns the path string.
 */
package com.minerex.ctcamera.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {
	public static final String LOCAL_PRODUCT_PATH = "/DICM/MHXJ"; // 文件存储目录

	public static final String LOCAL_PRODUCT_PATH_ORIGINAL = "/ORIGINAL"; // 原图存储目录
	public static final String LOCAL_PRODUCT_PATH_PROCESS = "/PROCESS"; // 处理后图片存储目录
	
	public static String getLocalProductPath() {// 获取照片存储路径
		boolean sdExist = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

		if (!sdExist) {
			Log.e("getLocalProductPath", "Error!!! SDCard disappered!");
		}

		// With no mounted storage sdDir stays empty, so the result is the bare "/DICM/MHXJ" path
		// from the filesystem root.
		String sdDir = "";
		if (sdExist) {
			sdDir = (android.os.Environment.getExternalStorageDirectory())
					.getAbsolutePath();
		}
      
		sdDir += LOCAL_PRODUCT_PATH;
        
        File destDir = new File(sdDir); 
        if (!destDir.isDirectory())  
        {  
            destDir.mkdirs();  
        }  
        
        // Reached only when mkdirs left no entry; opening a FileWriter on the path tests whether
        // it can be created, and if that succeeds the returned path switches to the app's folder
        // under the data directory. An IOException keeps the external path.
        if(!destDir .exists()){  
           try {  
			   FileWriter out = new FileWriter(destDir.getAbsolutePath()); 
	           out.close();  
	           //存储路径为/data/data/
	           sdDir = android.os.Environment.getDataDirectory()+"/data/com.minerex.ctcamera" ;
           } catch (IOException e) {  
				e.printStackTrace();  
			}
        } 
        
		return sdDir;
	}
	

	public static String getOriginalPath() {// 获取照片存储路径
		String sdDir = getLocalProductPath();
		sdDir += LOCAL_PRODUCT_PATH_ORIGINAL;
		File destDir = new File(sdDir); 
        if (!destDir.isDirectory())  
        {  
            destDir.mkdirs();  
        }  
		return sdDir;
	}
	
	
	/**
	 * Same as getOriginalPath but for "/PROCESS".
	 */
	public static String getProcessPath() {// 获取照片存储路径
		String sdDir = getLocalProductPath();
		sdDir += LOCAL_PRODUCT_PATH_PROCESS;
		File destDir = new File(sdDir); 
        if (!destDir.isDirectory())  
        {  
            destDir.mkdirs();  
        }
		return sdDir;
	}
	


}
