/*
 * Maps one diary entry of table t_note_book and turns it into text. Title and content are stored
 * only as the output of EnDecodeUtils.enCrypto, and their getters undo this with deCrypto on first
 * read, caching the result in fields that no column maps. toString(Context) lays out the decoded
 * fields under localized labels, and exportTextFile writes that text to a new .txt file, named
 * after the title, in a folder made by SdCardUtils.createSdCardFile.
 */
package com.fendevel.diary.entity;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fendevel.diary.R;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.utils.EnDecodeUtils;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.utils.SdCardUtils;
import com.fendevel.diary.view.EEditText;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

@DatabaseTable(tableName = "t_note_book")
public class NoteBook extends BaseEntity {
	
	/**
	 * Extension added to every exported file name, including the numbered ones.
	 */
	private static final String FILE_TYPE = ".txt";

	@DatabaseField(columnName = "mood")
	private String mood;

	@DatabaseField(columnName = "weather")
	private String weather;

	/**
	 * DATE_LONG stores the date as epoch milliseconds; canBeNull = false makes an insert fail
	 * while noteTime is null, and createTime follows the same rule.
	 */
	@DatabaseField(canBeNull = false, columnName = "noteTime", dataType = DataType.DATE_LONG)
	private Date noteTime;

	@DatabaseField(columnName = "titleFontColor")
	private String titleFontColor;

	@DatabaseField(columnName = "titleFontSize")
	private float titleFontSize;

	@DatabaseField(columnName = "contentFontColor")
	private String contentFontColor;

	@DatabaseField(columnName = "contentFontSize")
	private float contentFontSize;

	@DatabaseField(columnName = "background")
	private String background;

	@DatabaseField(canBeNull = false, columnName = "createTime", dataType = DataType.DATE_LONG)
	private Date createTime;

	@DatabaseField(columnName = "updateTime", dataType = DataType.DATE_LONG)
	private Date updateTime;

	@DatabaseField(columnName = "title")
	private String title;
	
	/**
	 * No column maps this field. It holds the decoded title after the first getTitle call, and
	 * setTitle resets it to null, so a new title is decoded again on the next read.
	 */
	private String titleDecode;

	@DatabaseField(columnName = "content")
	private String content;
	
	private String contentDecode;

	/**
	 * foreignAutoRefresh makes ORMLite load the whole User when a NoteBook is read; without it
	 * only the id would be filled in.
	 */
	@DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
	private User user;

	public String getBackground() {
		return background;
	}

	/**
	 * Returns null when no content is stored or when decoding throws; a failed decode leaves
	 * contentDecode null, so the next call tries again.
	 */
	public String getContent() {
		String res = null;
		if(this.content != null) {
			if(contentDecode != null) {
				res = contentDecode;
			} else {
				try {
					contentDecode = EnDecodeUtils.deCrypto(this.content, NoteBook.class.getName());
					res = contentDecode;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	public String getContentFontColor() {
		return contentFontColor;
	}

	public float getContentFontSize() {
		return contentFontSize;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getMood() {
		return mood;
	}

	public Date getNoteTime() {
		return noteTime;
	}

	/**
	 * Follows the same decode-once path as getContent, using titleDecode.
	 */
	public String getTitle() {
		String res = null;
		if(this.title != null) {
			if(titleDecode != null) {
				res = titleDecode;
			} else {
				try {
					titleDecode = EnDecodeUtils.deCrypto(this.title, NoteBook.class.getName());
					res = titleDecode;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	public String getTitleFontColor() {
		return titleFontColor;
	}

	public float getTitleFontSize() {
		return titleFontSize;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public User getUser() {
		return user;
	}

	public String getWeather() {
		return weather;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	/**
	 * Stores only the encoded text and drops the cached decode; if enCrypto throws, both the
	 * earlier content and its cache stay as they were.
	 */
	public void setContent(String content) {
		try {
			this.content = EnDecodeUtils.enCrypto(content, NoteBook.class.getName());
			contentDecode = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setContentFontColor(String contentFontColor) {
		this.contentFontColor = contentFontColor;
	}

	public void setContentFontSize(float contentFontSize) {
		this.contentFontSize = contentFontSize;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setNoteTime(Date noteTime) {
		this.noteTime = noteTime;
	}

	public void setTitle(String title) {
		try {
			this.title = EnDecodeUtils.enCrypto(title, NoteBook.class.getName());
			titleDecode = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitleFontColor(String titleFontColor) {
		this.titleFontColor = titleFontColor;
	}

	public void setTitleFontSize(float titleFontSize) {
		this.titleFontSize = titleFontSize;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	/**
	 * Each localized label and a colon go on one line, with the value on the next line. A null
	 * mood or weather is appended as the text null, and a title that is empty after getWords is
	 * replaced by the untitled string.
	 */
	public String toString(Context context) {
		String _title = EEditText.getWords(getTitle(), "？");
		if (TextUtils.isEmpty(_title)) {
			_title = context.getString(R.string.untitled);
		}
		String _content = EEditText.getWords(getContent(), "？");
		
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.mood) + ":").append("\n");
		sb.append(mood).append("\n");
		sb.append(context.getString(R.string.weather) + ":").append("\n");
		sb.append(weather).append("\n");
		sb.append(context.getString(R.string.time) + ":").append("\n");
		sb.append(DateUtils.formatDate(noteTime, context.getString(R.string.diary_time_pattern))).append("\n");
		sb.append(context.getString(R.string.title) + ":").append("\n");
		sb.append(_title).append("\n");
		sb.append(context.getString(R.string.content) + ":").append("\n");
		sb.append(_content).append("\n");
		return sb.toString();
	}

	public File exportTextFile(Context context) throws Exception {
		// Any exception from createSdCardFile or copyFile propagates to the caller, as the method
		// declares.
		File saveFileDir = SdCardUtils.createSdCardFile(context.getPackageName() + context.getString(R.string.export_diary_path), false);
		String fileDir = saveFileDir.getPath() + "/";
		String _title = EEditText.getWords(getTitle(), "？");
		if (TextUtils.isEmpty(_title)) {
			_title = context.getString(R.string.untitled);
		}
		// A "/" in the title would make a sub folder of the name, or leave the export folder.
		_title = _title.replace("/", "？");
		
		// A 40-character title is cut to its first 25 characters to form the base name.
		if(_title.length() > 25) {
			_title = _title.substring(0,25);
		}
		
		String fileFullName = fileDir + _title + FILE_TYPE;
		File file = new File(fileFullName);
		File fileParent = file.getParentFile(); 
		if(!fileParent.exists()) { 
			fileParent.mkdirs(); 
		}
		
		// Picks the first free name: if Trip.txt exists it tries Trip_1.txt, then Trip_2.txt,
		// always appending to the base title rather than to the last name tried.
		int i = 1;
		while (file.exists()) {
			String newTitle = _title + "_" + i;
			fileFullName = fileDir + newTitle + FILE_TYPE;
			file = new File(fileFullName);
			i++;
		}
		// Passes the text of toString(context) and the charset name UTF-8 to FileUtils.copyFile.
		FileUtils.copyFile(this.toString(context), "UTF-8", file);
		return file;
	}
	
	/**
	 * Accepts any file whose name starts with the prefix given to the constructor, so the prefix
	 * Trip accepts both Trip.txt and Trip_1.txt.
	 */
	static class MyFilenameFilter implements FilenameFilter{
		
		private String fileName;
		
		public MyFilenameFilter(String _fileName) {
			this.fileName = _fileName;
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(fileName);
		}
	}
}
