/*
 * Holds a page of route entries and a has_more string. Each DiodeLine names the begin and end
 * province, city and port for one user. The data list starts empty, and setData replaces it.
 */
package com.quariza.provider.bean;

import java.util.ArrayList;
import java.util.List;

public class DiodeLineBean {

	List<DiodeLine> data = new ArrayList<DiodeLine>();
	public String has_more;

	public List<DiodeLine> getData() {
		return data;
	}

	public void setData(List<DiodeLine> data) {
		this.data = data;
	}

	public class DiodeLine {
		public String id;
		public String user_id;
		public String begin_province;
		public String begin_city;
		public String begin_port;
		public String end_province;
		public String end_city;
		public String end_port;
		public String add_time;
		public String update_time;
	}

}
