/*
 * Drives the backup and restore screen, reached from Home's More menu, under Robolectric. Each
 * case logs in, opens Home, reaches BackupRecoveryActivity through MoreActivity, clicks its rows,
 * and then checks the files in the backup folder, the toasts, and the notes the note-book manager
 * returns. Restore, import and deletion all go through ImportDiaryActivity's list: tapRow picks a
 * row and confirm answers the dialog that follows. Import also waits on the toast count, because
 * its result toast can come later. Backups are found by their name suffix, and old-format files
 * are built here directly with SQLite so import reads fixed rows.
 */
package com.fendevel.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.diary.common.App;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.fendevel.diary.MoreActivityTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-29: backup, restore, import, backup files and the QQ account, from More. */
@RunWith(RobolectricTestRunner.class)
public class BackupRecoveryActivityTest {

    /**
     * Home screen, built and set up in logIn. backupScreen starts from its right-hand button, and
     * the restore case hands it the restart intent.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Logged-in user from logIn; diaries() lists notes by its id.
     */
    private User user;
    /**
     * Backup folder under external storage. backups() and the importer's list read it, and
     * oldNoteBookFile writes into it.
     */
    private File folder;

    /**
     * Logs in before Home is built, so Home is set up with that user present.
     */
    @Before
    public void logIn() throws Exception {
        user = Users.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        folder = new File(Environment.getExternalStorageDirectory(), "com.fendevel.diary/backup");
    }

    /**
     * Follows Home's bt_right to MoreActivity, then its backup row to BackupRecoveryActivity. next
     * takes the screen that launched and the class expected, so each step needs the one before it.
     */
    private BackupRecoveryActivity backupScreen() {
        home.get().findViewById(R.id.bt_right).performClick();
        MoreActivity more = next(home.get(), MoreActivity.class);
        more.findViewById(R.id.backup_recovery_ll).performClick();
        return next(more, BackupRecoveryActivity.class);
    }

    /**
     * Saves a note straight through the note-book manager, without the editor. It belongs to the
     * logged-in user, uses the first mood and weather names, has both times set to now, and its
     * content is the title plus " text".
     */
    private static NoteBook diary(String title) throws Exception {
        App app = Users.app();
        NoteBook nb = new NoteBook();
        nb.setUser(app.getLoginUser());
        nb.setTitle(title);
        nb.setContent(title + " text");
        nb.setMood(app.getMoodNames()[0]);
        nb.setWeather(app.getWeatherNames()[0]);
        nb.setCreateTime(new Date());
        nb.setNoteTime(new Date());
        app.getNoteBookManager().saveNoteBook(nb, false);
        return nb;
    }

    /**
     * Notes the manager finds for the logged-in user's id. The restore and import cases look each
     * id up again to read its title and content.
     */
    private List<NoteBook> diaries() throws Exception {
        return Users.app().getNoteBookManager().findAllNoteBooks(user.getId());
    }

