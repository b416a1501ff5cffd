/*
 * Imports notes from the old database into the current notebook table for a given user.
 * updateOldNoteBooks reads every old note and skips any whose encrypted title and note time
 * already exist for that user. It converts the rest one at a time through updateOldNoteBook,
 * reports integer percent progress after each note, and can delete the old database file at the
 * end. Conversion strips paragraph markup and decodes unicode. It also turns image tags and the
 * background into file names whose images are copied through NoteBookManager.savePhoto.
 */
package com.fendevel.diary.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fendevel.diary.R;
import com.fendevel.diary.common.App;
import com.fendevel.diary.common.Callback;
import com.fendevel.diary.common.TextSpan;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.OldNoteBook;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.utils.MediaFileUtils;
import com.fendevel.diary.utils.StringUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OldNoteBookManager extends BaseManager {

	private static final String TAG = OldNoteBookManager.class.getName();

	/**
	 * Matches only tags written exactly as <img src="...">; group 1 captures the source URI.
	 */
	private Pattern imagePattern = Pattern.compile("<img src=\"([^>]+)\">");

	public OldNoteBookManager(Context context) {
		super(context);
	}

	/**
	 * Returns the saved background file name, or null when there is no usable image.
	 */
	private String formateOldBackground(NoteBookManager noteBookManager, String noteBg) {
		if (TextUtils.isEmpty(noteBg)) {
			return null;
		}
		// A bare integer such as "12" or "-3" is not a file reference, so no background is set.
		if (noteBg.matches("-?\\d+")) {
			return null;
		}
		File tmp = null;
		// A content: URI is resolved to a file through ContextUtils, and a file: URI uses its path
		// directly; any other scheme leaves tmp null.
		if (noteBg != null && noteBg.startsWith("content")) {
			tmp = ContextUtils.uriImage2File(getContext(), Uri.parse(noteBg));
		}
		if (noteBg != null && noteBg.startsWith("file")) {
			tmp = new File(Uri.parse(noteBg).getPath());
		}
		if (tmp == null) {
			return null;
		}
		if (!MediaFileUtils.isImageFileType(tmp.getName())) {
			return null;
		}
		// The name is the 16-character md5 of the source path plus its file type. The same source
		// therefore always maps to the same name, and savePhoto skips a second copy.
		String fileName = StringUtils.md5_16(tmp.getPath()) + FileUtils.getFileType(tmp);
		try {
			noteBookManager.savePhoto(tmp, fileName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fileName;
	}

	/**
	 * Order matters: paragraph, <br> and &nbsp; markup is replaced before unicode decoding, and
	 * image tags are handled last on the result.
	 */
	private String formateOldText(NoteBookManager noteBookManager, String noteText) {
		if (TextUtils.isEmpty(noteText)) {
			return "";
		}
		// 去除P标签，转换换行与空格
		String rtnString = noteText.replaceAll("(<p[^>]*>)|(</p>)", "").replaceAll("<br>", "\n").replaceAll("&nbsp;", " ");
		// 转化unicode码
		rtnString = StringUtils.unicode2String(rtnString);
		// 将图片标签转为[s image]格式
		Matcher matcher = imagePattern.matcher(rtnString);
		// The matcher walks the text as it was before the loop. Each replace() rewrites every
		// occurrence of that exact tag, so when a repeated tag is found again its replace changes
		// nothing.
		while (matcher.find()) {
			String imageTag = matcher.group();
			String imagePath = matcher.group(1);
			// A numeric source, an unresolved file and a non-image file are each replaced by a
			// full-width question mark.
			if (imagePath.matches("-?\\d+")) {
				rtnString = rtnString.replace(imageTag, "？");
				continue;
			}
			File tmp = ContextUtils.uriImage2File(getContext(), Uri.parse(imagePath));
			if (tmp == null) {
				rtnString = rtnString.replace(imageTag, "？");
				continue;
			}
			if (!MediaFileUtils.isImageFileType(tmp.getName())) {
				rtnString = rtnString.replace(imageTag, "？");
				continue;
			}
			String fileName = StringUtils.md5_16(tmp.getPath()) + FileUtils.getFileType(tmp);
			// The tag becomes the TextSpan image marker before the copy is attempted; if the copy
			// fails, the error is only printed.
			rtnString = rtnString.replace(imageTag, String.format(TextSpan.TAG_IMAGE, fileName));
			try {
				noteBookManager.savePhoto(tmp, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtnString;
	}

	/**
	 * Splits the old font style on ';'. When it has exactly two parts and the second is an
	 * integer, that integer is the color: "a;-16777216" gives "#ff000000". Integer.toHexString
	 * does not pad, so 255 gives "#ff". Any other input gets the default font color.
	 */
	private String getContentFontColor(String fontStyle) {
		if (TextUtils.isEmpty(fontStyle)) {
			return "#" + Integer.toHexString(getContext().getResources().getColor(R.color.font_color_default));
		}
		String[] arr = fontStyle.split(";");
		if (arr.length == 2 && arr[1].matches("-?\\d+")) {
			return "#" + Integer.toHexString(Integer.parseInt(arr[1]));
		} else {
			return "#" + Integer.toHexString(getContext().getResources().getColor(R.color.font_color_default));
		}
	}

	/**
	 * Any exception, whether from date parsing or the count query, is treated as not existing, so
	 * the note is imported.
	 */
	private boolean isExist(NoteBookManager noteBookManager, User user, OldNoteBook oldNoteBook) {
		try {
			long count = noteBookManager.findNoteBooksCountByTitleTime(user.getId(), oldNoteBook.getNoteName(), DateUtils.stringToDate(oldNoteBook.getNotTime(), "yyyy-MM-dd HH:mm:ss"));
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<OldNoteBook> findAllOldNoteBooks() {
		return findAllOldNoteBooks(null);
	}

	/**
	 * Returns null when the query throws SQLException; updateOldNoteBooks then returns null as
	 * well.
	 */
	public List<OldNoteBook> findAllOldNoteBooks(String dbName) {
		List<OldNoteBook> oldNoteBooks = null;
		try {
			oldNoteBooks = getOldDatabaseHelper(dbName).getOldNoteBookDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return oldNoteBooks;
	}

	/**
	 * Returns whether the note was saved. Only SQLException is caught; other errors reach the
	 * caller. Mood and weather take the first configured name, and createTime is the import time.
	 */
	public boolean updateOldNoteBook(NoteBookManager noteBookManager, User intoUser, OldNoteBook oldNoteBook) {
		try {
			NoteBook nb = new NoteBook();
			nb.setUser(intoUser);
			nb.setTitle(oldNoteBook.getNoteName());
			nb.setTitleFontSize(getContext().getResources().getInteger(R.integer.font_size_default));
			nb.setTitleFontColor("#" + Integer.toHexString(getContext().getResources().getColor(R.color.font_color_default)));
			nb.setContent(formateOldText(noteBookManager, oldNoteBook.getNoteText()));
			nb.setContentFontSize(getContext().getResources().getInteger(R.integer.font_size_default));
			nb.setContentFontColor(getContentFontColor(oldNoteBook.getFontStyle()));
			nb.setBackground(formateOldBackground(noteBookManager, oldNoteBook.getNoteBg()));
			nb.setCreateTime(new Date());
			nb.setNoteTime(DateUtils.stringToDate(oldNoteBook.getNotTime(), "yyyy-MM-dd HH:mm:ss"));
			App app = (App) getContext().getApplicationContext();
			nb.setMood(app.getMoodNames()[0]);
			nb.setWeather(app.getWeatherNames()[0]);
			// Auto backup is off here, so importing many notes does not take a backup per note.
			noteBookManager.saveNoteBook(nb, false);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void updateOldNoteBooks(NoteBookManager noteBookManager, User intoUser, Callback<Integer> outerPublishProgress, boolean isUpdateRepeat,
			boolean isDeleteOldFile) {
		updateOldNoteBooks(noteBookManager, null, intoUser, outerPublishProgress, isUpdateRepeat, isDeleteOldFile);
	}

	/**
	 * Returns {records, updated, processed}, or null when the old notes could not be read. A note
	 * counts as updated only when it was not already present and its save succeeded.
	 */
	public Integer[] updateOldNoteBooks(NoteBookManager noteBookManager, String dbName, User intoUser, Callback<Integer> outerPublishProgress, boolean isUpdateRepeat,
			boolean isDeleteOldFile) {
		List<OldNoteBook> oldNoteBooks = findAllOldNoteBooks(dbName);
		int records, updated, percent, processed;
		records = updated = percent = processed = 0;
		if (oldNoteBooks != null) {
			records = oldNoteBooks.size();
			for (int i = 0; i < oldNoteBooks.size(); i++) {
				OldNoteBook oldNoteBook = oldNoteBooks.get(i);
				if (!isExist(noteBookManager, intoUser, oldNoteBook)
						&& updateOldNoteBook(noteBookManager, intoUser, oldNoteBook)) {
					updated++;
				}
				// Integer division: with 3 records the reported percents are 33, 66 and 100.
				// records is non-zero here because the loop only runs for a non-empty list.
				percent = (i + 1) * 100 / records;
				outerPublishProgress.call(new Integer[] { percent });
				processed++;
			}
			if (isDeleteOldFile) {
				// Gets the old database's file path from the helper through getReadableDatabase
				// and deletes that file.
				File oldDataBaseFile = new File(getOldDatabaseHelper(dbName).getReadableDatabase().getPath());
				oldDataBaseFile.delete();
				Log.i(TAG, "删除文件：" + oldDataBaseFile.getPath());
			}
			Log.i(TAG, "升级成功");
			return new Integer[] { records, updated, processed };
		}
		return null;
	}

}
