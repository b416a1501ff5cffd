/*
 * Shows a rotating banner of app images for one page type. replace() installs the fragment with
 * its arguments, and init() starts GetImgAsync, which fetches the assembly list off the main
 * thread and passes the matching apps to initViewPager. initViewPager builds the pages and
 * indicator dots. A handler message advances the pager every delayMillis: onPause and drag moves
 * drop pending ticks, while onResume and finger lifts schedule new ones. Tapping an image launches
 * the app if it is installed; otherwise it installs a matching local APK or starts a download
 * whose callbacks drive a progress notification and an MD5 check.
 */
package com.welrera.ad.fragment;

import android.app.Notification;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrera.ad.R;
import com.welrera.ad.adapter.WheelPagerAdapter;
import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.bean.AssemblyInfo;
import com.welrera.ad.download.DownloadManager;
import com.welrera.ad.download.DownloadService;
import com.welrera.ad.http.request.GetAssemblyInfoListReq;
import com.welrera.ad.http.response.GetAssemblyInfoListResp;
import com.welrera.ad.http.task.SendPageOperateThread;
import com.welrera.ad.util.NotifyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.ixmevan.base.BaseFragment;
import org.ixmevan.utils.AppUtils;
import org.ixmevan.utils.FileUtils;
import org.ixmevan.utils.Handler;
import org.ixmevan.utils.Md5Utils;

public class WheelAdFragment extends BaseFragment implements View.OnTouchListener {

	private ViewPager mPager;
	private RadioGroup mGroup;
	private WheelPagerAdapter mPagerAdapter;
	private DisplayImageOptions options;

	private static final String IS_FIRST = "is_first";
	private static final String PAGE_TYPE = "page_type";
	private static final String APP_NAME = "app_name";
	private static final int AUTO_WHEEL = 0;
	
	private List<View> views;
	/**
	 * Pause between automatic page advances, three seconds.
	 */
	private int delayMillis = 3 * 1000;
	/**
	 * Placeholder until init reads the argument; onViewCreated runs init before onResume hands
	 * pageType to the report thread.
	 */
	private int pageType = -188;
	
	/**
	 * Sets the banner height to one fifth of the screen width, for example 1080 px wide gives 216
	 * px, then commits a replace carrying the page type and first-run flag.
	 */
	public static void replace(Context context,FragmentTransaction ft, View view, int container, int type, boolean isFirst) {

		if (view != null) 
			view.getLayoutParams().height = AppUtils.getScreenWidth(context) / 5;//轮播图片的高为宽的五分之一

		BaseFragment fragment = new WheelAdFragment();
		Bundle args = new Bundle();
		args.putInt(PAGE_TYPE, type);
		args.putBoolean(IS_FIRST, isFirst);
		fragment.setArguments(args);

		ft.replace(container, fragment).commit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ad_fragment_wheel_ad, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the literal 0, which equals AUTO_WHEEL, so this starts the same tick chain; each
		// resume also starts a page report thread for pageType.
		mHandler.sendEmptyMessageDelayed(0, delayMillis); 
		
		new SendPageOperateThread(mContext,pageType).start();

	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeMessages(0);
	}
	
	/**
	 * Clears any pending tick so only one chain runs, moves one page forward and schedules the
	 * next tick. With one attached child page or fewer, no tick is rescheduled until a resume or
	 * touch restarts it.
	 */
	public void autoWheel() {
		
		if (mPager != null && mPager.getChildCount() > 1) {
			
			mHandler.removeMessages(AUTO_WHEEL);
			int currentItem = mPager.getCurrentItem();
			// Wraps to page 0 instead of incrementing past Integer.MAX_VALUE.
			currentItem = currentItem == Integer.MAX_VALUE ? 0 : ++currentItem;
			mPager.setCurrentItem(currentItem);
			mHandler.sendEmptyMessageDelayed(AUTO_WHEEL, delayMillis);
			
		}
		
	}
	
