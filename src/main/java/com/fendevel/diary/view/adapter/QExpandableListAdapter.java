/*
 * Adapter for QExpandableListView that shows groups of any type, each holding a list of NoteBook
 * children, plus a pinned header. Group and child rows are inflated once per recycled view, and
 * binding is passed to GroupCall and ChildCall; the header is bound through HeaderCall whenever
 * the list asks to configure it. Each child row gets a background chosen by its place in the group
 * and by the day or night theme of the current user, which is looked up through the hosting
 * BaseActivity. Checked state is kept as a set of NoteBook ids, and the list view stores per-group
 * click status here.
 */
package com.fendevel.diary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.fendevel.diary.R;
import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.view.QExpandableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 针对QExpandableListView的Adapter类
 */
public class QExpandableListAdapter<T> extends BaseExpandableListAdapter implements
		QExpandableListView.HeaderAdapter {
	/**
	 * Groups are untyped and reach GroupCall as plain Objects.
	 */
	private List<?> mGroupData;
	private Context mContext;
	private int mGroupLayout;
	private GroupCall mGroupCall;
	private int mChildLayout;
	private ChildCall<NoteBook> mChildCall;
	private QExpandableListView listView;
	private HeaderCall mHeaderCall;
	/**
	 * The list at index i holds the children of group i.
	 */
	private List<? extends ArrayList<NoteBook>> mChildData;
	/**
	 * Maps a group position to the status the list view saved; a group with no entry reads as 0.
	 */
	private Map<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Holds NoteBook ids rather than positions, so a check follows the item and not its row.
	 */
	private Set<String> checkedPositions = new HashSet<String>();

	public QExpandableListAdapter(Context context,
			QExpandableListView listView,HeaderCall headerCall,
			List<?> groupData, int groupLayout, GroupCall callG,
			List<? extends ArrayList<NoteBook>> childData, int childLayout,
			ChildCall<NoteBook> callC) {
		this.listView = listView;
		this.mHeaderCall = headerCall;
		this.mContext = context;
		this.mGroupData = groupData;
		this.mGroupLayout = groupLayout;
		this.mGroupCall = callG;
		this.mChildData = childData;
		this.mChildLayout = childLayout;
		this.mChildCall = callC;
	}
	
	/**
	 * 设置Child的check状态
	 * @param id item for database id
	 * @param checked
	 */
	public void checked(String id, boolean checked) {
		if (checked) {
			checkedPositions.add(id);
		} else {
			checkedPositions.remove(id);
		}
	}

	/**
	 * 全选  全不选
	 * @param checked
	 */
	public void checkedAll(boolean checked) {
		if (checked) {
			// Walks every child of every group; a repeated id is stored only once in the set.
			for (int i = 0; i < mChildData.size(); i++) {
				ArrayList<NoteBook> item = mChildData.get(i);
				for (int j = 0; j < item.size(); j++) {
					checkedPositions.add(item.get(j).getId());
				}
			}
		} else {
			checkedPositions.clear();
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// The header is bound only when a HeaderCall was given, and the alpha value is not passed
		// on.
		if (mHeaderCall != null)
			mHeaderCall.callView(header, groupPosition, childPosition);
	}
	
	/**
	 * @return 获取选中的数据集合
	 */
	public Set<String> getCheckedPositions() {
		return checkedPositions;
	}
	/**
	 * @return 获取选中的Child的数量
	 */
	public int getCheckedSize() {
		return checkedPositions.size();
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public T getChild(int pos, int childIndex) {
		// The cast is unchecked: the element is always a NoteBook, whatever T is.
		return (T) mChildData.get(pos).get(childIndex);
	}
	

	@Override
	public long getChildId(int pos, int childIndex) {
		// Ids are the child's index within its group, so children in different groups share ids;
		// hasStableIds reports this.
		return childIndex;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(int pos, int childIndex, boolean last,
			View contentView, ViewGroup parent) {
		// With no child data the recycled view is returned unchanged, possibly null.
		if (mChildData != null && mChildData.size() != 0) {
			if (contentView == null) {
				LayoutInflater inflater = LayoutInflater.class.cast(mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				contentView = inflater.inflate(mChildLayout, parent, false);
			}
			
			// Day is the default when no user is found or the theme name matches neither string.
			boolean isDayTheme = true;
			// Requires the adapter's context to be a BaseActivity; any other context throws
			// ClassCastException here.
			BaseActivity activity = (BaseActivity) mContext;
			User user = null;
			try {
				// Runs a user lookup each time a child row is bound; an SQLException is printed
				// and the day theme is kept.
				user = activity.findUser();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (user != null) {
				String appTheme = user.getAppThemeName();
				if (mContext.getResources().getString(R.string.theme_default).equals(appTheme))
					isDayTheme = true;
				if (mContext.getResources().getString(R.string.theme_night).equals(appTheme)) 
					isDayTheme = false;
			}
			
			// For a group of 3 children, index 2 gets the bottom background and indexes 0 and 1
			// get the middle one.
			if (childIndex == mChildData.get(pos).size() - 1) {
				if (isDayTheme)
					contentView.setBackgroundResource(R.drawable.home_group_bg_bottom);
				else
					contentView
							.setBackgroundResource(R.drawable.home_group_bg_bottom_n);
			} else {
				if (isDayTheme)
					contentView.setBackgroundResource(R.drawable.home_group_bg_midd);
				else
					contentView
							.setBackgroundResource(R.drawable.home_group_bg_midd_n);
			}
			
			// childIndex is passed as both the child index and the position argument.
			mChildCall.callView(contentView, pos, childIndex, childIndex, mChildData
					.get(pos).get(childIndex));
		}
		return contentView;
	}

	@Override
	public int getChildrenCount(int pos) {
		// Returns 0 when child data is null or empty, when pos is past the last list, or when that
		// group's list is null; for example, 2 lists and pos 2 give 0.
		return mChildData == null || mChildData.size() == 0 || pos > mChildData.size() - 1 || mChildData.get(pos) == null ? 0
						: mChildData.get(pos).size();
	}

	@Override
	public Object getGroup(int index) {
		return mGroupData.get(index);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	@Override
	public int getGroupCount() {
		return mGroupData == null ? 0 : mGroupData.size();
	}

	@Override
	public long getGroupId(int index) {
		return index;
	}

	@Override
	public View getGroupView(int index, boolean isExpand, View convertView,
			ViewGroup parent) {
		if (mGroupData == null || mGroupData.size() == 0)
			return convertView;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.class.cast(mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(mGroupLayout, parent, false);
		}
		mGroupCall.callView(convertView, index, isExpand, mGroupData.get(index));
		return convertView;
	}

	/**
	 * pinned Header 状态：2 被推上，0 隐藏，1 显示
	 */
	@Override
	public int getHeaderState(int pos, int childIndex) {
		// childIndex -1 stands for the group row itself. On a group's last child it returns 2, so
		// the next group pushes the header up; a collapsed group row gives 0; all other rows give
		// 1. A group with no children gives childCount - 1 = -1, so its own row returns 2.
		final int childCount = getChildrenCount(pos);
		if (childIndex == childCount - 1) {
			return 2;
		} else if (childIndex == -1 && !listView.isGroupExpanded(pos)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public boolean hasStableIds() {
		// Group ids and child ids are plain positions, so they are not stable.
		return false;
	}

	/**
	 * @return 是否选中
	 */
	public boolean isChecked(String id) {
		return checkedPositions.contains(id);
	}

	@Override
	public boolean isChildSelectable(int pos, int childIndex) {
		return true;
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Overwrites any earlier status for that group.
		groupStatusMap.put(groupPosition, status);
	}

	/**
	 * 此类与QExpandableListAdapter搭配使用，用于在getGroupView()方法里处理GroupViewHodler的实例化、赋值等操作
	 */
	public interface GroupCall {
		void callView(View contentView, int pos, boolean isExpand, Object t);
	}

	/**
	 *  此类与QExpandableListAdapter搭配使用，用于在getChildView()方法里处理ChildViewHodler的实例化、赋值等操作
	 * @param <T> Item对应的JavaBean
	 */
	public interface ChildCall<T> {
		/**
		 * 在ChildView中处理点击事件等
		 * @param contentView 
		 * @param pos GroupView position
		 * @param childIndex ChildView position
		 * @param position ChildView position
		 * @param t
		 */
		void callView(View contentView, int pos, int childIndex, int position,
				T t);
	}
	
	/**
	 *  此类与QExpandableListAdapter搭配使用，用于处理pinned Header的赋值操作
	 */
	public interface HeaderCall {
		void callView(View contentView, int pos, int index);
	}

}
