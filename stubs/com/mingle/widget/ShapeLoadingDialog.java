/* Stand-in for ShapeLoadingDialog (com.mingle.widget, not served by any registry): a loading dialog with a spinning progress bar. */
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class ShapeLoadingDialog extends Dialog {

	public ShapeLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
