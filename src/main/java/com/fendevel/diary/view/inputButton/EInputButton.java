/*
 * Base for the editor's toolbar buttons. Each is a RadioButton that owns one panel layout and
 * shows it in a FrameLayout shared with its sibling buttons. setInputContent must run first: it
 * stores the shared frame, the layout id and the edit texts, and it inflates the layout into the
 * frame. A click then toggles between that panel and the soft keyboard for the focused edit text,
 * using the frame's tag to tell whose panel is on screen. Subclasses look up their widgets in the
 * inflated view and must do so again after onScreenOrientation re-inflates it.
 */
package com.fendevel.diary.view.inputButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.view.EEditable;

/**
 * 基础输入框<br/>
 * 需要预定义一个有如下功能的input_area Layout：
 * <ul>
 * <li>定义一个跟此控件id一样的 radioButton</li>
 * <li>定义类型为 FrameLayout 的 input_Area id</li>
 * </ul>
 */
public abstract class EInputButton extends RadioButton implements View.OnClickListener, EEditable {

    /**
     * 编辑状态
     */
    private boolean editable = true;

    /**
     * 输入法管理器
     */
    private InputMethodManager mInputMethodManager;

    /**
     * 输入窗口对象
     */
    private FrameLayout inputContent;

    /**
     * 输入框布局ID
     */
    private int contentResId;

    /**
     * 输入框展示内容
     */
    private View contentView;

    /**
     * 编辑框队列
     */
    private EditText[] listEditTexts;

    public EInputButton(Context context) {
        super(context);

        init();
    }

    public EInputButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public EInputButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * 初始化参数
     */
    private void init() {
        setOnClickListener(this);
        // Clears the radio circle, so only the button's text and background show.
        setButtonDrawable(null);
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 获得输入框的展示内容
     *
     * @return
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 获得获得焦点的输入框，没有获得的则返回null
     *
     * @return
     */
    public EditText getFocusedEditText() {
        EditText cet = null;
        // listEditTexts is only assigned in setInputContent, so calling this earlier throws
        // NullPointerException. When no field has focus, the result is null.
        for (EditText editText : listEditTexts) {
            if (editText.isFocused()) {
                cet = editText;
                break;
            }
        }
        return cet;
    }

    /**
     * 获得输入框内容
     *
     * @return
     */
    public FrameLayout getInputContent() {
        return inputContent;
    }

    /**
     * 获得编辑框队列
     *
     * @return
     */
    public EditText[] getListEditTexts() {
        return listEditTexts;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendevel.diary.view.EEditable#isEditable()
     */
    @Override
    public boolean isEditable() {
        return editable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Without a focused field, the cursor and keyboard steps are skipped and the panel is
        // simply shown.
        EditText cet = getFocusedEditText();

        // 判断是否有编辑框获得了焦点
        if (cet != null) {
            // 获得的焦点不在字中，调整到结尾
            if (cet.getSelectionStart() < 0) {
                // A negative selection start means there is no cursor position, so the cursor is
                // placed after the last character.
                cet.setSelection(cet.getText().length());
            }

            // 判断点击是否是点中的对像
            if (inputContent.getTag() != null && contentResId == (Integer)inputContent.getTag() && inputContent.getVisibility() == View.VISIBLE) {
                // 隐藏输入框并显示输入软键盘
                inputContent.setVisibility(View.GONE);
                // Reached only when the frame's tag equals this button's layout id and the frame
                // is visible, meaning a second tap on the open panel: the panel closes and the
                // keyboard comes back.
                mInputMethodManager.showSoftInput(cet, InputMethodManager.SHOW_IMPLICIT);
                // Returning here skips the re-show below, so a second tap toggles the panel off
                // instead of reopening it.
                return;
            }

            // 关闭输入软键盘
            mInputMethodManager.hideSoftInputFromWindow(cet.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // 移除之前的对像
        inputContent.removeAllViews();
        // 展示对像
        inputContent.addView(contentView);
        // 设置当前内容展示布局ID
        inputContent.setTag(contentResId);

        // 设置输入框展示
        inputContent.setVisibility(View.VISIBLE);
    }

    /**
     * 屏幕切换时重置展示对像
     *
     * @param orientation
     */
    public void onScreenOrientation(final int orientation) {
        // A fresh inflate picks up resources for the new orientation. The frame's contents are
        // only replaced when this button is checked; an unchecked button's new view is shown by
        // onClick on its next tap.
        contentView = ContextUtils.inflateView(getContext(), contentResId, null);
        // 重新设置已显示对像
        if (this.isChecked()) {
            inputContent.removeAllViews();
            inputContent.addView(contentView);
            inputContent.setTag(contentResId);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fendevel.diary.view.EEditable#setEditable(boolean)
     */
    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            // Enabling editing shows the frame with whichever button's layout it currently holds.
            inputContent.setVisibility(View.VISIBLE);
            setOnClickListener(this);
        } else {
            inputContent.setVisibility(View.GONE);
            // With the listener removed, taps do nothing, so the panel cannot be reopened until
            // editing is enabled again.
            setOnClickListener(null);
        }
    }

    /**
     * 设置输入框内容
     *
     * @param inputContent
     */
    public void setInputContent(final FrameLayout inputContent, final int inputContentId, final EditText[] listEditTexts) {
        // Each subclass calls this from its own setInputContent with its layout id, then finds its
        // widgets inside the frame that was just filled.
        this.listEditTexts = listEditTexts;
        this.inputContent = inputContent;
        this.contentResId = inputContentId;
        // 展示内容
        contentView = ContextUtils.inflateView(getContext(), inputContentId, null);
        // Any other button's panel is removed, so after setup the frame shows whichever button
        // called this last. The tag set below records that layout id for onClick's toggle check.
        inputContent.removeAllViews();
        inputContent.addView(contentView);
        // 设置当前内容展示布局ID
        inputContent.setTag(inputContentId);
    }
}
