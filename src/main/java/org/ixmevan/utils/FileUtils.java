/*
 * Resolves storage directories for the app, preferring external storage and falling back to the
 * internal cache directory, and offers file size and delete helpers. getApkDir goes through
 * initFile, which either picks from getExternalFilesDirs or falls back to getSdDir. The File
 * returned is only a path; nothing here creates the directory.
 */
package org.ixmevan.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 获取SD卡文件路径
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static File getSdDir(Context context, String dir) {
		File file = null;
		if (isSD()) {
			// Example: package com.foo with dir "apk" gives <external
			// root>/Android/data/com.foo/files/apk, while a null dir stops at files.
			StringBuffer s = new StringBuffer("/Android/data/")
					.append(context.getPackageName()).append("/files");
			if (null != dir) {
				s = s.append("/").append(dir);
			}
			file = new File(Environment.getExternalStorageDirectory(),
					s.toString());
		} else {
			if (null == dir) {
				file = context.getCacheDir();
			} else {
				file = new File(context.getCacheDir(), dir);
			}
		}
		return file;
	}
	

	/**
	 * 判断SD卡是否存在
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isSD() {
		// External storage counts as available when it is mounted, or when it is not removable
		// even if unmounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| !Environment.isExternalStorageRemovable()) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * 获取SD卡根目录
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static File getRootDir(Context context) {
		if (isSD()) {
			return Environment.getExternalStorageDirectory();
		} else {
			return context.getCacheDir();
		}
	}
	
	/**
	 * 根据系统的版本号来获取不同的外部、内部存储器路径
	 * @return 返回路径
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static File initFile(Context context,String dir) {
		File file = null;
		// When AppUtils.getVersionCode gives 19 or more, the second entry of getExternalFilesDirs
		// is taken ahead of the first when it is present, and the internal cache is the last
		// resort. Otherwise getSdDir builds the path.
		if (AppUtils.getVersionCode(context) >= 19) {
			File[] dirs = context.getExternalFilesDirs(dir);		
			if (dirs.length > 1 && dirs[1] != null) {
				file = dirs[1];
			} else if (dirs[0] != null) {
				file = dirs[0];
			} else {// 都不存返回内缓(注会被经常性清除)
				file = context.getCacheDir();
			}
		} else {
			file = getSdDir(context, dir);
		}
		return file;
	}
	
	/**
	 * 获取系统默认cache路径值
	 * @return 返回路径
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static File initCache(Context context){
		File file = null;
		if(AppUtils.getVersionCode(context)>=19){
			File[] dirs = context.getExternalCacheDirs();		
			if (dirs.length > 1 && dirs[1] != null) {
				file = dirs[1];
			} else if (dirs[0] != null) {
				file = dirs[0];
			} else {// 都不存返回内缓(注会被经常性清除)
				file = context.getCacheDir();
			}
		}else{
			file = getSdDir(context, null);
		}
		return file;
	}
	
	/**
	 * 获取apk存放下载文件路径的路径
	 * @return 返回路径
	 */
	public static File getApkDir(Context context){
		return initFile(context, "apk");
	}
	
	/**
	 * 获取文件的大小
	 * @return 返回文件的大小，如果不存在就返回0
	 */
	public static long getFileSize(File file){
		long size = 0;
		FileInputStream fis = null;
		// Returns 0 for a null or missing file and on I/O errors. Otherwise the size comes from
		// available() on a fresh stream, which is closed in finally.
		if(file!=null&&file.exists()){
			try {
				fis = new FileInputStream(file);
				size = fis.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}
	
	public static void remove(String path){
		// A null path or a missing file does nothing; the result of delete is not checked.
		if(path != null){
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		}
	}
}
