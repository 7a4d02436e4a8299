// Stand-in for the ShareSDK share service (cn.sharesdk.tencent.qzone.QZone): the QZone platform's name and params.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
