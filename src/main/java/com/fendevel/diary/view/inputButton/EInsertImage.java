/*
 * Emoji panel: setInputContent inflates the picker layout, builds one set of pages per emoji
 * category from the App's five lists, and selects the first category tab. Each category is shown
 * in a ViewPager whose pages are GridViews of emoji cells. Tapping a cell inserts its Emoji into
 * the focused EEditText, and the delete icon sends a backspace key. Holding a cell or the delete
 * icon starts a LongKeyThread that repeats the same action through mHandler until the touch
 * listener clears the shared isRepeating flag. The grid size depends on screen width and
 * orientation, so onScreenOrientation rebuilds every category's pages and shows the checked tab
 * again.
 */
package com.fendevel.diary.view.inputButton;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fendevel.diary.R;
import com.fendevel.diary.common.App;
import com.fendevel.diary.entity.Emoji;
import com.fendevel.diary.utils.ContextUtils;
import com.fendevel.diary.view.EEditText;
import com.fendevel.diary.view.SwichPointView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片输入框<br/>
 * 需要预定义一个有如下功能的input_area Layout：
 * <ul>
 * <li>定义一个跟此控件id一样的 radioButton</li>
 * <li>定义类型为 FrameLayout 的 input_Area id</li>
 * </ul>
 */
