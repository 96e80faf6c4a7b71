/*
 * Vertical wheel that draws an adapter's items as rows and reports the row that ends up in the
 * middle. All motion lives in one float, offset, in pixels: drags change it directly, while flings
 * and snaps run through a Scroller whose position computeScroll copies back each frame. Each drag,
 * fling or tap ends with a snap to a whole row and then settle, which folds a cyclic offset back
 * into the first lap and calls the listener. When not cyclic, clamp keeps offset between the first
 * and the last row.
 */
package com.quariza.provider.abaseShelf.timewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 转轮控件：竖直滚动，停下后中间一行为选中项。
 */
public class WheelView extends View {
    /**
     * 可见行数，取奇数，中间一行为选中项
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the animation that moves the wheel onto a row.
     */
    private static final int SNAP_DURATION = 200;

    private WheelAdapter adapter;
    /**
     * 是否循环，默认循环
     */
    private boolean isLoop = true;
    /**
     * 附加在选中项后面的单位，如"年"
     */
    private String label;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText;
    private final Paint paintCenterText;
    private final Paint paintIndicator;
    private final float itemHeight;
    /**
     * Scrolled pixels; offset / itemHeight is the index of the middle row (beyond the item range
     * when cyclic).
     */
    private float offset;
    private float lastY;
    /**
     * Tells computeScroll whether the running Scroller is a snap, to be finished with settle, or a
     * fling, to be followed by a snap; snapTarget keeps the exact float target because the
     * Scroller works in whole pixels.
     */
    private boolean snapping;
    private float snapTarget;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        float textSize = 17 * density;
        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(0xFFA8A8A8);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText = new Paint(paintOuterText);
        paintCenterText.setColor(0xFF2A2A2A);
        paintIndicator = new Paint();
        paintIndicator.setColor(0xFFD5D5D5);
        paintIndicator.setStrokeWidth(density);
        // The row height follows the text size, and onMeasure asks for VISIBLE_ITEMS such rows.
        itemHeight = textSize * 2.2f;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                snapping = false;
                // The range comes from minScroll and maxScroll, so a non-cyclic fling stops at the
                // ends; computeScroll snaps the wheel once the fling is over.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, minScroll(), maxScroll());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点中上下的行时滚到该行
                int steps = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                if (steps != 0) {
                    startSnap((Math.round(offset / itemHeight) + steps) * itemHeight);
                }
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        clamp();
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        clamp();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Jumps without animation and without calling the listener; stopping the Scroller first keeps
     * computeScroll from overwriting the new offset.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        snapping = false;
        offset = index * itemHeight;
        clamp();
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(offset / itemHeight);
        if (isLoop) {
            // Cyclic indices wrap both ways: with 12 items, -1 gives 11 and 12 gives 0.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    /**
     * Called when the wheel comes to rest on an item.
     */
    protected void onSelected(int index) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int minScroll() {
        // Half the int range in cyclic mode, which leaves a fling no practical bound.
        return isLoop ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScroll() {
        return isLoop ? Integer.MAX_VALUE / 2 : (int) (Math.max(0, getItemsCount() - 1) * itemHeight);
    }

    private void clamp() {
        if (!isLoop) {
            offset = Math.max(0, Math.min(offset, Math.max(0, getItemsCount() - 1) * itemHeight));
        }
    }

    private void snap() {
        startSnap(Math.round(offset / itemHeight) * itemHeight);
    }

    private void startSnap(float target) {
        if (!isLoop) {
            target = Math.max(0, Math.min(target, Math.max(0, getItemsCount() - 1) * itemHeight));
        }
        // Less than a pixel away there is nothing to animate, so the wheel settles at once.
        if (Math.abs(target - offset) < 1) {
            offset = target;
            invalidate();
            settle();
            return;
        }
        snapping = true;
        snapTarget = target;
        scroller.startScroll(0, (int) offset, 0, Math.round(target - offset), SNAP_DURATION);
        invalidate();
    }

    /**
     * Reached only when a snap completes, so onSelected fires once per stop and not on every
     * frame.
     */
    private void settle() {
        int index = getCurrentItem();
        // 循环时把偏移拉回到第一圈
        offset = index * itemHeight;
        onSelected(index);
    }

    @Override
    public void computeScroll() {
        // Called while drawing; the invalidate below asks for the next frame until the Scroller is
        // done.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            clamp();
            if (scroller.isFinished()) {
                if (snapping) {
                    snapping = false;
                    offset = snapTarget;
                    settle();
                } else {
                    snap();
                }
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed on an empty wheel.
        if (getItemsCount() == 0) {
            return false;
        }
        // Fed before the switch so its fling and tap handlers act on this same event.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up increases offset, which brings later items to the middle.
                offset += lastY - event.getY();
                lastY = event.getY();
                clamp();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling or a tap has already started the scroller.
                if (scroller.isFinished()) {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2;
        float bottom = centerY + itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, paintIndicator);
        canvas.drawLine(0, bottom, getWidth(), bottom, paintIndicator);

        // Rows drawn on each side of the centre: with five visible rows this is ceil(2.5) + 1 = 4,
        // so nine rows also cover the partly visible ones at the edges while scrolling.
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        int base = Math.round(offset / itemHeight);
        for (int k = base - half; k <= base + half; k++) {
            int index = k;
            if (isLoop) {
                index = ((k % count) + count) % count;
            } else if (k < 0 || k >= count) {
                continue;
            }
            // Row k lies k rows below the start of the list, shifted up by offset, so the row
            // nearest offset / itemHeight lands at the centre.
            float y = centerY + k * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? paintCenterText : paintOuterText;
            String text = String.valueOf(adapter.getItem(index));
            if (center && label != null) {
                text = text + label;
            }
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
