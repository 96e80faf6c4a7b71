/*
 * Shows a fixed grid of service entries on the car side's service tab and opens a screen for the
 * tapped entry. onCreateView inflates the layout, and onViewCreated binds the grid to an inner
 * adapter and titles the bar. setClickLister then maps grid positions to activities. The names
 * array sets the cell count, while the icon array covers only the first four cells.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.activitys.WebViewActivity;
import com.quariza.provider.car.activity.MileageCountActivity;
import com.quariza.provider.car.activity.NewInsuranceActivity;
import com.quariza.provider.car.activity.OilCardActivity;

import java.util.HashMap;

/**
 * 车找货的主页---三个tab中的服务
 */
public class CarServiceFragment extends BaseFragment{

    private View iv_mainTitle;
    private GridView gv_gridview;

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fragment_car_service,null);

    }

    @Override
    public void onViewCreated(View view) {
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        gv_gridview = (GridView) view.findViewById(R.id.gv_gridview);

        GrildViewServiceAdapter adapter =  new GrildViewServiceAdapter();
        gv_gridview.setAdapter(adapter);

        setTitleMsg(iv_mainTitle);
    }
    private void setTitleMsg(View iv_mainTitle) {//设置标题
        setTitle(iv_mainTitle, "服务");
    }


    @Override
    public void setClickLister() {

        // Positions follow the names order: 0 insurance, 1 oil card, 2 the car-loan page in
        // WebViewActivity with its URL and title, 3 mileage. Taps on cells 4 and 5 match no case
        // and do nothing.
        gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), NewInsuranceActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent youka=new Intent();
                        youka.setClass(getActivity(), OilCardActivity.class);
                        startActivity(youka);
                        break;
                    case 2://车贷
                        Intent chedai=new Intent();
                        chedai.setClass(getActivity(), WebViewActivity.class);
                        chedai.putExtra("url","http://www.logistics.example/protocol/car_loans.html");
                        chedai.putExtra("title","车贷说明");
                        startActivity(chedai);
                        break;
                    case 3://里程计算
                        Intent mileageIntent=new Intent();
                        mileageIntent.setClass(getActivity(), MileageCountActivity.class);
                        startActivity(mileageIntent);
                        break;

                }

            }
        });
    }

    /**
     * The grid is static, so there is nothing to fetch.
     */
    @Override
    public void loadData(HashMap<String, String> params, String tag) {

    }


    private class GrildViewServiceAdapter extends  BaseAdapter{

        /**
         * Six names give six cells; the last two are blank and have no icon.
         */
        String[] names = {"保险","油卡","车贷","里程计算","",""};

        /**
         * Only four icons, indexed by position, which is why getView hides the icon for positions
         * above 3.
         */
        int[] imgs = {R.drawable.ic_sinsure, R.drawable.ic_soil, R.drawable.ic_scarloan, R.drawable.ic_smileage};

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data object or id; clicks are resolved by position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            //无论传递过来是否是空，直接重新生成一个新的对象
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_service_item, null);
            // A fresh view is inflated on every call and convertView is ignored, so a hidden icon
            // is never carried over into a recycled cell.
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_icon);

            // Positions 4 and 5 would run past the end of imgs, so their icon is removed instead.
            if (position > 3) {
                iv.setVisibility(View.GONE);
            }else {
                iv.setImageResource(imgs[position]);
            }


            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_name.setText(names[position]);
            return itemView;
        }
    }



}
