/*
 * Exercises DiaryActivity under Robolectric with native graphics, reaching it the way a user does.
 * Home's write button opens an empty editor, a tapped row of Home's month list opens a saved note,
 * and follow turns Home's started intent into a set-up DiaryActivity. The cases type into the
 * title and content fields and drive popups, wheels, grids and dialogs through small helpers that
 * idle the main looper after each step. They then read stored notes back through the note-book
 * manager. Notes made by saved all fall on one day, so minutesAgo alone sets their order; pictures
 * and text come from files written to external storage and results handed back with receiveResult.
 */
package com.fendevel.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.fendevel.diary.common.TextSpan;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.view.EEditText;
import com.fendevel.diary.view.popupButton.DiaryMoreBtn;
import com.fendevel.diary.view.popupButton.date.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-17: DiaryActivity opened from Home's write button or a tapped row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryActivityTest {

    /**
     * Logged-in user from setUp. saved attaches notes to it, all reads notes by its id, and job12
     * turns slide paging on through it.
     */
    private User user;

    /**
     * Logs in before each case, so Home and the editor open with that user.
     */
    @Before
    public void setUp() throws Exception {
        user = Users.login();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks only a view that is shown and laid out with a width above zero, so a hidden or
     * unmeasured control fails the case instead of being clicked unseen. It then runs the queued
     * main-looper work.
     */
    private static void tap(View v) {
        assertTrue(v.isShown() && v.getWidth() > 0);
        v.performClick();
        idle();
    }

    /**
     * Content view of the app's latest popup window, which is where the mood, weather and wheel
     * pickers are found.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Presses the given DialogInterface button on the latest AlertDialog, then idles so its
     * handler's work completes.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Message of the latest AlertDialog, as a string.
     */
    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Resource string formatted with args, so the expected texts come from the app's own
     * resources.
     */
    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Takes the next intent that from started, checks that it names DiaryActivity, and builds that
     * activity from it through setup, so the editor sees the extras Home put in.
     */
    private static ActivityController<DiaryActivity> follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DiaryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiaryActivity.class, next).setup();
    }

    /** Home's write button opens an empty editor. */
    private static DiaryActivity write() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_write_diary).performClick();
        return follow(home).get();
    }

    private static DiaryActivity open(String title) {
        return openRow(title).get();
    }

    /** Taps the row titled title in Home's list (month groups, the first one open). */
    private static ActivityController<DiaryActivity> openRow(String title) {
        // A new Home on each call, so its list reflects what is stored right now.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.listView1);
        // Only laid-out children are scanned, so a row that is off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            // A tv_title that has a tag marks a diary row; a matching view without a tag is
            // skipped.
            if (tv != null && tv.getTag() != null && title.equals(tv.getText().toString())) {
                // Child index plus the first visible position gives the flat list position; for
                // example, child 2 with position 1 first visible gives 3.
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                return follow(home);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A diary as the editor saves one, dated minutesAgo before a noon (all in one month group). */
    private NoteBook saved(String title, String content, int minutesAgo) throws Exception {
        // Noon on 15 June 2021 minus minutesAgo; for example, 30 gives 11:30, so a larger
        // minutesAgo means an older note.
        Calendar c = Calendar.getInstance();
        c.set(2021, Calendar.JUNE, 15, 12, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, -minutesAgo);
        NoteBook nb = new NoteBook();
        nb.setUser(user);
        nb.setCreateTime(c.getTime());
        nb.setNoteTime(c.getTime());
        nb.setUpdateTime(c.getTime());
        nb.setTitle(title);
        nb.setContent(content);
        nb.setTitleFontColor("#ff000000");
        nb.setContentFontColor("#ff000000");
        nb.setTitleFontSize(18);
        nb.setContentFontSize(16);
        nb.setMood(Users.app().getMoodNames()[0]);
        nb.setWeather(Users.app().getWeatherNames()[0]);
        // Saved straight through the manager, so a Home built afterwards lists it.
        Users.app().getNoteBookManager().saveNoteBook(nb, false);
        return nb;
    }

    /**
     * Looks each listed note up again by id; the cases read title, content, mood and the other
     * fields from those copies.
     */
    private List<NoteBook> all() throws Exception {
        List<NoteBook> ids = Users.app().getNoteBookManager().findAllNoteBooks(user.getId());
        List<NoteBook> rtn = new ArrayList<NoteBook>();
        for (NoteBook nb : ids) {
            rtn.add(Users.app().getNoteBookManager().findNoteBookById(nb.getId()));
        }
        return rtn;
    }

    private static EEditText title(Activity a) {
        return (EEditText) a.findViewById(R.id.eet_title);
    }

    private static EEditText content(Activity a) {
        return (EEditText) a.findViewById(R.id.eet_content);
    }

    /** Puts the caret at the end of the field, as a tap in it does. */
    private static void focus(EEditText et) {
        et.requestFocus();
        et.setSelection(et.length());
        et.performClick();
        idle();
    }

    /**
     * Down and up at the same (x, y) in the view's own coordinates, 10 ms apart. Unlike tap, it
     * does not idle.
     */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * pos is an index among the grid's laid-out cells.
     */
    private static void pick(View popup, int pos) {
        tap(((GridView) popup.findViewById(R.id.customGridView1)).getChildAt(pos));
    }

    /** The wheels' popup: sets them and presses OK. */
    private static void setWheels(View label, int[] ids, int[] values) {
        // The label opens the wheels popup. ids and values pair up by index, and values needs at
        // least as many entries as ids.
        tap(label);
        View p = popup();
        for (int i = 0; i < ids.length; i++) {
            ((WheelView) p.findViewById(ids[i])).setCurrentItem(values[i]);
        }
        // OK applies the wheel values to the label that was tapped.
        tap(p.findViewById(R.id.bt_ok));
    }

    @Test
    public void job11_writesASavedDiaryThatHomeListsAndReadsBack() throws Exception {
        DiaryActivity a = write();
        focus(title(a));
        title(a).setText("Trip");
        tap(a.findViewById(R.id.eFontSize1));
        // Opens the size panel and sets seekBar1 to 14 through the accessibility progress action.
        // The title size saved below is 24, not the raw 14.
        Bundle size = new Bundle();
        size.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 14);
        a.findViewById(R.id.seekBar1).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, size);
        focus(content(a));
        content(a).setText("Sunny day");
        // Opens the colour panel; a touch near the picker's top-left corner then picks a colour,
        // and the case only checks that the content colour is no longer plain black.
        tap(a.findViewById(R.id.eFontColor1));
        View picker = a.findViewById(R.id.color_picker_view);
        touch(picker, 2, 2);
        // Mood cell 2 and weather cell 3 must come back as getMoodNames()[2] and
        // getWeatherNames()[3].
        tap(a.findViewById(R.id.eiv_mood));
        pick(popup(), 2);
        tap(a.findViewById(R.id.eiv_weather));
        pick(popup(), 3);
        // A month wheel value of 5 is saved as May, checked as Calendar.MAY below. With hour 7 and
        // minute 45, the note time becomes 17 May 2020 07:45:00.000.
        setWheels(a.findViewById(R.id.etv_datetime), new int[] { R.id.year, R.id.month, R.id.day },
                new int[] { 2020, 5, 17 });
        setWheels(a.findViewById(R.id.etv_datetime2), new int[] { R.id.hour, R.id.min }, new int[] { 7, 45 });
        // the page background: the photo panel's background tab, the system pictures, the 2nd one
        focus(content(a));
        tap(a.findViewById(R.id.eOtherBut));
        tap(a.findViewById(R.id.radio1));
        tap(a.findViewById(R.id.system_photo_iv));
        // Cell 1 of the system pictures is saved as sysback_2.
        tap(((GridView) a.findViewById(R.id.gridView1)).getChildAt(1));
        // Colours read before saving, to compare with the reopened note.
        int titleColor = title(a).getCurrentTextColor();
        int contentColor = content(a).getCurrentTextColor();
        tap(a.findViewById(R.id.bt_save));

        // After saving, the modify button shows, so the screen is no longer editing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_modify).getVisibility());
        List<NoteBook> nbs = all();
        assertEquals(1, nbs.size());
        NoteBook nb = nbs.get(0);
        assertEquals("Trip", nb.getTitle());
        assertEquals("Sunny day", nb.getContent());
        assertEquals(Users.app().getMoodNames()[2], nb.getMood());
        assertEquals(Users.app().getWeatherNames()[3], nb.getWeather());
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.MAY, 17, 7, 45, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTime(), nb.getNoteTime());
        assertEquals(24f, nb.getTitleFontSize(), 0.01f);
        assertEquals("sysback_2", nb.getBackground());
        assertTrue(contentColor != 0xff000000);

        // Reopened from Home's list, the note must match what was saved: text, colours, size, date
        // label and the main_ll tag. e_ll stays invisible.
        DiaryActivity b = open("Trip");
        assertEquals("Trip", title(b).getText().toString());
        assertEquals("Sunny day", content(b).getText().toString());
        assertEquals(titleColor, title(b).getCurrentTextColor());
        assertEquals(contentColor, content(b).getCurrentTextColor());
        assertEquals(title(a).getTextSize(), title(b).getTextSize(), 0.01f);
        assertEquals(((TextView) a.findViewById(R.id.etv_datetime)).getText(), ((TextView) b.findViewById(R.id.etv_datetime)).getText());
        assertEquals("sysback_2", b.findViewById(R.id.main_ll).getTag());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.e_ll).getVisibility());
    }

    @Test
    public void job11_pageBackgroundColour() throws Exception {
        DiaryActivity a = write();
        focus(title(a));
        title(a).setText("Tinted");
        focus(content(a));
        content(a).setText("Grey sky");
        tap(a.findViewById(R.id.eOtherBut));
        // radio2 is the colour tab of the panel. The touch picks a colour, the background is
        // stored as color_# plus its value, and the reopened screen's main_ll carries the same
        // string.
        tap(a.findViewById(R.id.radio2));
        touch(a.findViewById(R.id.color_picker_view), 2, 2);
        tap(a.findViewById(R.id.bt_save));

        String back = all().get(0).getBackground();
        assertTrue(back, back.startsWith("color_#"));
        assertEquals(back, open("Tinted").findViewById(R.id.main_ll).getTag());
    }

    /** A window too short for the whole mood grid (split screen, say): a quick swipe scrolls it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h160dp")
    public void job11_theMoodPickedAfterScrollingTheGridIsTheOneSaved() throws Exception {
        DiaryActivity a = write();
        focus(title(a));
        title(a).setText("Late");
        focus(content(a));
        content(a).setText("Tired");
        tap(a.findViewById(R.id.eiv_mood));
        // The w400dp-h160dp window makes this grid too short to show all its cells.
        GridView grid = (GridView) popup().findViewById(R.id.customGridView1);
        long t = SystemClock.uptimeMillis();
        // Swipes up from 5 px above the grid's bottom to its top within 20 ms, which scrolls the
        // grid towards its last cells.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, grid.getHeight() - 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 0, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 0, 0));
        idle();
        // getChildAt takes an index among laid-out cells, so the adapter index is offset by the
        // first visible one. With, say, 12 moods and position 6 first visible, the last mood is
        // child 5.
        int last = grid.getCount() - 1;
        tap(grid.getChildAt(last - grid.getFirstVisiblePosition()));
        tap(a.findViewById(R.id.bt_save));
        assertEquals(Users.app().getMoodNames()[last], all().get(0).getMood());
    }

    /**
     * A horizontal swipe at y = 300 given to the whole activity: down at fromX, a move to the
     * midpoint, and up at toX over 20 ms, then an idle.
     */
    private static void fling(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    @Test
    public void job12_pagesWithTheButtonsAndBySwipe() throws Exception {
        // Three notes 10 minutes apart: first is the oldest and third the newest.
        saved("first", "a", 30);
        saved("second", "b", 20);
        saved("third", "c", 10);
        DiaryActivity a = open("second");
        // bt_next moves from second to the older first. bt_prev twice goes back through second to
        // the newer third.
        tap(a.findViewById(R.id.bt_next));
        assertEquals("first", title(a).getText().toString());
        tap(a.findViewById(R.id.bt_prev));
        tap(a.findViewById(R.id.bt_prev));
        assertEquals("third", title(a).getText().toString());
        assertEquals("c", content(a).getText().toString());

        // Turns slide paging on for the logged-in user before reopening, and the swipes below must
        // then page. Right to left acts like bt_next; left to right acts like bt_prev.
        user.setSlidePage(true);
        a = open("second");
        fling(a, 400, 100);
        assertEquals("first", title(a).getText().toString());
        fling(a, 100, 400);
        assertEquals("second", title(a).getText().toString());
    }

    @Test
    public void pagingStopsAtBothEnds() throws Exception {
        saved("older", "a", 20);
        saved("newer", "b", 10);
        DiaryActivity a = open("newer");
        // newer is the newest note, so bt_prev has nothing to show: a toast appears and the page
        // stays.
        tap(a.findViewById(R.id.bt_prev));
        assertEquals(str(R.string.not_prev), ShadowToast.getTextOfLatestToast());
        assertEquals("newer", title(a).getText().toString());
        // The first bt_next reaches older; the second finds no older note and shows the other
        // toast.
        tap(a.findViewById(R.id.bt_next));
        tap(a.findViewById(R.id.bt_next));
        assertEquals(str(R.string.not_next), ShadowToast.getTextOfLatestToast());
        assertEquals("older", title(a).getText().toString());
    }

    @Test
    public void job13_editingAsksToSaveAndSavesStateOnTheWayOut() throws Exception {
        NoteBook nb = saved("Old", "text", 10);
        DiaryActivity a = open("Old");
        // bt_modify enters editing on a saved note; cancelling after a title change asks whether
        // to save.
        tap(a.findViewById(R.id.bt_modify));
        title(a).setText("New");
        tap(a.findViewById(R.id.bt_cancel));
        assertEquals(str(R.string.diary_is_not_save), dialogMessage());
        // The negative answer discards the edit: the screen closes and the stored title stays Old.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals("Old", all().get(0).getTitle());

        a = open("Old");
        tap(a.findViewById(R.id.bt_modify));
        title(a).setText("New");
        tap(a.findViewById(R.id.bt_cancel));
        // The positive answer saves the change before the screen closes.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals("New", all().get(0).getTitle());

        ActivityController<DiaryActivity> c = openRow("New");
        tap(c.get().findViewById(R.id.bt_modify));
        content(c.get()).setText("more text");
        // Pausing and saving instance state during editing writes the new content to the store
        // without bt_save.
        c.pause().saveInstanceState(new Bundle());
        assertEquals("more text", Users.app().getNoteBookManager().findNoteBookById(nb.getId()).getContent());
    }

    @Test
    public void leavingUnchangedDoesNotAskButAnyChangeDoes() throws Exception {
        DiaryActivity a = write();
        // A new, untouched editor closes on cancel with no dialog.
        tap(a.findViewById(R.id.bt_cancel));
        assertTrue(a.isFinishing());
        assertNull(ShadowAlertDialog.getLatestDialog());

        saved("Kept", "text", 10);
        a = open("Kept");
        // Editing mode was entered but nothing changed, so there is still no dialog.
        tap(a.findViewById(R.id.bt_modify));
        tap(a.findViewById(R.id.bt_cancel));
        assertTrue(a.isFinishing());
        assertNull(ShadowAlertDialog.getLatestDialog());

        a = open("Kept");
        tap(a.findViewById(R.id.bt_modify));
        // A mood change alone counts as a change, so cancel asks and the screen stays open.
        tap(a.findViewById(R.id.eiv_mood));
        pick(popup(), 1);
        tap(a.findViewById(R.id.bt_cancel));
        assertFalse(a.isFinishing());
        assertEquals(str(R.string.diary_is_not_save), dialogMessage());
    }

    @Test
    public void saveIsRefusedWithAnEmptyTitleAndContent() throws Exception {
        DiaryActivity a = write();
        // With both fields empty, a dialog refuses the save, nothing is stored, and the save
        // button stays shown.
        tap(a.findViewById(R.id.bt_save));
        assertEquals(str(R.string.title_or_content_not_null), dialogMessage());
        assertEquals(0, all().size());
        assertTrue(a.findViewById(R.id.bt_save).isShown());
    }

    @Test
    public void job14_anEmojiFromTheGridsIsSavedAndDrawnBack() throws Exception {
        DiaryActivity a = write();
        focus(title(a));
        title(a).setText("Smile");
        focus(content(a));
        tap(a.findViewById(R.id.eInsertImage));
        // rib_2 picks the flower tab. The view pager's first child is its grid, and cell 0 is the
        // first flower emoji.
        tap(a.findViewById(R.id.rib_2));
        GridView flowers = (GridView) ((ViewGroup) a.findViewById(R.id.viewPager1)).getChildAt(0);
        tap(flowers.getChildAt(0));
        // The content holds the emoji as an [s emoji=...] tag carrying the flower's code, drawn by
        // one ImageSpan.
        String tag = "[s emoji=" + Users.app().getEmojiFlowers().get(0).getSbunicode() + "]";
        assertEquals(tag, content(a).getText().toString());
        assertEquals(1, content(a).getText().getSpans(0, tag.length(), ImageSpan.class).length);
        tap(a.findViewById(R.id.bt_save));

        // After reopening, the tag is parsed back into one ImageSpan that covers it from 0 to its
        // end.
        DiaryActivity b = open("Smile");
        assertEquals(tag, content(b).getText().toString());
        ImageSpan[] spans = content(b).getText().getSpans(0, tag.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, content(b).getText().getSpanStart(spans[0]));
        assertEquals(tag.length(), content(b).getText().getSpanEnd(spans[0]));
    }

    @Test
    public void job15_galleryPhotosAndATextFileAreInsertedAndSaved() throws Exception {
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png"));
        DiaryActivity a = write();
        focus(content(a));
        // Pictures are stored as the md5_16 of the source path plus .png, and the content refers
        // to them by that name.
        String name = com.fendevel.diary.utils.StringUtils.md5_16(photo.getPath()) + ".png";
        String tag = "[s image=" + name + "]";
        tap(a.findViewById(R.id.eOtherBut));
        for (int i = 0; i < 2; i++) {
            tap(a.findViewById(R.id.photo_iv));
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media" + photo.getPath())));
            idle();
            content(a).append("\n");
        }

        String dir = Environment.getExternalStorageDirectory() + "/" + a.getPackageName();
        File big = new File(dir + str(R.string.images_big_path) + name);
        File small = new File(dir + str(R.string.images_small_path) + name);
        // The big copy keeps the source's byte length, while the thumbnail is scaled from 400 to
        // 100 px square.
        assertEquals(photo.length(), big.length());
        Bitmap thumb = BitmapFactory.decodeFile(small.getPath());
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertEquals(tag + "\n" + tag + "\n", content(a).getText().toString());
        assertEquals(2, content(a).getText().getSpans(0, content(a).length(), ImageSpan.class).length);
        // a text file goes in as its text
        File txt = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        // Writes the text into notes.txt; picking that file appends its text to the content.
        com.fendevel.diary.utils.FileUtils.copyFile("from a file", "UTF-8", txt);
        tap(a.findViewById(R.id.txt_iv));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        assertTrue(content(a).getText().toString().endsWith("\nfrom a file"));
        // a picker's content uri: its path is no file, the provider calls it text
        Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A24");
        // The registered provider reports text/plain for the picker's uri, and the resolver serves
        // the registered bytes as that uri's stream.
        ShadowContentResolver.registerProviderInternal(doc.getAuthority(), new TextProvider());
        shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("from a picker".getBytes("UTF-8")));
        tap(a.findViewById(R.id.txt_iv));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        // The picked text lands right after the file's text, with no separator.
        assertTrue(content(a).getText().toString().endsWith("\nfrom a filefrom a picker"));
        // saving keeps both tags whole
        tap(a.findViewById(R.id.bt_save));
        // Parses the stored content's tags: the two image tags must come back whole, each naming
        // the stored picture.
        List<TextSpan> tags = EEditText.getTextSpan(0, all().get(0).getContent());
        assertEquals(2, tags.size());
        assertEquals(name, tags.get(0).getValue());
        assertEquals(name, tags.get(1).getValue());
    }

    /** Writes a 400 px square picture to the file, as a gallery or the camera leaves one. */
    static File picture(File file) throws Exception {
        // Creates missing parent folders first. The picture is a blank 400 by 400 ARGB_8888 bitmap
        // compressed as PNG at quality 100.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The provider behind a document picker's uri: it only tells the type. */
    static class TextProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        /**
         * query, insert, delete and update return null or 0, so getType is the only member that
         * answers with data.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void job15_aCancelledCameraChangesNothingAndARecreatedScreenGetsThePhoto() throws Exception {
        // Built here rather than through write, so the controller is kept for recreate below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_write_diary).performClick();
        ActivityController<DiaryActivity> c = follow(home);
        DiaryActivity a = c.get();
        focus(content(a));
        tap(a.findViewById(R.id.eOtherBut));
        tap(a.findViewById(R.id.radio1));
        tap(a.findViewById(R.id.system_photo_iv));
        // System picture cell 1 sets the background to sysback_2 before the camera is tried.
        tap(((GridView) a.findViewById(R.id.gridView1)).getChildAt(1));
        tap(a.findViewById(R.id.radio0));
        tap(a.findViewById(R.id.radio1));
        tap(a.findViewById(R.id.photo_take_iv));
        // A cancelled camera result with no data leaves that background in place.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("sysback_2", a.findViewById(R.id.main_ll).getTag());

        // the screen is recreated while the camera is open
        tap(a.findViewById(R.id.radio0));
        tap(a.findViewById(R.id.photo_take_iv));
        Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
        // The file the camera was told to write, read from EXTRA_OUTPUT.
        File photo = new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The activity is recreated before the picture exists. The result goes to the new
        // instance, which must still know the photo's path and insert its tag.
        c.recreate();
        picture(photo);
        shadowOf(c.get()).receiveResult(take, Activity.RESULT_OK, null);
        assertEquals("[s image=" + photo.getName() + "]", content(c.get()).getText().toString());
    }

    @Test
    public void job16_sharesExportsAndDeletesFromTheMorePopup() throws Exception {
        saved("Walk", "in the park", 10);
        DiaryActivity a = open("Walk");
        DiaryMoreBtn more = (DiaryMoreBtn) a.findViewById(R.id.bt_more);
        tap(more);
        tap(more.getShareBt());
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the title as
        // subject and the content in the text.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Walk", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("in the park"));

        tap(more);
        tap(more.getExportBt());
        // Export writes the title plus .txt under the export path in the app's external folder,
        // and the toast names the file.
        File txt = new File(Environment.getExternalStorageDirectory() + "/" + a.getPackageName() + str(R.string.export_diary_path) + "Walk.txt");
        assertTrue(txt.exists());
        assertEquals(str(R.string.handle_success, str(R.string.export)) + "：Walk.txt", ShadowToast.getTextOfLatestToast());

        tap(more);
        // Delete asks first; confirming closes the screen and leaves no notes.
        tap(more.getDeleteBt());
        assertEquals(str(R.string.is_delete, str(R.string.diary)), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(0, all().size());
    }

    @Test
    public void sharingANewUnsavedDiaryDoesNothing() throws Exception {
        DiaryActivity a = write();
        DiaryMoreBtn more = (DiaryMoreBtn) a.findViewById(R.id.bt_more);
        tap(more);
        // A note that was never saved has nothing to share, so no activity starts.
        tap(more.getShareBt());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void job17_countsTheWordsAsTheContentChanges() throws Exception {
        DiaryActivity a = write();
        focus(content(a));
        // Removing the two characters ab takes the count from 4 to 2, so each of them counts as
        // one.
        content(a).setText("ab [s emoji=e415]\nc");
        assertEquals(str(R.string.words_count, 4), ((TextView) a.findViewById(R.id.tv_content_count)).getText().toString());
        content(a).getText().delete(0, 2);
        assertEquals(str(R.string.words_count, 2), ((TextView) a.findViewById(R.id.tv_content_count)).getText().toString());
    }
}
