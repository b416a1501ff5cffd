/*
 * Exercises Home's diary list under Robolectric on an 800dp-high screen. Each test logs a user in,
 * saves diaries directly through the NoteBookManager, builds HomeActivity and reads or drives its
 * ExpandableListView. The rows and row helpers read the visible child views after idling the main
 * looper, and tap sends a touch pair. confirm presses the latest alert dialog's positive button
 * and then polls for the toast that reports the background work's result. Delete and export share
 * delete_btn, which is first put into a mode by home_delete or bt_more. App.onTerminate runs after
 * every test.
 */
package com.fendevel.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.diary.common.BaseActivity;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.utils.FileUtils;
import com.fendevel.diary.view.adapter.QExpandableListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-10: the home list, search, delete, export, Back and restart (on a screen tall enough for every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HomeActivityTest {

    /**
     * Set before each test by login; diary makes it the owner of every saved NoteBook, and the
     * delete test uses its id to list what is left.
     */
    private User user;

    @Before
    public void login() throws Exception {
        user = Users.login();
    }

    @After
    public void closeDatabase() {
        Users.app().onTerminate();
    }

    /**
     * Saves a diary timed at 10:30 on the given day, with the first mood and weather names so that
     * rows show both icons. The month argument is 1-based, so (2024, 3, 5) passes month 2 to
     * Calendar, which is March, and the row date shows 03月05日 10:30.
     */
    private NoteBook diary(String title, String content, int year, int month, int day) throws Exception {
        NoteBook nb = new NoteBook();
        nb.setUser(user);
        nb.setCreateTime(new Date());
        nb.setTitle(title);
        nb.setContent(content);
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 10, 30);
        nb.setNoteTime(c.getTime());
        nb.setMood(Users.app().getMoodNames()[0]);
        nb.setWeather(Users.app().getWeatherNames()[0]);
        Users.app().getNoteBookManager().saveNoteBook(nb, false);
        return nb;
    }

    /**
     * Runs the work queued on the main looper, such as list updates posted by the activity, so
     * that views read afterwards are current.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible list rows: "group count" for a group, the title for a diary. */
    private static List<String> rows(Activity home) {
        idle();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            TextView count = (TextView) row.findViewById(R.id.count_tv);
            // Only group rows have count_tv, so a diary row adds its title alone; a group of two
            // March diaries reads "2024年03月 2".
            rows.add(count == null ? title : title + " " + count.getText());
        }
        return rows;
    }

    private static View row(Activity home, String title) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.listView1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Requiring delete_cb skips group rows, so a group and a diary with the same text
            // cannot be confused. A missing title raises an AssertionError that names it.
            if (row.findViewById(R.id.delete_cb) != null
                    && title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger tap: the check boxes tell a user's tap from the code's setChecked by the touch. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Confirms the dialog and waits for DoSelectAsyncTask's toast; its progress dialog is gone by then. */
    private static String confirm(String message) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked before the click, so a wrong count or a wrong action fails here
        // and not later.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 10 seconds, sleeping 5 ms and idling the looper each round, because the
        // toast only appears once the work's result has been posted back to the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog must be a hidden ProgressDialog, which shows that the progress dialog
        // was dismissed by the time the toast appeared.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void diariesAreGroupedByMonthWithTheirCounts() throws Exception {
        // Four diaries across two years. Groups and the diaries inside them are expected newest
        // first, and only the first group is expected to show its diaries.
        diary("March [s emoji=e415]", "a", 2024, 3, 20);
        diary("Early March", "b", 2024, 3, 5);
        diary("January", "c", 2024, 1, 10);
        diary("Last year", "d", 2023, 3, 1);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        assertEquals("[2024年03月 2, March [s emoji=e415], Early March, 2024年01月 1, 2023年03月 1]", rows(home).toString());
        View row = row(home, "Early March");
        assertEquals("03月05日 10:30", ((TextView) row.findViewById(R.id.date_tv)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.mood_iv)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.weather_iv)).getDrawable());
        Spanned emoji = (Spanned) ((TextView) row(home, "March [s emoji=e415]").findViewById(R.id.tv_title)).getText();
        // The emoji markup in the title becomes exactly one ImageSpan in the displayed text.
        assertEquals(1, emoji.getSpans(0, emoji.length(), ImageSpan.class).length);

        // the pinned header, as the list configures it when group 1 is at the top
        View header = View.inflate(home, R.layout.notebook_group_item, null);
        ((QExpandableListAdapter<?>) ((ExpandableListView) home.findViewById(R.id.listView1))
                .getExpandableListAdapter()).configureHeader(header, 1, 0, 255);
        // Group position 1 is the second group, January 2024.
        assertEquals("2024年01月", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());

        user.setListGroupPattern(home.getString(R.string.head_group_year_pattern));
        // The new pattern takes effect on resume. The list becomes one 2024 group of 3 that shows
        // all three of its diaries, then a 2023 group.
        c.pause().resume();
        assertEquals("[2024年 3, March [s emoji=e415], Early March, January, 2023年 1]", rows(home).toString());
    }

    @Test
    public void searchFindsADiaryByAWordOfItsContent() throws Exception {
        diary("Sunday", "we walked in the park", 2024, 3, 20);
        diary("Monday", "rain all day", 2024, 3, 21);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.et_input)).setText("park");
        // Typing alone filters the list; only Sunday's content contains "park".
        assertEquals("[2024年03月 1, Sunday]", rows(home).toString());
        home.findViewById(R.id.iv_close).performClick();
        // Closing the search restores both diaries, with Monday the 21st above Sunday the 20th.
        assertEquals("[2024年03月 2, Monday, Sunday]", rows(home).toString());

        // the search reads decrypted text: the saved columns hold none of it
        Users.app().onTerminate();
        // The app's helpers are shut down first, then the database file is opened read-only under
        // the app's database path.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                home.getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select title || content from t_note_book", null);
        while (cursor.moveToNext()) {
            // Each row's title joined with its content must contain neither "park" nor "day" (both
            // titles end in "day"). The row text is used as the failure message.
            assertFalse(cursor.getString(0), cursor.getString(0).contains("park") || cursor.getString(0).contains("day"));
        }
        cursor.close();
        db.close();
    }

    @Test
    public void twoOfThreeSelectedDiariesAreDeleted() throws Exception {
        diary("one", "a", 2024, 3, 20);
        diary("two", "b", 2024, 3, 21);
        NoteBook kept = diary("three", "c", 2024, 3, 22);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // home_delete opens selection with 0 selected and the button disabled. The select-all box
        // then selects 3, and unticking "three" leaves 2.
        home.findViewById(R.id.home_delete).performClick();
        assertEquals(home.getString(R.string.selected_items, 0), title(home));
        assertFalse(home.findViewById(R.id.delete_btn).isEnabled());
        tap(home.findViewById(R.id.home_checkBox));
        assertEquals(home.getString(R.string.selected_items, 3), title(home));
        tap(row(home, "three").findViewById(R.id.delete_cb));
        assertEquals(home.getString(R.string.selected_items, 2), title(home));

        home.findViewById(R.id.delete_btn).performClick();
        // The confirmation message must name 2 items, matching the title count above.
        assertEquals("删除成功", confirm("确定删除选中的2项日记吗？"));
        List<NoteBook> left = Users.app().getNoteBookManager().findAllNoteBooks(user.getId());
        assertEquals(1, left.size());
        // Comparing ids proves that the unticked diary is the one that remains.
        assertEquals(kept.getId(), left.get(0).getId());
        assertEquals("[2024年03月 1, three]", rows(home).toString());
        // The selection bar is hidden once the deletion finishes.
        assertEquals(View.GONE, home.findViewById(R.id.delete_ll).getVisibility());
    }

    @Test
    public void aSelectedDiaryIsExportedToATextFile() throws Exception {
        diary("one", "first words", 2024, 3, 20);
        diary("two", "second words", 2024, 3, 21);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // bt_more opens the same selection mode, but with delete_btn labelled with the export
        // string.
        home.findViewById(R.id.bt_more).performClick();
        assertEquals(home.getString(R.string.export), ((TextView) home.findViewById(R.id.delete_btn)).getText().toString());
        // Called only to idle the looper and refresh the rows before the row lookup.
        rows(home);
        tap(row(home, "two").findViewById(R.id.delete_cb));
        home.findViewById(R.id.delete_btn).performClick();
        assertEquals("导出成功", confirm("确定导出选中的1项日记吗？"));
        File dir = new File(Environment.getExternalStorageDirectory(), home.getPackageName() + home.getString(R.string.export_diary_path));
        // Exactly one file is written, and it is named after the selected diary's title.
        assertEquals(1, dir.list().length);
        String text = FileUtils.file2String(new File(dir, "two.txt"), "UTF-8");
        assertTrue(text, text.contains("second words"));
    }

    @Test
    public void anExportThatFailsSaysSoAndAnExportStaysInTheExportFolder() throws Exception {
        // The title contains a slash; the last assertion expects the exported name to hold a
        // full-width question mark in its place.
        diary("Mon/Tue", "two days", 2024, 3, 20);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File dir = new File(Environment.getExternalStorageDirectory(), home.getPackageName() + home.getString(R.string.export_diary_path));
        // a file where the export folder should be: nothing can be written there
        dir.getParentFile().mkdirs();
        // createNewFile returns true only when no file or folder existed at that path, so the test
        // begins with the export path free.
        assertTrue(dir.createNewFile());
        assertEquals("导出失败", export(home, "Mon/Tue"));
        // Removing the blocking file lets the second export create the folder.
        assertTrue(dir.delete());
        assertEquals("导出成功", export(home, "Mon/Tue"));
        assertEquals("[Mon？Tue.txt]", java.util.Arrays.toString(dir.list()));
    }

    private static String export(HomeActivity home, String title) throws Exception {
        // Clears the toast record so that confirm waits for this export's toast instead of
        // returning the previous one at once.
        ShadowToast.reset();
        home.findViewById(R.id.bt_more).performClick();
        rows(home);
        tap(row(home, title).findViewById(R.id.delete_cb));
        home.findViewById(R.id.delete_btn).performClick();
        return confirm("确定导出选中的1项日记吗？");
    }

    @Test
    public void backLogsOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back on Home finishes the activity and clears the logged-in user.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(Users.app().getLoginUser());
    }

    @Test
    public void aRestartRequestGoesBackThroughTheStart() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        BaseActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // reStartActivity, called on another screen, starts Home with an intent. Delivering that
        // intent to the live Home through newIntent makes it finish and log out.
        more.reStartActivity();
        Intent restart = shadowOf(more).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        c.newIntent(restart);
        assertTrue(c.get().isFinishing());
        assertNull(Users.app().getLoginUser());
        // Follows the activity that the finishing Home started; it must be the start screen, which
        // in turn starts login.
        Activity start = AccountTest.follow(c.get());
        assertEquals(StartActivity.class, start.getClass());
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
