package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * One loading dialog plus the message dialogs of a screen or task.
 * A message replaces the loading dialog; dismiss() closes only the loading dialog, so a message
 * shown just before it stays up until the user closes it.
 */
public class CustomDialogWithMsg {

    private static final String LOG_TAG = "EISDIG_CustomDialog";

    Context context;
    boolean cancelable;
    ProgressDialog progressDialog;

    /**
     * The message dialog shown last, new for every message, so a listener set on it right after
     * showing belongs to that message only.
     */
    public AlertDialog dialog;

    /**
     * @param cancelable whether back closes the loading dialog
     */
    public CustomDialogWithMsg(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public void showLoading(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        show(progressDialog);
    }

    public void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "dismiss: " + e);
        }
    }

    /**
     * @param showOnce when true, nothing is shown while the previous message is still up
     */
    public void showDialogMessage(String title, String msg, boolean showOnce) {
        if (showOnce && dialog != null && dialog.isShowing()) return;
        showMessage(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null), true);
    }

    /**
     * @param cancelable whether back or a touch outside closes the message; OK always does
     */
    public void showFailMessage(String msg, boolean cancelable) {
        showMessage(new AlertDialog.Builder(context)
                .setTitle("Failed")
                .setMessage(msg)
                .setPositiveButton("OK", null), cancelable);
    }

    public void showConfirmationDialog(String msg, DialogInterface.OnClickListener yesListener) {
        showMessage(new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("Yes", yesListener)
                .setNegativeButton("No", null), true);
    }

    private void showMessage(AlertDialog.Builder builder, boolean cancelable) {
        dismiss();
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        show(dialog);
    }

    /**
     * A finished Activity or a non-Activity context cannot show a window; the dialog is then
     * only logged, never thrown.
     */
    private void show(Dialog d) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Log.e(LOG_TAG, "Activity finishing, dialog not shown");
            return;
        }
        try {
            d.show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "show: " + e);
        }
    }
}
