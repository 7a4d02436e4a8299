// Stand-in for the ShareSDK share service (cn.sharesdk.tencent.qq.QQ): the QQ platform's name and params.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
