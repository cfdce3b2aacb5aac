/*
 * Default click handlers for CommonDialog's two buttons: each dismisses the dialog when it is not
 * null, and subclasses may override either.
 */
package cn.com.zaldano.util.dialog;

/**
 *
 * 公用dialog点击事件
 *
 */

public abstract class CommonDialogListener {
    public void btnRightClick(CommonDialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void btnLeftClick(CommonDialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
