/*
 * Turns a layout into a search field with a clear icon, with an optional hint and icon set from
 * XML attributes. As text changes, the class watches its own field: the icon shows as soon as
 * characters are inserted and hides once the text is empty. Every edit also calls the listener set
 * through setOnSearchClickListener. Tapping the icon empties the field, which runs the same text
 * callbacks, and then hides the soft keyboard.
 */
package com.fendevel.diary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendevel.diary.R;

public class SearchBar extends FrameLayout implements TextWatcher, View.OnClickListener {

	private EditText etInput;
	private ImageView ivClose;
	/**
	 * Called after every text change rather than on a click, always with a null view, so the
	 * listener must not use its argument.
	 */
	private OnClickListener onSearchClickListener;

	public SearchBar(Context context) {
		super(context);
		init(null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void hideSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Inflation has to come before the lookups, since both views live in the inflated layout; the
	 * attribute array is recycled in finally even if a lookup or attribute read throws.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.bar_search, this);
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SearchBar);
		try {
			etInput = (EditText) findViewById(R.id.et_input);
			ivClose = (ImageView) findViewById(R.id.iv_close);
			
			ivClose.setOnClickListener(this);
			etInput.addTextChangedListener(this);
			
			// Absent attributes keep the layout's values.
			String etHint = array.getString(R.styleable.SearchBar_SearchBar_etInputHint);
			Drawable ivCloseDrawable = array.getDrawable(R.styleable.SearchBar_SearchBar_ivCloseSrc);
			
			if (etHint != null) etInput.setHint(etHint);
			if (ivCloseDrawable != null) ivClose.setImageDrawable(ivCloseDrawable);
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			array.recycle();
		}
	}

	@Override
	public void afterTextChanged(Editable text) {
		
		// Runs for typed edits and for the clear from the icon, so clearing also triggers a
		// search.
		if(onSearchClickListener != null)
			onSearchClickListener.onClick(null);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		// A positive after means characters are about to be inserted, so the icon appears when
		// typing starts rather than after the first character lands.
		if(after > 0) { 
			if(ivClose.getVisibility() != View.VISIBLE) 
				ivClose.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the clear icon is given this listener, so the other ids fall through unchanged.
		switch(v.getId())
		{
			case R.id.iv_close:
				// Setting null empties the field, and the watcher then runs: onTextChanged sees
				// length 0 and hides the icon, and afterTextChanged notifies the search listener.
				etInput.setText(null);
				hideSoftInputFromWindow();
			break;
		}
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// An empty result, from deleting the last character or from the clear, is the only case
		// that hides the icon.
		if(text.length() == 0) {
			if(ivClose.getVisibility() != View.GONE)
				ivClose.setVisibility(View.GONE);
		}
	}
	

	public void setOnSearchClickListener(OnClickListener onSearchClickListener) {
		this.onSearchClickListener = onSearchClickListener;
	}

}
