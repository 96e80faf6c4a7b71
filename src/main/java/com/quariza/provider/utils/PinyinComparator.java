/*
 * Orders city beans by city_pinyin: "@" first, "#" after every other value, and the rest by
 * String.compareTo.
 */
package com.quariza.provider.utils;

import com.quariza.provider.bean.BarCityBean;

import java.util.Comparator;

/**
 * 自定义拼音比较器，用于sort（）排序，"@"排最前，"#"其次
 */
public class PinyinComparator implements Comparator<BarCityBean> {

	@Override
	public int compare(BarCityBean old, BarCityBean young) {
		// Checked first, so two "@" or two "#" compare as 0.
		if (old.city_pinyin.equals(young.city_pinyin)) {
			return 0;
		}
		if (old.city_pinyin.equals("@") || young.city_pinyin.equals("#")) {
			return -1;
		} else if (old.city_pinyin.equals("#") || young.city_pinyin.equals("@")) {
			return 1;
		}

		return old.city_pinyin.compareTo(young.city_pinyin);
		}


}
