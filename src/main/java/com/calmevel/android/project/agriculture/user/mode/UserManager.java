/*
 * Lazily created singleton that answers login questions by reading the stored login info from
 * AppPrefs on each call, so the answer always reflects the current preferences and not the
 * mUserInfo field. getInstance must be used because the constructor is private.
 */
package com.calmevel.android.project.agriculture.user.mode;

import androidx.fragment.app.FragmentActivity;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.http.modle.entity.UserInfo;

public class UserManager {
    private static UserManager instance = null;
    public UserInfo mUserInfo;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

     public UserInfo getLoginUser() {
        return AppPrefs.getInstance().getLoginInfo();
    }

    /**
     * Logged in means AppPrefs currently returns a non-null UserInfo, and each call reads the
     * preferences again.
     */
    public boolean isLogin() {
        return getLoginUser() != null;
    }

    public void logout() {
    }

    public void setLoginUser(UserInfo userInfo) {

    }

    public void refreshMember() {
       }

    public void refreshUserInfo() {
        }

    public void showLoginPage(FragmentActivity activity, int requestCode) {
      }

    public void showRegisterPage(FragmentActivity activity, int requestCode) {

    }

}
