package com.welteren.wxtong.utils;

/** The app's callers of this name use com.welteren.module.utils.ToastUtil's showToast. */
public class ToastUtil extends com.welteren.module.utils.ToastUtil {
}
