package com.garnonia.luyan.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The message and list dialogs of utils.DialogUtils. A click on a button or an item closes the
 * dialog and reports what was clicked. An empty title is not shown.
 */
public class CustomeDialog extends AlertDialog {

    public enum CustomeDialogClickType {
        Left, Right
    }

    public interface OnCustomeDialogClickListener {
        void onCustomeDialogClick(CustomeDialogClickType type);
    }

    public interface OnCustomeDialogItemClickListener {
        void onCustomeDialogItemClick(int position);
    }

    /**
     * The left button shows leftText and reports Left, the right one rightText and reports Right.
     * A null rightText leaves the left button alone.
     */
    public CustomeDialog(Context context, String title, String message, String leftText, String rightText,
                         final OnCustomeDialogClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        // The negative button sits left of the positive one; a button click dismisses the dialog.
        setButton(BUTTON_NEGATIVE, leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCustomeDialogClick(CustomeDialogClickType.Left);
            }
        });
        if (rightText != null) {
            setButton(BUTTON_POSITIVE, rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCustomeDialogClick(CustomeDialogClickType.Right);
                }
            });
        }
    }

    /**
     * One row per item; a tap closes the dialog and reports the item's index.
     */
    public CustomeDialog(Context context, String title, String[] items, final OnCustomeDialogItemClickListener listener) {
        super(context);
        setTitle(title);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onCustomeDialogItemClick(position);
            }
        });
        setView(listView);
    }
}