	@Override
	public void init() {
		
		Bundle args = getArguments();
		pageType = args.getInt(PAGE_TYPE);
		args.getBoolean(IS_FIRST);
		
		// download
		DownloadService.getDownloadManager(mContext);

		// Shows a loading image while fetching and a default image for an empty URL or a failed
		// load, caching in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ad_loading)
				.showImageForEmptyUri(R.drawable.ad_loading_default)
				.showImageOnFail(R.drawable.ad_loading_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		
		// mPager and mGroup must be bound before GetImgAsync reaches initViewPager, which uses
		// both.
		widgetInit();
		new GetImgAsync(mContext).execute();
		
	}
	
	private class GetImgAsync extends AsyncTask<Void,Void,List<AppInfo>> {
		
		Context mContext;
		
		public GetImgAsync(Context context) {
			mContext = context;
			
		}
		
		/**
		 * Returns the app list of the first assembly whose type equals pageType, or null when the
		 * response is missing, unsuccessful or has no such assembly.
		 */
		@Override
		protected List<AppInfo> doInBackground(Void... params) {
			
			// 轮播图片
			final GetAssemblyInfoListReq req = new GetAssemblyInfoListReq(mContext);
			req.setDebug(true);
			GetAssemblyInfoListResp resp = req.request();
			if(resp != null && resp.isSuccess()){
				
				for(AssemblyInfo info : resp.getAssemblyLst()){

					if(info.getType() == pageType)
						return info.getAppLst();

				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(final List<AppInfo> appInfos) {
			
			// On null the loading view stays visible and the pager gets no adapter.
			if(appInfos != null){
				
 				initViewPager(appInfos);
 				
 				view.findViewById(R.id.wheel_loading).setVisibility(View.GONE);
 				
			}

		}
		
	}
	
	private void initViewPager(List<AppInfo> lst) {
		
		views = new ArrayList<View>();
		
		// Sets the number of copies of the app list: one for a single app or more than five apps,
		// otherwise three. For example, 3 apps give 9 pages.
		int size = lst.size() == 1 ? 1 : ( lst.size() > 5 ? 1 : 3) ;
		
		for(int i = 0 ; i < size ; i++){

			for (int j = 0; j < lst.size(); j++) {
				
				final AppInfo info = lst.get(j);
				ImageView iv = new  ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(R.drawable.ad_loading);
				iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				ImageLoader.getInstance().displayImage(info.getImgUrl(), iv, options);
				
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doWheelImgClick(info);
					}
				});
				views.add(iv);
				
			}
			
		}
		
		// Adds one 15 by 15 pixel dot per app, and none for a single app, so setChecked then does
		// nothing.
		for(int i = 0 ; i< (lst.size() == 1 ? 0 : lst.size()); i++){
			
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15,15) ;
			params.setMargins(0, 0, 5, 0);
			RadioButton button = new RadioButton(mContext);
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.ad_radio_bg);
			button.setLayoutParams(params);
			mGroup.addView(button);
		}
		setChecked(0);
		
		// An empty app list builds no pages, so the method stops before creating an adapter.
		if(views == null || views.size() == 0)
			return;
		
		mPagerAdapter = new WheelPagerAdapter(views);

		if(lst.size() == 1)
			mPagerAdapter.setCycle(false);

		mPager.setAdapter(mPagerAdapter);
		
		// Starting at lst.size() * 188 lands on a multiple of the app count. For 3 apps that is
		// item 564, and 564 % 3 = 0 matches the dot checked above. The change listener is attached
		// only afterwards.
		if(mPagerAdapter.getCount() > lst.size() * 188)
			mPager.setCurrentItem(lst.size() * 188);
		
