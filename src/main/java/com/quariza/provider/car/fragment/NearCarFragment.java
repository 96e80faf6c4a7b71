/*
 * Shows nearby vehicles as markers on a Baidu map, but only after the server reports an approved
 * permission status. Each resume or unhide posts a permission query, and onResponse hands its
 * check_status to toPermission. Only status 1 starts a CountDownTimer whose ticks refresh the
 * location and post view_near_car. The shared nearParams map holds the token, location and every
 * filter value, so the filter popups and the EventBus handler edit it and re-post it. Each
 * car-list reply replaces listdata and redraws the markers, and a tapped marker is matched back to
 * its car by exact coordinates.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.bean.ApplyNearCarBean;
import com.quariza.provider.bean.ChooseCXBean;
import com.quariza.provider.car.activity.ApproveLookNearCarActivity;
import com.quariza.provider.car.bean.NearCarBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.view.CircleImageView;
import com.quariza.provider.view.InfoAlertDialog;
import com.quariza.provider.view.IsEmptyPopu;
import com.quariza.provider.view.SsCpPopuWindow;
import com.quariza.provider.view.VehicleCXCClPopu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**   
 * 附近车辆
 */
public class NearCarFragment extends BaseFragment implements View.OnClickListener,IHttpCall
{
	private View ic_search;
	private LinearLayout ll_isempty;
	private CheckBox cb_empty;
	private LinearLayout ll_cxcc;
	private CheckBox cb_cxcc;
	private LinearLayout ll_cpss;
	private CheckBox cb_cpss;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private IsEmptyPopu isEmptyPopu;
	private VehicleCXCClPopu vehicleModel;
	private SsCpPopuWindow cpssPopu;
	private boolean isFirst = true;
	/**
	 * One icon bitmap is shared by every car marker and is recycled in onDestroy, so no marker may
	 * be added with it after that.
	 */
	BitmapDescriptor marktcar = BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
	private RelativeLayout rl_top;
	private ImageView iv_auth;
	/**
	 * Holds the last check_status received; it starts at -3, which matches no case in
	 * toPermission.
	 */
	private int state = -3;
	/**
	 * Query for view_near_car. Token, position and filter keys persist here between requests, so
	 * each filter change overwrites only its own keys, apart from plate search, which also resets
	 * the others.
	 */
	HashMap<String, String> nearParams = new HashMap<String, String>();
	private TimeCount mTimeCount;
	Gson gson = new Gson();
	/**
	 * Cars from the latest view_near_car reply; marker clicks look cars up here by their
	 * coordinates.
	 */
	private List<NearCarBean> listdata = new ArrayList<NearCarBean>();
	private ArrayList<LatLng> latlngs;
	private InfoWindow mInfoWindow;

