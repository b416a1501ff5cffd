/*
 * Generic ListView adapter that inflates the layout once per recycled row and hands the row, its
 * position and its item to a Call for binding. A set of row positions records which rows are
 * checked, separately from the data. setData replaces the list and notifies the view, but leaves
 * the checked set as it is, so checked positions can then point at different items. Changes to
 * checked state do not notify, so callers must refresh the list themselves to redraw.
 */
package com.fendevel.diary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 针对ListView的Adapter类
 * @param <T> Item对应的JavaBean
 */
public class ListAdapter<T> extends BaseAdapter {

	private List<T> mData;
	private Context mContext;
	private int mLayoutResID;
	private Call<T> mCall;
	/**
	 * Stores row indexes, not items, so a check stays with its position and does not move with
	 * reordered data.
	 */
	private Set<Integer> checkedPositions = new HashSet<Integer>();

	public ListAdapter(Context context, List<T> data, int layout, Call<T> call) {
		mContext = context;
		mLayoutResID = layout;
		mCall = call;
		setData(data);
	}
	
	/**
	 * 设置item check状态
	 * @param pos
	 * @param checked
	 */
	public void checked(int pos, boolean checked){
		if(checked) {
			checkedPositions.add(pos);
		}else {
			// The int boxes to an Integer because Set.remove takes an Object, so this removes the
			// value rather than an index.
			checkedPositions.remove(pos);
		}
	}
	
	/**
	 * 全选 全不选
	 * @param checked
	 */
	public void checkedAll(boolean checked){
		if(checked){
			// Adds every current index, so 5 rows give {0,1,2,3,4}; rows added later start
			// unchecked.
			for(int i = 0; i<getCount(); i++){
				checkedPositions.add(i);
			}
		}else {
			checkedPositions.clear();
		}
	}
	
	/**
	 * @return 获取选中的数据集合
	 */
	public Set<Integer> getCheckedPositions() {
		// Returns the live set, so changes made by callers alter the adapter's state.
		return checkedPositions;
	}

	/**
	 * @return 获取选中的Item的数量
	 */
	public int getCheckedSize() {
		return checkedPositions.size();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}
	
	public List<T> getmData() {
		return mData;
	}

	@Override
	public T getItem(int pos) {
		return mData == null ? null : mData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// With no data the recycled view is returned as given, which may be null.
		if (mData == null || mData.size() == 0)
			return convertView;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.class.cast(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// attachToRoot is false, so the parent's layout params apply while the ListView adds
			// the row itself.
			convertView = inflater.inflate(mLayoutResID, parent, false);
		}
		mCall.callView(convertView, pos, mData.get(pos));

		return convertView;
	}

	/**
	 * 获取item check状态
	 * @param pos
	 * @return 是否被选中
	 */
	public boolean isChecked(int pos) {
		return checkedPositions.contains(pos);
	}

	/**
	 * 替换数据，并通知数据更新
	 * @param data
	 */
	public void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * 此类与ListAdapter搭配使用，用于在getView()方法里处理ViewHolder的实例化、赋值等操作
	 * @param <T> Item对应的JavaBean
	 */
	public interface Call<T> {
		/**
		 * 传入初始化好的ConvertView进行处理操作
		 * @param contentView
		 * @param pos
		 * @param t
		 */
		void callView(View contentView, int pos, T t);
	}
	
	public interface OnGetViewListener{
		public void onGetView(int pos, int childIndex, View view);
	}

}
