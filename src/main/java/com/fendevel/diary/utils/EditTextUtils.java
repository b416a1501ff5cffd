package com.fendevel.diary.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextUtils
{
	/**
	 * 匹配正则表达式
	 * 
	 * @param editText
	 * @param regex
	 * @param message
	 */
	public static boolean checkEditText(EditText editText, int regex,
			int message)
	{
		boolean isSuccess = false;
		// regex and message are string resource ids, resolved through the field's context.
		String regexString = editText.getContext().getString(regex);
		String report = editText.getContext().getString(message);
		isSuccess = checkEditText(editText, regexString, report);
		return isSuccess;
	}

	/**
	 * 匹配正则表达式
	 * 
	 * @param editText
	 *            编辑框
	 * @param regex
	 *            正则表达式
	 * @param message
	 *            提示信息
	 */
	public static boolean checkEditText(EditText editText, String regex,
			String message)
	{
		boolean isSuccess = false;
		String first = editText.getText().toString();
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(first); // 开始匹配
		// matches() requires the whole text to match, not a part of it. Empty text passes only if
		// the regex accepts the empty string.
		if (!matcher.matches())
		{
			// Only a failure touches the error display. A match leaves any earlier error shown on
			// the field.
			ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);
			SpannableStringBuilder builder = new SpannableStringBuilder(message);
			builder.setSpan(color, 0, message.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 提示一个红色的Error
			editText.setError(builder);
			editText.requestFocus();
		}
		else
		{
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 检测编辑框内容是否相同
	 * 
	 * @param editText
	 *            编辑框
	 * @param regex
	 *            比较的字符串
	 * @param message
	 *            提示信息
	 */
	public static boolean checkEditTextEquals(EditText editText, int regex,
			int message)
	{
		String regexString = editText.getContext().getString(regex);
		String report = editText.getContext().getString(message);
		return checkEditTextEquals(editText, regexString, report);
	}

	/**
	 * 检测编辑框内容是否相同
	 * 
	 * @param editText
	 *            编辑框
	 * @param regex
	 *            比较的字符串
	 * @param message
	 *            提示信息
	 */
	public static boolean checkEditTextEquals(EditText editText, String regex,
			String message)
	{
		boolean isSuccess = false;
		String first = editText.getText().toString();
		// Here regex is a literal string compared exactly and case-sensitively, not a pattern.
		if (!first.equals(regex))
		{
			ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);
			SpannableStringBuilder builder = new SpannableStringBuilder(message);
			builder.setSpan(color, 0, message.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 提示一个红色的Error
			editText.setError(builder);
			editText.requestFocus();
		}
		else
		{
			isSuccess = true;
		}
		return isSuccess;
	}
}
