package com.ixravo.cpujkds

import android.app.Application
import android.content.pm.PackageManager
import com.elmemex.ad.ui.SplashAdActivity
import com.elmemex.base.ActivityList
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BackstageSplashAdManager
import com.elmemex.base.baseclass.LifecycleCallbacks

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        BaseConstant.application = this
        BaseConstant.appName = getString(R.string.app_name)
        BaseConstant.versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        BaseConstant.channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
        registerActivityLifecycleCallbacks(LifecycleCallbacks())
        ActivityList.SplashActivityAD.cls = SplashAdActivity::class.java
        BackstageSplashAdManager.init()
    }
}
