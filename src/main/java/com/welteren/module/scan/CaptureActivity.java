/*
 * Scans QR codes from the camera preview. The camera opens when the preview surface is created and
 * is released when the surface is destroyed. Each preview frame is decoded until one succeeds;
 * that frame sets the result and finishes the screen.
 */
package com.welteren.module.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welteren.module.utils.Const;
import com.welteren.wxtong.R;

import java.io.IOException;

/**
 * 二维码扫描：解码摄像头预览帧，识别成功后返回 RETURN_OK 和 "content"
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open with no argument opens the first back-facing camera.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is removed before release so that no frame arrives for a released camera.
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}

	/** 预览帧（NV21，亮度在前）按预览尺寸解码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Only the width*height luminance bytes at the start of the frame are read, with no
			// crop and no mirroring.
			String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
					.getText();
			// Further frames are stopped so that no second decode runs before finish takes effect.
			camera.setPreviewCallback(null);
			setResult(Const.RETURN_OK, new Intent().putExtra("content", content));
			finish();
		} catch (ReaderException e) {
			// 本帧没有可识别的二维码，等下一帧
		}
	}
}
