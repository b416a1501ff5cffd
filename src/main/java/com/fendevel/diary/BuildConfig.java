package com.fendevel.diary;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
