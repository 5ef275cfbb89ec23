/*
 * Catches touches over the right compound drawable before EditText handles them. Only the finger's
 * lift there clears the text and notifies the listener.
 */
package com.garnonia.luyan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The search field. Its right drawable is a clear button: a tap on it clears the text and reports
 * DRAWABLE_RIGHT to the OnDrawableListener.
 */
public class CustomEditText extends EditText {

    public enum OnDrawableListenerType {
        DRAWABLE_RIGHT
    }

    public interface OnDrawableListener {
        void onDrawableClick(View view, OnDrawableListenerType type);
    }

    private OnDrawableListener onDrawableListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableListener(OnDrawableListener onDrawableListener) {
        this.onDrawableListener = onDrawableListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable; without one, every touch goes to EditText.
        Drawable right = getCompoundDrawables()[2];
        // The hit area is the drawable's width, measured in from the right padding, e.g. width
        // 300, padding 10 and a 40 px icon take touches at x >= 250.
        if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (onDrawableListener != null) {
                    onDrawableListener.onDrawableClick(this, OnDrawableListenerType.DRAWABLE_RIGHT);
                }
            }
            // Every action in that area is consumed, so it never moves the cursor or starts a
            // selection.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
