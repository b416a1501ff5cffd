/*
 * Starts LoginActivity with the StubServer rule serving its requests, then waits for two things: a
 * user-operate request and MoreAdListFragment.updateInterval reaching 30 minutes. The first uInfo
 * entry must report act 3 with the app's name and package. LongRunningService must have been
 * started, and an UpdateFragment must sit in the update_ad container.
 */
package com.welrera;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendevel.diary.LoginActivity;
import com.fendevel.diary.R;
import com.welrera.ad.fragment.MoreAdListFragment;
import com.welrera.ad.update.UpdateFragment;
import com.welrera.statistics.service.LongRunningService;
import com.welrera.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 31: Ad.init on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void loginScreenReportsStartTakesIntervalStartsServiceAndPlacesUpdateFragment() throws Exception {
        // The field is static, so it is reset first; a value left by another test would end the
        // wait at once.
        MoreAdListFragment.updateInterval = 0;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // 30 * 60 * 1000 is 1,800,000 ms. Loop idles the main looper, so replies handled there are
        // counted.
        Loop.until(() -> !server.received("/getDataUserOperateReq").isEmpty()
                && MoreAdListFragment.updateInterval == 30 * 60 * 1000);
        JSONObject start = JSON.parseObject(server.received("/getDataUserOperateReq").get(0))
                .getJSONArray("uInfo").getJSONObject(0);
        assertEquals(3, start.getIntValue("act"));
        assertEquals(login.getString(R.string.app_name), start.getString("appName"));
        assertEquals("com.fendevel.diary", start.getString("pName"));
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), service.getComponent().getClassName());
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.update_ad) instanceof UpdateFragment);
    }
}
