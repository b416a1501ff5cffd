/*
 * Exercises the ad app list opened from Home's left button, with StubServer answering requests.
 * openList logs a user in. showList clicks the button, builds the AdListActivity it started and
 * waits with Loop.until until the list has three rows. The tests check labels, sizes, the icon and
 * the page-access report. They also check that a download ends in an install intent, a done
 * notification and a queued operation record, that the list keeps its apps when the server is
 * stopped, and that a partial APK is removed when a download fails.
 */
package com.fendevel.diary;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrera.Loop;
import com.welrera.ad.activity.AdListActivity;
import com.welrera.ad.bean.UserAppOperateInfo;
import com.welrera.ad.fragment.MoreAdListFragment;
import com.welrera.stub.StubServer;

import org.ixmevan.utils.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 33, the app list opened from Home's left button, and the rule that a failed download is cleaned up. */
@RunWith(RobolectricTestRunner.class)
public class AdListTest {
    @Rule
    public final StubServer server = new StubServer();

    private ListView openList() throws Exception {
        MoreAdListFragment.updateInterval = 0; // an earlier Ad.init in this JVM may have set it
        Users.login();
        return showList();
    }

    /**
     * No login happens here, so a test can call it again to rebuild the list within the same
     * session.
     */
    private ListView showList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_left).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        AdListActivity list = Robolectric.buildActivity(AdListActivity.class, next).setup().get();
        ListView lv = (ListView) list.findViewById(com.welrera.ad.R.id.listview_ad_list);
        // Rows arrive asynchronously, so the wait polls the child count rather than reading the
        // rows right after setup.
        Loop.until(() -> lv.getChildCount() == 3);
        return lv;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void listShowsAppsDownloadsOneAndOffersItsInstall() throws Exception {
        ListView lv = openList();
        assertEquals("SkyMemo", text(lv.getChildAt(0), com.welrera.ad.R.id.download_label_tv).getText().toString());
        assertEquals("PhotoBox", text(lv.getChildAt(2), com.welrera.ad.R.id.download_label_tv).getText().toString());
        // 64000 bytes, before any download
        assertEquals("0.1", text(lv.getChildAt(2), com.welrera.ad.R.id.download_size_num).getText().toString());
        ImageView icon = (ImageView) lv.getChildAt(0).findViewById(com.welrera.ad.R.id.download_icon_iv);
        // The icon counts as loaded only once the image loader has set a RoundedBitmapDisplayer
        // drawable.
        Loop.until(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        Loop.until(() -> server.received("/getDataPageUserAccessReq").size() == 1);
        // Exactly one page-access request is sent, and its first entry has pageType -1.
        assertEquals(-1, JSON.parseObject(server.received("/getDataPageUserAccessReq").get(0))
                .getJSONArray("pageAccessList").getJSONObject(0).getIntValue("pageType"));

        TextView button = text(lv.getChildAt(0), com.welrera.ad.R.id.download_stop_bt);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The install intent is started from the application context, not from the list activity.
        // peek waits without consuming it, so the next line can take it.
        Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("SkyMemo.apk", apk.getName());
        // The saved file's 40000 bytes match what the stub serves, and the button's label changes
        // from "Download" to "Install".
        assertEquals(40000, apk.length());
        assertEquals("安装", button.getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 889's content view is inflated against the list so the hint text can be
        // read: "Download complete".
        View done = shadowOf(nm).getNotification(889).contentView.apply(app, lv);
        assertEquals("下载完成", text(done, com.welrera.ad.R.id.hint_tv).getText().toString());
        // The finished download queues an operation record for the package in the xUtils database.
        List<UserAppOperateInfo> queued = DbUtils.create(app).findAll(UserAppOperateInfo.class);
        assertEquals("com.example.skymemo", queued.get(0).getPName());
    }

    @Test
    public void listOpenedAgainWhenTheServerFailsKeepsItsApps() throws Exception {
        openList();
        server.stop();
        // The server is stopped before the list is shown a second time, and the first app is still
        // listed.
        ListView again = showList();
        assertEquals("SkyMemo", text(again.getChildAt(0), com.welrera.ad.R.id.download_label_tv).getText().toString());
    }

    @Test
    public void failedDownloadIsCleanedUp() throws Exception {
        ListView lv = openList();
        // A partial file is placed at the path where the second row's download writes, so its
        // deletion can be observed.
        File part = new File(FileUtils.getSdDir(RuntimeEnvironment.getApplication(), "apk"), "TaskPad.apk");
        part.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(part);
        out.write("partial".getBytes("UTF-8"));
        out.close();
        // Stopping the server after the list has loaded makes the download request fail.
        server.stop();

        TextView button = text(lv.getChildAt(1), com.welrera.ad.R.id.download_stop_bt);
        button.performClick();
        // The wait ends once the failure has deleted the partial file. The button then reads
        // "Download" again.
        Loop.until(() -> !part.exists());
        assertEquals("下载", button.getText().toString());
        NotificationManager nm = (NotificationManager) lv.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(890));
    }
}
