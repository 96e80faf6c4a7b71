/*
 * Full-screen popup that shows a route's name, approximate distance and approximate price. The
 * confirm button or a tap on the root view closes it. The constructor builds it without showing
 * it, and callers fill it with setAttrs and show it themselves.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.utils.StringFormatUtil;

public class LinePricePop extends PopupWindow implements View.OnClickListener {
    private TextView tv_line;
    private TextView tv_distance;
    private TextView tv_price;

    private Context context;

    public LinePricePop(Context context) {
        super(context);
        this.context = context;
        initPop(context);
    }

    private void initPop(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_line_price, null);
        View root_view = contentView.findViewById(R.id.root_view);
        tv_line = (TextView) contentView.findViewById(R.id.tv_line);
        tv_distance = (TextView) contentView.findViewById(R.id.tv_distance);
        tv_price = (TextView) contentView.findViewById(R.id.tv_price);
        Button btn_comfirm = (Button) contentView.findViewById(R.id.btn_comfirm);
        btn_comfirm.setOnClickListener(this);
        // The root spans the whole popup, so a tap anywhere that no child consumes closes it.
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A BitmapDrawable with no bitmap gives the window a background that draws nothing.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);

    }

    public void setAttrs(String line, String distance, String price) {
        tv_line.setText(line);
        // For distance "12" the text is "大约  12 公里". StringFormatUtil gets the full text, the
        // value and an orange colour resource, and the view shows its fillColor result. The price
        // line below works the same way with the 元 unit.
        StringFormatUtil spanStr1 = new StringFormatUtil(context, "大约  " + distance + " 公里", distance, R.color.orange_ff6831).fillColor();
        tv_distance.setText(spanStr1.getResult());
        StringFormatUtil spanStr2 = new StringFormatUtil(context, "大约  " + price + " 元", price, R.color.orange_ff6831).fillColor();
        tv_price.setText(spanStr2.getResult());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comfirm:
                dismiss();
                break;

        }
    }
}