		mPager.setOnPageChangeListener(mWheelOnPageChangeListener);
		mPager.setOnTouchListener(this);
		mHandler.sendEmptyMessageDelayed(AUTO_WHEEL, delayMillis); // the tick set in onResume may have passed
		
	}

	/**
	 * Makes sure the apk directory exists, then launches an installed app, installs a downloaded
	 * file whose MD5 matches, or else starts or reports a download.
	 */
	private void doWheelImgClick(final AppInfo info){
		
		File root = FileUtils.getSdDir(mContext, "apk");
		if (!root.exists())
			root.mkdirs();

		if (AppUtils.isInstalled(mContext, info.getPName())) {
			
			AppUtils.startApp(mContext,info.getPName());
			
		} else {
			
			final File target = apkFile(root, info.getName());
			// A name that resolves outside the apk directory aborts the click.
			if (target == null)
				return;
			try {
				// A missing file raises FileNotFoundException, which is printed before the flow
				// falls through to the download branch.
				String md5 = Md5Utils.getMd5FromFile(target);
				if(md5.equals(info.getMd5())){
					AppUtils.install(mContext, target.getAbsolutePath());
					return;
				}else if(info.getHandler() != null 
						&& info.getHandler().getState() == HttpHandler.State.FAILURE 
						&& target.exists()){
					target.delete();
				}
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			
			if (info.getHandler() != null
					&& info.getHandler().getState() == HttpHandler.State.LOADING) {

				toast(R.string.loading);

			} else {
				
				final DownloadManager dm = DownloadService.getDownloadManager(mContext);

				dm.download(mContext, info, target.getAbsolutePath(), new WheelCallBack<File>(info) {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						try {
							
							// Installs only when the MD5 matches and deletes the file otherwise.
							// The notification below then shows 100 if the file still exists, or
							// FAIL.
							String md5 = Md5Utils.getMd5FromFile(responseInfo.result);
							if(md5.equals(info.getMd5())){
								AppUtils.install(mContext, responseInfo.result.getAbsolutePath());
							}else{
								FileUtils.remove(responseInfo.result.getAbsolutePath());
							}
						} catch (NoSuchAlgorithmException | FileNotFoundException e) {
							e.printStackTrace();
						}
						

						// orderNum + 188 is the one notification id that show and cancel share for
						// this app.
						NotifyUtils.show(mContext, info.getOrderNum() + 188,info, responseInfo.result.exists() ? 100 : NotifyUtils.FAIL, target.getAbsolutePath());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						NotifyUtils.cancel(mContext, info.getOrderNum() + 188);
						// Deletes any partial file under the same resolved path as the target.
						File file = apkFile(FileUtils.getSdDir(mContext, "apk"), info.getName());
						if (file != null)
							FileUtils.remove(file.getAbsolutePath());
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Example: 512 of 2048 bytes gives 25; an unknown or zero total gives 0
						// and avoids dividing by zero.
						int percent = total > 0 ? (int) (current * 100 / total) : 0;

						NotifyUtils.show(mContext, info.getOrderNum() + 188,info, percent, target.getAbsolutePath());
					}
					
					@Override
					public void onCancelled() {
						NotifyUtils.cancel(mContext, info.getOrderNum() + 188);
					}

				});

				toast(new StringBuffer(info.getName()).append(" ").append(mContext.getString(R.string.loading)).toString());
			}

		}
	}
	
	/**
	 * Returns root/name.apk only if its canonical path stays under root plus a separator, so a
	 * name like "../x" gives null. An IOException also gives null.
	 */
	private static File apkFile(File root, String name) {
		File file = new File(root, name + ".apk");
		try {
			String base = root.getCanonicalPath();
			if (file.getCanonicalPath().startsWith(base + File.separator))
				return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Provides empty success and failure handlers so the download callback overrides only what it
	 * needs.
	 */
	private class WheelCallBack<T> extends RequestCallBack<T> {
		
		Notification mNotification;
		AppInfo info;
		
		public WheelCallBack(AppInfo info) {
			this.info = info;
		}

		@Override
		public void onSuccess(ResponseInfo<T> responseInfo) {}

		@Override
		public void onFailure(HttpException error, String msg) {}
		
	}
	
	@Override
	public void widgetInit() {
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		mGroup = (RadioGroup) view.findViewById(R.id.rGroup);
	}
	
	/**
	 * Checks dot position % dot count, for example page 7 with 3 dots checks dot 1. The size guard
	 * skips a single dot and also avoids modulo by zero.
	 */
	public void setChecked(int position) {
		if (mGroup.getChildCount() > 1) {
			RadioButton button = (RadioButton) mGroup.getChildAt(position % mGroup.getChildCount());
			button.setChecked(true);
		}
	}
	
	private ViewPager.OnPageChangeListener mWheelOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			setChecked(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	
	/**
	 * Sends AUTO_WHEEL messages to autoWheel on the owning fragment and ignores all other message
	 * codes.
	 */
	Handler<WheelAdFragment> mHandler = new Handler<WheelAdFragment>(this) {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case AUTO_WHEEL:
					owner.autoWheel();
					break;
	
				default:
					break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			// A lift may queue a tick next to an existing one; autoWheel clears the extra one when
			// the first fires.
			mHandler.sendEmptyMessageDelayed(AUTO_WHEEL, delayMillis);
			break;
		case MotionEvent.ACTION_MOVE:
			mHandler.removeMessages(AUTO_WHEEL);
			break;
		}

		// Returns false so the pager still receives the touch and can scroll.
		return false;
	}
}
