/*
 * Splash screen. onCreate initialises ShareSDK, requests the Umeng online config, keeps the
 * "notification" extra and posts InitAppTask after AppConstant.SPLASH_DELAY_TIME. When the task
 * runs, it picks the next screen and finishes the splash. onDestroy removes the task if it has not
 * run yet, so leaving early launches nothing. onResume and onPause forward to JPushInterface as a
 * pair.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.qualator.android.R;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.constant.AppConstant;
import com.qualator.android.constant.ManagerStatus;
import com.qualator.android.manager.ConfigManager;

/*欢迎界面的类*/
public class SplashActivity extends BaseActivity {
    /**
     * Forwarded only to MainActivity and dropped on the WelcomeActivity path. It is null when the
     * extra is absent.
     */
    private String mNotification;
    private Handler mInitAppHandler;
    /**
     * Kept in a field so onDestroy can remove the exact instance that was posted.
     */
    private InitAppTask mInitAppTask;

    //延迟执行的任务：进入下一个界面并关闭欢迎界面
    private class InitAppTask implements Runnable {
        @Override
        public void run() {
            startNextActivity();
            // Finishing after starting the next screen keeps the splash off the back stack.
            finish();
        }
    }

    @Override
    //欢迎页面的创建函数
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前布局为activity_splash
        setContentView(R.layout.activity_splash);

        // 初始化ShareSDK
        ShareSDK.initSDK(this);

        // 获取友盟在线配置参数
        MobclickAgent.updateOnlineConfig(this);

        // 获取Notification的值
        mNotification = getIntent().getStringExtra("notification");

        // 3秒后进入下一个界面
        mInitAppHandler = new Handler();
        mInitAppTask = new InitAppTask();
        // The handler is bound to the main thread's looper here, so the task runs on the UI
        // thread.
        mInitAppHandler.postDelayed(mInitAppTask, AppConstant.SPLASH_DELAY_TIME);
    }

    //销毁欢迎界面的函数
    @Override
    protected void onDestroy() {
        //移除尚未执行的任务
        mInitAppHandler.removeCallbacks(mInitAppTask);
        // The callback is removed first, so a task still pending cannot start an activity after
        // this one is gone.
        super.onDestroy();
    }

    @Override
    //重新加载欢迎界面的函数
    protected void onResume() {
        super.onResume();
        /*使用JPush的方法*/
        JPushInterface.onResume(this);
    }

    @Override
    //停止欢迎界面的函数
    protected void onPause() {
        super.onPause();
        /*使用JPush的方法*/
        JPushInterface.onPause(this);
    }

    //开始下一个界面的函数
    private void startNextActivity() {
        //获取ConfigManager
        ConfigManager configManager = BaseApplication.getConfigManager();
        //判断是否已登录且管理状态为HAS_SHOP
        if (configManager.isLogined() && configManager.getSession().getManagerStatus() == ManagerStatus.HAS_SHOP) {
            //初始化默认请求头
            BaseApplication.getHttpManager().initDefaultHeaders();
            //打开主界面
            Intent intent = new Intent(this, MainActivity.class);
            //将Notification的设为MainActivity的参数
            intent.putExtra("notification", mNotification);
            // MainActivity is opened only when the user is logged in and the session's manager
            // status is HAS_SHOP, with default HTTP headers set up first. Every other case goes to
            // WelcomeActivity.
            startActivity(intent);
        } else {
            //打开欢迎界面
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        }
    }
}
