/*
 * A frame that shows a chosen image as its background and, when clicked, opens an arrow popup with
 * a grid of candidate images. setRes fills the grid and preselects the first pair; picking a cell
 * dismisses the popup and takes that cell's name and resource id as the current image. setEditable
 * turns the click that opens the popup on or off, and isEditable reports the last setting.
 */
package com.fendevel.diary.view.popupButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.diary.R;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.view.CustomGridView;
import com.fendevel.diary.view.EEditable;

public class EImageView extends FrameLayout implements View.OnClickListener, EEditable {

    public EImageView(Context context) {
        super(context);
        init(null);
    }

    public EImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private String imgName;
    private int imgResId;

    public String getImgName() {
        return imgName;
    }

    public int getImgResId() {
        return imgResId;
    }

    private boolean editable = true;
    private ArrowPopupWindow popupWindow;

    private CustomGridView gridView;

    private ImageView ivEdit;

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void onClick(View view) {
        popupWindow.show(view);//显示PopupWindow
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Both branches hide ivEdit; the branches differ only in whether clicks open the popup.
        if (editable) {
            ivEdit.setVisibility(View.GONE);
            setOnClickListener(this);
        } else {
            ivEdit.setVisibility(View.GONE);
            setOnClickListener(null);
        }
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
        // Unlike setImgName, this also shows the image at once.
        setBackgroundResource(imgResId);
    }

    public void setRes(Integer[] ids, String[] names, int numColumns) {
        // ids and names are paired by index and must be non-empty; the first pair becomes the
        // current image, but the background does not change until a cell is picked or setImgResId
        // runs. The grid needs names to have at least as many entries as ids.
        this.imgName = names[0];
        this.imgResId = ids[0];
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(new ImageAdapter(getContext(), ids, names));
    }

    private void init(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.e_image, this);

        ivEdit = (ImageView) findViewById(R.id.iv_edit);
        ivEdit.setVisibility(View.GONE);

        setOnClickListener(this);

        // The title is set only when its attribute is present.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EImageView);
        try {
            // With attrs null, as from the one-argument constructor, the title attribute is absent
            // and getString returns null.
            final String title = typedArray.getString(R.styleable.EImageView_EImageView_titleTvText);

            View view = ContextUtils.inflateView(getContext(), R.layout.e_image_popup, null);
            gridView = (CustomGridView) view.findViewById(R.id.customGridView1);
            TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
            if (title != null) {
                titleTv.setText(title);
            }

            popupWindow = new ArrowPopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            // If inflation or a lookup fails, the error is only printed and gridView or
            // popupWindow can stay null; the finally block still recycles the TypedArray, which
            // must not be used after that.
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }

    }

    private OnClickListener insertOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            popupWindow.dismiss();
            // The name comes from the cell's label and the id from the Integer tag set in getView,
            // so both match the position last bound to that cell.
            imgName = TextView.class.cast(view.findViewById(R.id.tv_name)).getText().toString();
            imgResId = (Integer) view.getTag();
            setBackgroundResource(imgResId);
        }
    };

    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private Integer[] resIds;
        private String[] names;

        public ImageAdapter(Context c, Integer[] resIds, String[] names) {
            mContext = c;
            this.resIds = resIds;
            this.names = names;
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;

            if (convertView == null) {
                contentView = ContextUtils.inflateView(mContext, R.layout.e_item_image_btn, null);
                // Only new cells get the listener; a recycled cell already has it.
                contentView.setOnClickListener(insertOnClickListener);
            } else {
                contentView = convertView;
            }

            // A recycled cell is bound again, so it shows and selects this position's item.
            ImageView iv_pic = ImageView.class.cast(contentView.findViewById(R.id.iv_pic));
            iv_pic.setImageResource(resIds[position]);
            contentView.setTag(resIds[position]);

            // Without names the label keeps whatever text the layout or an earlier binding left.
            if (names != null) {
                TextView tv_name = TextView.class.cast(contentView.findViewById(R.id.tv_name));
                tv_name.setText(names[position]);
            }

            return contentView;
        }
    }

}
