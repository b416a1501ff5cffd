/*
 * Lists backup database files from a backup folder on external storage and lets the user either
 * restore one over the app database or import diaries from one, depending on the TYPE passed to
 * callMe. listAdapterData is shared by the list and fileAdapter, and refreshListData rebuilds it
 * from disk, newest first. The visibility of the select-all box deleteCB acts as the mode flag:
 * when it is visible, rows show checkboxes, the title counts checked rows and row taps do nothing.
 * showDelete switches modes, and onCreate must create every view and the adapter before initData
 * loads the list.
 */
package com.fendevel.diary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.common.DatabaseHelper;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.utils.SdCardUtils;
import com.fendevel.diary.view.MyCheckBox;
import com.fendevel.diary.view.TopBar;
import com.fendevel.diary.view.adapter.ListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImportDiaryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String FILE_TYPE = ".db";
	/**
	 * Intent extra key holding a TYPE name; any value other than RECOVERY is treated as import.
	 */
	private static final String TYPE_KEY = "type_key";
	private TopBar topBar;
	private MyCheckBox deleteCB;
	private TextView backupPathTv;
	private ListView listView;
	private List<File> listAdapterData = new ArrayList<File>();
	private ListAdapter<File> fileAdapter;
	private String filePath;
	private String type;
	private LinearLayout deleteLL;
	private Button deleteBtn;
	private Button cancelBtn;
	private ItemCbOnCheckedChangeListener itemCbOnCheckedChangeListener;
	static enum TYPE {
		IMPORT, RECOVERY,
	}

	/**
	 * Passes the mode as its enum name, so initData, the filter and the click handlers compare
	 * strings.
	 */
	public static void callMe(Context context, TYPE type) {
		Intent i = new Intent(context, ImportDiaryActivity.class)
				.putExtra(TYPE_KEY, type.name());
		context.startActivity(i);
	}

	/**
	 * Asks for confirmation, then deletes every checked file. The files are collected before
	 * refreshListData because it clears all checks; afterwards the list is rebuilt from disk and
	 * delete mode is left.
	 */
	private void deleteSeleted() {
		new AlertDialog.Builder(this)
				.setMessage(
						getString(R.string.is_do_selected,
								getString(R.string.delete),
								fileAdapter.getCheckedSize(),
								getString(R.string.backup_data)))
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								for (File f : getCheckedFiles()) {
									f.delete();
								}
								refreshListData();

								showDelete(false);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Positions index listAdapterData directly because the adapter was built on that same list.
	 */
	private List<File> getCheckedFiles() {
		List<File> checkedFiles = new ArrayList<File>();
		for (int position : fileAdapter.getCheckedPositions()) {
			checkedFiles.add(listAdapterData.get(position));
		}
		return checkedFiles;
	}

	/**
	 * Any exception is only printed, leaving filePath unset and the list empty.
	 */
	private void initData() {
		type = getIntent().getStringExtra(TYPE_KEY);
		if (type.equals(TYPE.RECOVERY.name())) {
			topBar.getTitleTv().setText(R.string.user_recovery);
		} else {
			topBar.getTitleTv().setText(R.string.user_import);
		}
		try {
			filePath = SdCardUtils.getSdCardFilePath(getPackageName()
					+ getString(R.string.backup_database_path));
			backupPathTv.setText(filePath);

			showDelete(false);
			refreshListData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks and select-all are cleared first so no stale position stays checked against a changed
	 * list. listFiles returns null when the path is not a readable directory; then the list is
	 * only cleared.
	 */
	private void refreshListData() {
		listAdapterData.clear();
		fileAdapter.checkedAll(false);
		deleteCB.setChecked(false);
		refreshTitle();
		File[] files = new File(filePath)
				.listFiles(new MyFileFilter());
		System.out.println("Import" + (null == files) + "," + filePath);
		if (null != files) {
			System.out.println("Import:" + files.length);
			Arrays.sort(files, new CompratorByLastModified());
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				listAdapterData.add(file);
			}

			fileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * In normal mode the title is the mode name and delete is disabled. In delete mode it becomes
	 * the checked count: two of five rows checked gives selected_items with 2 and enables the
	 * button, while zero keeps it disabled.
	 */
	private void refreshTitle() {
		String title = getString(R.string.user_import);
		if (type.equals(TYPE.RECOVERY.name())) {
			title = getString(R.string.user_recovery);
		}
		deleteBtn.setEnabled(false);
		if (deleteCB.getVisibility() == View.VISIBLE) {
			int checkSize = fileAdapter.getCheckedSize();
			title = getString(R.string.selected_items, checkSize);
			if (checkSize > 0) {
				deleteBtn.setEnabled(true);
			}
		}
		topBar.getTitleTv().setText(title);
	}

	/**
	 * The top bar's right side holds either the select-all box or the normal right button.
	 * Visibility is set before the adapter refresh and refreshTitle because FileCall and
	 * refreshTitle read deleteCB's visibility to choose the mode.
	 */
	private void showDelete(boolean isShow) {
		topBar.getRightLL().removeAllViews();
		if (isShow) {
			deleteCB.setVisibility(View.VISIBLE);
			deleteCB.setChecked(false);
			topBar.getRightLL().addView(deleteCB);

			deleteLL.setVisibility(View.VISIBLE);
		} else {
			deleteCB.setVisibility(View.GONE);
			topBar.getRightLL().addView(topBar.getRightBt());

			deleteLL.setVisibility(View.GONE);
		}
		fileAdapter.checkedAll(false);
		fileAdapter.notifyDataSetChanged();
		refreshTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_right:
			showDelete(true);
			break;
		case R.id.delete_btn:
			deleteSeleted();
			break;
		case R.id.cancel_btn:
			showDelete(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_old_data);

		topBar = (TopBar) findViewById(R.id.topBar1);
		backupPathTv = (TextView) findViewById(R.id.backup_path_tv);
		listView = (ListView) findViewById(R.id.listView1);
		// Inflated on its own rather than found in the layout; showDelete adds it to the top bar
		// only in delete mode.
		deleteCB = (MyCheckBox) ContextUtils.inflateView(ImportDiaryActivity.this, R.layout.default_checkbox, null);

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

		// Runs last because it needs topBar, deleteCB, the delete button and fileAdapter.
		initData();
	}

	/**
	 * When isByUser() is true, every row's check follows the select-all box and the title count is
	 * refreshed.
	 */
	class DeleteCbOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isCheced) {
			MyCheckBox buttonView = MyCheckBox.class.cast(cb);
			if (buttonView.isByUser()) {
				fileAdapter.checkedAll(isCheced);
				fileAdapter.notifyDataSetChanged();
				refreshTitle();
			}
		}
	}

	/**
	 * With backup prefix P, P_4_a.db is listed only in recovery mode and P_3_a.db only in import
	 * mode; both need the .db suffix.
	 */
	class MyFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return pathname.getName().endsWith(FILE_TYPE)
					&& (type.equals(TYPE.RECOVERY.name()) ? pathname
							.getName().startsWith(
									getString(R.string.backup_database_name_prefix)
											+ "_4_") : pathname.getName().startsWith(
							getString(R.string.backup_database_name_prefix)
									+ "_3_"));
		}
	}

	/**
	 * Newest first: if file0 was modified at 200 and file1 at 100, the difference is 100 and -1 is
	 * returned, so file0 sorts earlier. Only the sign of the long difference is used, so it is
	 * never narrowed to int.
	 */
	static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File file0, File file1) {
			long result = file0.lastModified() - file1.lastModified();
			return result > 0 ? -1 : (result == 0 ? 0 : 1);
		}
	}

	class FileCall implements ListAdapter.Call<File> {
		@Override
		public void callView(View rv, final int position, File file) {
			((TextView) rv.findViewById(R.id.textView1))
					.setText(file.getName());
			((TextView) rv.findViewById(R.id.textView2))
					.setText(DateUtils.formatDate(file.lastModified(),
							getString(R.string.file_time_pattern))
							+ " "
							+ FileUtils.formetFileSize(file.length()));

			MyCheckBox cb = (MyCheckBox) rv
					.findViewById(R.id.checkBox1);
			// The tag carries the row position so ItemCbOnCheckedChangeListener can find which
			// file was toggled.
			cb.setTag(position);
			cb.setOnCheckedChangeListener(itemCbOnCheckedChangeListener);

			// setChecked below can fire the listener set just above; that listener skips the
			// adapter update unless isByUser() is true, but still refreshes the title.
			if (deleteCB.getVisibility() == View.VISIBLE) {
				rv.findViewById(R.id.imageView3).setVisibility(View.GONE);
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(fileAdapter.isChecked(position));
			} else {
				rv.findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
				cb.setVisibility(View.GONE);
				cb.setChecked(false);
			}
		}
	}

	/**
	 * Acts only in normal mode. The file name is read back from the row text and appended to
	 * filePath.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (View.GONE == deleteCB.getVisibility()) {
			final String fileName = ((TextView) view
					.findViewById(R.id.textView1)).getText().toString();
			final String fullPath = filePath + fileName;

			String msg = getString(R.string.is_import, fileName);
			int btnStrId = R.string.import_str;
			if (type.equals(TYPE.RECOVERY.name())) {
				msg = getString(R.string.is_recovery, fileName);
				btnStrId = R.string.recovery_str;
			}
			new AlertDialog.Builder(this).setMessage(msg)
					.setPositiveButton(btnStrId, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (type.equals(TYPE.RECOVERY.name())) {
								// The live database is removed only after the copy succeeds, then
								// the copy is renamed into its place. A failed rename throws so
								// the failure toast is shown; on success this screen finishes and
								// reStartActivity is called.
								File dbFile = getDatabasePath(DatabaseHelper.DATABASE_NAME);
								// The backup is copied beside data.db first, so a failed copy leaves data.db as it was.
								File restored = new File(dbFile.getPath() + ".restore");
								try {
									FileUtils.copyFile(new File(fullPath), restored);
									if (dbFile.exists()) {
										dbFile.delete();
									}
									if (!restored.renameTo(dbFile)) {
										throw new IOException("cannot rename " + restored);
									}
									MyToast.showToast(
											ImportDiaryActivity.this,
											ImportDiaryActivity.this
													.getString(
															R.string.handle_success,
															ImportDiaryActivity.this
																	.getString(R.string.user_recovery)));
									ImportDiaryActivity.this.finish();
									reStartActivity();
								} catch (IOException e) {
									e.printStackTrace();
									MyToast.showToast(
											ImportDiaryActivity.this,
											ImportDiaryActivity.this
													.getString(
															R.string.handle_fail,
															ImportDiaryActivity.this
																	.getString(R.string.user_recovery)));
								}
							} else {
								new MyImportAsyncTask(fullPath).execute();
							}

						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

	/**
	 * Unchecking any row unticks select-all. Checking the last unchecked row, such as the third of
	 * three, makes the checked count equal the list size and ticks it.
	 */
	class ItemCbOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isCheced) {
			MyCheckBox buttonView = MyCheckBox.class.cast(cb);
			if (buttonView.isByUser()) {
				int position = (Integer) buttonView
						.getTag();

				fileAdapter.checked(position, isCheced);

				if (!isCheced) {
					deleteCB.setChecked(false);
				}

				if (listAdapterData.size() == fileAdapter
						.getCheckedSize()) {
					deleteCB.setChecked(true);
				}
			}
			refreshTitle();
		}
	}

	/**
	 * onPreExecute shows a non-cancelable progress dialog on the main thread. doInBackground
	 * imports for the logged-in user on a worker thread and forwards progress through
	 * publishProgress, and onPostExecute closes the dialog and reports the outcome.
	 */
	class MyImportAsyncTask extends AsyncTask<Void, Integer, Integer[]> {
		private String dbPath;
		private ProgressDialog progressDialog;

		public MyImportAsyncTask(String dbPath) {
			this.dbPath = dbPath;
		}

		@Override
		protected Integer[] doInBackground(Void... params) {
			Integer[] result = null;
			User loginUser = getLoginUser();
			// Without a logged-in user nothing is imported, and onPostExecute shows the no-diary
			// message.
			if (null == loginUser) {
				return null;
			}
			result = getOldNoteBookManager().updateOldNoteBooks(getNoteBookManager(),
					dbPath, loginUser, new com.fendevel.diary.common.Callback<Integer>() {

						@Override
						public void call(Integer[] args) {
							publishProgress(args);

						}
					},false,false);
			return result;
		}

		@Override
		protected void onPostExecute(Integer[] result) {
			progressDialog.dismiss();
			// result[0] is taken as the imported count.
			if (null == result || result[0] <= 0) {
				MyToast.showToast(ImportDiaryActivity.this,
						getString(R.string.backup_no_diary));
			} else {
				// The Integer[] becomes the format's varargs array, so its elements fill the
				// placeholders in order.
				MyToast.showToast(ImportDiaryActivity.this,
						getString(R.string.success_import, result));

				startActivity(HomeActivity.class);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ImportDiaryActivity.this);
			progressDialog.setMessage(getString(R.string.data_updating));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer[] values) {
			super.onProgressUpdate(values);
			progressDialog.setMessage(getString(R.string.data_updating));
		}
	}

}
