package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.quariza.provider.R;

public class MySwipeMenuCreator {
    /**
     * Items show in the order they are added. First is a grey "取消" item with a title, then a red
     * item with only the delete icon.
     */
    public static SwipeMenuCreator getCreator(final Context context) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Runs once per menu, so each row gets two new 90dp items, 180dp of swipe width in
            // all.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(
                        201, 201, 206)));
                // set item width
                openItem.setWidth(dp2px(context, 90));
                // set item title
                openItem.setTitle("取消");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(context, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dp2px(Context context, int dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scales by screen density, so 90dp at density 2.0 gives 180px. The int cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }
}
