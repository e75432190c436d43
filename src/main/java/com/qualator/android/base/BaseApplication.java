/*
 * Application subclass that builds the four managers once per process and exposes them through
 * static getters. onCreate stores the instance first, constructs every manager, then initialises
 * them in the order config, HTTP, image, download. onTerminate calls onExit in reverse order.
 */
package com.qualator.android.base;

import android.app.Application;

import com.qualator.android.manager.ConfigManager;
import com.qualator.android.manager.DownloadManager;
import com.qualator.android.manager.HttpManager;
import com.qualator.android.manager.ImageManager;

public class BaseApplication extends Application {

    private static BaseApplication sInstance;
    private static HttpManager sHttpManager;
    private static ConfigManager sConfigManager;
    private static ImageManager sImageManager;
    private static DownloadManager sDownloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the onInit calls, because ConfigManager.onInit reaches
        // SharedPreferences through getInstance().
        sInstance = this;
        // Created on the main thread: ImageManager and DownloadManager bind Handlers to it.
        sHttpManager = new HttpManager();
        sConfigManager = new ConfigManager();
        sImageManager = new ImageManager();
        sDownloadManager = new DownloadManager();
        // Config is initialised first, so the stored session is already loaded when the other
        // managers start.
        sConfigManager.onInit();
        sHttpManager.onInit();
        sImageManager.onInit();
        sDownloadManager.onInit();
    }

    @Override
    public void onTerminate() {
        // Shutdown runs in reverse of the init order, so the config manager is the last one to
        // exit.
        sDownloadManager.onExit();
        sImageManager.onExit();
        sHttpManager.onExit();
        sConfigManager.onExit();
        super.onTerminate();
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * Each getter returns null until onCreate has run.
     */
    public static HttpManager getHttpManager() {
        return sHttpManager;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    public static ImageManager getImageManager() {
        return sImageManager;
    }

    public static DownloadManager getDownloadManager() {
        return sDownloadManager;
    }
}
