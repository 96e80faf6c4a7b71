/*
 * Draws 27 index letters, A to Z and then "#", each in an equal slice of the view height, and
 * turns touches on the strip into letter picks. dispatchTouchEvent maps the y of the touch to a
 * slice, reports each newly entered letter and highlights it. Releasing or cancelling the touch
 * clears the highlight, the background tint and the letter display.
 */
package com.quariza.provider.abaseShelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按住或滑过一个字母时回调该字母，并在 setTextView 给的 TextView 中显示它。
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * 当前按住的字母，-1 为没有
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets height/27 pixels and its baseline sits at the bottom of its slice. In a
        // 540 px view, "A" is drawn at y 20 and "#" at y 540.
        float singleHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF1E88E5 : 0xFF666666);
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The y position becomes a slice index. At y 250 in a 540 px view, 250/540*27 = 12.5,
        // which truncates to 12, the letter "M". An index outside 0 to 26 is skipped by the range
        // check below.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // Setting choose back to -1 means the next press reports its letter even when it is the
        // same letter as the last one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(0x00000000);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        setBackgroundColor(0x33000000);
        // The listener fires only when the index differs from choose, so sliding within one
        // letter's slice reports that letter once and not on every move event.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Returning true for every event keeps the whole gesture on this view, so the moves and
        // the release arrive here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