    /**
     * Runs everything queued on the main looper, so posted layouts, dialog callbacks and toasts
     * happen before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a real down-then-up touch at (1, 1), 20 ms apart, rather than performClick, so views
     * that act on touch events see it; it is used on a row's checkbox.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then lets the posted work run.
     * It throws if no dialog has been shown.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Idles first so the list has laid out its rows; before that, getChildAt(position) can return
     * null. position also serves as the row id and must be an index among the laid-out children.
     */
    private static void tapRow(ListView list, int position) {
        idle();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Names in the backup folder that end in _label.db. File.list returns null, not an empty
     * array, while the folder does not exist.
     */
    private String[] backups(final String label) {
        return folder.list((dir, name) -> name.endsWith("_" + label + ".db"));
    }

    @Test
    public void backUpNowCopiesDataDbIntoTheBackupFolder() throws Exception {
        diary("first");
        BackupRecoveryActivity screen = backupScreen();
        screen.findViewById(R.id.user_backup_ll).performClick();
        String[] names = backups("手动备份");
        assertEquals(1, names.length);
        // Exactly one manual backup: diary_4_, fourteen digits, the label and .db, like the
        // 20150102030405 form used further down. The toast quotes the same name.
        assertTrue(names[0], names[0].matches("diary_4_\\d{14}_手动备份\\.db"));
        assertEquals("手动备份成功:" + names[0], ShadowToast.getTextOfLatestToast());
        // Opens the copy read-only and counts its t_note_book rows; the one note saved before the
        // click must be in it.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(folder, names[0]).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(copy, "t_note_book"));
        copy.close();
    }

    @Test
    public void savingADiaryBacksUpOnlyWhileAutoBackupIsOn() throws Exception {
        BackupRecoveryActivity screen = backupScreen();
        // The first click leaves auto backup off. The second click below must turn it on again for
        // one automatic backup to appear.
        screen.findViewById(R.id.auto_backup_ll).performClick();
        assertFalse(Users.app().getUserManager().findUser().isAutoBackUp());
        writeDiary("off");
        // With no folder yet, backups returns null, which counts here as zero files.
        assertEquals(0, backups("自动备份") == null ? 0 : backups("自动备份").length);

        screen.findViewById(R.id.auto_backup_ll).performClick();
        writeDiary("on");
        assertEquals(1, backups("自动备份").length);
    }

    /**
     * Saves through the real editor (Home's write button, then title, content and bt_save), so any
     * backup a save triggers runs as it would for a user.
     */
    private void writeDiary(String title) {
        home.get().findViewById(R.id.bt_write_diary).performClick();
        DiaryActivity diary = next(home.get(), DiaryActivity.class);
        ((EditText) diary.findViewById(R.id.eet_title)).setText(title);
        ((EditText) diary.findViewById(R.id.eet_content)).setText(title + " text");
        diary.findViewById(R.id.bt_save).performClick();
    }

    @Test
    public void restoreBringsBackTheEarlierList() throws Exception {
        diary("before");
        BackupRecoveryActivity screen = backupScreen();
        // The backup is taken with only "before" saved. "after" is added later, so the restore
        // must take the count from 2 notes back to 1.
        screen.findViewById(R.id.user_backup_ll).performClick();
        diary("after");
        assertEquals(2, diaries().size());

        screen.findViewById(R.id.user_recovery_ll).performClick();
        ImportDiaryActivity restore = next(screen, ImportDiaryActivity.class);
        // Row 0 is the only backup listed, the one just made.
        tapRow((ListView) restore.findViewById(R.id.listView1), 0);
        confirm();
        assertEquals("恢复备份成功", ShadowToast.getTextOfLatestToast());
        assertTrue(restore.isFinishing());
        // After restoring, the importer starts an activity. Handing that intent to Home as a new
        // intent makes Home start StartActivity.
        Intent restart = shadowOf(restore).getNextStartedActivity();
        home.newIntent(restart);
        assertEquals(StartActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        List<NoteBook> list = diaries();
        assertEquals(1, list.size());
        assertEquals("before", Users.app().getNoteBookManager().findNoteBookById(list.get(0).getId()).getTitle());
    }

    @Test
    public void aRestoreThatCannotReadTheBackupKeepsTheDiaries() throws Exception {
        diary("kept");
        BackupRecoveryActivity screen = backupScreen();
        screen.findViewById(R.id.user_backup_ll).performClick();
        screen.findViewById(R.id.user_recovery_ll).performClick();
        ImportDiaryActivity restore = next(screen, ImportDiaryActivity.class);
        // the backup leaves the card while the list still shows it
        new File(folder, backups("手动备份")[0]).delete();
        tapRow((ListView) restore.findViewById(R.id.listView1), 0);
        confirm();
        assertEquals("恢复备份失败", ShadowToast.getTextOfLatestToast());
        // data.db read afresh, as the next start reads it
        Users.app().onTerminate();
        assertEquals(1, diaries().size());
    }

    /**
     * An old-format note_book file: the table and columns that OldNoteBook maps, version 3. Three
     * notes, two of them with the same title and time, and then one note for each further title.
     */
    private File oldNoteBookFile(String name, String... titles) {
        // The folder may not exist yet when this case has made no backup.
        folder.mkdirs();
        File file = new File(folder, name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE note_books (_id INTEGER PRIMARY KEY AUTOINCREMENT, _note_mood INTEGER,"
                + " _note_weather INTEGER, _note_time VARCHAR, _note_bg VARCHAR, _font_style VARCHAR,"
                + " _note_name VARCHAR, _note_text VARCHAR)");
        // Only time, title, text and font style are filled in; the other columns stay null.
        String insert = "INSERT INTO note_books (_note_time, _note_name, _note_text, _font_style) VALUES (?, ?, ?, ?)";
        // This row carries markup, and the second part of its font style, -65536, is the int value
        // of 0xffff0000. The import case expects it back as "sea\nsand 春" in colour #ffff0000.
        db.execSQL(insert, new Object[] { "2015-01-02 03:04:05", "trip", "<p>sea<br>sand&nbsp;\\u6625</p>", "0;-65536" });
        // Same title and time as the row above, so import treats the two as one note.
        db.execSQL(insert, new Object[] { "2015-01-02 03:04:05", "trip", "again", null });
        db.execSQL(insert, new Object[] { "2014-12-31 23:00:00", "eve", "snow", null });
        // Each extra title has its own time and adds one note; with autumn and winter the file
        // holds 5 rows.
        for (String title : titles) {
            db.execSQL(insert, new Object[] { "2014-11-30 08:00:00", title, title, null });
        }
        // Sets the file's user_version to 3 before closing.
        db.setVersion(3);
        db.close();
        return file;
    }

    /**
     * Idles so the list is filled, then returns the file names of the adapter's items in list
     * order. Each item must be a File.
     */
    private static String[] listed(ImportDiaryActivity files) {
        idle();
        ListView list = (ListView) files.findViewById(R.id.listView1);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((File) list.getAdapter().getItem(i)).getName();
        }
        return names;
    }

    /** Imports the listed file of that name and returns the toast that tells the result. */
    private static String importFile(BackupRecoveryActivity screen, String name) throws Exception {
        // Opens the importer in IMPORT mode directly, because the screen's user_import_ll row is
        // hidden.
        ImportDiaryActivity.callMe(screen, ImportDiaryActivity.TYPE.IMPORT);
        ImportDiaryActivity importer = next(screen, ImportDiaryActivity.class);
        // Row index of the named file in the list's order.
        int row = Arrays.asList(listed(importer)).indexOf(name);
        // Toast count before the import, so the loop below can tell when the result toast arrives.
        int toasts = ShadowToast.shownToastCount();
        tapRow((ListView) importer.findViewById(R.id.listView1), row);
        confirm();
        // Waits at most 10 s, sleeping 20 ms and running the main looper on each turn, until a new
        // toast shows. If none comes, the latest toast is still returned, and the caller's compare
        // decides.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // Once finished, the importer must also have started Home.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void importAddsTheOldNotesToTheDiaries() throws Exception {
        diary("current");
        File photo = DiaryActivityTest.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/sea.png"));
        File file = oldNoteBookFile("diary_3_20150102030405_old.db");
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // the first note has the photo as its page, and a fourth note a time without the clock, which can't be saved
        old.execSQL("UPDATE note_books SET _note_bg = ? WHERE _id = 1", new Object[] { Uri.fromFile(photo).toString() });
        old.execSQL("INSERT INTO note_books (_note_time, _note_name, _note_text) VALUES ('2015-01-02', 'noon', 'sun')");
        old.close();
        BackupRecoveryActivity screen = backupScreen();
        // The import row is hidden on this screen, which is why importFile opens the importer
        // itself.
        assertEquals(View.GONE, screen.findViewById(R.id.user_import_ll).getVisibility());
        // four records, the repeated title and time counted once, the unsaved note not at all
        assertEquals("导入完成：共4篇，新增2篇，已处理4篇", importFile(screen, "diary_3_20150102030405_old.db"));
        // 1 existing note plus the 2 new ones (trip and eve) gives 3. current is at index 0 of the
        // manager's list and trip at index 1.
        List<NoteBook> list = diaries();
        assertEquals(3, list.size());
        assertEquals("current", Users.app().getNoteBookManager().findNoteBookById(list.get(0).getId()).getTitle());
        NoteBook trip = Users.app().getNoteBookManager().findNoteBookById(list.get(1).getId());
        assertEquals("trip", trip.getTitle());
        assertEquals("sea\nsand 春", trip.getContent());
        assertEquals("#ffff0000", trip.getContentFontColor());
        // The photo named in _note_bg must exist under images/big by the name the note keeps as
        // its background.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "com.fendevel.diary/images/big/" + trip.getBackground()).exists());
    }

    @Test
    public void aSecondImportReadsItsOwnFile() throws Exception {
        oldNoteBookFile("diary_3_20150102030405_a.db");
        oldNoteBookFile("diary_3_20150102030405_b.db", "autumn", "winter");
        BackupRecoveryActivity screen = backupScreen();
        // File a holds trip, trip and eve. The doubled trip counts once, giving 3 handled and 2
        // new.
        assertEquals("导入完成：共3篇，新增2篇，已处理3篇", importFile(screen, "diary_3_20150102030405_a.db"));
        // the notes of the first file are there already
        assertEquals("导入完成：共5篇，新增2篇，已处理5篇", importFile(screen, "diary_3_20150102030405_b.db"));
        // One note per distinct title and time across both files: trip, eve, autumn and winter.
        // File b's trip and eve were already there, so only 2 of its 5 rows are new.
        assertEquals(4, diaries().size());
    }

    @Test
    public void restoreListsOnlyBackupsAndImportOnlyOldFiles() throws Exception {
        BackupRecoveryActivity screen = backupScreen();
        screen.findViewById(R.id.user_backup_ll).performClick();
        oldNoteBookFile("diary_3_20150102030405_old.db");
        screen.findViewById(R.id.user_recovery_ll).performClick();
        // Restore lists only the manual backup, not the old-format file in the same folder. IMPORT
        // lists only the old-format file.
        assertArrayEquals(backups("手动备份"), listed(next(screen, ImportDiaryActivity.class)));
        ImportDiaryActivity.callMe(screen, ImportDiaryActivity.TYPE.IMPORT);
        assertArrayEquals(new String[] { "diary_3_20150102030405_old.db" }, listed(next(screen, ImportDiaryActivity.class)));
    }

    @Test
    public void selectedBackupFilesAreDeleted() throws Exception {
        BackupRecoveryActivity screen = backupScreen();
        screen.findViewById(R.id.user_backup_ll).performClick();
        // An empty second file with a backup-style name, so the list shows 2 rows.
        new File(folder, "diary_4_20150102030405_手动备份.db").createNewFile();
        screen.findViewById(R.id.user_recovery_ll).performClick();
        ImportDiaryActivity files = next(screen, ImportDiaryActivity.class);
        ListView list = (ListView) files.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());

        // bt_right is pressed before row 1's checkbox is tapped. The idle lets the list settle
        // first, and the title then reports one selected item.
        files.findViewById(R.id.bt_right).performClick();
        idle();
        tap(list.getChildAt(1).findViewById(R.id.checkBox1));
        assertEquals("已选择1项", ((TextView) files.findViewById(R.id.tv_title)).getText().toString());
        files.findViewById(R.id.delete_btn).performClick();
        confirm();
        // Only the unchecked file remains, both on disk and in the list.
        assertEquals(1, folder.list().length);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void qqAccountIsSavedAndAnEmptyFieldRefused() throws Exception {
        BackupRecoveryActivity screen = backupScreen();
        screen.findViewById(R.id.net_backup_ll).performClick();
        SetQqActivity qq = next(screen, SetQqActivity.class);
        EditText number = (EditText) qq.findViewById(R.id.qq_et);
        EditText pwd = (EditText) qq.findViewById(R.id.pwd_et);
        // The password is filled but the number is empty, so the number field gets the error.
        pwd.setText("secret1");
        qq.findViewById(R.id.btn_ok).performClick();
        assertNotNull(number.getError());
        // Now the number is filled and the password emptied, so the password field gets the error
        // and the screen stays open.
        number.setText("123456");
        pwd.setText("");
        qq.findViewById(R.id.btn_ok).performClick();
        assertNotNull(pwd.getError());
        assertFalse(qq.isFinishing());

        pwd.setText("secret1");
        qq.findViewById(R.id.btn_ok).performClick();
        assertTrue(qq.isFinishing());
        // a later settings change keeps the account
        screen.findViewById(R.id.auto_backup_ll).performClick();
        // The user is read back from the manager after that later save.
        User saved = Users.app().getUserManager().findUser();
        assertEquals("123456", saved.getQq());
        assertEquals("secret1", saved.getQqPwd());
    }
}
