/*
 * Generic list adapter that keeps its items in one ArrayList and splits row building into newView,
 * which creates a row, and bindView, which fills it. Every mutator changes the list and then calls
 * notifyDataSetChanged so the attached list redraws. getView creates a row only when no recycled
 * one is given, and binds data every time.
 */
package com.quariza.provider.abaseShelf.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends  BaseAdapter
{

	private List<T> mDataSource;
	protected Context mContext;
	protected LayoutInflater mInflater;
	
	public BaseListAdapter(Context context)
	{
		super();
		this.mContext=context;
		mInflater=LayoutInflater.from(mContext);
		// Created here and never reassigned, so the null checks below never see null.
		mDataSource=new ArrayList<T>();
	}
	
	public void addData(T data)
	{
		mDataSource.add(data);
		notifyDataSetChanged();
	}
	
	public void addData(int position,T data)
	{
		// position must be between 0 and the current size, or ArrayList throws
		// IndexOutOfBoundsException.
		mDataSource.add(position,data);
		notifyDataSetChanged();
	}	
	
	public void addList(List<T> data)
	{
		mDataSource.addAll(data);
		notifyDataSetChanged();
	}
	
	public void resetList(List<T> data)
	{
		// Clears first and lets addList notify, so a reset triggers one redraw; a null list makes
		// addAll throw after the clear.
		mDataSource.clear();
		addList(data);
	}
	
	public void emptyList()
	{
		mDataSource.clear();
		notifyDataSetChanged();
	}
	
	public void removeDetail(T detail)
	{
		// indexOf uses equals and removes only the first match; when nothing matches, the list is
		// unchanged but observers are still notified.
		int index = mDataSource.indexOf(detail);
		if(index>=0)
		{
			mDataSource.remove(index);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDataSource==null?0:mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the size returns null; a negative one reaches get and throws.
		return mDataSource!=null&&mDataSource.size()>position?mDataSource.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(mDataSource==null||position>=mDataSource.size())
		{
			// For example, position 5 with 3 items gives a message ending in position = 5 but the
			// size is 3.
			throw new IndexOutOfBoundsException("the position must be small then the size"
					+ " but now position = "
					+ position+" but the"
					+" size is "
					+(mDataSource==null?0:mDataSource.size()));
		}
		
		T data=mDataSource.get(position);
		View v=null;
		if(convertView==null)
		{
			v=newView(mInflater, data, position);
		}
		else 
		{
			// A recycled row is reused as-is, so bindView must reset every field it sets, or data
			// from the earlier item shows through.
			v=convertView;
		}
		
		
		bindView(v, data,position);
		return v;
	}
	
	protected abstract View newView(LayoutInflater inflater,T data, int position);
	
	protected abstract void bindView(View v, T data, int position);

	/**
	 * Returns the live list; changes made through it need notifyDataSetChanged from the caller.
	 */
	public List<T> getDataSource()
	{
		return mDataSource;
	}
	
}
