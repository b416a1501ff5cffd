/*
 * Places WheelAdFragment into a one-pixel-high FrameLayout of a plain FragmentActivity, with the
 * StubServer rule answering its requests. It waits for the ViewPager's adapter and a page-access
 * request, then checks the container's new height and the reported page type. It also checks that
 * three seconds advance the pager by one, and that tapping a banner shows its downloaded image and
 * leads to an install intent for the app named in the toast.
 */
package com.welrera.ad.fragment;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.welrera.Loop;
import com.welrera.ad.R;
import com.welrera.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: the banner wheel placed into a caller's container. */
@RunWith(RobolectricTestRunner.class)
public class WheelAdFragmentTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void wheelShowsBannersAdvancesAndATapDownloadsAndInstalls() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        // A fixed id lets the transaction place the fragment into this container by its id.
        box.setId(0x7f0f0001);
        activity.setContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        WheelAdFragment.replace(activity, activity.getSupportFragmentManager().beginTransaction(), box, box.getId(), 1, true);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
        Loop.until(() -> pager.getAdapter() != null && !server.received("/getDataPageUserAccessReq").isEmpty());
        // The fragment is expected to set the height to a fifth of the screen width, e.g. 96
        // pixels on a screen 480 pixels wide.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 5, box.getLayoutParams().height);
        assertEquals(1, JSON.parseObject(server.received("/getDataPageUserAccessReq").get(0))
                .getJSONArray("pageAccessList").getJSONObject(0).getIntValue("pageType"));

        int first = pager.getCurrentItem();
        // Moving the looper's clock forward three seconds should fire the wheel's timer once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 1, pager.getCurrentItem());
        ImageView banner = (ImageView) pager.getChildAt(0);
        banner.performClick();
        // Dropping the toast's fixed suffix leaves the app name N. Lower-cased, it names the
        // resource /stub/n_banner.png, and as given it names the expected N.apk.
        String name = ShadowToast.getTextOfLatestToast().replace(" 正在下载", "");
        int colour = BitmapFactory.decodeStream(getClass().getResourceAsStream("/stub/" + name.toLowerCase() + "_banner.png")).getPixel(0, 0);
        Loop.until(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(0, 0) == colour);
        Application app = RuntimeEnvironment.getApplication();
        Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(name + ".apk", new File(install.getData().getPath()).getName());
    }
}
