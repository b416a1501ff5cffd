/*
 * Shows a list of promoted apps that the user can download, install or open, keeps the list in a
 * shared download manager, and asks the server for a new list only when the stored refresh time is
 * older than the set interval. init wires the views, builds the adapter over the manager's
 * download entries and may start GetMoreAsync. That task clears the entries, fetches the app list,
 * drops installed apps and adds the rest back with their earlier state. The adapter binds each
 * entry to a row holder whose button pauses, resumes, retries, installs or launches, depending on
 * the download state. DownloadRequestCallBack gets download events, reaches the row through a weak
 * reference and updates the row, the notification and the install records.
 */
package com.welrera.ad.fragment;

import android.app.Notification;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrera.ad.R;
import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.bean.UserAppOperateInfo;
import com.welrera.ad.download.DownloadInfo;
import com.welrera.ad.download.DownloadManager;
import com.welrera.ad.download.DownloadService;
import com.welrera.ad.http.request.GetMoreAppListReq;
import com.welrera.ad.http.response.GetMoreAppListResp;
import com.welrera.ad.http.task.SendPageOperateThread;
import com.welrera.ad.util.NotifyUtils;
import com.welrera.ad.util.SpUtils;
import com.welrera.statistics.constants.AppState;
import com.welrera.statistics.data.DBUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ixmevan.base.BaseFragment;
import org.ixmevan.utils.AppUtils;
import org.ixmevan.utils.FileUtils;
import org.ixmevan.utils.Md5Utils;
import org.ixmevan.utils.NetUtils;

public class MoreAdListFragment extends BaseFragment {

	private ListView listview_ad_list;
	private TextView title_back, back_top_tv;
	private View mTitleView;
	/**
	 * Static, so every instance of the fragment shares it; init, which onViewCreated calls,
	 * assigns it before onResume uses it.
	 */
	private static DownloadListAdapter downloadListAdapter;
	/**
	 * Minimum gap in milliseconds between server refreshes, checked against the stored timestamp
	 * in init; while it stays 0, any elapsed time starts a refresh.
	 */
	public static int updateInterval;
	private DownloadManager downloadManager;
	private Context mAppContext;

	private SpUtils sp;

	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ad_fragment_ad_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row, so a state that changed while the fragment was hidden shows up, for
		// example an app installed in the meantime that now needs an open label.
		downloadListAdapter.notifyDataSetChanged();
		new SendPageOperateThread(mContext, -1)
				.start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		try {
			// Saves the manager's download list only if init created both objects; a DbException
			// is logged and super.onDestroy still runs.
			if (downloadListAdapter != null && downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		super.onDestroy();
	}

	@Override
	public void init() {
		widgetInit();
		initTitle();
		sp = SpUtils.getInstance(mContext);
		mAppContext = mContext.getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mAppContext);
		downloadListAdapter = new DownloadListAdapter(mContext);
		// Drops entries whose app is already installed before the list is first shown.
		downloadListAdapter.refresh();
		listview_ad_list.setAdapter(downloadListAdapter);
		listview_ad_list.setOnScrollListener(mOnScrollListener);
		title_back.setOnClickListener(mBackOnClickListener);
		back_top_tv.setOnClickListener(mBackTopOnClickListener);
		// Icons show the download placeholder while loading, for an empty URL and on failure; they
		// are cached in memory and on disk and drawn with a corner radius of 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ad_down_icon)
				.showImageForEmptyUri(R.drawable.ad_down_icon)
				.showImageOnFail(R.drawable.ad_down_icon).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		// Refreshes only when the time since the last saved refresh is greater than
		// updateInterval; for example, a save 600000 ms ago with an interval of 3600000 gives
		// false, so only the stored entries are shown.
		boolean flag = (System.currentTimeMillis() - sp
				.getUpdateInterval("update_interval")) > updateInterval;
		if (flag) {
			new GetMoreAsync(mContext, downloadListAdapter).execute();
		}

	}

	protected void initTitle() {
	}

	@Override
	public void widgetInit() {
		listview_ad_list = (ListView) view.findViewById(R.id.listview_ad_list);
		title_back = (TextView) view.findViewById(R.id.title_back);
		back_top_tv = (TextView) view.findViewById(R.id.back_top_tv);
	}

