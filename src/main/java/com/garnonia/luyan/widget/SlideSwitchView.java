package com.garnonia.luyan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garnonia.luyan.R;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A click toggles it and tells the
 * OnSwitchChangedListener; setChecked does not. Its caller, LiveActivity, keeps a feature off while
 * the switch is checked, so checked is drawn as off.
 */
public class SlideSwitchView extends View {

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
    }

    private boolean isChecked;
    private OnSwitchChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!isChecked);
        if (listener != null) {
            listener.onSwitchChange(this, isChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(!isChecked ? getResources().getColor(R.color.color3) : Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = !isChecked ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
