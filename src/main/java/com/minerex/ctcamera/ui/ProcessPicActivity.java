/*
 * Edits one photo. onCreate reads the path and filename extras, loads the file scaled down to at
 * most MAX_SIZE per side and renders it through the native decoder. The effect buttons set type
 * and the sensitivity slider sets mLightSensitivity; each change redraws from the unchanged
 * mBitmap into mShownBitmap. save writes mShownBitmap as a JPEG named after the source file and
 * the type, and share saves first and then offers that file to a send chooser.
 */
package com.minerex.ctcamera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.fingersoft.camera.NativeYUVDecoder;
import com.minerex.ctcamera.R;
import com.minerex.ctcamera.util.FileHelper;
import com.minerex.ctcamera.util.Resources;
import com.minerex.ctcamera.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ProcessPicActivity extends SherlockActivity{

	private ImageView mImagePhoto;
	private SeekBar mSeekColor,mSeekSens;
	private Bitmap mBitmap;
	private Bitmap mShownBitmap;
	private String mPath;
	private int w,h;
	private int type=0;
	private int MAX_SIZE = 1024;
	Resources mResources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_activity);
		mPath = getIntent().getStringExtra("path");
		fileName = getIntent().getStringExtra("filename");
		findViews();
		getSupportActionBar().hide();
		
		mResources = new Resources(this);
		NativeYUVDecoder.initialize(Resources.mImgCrossHatchBW,Resources.mImgPencil);
		
		// A null bitmap, for example from an unreadable path, leaves the screen empty, and
		// initImage then returns early on every call.
		mBitmap = revitionImageSize(mPath, MAX_SIZE);
		if(mBitmap != null){
			w = mBitmap.getWidth();
			h = mBitmap.getHeight();
			initImage();
		}
		setListener();
	}
	
	private void setListener() {
		mSeekSens.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is divided by 100, and initImage turns the result s into 220*s+35:
				// progress 50 gives 145, which is also the starting value, 0 gives 35 and 100
				// gives 255.
				mLightSensitivity = progress / 100.0f;
				initImage();
			}
		});
	}

	private void findViews() {
		mSeekColor = (SeekBar) findViewById(R.id.process_seek_color);
		mSeekSens= (SeekBar) findViewById(R.id.process_seek_sens);
		mImagePhoto =  (ImageView) findViewById(R.id.process_img_photo);
		
	}
	float mLightSensitivity = 0.5f;
	private void initImage(){
		if (mBitmap == null) return;
		mShownBitmap = mBitmap.copy(Config.ARGB_8888, true);
		NativeYUVDecoder.decodeYUV(mShownBitmap, Utils.BitmapToYUV(mBitmap), w, h, (int)(220 * mLightSensitivity) + 35, 128, type);
		
		mImagePhoto.setImageBitmap(mShownBitmap);
	}
	
	/**
	 * Button 0 shows the unprocessed bitmap and returns without decoding; buttons 1 to 12 select
	 * types 0 to 11 and redraw. Any other view falls through to a redraw with the current type.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.process_btn_0:
			mShownBitmap = mBitmap;
			mImagePhoto.setImageBitmap(mShownBitmap);
			return;
		case R.id.process_btn_1:
			type=0;
			break;
		case R.id.process_btn_2:
			type=1;
			break;
		case R.id.process_btn_3:
			type=2;
			break;
		case R.id.process_btn_4:
			type=3;
			break;
		case R.id.process_btn_5:
			type=4;
			break;
		case R.id.process_btn_6:
			type=5;
			break;
		case R.id.process_btn_7:
			type=6;
			break;
		case R.id.process_btn_8:
			type=7;
			break;
		case R.id.process_btn_9:
			type=8;
			break;
		case R.id.process_btn_10:
			type=9;
			break;
		case R.id.process_btn_11:
			type=10;
			break;
		case R.id.process_btn_12:
			type=11;
			break;

		default:
			break;
		}
		initImage();
	}
	
	/**
	 * Decodes only the bounds, then finds the smallest power-of-two shift that brings both sides
	 * to at most size, and decodes again from a new stream because the first one was consumed. For
	 * 3264x2448 with size 1024, shift 1 gives 1632 wide and shift 2 gives 816x612, so inSampleSize
	 * is 4. Any exception yields null.
	 */
	private Bitmap revitionImageSize(String path,int size) {  
		  
	    Bitmap bitmap = null;  
	    try {  
	        InputStream in = new FileInputStream(new File(path));  
	        BitmapFactory.Options options = new BitmapFactory.Options();  
	        options.inJustDecodeBounds = true;  
	        BitmapFactory.decodeStream(in, null, options);  
	        in.close();  
	        int i = 0;  
	        // find the power-of-two sample size that fits both dimensions within size
	        while (true) {  
	            if ((options.outWidth >> i <= size)  
	                    && (options.outHeight >> i <= size)) {  
	                in = new FileInputStream(new File(path));  
	                options.inSampleSize = (int) Math.pow(2.0D, i);  
	                options.inJustDecodeBounds = false;  
	                bitmap = BitmapFactory.decodeStream(in, null, options);  
	                in.close();  
	                break;  
	            }  
	            i += 1;  
	        }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return bitmap;  
	}
	
	public boolean save(View v){
		// The name is the source name with every .jpg removed, followed by _type; photo.jpg with
		// type 3 becomes photo_3.jpg in the process directory. share rebuilds the same path, so
		// both must change together.
		File file = new File(FileHelper.getProcessPath()+"/" + fileName.replace(".jpg", "") +"_"+ type +".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// Writes whatever is currently shown at JPEG quality 80, including the unprocessed
			// bitmap after button 0.
			mShownBitmap.compress(CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			Toast.makeText(this, "该图片保存的位置为："+FileHelper.getProcessPath()+"/" + fileName.replace(".jpg", "") +"_"+ type +".jpg", Toast.LENGTH_LONG).show();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On success, closing bos already closed fos; this close covers the failure path, and
			// its exceptions are ignored.
			try { if (fos != null) fos.close(); } catch (Exception e) { }
		}
		return false;
	}
	public void share(View v){
		// The file is written first so the shared URI points to the current image; nothing is
		// shared when saving fails.
		if (!save(v)) return;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		File photoFile = new File(FileHelper.getProcessPath()+"/" + fileName.replace(".jpg", "") +"_"+ type +".jpg");  
		Uri imageUri = Uri.fromFile(photoFile);  
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);  
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "魔法漫画相机");  
		shareIntent.putExtra(Intent.EXTRA_TEXT, "来自【魔法漫画相机】");
		startActivity(Intent.createChooser(shareIntent, "分享图片"));
	}
	public void back(View v){
		finish();
	}
	private String fileName="";
}
