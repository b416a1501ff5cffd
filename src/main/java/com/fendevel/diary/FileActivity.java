/*
 * Shows a file read as UTF-8 text, with its name as the title. callMe passes the path as an intent
 * extra, and initData reads it back once the views exist.
 */
package com.fendevel.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.view.TopBar;

import java.io.File;

public class FileActivity extends BaseActivity {
	private static final String KEY_FILE_PATH = "KEY_FILE_PATH";
	private TopBar topBar;
	private TextView textTv;
	private File file;

	public static void callMe(Context context, String filePath) {
		context.startActivity(new Intent(context, FileActivity.class)
				.putExtra(KEY_FILE_PATH, filePath));
	}

	/**
	 * An empty or missing path leaves file null, and then neither the title nor the text is set. A
	 * path to a file that does not exist sets only the title.
	 */
	private void initData() {
		String filePath = getIntent().getStringExtra(KEY_FILE_PATH);
		if (!TextUtils.isEmpty(filePath)) {
			file = new File(filePath);
		}

		if (file != null) {
			topBar.getTitleTv().setText(file.getName());
		}
		if (file != null && file.exists()) {
			textTv.setText(FileUtils.file2String(file, "UTF-8"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		topBar = (TopBar) findViewById(R.id.topBar1);
		textTv = (TextView) findViewById(R.id.textView1);
		initData();
	}
}
