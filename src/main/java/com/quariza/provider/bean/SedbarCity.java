/*
 * Groups BarCityBean cities into 26 public lists named A through Z, one list per letter. A letter
 * whose list was never set stays null rather than empty, so callers check each field before
 * reading it. It is Serializable, and so are the BarCityBean items it holds.
 */
package com.quariza.provider.bean;

import java.io.Serializable;
import java.util.List;

public class SedbarCity implements Serializable{
	public List<BarCityBean> A;
	public List<BarCityBean> B;
	public List<BarCityBean> C;
	public List<BarCityBean> D;
	public List<BarCityBean> E;
	public List<BarCityBean> F;
	public List<BarCityBean> G;
	public List<BarCityBean> H;
	public List<BarCityBean> I;
	public List<BarCityBean> J;
	public List<BarCityBean> K;
	public List<BarCityBean> L;
	public List<BarCityBean> M;
	public List<BarCityBean> N;
	public List<BarCityBean> O;
	public List<BarCityBean> P;
	public List<BarCityBean> Q;
	public List<BarCityBean> R;
	public List<BarCityBean> S;
	public List<BarCityBean> T;
	public List<BarCityBean> U;
	public List<BarCityBean> V;
	public List<BarCityBean> W;
	public List<BarCityBean> X;
	public List<BarCityBean> Y;
	public List<BarCityBean> Z;
}
