/*
 * Drives one exported diary from creation to deletion. A NoteBook writes its text file, Home's
 * right top button opens More, and More's export row opens the file list. A click on the row opens
 * the file's text, then the list's right top button, a tapped check box and a confirmed dialog
 * delete it. Each screen is built from the intent the previous one started, through
 * MoreActivityTest.next, and the main looper is idled before rows are read.
 */
package com.fendevel.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.diary.common.App;
import com.fendevel.diary.entity.NoteBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Date;

import static com.fendevel.diary.MoreActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: the exported .txt files, opened and deleted from More. */
@RunWith(RobolectricTestRunner.class)
public class ExportDiaryActivityTest {

    @Test
    public void anExportedDiaryIsOpenedThenDeleted() throws Exception {
        Users.login();
        App app = Users.app();
        NoteBook nb = new NoteBook();
        nb.setTitle("picnic");
        nb.setContent("sun and tea");
        nb.setNoteTime(new Date());
        // The returned File is kept so that the last assertions can check that the file itself is
        // gone, not only its row.
        File exported = nb.exportTextFile(app);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_right).performClick();
        MoreActivity more = next(home, MoreActivity.class);
        more.findViewById(R.id.export_add_ll).performClick();
        ExportDiaryActivity files = next(more, ExportDiaryActivity.class);
        ListView list = (ListView) files.findViewById(R.id.listView1);
        // Queued main-looper work runs before the first row is read, so the adapter has filled the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("picnic.txt", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

        list.performItemClick(row, 0, 0);
        FileActivity text = next(files, FileActivity.class);
        assertEquals("picnic.txt", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) text.findViewById(R.id.textView1)).getText().toString().contains("sun and tea"));

        files.findViewById(R.id.bt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View box = list.getChildAt(0).findViewById(R.id.checkBox1);
        long t = SystemClock.uptimeMillis();
        // A real down and up touch pair is sent rather than performClick, in the same way as the
        // tap helper in HomeActivityTest.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        files.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the disk and the adapter are checked, so the test only passes when the file is
        // removed and the list shows zero rows.
        assertFalse(exported.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
