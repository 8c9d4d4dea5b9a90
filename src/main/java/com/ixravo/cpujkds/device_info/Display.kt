/*
 * Gathers display and graphics facts about the device and builds label/value rows for them inside
 * layouts the caller supplies. Screen size, resolution, refresh rate, density and pixels per inch
 * are read lazily from the display metrics and the window manager. Three of them are queued into
 * parameterInfo on a background pool when the singleton is first created. GPU renderer, vendor and
 * OpenGL version need a live GL context, so showView attaches a temporary GLSurfaceView, reads
 * them on the GL thread, then switches to the main thread to remove that view and fill the
 * graphics section. Callers set parameterContainer before calling showView.
 */
package com.ixravo.cpujkds.device_info

import android.content.Context
import android.graphics.Point
import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.elmemex.base.BaseConstant
import java.text.DecimalFormat
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.pow
import kotlin.math.sqrt

class Display private constructor() : BaseDeviceInfo() {
    companion object {
        /**
         * A single shared instance, created on first access under a lock so that concurrent first
         * callers get the same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Display() }
    }

    private val displayMetrics by lazy { context.resources.displayMetrics }
    private val widthPixels by lazy { displayMetrics.widthPixels }
    private val heightPixels by lazy { displayMetrics.heightPixels }
    private val xdpi by lazy { displayMetrics.xdpi }
    private val ydpi by lazy { displayMetrics.ydpi }
    private val densityDpi by lazy { displayMetrics.densityDpi }
    private val refreshRate by lazy {
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.refreshRate
    }
    /**
     * The diagonal in inches comes from the real full-screen pixel size divided by the physical
     * dpi on each axis; for example, 1080×2400 at 400 dpi on both axes gives 2.7 and 6.0 inches, a
     * diagonal of about 6.58, formatted as "6.6".
     */
    val screenSize by lazy {
        val realMetrics = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(
            realMetrics
        )
        val widthInches = realMetrics.x / xdpi
        val heightInches = realMetrics.y / ydpi
        val physicalSize = DecimalFormat("#.0").format(sqrt(widthInches.pow(2) + heightInches.pow(2)))
        String.format(context.getString(R.string.inches), physicalSize)
    }
    /**
     * Built from the displayMetrics width and height rather than the real size that screenSize
     * uses.
     */
    val screenResolution by lazy {
        String.format(context.getString(R.string.pixels), "${widthPixels}×${heightPixels}")
    }
    val refreshRateString by lazy {
        String.format(context.getString(R.string.Hz), refreshRate)
    }

    /**
     * Target layout for the two section cards; while it is null, showView returns without doing
     * anything.
     */
    var parameterContainer: LinearLayout? = null
    /**
     * These three are assigned only inside onSurfaceCreated, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var renderer: String
    lateinit var gpuVendor: String
    lateinit var openGL: String
    /**
     * Set once the first showView has started inflation and the GL query, so later calls only
     * reattach the existing cards.
     */
    private var isGetData = false

    val density by lazy { "${densityDpi} dpi" }
    val pixelsPerInch by lazy { "x:${xdpi}\ny:${ydpi}" }
    val displayData by lazy {
        arrayListOf(
            context.getString(R.string.screenSize) to screenSize,
            context.getString(R.string.screenResolution) to screenResolution,
            context.getString(R.string.refreshRate) to refreshRateString,
            context.getString(R.string.density) to density,
            context.getString(R.string.pixelsPerInch) to pixelsPerInch
        )
    }

    /**
     * Filled on the GL thread by onSurfaceCreated and read on the main thread through the posted
     * callback.
     */
    val graphics by lazy { arrayListOf<Pair<String, String>>() }

    /**
     * Runs on the pool so that building the strings does not block whoever first touches instance;
     * isFinished is set only after initData returns.
     */
    init {
        singleThreadPool.execute {
            initData()
            isFinished = true
        }
    }

    private fun initData() {
        parameterInfo.add(context.getString(R.string.screenSize) to screenSize)
        parameterInfo.add(context.getString(R.string.screenResolution) to screenResolution)
        parameterInfo.add(context.getString(R.string.refreshRate) to refreshRateString)
    }

    /**
     * Holds the two inflated section cards: index 0 is the display card and index 1 is the
     * graphics card.
     */
    private val viewGroups by lazy { arrayListOf<ViewGroup>() }

    fun showView(glContainer: ViewGroup) {
        val parameterContainer = parameterContainer ?: return
        //防止重复加载
        parameterContainer.removeAllViews()
        if (!isGetData) {
            //部分需要等待获取数据
            //初始化container
            while (viewGroups.size < 2) {
                val viewGroup = LayoutInflater.from(context)
                    .inflate(R.layout.item_device_bottom4_cpu, parameterContainer, false)
                // If the inflated root is not a ViewGroup, the method returns before isGetData is
                // set, so the next call tries again.
                if (viewGroup is ViewGroup) {
                    viewGroups.add(viewGroup)
                } else {
                    return
                }
            }
            //初始化显示器container
            val displayContainer = viewGroups[0]
            val displayItemsContainer = displayContainer.findViewById<ViewGroup>(R.id.itemViews)
            displayContainer.findViewById<TextView>(R.id.title).text =
                context.getString(R.string.display)
            //防止重复加载
            if (displayItemsContainer.childCount == 0) {
                // Adds one row per pair from displayData, with the label in parameterTitle and the
                // value in parameter.
                displayData.forEach {
                    // 使用LayoutInflater加载布局
                    val inflatedView = LayoutInflater.from(context)
                        .inflate(R.layout.item_device_bottom1_cpu, displayItemsContainer, false)
                    inflatedView.findViewById<TextView>(R.id.parameterTitle).text = it.first
                    inflatedView.findViewById<TextView>(R.id.parameter).text = it.second
                    displayItemsContainer.addView(inflatedView)
                }
            }
            //加载图形显示信息
            val glView = GLSurfaceView(context)
            glContainer.addView(glView)
            glView.setRenderer(object : GLSurfaceView.Renderer {
                override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
                    // glGetString needs a current GL context, which these renderer callbacks
                    // provide on the GL thread; a null gl falls back to unKnow.
                    renderer = gl?.glGetString(GL10.GL_RENDERER) ?: unKnow
                    gpuVendor = gl?.glGetString(GL10.GL_VENDOR) ?: unKnow
                    openGL = gl?.glGetString(GL10.GL_VERSION) ?: unKnow
                    graphics.add(context.getString(R.string.vendor) to renderer)
                    graphics.add(context.getString(R.string.gpu) to gpuVendor)
                    graphics.add(context.getString(R.string.openGL) to openGL)

                    // Views may only be changed on the main thread, so the view removal and row
                    // inflation are posted there.
                    BaseConstant.mainHandler.post {
                        glContainer.removeView(glView)
                        val graphicContainer = viewGroups[1]
                        val graphicItemsContainer =
                            graphicContainer.findViewById<ViewGroup>(R.id.itemViews)
                        graphicContainer.findViewById<TextView>(R.id.title).text =
                            context.getString(R.string.graphic)
                        //防止重复加载
                        if (graphicItemsContainer.childCount == 0) {
                            graphics.forEach {
                                // 使用LayoutInflater加载布局
                                val inflatedView = LayoutInflater.from(context)
                                    .inflate(
                                        R.layout.item_device_bottom1_cpu,
                                        graphicItemsContainer,
                                        false
                                    )
                                inflatedView.findViewById<TextView>(R.id.parameterTitle).text =
                                    it.first
                                inflatedView.findViewById<TextView>(R.id.parameter).text = it.second
                                graphicItemsContainer.addView(inflatedView)
                            }
                        }
                    }
                }

                override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {

                }

                override fun onDrawFrame(gl: GL10?) {
                    // Only clears the color buffer, because the surface is not used to show any
                    // content.
                    gl?.glClear(GL10.GL_COLOR_BUFFER_BIT)
                }

            })
            // Set right after the renderer is registered, before the GL callback has delivered any
            // values.
            isGetData = true
        } else if (viewGroups.size < 2) {
            // Reached only on later calls; without both cards there is nothing to attach.
            return
        }
        viewGroups.forEach {
            (it.parent as? ViewGroup)?.removeAllViews()
            parameterContainer.addView(it)
        }
    }
}
