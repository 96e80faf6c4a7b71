/*
 * Wheel adapter backed by a List, which is kept by reference; an index outside the list yields
 * null.
 */
package com.quariza.provider.abaseShelf.timewheel;

import java.util.List;

/**
 * 列表转轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public T getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int indexOf(T o) {
		return items.indexOf(o);
	}
}
