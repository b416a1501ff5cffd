/*
 * A text view showing a date or a time that opens an arrow popup with WheelMain wheels and now and
 * OK buttons when tapped. init reads styled attributes, builds the popup and wheels, picks date or
 * time-only mode and shows the starting time from the device calendar. The now button only moves
 * the wheels to the current moment. OK formats the wheels' time with currentPattern into the text
 * and closes the popup. isShowDate and currentPattern are set in init and steer onClick, setDate
 * and the text format.
 */
package com.fendevel.diary.view.popupButton.date;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fendevel.diary.R;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.utils.DateUtils;
import com.fendevel.diary.view.EEditable;
import com.fendevel.diary.view.popupButton.ArrowPopupWindow;

import java.util.Calendar;
import java.util.Date;

public class ETimeView extends TextView implements View.OnClickListener,EEditable {
	private static final String DATE_PATTERN = "yyyy/MM/dd EEEE";
	private static final String TIME_PATTERN = "yyyy/MM/dd HH:mm EEEE";
	private ArrowPopupWindow popupWindow;
	private WheelMain wheelMain;
	private String currentPattern = TIME_PATTERN;
	private boolean editable = true;
	private boolean isShowDate = false; 
    public ETimeView(Context context) {
        super(context);
        init(null);
    }
 
    public ETimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
 
    public ETimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
 
    private void init(final AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ETimeView);
         
        try {
        	// The hasTime attribute defaults to true; true selects the date mode below with
        	// pattern "yyyy/MM/dd ", and false selects time-only mode with "HH:mm ".
        	Boolean isShowDate = a.getBoolean(R.styleable.ETimeView_ETimeView_hasTime, true);
        	String titleNowStr = a.getString(R.styleable.ETimeView_ETimeView_nowBtText);
        	String titleOkStr = a.getString(R.styleable.ETimeView_ETimeView_okBtText);
        	Drawable titleNowBackground = a.getDrawable(R.styleable.ETimeView_ETimeView_nowBtBackground);
        	Drawable titleOkBackground = a.getDrawable(R.styleable.ETimeView_ETimeView_okBtBackground);
        	View view = ContextUtils.inflateView(getContext(), R.layout.e_datetime_popup, null);
        	popupWindow = new ArrowPopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        	Button btNow = (Button) view.findViewById(R.id.bt_now);
        	Button btOk = (Button) view.findViewById(R.id.bt_ok);        	
        	// This view and both popup buttons share one listener, and onClick tells them apart by
        	// view id.
        	setOnClickListener(this);
        	btNow.setOnClickListener(this);
        	btOk.setOnClickListener(this);
        	if(titleNowStr != null) {
        		btNow.setText(titleNowStr);
        	}
        	if(titleOkStr != null) {
        		btOk.setText(titleOkStr);
        	}
        	if(titleNowBackground != null) {
        		btNow.setBackgroundDrawable(titleNowBackground);
        	}
        	if(titleOkBackground != null) {
        		btOk.setBackgroundDrawable(titleOkBackground);
        	}
        	// Calendar.MONTH is zero-based, for example 0 for January, and is passed to WheelMain
        	// as it is.
        	Calendar calendar = Calendar.getInstance();
        	if(isShowDate) {
        		wheelMain = new WheelMain(view,false);
        		int year = calendar.get(Calendar.YEAR);
    			int month = calendar.get(Calendar.MONTH);
    			int day = calendar.get(Calendar.DAY_OF_MONTH);
    			int hours = calendar.get(Calendar.HOUR_OF_DAY);
    			int minute = calendar.get(Calendar.MINUTE);
    			wheelMain.initDateTimePicker(year, month, day, hours, minute);
    			currentPattern = "yyyy/MM/dd ";
        	} else {
        		wheelMain = new WheelMain(view,true);
        		int hours = calendar.get(Calendar.HOUR_OF_DAY);
    			int minute = calendar.get(Calendar.MINUTE);
        		wheelMain.initDateTimePicker(hours,minute);
        		currentPattern = "HH:mm ";
        	}
        	// Date mode uses initDateTimePicker and time-only mode uses initDateTimePicker2.
        	this.isShowDate = isShowDate;
        	setText(DateUtils.formatDate(wheelMain.getDateTime(),currentPattern));
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
            a.recycle();
        }   
    }
    /**
     * 返回选择器当前的时间
     */
    public Date getDate() {
    	return wheelMain.getDateTime();
    }
    /**
     * 返回选择器当前的时间（由 getDateTime2 计算）
     */
    public Date getDate2() {
    	return wheelMain.getDateTime2();
    }
    /**
     * 返回当前模式
     */
    public String getTimePattern() {
    	return currentPattern;
    }

	@Override
	public boolean isEditable() {
		return editable;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_now:
			// Resets the wheels to now but leaves the shown text alone until OK is pressed.
			if(isShowDate) {
				wheelMain.initDateTimePicker(new Date());
			} else {
				wheelMain.initDateTimePicker2(new Date());
			}
			break;
		case R.id.bt_ok:
			// Reads the wheels through getDateTime in both modes.
			setText(DateUtils.formatDate(wheelMain.getDateTime(),currentPattern));
			popupWindow.dismiss();
			break;
		// Any other source, in practice this view itself, opens the popup anchored at the clicked
		// view.
		default:
			popupWindow.show(v);
			break;
		}
	}
    /**
     * 设置当前时间，并按当前模式显示
     */
    public void setDate(Date date) {
    	if(isShowDate) {
    		wheelMain.initDateTimePicker(date);
    	} else {
    		wheelMain.initDateTimePicker2(date);
    	}
    	// The text comes straight from the given date rather than being read back from the wheels.
    	setText(DateUtils.formatDate(date,currentPattern));
    }

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		// Turning editing back on restores the click listener but not the compound drawables
		// removed below.
		if(editable) {
			setOnClickListener(this);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			setOnClickListener(null);
		}
	}
	/**
	 * 设置pattern如：yyyy/MM/dd EEEE
	 */
	public void setTimePattern(String pattern) {
		currentPattern = pattern;
		// Reformats from the wheels' current time, so wheel moves not yet confirmed with OK also
		// show up in the text.
		setText(DateUtils.formatDate(wheelMain.getDateTime(),currentPattern));
	}
}
