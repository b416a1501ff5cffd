/*
 * Drives More and the settings screens from a logged-in Home and checks that the changes persist.
 * Before each test a user logs in and Home is built and kept in a controller. more, settings and
 * next build each screen from the intent the previous one started, so a test fails at the first
 * hop that opens the wrong screen. restart ends the App and logs the saved user in again, so
 * checks read what was saved rather than what is in memory. Home's controller is then resumed or
 * given a new intent to pick up the change.
 */
package com.fendevel.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.diary.common.App;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.view.popupButton.AppThemeBtn;
import com.fendevel.diary.view.popupButton.ListGroupBtn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18-23: More and the settings, each reached from Home's right top button. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Kept as a controller, not an activity, so that tests can pause and resume Home or deliver a
     * new intent to it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void logIn() throws Exception {
        Users.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Opens More from Home's right top button. */
    private MoreActivity more() {
        home.get().findViewById(R.id.bt_right).performClick();
        return next(home.get(), MoreActivity.class);
    }

    /**
     * Takes the next intent the given activity started, asserts its target class, then builds and
     * sets up that activity with the intent. If nothing was started, the null intent makes this
     * throw.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private SetActivity settings() {
        MoreActivity more = more();
        more.findViewById(R.id.diary_set_ll).performClick();
        return next(more, SetActivity.class);
    }

    /** The process ends: the helpers close and the next start logs the saved user in again. */
    private static User restart() throws Exception {
        App app = Users.app();
        app.onTerminate();
        // The user is read back through the user manager rather than reused from memory, so what
        // follows reflects what was saved.
        app.setLoginUser(app.getUserManager().findUser());
        return app.getLoginUser();
    }

    /**
     * Sends a down, a move to toX and an up, each 20 ms apart, along one horizontal line. When
     * fromX equals toX this is a press in place, as on the colour picker.
     */
    private static void touch(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void diarySettingsAreKeptAfterRestart() throws Exception {
        SetActivity set = settings();
        // Each of the seven rows toggles one setting. The assertions after the restart expect the
        // first four to end off and the last three to end on.
        int[] bars = { R.id.show_diarymood_ll, R.id.show_diaryweather_ll, R.id.show_diarylink_ll,
                R.id.show_diaryline_ll, R.id.remember_pwd_ll, R.id.show_pwd_hint_ll, R.id.slide_page_ll };
        for (int id : bars) {
            set.findViewById(id).performClick();
        }
        User user = restart();
        assertFalse(user.isDiaryMood() || user.isDiaryWeather() || user.isAutoLink() || user.isDiaryLine());
        assertTrue(user.isRememberPwd() && user.isShowPwdHint() && user.isSlidePage());
        // A new SetActivity reads the restored user, so its check boxes must show the saved
        // states.
        set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertFalse(((android.widget.CheckBox) set.findViewById(R.id.show_diarymood_ll)
                .findViewById(R.id.checkbox)).isChecked());
        assertTrue(((android.widget.CheckBox) set.findViewById(R.id.slide_page_ll)
                .findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void defaultFontStartsANewDiary() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.size_color_ll).performClick();
        SetFontActivity font = next(set, SetFontActivity.class);
        RadioButton title = (RadioButton) font.findViewById(R.id.radio0);
        // The default size is an integer in sp, converted to pixels with the display metrics so it
        // can be compared with getTextSize, which returns pixels.
        float defaultPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                font.getResources().getInteger(R.integer.font_size_default), font.getResources().getDisplayMetrics());
        // a user who never saved defaults sees the title sample at the default size
        assertEquals(defaultPx, title.getTextSize(), 0.5f);

        SeekBar seekBar = (SeekBar) font.findViewById(R.id.seekBar1);
        // Dragging from the middle of the seek bar to its right end enlarges the title sample.
        touch(seekBar, seekBar.getWidth() / 2f, seekBar.getWidth(), seekBar.getHeight() / 2f);
        View picker = font.findViewById(R.id.color_picker_view);
        // A press one third of the way across the picker must pick a colour other than the
        // default.
        touch(picker, picker.getWidth() / 3f, picker.getWidth() / 3f, picker.getHeight() / 2f);
        float size = title.getTextSize();
        int colour = title.getCurrentTextColor();
        assertTrue(size > defaultPx);
        assertNotEquals(font.getResources().getColor(R.color.font_color_default), colour);
        font.findViewById(R.id.btn_ok).performClick();
        assertTrue(font.isFinishing());

        restart();
        home.get().findViewById(R.id.bt_write_diary).performClick();
        DiaryActivity diary = next(home.get(), DiaryActivity.class);
        TextView diaryTitle = (TextView) diary.findViewById(R.id.eet_title);
        // After the restart, a new diary's title takes the saved size and colour while its content
        // keeps the default size, so only the title sample's settings were stored.
        assertEquals(size, diaryTitle.getTextSize(), 0.5f);
        assertEquals(colour, diaryTitle.getCurrentTextColor());
        assertEquals(defaultPx, ((TextView) diary.findViewById(R.id.eet_content)).getTextSize(), 0.5f);
    }

    private static int groupBackground(Activity activity) {
        // Resolves the theme attribute to its drawable id. The day theme gives home_group_bg_open
        // and the night theme gives home_group_bg_open_n, which shows which theme an activity was
        // built with.
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.homeListGroupItemBg, value, true);
        return value.resourceId;
    }

    @Test
    public void nightThemeRestartsTheAppThemed() throws Exception {
        SetActivity set = settings();
        assertEquals(R.drawable.home_group_bg_open, groupBackground(set));
        AppThemeBtn theme = (AppThemeBtn) set.findViewById(R.id.AppThemeBtn01);
        theme.performClick();
        // Choosing radio1 in the popup selects night, and the settings screen then starts Home
        // with a restart intent.
        theme.getPopupWindow().getContentView().findViewById(R.id.radio1).performClick();
        assertEquals(set.getString(R.string.theme_night), theme.getText().toString());

        Intent restart = shadowOf(set).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // Handing that intent to the live Home finishes it and starts StartActivity, which is
        // built with the night theme.
        home.newIntent(restart);
        assertTrue(home.get().isFinishing());
        StartActivity start = next(home.get(), StartActivity.class);
        assertEquals(R.drawable.home_group_bg_open_n, groupBackground(start));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListGroupsByYear() throws Exception {
        App app = Users.app();
        NoteBook nb = new NoteBook();
        nb.setUser(app.getLoginUser());
        nb.setTitle("spring");
        nb.setContent("rain");
        nb.setMood(app.getMoodNames()[0]);
        nb.setWeather(app.getWeatherNames()[0]);
        nb.setCreateTime(new Date());
        // GregorianCalendar months are 0-based, so month 3 here is April 2021.
        nb.setNoteTime(new GregorianCalendar(2021, 3, 5).getTime());
        app.getNoteBookManager().saveNoteBook(nb, false);

        SetActivity set = settings();
        ListGroupBtn group = (ListGroupBtn) set.findViewById(R.id.listGroupBtn1);
        group.performClick();
        // radio0 selects year grouping, and the popup must close after the choice.
        group.getPopupWindow().getContentView().findViewById(R.id.radio0).performClick();
        assertEquals(set.getString(R.string.group_year), group.getText().toString());
        assertFalse(group.getPopupWindow().isShowing());

        restart();
        // Resuming makes Home read the saved grouping, so the first row is the 2021 group.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = (ExpandableListView) home.get().findViewById(R.id.listView1);
        View row = list.getChildAt(0);
        assertEquals("2021年", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void shareTheApp() {
        MoreActivity more = more();
        more.findViewById(R.id.share_app_ll).performClick();
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(more.getString(R.string.share_app_extra_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionRowSaysLatestAfterItsWait() throws Exception {
        MoreActivity more = more();
        View progress = more.findViewById(R.id.progressBar1);
        TextView text = (TextView) more.findViewById(R.id.ver_update_tv);
        more.findViewById(R.id.ver_update_ll).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The answer arrives after a wait, so the loop sleeps in real time and idles the looper
        // every 50 ms, for up to 6 seconds, until the text is set.
        long end = System.currentTimeMillis() + 6000;
        while (text.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已经是最新版", text.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