public class EInsertImage extends EInputButton implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    // 分类Tab控件
    private RadioGroup radioGroup;

    // 分类展示区
    private ViewPager viewPager;

    // 分页标识
    private LinearLayout llPoint;

    // 分页标识控件
    private SwichPointView spPointView;

    // 删除表情控件
    private ImageView deleteButton;

    /**
     * Sends a backspace key-down to the focused field, so deleting works as it does on the
     * keyboard.
     */
    private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText cet = getFocusedEditText();
            if (cet != null) {
                cet.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    private View.OnClickListener emojiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cells carry their Emoji as the view tag, set in ImageAdapter.getView; a view without
            // a tag does nothing here.
            Emoji emoji = (Emoji) v.getTag();
            if (emoji != null) {
                EditText cet = getFocusedEditText();
                if (cet != null) {
                    // The focused field must be an EEditText; for a plain EditText, the cast
                    // throws ClassCastException.
                    EEditText.class.cast(cet).insertEmoji(emoji);
                }
            }
        }
    };

    /**
     * 长按时重复执行插入表情或删除的线程
     */
    class LongKeyThread extends Thread {

        private Runnable runnable;

        /**
         * The view's tag picks the repeated action: a tagged view repeats the emoji insert, and an
         * untagged one repeats the backspace. getView tags every emoji cell.
         */
        public LongKeyThread(final View view) {
            if (view.getTag() != null) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        emojiOnClickListener.onClick(view);
                    }
                };
            } else {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        EditText cet = getFocusedEditText();
                        if (cet != null) {
                            // The delete listener ignores its view argument and acts on the
                            // focused field itself.
                            deleteOnClickListener.onClick(cet);
                        }
                    }
                };
            }
        }

        @Override
        public void run() {
            try {
                // Edits are posted to mHandler so they run on the thread that owns the views. The
                // loop repeats every 100 ms while isRepeating stays true. At least one post happens,
                // even if the finger has already lifted.
                while (true) {
                    mHandler.post(runnable);
                    Thread.sleep(100);
                    if (!isRepeating) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shared between the UI thread, which sets and clears it in the long-click and touch
     * listeners, and the LongKeyThread, which polls it.
     */
    private boolean isRepeating = false;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs this view, where
     * the edit texts live.
     */
    private Handler mHandler = new Handler();

    private OnLongClickListener onLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Checking the flag keeps a second long press from starting another repeating thread
            // while one is running.
            if (!isRepeating) {
                new LongKeyThread(v).start();
                isRepeating = true;
            }
            // Returning false leaves the long press unconsumed, so the view's click listener also
            // runs when the finger lifts.
            return false;
        }
    };

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lifting or cancelling the touch ends the repeat loop after its current 100 ms sleep.
            // Returning false lets normal click and long-click handling go on.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    isRepeating = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isRepeating = false;
                    break;
            }

            return false;
        }
    };

    /**
     * 表情分组Adapter
     */
    private List<ViewPagerAdapter> viewPagerAdapters = new ArrayList<ViewPagerAdapter>();

    /**
     * These are only starting values; initViewPagerAdaptersAll recomputes both from screen width
     * and orientation before any page is built.
     */
    private int numColumns = 10;
    private int numRows = 5;

    /**
     * Side length of one emoji cell in pixels, converted from 32 dp in init; it sets both the
     * column count and the pager height.
     */
    private int cloumnWidth;

    public EInsertImage(Context context) {
        super(context);

        init(null);
    }

    public EInsertImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public EInsertImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    /**
     * 初始化
     */
    private void init(AttributeSet attrs) {
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.EInsertImage);
        try {
            // Only the cell size is set here; the styled attributes are recycled in finally even
            // if the conversion throws.
            cloumnWidth = ContextUtils.dip2px(getContext(), 32);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attr.recycle();
        }
    }

    /**
     * 初始化Adapter
     */
    private void initViewPagerAdapters(List<Emoji> emojis) {

        // Example: 10 columns by 5 rows give 50 emojis per page. 120 emojis give 120 / 50 = 2 full
        // pages with a remainder of 20, so 3 pages holding 50, 50 and 20.
        int numEmojis = numColumns * numRows;
        int emojiCount = emojis.size();
        int emojiPageCount = emojiCount / numEmojis;
        emojiPageCount = emojiCount % numEmojis == 0 ? emojiPageCount : emojiPageCount + 1;
        int count = 0;
        int index = 0;
        int page = 0;
        List<Emoji> listEmoji = new ArrayList<Emoji>();
        List<View> views = new ArrayList<View>();
        for (Iterator<Emoji> iterator = emojis.iterator(); iterator.hasNext(); ) {
            count++;
            index++;
            Emoji emoji = iterator.next();
            listEmoji.add(emoji);
            // A page is closed when it is full or at the last emoji, which is how the short final
            // page is built.
            if (count == numEmojis || (emojiCount == index)) {
                count = 0;
                page++;
                int imgs[] = new int[listEmoji.size()];
                for (int i = 0; i < listEmoji.size(); i++) {
                    // Each emoji's filename is looked up as a drawable resource name in this app's
                    // package; getIdentifier returns 0 when no such drawable exists.
                    imgs[i] = getResources().getIdentifier(listEmoji.get(i).getFilename(), "drawable", getContext().getPackageName());
                }
                GridView gridView = new GridView(getContext());
                gridView.setNumColumns(numColumns);
                gridView.setGravity(Gravity.CENTER);
                ImageAdapter adapter = new ImageAdapter(getContext(), imgs, listEmoji);
                gridView.setAdapter(adapter);
                views.add(gridView);
                // After the last page the loop stops, so no trailing empty list is started. An
                // empty emoji list makes zero pages and an adapter with no views.
                if (page == emojiPageCount) {
                    break;
                }
                listEmoji = new ArrayList<Emoji>();
            }
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        // Adapters are appended in call order, and that order gives the index refresh uses for
        // each tab.
        viewPagerAdapters.add(adapter);
    }

    /**
     * 初始化Adapter
     */
    private void initViewPagerAdaptersAll() {
        App app = App.class.cast(getContext().getApplicationContext());

        // Columns fill the screen width minus 20 px. For example, a 1080 px screen with 96 px
        // cells gives 1060 / 96 = 11 columns.
        numColumns = (getContext().getResources().getDisplayMetrics().widthPixels - 20) / cloumnWidth;
        // Landscape uses 2 rows instead of 5, which also lowers the pager height set below.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            numRows = 5;
        } else {
            numRows = 2;
        }
        // The pager height is exactly rows times cell size, for example 5 × 96 = 480 px in
        // portrait.
        viewPager.getLayoutParams().height = numRows * cloumnWidth;

        // Clearing first keeps the list at five entries, so a rebuild after rotation replaces the
        // old pages instead of adding more after them.
        viewPagerAdapters.clear();
        // 初始化表情
        initViewPagerAdapters(app.getEmojiSmiles());

        // The order of these calls matters: smiles, flowers, cars, bells and numbers become
        // indexes 0 to 4, which refresh maps to tabs rib_1 to rib_5.
        initViewPagerAdapters(app.getEmojiFlowers());

        initViewPagerAdapters(app.getEmojiCars());

        initViewPagerAdapters(app.getEmojiBells());

        initViewPagerAdapters(app.getEmojiNumbers());
    }

    /**
     * 重置显示
     */
    private void refresh(final int currentCheckID) {
        // currentCheckID must be one of the five tab ids. Any other value, such as -1 when no tab
        // is checked, leaves adapter null, and getCount below then throws NullPointerException.
        ViewPagerAdapter adapter = null;
        switch (currentCheckID) {
            case R.id.rib_1:
                adapter = viewPagerAdapters.get(0);
                break;
            case R.id.rib_2:
                adapter = viewPagerAdapters.get(1);
                break;
            case R.id.rib_3:
                adapter = viewPagerAdapters.get(2);
                break;
            case R.id.rib_4:
                adapter = viewPagerAdapters.get(3);
                break;
            case R.id.rib_5:
                adapter = viewPagerAdapters.get(4);
                break;
        }
        // 表情分页数据
        viewPager.setAdapter(adapter);

        // 设置个数
        llPoint.removeAllViews();
        // A new point indicator with one dot per page replaces the old one, so onPageSelected
        // always moves the indicator that belongs to the pager's current adapter.
        spPointView = new SwichPointView(llPoint.getContext(), adapter.getCount(), R.drawable.swich_point_on, R.drawable.swich_point_off);
        llPoint.addView(spPointView);
    }

    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private int[] resIds;
        private List<Emoji> emojis;

        public ImageAdapter(final Context context, final int[] imgs, final List<Emoji> emojis) {
            mContext = context;
            this.emojis = emojis;
            resIds = imgs;
        }

        @Override
        public int getCount() {
            // There is one cell per resource id. resIds and emojis come from the same page list,
            // so their positions line up.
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

            View viewItem;
            if (convertView == null) {
                // New cells get the click, long-click and touch listeners once. Recycled cells
                // keep theirs, so only the image and tag are bound again below.
                viewItem = (LinearLayout) ContextUtils.inflateView(mContext, R.layout.e_input_item_image_btn, null);
                viewItem.setOnClickListener(emojiOnClickListener);
                viewItem.setOnLongClickListener(onLongClickListener);
                viewItem.setOnTouchListener(onTouchListener);
            } else {
                viewItem = convertView;
            }
            // A recycled cell is bound again, so it shows and inserts this position's emoji.
            ImageView.class.cast(viewItem.findViewById(R.id.iv_pic)).setImageResource(resIds[position]);
            viewItem.setTag(emojis.get(position));
            return viewItem;
        }
    }

    // 填充ViewPager的数据适配器
    public static class ViewPagerAdapter extends PagerAdapter {
        /**
         * The page views are built up front and kept here, so a page removed in destroyItem can be
         * added again by instantiateItem.
         */
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs swaps the pager's adapter and rebuilds the dots for that category.
        refresh(checkedId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Moves the highlighted dot to the page now shown.
        spPointView.selectIndex(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fendevel.diary.view.inputButton.EInputButton#onScreenOrientation(int)
     */
    @Override
    public void onScreenOrientation(final int orientation) {
        // This does not call the base version, so no new layout is inflated. It recomputes columns
        // and rows for the new screen and rebuilds every category's pages on the existing views.
        initViewPagerAdaptersAll();
        // 重置显示
        refresh(radioGroup.getCheckedRadioButtonId());
    }

    public void setInputContent(final FrameLayout inputContent, final EditText[] listEditTexts) {
        // The superclass fills the frame with the picker layout, so the widgets below are found
        // inside it.
        super.setInputContent(inputContent, R.layout.e_input_insert_image, listEditTexts);

        viewPager = (ViewPager) inputContent.findViewById(R.id.viewPager1);
        llPoint = (LinearLayout) inputContent.findViewById(R.id.ll_point);

        radioGroup = (RadioGroup) inputContent.findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(this);

        deleteButton = (ImageView) inputContent.findViewById(R.id.iv_delete);
        // The delete icon shares the long-click and touch listeners with the emoji cells, so
        // holding it repeats the backspace.
        deleteButton.setOnClickListener(deleteOnClickListener);
        deleteButton.setOnLongClickListener(onLongClickListener);
        deleteButton.setOnTouchListener(onTouchListener);

        // 初始化表情数据
        initViewPagerAdaptersAll();
        // 选中第1个
        radioGroup.check(R.id.rib_1);

        // Registered last: the check call above has already run refresh through onCheckedChanged.
        // That needed the adapters built just before it, and it created the spPointView that
        // onPageSelected uses.
        viewPager.setOnPageChangeListener(this);
    }
}
