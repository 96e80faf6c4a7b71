/*
 * Shows the signed-in user's profile screen, marking the phone, name, ID card, company fields and
 * crew status as verified or unverified, and lets the user sign out, change the avatar or upload a
 * crew image. finView reads the saved login object, and fills the screen from the cached user info
 * only when a cached avatar file and a cached info object both exist; otherwise getInfo fetches it
 * from the server. Each request carries a string tag, and onResponse dispatches on that same tag,
 * so the tag strings where requests are sent and in onResponse must match. Activity results from
 * the picker and verification screens lead either to an upload or to a fresh getInfo.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity implements IHttpCall,
		View.OnClickListener {

	/**
	 * Request code for the avatar picker; onActivityResult needs both this code and RESULT_CROPPED
	 * before it uploads.
	 */
	private static final int CHANGE_PORTRAIT = 0x0100;
	private CircleImageView profile_image;
	private TextView tvPhone, tvUserName, tvIdCard, tvCompanyName, tvLicense,
			tvSignboard, tv_crew;
	private RelativeLayout rlPhone, rlUserName, rlIdCard, rlCompanyName,
			rlLicense, rlSignboard, rl_crew;
	private TextView tb_out_login;
	private String photopath = "";

	private String id_card, logistics_name, logistics_business_license,
			logistics_tablets, phone, drivers_license, user_name;
	/**
	 * Saved login object; when it is null, finView loads nothing and the sign-out click sends
	 * nothing.
	 */
	private LoginBean lb;
	private ProgressBar pb;
	private String token;
	private String type;

	/**
	 * Display options used only for the cached avatar; the server avatar in onResponse is shown
	 * with the loader's defaults.
	 */
	DisplayImageOptions displayOptions = ImagerLoaderHelper.getInstance().getOptions();
	private MainPagerActivity mainPagerActivity;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_user_info, null);
	}

	@Override
	protected void finView() {
		type = getIntent().getStringExtra("type");
		pb = (ProgressBar) findViewById(R.id.pb);
		// The progress bar is shown at once and is hidden by dissProgressBar when a
		// t_get_user_info response arrives.
		showProgress(pb);
		profile_image = (CircleImageView) findViewById(R.id.profile_image);
		setTitle(iv_mainTitle, "个人信息");
		rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
		rlUserName = (RelativeLayout) findViewById(R.id.rlUserName);
		rlIdCard = (RelativeLayout) findViewById(R.id.rlIdCard);
		rlCompanyName = (RelativeLayout) findViewById(R.id.rlCompanyName);
		rlLicense = (RelativeLayout) findViewById(R.id.rlLicense);
		rlSignboard = (RelativeLayout) findViewById(R.id.rlSignboard);
		rl_crew = (RelativeLayout) findViewById(R.id.rl_crew);

		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvIdCard = (TextView) findViewById(R.id.tvIdCard);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvLicense = (TextView) findViewById(R.id.tvLicense);
		tvSignboard = (TextView) findViewById(R.id.tvSignboard);
		tv_crew = (TextView) findViewById(R.id.tv_crew);
		tb_out_login = (TextView) findViewById(R.id.tb_out_login);
		/***********************
		 * 获取数据
		 ***********************/
		lb = (LoginBean) SPUtils.getObject(this, "login_info");
		if (lb != null) {
			token = lb.token.toString();
			String user_portrait = SPUtils.getString(this,
					"user_portarit", null);
			if (!TextUtils.isEmpty(user_portrait)) {
				File f = new File(user_portrait.startsWith("file://")
						? user_portrait.substring(7) : user_portrait);
				if (f.exists()) {
					ImageLoader.getInstance().displayImage(user_portrait,
							profile_image, displayOptions);
					UserInfoBean user_info = (UserInfoBean) SPUtils.getObject(
							this, "userinfo");
					if (user_info != null) {
						showUserInfo(user_info);
					} else {
						getInfo();
					}
				} else {
					getInfo();
				}
			} else {
				getInfo();
			}
		}

	}

	/**
	 * Copies the bean's fields into the text views and turns off the click of each row that is
	 * already verified, so tapping it no longer opens a verification screen. Name and ID card
	 * count as verified only when status is "1" and the field is non-empty; company name, licence
	 * and signboard depend only on their field being non-empty.
	 */
	private void showUserInfo(UserInfoBean user_info) {
		/** 获取 认证信息 */
		logistics_name = user_info.logistics_name.toString();
		phone = user_info.phone.toString();
		logistics_business_license = user_info.logistics_business_license
				.toString();
		logistics_tablets = user_info.logistics_tablets.toString();
		// drivers_status must be a numeric string, because Integer.parseInt throws
		// NumberFormatException on anything else.
		int drivers_status = Integer.parseInt(user_info.drivers_status
				.toString());
		/** 设置 认证信息 */
		tvPhone.setText(phone);

		if (user_info.status.equals("1")) {
			user_name = user_info.user_name.toString();

			if (!TextUtils.isEmpty(user_name)) {
				rlUserName.setClickable(false);
				tvUserName.setText(user_name);
			} else {
				tvUserName.setText("未认证");
			}
			id_card = user_info.id_card.toString();
			if (!TextUtils.isEmpty(id_card)) {
				rlIdCard.setClickable(false);
				// Masks the ID number to its first three and last three characters around eleven
				// asterisks, e.g. "110105199001011234" shows as "110***********234"; this needs at
				// least three characters.
				int len = id_card.length();
				tvIdCard.setText(id_card.subSequence(0, 3) + "***********"
						+ id_card.substring(len - 3, len));
			} else {
				tvIdCard.setText("未认证");
			}
		} else {
			// With any status other than "1", both rows become clickable again so the name
			// verification screen can be opened.
			rlIdCard.setClickable(true);
			rlUserName.setClickable(true);

			tvUserName.setText("未认证");
			tvIdCard.setText("未认证");

		}
		if (!TextUtils.isEmpty(logistics_name)) {
			tvCompanyName.setText("已认证");
			rlCompanyName.setClickable(false);
		} else {
			tvCompanyName.setText("未认证");
		}
		if (!TextUtils.isEmpty(logistics_business_license)) {
			tvLicense.setText("已认证");
			rlLicense.setClickable(false);
		} else {
			tvLicense.setText("未认证");
		}
		if (!TextUtils.isEmpty(logistics_tablets)) {
			rlSignboard.setClickable(false);
			tvSignboard.setText("已认证");
		} else {
			tvSignboard.setText("未认证");
		}
		// Statuses 1 and 2 are shown the same way; any other value leaves the crew row unverified
		// and clickable.
		if (drivers_status == 1) {
			tv_crew.setText("已认证");
			rl_crew.setClickable(false);
		} else if (drivers_status == 2) {
			tv_crew.setText("已认证");
			rl_crew.setClickable(false);
		} else {
			tv_crew.setText("未认证");
		}
	}

	/**
	 * Requests the current user's info with the saved token, sending query_user_id as an empty
	 * string; the reply comes back to onResponse under the t_get_user_info tag.
	 */
	private void getInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("query_user_id", "");
		loadData(params, "t_get_user_info");
	}

	@Override
	protected void setListener() {
		rlPhone.setOnClickListener(this);
		rlUserName.setOnClickListener(this);
		rlIdCard.setOnClickListener(this);
		rlCompanyName.setOnClickListener(this);
		rlLicense.setOnClickListener(this);
		rlSignboard.setOnClickListener(this);
		rl_crew.setOnClickListener(this);
		tb_out_login.setOnClickListener(this);
		profile_image.setOnClickListener(this);
	}

	@Override
	public void loadData(HashMap<String, String> params, String tag) {
		if (tag != null) {
			// Registers this activity as the OkRequest callback before sending, so the reply
			// reaches onResponse; out_login is posted, t_get_user_info is fetched with GET, and
			// any other tag sends nothing.
			OkRequest.setIcall(this);
			if (tag.equals("out_login")) {
				String url = "https://api.provider.example/api2/user_logout";
				PostRequest.post(this, params, url, tag);
			}
			if (tag.equals("t_get_user_info")) {
				String url = "https://api.provider.example/api2/user";
				GetRequest.get(this, params, url, tag);
			}
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		if (bean != null) {
			String tag = bean.tag;
			// Code "0" marks success for each tag that checks it; out_login does not check the
			// code and signs out whatever it is.
			String code = (String) bean.code;
			if (tag != null) {
				String res = (String) bean.obj;
				if (tag.equals("t_get_user_info")) {
					if (code.equals("0")) {
						// The reply JSON is parsed and saved as "userinfo", which is the cache
						// finView reads on the next visit; a non-empty avatar path is appended to
						// the image host's base URL.
						UserInfoBean uib = new Gson().fromJson(res,
								UserInfoBean.class);
						String photoUrl = uib.avatar;
						if (!TextUtils.isEmpty(photoUrl)) {
							ImageLoader.getInstance().displayImage(
									"http://cdn.provider.example/" + photoUrl, profile_image);
						}
						SPUtils.saveObject(this, "userinfo", uib);
						showUserInfo(uib);
						dissProgressBar();
					} else {
						dissProgressBar();
						showLoadError(bean.code, bean.obj);
					}
				}
				if (tag.equals("out_login")) {
					// Local login data is cleared first, then the string "logout" is posted on the
					// default EventBus for its subscribers, and the main pager is opened before
					// this screen finishes.
					clearCache();
					EventBus.getDefault().post("logout");
					startActivity(new Intent(this, MainPagerActivity.class));
					finish();
				}

				if (tag.equals("up_avatar")) {
					if (code.equals("0")) {
						ToastUtil.showToast(this, "上传成功!");
						String user_portrait = "file://" + photopath;
						ImageLoader.getInstance().displayImage(user_portrait,
								profile_image);
						SPUtils.saveString(this, "user_portarit",
								user_portrait);
						Intent intent = new Intent();
						intent.putExtra("user_portrait", user_portrait);
						setResult(1001, intent);
					} else {
						showLoadError(bean.code, bean.obj);
					}

				}
				if (tag.equals("user_up_file")) {
					if (code.equals("0")) {
						ToastUtil.showToast(this, "上传成功!");
						// A successful crew upload marks the row verified locally without fetching
						// the user info again.
						tv_crew.setText("已认证");
						rl_crew.setClickable(false);
					} else {
						showLoadError(bean.code, bean.obj);
					}

				}
			}
		}
	}

	/**
	 * The login object is cleared on the calling thread, while user type, login flag, avatar path
	 * and pay_band are written on a background thread, so this method returns before those writes
	 * finish.
	 */
	private void clearCache() {
		SPUtils.saveObject(this, "login_info", null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SPUtils.saveString(UserInfoActivity.this, "user_type",
						null);
				SPUtils.saveBoolean(UserInfoActivity.this, "islogin",
						false);
				SPUtils.saveString(UserInfoActivity.this,
						"user_portarit", null);
				SPUtils.saveString(UserInfoActivity.this, "pay_band",
						null);
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Name and ID card rows use request code 1001, the company, licence and signboard rows use
		// 1002, and onActivityResult maps these codes to a refetch or an upload.
		switch (v.getId()) {
		case R.id.profile_image:
			startActivityForResult(new Intent(UserInfoActivity.this,
					ChangePortraitActivity.class).putExtra("is_circle", true),
					CHANGE_PORTRAIT);
			overridePendingTransition(R.anim.change_portrait_in,
					R.anim.dialog_stay);
			break;
		case R.id.tb_out_login:
			if (lb != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				loadData(params, "out_login");
			}
			break;
		case R.id.rlLicense:
			startActivityForResult(new Intent(this, CompanyMsgActivity.class),
					1002);
			break;
		case R.id.rlSignboard:
			startActivityForResult(new Intent(this, CompanyMsgActivity.class),
					1002);
			break;
		case R.id.rlUserName:
			startActivityForResult(new Intent(this, AuthNameActivity.class),
					1001);
			break;
		case R.id.rlIdCard:
			startActivityForResult(new Intent(this, AuthNameActivity.class),
					1001);
			break;
		case R.id.rlCompanyName:
			startActivityForResult(new Intent(this, CompanyMsgActivity.class),
					1002);
			break;
		case R.id.rl_crew:
			// The crew image goes through the same picker as the avatar but without circle
			// cropping, and shares request code 1002 with the company screens; onActivityResult
			// tells them apart by result code, RESULT_CROPPED against 1004.
			startActivityForResult(new Intent(this,
					ChangePortraitActivity.class).putExtra("is_circle", false),
					1002);
			overridePendingTransition(R.anim.change_portrait_in,
					R.anim.dialog_stay);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHANGE_PORTRAIT
				&& resultCode == ChangePortraitActivity.RESULT_CROPPED) {
			// The cropped URI is turned into a file path kept in the field, and uploadFile shrinks
			// that file in place before posting it.
			Uri uri = Crop.getOutput(data);
			photopath = PUB.getRealFilePath(this, uri);
			String url = "https://api.provider.example/api2/user_upavatar";
			uploadFile(url, photopath);
		}
		if (requestCode == 1002
				&& resultCode == ChangePortraitActivity.RESULT_CROPPED) {
			Uri uri = Crop.getOutput(data);
			// A local variable, so the avatar path held in the field is left unchanged by a crew
			// upload.
			String photopath = PUB.getRealFilePath(this, uri);
			// The crew picture is compressed into a file by PUB.imageCompression and posted under
			// the user_up_file tag.
			File f = PUB.imageCompression(photopath);
			String url = "https://api.provider.example/api2/user_upfile";
			PostRequest.UpData(this, "service_department",
					"service_department_HeadPortrait", f, url, token,
					"user_up_file");
		}

		// Result 1003 from the name screen and 1004 from the company screen trigger a fresh fetch
		// of the user info.
		if (requestCode == 1001 && resultCode == 1003) {
			getInfo();
		}
		if (requestCode == 1002 && resultCode == 1004) {
			getInfo();
		}

	}

	/**
	 * 上传文件
	 */
	public void uploadFile(String url, String photopath) {

		// The picture is decoded and passed through ImageCompression.comp, then written back as
		// JPEG at quality 100 over the same file, so the file on disk is replaced by the smaller
		// image before upload; a path that cannot be decoded ends here without a message.
		Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
		if (bitmap == null) {
			return;
		}
		Bitmap tmp = ImageCompression.comp(bitmap);
		File f = new File(photopath);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(f));
			tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "图片保存失败");
			return;
		} finally {
			PUB.close(bos);
		}
		PostRequest.UpData(UserInfoActivity.this, "avatar", "HeadPortrait", f,
				url, token, "up_avatar");
	}

}
