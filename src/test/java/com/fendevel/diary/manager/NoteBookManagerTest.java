/*
 * Saves and deletes a NoteBook for a logged-in user while the backup folder already holds three
 * files: an automatic backup from earlier today, one from yesterday and a manual one from today.
 * Afterwards exactly one non-empty automatic backup for today must exist. The other two seeded
 * files must remain, and nothing else may be in the folder.
 */
package com.fendevel.diary.manager;

import android.os.Environment;

import com.fendevel.diary.common.App;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoteBookManagerTest {

    @Test
    public void savingAndDeletingKeepOneAutomaticBackupADay() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setRegisterTime(new Date());
        app.getUserManager().saveUser(user);
        app.setLoginUser(user);
        File folder = new File(Environment.getExternalStorageDirectory(), "com.fendevel.diary/backup");
        folder.mkdirs();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        String today = day.format(new Date());
        // 86400000 ms is 24 hours, so this gives yesterday's yyyyMMdd, which lies outside today's
        // prefix.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        File earlierToday = new File(folder, "diary_4_" + today + "000000_自动备份.db");
        File[] kept = { new File(folder, "diary_4_" + yesterday + "235959_自动备份.db"),
                new File(folder, "diary_4_" + today + "000000_手动备份.db") };
        earlierToday.createNewFile();
        for (File f : kept) {
            f.createNewFile();
        }

        NoteBook nb = new NoteBook();
        nb.setUser(user);
        nb.setCreateTime(new Date());
        nb.setNoteTime(new Date());
        NoteBookManager manager = app.getNoteBookManager();
        manager.saveNoteBook(nb, true);
        manager.deleteNoteBook(nb, true);

        // Only today's automatic names match, so today's manual backup is not counted.
        File[] todays = folder.listFiles(f -> f.getName().startsWith("diary_4_" + today) && f.getName().endsWith("_自动备份.db"));
        assertEquals(1, todays.length);
        // The seeded file was created empty, so a positive length shows this one was written by
        // the save or the delete.
        assertTrue(todays[0].length() > 0);
        for (File f : kept) {
            assertTrue(f.getName(), f.exists());
        }
        assertEquals(3, folder.list().length);
    }
}
