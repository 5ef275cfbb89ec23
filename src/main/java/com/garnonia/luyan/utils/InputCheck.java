package com.garnonia.luyan.utils;

import android.widget.EditText;

import com.norbenia.projectframe.util.StringUtils;

/**
 * Checks of the sign-in and register fields, run on every edit to enable the submit buttons.
 */
public class InputCheck {

    /**
     * The helper library's phone rule.
     */
    public static boolean isPhone(EditText editText) {
        return StringUtils.isPhone(editText.getText().toString());
    }

    /**
     * 6 to 16 characters.
     */
    public static boolean isPwd(EditText editText) {
        int length = editText.getText().length();
        return length >= 6 && length <= 16;
    }

    /**
     * 6 digits, the length of the codes the backend issues.
     */
    public static boolean isCode(EditText editText) {
        return editText.getText().toString().matches("\\d{6}");
    }
}
