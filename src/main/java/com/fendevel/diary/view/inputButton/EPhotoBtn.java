/*
 * Builds the panels of a diary entry's media input: an insert panel of media icons, a background
 * panel offering pictures or a colour picker, and a grid of built-in background pictures. The
 * radio group found in the input panel decides, through refresh, which panel fills contentFl.
 * Picking a grid picture or a colour changes the background of the rootView given to
 * setInputContent and records the choice in that view's tag. setInputContent must run before any
 * panel switch or background change, because contentFl, radioGroup and rootView are set only
 * there.
 */
package com.fendevel.diary.view.inputButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.fendevel.diary.R;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.view.colorpicker.ColorPickerView;

public class EPhotoBtn extends EInputButton implements RadioGroup.OnCheckedChangeListener,
        ColorPickerView.OnColorChangedListener {

    private ColorPickerView mColorPicker;

    private View backSysView;
    private View colorBack;
    private GridView gridView;
    private ImageView sysPhotoIv;

    public EPhotoBtn(Context context) {
        super(context);
        init(null);
    }

    public EPhotoBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EPhotoBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Inflates every panel afresh and reassigns the panel and icon fields, so a second call, as
     * from onScreenOrientation, makes the getters return new views. The listener fields are
     * already set here because field initializers run before the constructor body.
     */
    private void init(AttributeSet attrs) {
        photoInsert = ContextUtils.inflateView(getContext(), R.layout.e_input_photo_insert, null);
        photoSelect = ContextUtils.inflateView(getContext(), R.layout.e_input_photo_select, null);
        colorBack = ContextUtils.inflateView(getContext(), R.layout.e_input_back_color, null);

        mColorPicker = (ColorPickerView) colorBack.findViewById(R.id.color_picker_view);
        mColorPicker.setOnColorChangedListener(this);

        photoIv = (ImageView) photoInsert.findViewById(R.id.photo_iv);
        photoTakeIv = (ImageView) photoInsert.findViewById(R.id.photo_take_iv);
        videoIv = (ImageView) photoInsert.findViewById(R.id.video_iv);
        videoTakeIv = (ImageView) photoInsert.findViewById(R.id.video_take_iv);
        txtIv = (ImageView) photoInsert.findViewById(R.id.txt_iv);
        audioIv = (ImageView) photoInsert.findViewById(R.id.audio_iv);
        audioTakeIv = (ImageView) photoInsert.findViewById(R.id.audio_take_iv);

        photoBackIv = (ImageView) photoSelect.findViewById(R.id.photo_iv);
        photoTakeBackIv = (ImageView) photoSelect.findViewById(R.id.photo_take_iv);
        sysPhotoIv = (ImageView) photoSelect.findViewById(R.id.system_photo_iv);
        // The system-picture icon swaps in the grid; this class gives the other icons no listener.
        sysPhotoIv.setOnClickListener(sysBackPhotoOnClickListener);

        backSysView = ContextUtils.inflateView(getContext(), R.layout.e_input_back_system, null);
        gridView = (GridView) backSysView.findViewById(R.id.gridView1);
        String[] backs = getResources().getStringArray(R.array.system_backs);
        gridView.setAdapter(new ImageAdapter(getContext(), backs));
    }

    private View.OnClickListener sysBackPhotoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The grid replaces whatever panel refresh added and stays until the next radio
            // change.
            contentFl.removeAllViews();
            contentFl.addView(backSysView);
        }
    };

    private View.OnClickListener sysPhotoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the second field of the cell's entry and is looked up as a drawable name;
            // getIdentifier returns 0 when none matches. For an entry "a,b" the cell shows
            // drawable a, while a click applies drawable b and tags rootView "b".
            String resName = (String) v.getTag();
            int resId = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
            rootView.setBackgroundResource(resId);
            rootView.setTag(resName);
        }
    };

    public class ImageAdapter extends BaseAdapter {
        private String[] resNames;

        private Context mContext;

        public ImageAdapter(Context c, String[] resNames) {
            mContext = c;
            this.resNames = resNames;
        }

        public int getCount() {
            return resNames.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;

            // Cells are built only when no recycled view is passed. A recycled view gets this
            // position's image and tag.
            if (convertView == null) {
                contentView = ContextUtils.inflateView(mContext, R.layout.e_input_item_image_btn, null);
                ImageView iv_pic = ImageView.class.cast(contentView.findViewById(R.id.iv_pic));
                // Pixel sizes, set only on new cells; recycled cells keep them.
                iv_pic.getLayoutParams().width = 100;
                iv_pic.getLayoutParams().height = 100;
                contentView.setOnClickListener(sysPhotoOnClickListener);
            } else {
                contentView = convertView;
            }

            // each entry is "drawableName,tagValue"
            String[] str = resNames[position].split(",");
            int resId = getResources().getIdentifier(str[0], "drawable", getContext().getPackageName());
            ImageView.class.cast(contentView.findViewById(R.id.iv_pic)).setImageResource(resId);
            // sysPhotoOnClickListener reads this tag; an entry without a comma makes str[1] throw.
            contentView.setTag(str[1]);

            return contentView;
        }
    }

    private View rootView;

    private FrameLayout contentFl;
    private RadioGroup radioGroup;

    private ImageView photoIv, photoTakeIv, photoBackIv;
    private ImageView photoTakeBackIv;
    private ImageView videoIv, videoTakeIv;
    private View photoInsert, photoSelect;

    private ImageView audioIv, audioTakeIv, txtIv;
    private Button cleanBackBtn;


    public ImageView getAudioIv() {
        return audioIv;
    }

    public ImageView getAudioTakeIv() {
        return audioTakeIv;
    }

    public Button getCleanBackBtn() {
        return cleanBackBtn;
    }

    public ImageView getPhotoBackIv() {
        return photoBackIv;
    }

    public ImageView getPhotoIv() {
        return photoIv;
    }

    public ImageView getPhotoTakeBackIv() {
        return photoTakeBackIv;
    }

    public ImageView getPhotoTakeIv() {
        return photoTakeIv;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public ImageView getTxtIv() {
        return txtIv;
    }

    public ImageView getVideoIv() {
        return videoIv;
    }

    public ImageView getVideoTakeIv() {
        return videoTakeIv;
    }

    /**
     * Any radio change ends in refresh, which shows that radio's panel.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refresh(checkedId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click while the content editor has focus goes back to the insert panel.
        if (getFocusedEditText() != null) {
            switch (getFocusedEditText().getId()) {
                case R.id.eet_content:
                    radioGroup.check(R.id.radio0);
                    break;
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        // toHexString drops leading zeros: opaque red 0xFFFF0000 gives the tag "color_#ffff0000",
        // but 0x00112233 gives "color_#112233".
        String hexColor = Integer.toHexString(color);
        rootView.setBackgroundColor(color);
        rootView.setTag("color_" + "#" + hexColor);
    }

    @Override
    public void onScreenOrientation(int orientation) {
        // Rebuilt panels are not yet in contentFl; refresh swaps the old panel out for the new one
        // of the radio still checked.
        init(null);
        refresh(radioGroup.getCheckedRadioButtonId());
    }

    /**
     * radio1 (background picture) shows photoSelect, radio2 (background colour) colorBack; any
     * other id shows photoInsert.
     */
    private void refresh(int checkedId) {
        // Removing first keeps one panel in contentFl and detaches the panel about to be re-added,
        // since adding a view that still has a parent throws.
        contentFl.removeAllViews();
        contentFl.addView(checkedId == R.id.radio1 ? photoSelect : checkedId == R.id.radio2 ? colorBack : photoInsert);

    }

    public void setInputContent(FrameLayout inputPanel, View rootView, EditText[] ets) {
        // Later background pictures and colours go to this view, and its tag holds the last
        // choice.
        this.rootView = rootView;

        super.setInputContent(inputPanel, R.layout.e_input_photo, ets);

        // These lookups follow the superclass call, which is given this panel's e_input_photo
        // layout.
        contentFl = (FrameLayout) inputPanel.findViewById(R.id.content_fl);
        cleanBackBtn = (Button) inputPanel.findViewById(R.id.clean_back_btn);
        radioGroup = (RadioGroup) inputPanel.findViewById(R.id.radioGroup1);
        // The listener is set before check so the check reaches refresh and shows the insert
        // panel; check fires no change if radio0 is already checked.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.radio0);
    }

}
