/*
 * Collects rear and front camera details once and shows them as two titled groups of rows in a
 * container view. A singleton starts a load on a background pool that builds a CameraInfo for id
 * or index 0 (rear) and 1 (front). Each CameraInfo opens its camera through the legacy Camera API
 * and, from Lollipop on, also reads camera2 characteristics, leaving both in fields shared on the
 * outer object. initData turns each CameraInfo into label and value pairs in rearData and
 * frontData, plus two summary entries in parameterInfo, and showView later inflates those pairs
 * into rows. upData reruns the load once the camera permission is granted, after resetting the
 * lists and the cached cameras.
 */
package com.ixravo.cpujkds.device_info

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elmemex.base.BaseConstant
import com.ixravo.cpujkds.R

@Suppress("PLUGIN_WARNING")
@SuppressLint("StaticFieldLeak")
class CameraDevice private constructor() : BaseDeviceInfo() {
    companion object {
        /**
         * Built on first access under a lock, so the constructor's background load starts only
         * once per process.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CameraDevice() }
    }

    /**
     * The one open legacy camera; each new CameraInfo releases it before opening its own, and
     * initData releases it at the end.
     */
    private var camera: Camera? = null

    /**
     * Scratch slots refilled by each CameraInfo as it is built; CameraInfo copies them into its
     * own fields right after its init block.
     */
    private var parameters: Camera.Parameters? = null

    private var cameraCharacteristics: CameraCharacteristics? = null

    /**
     * Set from outside before showView; while it is null, showView does nothing.
     */
    var parameterContainer: LinearLayout? = null


    /**
     * Null below Lollipop, so everything reached through it (cameraIdList, characteristics) is
     * null there too.
     */
    private val cameraManager by lazy {
       if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
           context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
       }else
           null
    }
    /**
     * Filled only below Lollipop; from Lollipop on the id list is used instead, so at most one of
     * the two is non-null.
     */
    private val cameraCount by lazy {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Camera.getNumberOfCameras()
        } else {
            null
        }
    }

    private val cameraIdList by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager?.cameraIdList
        } else {
            null
        }
    }

    /**
     * Label and value pairs for the rear group, in the order initData adds them; they are only
     * appended to, so upData clears them before reloading.
     */
    private val rearData by lazy {
        ArrayList<Pair<String, String>>()
    }
    private val frontData by lazy {
        ArrayList<Pair<String, String>>()
    }
    /**
     * The two inflated groups, rear at index 0 and front at index 1, reused by later showView
     * calls.
     */
    private val views by lazy {
        ArrayList<ViewGroup>()
    }


    init {
        singleThreadPool.execute {
            if (ContextCompat.checkSelfPermission(BaseConstant.application, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
            ) {
                // isFinished is set before initData so the camera getters cache what they build
                // during the load; without the permission it stays false, yet the load still runs.
                isFinished = true
            }
            initData()
        }
    }

    fun upData() {
        // Once a load has run with the permission, further calls do nothing.
        if (isFinished) {
            return
        }
        if (ContextCompat.checkSelfPermission(BaseConstant.application, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // The lists are cleared first because initData only appends, and views is emptied so
            // showView inflates fresh groups instead of keeping the old rows. The cameras built
            // without the permission are dropped, so the getters build them again.
            rearData.clear()
            frontData.clear()
            views.clear()
            cachedFrontCamera = null
            rearCameraInfo = null
            // Set before the reload so the camera getters return their cached object after the
            // first build.
            isFinished = true
            initData()
        }
    }

    private var cachedFrontCamera: CameraInfo? = null

    // Cached only once loading has finished; otherwise rebuilt on every access.
    private val frontCameraInfo: CameraInfo?
        get() {
            if (isFinished && cachedFrontCamera != null) {
                return cachedFrontCamera
            }
            val frontCamera = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Id "1" from the camera2 list; when the list lacks it, no front CameraInfo is
                // made and frontData stays empty.
                if (null != cameraIdList && cameraIdList!!.contains("1"))
                    CameraInfo(1)
                else
                    null
            } else {
                // Below Lollipop index 1 (CAMERA_FACING_FRONT) is used only when at least two
                // cameras exist; a count of 1 gives null.
                if (null != cameraCount && cameraCount!! >= 2)
                    CameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT)
                else
                    null
            }
            // Stored even while loading is unfinished, but returned from the cache only once
            // isFinished is true.
            cachedFrontCamera = frontCamera
            return frontCamera
        }

    private var cachedRearCamera: CameraInfo? = null

    var rearCameraInfo: CameraInfo?
        get() {
            if (isFinished && cachedRearCamera != null) {
                return cachedRearCamera
            }
            // Built from id "0" or index 0 (CAMERA_FACING_BACK): the rear camera.
            val rearCamera = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != cameraIdList && cameraIdList!!.contains("0"))
                    CameraInfo(0)
                else
                    null
            } else {
                // A count of at least one means index 0 exists.
                if (null != cameraCount && cameraCount!! >= 1)
                    CameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK)
                else
                    null
            }
            cachedRearCamera = rearCamera
            return rearCamera
        }
        set(value) {
            // upData assigns null here to drop the cached rear camera.
            cachedRearCamera = value
        }

    /**
     * Reads rearCameraInfo and frontCameraInfo many times; with isFinished true the first build is
     * cached, otherwise each read builds a new CameraInfo, which releases the open camera and
     * opens one again.
     */
    private fun initData() {
        // Summary entries for parameterInfo, added whether or not the cameras exist; a missing
        // camera shows unKnow.
        parameterInfo.add(context.getString(R.string.RearCameraXS) to (rearCameraInfo?.resolution ?: unKnow))
        parameterInfo.add(context.getString(R.string.FrontCameraXS) to (frontCameraInfo?.resolution ?: unKnow))
        // The rear group gets rows only when a rear camera was found; otherwise rearData stays
        // empty and showView leaves that group without rows.
        if (rearCameraInfo != null) {
            rearData.add(context.getString(R.string.xiangsu) to (rearCameraInfo?.resolution ?: unKnow))
            rearData.add(context.getString(R.string.flash) to (if (rearCameraInfo?.flash == true) supported else notSupported))
            // Flash modes are listed only when the flash check is true; otherwise the row reads
            // notSupported.
            rearData.add(context.getString(R.string.aeModel) to (if (rearCameraInfo?.flash == true) (rearCameraInfo?.flashModes ?: unKnow) else notSupported))
            rearData.add(context.getString(R.string.jiaojuModel) to (rearCameraInfo?.focusModes ?: unKnow))
            rearData.add(context.getString(R.string.suppZoom) to (if (rearCameraInfo?.zoomSupport == true) supported else notSupported))
            rearData.add(context.getString(R.string.maxZoom) to (rearCameraInfo?.maxZoomValue?.toString() ?: unKnow))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val pictureSizesText = StringBuilder()
                // Each size becomes one line, height first: a Size of width 4032 and height 3024
                // gives "3024×4032". An empty or null list gives unKnow.
                rearCameraInfo?.imageU?.forEach {
                    pictureSizesText.append(it.height).append("×").append(it.width).append("\n")
                }
                if (pictureSizesText.isEmpty()) {
                    pictureSizesText.append(unKnow)
                }
                rearData.add(context.getString(R.string.suppPicSize) to pictureSizesText.toString())
            } else {
                val pictureSizesText = StringBuilder()
                rearCameraInfo?.imageL?.forEach {
                    pictureSizesText.append(it.height).append("×").append(it.width).append("\n")
                }
                if (pictureSizesText.isEmpty()) {
                    pictureSizesText.append(unKnow)
                }
                rearData.add(context.getString(R.string.suppPicSize) to pictureSizesText.toString())

                // Video sizes are listed only below Lollipop; a null supportedVideoSizes leaves
                // the builder empty, so the row reads unKnow.
                val videoSizesText = StringBuilder()
                rearCameraInfo?.videoL?.forEach {
                    videoSizesText.append(it.height).append("×").append(it.width).append("\n")
                }
                if (videoSizesText.isEmpty()) {
                    videoSizesText.append(unKnow)
                }
                rearData.add(context.getString(R.string.suppVieoSize) to videoSizesText.toString())
            }
        }
        // Same rows as the rear group, built from the front camera.
        if (frontCameraInfo != null) {
            frontData.add(context.getString(R.string.xiangsu) to (frontCameraInfo?.resolution ?: unKnow))
            frontData.add(context.getString(R.string.flash) to (if (frontCameraInfo?.flash == true) supported else notSupported))
            frontData.add(context.getString(R.string.aeModel) to (if (frontCameraInfo?.flash == true) (frontCameraInfo?.flashModes ?: unKnow) else notSupported))
            frontData.add(context.getString(R.string.jiaojuModel) to (frontCameraInfo?.focusModes ?: unKnow))
            frontData.add(context.getString(R.string.suppZoom) to (if (frontCameraInfo?.zoomSupport == true) supported else notSupported))
            frontData.add(context.getString(R.string.maxZoom) to (frontCameraInfo?.maxZoomValue?.toString() ?: unKnow))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val pictureSizesText = StringBuilder()
                frontCameraInfo?.imageU?.forEach {
                    pictureSizesText.append(it.height).append("×").append(it.width).append("\n")
                }
                if (pictureSizesText.isEmpty()) {
                    pictureSizesText.append(unKnow)
                }
                frontData.add(context.getString(R.string.suppPicSize) to pictureSizesText.toString())
            } else {
                val pictureSizesText = StringBuilder()
                frontCameraInfo?.imageL?.forEach {
                    pictureSizesText.append(it.height).append("×").append(it.width).append("\n")
                }
                if (pictureSizesText.isEmpty()) {
                    pictureSizesText.append(unKnow)
                }
                frontData.add(context.getString(R.string.suppPicSize) to pictureSizesText.toString())
                val videoSizesText = StringBuilder()
                frontCameraInfo?.videoL?.forEach {
                    videoSizesText.append(it.height).append("×").append(it.width).append("\n")
                }
                if (videoSizesText.isEmpty()) {
                    videoSizesText.append(unKnow)
                }
                frontData.add(context.getString(R.string.suppVieoSize) to videoSizesText.toString())
            }
        }
        // Releases whichever legacy camera the last CameraInfo built left open.
        camera?.release()
    }

    fun showView() {
        parameterContainer?.run {
            // Clears the container first so the groups added at the end are its only children.
            removeAllViews()
            // Inflates only the missing groups, so after the first call the same two are reused;
            // if inflation doesn't give a ViewGroup, the method returns with the container left
            // empty.
            while (views.size < 2) {
                views.add(LayoutInflater.from(this@CameraDevice.context)
                    .inflate(R.layout.item_device_bottom4_cpu, parameterContainer, false) as? ViewGroup
                    ?: return)
            }
            views[0].apply {
                val linearLayout = findViewById<ViewGroup>(R.id.itemViews)
                findViewById<TextView>(R.id.title).text = this@CameraDevice.context.getString(R.string.RearCamera)
                // Rows are added only to an empty group, so repeated calls don't duplicate them;
                // upData empties views, so the next call builds new groups with the reloaded data.
                if (linearLayout.childCount == 0) {
                    rearData.forEach {
                        LayoutInflater.from(this@CameraDevice.context)
                            .inflate(
                                R.layout.item_device_bottom1_cpu,
                                linearLayout,
                                false
                            ).apply {
                                findViewById<TextView>(R.id.parameterTitle).text = it.first
                                findViewById<TextView>(R.id.parameter).text = it.second
                            }.run {
                                linearLayout.addView(this)
                            }
                    }
                }
            }
            views[1].apply {
                val linearLayout = findViewById<ViewGroup>(R.id.itemViews)
                findViewById<TextView>(R.id.title).text = this@CameraDevice.context.getString(R.string.FrontCamera)
                if (linearLayout.childCount == 0) {
                    frontData.forEach {
                        LayoutInflater.from(this@CameraDevice.context)
                            .inflate(
                                R.layout.item_device_bottom1_cpu,
                                linearLayout,
                                false
                            ).apply {
                                findViewById<TextView>(R.id.parameterTitle).text = it.first
                                findViewById<TextView>(R.id.parameter).text = it.second
                            }.run {
                                linearLayout.addView(this)
                            }
                    }
                }
            }
            // Detaches each group from any parent it still has, clearing all of that parent's
            // children, since a view can be added to only one parent.
            views.forEach {
                it.parent
                    ?.also { viewGroup ->
                        (viewGroup as? ViewGroup)?.removeAllViews()
                    }
                parameterContainer?.addView(it)
            }
        }
    }

    /**
     * Reads one camera's details; building it opens and reads that camera, so each construction
     * replaces the outer camera, parameters and characteristics.
     */
    inner class CameraInfo(val cameraId: Int) {
        var flash: Boolean? = null
            get() {
                // Only a cached true is returned; null or false is worked out again from this
                // camera's parameters or characteristics.
                if (field == true) {
                    return field
                }
                // From Lollipop on, ids other than 0 and 1 report no flash.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (cameraId == 0 || cameraId == 1) {
                        characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                    } else {
                        false
                    }
                } else {
                    // Below Lollipop a non-empty flash mode list counts as having a flash.
                    !cameraParameters?.supportedFlashModes.isNullOrEmpty()
                }
            }

        /**
         * This block must stay above flashModes, focalLength and the other properties below it,
         * because Kotlin runs initializers in declaration order and those properties read the
         * parameters and cameraCharacteristics set here. Both are stored on CameraDevice and
         * filled again for each CameraInfo built, with this camera's values.
         */
        init {
            // Only one legacy camera is held at a time, so the previous one is released before
            // this camera's data is read.
            if (camera != null) {
                camera?.release()
                camera = null
            }
            var parameters: Camera.Parameters? = null
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Index cameraId exists only when it is below the camera count.
                if ((cameraCount ?: 0) > cameraId) {
                    try {
                        // A failed open is logged and leaves parameters null, so the legacy-based
                        // properties read unKnow or false.
                        camera = Camera.open(cameraId)
                        parameters = camera?.parameters
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            this@CameraDevice.parameters = parameters
            var cameraCharacteristics: CameraCharacteristics? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // A failed lookup is ignored and leaves characteristics null.
                    cameraCharacteristics =
                        cameraManager?.getCameraCharacteristics(cameraId.toString())
                } catch (ignored: Exception) {
                }
            }
            this@CameraDevice.cameraCharacteristics = cameraCharacteristics
        }

        // This camera's own, since the next CameraInfo built fills the shared fields again.
        private val characteristics = cameraCharacteristics
        private val cameraParameters = parameters

        /**
         * From Lollipop on, init opened no legacy camera, so one is opened here by id, and its
         * parameters replace the outer ones for this property and the later ones.
         */
        val flashModes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (camera == null) {
                try {
                    camera = Camera.open(cameraId)
                    this@CameraDevice.run {
                        parameters = camera?.parameters
                    }
                } catch (ignored: Exception) {
                }
            }
            // Ids are compared with LENS_FACING_FRONT (0) and LENS_FACING_BACK (1); any other id
            // gives null. The parameters come from this camera, opened by its id.
            if (cameraId == CameraCharacteristics.LENS_FACING_FRONT) {
                (parameters?.supportedFlashModes ?: unKnow).toString()
            } else if (cameraId == CameraCharacteristics.LENS_FACING_BACK) {
                (parameters?.supportedFlashModes ?: unKnow).toString()
            } else
                null
        } else {
            (parameters?.supportedFlashModes ?: unKnow).toString()
        }

        private var cachedResolution: String? = null

        /**
         * Largest size by area, turned into megapixels with integer steps: 1920×1080 gives
         * 2073600/10000 = 207, +5 = 212, /10 = 21, /10.0 = 2.1 MP. A null result is not cached, so
         * it is worked out again on the next read.
         */
        var resolution: String?
            get() {
                cachedResolution?.also {
                    return it
                }
                val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imageU?.maxByOrNull {
                        it.height * it.width
                    }?.run {
                        "${((width * height / 10000 + 5) / 10 / 10.0f)} MP"
                    }
                } else {
                    // Rounded the same way: for 4032×3024 this gives "12.2 MP".
                    this.imageL?.maxByOrNull {
                        it.height * it.width
                    }?.run {
                        "${((width * height / 10000 + 5) / 10 / 10.0f)} MP"
                    }
                }
                cachedResolution = value
                return value
            }
            set(value) {
                cachedResolution = value
            }

        /**
         * Like the properties below, this reads the shared cameraCharacteristics or parameters,
         * which still hold this camera's values because no other CameraInfo is built during
         * construction.
         */
        val focalLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraCharacteristics?.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE)
        } else {
            parameters?.focalLength
        }

        /**
         * Opens a camera only if flashModes could not; if this open also fails, parameters becomes
         * null and the list reads unKnow.
         */
        val focusModes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (camera == null) {
                try {
                    camera = Camera.open(cameraId)
                } catch (ignored: Exception) {
                }
                this@CameraDevice.run {
                    parameters = camera?.parameters
                }
            }
            (parameters?.supportedFocusModes ?: unKnow).toString()
        } else {
            (parameters?.supportedFocusModes ?: unKnow).toString()
        }

        /**
         * A maximum digital zoom of exactly 1.0, or none at all, counts as no zoom.
         */
        val zoomSupport = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val value = cameraCharacteristics?.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
            !(value == null || value == 1.0f)
        } else {
            parameters?.isZoomSupported ?: false
        }

        val maxZoomValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraCharacteristics?.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        } else {
            // Below Lollipop this is getMaxZoom, an index into the zoom ratio list rather than a
            // zoom factor like the camera2 value.
            parameters?.maxZoom?.toFloat()
        }

        /**
         * Sizes a SurfaceTexture output can take; from Lollipop on, resolution and the picture
         * size rows use these.
         */
        val imageU: List<Size>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraCharacteristics?.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
            )
                ?.getOutputSizes(SurfaceTexture::class.java)?.toList() else null

        /**
         * Legacy picture sizes, used by resolution and the picture size rows below Lollipop.
         */
        val imageL: MutableList<Camera.Size>? =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) parameters?.supportedPictureSizes else null

        /**
         * High speed video sizes from the camera2 stream configuration map.
         */
        val videoU = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraCharacteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.highSpeedVideoSizes?.toList()
        } else null

        /**
         * Legacy video sizes, shown only below Lollipop; a null list reaches initData as unKnow.
         */
        val videoL = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) parameters?.supportedVideoSizes else null
    }
}
