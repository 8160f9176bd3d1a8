package com.mobile.health.view;

import android.widget.PopupWindow;

/**
 * 选择图片（拍照、相册）的弹出窗口。调用者只声明这个类型的字段。
 */
public class SelectPicPopupWindow extends PopupWindow {
}
