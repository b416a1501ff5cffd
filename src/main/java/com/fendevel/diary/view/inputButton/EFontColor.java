/*
 * Font colour panel for the editor's input bar: setInputContent inflates the colour layout into
 * the shared panel and makes this button the listener of its ColorPickerView. A colour the user
 * picks goes through onColorChanged to both this button's text colour and the focused edit text.
 * setFontColor works the other way, moving the picker to a colour taken from the text. After a
 * rotation the base class inflates a new layout, so onScreenOrientation finds the new picker and
 * wires it again.
 */
package com.fendevel.diary.view.inputButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendevel.diary.R;
import com.fendevel.diary.view.colorpicker.ColorPickerView;

/**
 * 颜色输入框<br/>
 * 需要预定义一个有如下功能的input_area Layout：
 * <ul>
 * <li>定义一个跟此控件id一样的 radioButton</li>
 * <li>定义类型为 FrameLayout 的 input_Area id</li>
 * </ul>
 */
public class EFontColor extends EInputButton implements ColorPickerView.OnColorChangedListener {

    // 颜色选择辅助工具
    private ColorPickerView mColorPicker;

    public EFontColor(Context context) {
        super(context);

        init(null);
    }

    public EFontColor(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public EFontColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendevel.diary.view.colorpicker.ColorPickerView.OnColorChangedListener#onColorChanged(int)
     */
    @Override
    public void onColorChanged(int color) {
        // The button's own text takes the chosen colour, so the tab previews the current pick.
        setTextColor(color);

        EditText cet = getFocusedEditText();
        if (cet != null) {
            cet.setTextColor(color);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fendevel.diary.view.inputButton.EInputButton#onScreenOrientation(int)
     */
    @Override
    public void onScreenOrientation(final int orientation) {
        super.onScreenOrientation(orientation);
        // The lookup goes through getContentView rather than the frame, and it must come after
        // super, because super is where the new layout is inflated.
        mColorPicker = (ColorPickerView) getContentView().findViewById(R.id.color_picker_view);
        mColorPicker.setOnColorChangedListener(this);
        EditText ect = getFocusedEditText();
        if (ect != null) {
            setFontColor(ect.getCurrentTextColor());
        }
    }

    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setFontColor(int color) {
        // Only the picker and this button are updated. The edit text is left alone, since its
        // colour is where this value came from.
        mColorPicker.setColor(color, false);
        setTextColor(color);
    }

    public void setInputContent(FrameLayout inputContent, EditText[] listEditTexts) {
        super.setInputContent(inputContent, R.layout.e_input_font_color, listEditTexts);
        mColorPicker = (ColorPickerView) inputContent.findViewById(R.id.color_picker_view);
        mColorPicker.setOnColorChangedListener(this);
        EditText ect = getFocusedEditText();
        if (ect != null) {
            setFontColor(ect.getCurrentTextColor());
        }
    }
}
