/*
 * Font size slider panel: setInputContent inflates the size layout into the shared input panel.
 * The seek bar in it maps progress 0 to (font_size_max - font_size_min) onto sp sizes starting at
 * font_size_min. Dragging the bar resizes the focused edit text. setFontSize goes the other way:
 * it reads a pixel size from the text and moves the bar to match. onScreenOrientation repeats the
 * same wiring after the base class inflates a fresh layout.
 */
package com.fendevel.diary.view.inputButton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.fendevel.diary.R;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.view.EEditable;

/**
 * 字号控件<br/>
 * 需要预定义一个有如下功能的input_area Layout：
 * <ul>
 * <li>定义一个跟此控件id一样的 radioButton</li>
 * <li>定义类型为 FrameLayout 的 input_Area id</li>
 * </ul>
 */
public class EFontSize extends EInputButton implements SeekBar.OnSeekBarChangeListener, EEditable {

    /**
     * 可操作的字号SeekBar
     */
    private SeekBar seekBar;

    public EFontSize(Context context) {
        super(context);

        init(null);
    }

    public EFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public EFontSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    /**
     * 设置点击监听
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        try {
            // Registers the inherited onClick, which toggles the shared panel, as this button's
            // click handler; any exception is only printed.
            setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as the one in setFontSize, arrive with fromUser
        // false and are ignored here, so syncing the bar never writes a size back into the text.
        if (fromUser) {
            // Progress is an offset from the minimum: if font_size_min were 10, progress 8 would
            // give an 18 sp text size.
            int fontSize = progress + getResources().getInteger(R.integer.font_size_min);
            EditText cet = getFocusedEditText();
            if (cet != null) {
                cet.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fendevel.diary.view.inputButton.EInputButton#onScreenOrientation(int)
     */
    @Override
    public void onScreenOrientation(final int orientation) {
        super.onScreenOrientation(orientation);
        // The superclass has just inflated a new content view, so its seek bar takes the listener
        // and the range.
        seekBar = (SeekBar) getContentView().findViewById(R.id.seekBar1);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(getResources().getInteger(R.integer.font_size_max) - getResources().getInteger(R.integer.font_size_min));
        EditText ect = getFocusedEditText();
        if (ect != null) {
            setFontSize(ect.getTextSize());
        }
    }

    /**
     * 设置字号
     *
     * @param fontSize
     */
    public void setFontSize(float fontSize) {
        // getTextSize returns pixels, but the bar counts in the sp units that onProgressChanged
        // applies, so the value goes through px2sp before font_size_min is subtracted.
        int size = ContextUtils.px2sp(getContext(), fontSize);
        seekBar.setProgress(size - getResources().getInteger(R.integer.font_size_min));
    }

    public void setInputContent(FrameLayout inputContent, EditText[] listEditTexts) {
        super.setInputContent(inputContent, R.layout.e_input_font_size, listEditTexts);
        // The seek bar is looked up in the frame, which at this point holds the layout the
        // superclass just inflated.
        seekBar = (SeekBar) inputContent.findViewById(R.id.seekBar1);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(getResources().getInteger(R.integer.font_size_max) - getResources().getInteger(R.integer.font_size_min));
        EditText ect = getFocusedEditText();
        // Syncing the bar needs a focused edit text; with none focused, the bar keeps whatever
        // position it had.
        if (ect != null) {
            setFontSize(ect.getTextSize());
        }
    }
}
