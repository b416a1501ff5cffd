/*
 * Checks where the manifest's launcher activity sends the user. It must be StartActivity, finish
 * itself, and start RegisterActivity while no user is saved, or LoginActivity once Users.register
 * has saved one. The application's onTerminate runs after each test.
 */
package com.fendevel.diary;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the manifest's launcher routes a first-time user to Register, a registered one to Login. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void closeDatabase() {
        Users.app().onTerminate();
    }

    /** Builds the manifest's MAIN/LAUNCHER activity as the launcher starts it. */
    static Activity launch() throws Exception {
        // Resolving the package's launch intent keeps the test tied to whichever activity the
        // manifest declares as its launcher.
        return AccountTest.build(Users.app().getPackageManager().getLaunchIntentForPackage(Users.app().getPackageName()));
    }

    private static String routeOfStart() throws Exception {
        Activity start = launch();
        assertEquals(StartActivity.class, start.getClass());
        assertTrue(start.isFinishing());
        // The class name of the next started activity is what both tests compare against.
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstTimeUserGoesToRegister() throws Exception {
        assertEquals(RegisterActivity.class.getName(), routeOfStart());
    }

    @Test
    public void registeredUserGoesToLogin() throws Exception {
        Users.register();
        assertEquals(LoginActivity.class.getName(), routeOfStart());
    }
}
