/*
 * Drives the self-update through the StubServer rule, whose update type and version each test
 * sets. Two tests confirm the dialog LoginActivity shows and run UpdateService with the intent it
 * started. They expect a progress notification and an install intent for a 48000-byte
 * diary-1.5.apk. One test runs CheckTask for versions 4 and 5 to show that only the second brings
 * a dialog. The last starts UpdateService with a wrong md5 and expects a toast and no install.
 */
package com.welrera.ad.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.fendevel.diary.LoginActivity;
import com.welrera.Loop;
import com.welrera.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32, the self-update, and its rules: only a newer version is offered, a wrong md5 is refused. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APK = "application/vnd.android.package-archive";
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void confirmDownloadsWithNotificationAndInstalls() throws Exception {
        assertInstalledAfterConfirm(2);
    }

    @Test
    public void forcedUpdateIsInstalledThroughUpdateFragment() throws Exception {
        assertInstalledAfterConfirm(1);
    }

    /**
     * Type 2 and type 1 must end in the same dialog, notification and install file, so one helper
     * checks both.
     */
    private void assertInstalledAfterConfirm(int type) throws Exception {
        server.setUpdateType(type);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 1.5", shadowOf(dialog).getTitle());
        assertEquals("Version 1.5 is ready.\n- Faster diary search.\n- New themes.", shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(login).getNextStartedService();
        // LoginActivity starts other services too, LongRunningService among them, so earlier
        // intents are skipped until UpdateService's. The loop relies on that intent being there,
        // since a null intent would end it with an exception.
        while (!start.getComponent().getClassName().equals(UpdateService.class.getName())) {
            start = shadowOf(login).getNextStartedService();
        }
        // Robolectric only records started services, so the service is built and given one start
        // command by hand.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getNotification(1314);
        assertEquals("New version 1.5", shadowOf(progress).getContentTitle());

        Loop.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("diary-1.5.apk", apk.getName());
        // The byte count shows the whole file arrived, not just its name.
        assertEquals(48000, apk.length());
    }

    @Test
    public void onlyANewerVersionIsOffered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test relies on version 4 being no newer than the app's own version and on 5 being
        // newer.
        server.setUpdateVersion(4);
        // get() waits for the background check; idling the main looper then runs the part that
        // would show a dialog.
        new CheckTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.setUpdateVersion(5);
        new CheckTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongMd5IsRefused() throws Exception {
        // The service is started directly, skipping the dialog, with the slh.server system
        // property giving the download's base URL.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra(UpdateService.APK_URL, System.getProperty("slh.server") + "/files/diary-1.5.apk")
                .putExtra(UpdateService.RES_MD5, "00000000000000000000000000000000")
                .putExtra(UpdateService.TYPE, 2);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

        Loop.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
