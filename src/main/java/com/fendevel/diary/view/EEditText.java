/*
 * Diary text editor that stores emoji and media inline as tags of the form "[s name=value]" and
 * shows each tag as an image. The insert methods put a tag at the cursor. The text watcher then
 * parses only the newly inserted text with getTextSpan and hands the results to formatTextToSpan,
 * which lays image and clickable spans over each tag's character range. setEditable switches
 * between editing and a read-only mode in which those clickable spans answer taps, and onDraw can
 * underline every text line with a dashed rule.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.fendevel.diary.R;
import com.fendevel.diary.common.App;
import com.fendevel.diary.common.TextSpan;
import com.fendevel.diary.entity.Emoji;
import com.fendevel.diary.manager.EmojiManager;
import com.fendevel.diary.utils.SdCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class EEditText extends EditText implements EEditable {
	public static final String TAG = EEditText.class.getName();
	private boolean isBackgroundLine;
	private float lineWidth;
	private int lineColor;

	/**
	 * Static, so all instances share it, and any instance's init replaces it with a new list.
	 * formatTextToSpan adds each thumbnail span to it.
	 */
	private static ArrayList<ImageSpan> mImageSpans;
	private boolean editable = true;
	private EmojiManager emojiManager;
	
	// 禁用编辑前是否拥有焦点，恢复编辑时据此重新获取焦点
	private boolean isFocused = true;

	private Drawable defaultBackground;
	private Rect showRect;
	private Paint mPaint;
	private Rect mRect;
	int[] location = new int[2];

	public EEditText(Context context) {
		super(context);
		init(context, null);
	}

	public EEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Sets spans on the given Spannable for each parsed tag and returns that same object, so
	 * offsets must already index into it. Emoji get a resource drawable looked up by the emoji's
	 * file name. Images get a 100x100 thumbnail plus a tap that opens the full-size file. Video
	 * and audio get a fixed icon plus a tap that opens the file.
	 */
	public static Spannable formatTextToSpan(final EmojiManager emojiManager,
			Spannable span, List<TextSpan> spans, int imageWidth,
			int imageHeight) {
		for (Iterator<TextSpan> iterator = spans.iterator();iterator.hasNext();) {
			TextSpan textSpan = iterator.next();
			String name = textSpan.getName();
			String value = textSpan.getValue();
			int startIndex = textSpan.getStartIndex();
			int endIndex = textSpan.getEndIndex();
			if ("emoji".equals(name)) {
				// An unknown code sets no span, so the tag text stays visible.
				Emoji emoji = emojiManager.findEmojiBySbunicode(value);
				if (emoji != null) {
					int resId = emojiManager.getContext().getResources().getIdentifier(
							emoji.getFilename(), "drawable",
							emojiManager.getContext().getPackageName());
					Drawable drawable = emojiManager.getContext().getResources().getDrawable(resId);
					// Falls back to a placeholder drawable when the lookup gives null.
					if (drawable == null) {
						drawable = emojiManager.getContext().getResources().getDrawable(
								R.drawable.not_find);
					}
					drawable.setBounds(0, 0, imageWidth, imageHeight);
					span.setSpan(new ImageSpan(drawable),
							startIndex, endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if ("image".equals(name)) {
				// Any exception is printed and skipped, so one bad tag does not stop the loop over
				// the rest.
				try {
					String imgPreSmallPath = SdCardUtils.getSdCardFilePath(emojiManager.getContext().getPackageName()
							+ emojiManager.getContext().getString(R.string.images_small_path)
							+ value);
					String imgPreBigPath = SdCardUtils.getSdCardFilePath(emojiManager.getContext().getPackageName()
							+ emojiManager.getContext().getString(R.string.images_big_path)
							+ value);

					// 缩率图
					Drawable drawableImg = Drawable
							.createFromPath(imgPreSmallPath);
					// createFromPath gives null when the thumbnail can't be decoded, and then no
					// span is set for this tag.
					if (drawableImg != null) {
						// The clickable span only receives taps under LinkMovementMethod, which
						// setEditable(false) installs.
						span.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(Uri
										.fromFile(new File(imgPreBigPath)),
										"image/*");
								widget.getContext().startActivity(intent);
							}

						}, startIndex, endIndex,
								Spannable.SPAN_PRIORITY | Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// Thumbnails use a fixed 100x100 size, not the imageWidth and imageHeight
						// passed in.
						drawableImg.setBounds(0, 0, 100, 100);
						ImageSpan imgSpan = new ImageSpan(
								drawableImg);
						mImageSpans.add(imgSpan);

						span.setSpan(imgSpan, startIndex,
								endIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("video".equals(name)) {
				try {
					String videoPath = SdCardUtils.getSdCardFilePath(emojiManager.getContext()
							.getPackageName()
							+ emojiManager.getContext().getString(R.string.video_path)
							+ value);

					Drawable drawable = emojiManager.getContext().getResources().getDrawable(
							R.drawable.ic_video);
					File file = new File(videoPath);
					// Without the file on storage no span is set and the raw tag stays as text.
					if (file.exists()) {
						span.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.fromFile(new File(
												videoPath)), "video/*");
								widget.getContext().startActivity(intent);
							}
						}, startIndex, endIndex,
								Spannable.SPAN_PRIORITY | Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						drawable.setBounds(0, 0, imageWidth, imageHeight);
						span.setSpan(new ImageSpan(drawable),
								startIndex, endIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("audio".equals(name)) {
				try {
					String audioPath = SdCardUtils.getSdCardFilePath(emojiManager.getContext()
							.getPackageName()
							+ emojiManager.getContext().getString(R.string.audio_path)
							+ value);
					Drawable drawable = emojiManager.getContext().getResources().getDrawable(
							R.drawable.ic_audio);
					File file = new File(audioPath);

					if (file.exists()) {
						span.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.fromFile(new File(
												audioPath)), "audio/*");
								widget.getContext().startActivity(intent);
							}
						}, startIndex, endIndex,
								Spannable.SPAN_PRIORITY | Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						drawable.setBounds(0, 0, imageWidth, imageHeight);
						span.setSpan(new ImageSpan(drawable),
								startIndex, endIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return span;
	}

	/**
	 * Finds tags in txt with TextSpan.PAT_TEXT_P, taking group 1 as the name and group 2 as the
	 * value, and keeps only the four kinds that formatTextToSpan handles. startIndex shifts the
	 * offsets so they index the whole text when txt is a piece of it. For example, a match at 0–11
	 * in text inserted at position 5 is stored as 5–16.
	 */
	public static List<TextSpan> getTextSpan(int startIndex, String txt) {
		Matcher m = TextSpan.PAT_TEXT_P.matcher(txt);
		List<TextSpan> spans = new ArrayList<TextSpan>();
		TextSpan span;
		while (m.find()) {
			String spanTag = m.group();
			String name = m.group(1);
			String value = m.group(2);
			if ("emoji".equals(name) || "image".equals(name)
					|| "video".equals(name) || "audio".equals(name)) {
				span = new TextSpan(name, value, spanTag, (m.start() + startIndex),
						m.end() + startIndex, null);
				spans.add(span);
			}
		}
		return spans;
	}

	/**
	 * Returns text with every recognized tag replaced by replace. Each replace call swaps all
	 * copies of that tag string at once.
	 */
	public static String getWords(String text, String replace) {
		String temp = text;
		for (Iterator<TextSpan> it = getTextSpan(0, temp).iterator(); it
				.hasNext();)
			temp = temp.replace(it.next().getSpanTag(), replace);
		return temp;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws the dashed rule along the bottom edge of each line's bounds, using the paint set
		// up in init.
		if (isBackgroundLine) {
			int lineHeight = getLineHeight();

			getGlobalVisibleRect(showRect);
			int height = showRect.height();
			int count = height / lineHeight;
			getLocationInWindow(location);
			int dTop = location[1];
			int firstLine = 0;
			if (dTop >= 0) {
				firstLine = (getScrollY() / lineHeight);
			} else {
				firstLine = (-dTop) / lineHeight + 1;
			}
			for (int i = 0; i < getLineCount(); i++) {
				getLineBounds(i, mRect);
				canvas.drawLine(mRect.left, mRect.bottom, mRect.right,
						mRect.bottom, mPaint);
			}
		}
		
	}

	/**
	 * Reads only the isBackgroundLine attribute. The original background is kept so
	 * setEditable(true) can restore it after read-only mode clears it. The application context
	 * must be App, because the emoji manager comes from it.
	 */
	private void init(Context context, AttributeSet attrs) {
		mImageSpans = new ArrayList<ImageSpan>();

		TypedArray tas = getContext().obtainStyledAttributes(attrs,
				R.styleable.EEditText);
		int count = tas.getIndexCount();
		for (int index = 0; index < count; index++) {
			int attr = tas.getIndex(index);
			switch (attr) {
			case R.styleable.EEditText_EEditText_isBackgroundLine:
				isBackgroundLine = tas.getBoolean(attr, false);
				break;
			}
		}
		tas.recycle();
		defaultBackground = getBackground();

		showRect = new Rect();
		// showRect and mRect are one Rect object. onDraw fills it first with the visible area and
		// then with each line's bounds.
		mRect = showRect;

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(Color.rgb(214, 214, 214));
		// Dashes are 5 px on and 5 px off, with the pattern starting 10 px in.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 10));

		emojiManager = ((App) context.getApplicationContext())
				.getEmojiManager();

		// Only text changed after this point goes through the watcher. Text set during the
		// superclass constructor is not formatted.
		addTextChangedListener(textWatcher);
	}

	public int getLineColor() {
		return lineColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Counts each tag as one, plus every remaining character other than newline and space. For
	 * example, "hi " followed by one tag gives 1 + 2 = 3.
	 */
	public int getWordsCount() {
		String words = getText().toString();
		List<TextSpan> spans = getTextSpan(0, words);
		for (Iterator<TextSpan> iterator = spans.iterator(); iterator
				.hasNext();) {
			words = words.replace(iterator.next().getSpanTag(), "");
		}
		return spans.size()
				+ words.replace("\n", "").replace(" ", "").length();
	}

	public void insertAudio(String audioPath) {
		String stamp = String.format("[s audio=%s]", audioPath);
		Editable e = getText();
		// With no selection, getSelectionStart returns -1, so the tag goes at the start of the
		// text. The insert fires the text watcher, which turns the new tag into spans.
		int start = getSelectionStart();
		if (start < 0) {
			start = 0;
		} else {
			start = getSelectionStart();
		}
		e.insert(start, stamp);
	}

	public void insertEmoji(Emoji emoji) {
		// Same insertion path as insertAudio, with the emoji's code as the tag value.
		String stamp = String.format("[s emoji=%s]", emoji
				.getSbunicode());
		Editable e = getText();
		int start = getSelectionStart();
		if (start < 0) {
			start = 0;
		} else {
			start = getSelectionStart();
		}
		e.insert(start, stamp);
	}

	public void insertImage(String imgName) {
		// Same insertion path as insertAudio. formatTextToSpan treats the value as a file name
		// under the image folders.
		String stamp = String.format("[s image=%s]", imgName);
		Editable e = getText();
		int start = getSelectionStart();
		if (start < 0) {
			start = 0;
		} else {
			start = getSelectionStart();
		}
		e.insert(start, stamp);
	}

	public void insertVideo(String videoPath) {
		String stamp = String.format("[s video=%s]", videoPath);
		Editable e = getText();
		int start = getSelectionStart();
		if (start < 0) {
			start = 0;
		} else {
			start = getSelectionStart();
		}
		e.insert(start, stamp);
	}

	public boolean isBackgroundLine() {
		return isBackgroundLine;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setBackgroundLine(boolean isBackgroundLine) {
		this.isBackgroundLine = isBackgroundLine;
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (editable) {
			setBackgroundDrawable(defaultBackground);
			setCursorVisible(true);
			setFocusableInTouchMode(true);
			setFocusable(true);
			if (isFocused) {
				requestFocus();
			}
			setMovementMethod(ArrowKeyMovementMethod.getInstance());
		} else {
			isFocused = isFocused();
			setBackgroundResource(R.color.transparent);
			setCursorVisible(false);
			setFocusableInTouchMode(false);
			setFocusable(false);
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// getSpans covers the whole text, so emoji, video and audio icons, which the watcher sized
		// to the text size, are reset along with the thumbnails.
		ImageSpan[] spans = getText().getSpans(0,
				getText().length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			// Only pixel sizes reset the image spans to 100x100.
			if (unit == TypedValue.COMPLEX_UNIT_PX)
				span.getDrawable().setBounds(0, 0, 100, 100);
		}
	}

	/**
	 * onTextChanged stores the tags found in the inserted text, and afterTextChanged applies them
	 * once the edit is complete. spans is reset on every change, so a pure deletion (count 0)
	 * applies nothing. Images are sized square to the current text size in pixels.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private List<TextSpan> spans;

		@Override
		public void afterTextChanged(Editable s) {
			if (spans != null && !spans.isEmpty()) {
				formatTextToSpan(emojiManager, s, spans, (int) getTextSize(),
						(int) getTextSize());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			spans = null;
			if (count > 0) {
				// 只解析新插入的文本
				String replaceText = s.toString().substring(start,
						start + count);

				spans = getTextSpan(start, replaceText);
			}
		}
	};
}
