// Stand-in for the ShareSDK share service (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback): adapts the content for the chosen platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
