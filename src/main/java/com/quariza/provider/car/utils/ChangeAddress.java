package com.quariza.provider.car.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.wheel.ChangeAddressDialog;

/**
 * The region picker built into a search header (the one holding et_search_input), the inline form
 * of ChangeAddressDialog. It puts the chosen region in front of the search field and a "搜索"
 * button after it; a search (the button or the keyboard's search key) reports the region with the
 * typed text. Choosing another region searches again when text is typed.
 */
public class ChangeAddress {

    private Activity context;
    private String province = "";
    private String city = "";
    private String area = "";
    private TextView tv_region;
    private EditText et_search_input;
    private OnAddressCListener onAddressCListener;
    private ChangeAddressDialog mChangeAddressDialog;

    public ChangeAddress(Activity context) {
        this.context = context;
    }

    /**
     * The region shown first; call before init.
     */
    public void setAddress(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        if (tv_region != null) {
            tv_region.setText(getRegionText());
        }
    }

    public void init(View header) {
        et_search_input = (EditText) header.findViewById(R.id.et_search_input);
        ViewGroup parent = (ViewGroup) et_search_input.getParent();

        tv_region = new TextView(context);
        tv_region.setPadding(16, 16, 16, 16);
        tv_region.setText(getRegionText());
        parent.addView(tv_region, 0);
        tv_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRegion();
            }
        });

        TextView tv_search = new TextView(context);
        tv_search.setPadding(16, 16, 16, 16);
        tv_search.setText("搜索");
        parent.addView(tv_search, parent.indexOfChild(et_search_input) + 1);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(true);
            }
        });

        et_search_input.setSingleLine(true);
        et_search_input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(true);
                    return true;
                }
                return false;
            }
        });
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    private void chooseRegion() {
        if (mChangeAddressDialog != null) {
            mChangeAddressDialog.dismiss();
        }
        mChangeAddressDialog = new ChangeAddressDialog(context, true);
        mChangeAddressDialog.setAddress(province, city, area);
        mChangeAddressDialog.show();
        mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                ChangeAddress.this.province = province == null ? "" : province;
                ChangeAddress.this.city = city == null ? "" : city;
                ChangeAddress.this.area = area == null ? "" : area;
                tv_region.setText(getRegionText());
                search(false);
            }
        });
    }

    /**
     * Reports the region and the typed text. With no text typed, only an explicit search tells
     * the user to type one.
     */
    private void search(boolean explicit) {
        String inputAddress = et_search_input.getText().toString().trim();
        if ("".equals(inputAddress)) {
            if (explicit) {
                ToastUtil.showToast(context, "请输入详细地址!");
            }
            return;
        }
        if (onAddressCListener != null) {
            onAddressCListener.onClick(province, city, area, inputAddress);
        }
    }

    private String getRegionText() {
        return province + " " + city + " " + area;
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area, String inputAddress);
    }
}
