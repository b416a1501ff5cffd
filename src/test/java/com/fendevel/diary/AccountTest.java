/*
 * Drives the diary's account screens under Robolectric. Each test types into EditTexts, clicks
 * buttons and follows the intents they start, then checks field errors, the next activity and the
 * stored user. follow takes the next intent started by an activity and build instantiates that
 * class, so follow(follow(x)) walks two screens. Users supplies the fixed mobile, password and
 * answer and the app instance.
 */
package com.fendevel.diary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.diary.entity.User;
import com.welrera.stub.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-5: register or modify the registration, log in, forgotten password, About. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fresh StubServer wraps every test as a JUnit rule.
     */
    @Rule
    public final StubServer server = new StubServer();

    @After
    public void stop() {
        // The app's onTerminate runs after every test. The at-rest test also calls it before
        // opening the database file itself.
        Users.app().onTerminate();
    }

    static Activity build(Intent intent) throws Exception {
        // The class name from the intent's component is loaded, and asSubclass fails if it is not
        // an Activity. setup() then runs the lifecycle through resume, as a real launch would.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Builds the activity that from started last, as the system would. */
    static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second follow on
        // the same activity reads the next start, not the same one again.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Null means the last click started nothing, and the failure message names the activity
        // that was expected to start one.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        return build(next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Null means the field shows no error. Otherwise the text is turned into a String so it
        // can be compared with getString results.
        return e == null ? null : e.toString();
    }

    /**
     * Puts valid values in all five fields. The hint "three letters" and the question "favourite
     * colour" are checked again by the login-hint and forgotten-password tests.
     */
    static void fillRegistration(Activity a, String pwd) {
        type(a, R.id.register_mobile_et, Users.MOBILE);
        type(a, R.id.register_pwd_et, pwd);
        type(a, R.id.register_pwdhint_et, "three letters");
        type(a, R.id.register_question_et, "favourite colour");
        type(a, R.id.register_answer_et, Users.ANSWER);
    }

    @Test
    public void newUserRegistersThenLogsInWithThatPassword() throws Exception {
        Activity register = follow(StartActivityTest.launch());
        fillRegistration(register, Users.PWD);
        register.findViewById(R.id.register_btn_ok).performClick();
        // A successful registration finishes the form.
        assertTrue(register.isFinishing());
        // Two hops from the form reach LoginActivity. The screen in between is not checked.
        Activity login = follow(follow(register));
        assertEquals(LoginActivity.class, login.getClass());

        // Two characters fail the format check. "wrong1" passes the format check and fails only
        // the comparison with the saved password, so each attempt shows a different error.
        type(login, R.id.pwd_et, "ab");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.pwd_error), error(login, R.id.pwd_et));
        type(login, R.id.pwd_et, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.pwd_diff_error), error(login, R.id.pwd_et));
        // Failed attempts start no screen and leave no logged-in user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Users.app().getLoginUser());

        type(login, R.id.pwd_et, Users.PWD);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(HomeActivity.class, follow(login).getClass());
        assertTrue(login.isFinishing());
        // Only the successful login sets a last-login time on the user.
        assertNotNull(Users.app().getLoginUser().getLastLoginTime());
    }

    @Test
    public void registrationRefusesAnEmptyOrMalformedField() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is a field id, a bad value and the expected error resource. The mobile has ten
        // digits, the password contains a space, and the hint and answer are whitespace only.
        Object[][] bad = {
                {R.id.register_mobile_et, "", R.string.mobile_error},
                {R.id.register_mobile_et, "1380013800", R.string.mobile_error},
                {R.id.register_pwd_et, "", R.string.pwd_error},
                {R.id.register_pwd_et, "ab c1", R.string.pwd_error},
                {R.id.register_pwdhint_et, "  ", R.string.pwd_hint_error},
                {R.id.register_question_et, "", R.string.question_error},
                {R.id.register_answer_et, " ", R.string.answer_error},
        };
        for (Object[] b : bad) {
            // The form is refilled with valid values each round, so exactly one field is bad per
            // click.
            fillRegistration(register, Users.PWD);
            type(register, (Integer) b[0], (String) b[1]);
            register.findViewById(R.id.register_btn_ok).performClick();
            assertEquals("'" + b[1] + "'", register.getString((Integer) b[2]), error(register, (Integer) b[0]));
            // No rejected submission may leave a saved user.
            assertNull(Users.app().getUserManager().findUser());
        }
        fillRegistration(register, Users.PWD);
        register.findViewById(R.id.register_btn_ok).performClick();
        // After the one valid submission, the user store returns the password in its plain form.
        assertEquals(Users.PWD, Users.app().getUserManager().findUser().getPwd());
    }

    @Test
    public void passwordAnswerAndMobileAreEncryptedAtRest() throws Exception {
        Users.register();
        Users.app().onTerminate();
        // The database file is read directly in read-only mode to see the stored column values
        // rather than what UserManager decodes.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                Users.app().getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select pwd, answer, mobileNum from t_user", null);
        assertTrue(c.moveToFirst());
        String[] plain = {Users.PWD, Users.ANSWER, Users.MOBILE};
        for (int i = 0; i < plain.length; i++) {
            // Column i matches plain[i] because the select lists pwd, answer and mobileNum in that
            // order.
            assertFalse(c.getString(i).contains(plain[i]));
        }
        c.close();
        db.close();
        // Reading through UserManager gives back the original values, so stored values are decoded
        // on read.
        User user = Users.app().getUserManager().findUser();
        assertEquals(Users.PWD, user.getPwd());
        assertEquals(Users.ANSWER, user.getAnswer());
        assertEquals(Users.MOBILE, user.getMobileNum());
    }

    @Test
    public void modifiedRegistrationStaysWithTheLoggedInUser() throws Exception {
        Users.login();
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.register_ll).performClick();
        Activity register = follow(more);
        // Opening registration from More puts the form in modify mode, which has a different title
        // and is prefilled from the logged-in user.
        assertEquals(register.getString(R.string.modify_register),
                ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Users.MOBILE, ((EditText) register.findViewById(R.id.register_mobile_et)).getText().toString());
        type(register, R.id.register_pwd_et, "new456");
        register.findViewById(R.id.register_btn_ok).performClick();
        // In modify mode, saving leaves the form open, unlike a first registration.
        assertFalse(register.isFinishing());
        // a later settings change saves the logged-in user: it must carry the new password
        Users.app().getUserManager().saveUser(Users.app().getLoginUser());
        assertEquals("new456", Users.app().getUserManager().findUser().getPwd());
    }

    @Test
    public void rememberedPasswordLogsInWithOneTapAndTheHintShows() throws Exception {
        User user = Users.register();
        user.setShowPwdHint(true);
        Users.app().getUserManager().saveUser(user);
        // The login screen reads the user's settings when it is built, so it is rebuilt after each
        // saveUser.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = (EditText) login.findViewById(R.id.pwd_et);
        assertEquals(View.VISIBLE, pwd.getVisibility());
        // With showPwdHint set, the password field's hint is password_hint filled in with the
        // saved hint text.
        assertEquals(login.getString(R.string.password_hint, "three letters"), pwd.getHint().toString());

        user.setRememberPwd(true);
        Users.app().getUserManager().saveUser(user);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With rememberPwd set, the password field is hidden, and one click on login goes straight
        // to Home.
        assertEquals(View.GONE, login.findViewById(R.id.pwd_et).getVisibility());
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    @Test
    public void forgottenPasswordIsResetAfterAnswerAndMobile() throws Exception {
        Users.register();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity forget = follow(login);
        // The forgot screen shows the question saved at registration.
        assertEquals("favourite colour", ((TextView) forget.findViewById(R.id.question_tv)).getText().toString());

        type(forget, R.id.answer_et, "red");
        type(forget, R.id.mobile_et, Users.MOBILE);
        forget.findViewById(R.id.btn_ok).performClick();
        // The answer is checked first. With a wrong answer and a correct mobile, only the answer
        // field gets an error.
        assertEquals(forget.getString(R.string.answer_diff_error), error(forget, R.id.answer_et));
        type(forget, R.id.answer_et, Users.ANSWER);
        type(forget, R.id.mobile_et, "13900000000");
        forget.findViewById(R.id.btn_ok).performClick();
        // A correct answer with a different mobile is rejected on the mobile field, and no screen
        // is started.
        assertEquals(forget.getString(R.string.mobile_error), error(forget, R.id.mobile_et));
        assertNull(shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.mobile_et, Users.MOBILE);
        forget.findViewById(R.id.btn_ok).performClick();
        // Only a correct answer together with a correct mobile finishes the screen and opens the
        // registration form to set a new password.
        assertTrue(forget.isFinishing());
        Activity register = follow(forget);
        type(register, R.id.register_pwd_et, "new456");
        register.findViewById(R.id.register_btn_ok).performClick();
        // After the reset, the form takes the same two-hop path to login as after a first
        // registration.
        login = follow(follow(register));
        type(login, R.id.pwd_et, "new456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    @Test
    public void aboutOpensFromLoginAndFromMore() throws Exception {
        // About opens from the login screen and from More alike.
        Users.login();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.about_tv).performClick();
        Activity about = follow(login);
        assertEquals(AboutActivity.class, about.getClass());
        assertNotNull(about.findViewById(R.id.about_content_tv));
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.about_ll).performClick();
        assertEquals(AboutActivity.class, follow(more).getClass());
    }
}
