package com.quariza.provider.abaseShelf.timewheel;

/**
 * 转轮适配器接口
 */
public interface WheelAdapter<T> {

	/**
	 * 返回项目的数目
	 * 
	 * @return count number
	 */
	int getItemsCount();

	/**
	 * 返回给定项
	 * 
	 * @param index
	 *            the item index
	 * @return the item
	 */
	T getItem(int index);

	/**
	 * 返回给定项的索引
	 * 
	 * @param o
	 *            the item
	 * @return index
	 */
	int indexOf(T o);
}
