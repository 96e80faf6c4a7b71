/*
 * Offers 24 fixed hourly slots and lets the user tick at most three. Each selection is kept both
 * as the is_select flag on a ChooseTime and as an entry in list, in the order it was picked. A tap
 * is handled in two steps: setCheck stores the index and requests a redraw, then getView toggles
 * that row when it draws it and resets check to -1. setDeparTimes preselects slots from strings,
 * and getList hands out the selections.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.car.bean.ChooseTime;

import java.util.ArrayList;
import java.util.List;

public class ChooseSendCarAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each instance of this adapter keeps its own check.
     */
    private int check = -1;
    /**
     * The slot objects belong to this adapter instance, and their is_select flags are changed in
     * place as the user picks.
     */
    ChooseTime[] time = {
            new ChooseTime(false, "00:00"),
            new ChooseTime(false, "01:00"),
            new ChooseTime(false, "02:00"),
            new ChooseTime(false, "03:00"),
            new ChooseTime(false, "04:00"),
            new ChooseTime(false, "05:00"),
            new ChooseTime(false, "06:00"),
            new ChooseTime(false, "07:00"),
            new ChooseTime(false, "08:00"),
            new ChooseTime(false, "09:00"),
            new ChooseTime(false, "10:00"),
            new ChooseTime(false, "11:00"),
            new ChooseTime(false, "12:00"),
            new ChooseTime(false, "13:00"),
            new ChooseTime(false, "14:00"),
            new ChooseTime(false, "15:00"),
            new ChooseTime(false, "16:00"),
            new ChooseTime(false, "17:00"),
            new ChooseTime(false, "18:00"),
            new ChooseTime(false, "19:00"),
            new ChooseTime(false, "20:00"),
            new ChooseTime(false, "21:00"),
            new ChooseTime(false, "22:00"),
            new ChooseTime(false, "23:00")};
    /**
     * Holds at most three slots, since every add first checks that the size is below 3.
     */
    private List<ChooseTime> list = new ArrayList<ChooseTime>();

    public ChooseSendCarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return time.length;
    }

    @Override
    public Object getItem(int i) {
        return time[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_choose_time, null);
            holder.cb_time = (TextView) view.findViewById(R.id.cb_time);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ChooseTime chTime = time[i];
        holder.cb_time.setText(chTime.time);
//已选中的时间显示对号
        if (list.size() > 0) {
            if (chTime.is_select) {  //已经被选中
                holder.iv_right.setVisibility(View.VISIBLE); //显示对号
            } else {
                holder.iv_right.setVisibility(View.GONE); //不显示对号
            }
        } else {
            holder.iv_right.setVisibility(View.GONE); //不显示对号
        }
//处理点击项的选中切换
        if (check == i) { //点击的对钩
            if (chTime.is_select) { //已经选中,现在取消
                holder.iv_right.setVisibility(View.GONE); //隐藏对号
                chTime.is_select = false;
                list.remove(chTime);  //删除相应的选中项
            } else if (list.size() < 3) {
                chTime.is_select = true; //没有被选中
                holder.iv_right.setVisibility(View.VISIBLE); //显示对号
                list.add(chTime);  //把选中的加入到list集合中
            }
            check = -1;
        }
        return view;
    }

    /**
     * Only records the tapped index and redraws; the toggle itself happens in getView.
     */
    public void setCheck(int check) {
        this.check = check;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the same list object that the adapter keeps changing, not a snapshot.
     */
    public List<ChooseTime> getList() {
        return list;
    }

    /**
     * Example: {"08:00","08:00","09:00"} selects 08:00 once, because the second match is already
     * selected, and then 09:00. Strings that match no slot are skipped. Matches after the third
     * selection are ignored. A null element throws a NullPointerException on equals. The adapter
     * redraws after each added match.
     */
    public void setDeparTimes(String[] depar_times) {
        for (String itemTime : depar_times) {
            for (ChooseTime chch : time) {
                if (itemTime.equals(chch.time) && !chch.is_select && list.size() < 3) {
                    chch.is_select = true;
                    list.add(chch);
                    notifyDataSetChanged();
                }
            }
        }
    }

    private class ViewHolder {
        TextView cb_time;
        ImageView iv_right;
    }
}
