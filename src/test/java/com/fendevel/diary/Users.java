package com.fendevel.diary;

import com.fendevel.diary.common.App;
import com.fendevel.diary.entity.User;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Test helper: a registered user with known answers, saved as RegisterActivity saves one. */
final class Users {

    static final String PWD = "abc123";
    static final String MOBILE = "13800138000";
    static final String ANSWER = "blue";

    private Users() {
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Saves a new user, as a finished registration does. */
    static User register() throws Exception {
        User user = new User();
        user.setRegisterTime(new Date());
        user.setPwd(PWD);
        user.setPwdHint("three letters");
        user.setMobileNum(MOBILE);
        user.setQuestion("favourite colour");
        user.setAnswer(ANSWER);
        app().getUserManager().saveUser(user);
        return user;
    }

    /** Registers a user and makes it the logged-in one, as LoginActivity does. */
    static User login() throws Exception {
        User user = register();
        app().setLoginUser(user);
        return user;
    }
}
