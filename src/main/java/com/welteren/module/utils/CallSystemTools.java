/*
 * Static helpers that launch the system picker, camera and crop screens and read back their
 * images, plus audio record and playback and a file-to-bytes reader. The camera, crop and read
 * methods share the fixed file Const.photoUri. The camera or cropper writes there and
 * getCropAndDraw or getPictrueFromCamera decodes from there, so a capture or crop must finish
 * before the read. Gallery picks come back through the result Intent instead, and
 * getSystemPhotoResult reads them.
 */
package com.welteren.module.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CallSystemTools {

	/**
	 * 跳转到系统图库
	 */
	public static void callSystemPhoto(Activity activity,int requestCode){
		// The picked item's content URI comes back in the result Intent that getSystemPhotoResult
		// reads.
		Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		activity.startActivityForResult(i,requestCode); 
	}
	
	/**
	 * 获取系统图库返回后获得的图片信息
	 * @param activity
	 * @param data
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap getSystemPhotoResult(Activity activity,Intent data,int reqWidth,int reqHeight){
		Uri uri = data.getData(); 
		ContentResolver cr = activity.getContentResolver();  
		// Decoding below uses the DATA column, the image's file path.
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE }, null, null, null);  
		// No cursor, or no row, yields null.
		if (cursor == null) {
			return null;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		String id = cursor.getString(0);  
		String imgPath = cursor.getString(1);  
		String orientation = cursor.getString(2);  
		String imgSize = cursor.getString(3);  
		cursor.close(); 
	
		/** 
		 * decode bounds 
		 */ 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true;	//	这个 option 用于设置只是解码图片的边缘，而不把图片整个加载到内存中，减少内存的消耗。
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath,options);
		int widthRation = options.outWidth / reqWidth;		//返回图像的真实宽度
		int heightRation = options.outHeight / reqHeight;	//返回图像的真实高度
		
		// Takes the larger ratio so both sides fit. A 4000x3000 image with 1000x1000 requested
		// gives 4 and 3, so 4, about 1000x750. reqWidth and reqHeight must be nonzero or the
		// division throws. A smaller image gives 0, which the decoder treats as 1.
		int ration = widthRation > heightRation ? widthRation : heightRation; 
		options.inSampleSize = ration;			//inSampleSize保存着获取屏幕宽度的真实比例  
		options.inJustDecodeBounds = false; 
		bitmap = BitmapFactory.decodeFile(imgPath,options); 
		return bitmap;
	}
	
	/**
	 * 从图库选择图片,并裁剪
	 */
	public static void callPhotoAndCrop(Fragment f,int requestCode){
		// Since return-data is false, the crop goes to Const.photoUri rather than into the Intent;
		// read it with getCropAndDraw.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);  
		intent.setType("image/*");   
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 500);  
		intent.putExtra("outputY", 500);  
		intent.putExtra("scale", true);  
		intent.putExtra("return-data", false);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Const.photoUri);   
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
		intent.putExtra("noFaceDetection", false); 
		f.startActivityForResult(intent, requestCode);   
	}
	
	/**
	 * 调用相机拍照方法
	 */
	public static void callCamera(Activity activity,int requestCode){
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo lands in Const.photoUri, where the read helpers look for it.
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Const.photoUri);
		activity.startActivityForResult(takePhotoIntent, requestCode);
	}
	
	/**
	 * 调用相机拍照方法
	 */
	public static void callCamera(android.support.v4.app.Fragment fragment,int requestCode){
		// Same as the Activity version but for support-library fragments, and it also asks for
		// JPEG output.
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Const.photoUri);
		takePhotoIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		fragment.startActivityForResult(takePhotoIntent, requestCode);
	}

	/**
	 * 照相后剪切图片方法
	 */
	public static void cropPhoto(Fragment fragment,int requestCode){
		Intent intent = new Intent("com.android.camera.action.CROP"); // 设置Action
		// Input and output are both Const.photoUri, so the 1:1, 300x300 crop overwrites the camera
		// photo in place.
		intent.setDataAndType(Const.photoUri,"image/*"); // 设置要剪切的文件
		intent.putExtra("crop", "true");// 设置允许裁剪
		intent.putExtra("aspectX", 1); // X轴裁剪比例
		intent.putExtra("aspectY", 1); // Y轴裁剪比例
		intent.putExtra("outputX", 300); // 输出图片的宽
		intent.putExtra("outputY", 300); // 输出图片的高
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Const.photoUri);
		intent.putExtra("return-data", false); // 回传一个URI的值
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		fragment.startActivityForResult(intent, requestCode);
	}

	
	/**
	 * 读取剪切后的图片
	 * @param activity
	 * @return
	 */
	public static Bitmap getCropAndDraw(Activity activity){
		Bitmap bitmap = null;
		try{
			// Decodes at full size with no sampling; a missing file is logged and yields null.
			bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(Const.photoUri));
			return bitmap;
		}catch(FileNotFoundException e){
			Log.i("error", "FileNotFoundException");
		}
		return bitmap;
	}

	/**
	 * 读取相机拍摄的图片并显示
	 * @param activity
	 * @param iv
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap getPictrueFromCamera(Activity activity,ImageView iv,int reqWidth,int reqHeight){
		Bitmap bitmap = null;
		try {
            BitmapFactory.Options options = new BitmapFactory.Options();  
            options.inJustDecodeBounds = true;  
            // This first pass reads only the size. The stream is used up, so a second one is
            // opened for the real decode. The same ratio rule as getSystemPhotoResult applies, so
            // reqWidth and reqHeight must be nonzero.
            bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(Const.photoUri), null, options); 
            int widthRation = options.outWidth / reqWidth;						//返回图像的真实宽度
            int heightRation = options.outHeight / reqHeight;						//返回图像的真实高度
            int ration = widthRation > heightRation ? widthRation : heightRation;  
            options.inSampleSize = ration;									//inSampleSize保存着获取屏幕宽度的真实比例  
            options.inJustDecodeBounds = false;  
            
            bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(Const.photoUri), null, options);
            // CENTER_INSIDE scales the bitmap down to fit the view without cropping.
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            Log.i("error", "FileNotFoundException");
        }
		return bitmap;
	}
	
	/**
	 * 开始录音
	 * @return 是否已开始录音
	 */
	public static boolean startRecord(MediaRecorder mRecorder,String soundUrl){
		// MediaRecorder needs its source, then format, then output file and encoder set before
		// prepare, or it throws. Pass a new or reset recorder; any failure returns false.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setOutputFile(soundUrl);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			mRecorder.prepare();
			mRecorder.start();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 停止录音
	 * @param mRecorder
	 */
	public static void stopRecord(MediaRecorder mRecorder){
		try {
			// Release frees the recorder for good, so the next startRecord needs a new
			// MediaRecorder.
			mRecorder.stop();
			mRecorder.release();
		} catch (Exception e) {
			Log.e("error", "");
		}
	}
	
	/**
	 * 开始录音播放
	 * @param mPlayer
	 * @param soundUrl
	 */
	public static void startPlayRecorder(MediaPlayer mPlayer, String soundUrl) {
		try {
			// setDataSource needs an idle player, so pass a new or reset MediaPlayer. prepare
			// blocks until the file is ready.
			mPlayer.setDataSource(soundUrl);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.e("tag", "");
		}
	}
	
	/**
	 * 停止音频播放
	 * @param mPlayer
	 */
	public static void stopPlayRecorder(MediaPlayer mPlayer){
		try {
			// After release the player cannot be reused.
			mPlayer.stop();
			mPlayer.release();
		} catch (Exception e) {
			Log.e("error", "");
		}
	}
	
	/** 
	 * 根据文件获取文件字节数组 
	 */  
	public static byte[] getBytesFromFile(File file) {  
		byte[] ret = null;  
		// A null file returns null. A missing or unreadable file is caught as IOException and also
		// returns null.
		if(file == null){  
			return null;  
		}  
		try {  
			FileInputStream in = new FileInputStream(file);  
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);  
			byte[] b = new byte[1024];  
			int n;  
			// Copies in 1024-byte chunks until read returns -1; an empty file gives a zero-length
			// array.
			while ((n = in.read(b)) != -1) {  
				out.write(b, 0, n);  
			}  
			in.close();  
			out.close();  
			ret = out.toByteArray();  
		}catch (IOException e){  
			e.printStackTrace();  
		}  
		return ret;  
	}
}
