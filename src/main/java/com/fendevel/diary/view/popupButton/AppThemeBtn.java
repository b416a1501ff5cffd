/*
 * Shows the user's app theme name and, on click, an arrow popup of theme radios; choosing a radio
 * stores the matching theme name on the login user through the hosting activity and restarts it.
 * The context must be a BaseActivity, since both init and the radio listener cast it.
 */
package com.fendevel.diary.view.popupButton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendevel.diary.R;
import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.ContextUtils;

import java.sql.SQLException;

public class AppThemeBtn extends TextView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public AppThemeBtn(Context context) {
        super(context);
        init(null);
    }

    public AppThemeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AppThemeBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private ArrowPopupWindow popupWindow;
    private RadioGroup radioGroup;

    private void init(AttributeSet attrs) {

        setOnClickListener(this);

        View view = ContextUtils.inflateView(getContext(), R.layout.app_theme, null);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(this);

        // An empty or missing theme name falls back to the default theme's label.
        User user = BaseActivity.class.cast(getContext()).getLoginUser();
        String name = null;
        if (TextUtils.isEmpty(user.getAppThemeName())) {
            name = getResources().getString(R.string.theme_default);
        } else {
            name = user.getAppThemeName();
        }
        setText(name);
        // This runs before popupWindow exists, so a radio checked here saves the user but skips
        // the dismiss and restart in onCheckedChanged; a name matching neither theme leaves every
        // radio unchecked.
        setTextString(name);

        popupWindow = new ArrowPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public ArrowPopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        super.setText(RadioButton.class.cast(group.findViewById(checkedId)).getText());
        BaseActivity activity = BaseActivity.class.cast(getContext());
        User user = activity.getLoginUser();
        switch (checkedId) {
            case R.id.radio0:
                user.setAppThemeName(getResources().getString(R.string.theme_default));
                break;
            case R.id.radio1:
                user.setAppThemeName(getResources().getString(R.string.theme_night));
                break;
        }
        // A failed save is only printed, and then the popup stays open and the activity is not
        // restarted.
        try {
            activity.modifyLoginUser(user);
            if (popupWindow != null) {
                popupWindow.dismiss();
                activity.reStartActivity();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        popupWindow.show(v);
    }

    /**
     * Compares against both theme labels; a check on the radio already checked fires no change
     * event.
     */
    public void setTextString(String text) {
        if (getResources().getString(R.string.theme_default).equals(text)) {
            radioGroup.check(R.id.radio0);
        }
        if (getResources().getString(R.string.theme_night).equals(text)) {
            radioGroup.check(R.id.radio1);
        }
    }

}
