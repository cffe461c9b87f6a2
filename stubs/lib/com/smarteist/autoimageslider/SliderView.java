/*
 * Stand-in for the autoimageslider library (com.smarteist.autoimageslider; no registry serves it): a small
 * working replacement with the calls that the app makes. It shows the adapter's pages in a ViewPager,
 * draws a dot for each page (the current one in the selected colour) and, once started, moves to the
 * next page every few seconds.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SliderViewAdapter<?> adapter;
    private int autoCycleDirection;
    private boolean forward = true;
    private boolean autoCycle;
    private int scrollTimeInSec = 2;
    private int indicatorSelectedColor = 0xFFFFFFFF;
    private int indicatorUnselectedColor = 0x66FFFFFF;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            slideToNextPosition();
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        invalidate();
    }

    /** The indicator moves from dot to dot without an animation. */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /** SIMPLETRANSFORMATION is the pager's own sliding, so no page transformer is set. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
        invalidate();
    }

    public void setScrollTimeInSec(int time) {
        scrollTimeInSec = time;
    }

    public void startAutoCycle() {
        autoCycle = true;
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    /** Back and forth turns at either end; any other direction goes right and wraps to the first page. */
    private void slideToNextPosition() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2)
            return;
        int current = viewPager.getCurrentItem();
        if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (current >= count - 1)
                forward = false;
            else if (current <= 0)
                forward = true;
            viewPager.setCurrentItem(forward ? current + 1 : current - 1, true);
        } else {
            viewPager.setCurrentItem((current + 1) % count, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle)
            startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2)
            return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density, gap = 12 * density;
        float x = (getWidth() - (count - 1) * gap) / 2f, y = getHeight() - 12 * density;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? indicatorSelectedColor : indicatorUnselectedColor);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
