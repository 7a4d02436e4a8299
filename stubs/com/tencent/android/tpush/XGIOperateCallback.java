// Stand-in for the XG push-registration service (com.tencent.android.tpush.XGIOperateCallback): hears how a registration ended.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
