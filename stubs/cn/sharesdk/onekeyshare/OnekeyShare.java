// Stand-in for the ShareSDK share service (cn.sharesdk.onekeyshare.OnekeyShare): a dialog listing the platforms. On a
// pick the callback gets the platform and fresh params holding the text; the params are shared unless the callback shared itself.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	private static final String[] PLATFORMS = { QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final String[] LABELS = { "QQ", "QQ空间", "微信好友", "微信朋友圈" };
	private String text;
	private ShareContentCustomizeCallback callback;

	/** Nothing signs in here, so there is no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = ShareSDK.getPlatform(context, PLATFORMS[which]);
				Platform.ShareParams params = new Platform.ShareParams();
				params.setText(text);
				Platform.ShareParams before = platform.getLastShareParams();
				if (callback != null) {
					callback.onShare(platform, params);
				}
				if (platform.getLastShareParams() == before) {
					platform.share(params);
				}
			}
		}).show();
	}
}