	/**
	 * Holds the views of one list row and the DownloadInfo it shows; update swaps the entry when a
	 * row is reused, refresh redraws it, and download callbacks reach it through a weak reference.
	 */
	public class DownloadItemViewHolder {
		DownloadInfo downloadInfo;
		TextView label, stopBtn, description, downProgressNum, downSizeNum;
		ProgressBar progressBar;
		ImageView img;
		NotificationCompat.Builder builder;
		Notification notif;
		View downProgress, downSize;

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		public void refresh() {
			label.setText(downloadInfo.getFileName());
			description.setText(downloadInfo.getBrief());
			ImageLoader
					.getInstance()
					.displayImage(downloadInfo.getIconUrl(), img,
							MoreAdListFragment.this.options);

			// Integer percent, e.g. progress 512 of length 2048 gives 51200 / 2048 = 25; it stays
			// 0 while the length is 0 or negative, which avoids dividing by zero.
			int percent = 0;
			if (downloadInfo.getFileLength() > 0) {
				percent = (int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength());
			}
			progressBar.setProgress(percent);
			downProgressNum.setText(String.valueOf(percent));
			// Shows the length in megabytes with one decimal, e.g. 3145728 bytes gives 3.0.
			downSizeNum.setText(String.valueOf(new DecimalFormat("0.0")
					.format(downloadInfo.getFileLength() / 1024.0f / 1024.0f)));
			stopBtn.setVisibility(View.VISIBLE);
			HttpHandler.State state = downloadInfo.getState();

			// With a null state, the button text and view visibility stay as the previous binding
			// of this row left them.
			if (state != null) {
				switch (state) {
				// Active states hide the description and size, show the progress views, label the
				// button as pause and post or update the progress notification on every redraw.
				case WAITING:
				case STARTED:
				case LOADING:
					description.setVisibility(View.GONE);
					downSize.setVisibility(View.GONE);
					downProgress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					stopBtn.setText(MoreAdListFragment.this.mAppContext
							.getString(R.string.pause));
					// notification id is offset by 888 from the order number
					NotifyUtils.show(MoreAdListFragment.this.mContext, 888
							+ downloadInfo.getOrderNum(), downloadInfo,
							percent);
					break;
				// Only the button text changes here; visibility stays as the last handled state
				// set it.
				case FAILURE:
				case CANCELLED:
					stopBtn.setText(MoreAdListFragment.this.mAppContext
							.getString(R.string.start_download));
					break;
				case SUCCESS:
					progressBar.setVisibility(View.GONE);
					downProgress.setVisibility(View.GONE);
					downSize.setVisibility(View.VISIBLE);
					description.setVisibility(View.VISIBLE);
					// Install status is checked on each redraw, so a finished download reads as
					// open once the package is present and as install until then.
					if (AppUtils.isInstalled(
							MoreAdListFragment.this.mContext,
							downloadInfo.getPName())) {
						stopBtn.setText(MoreAdListFragment.this.mAppContext
								.getString(R.string.start_app));
					} else {
						stopBtn.setText(MoreAdListFragment.this.mAppContext
								.getString(R.string.install));
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Reads straight from the download manager: the count and the items are the manager's list, so
	 * any change made through the manager shows only after notifyDataSetChanged.
	 */
	private class DownloadListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		private DownloadListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Queues a download saved as the app name plus .apk in the apk directory; a DbException is
		 * logged and the list redraws anyway.
		 */
		public void add(AppInfo info) {
			String target = new File(FileUtils.getSdDir(mContext, "apk"),
					info.getName() + ".apk").getAbsolutePath();
			try {
				downloadManager.addNewDownload(info, target, true, false, null);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			notifyDataSetChanged();
		}

		/**
		 * 某应用是否在下载
		 * 
		 * @param info
		 *            某应用信息
		 * @return true表示正在下载
		 */
		public boolean isExist(AppInfo info) {
			// Linear scan comparing package names; a null info or an empty list gives false.
			boolean isExist = false;
			if (info != null) {
				for (int i = 0; i < getCount(); i++) {
					DownloadInfo dinfo = getItem(i);
					if (info.getPName().equals(dinfo.getPName())) {
						isExist = true;
						break;
					}
				}
			}
			return isExist;
		}

		/**
		 * 从列表中移除已安装的应用
		 * 
		 * @param appInfos
		 *            应用列表
		 */
		public void removeInstalled(List<AppInfo> appInfos) {
			// Removes in place and steps the index back so the element shifted into slot i is
			// still checked; e.g. for [A, B] with A installed, A is removed, i returns to 0 and B
			// is checked.
			for (int i = 0; i < appInfos.size(); i++) {
				AppInfo appInfo = appInfos.get(i);
				if (AppUtils.isInstalled(mContext, appInfo.getPName())) {
					appInfos.remove(appInfo);
					i--;
				}
			}
		}

		public void refresh(List<AppInfo> lists) {
			// Removes each download whose package matches no entry in lists: the inner loop stops
			// at the first match and removes only when the last element also fails to match. For
			// lists [X, Y] and a download Z, j=0 fails, j=1 is the last and fails, so Z is
			// removed; with an empty list nothing is removed.
			for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
				DownloadInfo dInfo = downloadManager.getDownloadInfo(i);
				for (int j = 0; j < lists.size(); j++) {
					AppInfo info = lists.get(j);
					if (!dInfo.getPName().equals(info.getPName())) {
						if (j == lists.size() - 1) {
							try {
								downloadManager.removeDownload(dInfo);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					} else {
						break;
					}
				}
			}
		}

		public void refresh() {
			// Steps the index back after each removal, as removeInstalled does, so that when the
			// list shrinks the item moved into position i is still checked.
			for (int i = 0; i < getCount(); i++) {
				if (AppUtils.isInstalled(mContext, getItem(i).getPName())) {
					try {
						downloadManager.removeDownload(getItem(i));
						i--;
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			notifyDataSetChanged();
		}

		public void sort() {
			downloadManager.sort();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null manager gives an empty list.
			return downloadManager == null ? 0 : downloadManager
					.getDownloadInfoListCount();
		}

		@Override
		public DownloadInfo getItem(int i) {
			return downloadManager.getDownloadInfo(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);
			// A new row inflates the layout, finds its views and stores the holder as the view
			// tag; a reused row only swaps the entry in its holder.
			if (view == null) {
				DownloadItemViewHolder holder = new DownloadItemViewHolder(downloadInfo);
				view = mInflater.inflate(R.layout.ad_download_item, null);
				holder.label = (TextView) view
						.findViewById(R.id.download_label_tv);
				holder.description = (TextView) view
						.findViewById(R.id.download_description_tv);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.download_pb);
				holder.stopBtn = (TextView) view
						.findViewById(R.id.download_stop_bt);
				holder.img = (ImageView) view
						.findViewById(R.id.download_icon_iv);
				holder.downProgress = view
						.findViewById(R.id.download_progress_v);
				holder.downSize = view
						.findViewById(R.id.download_size_v);
				holder.downProgressNum = (TextView) view
						.findViewById(R.id.download_progress_num);
				holder.downSizeNum = (TextView) view
						.findViewById(R.id.download_size_num);
				view.setTag(holder);
				holder.refresh();
			} else {
				DownloadItemViewHolder holder = (DownloadItemViewHolder) view.getTag();
				holder.update(downloadInfo);
			}

			final DownloadItemViewHolder holder = (DownloadItemViewHolder) view.getTag();
			// The listener is replaced on each bind and keeps this position's entry; the md5
			// checks read holder.downloadInfo, which this bind has set to the same entry.
			holder.stopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Creates the apk directory before any download resumes into it.
					File file = FileUtils.getSdDir(mContext, "apk");
					file.mkdirs();
					HttpHandler.State state = downloadInfo.getState();
					switch (state) {
					case WAITING:
					case STARTED:
					case LOADING:
						try {
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException ex) {
							LogUtils.e(ex.getMessage(), ex);
						}
						break;
					// Cancelled or finished: open the app if installed; otherwise install when the
					// saved file's md5 equals the expected one, and resume the download if it does
					// not.
					case CANCELLED:
					case SUCCESS:
						if (AppUtils.isInstalled(mContext,
								downloadInfo.getPName())) {
							AppUtils.startApp(mContext,
									downloadInfo.getPName());
							downloadInfo.setState(HttpHandler.State.SUCCESS);
							downloadListAdapter.notifyDataSetChanged();
						} else {
							try {
								String md5_after = Md5Utils
										.getMd5FromFile(holder.downloadInfo
												.getFileSavePath());
								if (md5_after.equals(holder.downloadInfo
										.getMd5())) {
									AppUtils.install(
											mContext,
											holder.downloadInfo
													.getFileSavePath());
									downloadInfo
											.setState(HttpHandler.State.SUCCESS);
									downloadListAdapter.notifyDataSetChanged();
									// Leaves the switch and skips the resume below; an md5
									// mismatch or a read exception falls through to the resume.
									break;
								}
							} catch (NoSuchAlgorithmException e1) {
								e1.printStackTrace();
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							try {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack());
								// State is set to LOADING at once so the redraw shows progress
								// before the first callback arrives.
								downloadInfo
										.setState(HttpHandler.State.LOADING);
							} catch (DbException ex) {
								LogUtils.e(ex.getMessage(), ex);
							}
							downloadListAdapter.notifyDataSetChanged();
						}
						break;
					case FAILURE:
						// Being offline only shows a toast; the retry is still tried.
						if (!NetUtils.isConnected(mContext)) {
							toast(R.string.loading_fail_4_net);
						}
						try {
							// discard an incomplete or corrupted file before retrying
							String md5_after = Md5Utils
									.getMd5FromFile(holder.downloadInfo
											.getFileSavePath());
							if (!md5_after.equals(holder.downloadInfo
									.getMd5())) {
								File f = new File(
										holder.downloadInfo.getFileSavePath());
								if (f.exists()) {
									f.delete();
								}
							}
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						try {
							downloadManager.resumeOnFail(downloadInfo,
									new DownloadRequestCallBack());
							downloadInfo.setState(HttpHandler.State.LOADING);
						} catch (DbException ex) {
							LogUtils.e(ex.getMessage(), ex);
						}
						downloadListAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});

			// Only entries with a live handler get wiring: a manager callback without a base
			// callback gets one of ours, and the user tag becomes a weak reference to this holder
			// so events reach the row without keeping it alive.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}
				}
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(
						holder));
			}

			return view;
		}
	}

	/**
	 * Handles events for one download; each helper gets the holder through the weak user tag and
	 * does nothing when the tag is unset or the holder has been collected.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		@SuppressWarnings("unchecked")
		private DownloadItemViewHolder getHolder() {
			if (userTag == null) {
				return null;
			}
			// The cast matches getView, which sets the tag only to a WeakReference of the holder.
			WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
			DownloadItemViewHolder holder = tag.get();
			return holder;
		}

		private void refreshListItem() {
			DownloadItemViewHolder holder = getHolder();
			if (holder != null) {
				holder.refresh();
			}
		}

		private void showNotificationOnSuccess() {
			DownloadItemViewHolder holder = getHolder();
			if (holder != null) {
				// Posts progress 100 under the same id used during loading, so it replaces the
				// progress notification.
				NotifyUtils.show(MoreAdListFragment.this.mContext, 888
						+ holder.downloadInfo.getOrderNum(),
						holder.downloadInfo, 100);
			}
		}

		private void showNotifyOnFail() {
			DownloadItemViewHolder holder = getHolder();
			if (holder != null) {
				// Cancels the notification under the id used while loading.
				NotifyUtils
						.cancel(MoreAdListFragment.this.mContext,
								888 + holder.downloadInfo.getOrderNum());
			}
		}

		private void showNotifyOnCancel() {
			DownloadItemViewHolder holder = getHolder();
			if (holder != null) {
				NotifyUtils
						.cancel(MoreAdListFragment.this.mContext,
								888 + holder.downloadInfo.getOrderNum());
			}
		}

		private void remove() {
			DownloadItemViewHolder holder = getHolder();
			if (holder != null) {
				// Deletes the file at the save path after a failure.
				FileUtils.remove(holder.downloadInfo.getFileSavePath());
			}
		}

		/**
		 * Installs only when the saved file's md5 equals the expected value; a mismatch, a missing
		 * file or a missing algorithm means no install.
		 */
		private void doInstall() {
			DownloadItemViewHolder holder = getHolder();
			if (holder != null) {
				String savePath = holder.downloadInfo.getFileSavePath();
				try {
					String md5_after = Md5Utils.getMd5FromFile(savePath);
					if (md5_after.equals(holder.downloadInfo.getMd5())) {
						AppUtils.install(MoreAdListFragment.this.mContext,
								savePath);
					}
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * When a download succeeds, marks the package as INSTALLED in the statistics DB and saves
		 * an operate record with act 1, the file name as name, and the version code and name
		 * AppUtils returns for this context.
		 */
		private void putPackageName() {

			DownloadItemViewHolder holder = getHolder();

			if (holder != null) {
				DownloadInfo info = holder.downloadInfo;
				DBUtils.getInstance(MoreAdListFragment.this.mContext)
						.putSaveDB(AppState.INSTALLED, info.getPName());
				UserAppOperateInfo mInfo = new UserAppOperateInfo();
				mInfo.setAct(1);
				mInfo.setFName(info.getFileName());
				mInfo.setId(info.getAppId());
				mInfo.setName(info.getFileName());
				mInfo.setOrderNum(info.getOrderNum());
				mInfo.setPName(info.getPName());
				mInfo.setVerCode(AppUtils
						.getVersionCode(MoreAdListFragment.this.mContext));
				mInfo.setVerName(AppUtils
						.getVersionName(MoreAdListFragment.this.mContext));
				try {
					DbUtils.create(MoreAdListFragment.this.mContext).saveBindingId(
							mInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Order: redraw the row, install if the file checks out, post the finished
			// notification, then record the package.
			refreshListItem();
			doInstall();
			showNotificationOnSuccess();
			putPackageName();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Order: redraw the row, drop its notification, then delete the saved file.
			refreshListItem();
			showNotifyOnFail();
			remove();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
			showNotifyOnCancel();
		}
	}

	/**
	 * Replaces the list with the server's: onPreExecute snapshots and clears the entries on the UI
	 * thread, doInBackground runs the request, and onProgressUpdate adds each app back on the UI
	 * thread.
	 */
	private class GetMoreAsync extends AsyncTask<Void, AppInfo, List<AppInfo>> {
		Map<Integer, DownloadInfo> map;
		Context mContext;
		DownloadListAdapter mAdapter;

		public GetMoreAsync(Context context, DownloadListAdapter adapter) {
			this.mContext = context;
			this.mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			// Entries are keyed by app id, so where ids repeat the later entry wins; the manager
			// is then emptied and the list redrawn blank.
			map = new HashMap<Integer, DownloadInfo>();
			List<DownloadInfo> cacheList = downloadManager
					.getDownloadInfoList();
			for (Iterator<DownloadInfo> dIterator = cacheList.iterator(); dIterator
					.hasNext();) {
				DownloadInfo dInfo = dIterator.next();
				map.put(dInfo.getAppId(), dInfo);
			}
			downloadManager.removeAll();
			mAdapter.notifyDataSetChanged();
			// Shows the loading view when online, otherwise the empty hint.
			if (NetUtils.isConnected(mContext)) {
				view.findViewById(R.id.more_loading).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.more_empty_hint).setVisibility(
						View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected List<AppInfo> doInBackground(Void... params) {
			GetMoreAppListReq req = new GetMoreAppListReq(mContext);

			req.setDebug(true);

			GetMoreAppListResp resp = req.request();
			List<AppInfo> lists = null;
			// A null or unsuccessful response returns null, and onPostExecute then restores the
			// snapshot.
			if (resp == null || !resp.isSuccess()) {

				return lists;
			}
			lists = resp.getAppLst();

			if (lists != null) {
				// Installed apps are removed on the background thread before anything is
				// published.
				mAdapter.removeInstalled(lists);
				for (Iterator<AppInfo> iterator = lists.iterator(); iterator
						.hasNext();) {
					AppInfo info = iterator.next();
					publishProgress(info);
				}
			}
			return lists;
		}

		@Override
		protected void onProgressUpdate(AppInfo... values) {
			// Handles one app per call and carries over the state of its earlier entry, matched by
			// app id.
			AppInfo info = values[0];
			DownloadInfo dInfo = map.get(info.getId());
			if (dInfo != null) {
				info.setState(dInfo.getState());
			}
			mAdapter.add(info);
		}

		@Override
		protected void onPostExecute(List<AppInfo> result) {
			if (result == null) { // no list came: show the rows from before the request again
				downloadManager.getDownloadInfoList().addAll(map.values());
			}
			// An empty list shows the hint; otherwise the list is sorted, and the timestamp is
			// saved only when a fresh list arrived, so a restored snapshot does not hold off the
			// next fetch.
			if (mAdapter.getCount() <= 0) {
				view.findViewById(R.id.more_empty_hint).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.more_loading).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.more_empty_hint).setVisibility(View.GONE);
				view.findViewById(R.id.more_loading).setVisibility(View.GONE);
				mAdapter.sort();
				if (result != null) {
					sp.putUpdateInterval("update_interval",
							System.currentTimeMillis());
				}
			}
		}
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The back-to-top label appears once the first row scrolls off and hides again at the
			// top.
			if (firstVisibleItem > 0 && visibleItemCount > 0) {
				back_top_tv.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0) {
				back_top_tv.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	private View.OnClickListener mBackTopOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides itself at once instead of waiting for the scroll to reach the top.
			v.setVisibility(View.GONE);
			listview_ad_list.smoothScrollToPosition(0);
		}
	};

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
