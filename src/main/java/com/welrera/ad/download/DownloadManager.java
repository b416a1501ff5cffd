/*
 * Keeps an ordered list of DownloadInfo rows, each optionally driven by an xUtils HttpHandler
 * whose callbacks ManagerCallBack copies into the row. The constructor loads rows and demotes
 * running ones. addNewDownload and removeAll rebuild the list, resumeDownload and stopDownload
 * start and stop a row, and sort orders the list by orderNum.
 */
package com.welrera.ad.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.welrera.ad.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app list's downloads, used on the main thread. A new row waits for the user (CANCELLED reads
 * as "download") unless the app brings another state; a download still running when the list is
 * replaced keeps its row. backupDownloadInfoList keeps the rows for the next start.
 */
public class DownloadManager {
	private final Context context;
	private final DbUtils db;
	private List<DownloadInfo> downloadInfoList;
	/**
	 * Snapshot taken by removeAll; addNewDownload searches it for a still-running row of the same
	 * app before it creates a fresh one.
	 */
	private List<DownloadInfo> removed = new ArrayList<DownloadInfo>();

	DownloadManager(Context appContext) {
		context = appContext;
		db = DbUtils.create(appContext);
		try {
			downloadInfoList = db.findAll(DownloadInfo.class);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
			// On a DbException the manager starts with an empty list rather than failing to
			// construct.
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		for (DownloadInfo info : downloadInfoList) {
			// no download runs for a row read back
			if (isRunning(info.getState())) {
				info.setState(HttpHandler.State.CANCELLED);
			}
		}
	}

	Context getContext() {
		return context;
	}

	private static boolean isRunning(HttpHandler.State state) {
		// null counts as running, so a row with no state is treated like WAITING, and read-back
		// rows and new rows with no state both end up CANCELLED.
		return state == null || state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
				|| state == HttpHandler.State.LOADING;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public void addNewDownload(AppInfo info, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		// Worked case: removeAll snapshots row A (id 5, LOADING) and row B (id 7, FAILURE).
		// Re-adding app 5 reattaches row A with its handler and progress, and the callback
		// argument is not used for it. App 7 gets a new row on the path below.
		for (DownloadInfo old : removed) {
			if (old.getAppId() == info.getId() && old.getHandler() != null && isRunning(old.getHandler().getState())) {
				downloadInfoList.add(old);
				return;
			}
		}
		DownloadInfo downloadInfo = new DownloadInfo(info, target, autoResume, autoRename);
		downloadInfo.setState(isRunning(info.getState()) ? HttpHandler.State.CANCELLED : info.getState());
		downloadInfoList.add(downloadInfo);
		// With a null callback the row only waits; a non-null callback starts the download at
		// once.
		if (callback != null) {
			resumeDownload(downloadInfo, callback);
		}
	}

	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		// Each call builds a fresh HttpUtils; the save path and the autoResume flag decide whether
		// bytes already on disk are continued.
		HttpHandler<File> handler = new HttpUtils().download(downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
				new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
	}

	/** The caller has dropped a bad file first, so this starts over or resumes a good part. */
	public void resumeOnFail(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		resumeDownload(downloadInfo, callback);
	}

	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// A running handler is cancelled, and ManagerCallBack.onCancelled then sets CANCELLED;
		// with no handler or a finished one, the state is set here directly.
		if (handler != null && isRunning(handler.getState())) {
			handler.cancel();
		} else {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		}
	}

	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			handler.cancel();
		}
		downloadInfoList.remove(downloadInfo);
	}

	/** Empties the list; addNewDownload takes back a row whose download is still running. */
	public void removeAll() {
		// removed is replaced rather than added to, so only rows from the latest removeAll can be
		// taken back.
		removed = new ArrayList<DownloadInfo>(downloadInfoList);
		downloadInfoList.clear();
	}

	public void sort() {
		Collections.sort(downloadInfoList, new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo a, DownloadInfo b) {
				// Ascending by orderNum: rows 3, 1, 2 come out as 1, 2, 3, and rows with equal
				// numbers keep their order because Collections.sort is stable.
				return a.getOrderNum() - b.getOrderNum();
			}
		});
	}

	public void backupDownloadInfoList() throws DbException {
		// Every stored row is deleted first so the table matches the list exactly, which also
		// drops rows removed since the last backup.
		db.deleteAll(DownloadInfo.class);
		for (DownloadInfo downloadInfo : downloadInfoList) {
			db.saveBindingId(downloadInfo);
		}
	}

	/** Downloads one app outside the list, keeping the handler on the app. */
	public void download(Context context, AppInfo info, String target, RequestCallBack<File> callback) {
		// The list does not track this handler and no ManagerCallBack wraps callback, so nothing
		// here follows its progress.
		info.setHandler(new HttpUtils().download(info.getDownUrl(), target, false, false, callback));
	}

	/**
	 * Keeps its row's state, progress and length current, then passes each call, with its userTag,
	 * to the base callback.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/**
		 * Copies this callback's userTag onto the base callback before each forward, so the base
		 * sees the tag set on the wrapper.
		 */
		private RequestCallBack<File> base() {
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
			return baseCallBack;
		}

		@Override
		public void onStart() {
			downloadInfo.setState(HttpHandler.State.STARTED);
			if (base() != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.setState(HttpHandler.State.LOADING);
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			if (base() != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			downloadInfo.setState(HttpHandler.State.SUCCESS);
			if (base() != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			downloadInfo.setState(HttpHandler.State.FAILURE);
			if (base() != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
			if (base() != null) {
				baseCallBack.onCancelled();
			}
		}
	}
}
