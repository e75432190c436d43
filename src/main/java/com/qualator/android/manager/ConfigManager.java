/*
 * onInit must run before anything else, because it opens the private "config" preferences and
 * rebuilds the Session from the stored keys. setSession writes all six session fields and
 * setLogined writes the flag, each with a synchronous commit. getSession returns the object held
 * in memory, so changes made through its own setters are not saved until setSession is called.
 */
package com.qualator.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.interfaces.IManager;

/**
 * Keeps the session and the logged-in flag in SharedPreferences, so they survive a restart.
 */
public class ConfigManager implements IManager {

    private static final String PREFS_NAME = "config";

    private SharedPreferences mPreferences;
    private Session mSession;
    private boolean mLogined;

    @Override
    public void onInit() {
        mPreferences = BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // On first run no keys exist, so the defaults apply: false, 0 and "".
        mLogined = mPreferences.getBoolean("logined", false);
        mSession = new Session();
        mSession.setId(mPreferences.getInt("id", 0));
        mSession.setUserName(mPreferences.getString("username", ""));
        mSession.setMobile(mPreferences.getString("mobile", ""));
        mSession.setEmail(mPreferences.getString("email", ""));
        mSession.setToken(mPreferences.getString("token", ""));
        mSession.setManagerStatus(mPreferences.getInt("manager_status", 0));
    }

    @Override
    public void onExit() {

    }

    public Session getSession() {
        return mSession;
    }

    public void setSession(Session session) {
        // A null session becomes an empty Session. Its null strings are then written, and
        // putString with null removes those keys, so the next onInit reads "" for them and 0 for
        // the ints.
        mSession = (session == null) ? new Session() : session;
        // commit writes to disk on the calling thread before returning, and its boolean result is
        // ignored.
        mPreferences.edit()
                .putInt("id", mSession.getId())
                .putString("username", mSession.getUserName())
                .putString("mobile", mSession.getMobile())
                .putString("email", mSession.getEmail())
                .putString("token", mSession.getToken())
                .putInt("manager_status", mSession.getManagerStatus())
                .commit();
    }

    public boolean isLogined() {
        return mLogined;
    }

    public void setLogined(boolean logined) {
        mLogined = logined;
        // The flag is stored apart from the session, so setSession never changes it; callers have
        // to keep the two consistent.
        mPreferences.edit().putBoolean("logined", logined).commit();
    }
}
