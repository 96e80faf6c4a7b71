/*
 * Shows one bound bank card passed in as the "card_info" extra, masking the holder name, ID number
 * and card number before display. It has no listeners and loads nothing.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.bean.BandBankCard;

import java.util.HashMap;

public class BankDescActivity extends BaseActivity {
  private   BandBankCard choseCard;
    private TextView tv_cardtype ;
    private TextView tv_username ;
    private TextView tv_phone ;
    private TextView tv_carenum ;
    @Override
    protected View onCreateView(LayoutInflater layoutInflater, Bundle bundle) {
        // The card is read here, before finView runs and fills the views from it.
        choseCard = (BandBankCard) getIntent().getSerializableExtra("card_info");
        return layoutInflater.inflate(R.layout.activity_bankdesc,null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle , "银行卡信息");
        tv_cardtype = (TextView)  findViewById(R.id.tv_cardtype);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone = (TextView)  findViewById(R.id.tv_phonenum);
        tv_carenum = (TextView) findViewById(R.id.tv_carenum);
        tv_cardtype.setText(choseCard.bank_name);
        // Only the first character of the name is hidden: a three-character name shows as *
        // followed by its last two characters. A null or one-character name shows just *.
        if(choseCard.name!=null&&choseCard.name.length()>1){
        tv_username.setText("*"+(choseCard.name).substring(1,choseCard.name.length()));
        }else {
            tv_username.setText("*");
        }
        String show_id ="";
        String idNo = choseCard.id_no;
        if(idNo !=null && !"".equals(idNo)){
        // Keeps the first three and last four characters of the ID number with eight stars
        // between. The result goes into the phone-number field.
        show_id = idNo.substring(0,3) + "********" + idNo.substring(idNo.length()-4);
        }
        tv_phone.setText(show_id);
        String cardNum = choseCard.bank_number;
        if(cardNum!=null){
            // The card number keeps its first four and last three digits around twelve stars.
            String num = cardNum.substring(0 , 4) + "************" + cardNum.substring(cardNum.length()-3 );
            tv_carenum.setText(num);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
}
