/*
 * Displays one diary entry, either the one at an index in a list of ids or a blank new one, and
 * lets the user read it, edit it and store it through the note book manager. initData loads the
 * entry at currentIndex into the title, content, date, mood, weather and background views.
 * refreshEditable then switches every input and button between read and edit mode according to
 * isEditable. In read mode a horizontal fling or the prev and next buttons move currentIndex and
 * reload. Toolbar icons launch pickers or the camera, and onActivityResult copies the returned
 * media into the app's folders and inserts it into the content or uses it as background. finish
 * and onSaveInstanceState use isEdited to compare the views with the loaded entry before prompting
 * or saving.
 */
package com.fendevel.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.common.TextSpan;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.utils.ImageUtils;
import com.fendevel.diary.utils.MediaFileUtils;
import com.fendevel.diary.utils.PickUtils;
import com.fendevel.diary.utils.SdCardUtils;
import com.fendevel.diary.utils.StringUtils;
import com.fendevel.diary.view.EEditText;
import com.fendevel.diary.view.inputButton.EFontColor;
import com.fendevel.diary.view.inputButton.EFontSize;
import com.fendevel.diary.view.inputButton.EInsertImage;
import com.fendevel.diary.view.inputButton.EPhotoBtn;
import com.fendevel.diary.view.popupButton.EImageView;
import com.fendevel.diary.view.popupButton.date.ETimeView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class DiaryActivity extends BaseActivity implements OnPageChangeListener, TextWatcher, OnClickListener, OnFocusChangeListener {

	/**
	 * 滑动时的阀值，当手指在滑动状态下大于120像素时才能进行翻页操作。
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * 滑动时的阀值，当手指在滑动状态下大于200像素/每秒才能进行翻页操作。
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	
	/**
	 * Column counts handed to the mood and weather pickers in onCreate.
	 */
	private static final int moodsNumColumns = 4;
	private static final int weathersNumColumns = 4;

	private LinearLayout rootLl;
	private EImageView editMoodView;
	private EImageView editWeatherView;
	private ETimeView edtv;
	private ETimeView edtv2;

	private EEditText eetTitle;
	private FrameLayout inputContent;
	private EEditText eetContent;
	private EFontSize eFontSize;
	private EFontColor eFontColor;
	private EInsertImage eInsertImage;
	private RadioButton mAudio;
	
	
	private EPhotoBtn ePhotoBtn;

	private TextView tvContentCount;

	private Button btSave;
	private Button btModify;
	private Button btCancel;
	private Button btPerv;
	private Button btNext;

	/**
	 * Entry on screen; null for a new diary until save creates it, and reassigned by each initData
	 * call while ids exist.
	 */
	private NoteBook noteBook;

	/**
	 * Ids the user can page through; null when the screen opens a new diary, which also hides the
	 * paging buttons and turns off swipes.
	 */
	private String[] _noteBookIds;

	/**
	 * The first two are intent extra keys for the id list and start index; the third keys the
	 * camera target file in saved state.
	 */
	private static final String KEY_NOTOBOOK_IDS = "KEY_NOTOBOOK_IDS";
	private static final String KEY_NOTOBOOK_INDEX = "KEY_NOTOBOOK_INDEX";
	private static final String KEY_TAKE_FILE = "KEY_TAKE_FILE";

	/**
	 * Position in _noteBookIds of the entry shown; next and perv keep it between 0 and length
	 * minus 1.
	 */
	private int currentIndex;

	private GestureDetector gestureDetector;
	/**
	 * True while fields can be changed; it gates swipes, the unsaved-changes prompt in finish and
	 * the automatic save in onSaveInstanceState.
	 */
	private boolean isEditable = false;
	/**
	 * Set just before a picker or camera is launched so that the next onSaveInstanceState, which
	 * runs as this screen goes to the background, skips the automatic save; that method clears it
	 * again.
	 */
	private boolean isUserGoto=false;
	private LinearLayout eLinearLayout;

	/**
	 * Request codes sent with each picker or camera intent and matched in onActivityResult, one
	 * per source and media type.
	 */
	private static final int INSERT_PHOTO_PICKED = 3020;
	private static final int INSERT_PHOTO_TAKE = 3021;
	private static final int INSERT_VIDEO_PICKED = 3030;
	private static final int INSERT_VIDEO_TAKE = 3031;
	private static final int INSERT_AUDIO_PICKED = 3040;
	private static final int INSERT_AUDIO_TAKE = 3041;
	private static final int INSERT_TXT_PICKED = 3110;
	
	/**
	 * Opens the entry at index among the given ids; with null ids initData finds no entry, so the
	 * screen opens as an editable new diary.
	 */
	public static void callMe(Context ctx, String[] _noteBookIds, int index) {
		ctx.startActivity(new Intent(ctx, DiaryActivity.class)
						.putExtra(KEY_NOTOBOOK_IDS, _noteBookIds)
						.putExtra(KEY_NOTOBOOK_INDEX, index));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_diary);

		rootLl = (LinearLayout) findViewById(R.id.main_ll);

		editMoodView = (EImageView) findViewById(R.id.eiv_mood);

		// Mood and weather pickers get their icons and names, and each is shown only when the
		// user's settings enable it.
		editMoodView.setRes(getMoodIds(), getMoodNames(), moodsNumColumns);
		if (getLoginUser().isDiaryMood()) {
			editMoodView.setVisibility(View.VISIBLE);
		} else {
			editMoodView.setVisibility(View.GONE);
		}

		editWeatherView = (EImageView) findViewById(R.id.eiv_weather);
		editWeatherView.setRes(getWeatherIds(), getWeatherNames(),weathersNumColumns);
		if (getLoginUser().isDiaryWeather()) {
			editWeatherView.setVisibility(View.VISIBLE);
		} else {
			editWeatherView.setVisibility(View.GONE);
		}

		edtv = (ETimeView) findViewById(R.id.etv_datetime);
		eetTitle = (EEditText) findViewById(R.id.eet_title);
		// Both time views show the same date in different patterns; save reads the date only from
		// edtv.
		edtv.setTimePattern(getString(R.string.diary_time_pattern));

		edtv2 = (ETimeView) findViewById(R.id.etv_datetime2);
		edtv2.setTimePattern(getString(R.string.diary_time_pattern2));

		eetTitle.setOnClickListener(this);
		eetTitle.setOnFocusChangeListener(this);

		inputContent = (FrameLayout) findViewById(R.id.input_content);
		eetContent = (EEditText) findViewById(R.id.eet_content);
		eetContent.setOnClickListener(this);
		eetContent.addTextChangedListener(this);
		eetContent.setOnFocusChangeListener(this);
		eetContent.setBackgroundLine(getLoginUser().isDiaryLine());
		if(getLoginUser().isAutoLink()){
			eetContent.setAutoLinkMask(Linkify.ALL);
		}
		
		eLinearLayout = (LinearLayout) findViewById(R.id.e_ll);
		
		eFontSize = (EFontSize) findViewById(R.id.eFontSize1);

		// Font size, font color and insert-image tools each get the shared inputContent panel and
		// both edit fields.
		eFontSize.setInputContent(inputContent, new EditText[] { eetTitle, eetContent });

		eFontColor = (EFontColor) findViewById(R.id.eFontColor1);
		eFontColor.setInputContent(inputContent, new EditText[] { eetTitle, eetContent });
		
		eInsertImage = (EInsertImage) findViewById(R.id.eInsertImage);
		eInsertImage.setInputContent(inputContent, new EditText[] { eetTitle, eetContent });
		
		ePhotoBtn = (EPhotoBtn) findViewById(R.id.eOtherBut);
		ePhotoBtn.setInputContent(inputContent,rootLl, new EditText[] { eetTitle, eetContent });
		// The photo and background-photo icons share the pick and take listeners; onActivityResult
		// decides by the checked radio button whether a photo goes into the text or becomes the
		// background.
		ePhotoBtn.getPhotoIv().setOnClickListener(photoOnClickListener);
		ePhotoBtn.getPhotoTakeIv().setOnClickListener(photoTakeOnClickListener);
		
		ePhotoBtn.getVideoIv().setOnClickListener(videoOnClickListener);
		ePhotoBtn.getVideoTakeIv().setOnClickListener(videoTakeOnClickListener);
		ePhotoBtn.getTxtIv().setOnClickListener(txtOnClickListener);
		ePhotoBtn.getAudioIv().setOnClickListener(audioOnClickListener);
		ePhotoBtn.getAudioTakeIv().setOnClickListener(audioTakeOnClickListener);
		
		mAudio = (RadioButton)findViewById(R.id.new_diary_audio);
		// The audio radio button reuses the record listener, so it starts the same audio capture.
		mAudio.setOnClickListener(audioTakeOnClickListener);
		
		ePhotoBtn.getPhotoBackIv().setOnClickListener(photoOnClickListener);
		ePhotoBtn.getPhotoTakeBackIv().setOnClickListener(photoTakeOnClickListener);
		
	
		
		tvContentCount = (TextView) findViewById(R.id.tv_content_count);
		// Initial word count, shown before any text change reaches afterTextChanged.
		tvContentCount.setText(getResources().getString(
				R.string.words_count, eetContent.getWordsCount()));

		btSave = (Button) findViewById(R.id.bt_save);
		btModify = (Button) findViewById(R.id.bt_modify);
		btCancel = (Button) findViewById(R.id.bt_cancel);

		btPerv = (Button) findViewById(R.id.bt_prev);
		btNext = (Button) findViewById(R.id.bt_next);

		btSave.setOnClickListener(this);
		btModify.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btPerv.setOnClickListener(this);
		btNext.setOnClickListener(this);
		ePhotoBtn.getCleanBackBtn().setOnClickListener(this);

		// Fed from dispatchTouchEvent and onTouchEvent; onGestureListener acts only on flings.
		gestureDetector = new GestureDetector(this, onGestureListener);

		// A screen recreated while the camera was open gets back the file the camera writes to.
		if (savedInstanceState != null) {
			takeFile = (File) savedInstanceState.getSerializable(KEY_TAKE_FILE);
		}
		// Read before initData, which looks up _noteBookIds[currentIndex]; a missing index extra
		// gives 0.
		_noteBookIds = getIntent().getStringArrayExtra(KEY_NOTOBOOK_IDS);
		currentIndex = getIntent().getIntExtra(KEY_NOTOBOOK_INDEX, 0);
		initData();

	}

	/**
	 * Each media listener sets isUserGoto before leaving the screen and passes PickUtils a
	 * not_find_file message plus the request code that onActivityResult routes on.
	 */
	private OnClickListener txtOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isUserGoto=true;
			PickUtils.doTxtPick(DiaryActivity.this, getString(R.string.not_find_file, getString(R.string.text)), INSERT_TXT_PICKED);
		}
	};
	
	private OnClickListener videoOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isUserGoto=true;
			PickUtils.doVideoPick(DiaryActivity.this, getString(R.string.not_find_file, getString(R.string.video)), INSERT_VIDEO_PICKED);
		}
	};
	
	private OnClickListener audioOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isUserGoto=true;
			PickUtils.doAudioPick(DiaryActivity.this, getString(R.string.not_find_file, getString(R.string.audio)), INSERT_AUDIO_PICKED);
		}
	};
	
	private OnClickListener audioTakeOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Exceptions thrown while starting the capture are printed and otherwise ignored.
			try {
				
				isUserGoto=true;
				PickUtils.doAudioTake(DiaryActivity.this, getString(R.string.not_find_file, getString(R.string.audio)), INSERT_AUDIO_TAKE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
		
	private OnClickListener videoTakeOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				isUserGoto=true;
				PickUtils.doVideoTake(DiaryActivity.this, getString(R.string.not_find_file, getString(R.string.video)), INSERT_VIDEO_TAKE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private OnClickListener photoOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isUserGoto=true;
			PickUtils.doPhotoPick(DiaryActivity.this, getString(R.string.not_find_file, getString(R.string.photo)), INSERT_PHOTO_PICKED);
		}
	};
	
	private OnClickListener photoTakeOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				
				isUserGoto=true;
				// The camera target is named by md5_16 of the current time in milliseconds plus
				// .jpeg, in the app's big-images folder on the sd card; takeFile holds it for the
				// result handler and across recreation.
				String fileName=StringUtils.md5_16(System.currentTimeMillis()+"");
				fileName+=".jpeg";
				String fullPath=SdCardUtils.getSdCardFilePath(getPackageName()+getString(R.string.images_big_path)+fileName);
				takeFile=new File(fullPath);
				
				PickUtils.doPhotoTake(DiaryActivity.this,takeFile, getString(R.string.not_find_file, getString(R.string.photo)), INSERT_PHOTO_TAKE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The result depends only on content length: text in the title alone fails, text in the
	 * content alone passes.
	 */
	private boolean beforeSaveCheck(){
		if(eetTitle.getText().length()>0){
		}
		return eetContent.getText().length()>0;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While paging is allowed (setting on, read mode, ids present) every touch also reaches
		// the gesture detector, and it is still dispatched normally so buttons and fields keep
		// working.
		if (getLoginUser().isSlidePage()&&!isEditable && _noteBookIds!=null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached by touches no child consumed, under the same paging condition as
		// dispatchTouchEvent.
		if (getLoginUser().isSlidePage() && !isEditable && _noteBookIds!=null) {
			return gestureDetector.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}

	}

	private void delete() {
		// Asks for confirmation; on confirm it deletes the entry through the manager and closes,
		// and only when an entry exists. A database error is printed and the screen stays open.
		AlertDialog.Builder dialog = new AlertDialog.Builder(DiaryActivity.this);
		String diary=getString(R.string.diary);
		dialog.setMessage(getString(R.string.is_delete, diary))
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									if (noteBook != null) {
										getNoteBookManager().deleteNoteBook(noteBook, true);
										finish();
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}

							}
						})
				.setNegativeButton(R.string.cancel,

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	private void export() {
			// Writes the entry to a text file through NoteBook and toasts the file name; any
			// failure, including a new diary with no entry, is printed and no toast appears.
			try {
				File file=noteBook.exportTextFile(this);
				MyToast.showToast(DiaryActivity.this, getString(R.string.handle_success, getString(R.string.export))+"："+file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		
	}

	private void shareDiary() {
		// Like delete and export, nothing happens before the new diary is first saved.
		if (noteBook == null) {
			return;
		}
		// The title and the entry's full text are passed through getWords with the same marker,
		// then sent as subject, title and body of a plain-text share for the user to route through
		// a chooser.
		String fileName = EEditText.getWords(eetTitle.getText().toString(),
				"？");
		String content = EEditText.getWords(noteBook.toString(DiaryActivity.this), "？");

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
		sendIntent.putExtra(Intent.EXTRA_TITLE, fileName);
		sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent
				.createChooser(sendIntent, getString(R.string.share_diary)));
	}

	// 显示背景
	private void setNoteBookBackground(String fileName) {
		// Three kinds of background name are handled. A "sysback_" prefix names a drawable
		// resource. A "color_" prefix is followed by a color string, e.g. "color_#336699" gives
		// parseColor("#336699"). Any other name is an image file in the big-images folder. The tag
		// records the name so save and isEdited can read it back.
		if (!TextUtils.isEmpty(fileName)) {

			if(fileName.startsWith("sysback_")){
				int id=this.getResources().getIdentifier(fileName, "drawable", this.getPackageName());

				rootLl.setBackgroundResource(id);
				rootLl.setTag(fileName);
				return;
			}else if(fileName.startsWith("color_")){
				String color=fileName.replace("color_", "");
				// A color that fails to parse returns at once, leaving background and tag as they
				// were.
				try{
				rootLl.setBackgroundColor(Color.parseColor(color));
				rootLl.setTag(fileName);
				return;
				}catch(Exception e){
					return;
				}
				
				
			}
			
			
			 WindowManager wm = this.getWindowManager();
			 Display display=wm.getDefaultDisplay();
			 
			 try {
			// The image is decoded with the display's width and height as the target size.
			BitmapDrawable drawable = new BitmapDrawable(ImageUtils.file2Bitmap(new File(SdCardUtils.getSdCardFilePath(getPackageName() + getString(R.string.images_big_path) + fileName)), display.getWidth(), display.getHeight()));
			if (drawable != null) {
								
				rootLl.setBackgroundDrawable(drawable);
			}
			rootLl.setTag(fileName);
			return;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// A null or empty name, or an image that fails to load, clears the background to
		// transparent and the tag to null, so save then stores null.
		rootLl.setBackgroundColor(Color.TRANSPARENT);
		rootLl.setTag(null);
		

	}

	private void initData() {
		// Each call with ids re-reads the entry from the manager; if the lookup gives null,
		// control falls to the new-diary branch, which keeps whatever text the fields hold.
		try {
			if (_noteBookIds != null) {
				noteBook = getNoteBookManager().findNoteBookById(_noteBookIds[currentIndex]);
			}
			if (noteBook != null) {
				isEditable = false;
				eetTitle.setText(noteBook.getTitle());

				// Sizes are stored in sp by save's px2sp, so they are set back in COMPLEX_UNIT_SP.
				eetTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,noteBook.getTitleFontSize());
				// Stored colors are what save writes: "#" plus the int in hex, e.g. opaque black
				// 0xFF000000 becomes "#ff000000", which parseColor reads back as #AARRGGBB.
				eetTitle.setTextColor(Color.parseColor(noteBook.getTitleFontColor()));

				edtv.setDate(noteBook.getNoteTime());
				edtv2.setDate(noteBook.getNoteTime());

				 eetContent.setText(noteBook.getContent());

				eetContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,noteBook.getContentFontSize());
				eetContent.setTextColor(Color.parseColor(noteBook.getContentFontColor()));

				// Only the mood and weather names are stored; each icon's resource id is looked up
				// again by name.
				editMoodView.setImgResId(getMoodIdByName(noteBook.getMood()));
				editMoodView.setImgName(noteBook.getMood());

				editWeatherView.setImgResId(getWeatherIdByName(noteBook.getWeather()));
				editWeatherView.setImgName(noteBook.getWeather());

				setNoteBookBackground(noteBook.getBackground());
			} else {
				
				isEditable = true;

				// A new diary starts with the first mood and weather in the lists.
				editMoodView.setImgResId(getMoodIds()[0]);
				editMoodView.setImgName(getMoodNames()[0]);

				editWeatherView.setImgResId(getWeatherIds()[0]);
				editWeatherView.setImgName(getWeatherNames()[0]);

				// Resource defaults are applied first, then replaced by the user's default size
				// when above zero and default color when not empty.
				eetTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.font_size_default));
				eetContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.font_size_default));
				eetTitle.setTextColor(getResources().getColor(R.color.font_color_default));
				eetContent.setTextColor(getResources().getColor(R.color.font_color_default));

				// 用户设置的默认字体覆盖系统默认值
				if(getLoginUser().getDefaultTitleFontSize()>0){
					eetTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,getLoginUser().getDefaultTitleFontSize());	
				}
				if(getLoginUser().getDefaultContentFontSize()>0){
					eetContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,getLoginUser().getDefaultContentFontSize());
				}
				if(!TextUtils.isEmpty(getLoginUser().getDefaultTitleFontColor())){
					eetTitle.setTextColor(Color.parseColor(getLoginUser().getDefaultTitleFontColor()));
				}
				if(!TextUtils.isEmpty(getLoginUser().getDefaultContentFontColor())){
					eetContent.setTextColor(Color.parseColor(getLoginUser().getDefaultContentFontColor()));
				}
			}

			refreshEditable();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private GestureDetector.OnGestureListener onGestureListener = new OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A left swipe goes to the next entry when the start x minus end x exceeds 120 px and
			// horizontal speed exceeds 200 px/s, e.g. from x=400 to x=250 at 500 px/s gives 150 >
			// 120, so next runs. The mirror case goes back; vertical movement is ignored.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				DiaryActivity.this.next();
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				DiaryActivity.this.perv();
				return true;
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	/**
	 * 刷新可编辑组件的编辑状态
	 */
	private void refreshEditable() {

		// Read mode: the tool bar turns invisible but keeps its space, save is hidden, modify
		// shown, paging buttons appear only with ids, and the soft keyboard is hidden.
		if (!isEditable) {
			btCancel.setText(R.string.back);

			eLinearLayout.setVisibility(View.INVISIBLE);

			btSave.setVisibility(View.GONE);
			btModify.setVisibility(View.VISIBLE);

			if (_noteBookIds == null) {
				btPerv.setVisibility(View.GONE);
				btNext.setVisibility(View.GONE);
			} else {
				btPerv.setVisibility(View.VISIBLE);
				btNext.setVisibility(View.VISIBLE);
			}

			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					eetContent.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {

			// Edit mode closes the formatting panel and hides paging, so currentIndex cannot
			// change while editing.
			btCancel.setText(R.string.cancel);
			inputContent.setVisibility(View.GONE);
			eLinearLayout.setVisibility(View.VISIBLE);
			btSave.setVisibility(View.VISIBLE);
			btModify.setVisibility(View.GONE);
			btPerv.setVisibility(View.GONE);
			btNext.setVisibility(View.GONE);
		}

		// Both time views, both text fields and both pickers follow the same flag.
		edtv.setEditable(isEditable);
		edtv2.setEditable(isEditable);
		eetContent.setEditable(isEditable);
		eetTitle.setEditable(isEditable);
		editMoodView.setEditable(isEditable);
		editWeatherView.setEditable(isEditable);
	}

	private void save() {
		// Spans are read from a snapshot of the content; the loop below edits the live text while
		// still using the snapshot's offsets.
		String content=eetContent.getText().toString();
		List<TextSpan> textSpans = EEditText.getTextSpan(0, content);
		if(textSpans!=null&&!textSpans.isEmpty()){
			// The offsets are the snapshot's; added counts the spaces already inserted before.
			int added=0;
			for(TextSpan ts:textSpans){
				String key=ts.getName();
				if(TextSpan.NAME_IMAGE.equals(key)||TextSpan.NAME_VIDEO.equals(key)||TextSpan.NAME_AUDIO.equals(key)){
					// For each image, video or audio span followed by "\n" in the snapshot, a
					// space goes right after the span and a newline is appended at the end. E.g.
					// spans ending at 4 and 9: the first space goes in at 4, added becomes 1, so
					// the second goes in at 10.
					if(content.length()>ts.getEndIndex()){
						if(content.substring(ts.getEndIndex(), ts.getEndIndex()+1).equals("\n")){
							//在末尾加空格
							eetContent.getText().insert(ts.getEndIndex()+added++,  " ");
							eetContent.append("\n");
						}
					}
				}
				
	
			}
			// The last span in the list, of any kind, is checked: if text follows it with no
			// newline, a space and a newline are appended; nothing is added when the content ends
			// at the span or a newline follows it.
			TextSpan ts=textSpans.get(textSpans.size()-1);
			
			if(content.substring(ts.getEndIndex()).length()==0){
				
			}else if(content.substring(ts.getEndIndex()).contains("\n")){
				
			}else{
				eetContent.append(" ");
				eetContent.append("\n");
			}
		}
		
		// A new entry is built here once, with user and creation time; it stays in noteBook, so
		// later saves update the same object.
		if (noteBook == null) {
			noteBook = new NoteBook();
			noteBook.setUser(getLoginUser());
			noteBook.setCreateTime(new Date());
		}

		// Newlines are removed from the title; the note time comes from edtv alone and the
		// background name from rootLl's tag.
		noteBook.setTitle(eetTitle.getText().toString().replaceAll("\n", ""));
		noteBook.setContent(eetContent.getText().toString());
		noteBook.setNoteTime(edtv.getDate2());
		noteBook.setUpdateTime(new Date());

		
		noteBook.setBackground((String)rootLl.getTag());
		// Colors and sizes are converted to the forms initData reads back: hex strings and sp
		// values.
		noteBook.setTitleFontColor("#"+Integer.toHexString(eetTitle.getCurrentTextColor())); 
		noteBook.setTitleFontSize(ContextUtils.px2sp(eetTitle.getContext(), eetTitle.getTextSize()));
		noteBook.setContentFontColor("#"+Integer.toHexString(eetContent.getCurrentTextColor()));
		noteBook.setContentFontSize(ContextUtils.px2sp(eetContent.getContext(), eetContent.getTextSize()));
		noteBook.setMood(editMoodView.getImgName());
		noteBook.setWeather(editWeatherView.getImgName());

		try {

				// A database error is only printed; by then the caller has already switched the
				// screen to read mode.
				getNoteBookManager().saveNoteBook(noteBook, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void next() {
		// Reached from the next button and the fling, both available only when ids exist; at the
		// last index a toast replaces the move.
		if (currentIndex >= (_noteBookIds.length - 1)) {
			MyToast.showToast(this, R.string.not_next);
		} else {
			currentIndex++;
			initData();
		}
	}

	private void perv() {
		// Same as next in the other direction; at index 0 a toast is shown instead.
		if (currentIndex <= 0) {
			MyToast.showToast(this, R.string.not_prev);
		} else {
			currentIndex--;
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on an already focused field gives no focus change, so the tools are refreshed
		// here as well.
		case R.id.eet_title:
		case R.id.eet_content:
			refreshOnFocusEInputButton(v.getId());
			break;

		case R.id.bt_prev:
			perv();
			break;

		case R.id.bt_next:
			next();
			break;

		case R.id.bt_save:
			// When the check fails, a dialog is shown and the screen stays in edit mode.
			if(!beforeSaveCheck()){
				new AlertDialog.Builder(this)
						.setMessage(R.string.title_or_content_not_null)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
									}
								}).show();
				break;
			}
			// Read mode is set before save; refreshEditable leaves the field contents in place for
			// save to read, and with isEditable false a later finish closes without prompting.
			isEditable = false;
			refreshEditable();
			save();
			break;

		case R.id.bt_modify:
			isEditable = true;

			refreshEditable();
			// Moving focus to the title fires onFocusChange, which points the tools at the title.
			eetTitle.requestFocus();

			break;

		case R.id.bt_cancel:// 返回或取消
			// Goes through the overridden finish, which may ask about unsaved changes.
			finish();
			break;

		case R.id.share_bt:
			shareDiary();
			break;

		case R.id.export_bt:
			export();
			break;

		case R.id.delete_bt:
			delete();
			break;

		case R.id.clean_back_btn:
			setNoteBookBackground(null);
			break;
		}
	}

	private boolean isEdited(){
		// For a new diary any title or content text counts as an edit. For an existing entry each
		// field is compared with its stored value and the first difference returns true; dates are
		// compared as text formatted in each view's pattern.
		if(noteBook==null){
			if(eetTitle.getText().length()>0){
				return true;
			}else if(eetContent.getText().length()>0){
				return true;
			}else{
				return false;
			}
			
		}else{
			if(!editMoodView.getImgName().equals(noteBook.getMood())){
						return true;
				}else if(!editWeatherView.getImgName().equals(noteBook.getWeather())){
						return true;
				}else if(eetTitle.getCurrentTextColor()!=Color.parseColor(noteBook.getTitleFontColor())){
						return true;
				}else if(eetContent.getCurrentTextColor()!=Color.parseColor(noteBook.getContentFontColor())){
						return true;
				}else if(!edtv.getText().equals(DateUtils.formatDate(noteBook.getNoteTime(), getString(R.string.diary_time_pattern)))){
						return true;
				}else if(!edtv2.getText().equals(DateUtils.formatDate(noteBook.getNoteTime(), getString(R.string.diary_time_pattern2)))){
						return true;
				}else if(!eetTitle.getText().toString().equals(noteBook.getTitle())){
						return true;
				}else if(!eetContent.getText().toString().equals(noteBook.getContent())){
						return true;
				}else if(rootLl.getTag()!=null&&!((String)rootLl.getTag()).equals(noteBook.getBackground())){
						return true;
				}else if(noteBook.getBackground()!=null&&!noteBook.getBackground().equals(String.class.cast(rootLl.getTag()))){
						return true;
				}else{
						return false;
				}
		}
		
	}
	
	@Override
	public void finish() {
		// Prompts only in edit mode with changes. The save button saves and calls finish again,
		// which closes once isEdited finds nothing differing from the newly saved entry; the other
		// button clears isEditable so the repeated call goes straight to super.finish.
		if(isEditable&&isEdited()){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.diary_is_not_save)
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								save();
								DiaryActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.not_save,

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isEditable = false;
						DiaryActivity.this.finish();
					}
				}).show();		
		}else{
			super.finish();
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Leaving for a picker or camera skips the automatic save; otherwise edits are saved when
		// the screen goes to the background in edit mode. The flag is reset so only that one pass
		// is skipped.
		if(isUserGoto){
		}else if (isEditable) {
			if (isEdited()) {
				save();
			}
		}
		isUserGoto=false;
		// takeFile is kept so onCreate can restore it if the screen is recreated while the camera
		// runs.
		outState.putSerializable(KEY_TAKE_FILE, takeFile);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The ViewPager callbacks do nothing; paging is driven by flings and the prev and next
	 * buttons.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Refreshes the word count after every content change.
		tvContentCount.setText(getResources().getString(
				R.string.words_count, eetContent.getWordsCount()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Listeners are attached after the orientation calls, on whatever views the getters return
		// at that point.
		eInsertImage.onScreenOrientation(newConfig.orientation);
		ePhotoBtn.onScreenOrientation(newConfig.orientation);
		ePhotoBtn.getPhotoIv().setOnClickListener(photoOnClickListener);
		ePhotoBtn.getPhotoTakeIv().setOnClickListener(photoTakeOnClickListener);
		
		ePhotoBtn.getVideoIv().setOnClickListener(videoOnClickListener);
		ePhotoBtn.getVideoTakeIv().setOnClickListener(videoTakeOnClickListener);
		ePhotoBtn.getTxtIv().setOnClickListener(txtOnClickListener);
		ePhotoBtn.getAudioIv().setOnClickListener(audioOnClickListener);
		ePhotoBtn.getAudioTakeIv().setOnClickListener(audioTakeOnClickListener);
		
		ePhotoBtn.getPhotoBackIv().setOnClickListener(photoOnClickListener);
		ePhotoBtn.getPhotoTakeBackIv().setOnClickListener(photoTakeOnClickListener);
		eFontColor.onScreenOrientation(newConfig.orientation);
		
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open formatting panel and keeps the screen; otherwise default key
		// handling runs.
		if(KeyEvent.KEYCODE_BACK==keyCode&&inputContent.getVisibility()==View.VISIBLE){
			inputContent.setVisibility(View.GONE);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus refreshes the tools; losing it is ignored.
		if (hasFocus) {
			refreshOnFocusEInputButton(v.getId());
		}
	}

	/**
	 * 刷新需要输入状态的按钮，比如字体大小，颜色等
	 * 
	 * @param viewId
	 */
	private void refreshOnFocusEInputButton(int viewId) {

		// The font tools show the focused field's color and size; the media buttons and the audio
		// button appear only for the content field, where radio0 is also made visible.
		switch (viewId) {
		case R.id.eet_title:

			inputContent.setVisibility(View.GONE);
			eFontColor.setFontColor(eetTitle.getCurrentTextColor());
			eFontSize.setFontSize(eetTitle.getTextSize());

			ePhotoBtn.setVisibility(View.GONE);
			mAudio.setVisibility(View.GONE);
			break;
		case R.id.eet_content:

			inputContent.setVisibility(View.GONE);
			eFontColor.setFontColor(eetContent.getCurrentTextColor());
			eFontSize.setFontSize(eetContent.getTextSize());
			ePhotoBtn.setVisibility(View.VISIBLE);
			
			
			ePhotoBtn.getRadioGroup().findViewById(R.id.radio0).setVisibility(View.VISIBLE);
			mAudio.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Target file for the camera, set by the photo-take listener and restored from saved state in
	 * onCreate.
	 */
	private File takeFile;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("DIara:"+requestCode+","+resultCode);
			switch (requestCode) {
			// Only content uris are handled; the file must be an image type. Its stored name is
			// md5_16 of the source path plus the file's type, so the same source path always gives
			// the same name. With radio0 checked it is saved and inserted into the content, with
			// radio1 it becomes the background; with neither, nothing happens.
			case INSERT_PHOTO_PICKED:

				if (data == null) {
					return;
				}
				System.out.println("DIara:"+data.getData().getScheme());
				String toast = getString(R.string.photo);
				if (data.getData().getScheme().equals("content")) {
					File albumFile = ContextUtils.uriImage2File2(DiaryActivity.this, data.getData());
					System.out.println("DIara:"+albumFile.getName()+","+MediaFileUtils.isImageFileType(albumFile.getName()));
					if (MediaFileUtils.isImageFileType(albumFile.getName())) {

					String fileName = StringUtils.md5_16(albumFile.getPath());

					fileName += FileUtils.getFileType(albumFile);
					if (R.id.radio0 == ePhotoBtn.getRadioGroup().getCheckedRadioButtonId()) {

						try {
							getNoteBookManager().savePhoto(albumFile,fileName);
							
							eetContent.insertImage(fileName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (R.id.radio1 == ePhotoBtn.getRadioGroup().getCheckedRadioButtonId()) {

						try {
							
							getNoteBookManager().savePhoto(albumFile, fileName);
							setNoteBookBackground(fileName);
							
						} catch (Exception e) {

							e.printStackTrace();
						}
					}}
				}
				break;
			// The result data is not read here; the photo is expected at takeFile, which the take
			// listener set before starting the camera. A cancelled camera wrote no photo.
			case INSERT_PHOTO_TAKE:
				// Result data is not read for the camera photo; a result other than RESULT_OK
				// means no photo was written.
				if (resultCode != RESULT_OK) {
					return;
				}

				toast = getString(R.string.not_find_file, getString(R.string.photo));
				if (!MediaFileUtils.isImageFileType(takeFile.getName())) {

					MyToast.showToast(this,
							getString(R.string.file_format_error, getString(R.string.photo)));
					return;
				}
				// radio0 saves a small copy and inserts the name into the content; radio1 uses the
				// name as background, which setNoteBookBackground loads from the big-images folder
				// the camera wrote to.
				if (R.id.radio0 == ePhotoBtn.getRadioGroup()
						.getCheckedRadioButtonId()) {

					try {
						getNoteBookManager().saveSmallPhoto(takeFile);
						eetContent.insertImage(takeFile.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (R.id.radio1 == ePhotoBtn.getRadioGroup()
						.getCheckedRadioButtonId()) {
					setNoteBookBackground(takeFile.getName());
				}
				break;
			// Picked video: only content uris, and only video types, are accepted; the file is
			// copied under its hashed name into the video folder and inserted. If the copy throws,
			// nothing is inserted.
			case INSERT_VIDEO_PICKED:

				if (data == null) {
					return;
				}
				System.out.println("DIara:"+data.getData().getScheme());
				if (data.getData().getScheme().equals("content")) {
				
				File videoFile = ContextUtils.uriVideo2File2(DiaryActivity.this, data.getData());
				if (!MediaFileUtils.isVideoFileType(videoFile.getName())) {
					toast = getString(R.string.video);
					MyToast.showToast(this,
							getString(R.string.file_format_error, toast));
					return;
				}

				String fileName = StringUtils.md5_16(videoFile.getPath());

				fileName += FileUtils.getFileType(videoFile);

				String fullPath = SdCardUtils
						.getSdCardFilePath(getPackageName()
								+ getString(R.string.video_path) + fileName);
				try {
					FileUtils.copyFile(videoFile, new File(fullPath));

					eetContent.insertVideo(fileName);

				} catch (Exception e) {

					e.printStackTrace();
				}
				}
				break;
			// Recorded video goes through the same checks, copy and insert as a picked one.
			case INSERT_VIDEO_TAKE:

				if (data == null) {
					return;
				}
				System.out.println("DIara:"+data.getData().getScheme());
				if (data.getData().getScheme().equals("content")) {
				
				File videoFile = ContextUtils.uriVideo2File2(DiaryActivity.this, data.getData());
				if (!MediaFileUtils.isVideoFileType(videoFile.getName())) {
					toast = getString(R.string.video);
					MyToast.showToast(this,
							getString(R.string.file_format_error, toast));
					return;
				}

				String fileName = StringUtils.md5_16(videoFile.getPath());

				fileName += FileUtils.getFileType(videoFile);

				String fullPath = SdCardUtils
						.getSdCardFilePath(getPackageName()
								+ getString(R.string.video_path) + fileName);
				try {
					FileUtils.copyFile(videoFile, new File(fullPath));

					eetContent.insertVideo(fileName);

				} catch (Exception e) {

					e.printStackTrace();
				}
				}
				break;
			// Picked audio is handled like video but copied into the audio folder and inserted as
			// audio.
			case INSERT_AUDIO_PICKED:

				if (data == null) {
					return;
				}
				System.out.println("DIara:"+data.getData().getScheme());
				if (data.getData().getScheme().equals("content")) {
				
				File audioFile = ContextUtils.uriAudio2File2(DiaryActivity.this, data.getData());
				if (!MediaFileUtils.isAudioFileType(audioFile.getName())) {
					MyToast.showToast(this,
							getString(R.string.file_format_error, getString(R.string.audio)));
					return;
				}

				String fileName = StringUtils.md5_16(audioFile.getPath());

				fileName += FileUtils.getFileType(audioFile);

				String fullPath = SdCardUtils
						.getSdCardFilePath(getPackageName()
								+ getString(R.string.audio_path) + fileName);
				try {
					FileUtils.copyFile(audioFile, new File(fullPath));

					eetContent.insertAudio(fileName);

				} catch (Exception e) {

					e.printStackTrace();
				}
				}
				break;
			// Recorded audio skips the scheme check; the returned uri is resolved straight to a
			// file, then type-checked, copied and inserted like picked audio.
			case INSERT_AUDIO_TAKE:

				if (data == null) {
					return;
				}
				System.out.println("Diary:"+data.getData());

				File audioFile = ContextUtils.uriAudio2File2(DiaryActivity.this, data.getData());
				System.out.println("DIara:"+audioFile.getName());
				if (!MediaFileUtils.isAudioFileType(audioFile.getName())) {
					MyToast.showToast(this,
							getString(R.string.file_format_error, getString(R.string.audio)));
					return;
				}

				String fileName = StringUtils.md5_16(audioFile.getPath());

				fileName += FileUtils.getFileType(audioFile);
				System.out.println("Diary:"+fileName+";;;"+audioFile.exists());
				
				String fullPath = SdCardUtils
						.getSdCardFilePath(getPackageName()
								+ getString(R.string.audio_path) + fileName);
				try {
					FileUtils.copyFile(audioFile, new File(fullPath));

					eetContent.insertAudio(fileName);

				} catch (Exception e) {

					e.printStackTrace();
				}

				break;
			case INSERT_TXT_PICKED:

				if (data == null) {
					return;
				}
				String filename = data.getData().getPath();
				// Only .txt or .TXT files, or what the picker's provider calls text/plain, are
				// accepted. A content uri's path is no file path, so the text is read through the
				// content resolver, as UTF-8, and inserted at the content cursor.
				if (!filename.endsWith(".txt")&&!filename.endsWith(".TXT")&&!"text/plain".equals(getContentResolver().getType(data.getData()))) {
					MyToast.showToast(this,
							getString(R.string.file_format_error, getString(R.string.text)));
					return;
				}
				// If reading fails, txt stays empty and nothing visible is inserted.
				String txt = "";
				try {
					// The \A delimiter makes the whole stream one token; an empty stream has no
					// token, so the result is "".
					Scanner scanner = new Scanner(getContentResolver().openInputStream(data.getData()), "UTF-8").useDelimiter("\\A");
					txt = scanner.hasNext() ? scanner.next() : "";
					scanner.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The text goes in at the content field's selection start.
				eetContent.getEditableText().insert(eetContent.getSelectionStart(), txt);
				break;
				
			}
	}

}
