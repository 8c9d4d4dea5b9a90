/*
 * Collects build, locale and root details from gitHubMobileInfo into a single, lazily created
 * Device, using unKnow for each missing build or locale value. Construction reads country,
 * language and mobileRoot at once, then hands initData to singleThreadPool. On the pool thread,
 * initData forces the remaining lazy properties and writes labelled rows into the inherited
 * parameterInfo. isFinished flips only after that task ends, so a caller that reads parameterInfo
 * earlier may see a partial list.
 */
package com.ixravo.cpujkds.device_info

import android.annotation.SuppressLint
import com.ixravo.cpujkds.R

@SuppressLint("StaticFieldLeak")
class Device private constructor() : BaseDeviceInfo() {

    companion object {
        /**
         * Synchronized lazy creation keeps the constructor, and so the queued load task, to a
         * single run.
         */
        val instance: Device by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Device()
        }
    }

    val board: String by lazy {
        gitHubMobileInfo.buildBean.board ?: unKnow
    }

    val bootloader: String by lazy {
        gitHubMobileInfo.buildBean.bootloader ?: unKnow
    }

    val brand: String by lazy {
        gitHubMobileInfo.buildBean.brand ?: unKnow
    }

    val device: String by lazy {
        gitHubMobileInfo.buildBean.device ?: unKnow
    }

    val display: String by lazy {
        gitHubMobileInfo.buildBean.display ?: unKnow
    }

    val fingerprint: String by lazy {
        gitHubMobileInfo.buildBean.fingerprint ?: unKnow
    }

    val hardware: String by lazy {
        gitHubMobileInfo.buildBean.hardware ?: unKnow
    }

    val host: String by lazy {
        gitHubMobileInfo.buildBean.host ?: unKnow
    }

    val id: String by lazy {
        gitHubMobileInfo.buildBean.id ?: unKnow
    }

    val manufacturer: String by lazy {
        gitHubMobileInfo.buildBean.manufacturer ?: unKnow
    }

    val model: String by lazy {
        gitHubMobileInfo.buildBean.model ?: unKnow
    }

    val product: String by lazy {
        gitHubMobileInfo.buildBean.product ?: unKnow
    }

    val radio: String by lazy {
        gitHubMobileInfo.buildBean.radio ?: unKnow
    }

    val serial: String by lazy {
        gitHubMobileInfo.buildBean.serial ?: unKnow
    }

    val tags: String by lazy {
        gitHubMobileInfo.buildBean.tags ?: unKnow
    }

    val osVersion: String by lazy {
        gitHubMobileInfo.buildBean.osVersion ?: unKnow
    }

    /**
     * These three are plain properties, evaluated during construction before the init block queues
     * the load. The lazy build fields, by contrast, are first read on the pool thread.
     */
    val country: String = gitHubMobileInfo.localBean.country ?: unKnow
    val language: String = gitHubMobileInfo.localBean.language ?: unKnow

    val mobileRoot: Boolean = gitHubMobileInfo.mobileRoot

    init {
        // Loading runs off the constructing thread. parameterInfo is complete only once
        // isFinished = true has run after every entry is added.
        singleThreadPool.execute {
            initData()
            isFinished = true
        }
    }

    /**
     * Appends are mixed with inserts at indices 0, 2 and 3, so the final order differs from the
     * call order. Starting from an empty list, it begins manufacturer, id, serial, mobileRoot,
     * then runs board through host, model, product, radio, tags, osVersion, country and language.
     */
    private fun initData() {
        parameterInfo.add(Pair(context.getString(R.string.board), board))
        parameterInfo.add(Pair(context.getString(R.string.bootloader), bootloader))
        parameterInfo.add(Pair(context.getString(R.string.brand), brand))
        parameterInfo.add(Pair(context.getString(R.string.device), device))
        parameterInfo.add(Pair(context.getString(R.string.display), display))
        parameterInfo.add(Pair(context.getString(R.string.fingerprint), fingerprint))
        parameterInfo.add(Pair(context.getString(R.string.hardware), hardware))
        parameterInfo.add(Pair(context.getString(R.string.host), host))
        parameterInfo.add(0, Pair(context.getString(R.string.buildBeanId), id))
        parameterInfo.add(0, Pair(context.getString(R.string.manufacturer), manufacturer))
        parameterInfo.add(Pair(context.getString(R.string.model), model))
        parameterInfo.add(Pair(context.getString(R.string.product), product))
        parameterInfo.add(Pair(context.getString(R.string.radio), radio))

        parameterInfo.add(2, Pair(context.getString(R.string.serial), serial))
        parameterInfo.add(Pair(context.getString(R.string.tags), tags))
        parameterInfo.add(Pair(context.getString(R.string.osVersion), osVersion))
        parameterInfo.add(Pair(context.getString(R.string.country), country))
        parameterInfo.add(Pair(context.getString(R.string.language), language))
        // mobileRoot is stored as the text true or false. This insert comes last, so index 3
        // places it right after the three rows already put at the front.
        parameterInfo.add(3, Pair(context.getString(R.string.mobileRoot), mobileRoot.toString()))
    }
}
