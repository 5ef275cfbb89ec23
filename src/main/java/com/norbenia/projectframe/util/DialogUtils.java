package com.norbenia.projectframe.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Static helpers. Only one loading dialog is tracked at a time, in a shared static field.
 */
public class DialogUtils {
    private static String sure="确定";
    private static String cancle="取消";
    private static String loding="加载中...";
    /**
     * The open loading dialog, or null when none is shown.
     */
    private static ProgressDialog progressDialog=null;

    /**
     * 创建一个AlertDialog构造器
     *
     * @param context
     *            上下文
     * @return 返回一个AlertDialog构造器
     */
    public static AlertDialog.Builder creteDialog(Context context){
        return new AlertDialog.Builder(context);
    }

    /**
     * 创建一个AlertDialog构造器
     *
     * @param context
     *            上下文
     * @param theme
     *            主题
     * @return 返回一个AlertDialog构造器
     */
    public static AlertDialog.Builder creteDialog(Context context, int theme){
        return new AlertDialog.Builder(context,theme);
    }

    /**
     * 显示一个确定和取消对话框
     *
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param message
     *            提示信息
     * @param onSureClick
     *            确定按钮的点击事件
     * @param onCancelClick
     *            取消按钮的点击事件
     * @param canpen
     *            对话框是否可以被取消
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener onSureClick,
                                  DialogInterface.OnClickListener onCancelClick, boolean canpen) {
        creteDialog(context).setTitle(title).setMessage(message)
                .setNegativeButton(sure, onSureClick)
                .setNeutralButton(cancle, onCancelClick)
                .setCancelable(canpen).show();
    }

    /**
     * 显示一个确定和取消对话框
     *
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param message
     *            提示信息
     * @param onSureClick
     *            确定按钮的点击事件
     * @param onCancelClick
     *            取消按钮的点击事件
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener onSureClick,
                                  DialogInterface.OnClickListener onCancelClick) {
        // Defaults to a cancelable dialog.
        showDialog(context, title, message, onSureClick, onCancelClick, true);
    }

    /**
     * 显示一个确定对话框
     *
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param message
     *            提示信息
     * @param onSureClick
     *            确定按钮的点击事件
     * @param canpen
     *            对话框是否可以被取消
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener onSureClick, boolean canpen) {
        creteDialog(context).setTitle(title).setMessage(message)
                .setPositiveButton(sure, onSureClick)
                .setCancelable(canpen).show();
    }


    /**
     * 显示Loding对话框
     *
     * @param context 上下文
     */
    public static void showLoading(Context context){
        // Closing first keeps a single loading dialog open; otherwise the old one would stay on
        // screen with no reference left to close it.
        clseLoding();
        progressDialog=new ProgressDialog(context);
        // Outside taps do not dismiss it, but the back key still can, since cancelable keeps its
        // default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(loding);
        progressDialog.show();
    }



    /**
     * 显示Loding对话框
     *
     * @param context 上下文
     * @param t 提示信息
     */
    public static void showLoading(Context context,String t){
        // The old dialog is cancelled before the field is overwritten, so it is not left showing.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog=new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(t);
        progressDialog.show();
    }

    /**
     * 关闭Loding对话框
     */
    public static void clseLoding(){
        // Does nothing when no dialog is open. Nulling the field lets later calls skip cancelling
        // an already closed dialog.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
