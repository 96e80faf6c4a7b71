/*
 * Switches between two child fragments, a CarFindCarsFragment and a NearCarFragment, placed in the
 * same container and chosen from two title-bar tabs. Each switch opens a transaction in the static
 * field tr and hides whichever children exist. setFragment then creates the chosen child on first
 * use or shows it again, after which the transaction is committed and tr is cleared. Children are
 * added under the tags "findCars" and "nearCar", so when the view is rebuilt, onViewCreated finds
 * existing ones by tag instead of adding duplicates. The second tab needs a logged-in user;
 * otherwise toLogin is called.
 */
package com.quariza.provider.car.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.bean.LoginBean;

import java.util.HashMap;

public class CarFindCarFragment extends BaseFragment {
	private LoginBean userInfo;
	// 标题栏
	private View ic_title;
	private RelativeLayout rl_localtrain;
	private RelativeLayout rl_nearby_car;
	private TextView tv_localtrain;
	private TextView tv_nearby_car;
	private Fragment findCarsFragment;
	private Fragment nearCarFragment;
	private FragmentManager manager;
	/**
	 * Static, so it is shared by every instance of this fragment; it is set to null after each
	 * commit.
	 */
	public static FragmentTransaction tr;

	@Override
	public View onCreateView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_car, null);
		return view;
	}

	@Override
	public void onViewCreated(View view) {
		userInfo = QuariZaApplication.getLoginUser();
		initImageView(view);
		if (manager == null) {
			// Child manager, so the tabs live in this fragment's own container; the click handler reuses the same one.
			manager = getChildFragmentManager();
		}
		if (findCarsFragment == null) findCarsFragment = manager.findFragmentByTag("findCars");
		if (nearCarFragment == null) nearCarFragment = manager.findFragmentByTag("nearCar");
		tr = manager.beginTransaction();
		// Hiding first guarantees that only the first tab is visible, even when both children were
		// restored from saved state.
		hideFragment(tr);
		setFragment(0);
		// Allowing state loss lets the commit run even after the host has saved its state, at the
		// cost of losing this change if the host is later restored.
		tr.commitAllowingStateLoss();
		tr = null;
	}

	/**
	 * 初始化标题栏
	 *
	 * @param view
	 */
	private void initImageView(View view) {
		ic_title = view.findViewById(R.id.ic_title);
		rl_localtrain = ((RelativeLayout) ic_title.findViewById(R.id.rl_localtrain));
		rl_nearby_car = ((RelativeLayout) ic_title.findViewById(R.id.rl_nearby_car));
		tv_localtrain = (TextView) ic_title.findViewById(R.id.tv_localtrain);
		tv_nearby_car = (TextView) ic_title.findViewById(R.id.tv_nearby_car);
		rl_localtrain.setOnClickListener(onClickListener);
		rl_nearby_car.setOnClickListener(onClickListener);
	}

	@Override
	public void setClickLister() {

	}

	@Override
	public void loadData(HashMap<String, String> params, String tag) {

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (manager == null) {
				manager = getChildFragmentManager();
			}
			tr = manager.beginTransaction();

			if (v == rl_localtrain) {
				tv_localtrain.setTextColor(getResources().getColor(R.color.light_blue));
				tv_nearby_car.setTextColor(getResources().getColor(R.color.tvColor));
				hideFragment(tr);
				setFragment(0);
			} else if (v == rl_nearby_car) {
				if (QuariZaApplication.getLoginUser() != null) {
					tv_localtrain.setTextColor(getResources().getColor(R.color.tvColor));
					tv_nearby_car.setTextColor(getResources().getColor(R.color.title_yellow));
					hideFragment(tr);
					setFragment(1);
				} else {
					// No hide, add or show is queued on this path, so the commit below changes
					// nothing and the tab colors stay as they were.
					toLogin();
				}
			}
			tr.commitAllowingStateLoss();
			tr = null;
		}
	};

	// 隐藏fragment
	private void hideFragment(FragmentTransaction tr) {
		if (findCarsFragment != null) {
			tr.hide(findCarsFragment);
		}
		if (nearCarFragment != null) {
			tr.hide(nearCarFragment);
		}
	}

	/**
	 * Index 0 selects the first tab and 1 the second; any other value leaves the transaction
	 * unchanged. It works through the static tr, so it must be called only while a transaction is
	 * open, between beginTransaction and commit.
	 */
	private void setFragment(int index) {
		switch (index) {
			case 0:
				if (findCarsFragment == null) {
					findCarsFragment = new CarFindCarsFragment();
					tr.add(R.id.content_findcar, findCarsFragment, "findCars");
				} else {
					tr.show(findCarsFragment);
				}
				break;
			case 1:
				if (nearCarFragment == null) {
					nearCarFragment = new NearCarFragment();
					tr.add(R.id.content_findcar, nearCarFragment, "nearCar");
				} else {
					tr.show(nearCarFragment);
				}
				break;
			default:
				break;
		}
	}

}
