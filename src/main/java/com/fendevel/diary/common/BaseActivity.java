/*
 * Base activity that forwards data access to the shared App instance and adds login, logout,
 * restart and theming helpers. The App reference is captured in onCreate, so the helpers work only
 * after that point. The login user lives in memory on App, while saveUser, login and
 * modifyLoginUser persist through the user manager. setContentView reads the stored user on each
 * call to pick a theme before inflating.
 */
package com.fendevel.diary.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fendevel.diary.HomeActivity;
import com.fendevel.diary.R;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.manager.EmojiManager;
import com.fendevel.diary.manager.NoteBookManager;
import com.fendevel.diary.manager.OldNoteBookManager;
import com.fendevel.diary.manager.UserManager;

import java.sql.SQLException;
import java.util.Date;

public class BaseActivity extends FragmentActivity {
    /**
     * Intent extra key and value that reStartActivity sends to HomeActivity.
     */
    public static final String KEY_GOTO_STRING = "KEY_GOTO_STRING";
    public static final String VALUE_GOTO_RESTART = "VALUE_GOTO_RESTART";
    private App myApp;

    /**
     * Clears only the in-memory login user; the stored user record is left as it is.
     */
    private void loginOut() {
        myApp.setLoginUser(null);
    }

    /**
     * Calls super.finish directly, so any finish override in a subclass is skipped.
     */
    public void exit() {
        loginOut();
        super.finish();
    }

    /**
     * Can return null when no user is stored; setContentView checks for that.
     */
    public User findUser() throws SQLException {
        return myApp.getUserManager().findUser();
    }

    public App getApp() {
        return myApp;
    }

    public EmojiManager getEmojiManager() {
        return myApp.getEmojiManager();
    }

    public User getLoginUser() {
        return myApp.getLoginUser();
    }

    public Integer getMoodIdByName(String name) {
        return myApp.getMoodsMap().get(name);
    }

    public Integer[] getMoodIds() {
        return myApp.getMoodIds();
    }

    public String[] getMoodNames() {
        return myApp.getMoodNames();
    }

    public NoteBookManager getNoteBookManager() {
        return myApp.getNoteBookManager();
    }

    public OldNoteBookManager getOldNoteBookManager() {
        return myApp.getOldNoteBookManager();
    }

    public UserManager getUserManager() {
        return myApp.getUserManager();
    }

    public Integer getWeatherIdByName(String name) {
        return myApp.getWeathersMap().get(name);
    }

    public Integer[] getWeatherIds() {
        return myApp.getWeatherIds();
    }

    public String[] getWeatherNames() {
        return myApp.getWeatherNames();
    }

    /**
     * The login time is set before saving, so the stored record carries it; if saveUser throws,
     * App's login user stays unchanged.
     */
    public void login(User user) throws SQLException {
        user.setLastLoginTime(new Date());
        myApp.getUserManager().saveUser(user);
        myApp.setLoginUser(user);
    }

    /**
     * Same as login, but without touching the last login time.
     */
    public void modifyLoginUser(User user) throws SQLException {
        myApp.getUserManager().saveUser(user);
        myApp.setLoginUser(user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the App-backed helpers are usable from then on; the
        // cast throws if the manifest application is not App.
        myApp = App.class.cast(getApplication());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void reStartActivity() {
        // Destroys the user manager held by App, then launches HomeActivity with the restart
        // extra; this activity itself is not finished here.
        myApp.getUserManager().destroy();
        super.startActivity(new Intent(this, HomeActivity.class).putExtra(
                BaseActivity.KEY_GOTO_STRING, BaseActivity.VALUE_GOTO_RESTART));
    }

    public void saveUser(User user) throws SQLException {
        myApp.getUserManager().saveUser(user);
    }

    /**
     * The user's theme has to be applied before super.setContentView, or the inflated views keep
     * the manifest theme. A theme name that matches neither string keeps the manifest theme, and
     * so does having no saved user or failing to read it.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            User user = findUser();
            if (user != null) {
                String themeName = user.getAppThemeName();
                // The resource string is the receiver, so a null theme name just fails both
                // checks.
                if (getResources().getString(R.string.theme_default).equals(
                        themeName)) {
                    this.setTheme(R.style.AppLightTheme);
                }

                if (getResources().getString(R.string.theme_night).equals(
                        themeName)) {
                    this.setTheme(R.style.AppNightTheme);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        super.setContentView(layoutResID);
    }

    public void startActivity(Class<?> cls) {
        super.startActivity(new Intent(this, cls));
    }

    /**
     * Launches the device home screen in a new task, which moves this app to the background
     * without finishing its activities.
     */
    public void toHome() {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.addCategory(Intent.CATEGORY_HOME);
        this.startActivity(main);
    }

}
