/*
 * Lists the .txt exports in the app's export folder on the SD card, newest first, and opens a
 * tapped file in FileActivity. The top bar's right button switches to delete mode. This mode swaps
 * in a select-all checkbox, shows a checkbox on each row and shows the delete/cancel bar. The
 * adapter keeps the checked state by list position. That state is shared by the title count, the
 * select-all box and the deletion, so every reload of the list clears it.
 */
package com.fendevel.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.utils.SdCardUtils;
import com.fendevel.diary.view.MyCheckBox;
import com.fendevel.diary.view.TopBar;
import com.fendevel.diary.view.adapter.ListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ExportDiaryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String FILE_TYPE = ".txt";
	private Button deleteBtn, cancelBtn;
	private LinearLayout deleteLL;
	private ListView listView;
	private ListAdapter<File> fileAdapter;
	private List<File> listAdapterData = new ArrayList<File>();
	private MyCheckBox deleteCB;
	private TopBar topBar;
	private TextView exportPathTv;
	private String filePath;
	private ItemCbOnCheckedChangeListener itemCbOnCheckedChangeListener;

	/**
	 * Acts only on header changes that isByUser reports as user-made. It checks or unchecks every
	 * row and redraws them.
	 */
	class DeleteCbOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			MyCheckBox cb = (MyCheckBox) buttonView;
			if (cb.isByUser()) {
				fileAdapter.checkedAll(isChecked);
				fileAdapter.notifyDataSetChanged();
				refreshTitle();
			}
		}

	}

	/**
	 * Row changes update the adapter only when isByUser is true. The title refresh runs for every
	 * change, including the setChecked calls made while rows are bound.
	 */
	class ItemCbOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			MyCheckBox cb = (MyCheckBox) buttonView;
			// The tag is the row position set in callView. Unchecking any row clears the header,
			// and checking the last unchecked row sets it. For example, with 3 files and 3
			// checked, the header turns on.
			if (cb.isByUser()) {
				int pos = (Integer) cb.getTag();
				fileAdapter.checked(pos, isChecked);
				if (!isChecked) {
					deleteCB.setChecked(false);
				}
				if (listAdapterData.size() == fileAdapter.getCheckedSize()) {
					deleteCB.setChecked(true);
				}
			}
			refreshTitle();
		}

	}

	/**
	 * The message is formatted from the action name, the checked count and the screen label. After
	 * deleting, the list is reloaded, which clears the checks, and delete mode is left.
	 */
	private void deleteSeleted() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Object[] args = { getString(R.string.delete),
				fileAdapter.getCheckedSize(),
				getString(R.string.export_diary) };
		builder.setMessage(getString(R.string.is_do_selected, args))
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								for (File file : getCheckedFiles()) {
									file.delete();
								}
								refreshListData();
								showDelete(false);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Maps the adapter's checked positions onto listAdapterData. This only holds while the
	 * positions refer to the current list contents.
	 */
	private List<File> getCheckedFiles() {
		List<File> list = new ArrayList<File>();
		for (int pos : fileAdapter.getCheckedPositions()) {
			list.add(listAdapterData.get(pos));
		}
		return list;
	}

	class FileCall implements ListAdapter.Call<File> {

		/**
		 * The listener is attached before setChecked, so setting the box here also fires
		 * ItemCbOnCheckedChangeListener. Outside delete mode the box is cleared and the row's
		 * image is shown instead.
		 */
		@Override
		public void callView(View view, int position, File t) {
			((TextView) view.findViewById(R.id.textView1)).setText(t.getName());
			((TextView) view.findViewById(R.id.textView2))
					.setText(DateUtils.formatDate(t.lastModified(),
							getString(R.string.file_time_pattern)));
			MyCheckBox cb = ((MyCheckBox) view.findViewById(R.id.checkBox1));
			cb.setTag(position);
			cb.setOnCheckedChangeListener(itemCbOnCheckedChangeListener);
			if (deleteCB.getVisibility() == View.VISIBLE) {
				view.findViewById(R.id.imageView3).setVisibility(View.GONE);
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(fileAdapter.isChecked(position));
			} else {
				view.findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
				cb.setVisibility(View.GONE);
				cb.setChecked(false);
			}
		}
	}

	static class MyFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			// The test is a case-sensitive suffix check on the name only.
			return pathname.getName().endsWith(FILE_TYPE);
		}

	}

	// Newest files first
	static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File file0, File file1) {
			// A positive difference means file0 is newer and sorts first. For example, times 2000
			// and 1000 give a diff of 1000, which returns -1.
			long diff = file0.lastModified() - file1.lastModified();
			if (diff > 0)
				return -1;
			else if (diff == 0)
				return 0;

			return 1;
		}
	}

	/**
	 * The checks are cleared before the list changes because checked positions would otherwise
	 * point at different files.
	 */
	private void refreshListData() {
		listAdapterData.clear();
		fileAdapter.checkedAll(false);
		deleteCB.setChecked(false);
		refreshTitle();
		// A null filePath, left behind when path lookup fails in initData, or a folder that cannot
		// be listed both give an empty list.
		File fa[] = filePath == null ? null : new File(filePath).listFiles(new MyFileFilter());
		if (fa != null) {
			Arrays.sort(fa, new CompratorByLastModified());

			for (int i = 0; i < fa.length; i++) {
				listAdapterData.add(fa[i]);
			}
		}
		fileAdapter.notifyDataSetChanged();

	}

	/**
	 * An exception from the SD card lookup leaves filePath null. The path label and list then show
	 * nothing, but the screen still opens.
	 */
	private void initData() {
		try {
			filePath = SdCardUtils.getSdCardFilePath(getPackageName()
					+ getString(R.string.export_diary_path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		exportPathTv.setText(filePath);
		showDelete(false);
		refreshListData();
	}

	private void refreshTitle() {
		String title = getString(R.string.export_diary);
		// The delete button is enabled only in delete mode with at least one row checked. For
		// example, 2 checked rows give the selected_items title with 2 and an enabled button.
		deleteBtn.setEnabled(false);
		if (deleteCB.getVisibility() == View.VISIBLE) {
			int count = fileAdapter.getCheckedSize();
			title = getString(R.string.selected_items, count);
			if (count > 0) {
				deleteBtn.setEnabled(true);
			}
		}
		topBar.getTitleTv().setText(title);
	}

	private void showDelete(boolean b) {
		// The right area is emptied first because each branch adds a view that is not otherwise
		// detached. Android refuses to add a view that already has a parent.
		topBar.getRightLL().removeAllViews();
		if (b) {
			deleteCB.setVisibility(View.VISIBLE);
			deleteLL.setVisibility(View.VISIBLE);
			topBar.getRightLL().addView(deleteCB);
		} else {
			topBar.getRightLL().addView(topBar.getRightBt());
			deleteLL.setVisibility(View.GONE);
			deleteCB.setVisibility(View.GONE);
		}
		fileAdapter.notifyDataSetChanged();
		refreshTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			deleteSeleted();
			break;
		case R.id.cancel_btn:
			showDelete(false);
			break;
		case R.id.bt_right:
			showDelete(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_diary);
		topBar = (TopBar) findViewById(R.id.topBar1);
		exportPathTv = (TextView) findViewById(R.id.export_path_tv);
		listView = (ListView) findViewById(R.id.listView1);
		// The header checkbox is inflated without a parent so that showDelete can place it in the
		// top bar.
		deleteCB = (MyCheckBox) ContextUtils.inflateView(this,
				R.layout.default_checkbox, null);
		fileAdapter = new ListAdapter<File>(this, listAdapterData,
				R.layout.file_list_item, new FileCall());
		itemCbOnCheckedChangeListener = new ItemCbOnCheckedChangeListener();
		deleteLL = (LinearLayout) findViewById(R.id.delete_ll);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		topBar.getRightBt().setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(this);

		deleteCB.setOnCheckedChangeListener(new DeleteCbOnCheckedChangeListener());
		deleteCB.setVisibility(View.GONE);
		// initData runs last because showDelete and refreshListData need the adapter, the header
		// box and the top bar to exist.
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row opens its file only outside delete mode. The row's name is
		// appended straight onto filePath with no separator added.
		if (View.GONE == deleteCB.getVisibility()) {
			FileActivity.callMe(this, filePath
					+ ((TextView) view.findViewById(R.id.textView1)).getText());

		}
	}

}
