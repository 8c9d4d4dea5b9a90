/*
 * Declares a Retrofit endpoint that returns the ad configuration as an RxJava Observable. When a
 * call leaves them out, the URL path and the version query come from the running app's package.
 */
package com.elmemex.base.api

import com.elmemex.base.BaseConstant
import com.elmemex.base.bean.ad.AdsConfig
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface AdService {

    @GET
    fun getADConfig(
        @Url path: String = getPath(),
        @Query("name") name: String,
        @Query("channel") channel: String,
        @Query("version") version: String = BaseConstant.application.packageManager.getPackageInfo(BaseConstant.application.packageName, 0).versionName
    ): Observable<AdsConfig>

    companion object {
        // The exact package name shown selects the first path, and every other package gets the
        // second.
        private fun getPath(): String = if (BaseConstant.application.packageName == "com.ixravo.cpujkds")
            "/ytkapplicaton/ancpuMaster"
        else
            "/ytkapplicaton/ancpuMasterVivo"
    }
}
