/*
 * Shows a small centered, lightly dimmed loading dialog with a rotating spinner. Callers use the
 * static show method, which builds the dialog from the ProgressHUD style and progress_dialog
 * layout, shows it at once and returns it so the caller can dismiss it later. The spinner is
 * started when the dialog window's focus changes, which happens once the dialog is on screen.
 */
package com.lansano.primetimemagnet.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.lansano.primetimemagnet.R;
import com.victor.loading.rotate.RotateLoading;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public ProgressHUD(Context context) {
        super(context);
    }
    public static ProgressHUD show(Context context, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim of 0.2 darkens the screen behind the dialog only slightly; setAttributes applies
        // this together with the centered gravity.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The spinner is started on every focus change, whether hasFocus is true or false, so it
        // runs again each time the window gains focus.
        RotateLoading rotateLoading = findViewById(R.id.rotateloading);
        rotateLoading.start();
    }
}
