package com.garnonia.luyan.widget.DataView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * DataSelect's wheel: a column of DateObject labels, the selected one in the middle with offset
 * rows above and below it. A drag moves it; when the finger lifts it settles on the nearest entry
 * and reports that entry to the OnWheelViewListener.
 */
public class WheelView extends View {

    /**
     * Told the entry a drag settled on. Subclasses override onSelected and may call super.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, DateObject item) {
        }
    }

    private ArrayList<DateObject> items = new ArrayList<DateObject>();
    private int offset = 1;
    private int selectedIndex;
    private float dragOffset;
    private float lastY;
    private int itemHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * density);
    }

    public void setItems(ArrayList<DateObject> items) {
        this.items = items;
        selectedIndex = 0;
        requestLayout();
        invalidate();
    }

    /**
     * The number of rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * (offset * 2 + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int shift = Math.round(dragOffset / itemHeight);
        for (int i = -offset - 1; i <= offset + 1; i++) {
            int index = selectedIndex + shift + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + (i + shift) * itemHeight - dragOffset;
            paint.setColor(index == selectedIndex + shift ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(index).toString(), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves to later entries; the drag stops at the first and last entry.
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                dragOffset = Math.max(-selectedIndex * itemHeight,
                        Math.min((items.size() - 1 - selectedIndex) * itemHeight, dragOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex += Math.round(dragOffset / itemHeight);
                dragOffset = 0;
                invalidate();
                if (onWheelViewListener != null && !items.isEmpty()) {
                    onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                }
                break;
        }
        return true;
    }
}
