/*
 * Shows the logged-in user's diary entries in an expandable list grouped by formatted date,
 * filters them by a search key, and lets the user select entries in bulk to delete or export.
 * onResume loads all of the user's notebooks into noteBooksAll. refreshListData then filters them
 * into noteBooks and rebuilds the index-aligned lists headData, groupData and childData, which the
 * adapter and the header, group and child callbacks read by group index. showSelect toggles
 * selection mode, and selectType decides whether DoSelectAsyncTask deletes or exports; the adapter
 * holds checked state, keyed by note id. Tapping an entry hands the filtered ids to DiaryActivity.
 */
package com.fendevel.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.common.ProDialogAsyncTask;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.view.EEditText;
import com.fendevel.diary.view.MyCheckBox;
import com.fendevel.diary.view.QExpandableListView;
import com.fendevel.diary.view.SearchBar;
import com.fendevel.diary.view.TopBar;
import com.fendevel.diary.view.adapter.QExpandableListAdapter;
import com.welrera.ad.activity.AdListActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
	private QExpandableListView qExpandableListView;
	private SearchBar searchBar;
	private Button btWriteDiary, btMore, cancelBtn, deleteBtn;
	private String searchKey;
	private QExpandableListAdapter<NoteBook> qExpandableListAdapter;
	private ItemCbOnCheckedChangeListener itemCbOnCheckedChangeListener;
	private QExpandableListAdapter.HeaderCall headerCall;
	private LinearLayout deleteLL, writeLL;
	private MyCheckBox deleteCB;
	private TopBar topBar;
	private Button mDeleteBtn;
	/**
	 * Set by the button that opens selection mode (home_delete gives DELETE, bt_more gives
	 * EXPORT); it picks the action button label, the confirm dialog wording and the branch
	 * DoSelectAsyncTask runs.
	 */
	private enum SelectType {DELETE, EXPORT};
	private SelectType selectType = SelectType.DELETE;
	/**
	 * groupData, childData and headData stay index-aligned: group i has title groupData[i], first
	 * note headData[i] and entries childData[i]. The adapter receives these same list objects, so
	 * refreshListData clears and refills them rather than replacing them.
	 */
	private List<ArrayList<NoteBook>> childData = new ArrayList<ArrayList<NoteBook>>();
	private List<String> groupData = new ArrayList<String>();
	private List<NoteBook> headData = new ArrayList<NoteBook>();
	/**
	 * noteBooksAll holds every notebook of the logged-in user as loaded in onResume or after a
	 * delete; noteBooks is the subset matching searchKey, used by the list, the selection lookup
	 * and the child-click id array.
	 */
	private List<NoteBook> noteBooksAll, noteBooks;

	/**
	 * Confirms before the bulk action; the message fills in the action word, the adapter's checked
	 * count and the word for diary. Only the positive button starts DoSelectAsyncTask; cancel just
	 * dismisses, leaving selection mode and the checks as they are.
	 */
	private void deleteSeleted() {
		int resId = R.string.delete;
		if (selectType == SelectType.EXPORT) {
			resId = R.string.export;
		}
		final String methodStr = getString(resId);

		AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
		deleteBuilder.setMessage(getString(R.string.is_do_selected, methodStr, qExpandableListAdapter.getCheckedSize(), getString(R.string.diary))).setPositiveButton(methodStr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DoSelectAsyncTask(HomeActivity.this).execute();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Maps the adapter's checked note ids back to NoteBook objects by a linear search of
	 * noteBooks, so the result follows the order of getCheckedPositions and ids absent from the
	 * filtered list are skipped.
	 */
	private ArrayList<NoteBook> getCheckedNoteBooks() {
		ArrayList<NoteBook> ret = new ArrayList<NoteBook>();
		for (String noteid : qExpandableListAdapter.getCheckedPositions()) {
			for (NoteBook notebook : noteBooks) {
				if (notebook.getId().equals(noteid)) {
					ret.add(notebook);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Starts outside selection mode; the list itself is filled later by onResume.
	 */
	private void initData() {
		showSelect(false);
	}

	/**
	 * Rebuilds the grouping from scratch, walking the filtered notes in order and opening a new
	 * group whenever a note's formatted date differs from the previous note's. Only adjacent notes
	 * with equal dates share a group.
	 */
	private void refreshListData() {
		headData.clear();
        groupData.clear();
        childData.clear();
        // Clearing checks here means every search or reload ends with nothing selected, so
        // refreshTitle shows a zero count and disables the action button.
        qExpandableListAdapter.checkedAll(false);
        deleteCB.setChecked(false);
        refreshTitle();
        
        ArrayList<NoteBook> subList = new ArrayList<NoteBook>();
        String head = null;
      
        if (TextUtils.isEmpty(searchKey)) {
	        noteBooks = noteBooksAll;
	        if (noteBooks != null && noteBooks.size() > 0) {
	        	subList = null;
        	    head = null;
	        }
        }
        
        // noteBooks always ends as the manager's filter of noteBooksAll by searchKey, including
        // when the key is empty.
        noteBooks = getNoteBookManager().findNoteBooksLikeKey(noteBooksAll, searchKey);
        for (int i = 0; i < noteBooks.size(); i++) {
        	NoteBook nt = noteBooks.get(i);
        	// The pattern is read for each note; an empty user setting falls back to
        	// head_group_month_pattern, and the formatted string is both the group key and its
        	// title.
        	String pattern = getLoginUser().getListGroupPattern();
        	if (TextUtils.isEmpty(pattern)) {
        		pattern = getString(R.string.head_group_month_pattern);
        	}
        	String date = DateUtils.formatDate(nt.getNoteTime(), pattern);
        	
        	// Example: notes whose dates format to A, A, B give group 0 with headData[0] as the
        	// first note and two children, then group 1 with one child, so childData sizes are 2
        	// and 1.
        	if (head == null || !head.equals(date)) {
        		head = date;
        		headData.add(nt);
                groupData.add(date);
                subList = new ArrayList<NoteBook>();
                childData.add(subList);
        	}
    		// subList always refers to the group just opened, because head starts null and the
    		// first note therefore opens a group.
    		subList.add(nt);
        }
        // 默认第一项展开
        qExpandableListView.expandGroup(0);
        qExpandableListAdapter.setGroupClickStatus(0, 1);
        qExpandableListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the default title outside selection mode and a selected-count title inside it,
	 * detecting the mode by the select-all box being visible. The action button is disabled first
	 * and re-enabled only when at least one entry is checked, so an empty selection cannot be
	 * confirmed.
	 */
	private void refreshTitle() {
		String titleStr = getString(R.string.book_default_title);
		deleteBtn.setEnabled(false);
		if (deleteCB.getVisibility() == View.VISIBLE) {
			int selectNum = qExpandableListAdapter.getCheckedSize();
			titleStr = getString(R.string.selected_items, selectNum);
			if (selectNum > 0) {
				deleteBtn.setEnabled(true);
			}
		}
		topBar.getTitleTv().setText(titleStr);
	}
	
	/**
	 * Swaps the bottom write and action bars and hides or shows the top bar buttons and select-all
	 * box. Both branches clear all checks, and selectType must be set before calling with true so
	 * the action button gets the right label.
	 */
	private void showSelect(boolean show) {
		if (show) {
			topBar.getLeftLL().setVisibility(View.INVISIBLE);
			topBar.getRightBt().setVisibility(View.INVISIBLE);
			deleteCB.setVisibility(View.VISIBLE);
			deleteCB.setChecked(false);
			qExpandableListAdapter.notifyDataSetChanged();
			deleteLL.setVisibility(View.VISIBLE);
			writeLL.setVisibility(View.INVISIBLE);
			qExpandableListAdapter.checkedAll(false);
			if (selectType != SelectType.EXPORT) {
				deleteBtn.setText(R.string.delete);
			} else {
				deleteBtn.setText(R.string.export);
			}
			
		} else {
			// INVISIBLE keeps the checkbox's space in the top bar; MyChildCall and refreshTitle
			// test for VISIBLE to detect selection mode.
			deleteCB.setVisibility(View.INVISIBLE);
			deleteLL.setVisibility(View.GONE);
			writeLL.setVisibility(View.VISIBLE);
			topBar.getLeftLL().setVisibility(View.VISIBLE);
			topBar.getRightBt().setVisibility(View.VISIBLE);
			qExpandableListAdapter.checkedAll(false);

		}
		// Rebinds rows so MyChildCall shows or hides item checkboxes for the new mode.
		qExpandableListAdapter.notifyDataSetChanged();
		refreshTitle();
	}

	@Override
	public void finish() {
		// Anything calling finish on this screen goes through exit() instead of the superclass
		// finish.
		exit();
	}
	
	/**
	 * Runs the confirmed bulk action off the UI thread behind a progress dialog that cannot be
	 * cancelled, then rebuilds the list, leaves selection mode and toasts success or failure.
	 */
	class DoSelectAsyncTask extends ProDialogAsyncTask<Void, Void> {
		// Set when a diary could not be exported or deleted, so the toast reports a failure.
		private boolean failed;

		public DoSelectAsyncTask(Context context) {
			super(context);
			getProgressDialog().setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// size is the percentage denominator: with 4 selected the messages read 25%, 50%, 75%,
			// 100%. With nothing selected neither loop runs, so no division happens.
			ArrayList<NoteBook> selectedNodebooks = getCheckedNoteBooks();
			int size = selectedNodebooks.size();
			if (selectType == SelectType.EXPORT) {
				for (int i = 0; i < selectedNodebooks.size(); i++) {
					try {
						// Each note is reloaded by id before export; an exception on one note sets
						// failed, and the loop continues with the next without publishing its
						// progress.
						NoteBook nb = getNoteBookManager().findNoteBookById(selectedNodebooks.get(i).getId());
						nb.exportTextFile(getContext());
	
						String exportStr = getString(R.string.export) + ((i+1) * 100 / size) + "%";
						String doMethodStr = getString(R.string.do_method_progress, exportStr);
						publishProgress(doMethodStr);
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				}
				return null;
			}
			// Each iteration publishes the next percentage, then passes the full current checked
			// list to deleteNoteBooks and reloads noteBooksAll from the database.
			for (int i = 0; i < selectedNodebooks.size(); i++) {
				String deleteStr = getString(R.string.delete) + ((i+1) * 100 / size) + "%";
				String doMethodStr = getString(R.string.do_method, deleteStr);
				publishProgress(doMethodStr);
				
				try {
					getNoteBookManager().deleteNoteBooks(getCheckedNoteBooks(), true);

			        noteBooksAll = getNoteBookManager().findAllNoteBooks(getLoginUser().getId());
				} catch (SQLException e) {
					e.printStackTrace();
					failed = true;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
	        // refreshListData regroups from the reloaded noteBooksAll and clears all checks;
	        // showSelect(false) returns the bars to browse mode.
	        refreshListData();
	        showSelect(false);
	        if (selectType == SelectType.EXPORT) {
				MyToast.showToast(HomeActivity.this, getString(failed ? R.string.handle_fail : R.string.handle_success, getString(R.string.export)));
			} else {
				MyToast.showToast(HomeActivity.this, getString(failed ? R.string.handle_fail : R.string.handle_success, getString(R.string.delete)));
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Acts only on user changes, so the programmatic setChecked calls from the item listener and
	 * refreshListData do not check or uncheck every entry.
	 */
	class DeleteCbOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MyCheckBox cb = MyCheckBox.class.cast(buttonView);
			if (cb.isByUser()) {
				qExpandableListAdapter.checkedAll(isChecked);
				qExpandableListAdapter.notifyDataSetChanged();
				refreshTitle();
			}
		}
	}
	
	/**
	 * Updates the adapter's checked set for the note id held in the checkbox tag, then keeps
	 * select-all consistent: unchecking any item clears it, and checking sets it once the checked
	 * count equals the filtered list size.
	 */
	class ItemCbOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MyCheckBox cb = (MyCheckBox) buttonView;
			if (cb.isByUser()) {
				qExpandableListAdapter.checked((String) cb.getTag(), isChecked);
				if (!isChecked) {
					deleteCB.setChecked(false);
				} else if (noteBooks.size() == qExpandableListAdapter.getCheckedSize()) {
					deleteCB.setChecked(true);
				}
			}
			// Runs for programmatic changes too, such as when rows are rebound.
			refreshTitle();
		}
	}
	
	/**
	 * Binds one entry row from the note reloaded by id; mood and weather icons appear only when
	 * the user's settings enable them, and an empty title shows the untitled string. The id goes
	 * into the title tag, read by onChildClick, and the checkbox tag, read by the item listener.
	 */
	public class MyChildCall implements QExpandableListAdapter.ChildCall<NoteBook> {
		@Override
		public void callView(View convertView, int groupPosition, int childPosition, int index, NoteBook nb) {
			if (nb != null) {
				try {
				    nb = getNoteBookManager().findNoteBookById(nb.getId());
				    ImageView moodIv = (ImageView) convertView.findViewById(R.id.mood_iv);
				    TextView titleTv = ((TextView) convertView.findViewById(R.id.tv_title));
				    if (getLoginUser().isDiaryMood()) {
					    moodIv.setImageResource(getMoodIdByName(nb.getMood()));
					    moodIv.setVisibility(View.VISIBLE);
				    } else {
				    	moodIv.setVisibility(View.GONE);
				    }

				    if (!TextUtils.isEmpty(nb.getTitle()))  {

						titleTv.setText(EEditText.formatTextToSpan(getEmojiManager(), new SpannableString(nb.getTitle()), EEditText.getTextSpan(0, nb.getTitle()), (int) titleTv.getTextSize(), (int) titleTv.getTextSize()));
				    } else {
				    	titleTv.setText(R.string.untitled);
				    }
				    titleTv.setTag(nb.getId());
					((TextView) convertView.findViewById(R.id.date_tv)).setText(DateUtils.formatDate(nb.getNoteTime(), getString(R.string.child_time_pattern)));

				    ImageView weatherIv = (ImageView) convertView.findViewById(R.id.weather_iv);
				    if (getLoginUser().isDiaryWeather()) {
					    weatherIv.setImageResource(getWeatherIdByName(nb.getWeather()));
					    weatherIv.setVisibility(View.VISIBLE);
				    } else {
				    	weatherIv.setVisibility(View.GONE);
				    }
					MyCheckBox cb = (MyCheckBox) convertView.findViewById(R.id.delete_cb);
					String tag = nb.getId();
					cb.setTag(tag);
					cb.setOnCheckedChangeListener(itemCbOnCheckedChangeListener);
					// In selection mode the checkbox mirrors the adapter's state for this id;
					// otherwise it is hidden and unchecked, so a recycled row shows no stale
					// check.
					if (deleteCB.getVisibility() == View.VISIBLE) {
						convertView.findViewById(R.id.arrows_iv).setVisibility(View.GONE);
						cb.setVisibility(View.VISIBLE);
						cb.setChecked(qExpandableListAdapter.isChecked(tag));
				    } else {
				    	convertView.findViewById(R.id.arrows_iv).setVisibility(View.VISIBLE);
				    	cb.setVisibility(View.GONE);
				    	cb.setChecked(false);
				    }
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Only the night theme name switches to the _n backgrounds; a missing user, lookup error or
     * any other theme name keeps the default ones. The count uses childData at the same index, so
     * it depends on childData staying aligned with groupData.
     */
    private class MyGroupCall implements QExpandableListAdapter.GroupCall {

		@Override
		public void callView(View root, int index, boolean expanded, Object obj) {
			ImageView tvTag = (ImageView) root.findViewById(R.id.grouptag_tv);
			boolean isDefaultTheme = true;
			User user = null;
			try {
				user = findUser();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (user != null) {
				String appthemeName = user.getAppThemeName();
				if (getResources().getString(R.string.theme_default).equals(appthemeName)) {
					isDefaultTheme = true;
				}
				if (getResources().getString(R.string.theme_night).equals(appthemeName)) {
					isDefaultTheme = false;
				}
			}
			if (expanded) {
				tvTag.setBackgroundResource(R.drawable.home_group_open);
				if (isDefaultTheme) {
					root.setBackgroundResource(R.drawable.home_group_bg_open);
				} else {
					root.setBackgroundResource(R.drawable.home_group_bg_open_n);
				}
			} else {
				tvTag.setBackgroundResource(R.drawable.home_group_close);
				if (isDefaultTheme) {
					root.setBackgroundResource(R.drawable.home_group_bg);
				} else {
					root.setBackgroundResource(R.drawable.home_group_bg_n);
				}
			}
			
			((TextView) root.findViewById(R.id.tv_title)).setText((String) obj);
			
			((TextView) root.findViewById(R.id.count_tv)).setText(childData.get(index).size() + "");
		}
    }

	/**
	 * Wires views and listeners and builds the adapter over groupData and childData; the list
	 * stays empty until onResume loads notes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		topBar = (TopBar) findViewById(R.id.topBar1);
		deleteCB = (MyCheckBox) topBar.findViewById(R.id.home_checkBox);
		deleteCB.setVisibility(View.GONE);
		searchBar = (SearchBar) findViewById(R.id.searchBar1);
		btWriteDiary = (Button) findViewById(R.id.bt_write_diary);
		btMore = (Button) findViewById(R.id.bt_more);
		
		qExpandableListView = (QExpandableListView) findViewById(R.id.listView1);
		writeLL = (LinearLayout) findViewById(R.id.write_ll);
		deleteLL = (LinearLayout) findViewById(R.id.delete_ll);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		qExpandableListView.setHeaderView(ContextUtils.inflateView(this, R.layout.notebook_group_item, null));
		searchBar.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKey = ((EditText) searchBar.findViewById(R.id.et_input)).getText().toString();
				refreshListData();
			}
		});
		mDeleteBtn = (Button) findViewById(R.id.home_delete);
		mDeleteBtn.setOnClickListener(this);
		topBar.getLeftBt().setOnClickListener(this);
		topBar.getRightBt().setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		qExpandableListView.setOnChildClickListener(this);
		btWriteDiary.setOnClickListener(this);
		btMore.setOnClickListener(this);
		deleteCB.setOnCheckedChangeListener(new DeleteCbOnCheckedChangeListener());
		deleteCB.setVisibility(View.GONE);
		itemCbOnCheckedChangeListener = new ItemCbOnCheckedChangeListener();
        // Draws the header for the group at groupPosition, recomputing its date from headData with
        // the same pattern fallback as refreshListData, so it matches the group titles.
        headerCall = new QExpandableListAdapter.HeaderCall() {
			
			@Override
			public void callView(View root, int groupPosition, int childPosition) {
				((ImageView) root.findViewById(R.id.grouptag_tv)).setBackgroundResource(R.drawable.home_group_open);
				
		         NoteBook nb = headData.get(groupPosition);
		         
	         	 String pattern = getLoginUser().getListGroupPattern();
	         	 if (TextUtils.isEmpty(pattern)) {
	         		pattern = getString(R.string.head_group_month_pattern);
	         	 }
	         	 String date = DateUtils.formatDate(nb.getNoteTime(), pattern);
	             ((TextView) root.findViewById(R.id.tv_title)).setText(date);
	             
	             ((TextView) root.findViewById(R.id.count_tv)).setText(Integer.toString(childData.get(groupPosition).size()));
			}
		};
		
		qExpandableListAdapter = new QExpandableListAdapter<NoteBook>(this, qExpandableListView, 
				headerCall, groupData, R.layout.notebook_group_item, new MyGroupCall(), 
				childData, R.layout.notebook_list_item, 
				new MyChildCall());
		qExpandableListView.setAdapter(qExpandableListAdapter);
		searchKey = "";
		
		
		initData();
	}

	/**
	 * When the intent carries the restart value under KEY_GOTO_STRING, the screen exits and opens
	 * StartActivity; any other intent goes straight to the superclass.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		String str = intent.getStringExtra(KEY_GOTO_STRING);
		if (VALUE_GOTO_RESTART.equals(str)) {
			exit();
			startActivity(StartActivity.class);
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * Reloads every note on each resume so entries written elsewhere appear; with no user logged
	 * in, the stored user is looked up and logged in first. A database error leaves the list as it
	 * was.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		long d = System.currentTimeMillis();
		
		try {
			User user = getLoginUser();
			if (user == null) {
				user = findUser();
				login(user);
			}
	        noteBooksAll = getNoteBookManager().findAllNoteBooks(user.getId());
	        // Elapsed milliseconds since d, logged after the load and again after the rebuild.
	        Log.e("time", "noteBooksAll " + (System.currentTimeMillis() - d) + " ms");
	        refreshListData();
	        Log.e("time", "refreshListData " + (System.currentTimeMillis() - d) + " ms");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_delete:
			selectType = SelectType.DELETE;
			showSelect(true);
			break;
		case R.id.bt_more:
			selectType = SelectType.EXPORT;
			showSelect(true);
			break;
		case R.id.delete_btn:
			deleteSeleted();
			break;
		case R.id.cancel_btn:
			showSelect(false);
			break;
		case R.id.bt_write_diary:
			startActivity(DiaryActivity.class);
			break;
		case R.id.bt_left:
			// Uses a plain Intent with FLAG_ACTIVITY_NEW_TASK, unlike the other targets, which use
			// the class-based startActivity helper.
			Intent intent = new Intent(this, AdListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.bt_right:
			startActivity(MoreActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the ids of the whole filtered list, in the order the groups show them, and the
	 * index of the tapped entry, found by matching the row's title tag; if none matches, index 0
	 * is sent.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		//保存当前数据
		String[] noteids = new String[noteBooks.size()];
		int currentItem = 0;
		for (int i = 0; i < noteids.length; i++) {
			noteids[i] = noteBooks.get(i).getId();
			String noteid = (String) v.findViewById(R.id.tv_title).getTag();
			if (noteid.equals(noteids[i])) {
				currentItem = i;
			}
		}
		
		//进入浏览模式
		DiaryActivity.callMe(this, noteids, currentItem);
		return false;
	}

}
