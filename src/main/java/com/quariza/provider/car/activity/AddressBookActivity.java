/*
 * Lists the device's phone and SIM contacts with a letter side index and returns the number of the
 * tapped contact to the caller. onCreate loads contacts once READ_CONTACTS and WRITE_CONTACTS are
 * both granted, gives each contact an index letter and hands the list to CityAdapter. The side bar
 * then jumps the list to the first row for a touched letter. Missing permissions are requested one
 * at a time, and a grant leads back through loadContacts and then a rebuild of the screen. A tap
 * returns the number in the "num" extra with result code 121 and closes the screen.
 */
package com.quariza.provider.car.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.view.SideBar;
import com.quariza.provider.adapter.CityAdapter;
import com.quariza.provider.bean.BarCityBean;
import com.quariza.provider.utils.FirstLetterUtil;

import java.util.ArrayList;

public class AddressBookActivity extends Activity implements AdapterView.OnItemClickListener {
    //phone
    private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,
            Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
    /**
     * These are column positions in PHONES_PROJECTION and must follow its order, which both cursor
     * loops rely on.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    Context mContext = null;
    /**
     * Filled by both loaders in turn, phone contacts first and then SIM entries. Entries that
     * appear in both sources are kept twice.
     */
    private ArrayList<BarCityBean> mContacts = new ArrayList<>();//手机上的联系人
    /**
     * Holds the same items as mContacts after their index letters are set. This is the list the
     * adapter shows and item clicks read.
     */
    private ArrayList<BarCityBean> relContacts = new ArrayList<>();
    CityAdapter myAdapter = null;
    private ListView contactList;
    private TextView city_bar_show;
    private SideBar city_list_sidrbar;
    private static RelativeLayout rl_middle;
    protected static RelativeLayout rl_titleRight;
    protected View iv_mainTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_view);
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        setTitle(iv_mainTitle,"所有联系人","取消");

        contactList = (ListView) findViewById(R.id.contact_list);
        loadContacts();
        // With no contacts, myAdapter stays null and the list gets no adapter. The side bar
        // listener and the item click handler both check for this case.
        if (mContacts.size() > 0) {
            for (BarCityBean item : mContacts) {
                String name = item.city_name;
                // Only a single Latin letter is kept as the index key. A result of "w" becomes
                // "W", while a digit or symbol such as "1" is filed under "#".
                String shou = FirstLetterUtil.getFirstLet(name).toUpperCase();
                String reg = "[a-zA-Z]";
                boolean isCract = shou.matches(reg);
                if(isCract){
                    item.city_pinyin = shou;
                }else {
                    item.city_pinyin = "#";
                }
                relContacts.add(item);
            }
            myAdapter = new CityAdapter(this, relContacts);
        }
        contactList.setAdapter(myAdapter);
        city_bar_show = (TextView) findViewById(R.id.city_bar_show);
        city_list_sidrbar = (SideBar) findViewById(R.id.city_list_sidrbar);
        city_list_sidrbar.setTextView(city_bar_show);
        //设置右侧触摸监听
        city_list_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 没有联系人时没有适配器
                if (myAdapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = myAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });
        contactList.setOnItemClickListener(this);
    }

    /**
     * Builds the header from two white TextViews, the title at size 21 and the right-hand text at
     * size 16. Tapping the right area closes the screen without setting a result.
     */
    private void setTitle(View iv_mainTitle, String title, String rightText) {
        rl_middle = (RelativeLayout)iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
        rl_titleRight = (RelativeLayout)iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv2 = new TextView(this);
        tv2.setText(rightText);
        tv2.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextSize(16);
        rl_titleRight.addView(tv2);
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadContacts() {
        // READ_CONTACTS is checked first, and WRITE_CONTACTS only once it is held, so contacts
        // load only when both are granted. When shouldShowRequestPermissionRationale is true, a
        // toast points to app settings instead of a new request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)){
                ToastUtil.showToast(this, "您已拒绝该权限,请到应用设置中通过权限");
            }else {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_CONTACTS }, 111);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_CONTACTS)){
                    ToastUtil.showToast(this, "您已拒绝该权限,请到应用设置中通过权限");
                }else {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_CONTACTS }, 112);
                }
            } else {
                // mContext must be set before the loaders run, because both reach their
                // ContentResolver through it.
                mContext = this;
                getPhoneContacts();
                getSIMContacts();
            }

        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);

        // A null cursor skips loading. Phone.CONTENT_URI yields one row per number, so a contact
        // with several numbers gives one list entry per non-empty number.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                BarCityBean beans = new BarCityBean();
                beans.city_name = contactName;
                beans.phone = phoneNumber;
                mContacts.add(beans);

            }
            phoneCursor.close();
        }
    }

    /**
     * 得到手机SIM卡联系人人信息
     **/
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // SIM entries come from a separate provider URI but are read with the same projection and
        // column indices as phone contacts.
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                BarCityBean beans = new BarCityBean();
                beans.city_name = contactName;
                beans.phone = phoneNumber;
                mContacts.add(beans);
            }

            phoneCursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards the empty case, where myAdapter is null. Otherwise the adapter maps position into
        // relContacts.
        if (mContacts.size() > 0) {
            BarCityBean bar =(BarCityBean) myAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("num",bar.phone);
            setResult(121,intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted answer to either request code goes back to loadContacts, which asks for the next
        // permission or loads contacts, which the rebuilt screen then lists. A denial shows the toast.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Only codes 111 and 112 are handled. An empty grantResults array counts as a denial.
        switch (requestCode) {
            case 111:
            case 112:
                if (granted) {
                    loadContacts();
                } else {
                    ToastUtil.showToast(this, "您已拒绝该权限,请到应用设置中通过权限");
                }
                break;
        }
        // Contacts read after a grant are listed by building the screen again.
        if (mContacts.size() > 0) recreate();
    }
}
