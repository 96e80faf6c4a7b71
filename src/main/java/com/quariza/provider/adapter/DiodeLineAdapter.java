/*
 * Feeds a list view with route rows. Each row shows a start and an end province, city and port
 * taken from one DiodeLineBean.DiodeLine. The list passed to the constructor is held as given and
 * read on every getView call. Rows reuse inflated views through a ViewHolder stored in the view
 * tag.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.DiodeLineBean;

import java.util.List;

public class DiodeLineAdapter extends BaseAdapter {
    private List<DiodeLineBean.DiodeLine> data;
    private Context mContext;

    public DiodeLineAdapter(List<DiodeLineBean.DiodeLine> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    public int getCount() {
        // A null list counts as zero rows.
        return data==null?0:data.size();
    }

    public Object getItem(int position) {

        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the row layout only when no recycled view is offered, and caches its six text views
     * in a ViewHolder on the view tag. A recycled view brings its holder back through getTag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_diode_line, null);
            hodHolder = new ViewHolder();
            hodHolder.tv_begin_province = (TextView) convertView.findViewById(R.id.tv_begin_province);
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
            hodHolder.tv_begin_port = (TextView) convertView.findViewById(R.id.tv_begin_port);
            hodHolder.tv_end_province = (TextView) convertView.findViewById(R.id.tv_end_province);
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            hodHolder.tv_end_port = (TextView) convertView.findViewById(R.id.tv_end_port);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        // Each field is converted with toString, so all six must be non-null or the row throws a
        // NullPointerException. All six are set on every call, so no text from a recycled row is
        // left showing.
        hodHolder.tv_begin_province.setText(data.get(position).begin_province.toString());
        hodHolder.tv_begin_city.setText(data.get(position).begin_city.toString());
        hodHolder.tv_begin_port.setText(data.get(position).begin_port.toString());
        hodHolder.tv_end_province.setText(data.get(position).end_province.toString());
        hodHolder.tv_end_city.setText(data.get(position).end_city.toString());
        hodHolder.tv_end_port.setText(data.get(position).end_port.toString());

        return convertView;
    }


    public final class ViewHolder {
        TextView tv_begin_province;
        TextView tv_begin_city;
        TextView tv_begin_port;
        TextView tv_end_province;
        TextView tv_end_city;
        TextView tv_end_port;
    }
}
