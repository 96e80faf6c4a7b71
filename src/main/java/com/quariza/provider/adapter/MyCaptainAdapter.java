/*
 * Lists captains with name, phone, round avatar and a delete icon, drawing from the list given to
 * the constructor. Delete taps go to the shared listener from the constructor, which can find the
 * row from the position stored in the icon's tag. Avatars are loaded through the shared
 * ImageLoader instance.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.bean.MyCaptainBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class MyCaptainAdapter extends BaseAdapter {
    private List<MyCaptainBean.MyCaptain> data;
    private Context mContext;
    private View.OnClickListener lister;

    public MyCaptainAdapter(List<MyCaptainBean.MyCaptain> data, Context mContext, View.OnClickListener lister) {
        this.data = data;
        this.mContext = mContext;
        this.lister = lister;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MyCaptainBean.MyCaptain getItem(int position) {
        // A null list gives null instead of throwing.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_captain, null);
            hodHolder = new ViewHolder();
            hodHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hodHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            hodHolder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            hodHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        // Tag and listener are set on every bind because a recycled view's icon still holds the
        // earlier row's position.
        hodHolder.iv_delete.setTag(position);
        hodHolder.iv_delete.setOnClickListener(lister);
        hodHolder.tv_name.setText(data.get(position).user_name);
        hodHolder.tv_phone.setText(data.get(position).phone);

        // The image address is built by appending the row's avatar value to a fixed prefix.
        ImageLoader.getInstance().displayImage("http://cdn.provider.example/" + data.get(position).avatar, hodHolder.profile_image);
        return convertView;
    }

    public final class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        ImageView iv_delete;
        CircleImageView profile_image;
    }
}