	@Override
	public View onCreateView()
	{
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_near_car, null);
		return v;
	}

	@Override
	public void onViewCreated(View view)
	{
		// This registration lets onEventMainThread receive the vehicle type and length choice, and
		// it is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		ic_search = view.findViewById(R.id.ic_search);
		ll_isempty = (LinearLayout) ic_search.findViewById(R.id.ll_isempty);
		cb_empty = (CheckBox) ic_search.findViewById(R.id.cb_empty);
		ll_cxcc = (LinearLayout) ic_search.findViewById(R.id.ll_cxcc);
		cb_cxcc = (CheckBox) ic_search.findViewById(R.id.cb_cxcc);
		ll_cpss = (LinearLayout) ic_search.findViewById(R.id.ll_cpss);
		cb_cpss = (CheckBox) ic_search.findViewById(R.id.cb_cpss);

		mMapView = (MapView) view.findViewById(R.id.bmapView);
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		iv_auth = (ImageView) view.findViewById(R.id.iv_auth);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(listener);

	}


	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			// The permission check runs again each time the fragment is shown, so the badge and
			// the polling timer follow the current status.
			toCePermission();
		}
	}

	/** 查看附近车辆权限 */
	private void toCePermission()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", SettingUtil.getToken(getActivity()));
		// The token also goes into nearParams because the polling and filter requests reuse that
		// map instead of building their own.
		nearParams.put("token", SettingUtil.getToken(getActivity()));
		loadData(params, "get_apply_view_near_car");

	}

	/**
	 * -1未提交 0 审核中 1 审核通过 2 审核未通过
	 */
	private void toPermission(int checkStatus)
	{
		// The badge is hidden first so each case below decides for itself whether to show it;
		// status 1 leaves it hidden.
		iv_auth.setVisibility(View.GONE);

		state = checkStatus;
		switch (state)
		{
		case -1:
			rl_top.setClickable(false);
			String tishi = "您没有查看附近车辆的权限\n是否立即申请";
			// For a request that was never submitted the user chooses: "否" leaves the rejection
			// badge on the map, while "是" opens ApproveLookNearCarActivity to apply.
			DialogUtil.showForTwoButton(getActivity(), tishi, "否", "是", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					DialogUtil.dismissDialog(DialogUtil.twoButtonId);
					iv_auth.setVisibility(View.VISIBLE);
					iv_auth.setBackgroundResource(R.drawable.mu);

				}
			}, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DialogUtil.dismissDialog(DialogUtil.twoButtonId);

					Intent intent = new Intent();
					intent.setClass(getActivity(), ApproveLookNearCarActivity.class);
					startActivity(intent);
				}
			});
			break;
		case 0:
			iv_auth.setVisibility(View.VISIBLE);
			iv_auth.setBackgroundResource(R.drawable.audit_ing);
			rl_top.setClickable(false);

			break;
		case 1:
			iv_auth.setVisibility(View.GONE);
			// Only an approved status starts polling for nearby cars.
			toLookNearCar();
			break;
		case 2:
			iv_auth.setVisibility(View.VISIBLE);
			iv_auth.setBackgroundResource(R.drawable.mu);
			break;
		default:
			break;
		}
	}

	/** 开始查看附近车辆 */
	private void toLookNearCar()
	{
		// stop a timer left over from an earlier permission check
		if (mTimeCount != null)
		{
			mTimeCount.cancel();
		}
		// The timer ticks every 60 seconds, and CountDownTimer also fires onTick right after
		// start, so the first car request goes out without a one-minute wait.
		mTimeCount = new TimeCount(1557628928L, 60 * 1000);
		mTimeCount.start();
	}

	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{

		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			try
			{
				// The location is re-read before each request so lat, lng, province and city in
				// nearParams follow the values currently stored in SettingUtil.
				getLocation();
				loadData(nearParams, "view_near_car");

			} catch (Exception e)
			{

			}
		}
	}

	double lat;
	double lng;

	private void getLocation()
	{
		// The position comes from stored settings, not a live fix. A latitude or longitude of 0
		// counts as no location: the map is left untouched, yet the request below still sends
		// those zeros.
		lat = SettingUtil.getCityLat(getActivity());
		lng = SettingUtil.getCityLon(getActivity());
		nearParams.put("lat", lat + "");
		nearParams.put("lng", lng + "");
		nearParams.put("province", SettingUtil.getPrvinceAddress(getActivity()));
		nearParams.put("city", SettingUtil.getCityAddress(getActivity()));
		SettingUtil.getRadius(getActivity());
		if (lat != 0 && lng != 0)
		{
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().accuracy(0)
					.direction(60)
					.latitude(lat).longitude(lng).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
			MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker);

			mBaiduMap.setMyLocationConfigeration(config);
			LatLng ll = new LatLng(lat, lng);
			float overlook = mBaiduMap.getMapStatus().overlook;
			MapStatus.Builder builder = new MapStatus.Builder();
			// The camera tilts 45 degrees beyond the current overlook and zooms to level 18,
			// centred on the stored position.
			builder.overlook(45 + overlook);
			builder.target(ll).zoom(18.0f);
			// Only the first valid position moves the camera, so later ticks update the location
			// dot without pulling the map away from where the user has panned.
			if (isFirst)
			{
				isFirst = false;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
		}
	}

	@Override
	public void setClickLister()
	{
		ll_isempty.setOnClickListener(this);
		ll_cxcc.setOnClickListener(this);
		ll_cpss.setOnClickListener(this);
	}

	@Override
	public void loadData(HashMap<String, String> params, String tag)
	{
		if (tag != null)
		{
			// This fragment is registered as the IHttpCall receiver before every post; a tag other
			// than the two below sends nothing.
			OkRequest.setIcall(this);

			if (tag.equals("get_apply_view_near_car"))
			{
				PostRequest.post(getActivity(), params, RequestUrl.GET_APPLY_VIEW_NEAR_CAR, tag);
			} else if (tag.equals("view_near_car"))
			{
				PostRequest.post(getActivity(), params, "https://api.example/api2/view_near_car", tag);
			}
		}
	}

	@Override
	public void onResponse(MessageBean bean)
	{// 附近车辆
		if (bean != null)
		{
			// Any tag other than the permission query is treated as a nearby-car list reply.
			if (bean.tag.equals("get_apply_view_near_car"))
			{
				if (bean.code.equals("0"))
				{
					ApplyNearCarBean nearCar = JsonUtils.fromJson((String) bean.obj, ApplyNearCarBean.class);
					if (nearCar != null)
					{
						toPermission(nearCar.check_status);
					}
				} else
				{
					showLoadError(bean.code, bean.obj);
				}
			} else
			{
				if (bean.code.equals("0"))
				{
					String data = (String) bean.obj;
					JSONArray jsonArray;
					try
					{
						jsonArray = new JSONArray(data);
						// The list is cleared before parsing, so an empty array leaves the map
						// with no car markers. A JSONException partway through leaves listdata
						// partly filled and the markers unchanged.
						listdata.clear();
						if (jsonArray.length() > 0)
						{
							for (int i = 0; i < jsonArray.length(); i++)
							{
								listdata.add(gson.fromJson(jsonArray.getString(i), NearCarBean.class));
							}
						}

						getNearCars();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					// A failed list request stops polling, which restarts only when a later
					// permission check returns status 1.
					if (mTimeCount != null)
					{
						mTimeCount.cancel();
					}
					showLoadError(bean.code, bean.obj);
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		// The Baidu MapView must receive the fragment's pause, resume and destroy calls to manage
		// its own rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		mMapView.onResume();
		super.onResume();
		toCePermission();
	}

	@Override
	public void onDestroy()
	{
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (mTimeCount != null)
		{
			mTimeCount.cancel();
			mTimeCount = null;
		}
		marktcar.recycle();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_cxcc:
			showCXCC();
			break;
		case R.id.ll_isempty:
			showIsEmpty();
			break;
		case R.id.ll_cpss:
			showSSCP();
			break;
		default:
			break;
		}
	}

	private void showSSCP()
	{
		cb_cpss.setChecked(true);
		// The popup is built once and reused through showAs afterwards, while the callback is set
		// again on every open.
		if (cpssPopu == null)
		{
			cpssPopu = new SsCpPopuWindow(getActivity(), ic_search, cb_cpss);
		} else
		{
			cpssPopu.showAs(ic_search);
		}
		cpssPopu.setCallback(new SsCpPopuWindow.CPSSCallBack()
		{
			@Override
			public void cpssCallBack(String xtr)
			{
				// The value "清空" clears the plate filter; any other value is sent as the plate and
				// shown as the label.
				if ("清空".equals(xtr))
				{
					cb_cpss.setText("车牌搜索");
					nearParams.put("car_plate", "");
				} else
				{
					cb_cpss.setText(xtr);
					nearParams.put("car_plate", xtr);
				}

				// A plate search resets type, length and empty-car filters to their "any" values
				// ("", "0", "9999"), so only the plate narrows the result.
				nearParams.put("car_type", "");
				nearParams.put("car_length", "0");
				cb_cxcc.setText("车型车长");

				cb_empty.setText("是否空车");
				nearParams.put("drive_status", "9999");
				loadData(nearParams, "view_near_car");
			}
		});
	}

	private void showCXCC()
	{
		cb_cxcc.setChecked(true);
		if (vehicleModel == null)
		{
			// The "NearCarFragment" tag returns as ChooseCXBean.comeFrom, which onEventMainThread
			// checks before applying the choice.
			vehicleModel = new VehicleCXCClPopu(getActivity(), ic_search, cb_cxcc, "NearCarFragment", false);
			vehicleModel.setChooseCount();
		} else
		{
			vehicleModel.showAs(ic_search, cb_cxcc, 0);
		}
	}

	private void showIsEmpty()
	{
		cb_empty.setChecked(true);
		if (isEmptyPopu == null)
		{
			isEmptyPopu = new IsEmptyPopu(getActivity(), ic_search, cb_empty);
		} else
		{
			isEmptyPopu.showAs(ic_search);
		}

		isEmptyPopu.setCallback(new IsEmptyPopu.EmptyChooseCallBack()
		{

			@Override
			public void emptyCallBack(String item)
			{
				cb_empty.setText(item);
				// "空车" sends drive_status 0 and "所有车" sends 9999; any other item changes only the
				// label and re-sends the current filters.
				if ("空车".equals(item))
				{
					nearParams.put("drive_status", "0");
				} else if ("所有车".equals(item))
				{
					nearParams.put("drive_status", "9999");
				}
				loadData(nearParams, "view_near_car");
			}
		});
	}

	private void getNearCars()
	{
		latlngs = new ArrayList<LatLng>();
		latlngs.clear();
		// Clearing the map removes the previous markers before one marker per car in listdata is
		// drawn, all with the shared icon.
		mBaiduMap.clear();
		for (int i = 0; i < listdata.size(); i++)
		{
			NearCarBean nearCarBean = listdata.get(i);
			LatLng llA = new LatLng(nearCarBean.lat, nearCarBean.lng);
			latlngs.add(llA);
			// latlngs is filled in the same order as listdata, so index i gives this car's
			// position.
			MarkerOptions market = new MarkerOptions().position(latlngs.get(i)).icon(marktcar);
			mBaiduMap.addOverlay(market);
		}
	}

	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener()
	{

		@Override
		public boolean onMarkerClick(final Marker marker)
		{
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.nearcar_map_market, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
			TextView tv_car_lenght = (TextView) view.findViewById(R.id.tv_car_lenght);
			CircleImageView iv_avary = (CircleImageView) view.findViewById(R.id.iv_avary);
			// The marker carries no car reference, so its car is found by comparing its position
			// exactly with each car's lat and lng in listdata.
			final LatLng ll = marker.getPosition();
			for (NearCarBean nearItem : listdata)
			{
				if (nearItem.lat == ll.latitude && nearItem.lng == ll.longitude)
				{
					tv_name.setText(nearItem.user_name);
					tv_car_type.setText(nearItem.car_type);
					// An empty length shows "不限"; otherwise "米" is appended, so a length of "4.2"
					// reads "4.2米".
					if (!"".equals(nearItem.car_length))
					{
						tv_car_lenght.setText(nearItem.car_length + "米");
					} else
					{
						tv_car_lenght.setText("不限");
					}
					ImageLoader.getInstance().displayImage("http://cdnapi.example/" + nearItem.user_avatar, iv_avary, ImagerLoaderHelper.getInstance()
							.getOptions());
				}
			}

			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener()
			{
				@Override
				public void onInfoWindowClick()
				{
					// The click repeats the coordinate lookup and opens an InfoAlertDialog for the
					// car found at that position.
					for (NearCarBean item : listdata)
					{
						if (item.lat == ll.latitude && item.lng == ll.longitude)
						{
							mBaiduMap.hideInfoWindow();

							InfoAlertDialog dialog = new InfoAlertDialog(getActivity(), R.style.Dialog_Transparent_Theme, item);
							dialog.show();

						}
					}
				}
			};
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -5, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			// Returning true marks the marker click as handled.
			return true;
		}
	};

	public void onEventMainThread(Object data)
	{
		if (data instanceof ChooseCXBean)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("");
			ChooseCXBean CXCC = (ChooseCXBean) data;
			// Choices posted for other screens are ignored.
			if ("NearCarFragment".equals(CXCC.comeFrom))
			{
				if ("不限".equals(CXCC.cxCount))// 车型
				{
					nearParams.put("car_type", "");
				} else
				{
					nearParams.put("car_type", CXCC.cxCount);
					sb.append(CXCC.cxCount);
				}
				// An empty or "其他" length is sent as 9999 and "不限" as 0. Any other length is sent
				// without "米", so "9.6米" goes out as "9.6" and adds "9.6米" to the label.
				if ("".equals(CXCC.ccCount) || "其他".equals(CXCC.ccCount))// 车长
				{
					nearParams.put("car_length", "9999");
				} else if ("不限".equals(CXCC.ccCount))
				{
					nearParams.put("car_length", "0");
				} else
				{
					String ccLenght = CXCC.ccCount;
					sb.append(ccLenght);
					nearParams.put("car_length", ccLenght.replace("米", ""));
				}
				loadData(nearParams, "view_near_car");
				// When neither type nor length was specific, sb stays empty and the label falls
				// back to "车型车长".
				if (!"".equals(sb.toString()))
				{
					cb_cxcc.setText(sb.toString());
				} else
				{
					cb_cxcc.setText("车型车长");
				}
			}
		}
	}
}
