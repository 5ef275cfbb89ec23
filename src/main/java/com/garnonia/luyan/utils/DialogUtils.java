package com.garnonia.luyan.utils;

import android.app.Activity;
import android.content.Context;

import com.garnonia.luyan.R;
import com.garnonia.luyan.widget.CustomeDialog;

/**
 * The app's dialogs. The loading dialog is the helper library's, so only one is tracked at a time
 * and a second dialogLoding replaces the first.
 */
public class DialogUtils {

    public static void dialogLoding(Context context) {
        com.norbenia.projectframe.util.DialogUtils.showLoading(context);
    }

    public static void dialogLoding(Context context, String msg) {
        com.norbenia.projectframe.util.DialogUtils.showLoading(context, msg);
    }

    /**
     * Closes the loading dialog; does nothing when none is open.
     */
    public static void closeLoding() {
        com.norbenia.projectframe.util.DialogUtils.clseLoding();
    }

    /**
     * Two buttons: leftText reports Left, rightText reports Right. An empty title is hidden.
     */
    public static void dialogMessage(Activity activity, String title, String message, String leftText,
                                     String rightText, CustomeDialog.OnCustomeDialogClickListener listener) {
        new CustomeDialog(activity, title, message, leftText, rightText, listener).show();
    }

    /**
     * One button. Back can't close it, so the listener always runs.
     */
    public static void dialogSigleButtonMessage(Activity activity, String title, String message,
                                                CustomeDialog.OnCustomeDialogClickListener listener) {
        CustomeDialog dialog = new CustomeDialog(activity, title, message, activity.getString(R.string.Ok), null, listener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A list of the string array's entries; the listener gets the tapped entry's index.
     */
    public static void dialogSigleList(Activity activity, String title, int stringArrayRes,
                                       CustomeDialog.OnCustomeDialogItemClickListener listener) {
        new CustomeDialog(activity, title, activity.getResources().getStringArray(stringArrayRes), listener).show();
    }
}
