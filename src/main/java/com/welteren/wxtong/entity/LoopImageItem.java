/*
 * Holds one looping-image entry: a remote URL, a current URL, a local path and an optional Bitmap.
 * The two-argument constructor sets only the current URL and the path; remoteUrl and the bitmap
 * stay null until their setters are called.
 */
package com.welteren.wxtong.entity;

import android.graphics.Bitmap;

public class LoopImageItem {
	// 远端的图片Url
	private String remoteUrl;
	// 当前的图片Url
	private String newUrl;
	// 本地Path
	private String imagePath;
	// bitmap
	private Bitmap map;
	
	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public Bitmap getMap() {
		return map;
	}

	public void setMap(Bitmap map) {
		this.map = map;
	}

	public LoopImageItem(String newUrl, String imagePath) {
		this.newUrl = newUrl;
		this.imagePath = imagePath;
	}

	public LoopImageItem() {
	}

	public String getNewUrl() {
		return newUrl;
	}

	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
