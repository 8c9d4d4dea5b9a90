/*
 * Holds per-page settings as mutable properties: most pages map to a TypeBean, two map to a
 * PageConfig holding WebSwitch values, and Advertisement_ carries string keys. Properties of
 * AdPage and PageConfig start null; those of Advertisement_ and WebSwitch have non-null defaults.
 */
package com.elmemex.base.bean.ad

class AdPage {
    var start_page: TypeBean? = null
    var setting_page: TypeBean? = null
    var game_page: PageConfig? = null
    var news_page: PageConfig? = null
    var commonly_used_page: TypeBean? = null
    var commonly_used_page_second_level: TypeBean? = null
    var see_detail: TypeBean? = null
    var exit_page: TypeBean? = null
    var home_page: TypeBean? = null
    var clean_finished: TypeBean? = null
    var Advertisement: Advertisement_ ?= null

    /**
     * Each key is a non-null String with a preset value, so a reader gets that value unless it is
     * overwritten.
     */
    class Advertisement_ {
        var kTouTiaoAppKey = "YOUR_TOUTIAO_APP_ID"
        var kTouTiaoKaiPing = "YOUR_TOUTIAO_SPLASH_ID"
        var kTouTiaoBannerKey = "YOUR_TOUTIAO_BANNER_ID"
        var kTouTiaoChaPingKey = "YOUR_TOUTIAO_INTERSTITIAL_ID"
        var kTouTiaoJiLiKey = "YOUR_TOUTIAO_REWARD_ID"
        var kTouTiaoSeniorKey = "YOUR_TOUTIAO_NATIVE_ID"
        var kGDTMobSDKAppKey = "YOUR_GDT_APP_ID"
        var kGDTMobSDKChaPingKey = "YOUR_GDT_INTERSTITIAL_ID"
        var kGDTMobSDKKaiPingKey = "YOUR_GDT_SPLASH_ID"
        var kGDTMobSDKBannerKey = "YOUR_GDT_BANNER_ID"
        var kGDTMobSDKNativeKey = "YOUR_GDT_NATIVE_ID"
        var kGDTMobSDKJiLiKey = "YOUR_GDT_REWARD_ID"
    }

    class PageConfig {
        var game_screen: WebSwitch? = null
        var news_screen: WebSwitch? = null
    }

    /**
     * With status false and url empty by default, an unset switch reads as off.
     */
    class WebSwitch {
        var status = false
        var url = ""
    }
}
