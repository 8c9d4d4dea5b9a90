/*
 * Shows live readings from every sensor the device reports. registerListener subscribes this one
 * listener to each sensor on singleThreadPool. onSensorChanged drops events that come within 10 ms
 * of the last accepted event of the same type, then writes the values into a row of
 * parameterContainer. Magnetic-field events are combined with the last stored accelerometer
 * reading to find a compass direction, which is copied, along with the light level, into the two
 * summary views set up by showTop. parameterContainer must be set for anything to be drawn, and
 * showTop must run again after unRegisterListener for the summaries to update.
 */
package com.ixravo.cpujkds.device_info

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.elmemex.base.BaseConstant

/**
 * One object serves as the listener for all sensors; context, singleThreadPool, isFinished and
 * unKnow come from BaseDeviceInfo.
 */
class Sensors private constructor() : BaseDeviceInfo(), SensorEventListener {

    companion object {
        /**
         * Built on first access under a lock, so every caller shares one listener and one set of
         * rows; the private constructor prevents any other instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Sensors()
        }
    }

    /**
     * Taken from the inherited context when the singleton is built; the supported-sensor list
     * below is read from it once and never refreshed.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager //传感器
    //设备所支持的传感器
    val sensorsSupported: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)

    /**
     * Keeps the latest accelerometer and magnetic readings between callbacks, because the rotation
     * matrix needs one of each and they arrive in separate events; orientationValue receives
     * azimuth, pitch and roll.
     */
    private val accelerometer = FloatArray(3)
    private val magneticField = FloatArray(3)
    private val orientationValue = FloatArray(3)

    /**
     * Holds one row per sensor; while it is null, onSensorChanged returns before drawing and
     * getItemView returns null.
     */
    var parameterContainer: LinearLayout? = null
    private var topViewGroup: ViewGroup? = null
    /**
     * Filled by showTop: index 0 shows the compass direction and index 1 shows the light level.
     */
    private val topItemViews by lazy { arrayListOf<View>() }
    /**
     * Maps each sensor type to the time in ms of its last accepted event, for the throttle in
     * onSensorChanged.
     */
    private val preUpDataTime by lazy { hashMapOf<Int, Long>() }
    private val intervalTime = 10L

    init {
        isFinished = true
    }

    fun unRegisterListener() {
        // Queued behind any registration still waiting on the same thread, so none comes after it.
        singleThreadPool.execute { sensorManager.unregisterListener(this) }
        // Only the summary views are dropped; rowsByType keeps its rows, so the next getItemView
        // can rebuild them.
        topItemViews.clear()
    }

    fun registerListener() {
        // Empties the container so its child count no longer matches rowsByType, which makes
        // getItemView rebuild every known row.
        parameterContainer?.removeAllViews()
        // The three-argument registerListener delivers events on the main looper, so
        // onSensorChanged changes views directly even though registration runs on the pool.
        singleThreadPool.execute {
            for (sensor in sensorsSupported) {
                //使用最慢的数据获取速度
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    /**
     * Makes sure topViewGroup has two visible summary children, reusing existing ones and
     * inflating the rest; any children past the second are left untouched.
     */
    fun showTop(topViewGroup: ViewGroup) {
        // Cleared first so that repeated calls hold exactly two entries rather than piling up.
        topItemViews.clear()
        this.topViewGroup = topViewGroup
        for (i in 0 until 2) {
            val view: View = if (topViewGroup.childCount > i) {
                val view1 = topViewGroup.getChildAt(i)
                view1.visibility = View.VISIBLE
                view1
            } else {
                // Inflated without attaching so it gets the parent's layout params, then added by
                // hand.
                val from = LayoutInflater.from(context).inflate(R.layout.item_device_top_cpu, topViewGroup,false)
                topViewGroup.addView(from)
                from
            }
            topItemViews.add(view)
        }
    }


    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        val currentTime = System.currentTimeMillis()
        // A type with no entry counts as 0, so its first event always passes. Example: after an
        // event accepted at 1000 ms, one at 1005 is dropped (5 < 10) and one at 1010 is drawn. The
        // time is stored before the container check, so events are throttled even when nothing is
        // drawn.
        if (currentTime - (preUpDataTime[event.sensor.type] ?: 0) >= intervalTime) {
            preUpDataTime[event.sensor.type] = currentTime
        } else {
            return
        }

        parameterContainer ?: return
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER    /*加速度传感器*/ -> {
                // Copied into the stored buffer so the magnetic-field branch can pair it with the
                // next magnetic reading.
                event.values.forEachIndexed { index, value -> accelerometer[index] = value }
                val x: Float = event.values[0]
                val y: Float = event.values[1]
                val z: Float = event.values[2]

                val sensorType = Sensor.TYPE_ACCELEROMETER
                val sensorName: String = context.getString(R.string.jsd_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameterX, x) + "m/s²"
                itemView.findViewById<TextView>(R.id.parameter2).text =
                    context.getString(R.string.parameterY, y) + "m/s²"
                itemView.findViewById<TextView>(R.id.parameter3).text =
                    context.getString(R.string.parameterZ, z) + "m/s²"

            }
            Sensor.TYPE_MAGNETIC_FIELD /*地磁场传感器*/ -> {
                event.values.forEachIndexed { index, value -> magneticField[index] = value }

                val x: Float = event.values[0]
                val y: Float = event.values[1]
                val z: Float = event.values[2]

                val sensorType = Sensor.TYPE_MAGNETIC_FIELD
                val sensorName: String = context.getString(R.string.cc_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameterX_cc, x) + "T"
                itemView.findViewById<TextView>(R.id.parameter2).text =
                    context.getString(R.string.parameterY_cc, y) + "T"
                itemView.findViewById<TextView>(R.id.parameter3).text =
                    context.getString(R.string.parameterZ_cc, z) + "T"

                val r = FloatArray(9)
                // Uses the stored accelerometer reading; until one has been stored that buffer
                // holds zeros, the matrix can't be made and no orientation is shown.
                if (!SensorManager.getRotationMatrix(r, null, accelerometer, magneticField)) return

                //计算的结果存放在orientationValue数组里。
                SensorManager.getOrientation(r, orientationValue)
                // Azimuth is in radians from -π to π, so the degrees fall in -180..180; for
                // example, 0.8 rad gives about 45.8°, which picks the _45_0 bucket.
                val value = Math.toDegrees(orientationValue[0].toDouble()).toFloat()
                val orientationTitle = context.getString(R.string.fx_cgq)
                // The row is keyed by the negated type (-2 for TYPE_MAGNETIC_FIELD), so the
                // direction row sits beside the magnetic row without sharing its key; built-in
                // sensor types are positive.
                val orientationView = getItemView(sensorType * -1, orientationTitle) ?: return
                // Eight 45° sectors centred on 0, 45, … 315, with the ±180 sector split across
                // both signs. Exactly 112.5 matches the 90 branch first because that branch is
                // inclusive. Only NaN or a value outside -180..180 falls through to unKnow.
                val orientation: String = when {
                    value >= -22.5 && value < 22.5 -> {
                        context.getString(R.string._360_0)
                    }
                    value >= 22.5 && value < 67.5 -> {
                        context.getString(R.string._45_0)
                    }
                    value >= 67.5 && value <= 112.5 -> {
                        context.getString(R.string._90_0)
                    }
                    value >= 112.5 && value < 157.5 -> {
                        context.getString(R.string._135_0)
                    }
                    value >= 157.5 && value <= 180f || value >= -180f && value < -157.5 -> {
                        context.getString(R.string._180_0)
                    }
                    value >= -157.5 && value < -112.5 -> {
                        context.getString(R.string._225_0)
                    }
                    value >= -112.5 && value < -67.5 -> {
                        context.getString(R.string._270_0)
                    }
                    value >= -67.5 && value < -22.5 -> {
                        context.getString(R.string._315_0)
                    }
                    else -> {
                        unKnow
                    }
                }

                orientationView.findViewById<TextView>(R.id.parameter1).text = orientation

                // Skipped until showTop has filled slot 0, and skipped again after
                // unRegisterListener empties the slots.
                if (topItemViews.size >= 1) {
                    topItemViews[0].apply {
                        val title = findViewById<TextView>(R.id.parameterTitle)
                        val content = findViewById<TextView>(R.id.parameterContent)
                        title.text = "${orientationTitle}:"
                        content.text = orientation
                    }
                }
            }
            Sensor.TYPE_GYROSCOPE        /*陀螺仪传感器*/ -> {
                // Gyroscope values are in rad/s and are converted to °/s, so 1.0 rad/s shows as
                // about 57.3.
                val x: Double = Math.toDegrees(event.values[0].toDouble())
                val y: Double = Math.toDegrees(event.values[1].toDouble())
                val z: Double = Math.toDegrees(event.values[2].toDouble())
                val sensorType = Sensor.TYPE_GYROSCOPE
                val sensorName: String = context.getString(R.string.tly_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameterX_jsd, x) + "°/s"
                itemView.findViewById<TextView>(R.id.parameter2).text =
                    context.getString(R.string.parameterY_jsd, y) + "°/s"
                itemView.findViewById<TextView>(R.id.parameter3).text =
                    context.getString(R.string.parameterZ_jsd, z) + "°/s"
            }
            Sensor.TYPE_LIGHT            /*环境光传感器*/ -> {
                val x = event.values[0]
                val sensorType = Sensor.TYPE_LIGHT
                val sensorName: String = context.getString(R.string.g_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameter_gqd, x) + "lux"

                // Light gives a single value, so the second and third parameter groups are hidden.
                itemView.findViewById<View>(R.id.parameter2VG).visibility = View.GONE
                itemView.findViewById<View>(R.id.parameter3VG).visibility = View.GONE

                // Needs both summary slots, which exist only after showTop and until
                // unRegisterListener.
                if (topItemViews.size >= 2) {
                    topItemViews[1].apply {
                        val title = findViewById<TextView>(R.id.parameterTitle)
                        val content = findViewById<TextView>(R.id.parameterContent)
                        title.text = "${this@Sensors.context.getString(R.string.g_cgq)}:"
                        content.text = this@Sensors.context.getString(R.string.parameter_gqd, x) + "lux"
                    }
                }

            }
            Sensor.TYPE_PRESSURE         /*压强传感器*/ -> {
                val x = event.values[0]
                val sensorType = Sensor.TYPE_PRESSURE
                val sensorName: String = context.getString(R.string.yl_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameter_yq, x) + "hPa"

                // Pressure also gives one value, so the unused groups are hidden the same way.
                itemView.findViewById<View>(R.id.parameter2VG).visibility = View.GONE
                itemView.findViewById<View>(R.id.parameter3VG).visibility = View.GONE

            }
            Sensor.TYPE_GRAVITY          /*重力传感器*/ -> {

                val x: Float = event.values[0]
                val y: Float = event.values[1]
                val z: Float = event.values[2]

                val sensorType = Sensor.TYPE_GRAVITY
                val sensorName: String = context.getString(R.string.zl_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameterX_zljsd, x) + "m/s²"
                itemView.findViewById<TextView>(R.id.parameter2).text =
                    context.getString(R.string.parameterY_zljsd, y) + "m/s²"
                itemView.findViewById<TextView>(R.id.parameter3).text =
                    context.getString(R.string.parameterZ_zljsd, z) + "m/s²"

            }

            Sensor.TYPE_LINEAR_ACCELERATION/*线性加速度传感器*/ -> {

                val x: Float = event.values[0]
                val y: Float = event.values[1]
                val z: Float = event.values[2]

                val sensorType = Sensor.TYPE_LINEAR_ACCELERATION
                val sensorName: String = context.getString(R.string.xxjsd_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameterX_xxjsd, x) + "m/s²"
                itemView.findViewById<TextView>(R.id.parameter2).text =
                    context.getString(R.string.parameterY_xxjsd, y) + "m/s²"
                itemView.findViewById<TextView>(R.id.parameter3).text =
                    context.getString(R.string.parameterZ_xxjsd, z) + "m/s²"

            }


            Sensor.TYPE_PROXIMITY        /*距离传感器*/                     -> {
                val x = event.values[0]
                val sensorType = Sensor.TYPE_PROXIMITY
                val sensorName: String = context.getString(R.string.jl_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                // No unit is appended here; the formatted string is the whole text.
                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameter_jl, x)

                itemView.findViewById<View>(R.id.parameter2VG).visibility = View.GONE
                itemView.findViewById<View>(R.id.parameter3VG).visibility = View.GONE

            }

            Sensor.TYPE_AMBIENT_TEMPERATURE /*温度传感器*/ -> {
                val x = event.values[0]
                val sensorType = Sensor.TYPE_AMBIENT_TEMPERATURE
                val sensorName: String = context.getString(R.string.wd_cgq)
                val itemView = getItemView(sensorType, sensorName) ?: return

                itemView.findViewById<TextView>(R.id.parameter1).text =
                    context.getString(R.string.parameter_wd, x)

                itemView.findViewById<View>(R.id.parameter2VG).visibility = View.GONE
                itemView.findViewById<View>(R.id.parameter3VG).visibility = View.GONE

            }
            else                         /*其他的传感器*/            -> {
                //不做任何操作
            }
        }

    }


    /**
     * Maps a sensor type, or the negated type for the direction row, to its row view. HashMap
     * iteration order is not kept, so rebuilt rows may come back in a different order.
     */
    private val rowsByType by lazy { hashMapOf<Int, View>() }

    /**
     * Returns the row for type, inflating and appending it on first use; the title is set again on
     * every call for that type.
     */
    private fun getItemView(type: Int, title: String): View? {
        val parameterContainer = this.parameterContainer ?: return null

        // A mismatch, such as after registerListener empties the container, makes every known row
        // be reinflated. Each rebuilt row starts with the title passed in this call until an event
        // of its own type resets it through the else branch below.
        if (parameterContainer.childCount != rowsByType.size) {
            parameterContainer.removeAllViews()
            rowsByType.keys.forEach {
                val view = LayoutInflater.from(BaseConstant.application)
                    .inflate(R.layout.item_device_bottom2_cpu, parameterContainer,false)
                view.tag = it
                view.findViewById<TextView>(R.id.title).text = title
                parameterContainer.addView(view)
                // Replacing the value of an existing key while iterating the keys is not a
                // structural change to a HashMap, so the loop does not throw.
                rowsByType[it] = view
            }
        }


        val view = rowsByType[type]
        return if (view == null) {
            val view = LayoutInflater.from(BaseConstant.application)
                .inflate(R.layout.item_device_bottom2_cpu, parameterContainer, false)
            view.tag = type
            view.findViewById<TextView>(R.id.title).text = title
            parameterContainer.addView(view)
            rowsByType[type] = view
            view
        } else {
            view.findViewById<TextView>(R.id.title).text = title
            view
        }
    }

    /**
     * Accuracy changes are ignored; only the values are shown.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

}
