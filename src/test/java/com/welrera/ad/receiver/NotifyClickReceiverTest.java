/*
 * Each tap shows download notification 189 for an AppInfo and a file, sends its content intent and
 * returns the activity the application then starts. With the file's checksum matching and the
 * package unknown, the tap views the file. With a wrong checksum it opens AdListActivity. Once the
 * package manager lists a launcher activity for the package, that activity is started instead of
 * the install.
 */
package com.welrera.ad.receiver;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.welrera.ad.activity.AdListActivity;
import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.util.NotifyUtils;

import org.ixmevan.utils.Md5Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: tapping a finished download's notification opens the app, installs the file or shows the list. */
@RunWith(RobolectricTestRunner.class)
public class NotifyClickReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent tap(String pName, String md5, File apk) throws Exception {
        AppInfo info = new AppInfo();
        info.setName("SkyMemo");
        info.setPName(pName);
        info.setMd5(md5);
        NotifyUtils.show(app, 189, info, 100, apk.getPath());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Idling the main looper lets the broadcast be handled before the started activity is
        // read.
        shadowOf(nm).getNotification(189).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapInstallsACheckedFileOpensAnInstalledAppElseShowsTheList() throws Exception {
        File apk = new File(app.getCacheDir(), "SkyMemo.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // The file holds the bytes of "apk", so the test uses md5("apk") as its checksum and
        // md5("other") as a mismatch.
        out.write("apk".getBytes("UTF-8"));
        out.close();

        Intent install = tap("com.example.skymemo", Md5Utils.md5("apk"), apk);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());

        Intent list = tap("com.example.skymemo", Md5Utils.md5("other"), apk);
        assertEquals(AdListActivity.class.getName(), list.getComponent().getClassName());

        ComponentName main = new ComponentName("com.example.skymemo", "com.example.skymemo.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // An activity plus a MAIN/LAUNCHER filter make the package look installed with a launch
        // entry.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertEquals(main, tap("com.example.skymemo", Md5Utils.md5("apk"), apk).getComponent());
    }
}
