/*
 * Shows the profile card of the user behind a quote. onCreate binds views, sets isSon and calls
 * finView. finView reads the "quoteData" QuoteBean and the token, picks the company or personal
 * title, and requests the user's info. onResponse parses a CallingCardBean and fills the avatar,
 * name, address and first vehicle. On company cards the more-cars row opens CallingCarMoreCar with
 * the whole bean.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.car.bean.CallingCardBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.car.bean.QuoteBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * @desc:电子名片
 */

public class CallingCardActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

     @Bind(R.id.profile_image)
     CircleImageView profileImage;
     @Bind(R.id.tv_name)
     TextView tvName;
     @Bind(R.id.tv_address)
     TextView tvAddress;
     @Bind(R.id.rl_address)
     RelativeLayout rlAddress;
     @Bind(R.id.tv_carcard)
     TextView tvCarcard;
     @Bind(R.id.tv_type)
     TextView tvType;
     @Bind(R.id.tv_lenght)
     TextView tvLenght;
     @Bind(R.id.tv_tonnage)
     TextView tvTonnage;
     @Bind(R.id.ll_desc)
     LinearLayout llDesc;
     @Bind(R.id.progress)
     ProgressBar progress;
     @Bind(R.id.ll_more_cras)
     LinearLayout llMoreCras;
     @Bind(R.id.iv_morecars)
     ImageView ivMorecars;
     /**
      * Set in onCreate after binding, so finView and setListener only act once the bound fields
      * exist.
      */
     private boolean isSon;
     private QuoteBean data;
     private String token;
     /**
      * Request parameters built once in finView: token, quote_user_id and order_number.
      */
     HashMap<String, String> param = new HashMap<>();
     private CallingCardBean cardBean;
     private List<OwnCarBean> car_info;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          ButterKnife.bind(this);
          isSon = true;
          finView();
     }

     @Override
     protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
          View view = LayoutInflater.from(this).inflate(R.layout.activity_calling_card, null);
          return view;

     }

     @Override
     protected void finView() {
          if (isSon) {
               data = (QuoteBean) getIntent().getSerializableExtra("quoteData");
               token = getIntent().getStringExtra("token");
               // A logistics_status of "1" on the quote makes a company card, with the more-cars
               // arrow shown and the row clickable. Any other value hides the address row and the
               // arrow, and the row gets no listener.
               if ("1".equals(data.logistics_status)) {
                    setTitle(iv_mainTitle, "公司名片");
                    ivMorecars.setVisibility(View.VISIBLE);
                    llMoreCras.setOnClickListener(this);

               } else {
                    setTitle(iv_mainTitle, "个人名片");
                    rlAddress.setVisibility(View.GONE);
                    ivMorecars.setVisibility(View.GONE);
               }
               param.put("token", token);
               param.put("quote_user_id", data.user_id);
               param.put("order_number", data.order_number);
               loadData(param, "get_quote_user_info");
          }
     }

     @Override
     protected void setListener() {
          if (isSon) {
          }

     }

     @Override
     protected void loadData(HashMap<String, String> params, String tag) {
          // A null tag sends nothing. The progress bar is shown here and hidden at the start of
          // onResponse.
          if (tag != null) {
               showProgress(progress);
               OkRequest.setIcall(this);
               String url = RequestUrl.GET_QUOTE_USER_INFO;
               PostRequest.post(this, params, url, tag);
          }
     }

     @Override
     public void onResponse(MessageBean bean) {
          // The progress bar is hidden first for every response, including a null one.
          dissProgressBar();
          if (bean != null) {
               String res = (String) bean.obj;
               if (((String) bean.code).equals("0")) {
                    cardBean = new Gson().fromJson(res, CallingCardBean.class);
                    if (cardBean != null) {
                         // The avatar URL is a fixed base followed by the relative path from the
                         // response.
                         String avare = "http://cdnapi.freight.example/";
                         // The response's own logistics_status chooses between the logistics
                         // fields and the user fields, separately from the quote's status used for
                         // the title.
                         if ("1".equals(cardBean.logistics_status)) {
                              ImageLoader.getInstance().displayImage(avare + cardBean.logistics_avatar, profileImage);
                              tvName.setText(cardBean.logistics_name);
                              tvAddress.setText(cardBean.logistics_address);
                         } else {
                              ImageLoader.getInstance().displayImage(avare + cardBean.user_avatar, profileImage);
                              tvName.setText(cardBean.user_name);
                              tvAddress.setText(cardBean.address);
                         }
                         car_info = cardBean.car_info;
                         // Only the first car is shown here. The full list is reached through the
                         // more-cars row.
                         if (car_info != null && car_info.size() > 0) {
                              OwnCarBean ownCarBean = car_info.get(0);
                              tvCarcard.setText(ownCarBean.license_plate);
                              tvType.setText(ownCarBean.car_type);
                              tvLenght.setText(ownCarBean.car_length + "米");
                              tvTonnage.setText(ownCarBean.tonnage + "吨");
                         }

                    }

               } else {
                    Utils.showLoadError(this, bean.code, bean.obj);
               }
          }

     }

     @Override
     public void onClick(View v) {
          switch (v.getId()) {
               case R.id.ll_more_cras:
                    // cardBean stays null until a successful response, so a tap before the info
                    // loads does nothing.
                    if (cardBean != null) {
                         Intent intent = new Intent();
                         intent.setClass(CallingCardActivity.this, CallingCarMoreCar.class);
                         intent.putExtra("cardBean", cardBean);
                         startActivity(intent);
                    }
                    break;
          }
     }
}
