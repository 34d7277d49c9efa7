/*
 * Test screen that loads the test drawable, initializes the native decoder with two images from
 * Resources and shows the decoder's output for a copy of that bitmap. The add and sub handlers
 * step index by one and redraw.
 */
package com.minerex.ctcamera.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.show.engine.SkinSoft;
import com.fingersoft.camera.NativeYUVDecoder;
import com.minerex.ctcamera.R;
import com.minerex.ctcamera.util.Resources;
import com.minerex.ctcamera.util.Utils;

public class MainActivity extends Activity {

	private ImageView mImageImg;
	private Bitmap mBitmap;
	private Bitmap mShownBitmap;
	private int width,height;
	private final static double[] COEF_A = new double[3];
	private final static double[] COEF_B = new double[3];
	private final static double[] COEF_C = new double[3];
	private final static double[] COEF_D = new double[3];
	
	static {
	  COEF_A[0] = 2;
	  COEF_A[1] = 3;
	  COEF_A[2] = 3;
	
	  COEF_B[0] = 1;
	  COEF_B[1] = 1.5;
	  COEF_B[2] = 1.5;
	
	  COEF_C[0] = 1;
	  COEF_C[1] = 1.5;
	  COEF_C[2] = 1.5;
	
	  COEF_D[0] = 2;
	  COEF_D[1] = 3;
	  COEF_D[2] = 3;
	
	}
	
	Resources mResources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mImageImg = (ImageView) findViewById(R.id.imageView1);
		
		mResources = new Resources(this);
		// Resources is constructed before its static images are passed in, and the decoder is
		// initialized before the first initImage call.
		NativeYUVDecoder.initialize(Resources.mImgCrossHatchBW,Resources.mImgPencil);
		
		mBitmap = Utils.drawableToBitmap(getResources().getDrawable(R.drawable.test));
		width = mBitmap.getWidth();
		height = mBitmap.getHeight();
		initImage();
		
	}
	/**
	 * Effect index passed to decodeYUV; add and sub change it without bounds.
	 */
	int index=0;
	public void add(View v){
		index++;
		initImage();
	}
	public void sub(View v){
		index--;
		initImage();
	}
	private void initImage(){
		// Each redraw starts from a fresh mutable copy, and the YUV input is always built from the
		// untouched mBitmap, so effects never stack.
		mShownBitmap = mBitmap.copy(Config.ARGB_8888, true);
		NativeYUVDecoder.decodeYUV(mShownBitmap, Utils.BitmapToYUV(mBitmap), width, height, 475, 128, index); 
		mImageImg.setImageBitmap(mShownBitmap);
	}
	private boolean flag=false;
	private void initImage2(){
		mShownBitmap = mBitmap.copy(Config.ARGB_8888, true);
		SkinSoft.Soft_Focus(mShownBitmap, 100, 3, 100);
		mImageImg.setImageBitmap(mShownBitmap);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
