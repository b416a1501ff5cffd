/*
 * Stores diary notebooks through the shared DatabaseHelper's notebook DAO, copies the database
 * file as backups, and saves note photos to the SD card as an original plus a thumbnail. The save
 * and delete methods can call autoBackUp, which backs up only when the logged-in user has auto
 * backup turned on. Before each backup, the auto backups whose names carry the same day part are
 * deleted through MyFileFilter, and then the database file is copied. Photo copies and thumbnails
 * are keyed by file name, and an existing file is never overwritten.
 */
package com.fendevel.diary.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.dao.Dao;
import com.fendevel.diary.R;
import com.fendevel.diary.common.App;
import com.fendevel.diary.common.DatabaseHelper;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.utils.EnDecodeUtils;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.utils.ImageUtils;
import com.fendevel.diary.utils.SdCardUtils;

import java.io.File;
import java.io.FileFilter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class NoteBookManager extends BaseManager {

	/**
	 * Picks the label in the backup file name; only files with the AUTO label match MyFileFilter,
	 * so a later backup on the same day clears them.
	 */
	public enum BACKUP {
		AUTO, USER
	}

	public NoteBookManager(Context context) {
		super(context);
	}

	/**
	 * Exceptions here are printed and not rethrown, so the calling save or delete goes on
	 * regardless.
	 */
	private void autoBackUp() {
		App app = ((App) getContext().getApplicationContext());
		if (app.getLoginUser() == null) {
		}
		try {
			if (app.getLoginUser().isAutoBackUp()) backUpDataBase(BACKUP.AUTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies data.db to the backup folder as a name built from the prefix, the database version, a
	 * timestamp and the user or auto label. Any exception returns null instead of the file.
	 */
	public File backUpDataBase(BACKUP backup) {
		File source = getContext().getDatabasePath(DatabaseHelper.DATABASE_NAME);
		File target = null;
		String destinationPath = "", datetimeFormat = "", fileName = "";
		try {
			destinationPath = SdCardUtils
					.createSdCardFile(getContext().getPackageName() + getContext().getString(R.string.backup_database_path), false).getPath()
					+ "/";
			datetimeFormat = DateUtils.formatDate(new Date(),
					getContext().getString(R.string.backup_database_time));
			fileName = getContext().getString(
					R.string.backup_database_name,
					getContext().getString(R.string.backup_database_name_prefix),
					DatabaseHelper.DATABASE_VERSION, datetimeFormat,
					getContext().getString(backup.equals(BACKUP.USER) ? R.string.user_backup : R.string.auto_backup));
			target = new File(destinationPath + fileName);
			// 删除今天的自动备份文件
			String today = datetimeFormat.substring(0, 8);
			File dir = new File(destinationPath);
			FileFilter myfileFilter = new MyFileFilter(today);
			File[] files = dir.listFiles(myfileFilter);
			// Deletion runs before the copy, so the new target file does not exist yet and cannot
			// be caught by the filter.
			for (File file : files) {
				file.delete();
			}
			FileUtils.copyFile(source, target);
			return target;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Backs up before deleting, so the backup still holds the notebook being removed; returns the
	 * DAO's count of deleted rows.
	 */
	public int deleteNoteBook(NoteBook noteBook, boolean isAutoBackUp) throws SQLException {
		if (isAutoBackUp) {
			autoBackUp();
		}
		return getDatabaseHelper().getNoteBookDao().delete(noteBook);
	}

	public int deleteNoteBooks(Collection<NoteBook> noteBooks, boolean isAutoBackUp) throws SQLException {
		if (isAutoBackUp) {
			autoBackUp();
		}
		return getDatabaseHelper().getNoteBookDao().delete(noteBooks);
	}

	/**
	 * Loads only id and noteTime, newest first, so the returned notebooks have no title or
	 * content; findNoteBooksLikeKey reloads those for a list like this.
	 */
	public List<NoteBook> findAllNoteBooks(String userId) throws SQLException {
		return getDatabaseHelper().getNoteBookDao().queryBuilder().selectColumns("id", "noteTime").
				orderBy("noteTime", false).where().eq("user_id", userId).query();
	}

	public NoteBook findNoteBookById(String id) throws SQLException {
		return getDatabaseHelper().getNoteBookDao().queryForId(id);
	}

	/**
	 * The title is encrypted with the NoteBook class name as key before the comparison, so the
	 * title column is matched in that form. The old-note import uses this count to skip notes that
	 * already exist.
	 */
	public long findNoteBooksCountByTitleTime(String userId, String title, Date noteTime) throws Exception {
		title = EnDecodeUtils.enCrypto(title, NoteBook.class.getName());
		return getDatabaseHelper().getNoteBookDao().queryBuilder().where().
				eq("user_id", userId).and().
				eq("title", title).and().
				eq("noteTime", noteTime).countOf();
	}

	/**
	 * Searches only among the given notebooks. Their ids are collected, then title and content are
	 * queried for those ids, newest first, and the key is matched with contains() in memory. If
	 * the query throws SQLException, the error is printed and an empty list is returned.
	 */
	public List<NoteBook> findNoteBooksLikeKey(List<NoteBook> nbs, String key) {
		String[] ids = new String[nbs.size()];
		List<NoteBook> rtn = new ArrayList<NoteBook>();
		try {
			for (int i = 0; i < nbs.size(); i++) {
				NoteBook noteBook = nbs.get(i);
				ids[i] = noteBook.getId();
			}
			List<NoteBook> found = getDatabaseHelper().getNoteBookDao().queryBuilder().
					selectColumns("id", "noteTime", "title", "content").
					orderBy("noteTime", false).where().
					in("id", ids).
					query();
			for (int i = 0; i < found.size(); i++) {
				NoteBook noteBook = found.get(i);
				if (noteBook.getTitle().contains(key) || noteBook.getContent().contains(key)) {
					rtn.add(noteBook);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Inserts the row or updates it by id, then backs up, so the backup already contains this
	 * change.
	 */
	public Dao.CreateOrUpdateStatus saveNoteBook(NoteBook noteBook, boolean isAutoBackUp) throws SQLException {
		Dao.CreateOrUpdateStatus createOrUpdateStatus = getDatabaseHelper().getNoteBookDao().createOrUpdate(noteBook);
		if (isAutoBackUp) {
			autoBackUp();
		}
		return createOrUpdateStatus;
	}

	/**
	 * Writes each notebook separately and takes a single backup after all of them, not one per
	 * note.
	 */
	public void saveNoteBook(List<NoteBook> noteBooks, boolean isAutoBackUp) throws SQLException {
		for (NoteBook noteBook : noteBooks) {
			getDatabaseHelper().getNoteBookDao().createOrUpdate(noteBook);
		}
		if (isAutoBackUp) {
			autoBackUp();
		}
	}

	/**
	 * fileName names both copies, under the big and the small image folders. An existing file with
	 * that name is kept, so reusing a name skips both the copy and the scaling.
	 */
	public void savePhoto(File photoFile, String fileName) throws Exception {
		// 保存原图
		File originFile = new File(SdCardUtils.getSdCardFilePath(getContext().getPackageName() + getContext().getString(R.string.images_big_path)
				+ fileName));
		if (!originFile.exists()) {
			FileUtils.copyFile(photoFile, originFile);
		}
		// 保存缩略图
		File smallFile = new File(SdCardUtils.getSdCardFilePath(getContext().getPackageName() + getContext().getString(R.string.images_small_path)
				+ fileName));
		if (!smallFile.exists()) {
			Bitmap bitmapScale = ImageUtils.file2Bitmap(photoFile, 100, 100);
			ImageUtils.bitmap2File(bitmapScale, smallFile);
		}
	}

	/**
	 * Writes only a thumbnail, named after the source file. The image is decoded and scaled even
	 * when that thumbnail already exists; only the write is skipped.
	 */
	public void saveSmallPhoto(File photoFile) throws Exception {
		String filename = photoFile.getName();
		String filePath = SdCardUtils.getSdCardFilePath(getContext().getPackageName() + getContext().getString(R.string.images_small_path) + filename);
		Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
		Bitmap bitmapScale = ImageUtils.zoomBitmap(bitmap, 100, 100);
		File file = new File(filePath);
		if (!file.exists()) {
			ImageUtils.bitmap2File(bitmapScale, file);
		}
	}

	/**
	 * Accepts auto backups of the current database version for one day. A name must start with
	 * prefix_version_today and end with _label.db, where label is the auto backup string. For
	 * prefix P, version 3, day D and auto label A, P_3_D<rest>_A.db matches, but a file with the
	 * user label does not.
	 */
	class MyFileFilter implements FileFilter {

		String today;

		public MyFileFilter(String today) {
			this.today = today;
		}

		@Override
		public boolean accept(File pathname) {
			return pathname.getName().endsWith(".db")
					&& pathname.getName().startsWith(getContext().getString(R.string.backup_database_name_prefix) + "_" + DatabaseHelper.DATABASE_VERSION + "_" + today)
					&& pathname.getName().endsWith("_" + getContext().getString(R.string.auto_backup) + ".db");
		}
	}

}
