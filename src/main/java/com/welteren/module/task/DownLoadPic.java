/*
 * Worker thread that fetches a picture with a GET and writes it into the album directory under the
 * app's cache. filePath, mFileName and the handler must all be set before start.
 */
package com.welteren.module.task;

import android.content.Context;
import android.os.Handler;

import com.welteren.module.utils.HttpOperate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类: DownLoadPic</br>
 * 描述: 下载图片到本地相册目录，完成后通知handler（what 1 成功，0 失败）</br>
 */
public class DownLoadPic extends Thread {
	/** Directory the pictures are saved in, ending with "/". */
	public static String ALBUM_PATH;
	private String filePath;
	private String mFileName;
	private Handler connectHandler;

	public DownLoadPic(Context context) {
		// Each new instance resets the shared static path from its own context.
		ALBUM_PATH = context.getCacheDir() + "/album/";
	}

	@Override
	public void run() {
		File file = new File(ALBUM_PATH + mFileName);
		try {
			byte[] picture = HttpOperate.request(filePath, 1, null);
			// Creates the album directory the first time it is needed.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(picture);
			out.close();
			// The handler receives 1 or 0 on its own thread, not on this worker thread.
			connectHandler.sendEmptyMessage(1);
		} catch (IOException e) {
			e.printStackTrace();
			connectHandler.sendEmptyMessage(0);
		}
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public void setConnectHandler(Handler connectHandler) {
		this.connectHandler = connectHandler;
	}
}
