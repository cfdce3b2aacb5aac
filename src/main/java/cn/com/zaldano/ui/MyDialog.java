/*
 * A dialog built from a caller-supplied content view and theme. A width or height of 0 keeps the
 * window's current value, and any other value replaces it, including the negative LayoutParams
 * constants such as MATCH_PARENT.
 */
package cn.com.zaldano.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的对话框，宽高为 0 时不改窗口大小
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (width != 0) {
			params.width = width;
		}
		if (height != 0) {
			params.height = height;
		}
		window.setAttributes(params);
	}
}
