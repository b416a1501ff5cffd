/*
 * A button that, on click, opens an arrow popup holding share, export and delete buttons; this
 * class attaches no handlers to them, and callers reach them through the getters.
 */
package com.fendevel.diary.view.popupButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fendevel.diary.R;
import com.fendevel.diary.utils.ContextUtils;

public class DiaryMoreBtn extends Button implements View.OnClickListener {

    private ArrowPopupWindow popupWindow;

    public DiaryMoreBtn(Context context) {
        super(context);
        init(null);
    }

    public DiaryMoreBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DiaryMoreBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public Button getDeleteBt() {
        return deleteBt;
    }

    public Button getExportBt() {
        return exportBt;
    }

    public ArrowPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public Button getShareBt() {
        return shareBt;
    }

    private Button shareBt;
    private Button exportBt;
    private Button deleteBt;

    private void init(AttributeSet attrs) {
        // The popup content is inflated once per construction and reused by every later show.
        setOnClickListener(this);

        View view = ContextUtils.inflateView(getContext(), R.layout.diary_more, null);
        shareBt = (Button) view.findViewById(R.id.share_bt);
        exportBt = (Button) view.findViewById(R.id.export_bt);
        deleteBt = (Button) view.findViewById(R.id.delete_bt);

        // WRAP_CONTENT sizes the popup to the three buttons' layout.
        popupWindow = new ArrowPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the anchor, so the popup opens beside this button.
        popupWindow.show(v);
    }

}
