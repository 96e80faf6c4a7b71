/*
 * Adds two setters for detail rows that are used in place of setText. setMyText puts a placeholder
 * in place of null or empty text. setSpecifiedTextsColor adds one ForegroundColorSpan per match.
 * Here color is a colour value passed straight to the span, not a resource id.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for detail rows: an empty value shows "暂无", and parts of a text can be coloured.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示文字，null 或空串显示"暂无"
     */
    public void setMyText(String text) {
        setText(TextUtils.isEmpty(text) ? "暂无" : text);
    }

    /**
     * 显示 text，其中每处 part 用 color 色
     */
    public void setSpecifiedTextsColor(String text, String part, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(part)) {
            int start = text.indexOf(part);
            while (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the previous match, so matches never overlap: in "aaaa"
                // with "aa" it colours 0..2 and 2..4, then stops. A null text shows empty.
                start = text.indexOf(part, start + part.length());
            }
        }
        setText(builder);
    }
}
