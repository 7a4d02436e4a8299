// Stand-in for the ShareSDK share service (cn.sharesdk.wechat.moments.WechatMoments): the WechatMoments platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
