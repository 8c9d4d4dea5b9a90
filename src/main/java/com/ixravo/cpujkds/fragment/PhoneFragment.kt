package com.ixravo.cpujkds.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.base.widget.loaddialog.LoadingDialog
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.activity.SettingActivity
import com.ixravo.cpujkds.adapter.SlideBlockAdapter
import com.ixravo.cpujkds.bean.TitleBlock
import com.ixravo.cpujkds.device_info.*
import com.ixravo.cpujkds.view.ConstraintLayoutIntercept
import com.ixravo.cpujkds.view.MultiplePreviewsViewPage
import com.ixravo.cpujkds.view.ScrollViewIntercept

/**
 * The device-information tab: a row of cards, one per device_info class; the selected card's data
 * is shown below it.
 */
class PhoneFragment : BaseFragment2() {
    private lateinit var viewPage: MultiplePreviewsViewPage
    private lateinit var adapter: SlideBlockAdapter
    private lateinit var topContainer: ViewGroup
    private lateinit var parameterContainer: LinearLayout
    private var selected: BaseDeviceInfo? = null
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }
    private val needUpDataViews = ArrayList<TextView>()

    // Refreshes the selected card's needUpData rows once a second while it stays selected.
    private val upDataRunnable = object : Runnable {
        override fun run() {
            val data = selected?.needUpData ?: return
            data.forEachIndexed { i, it ->
                if (i < needUpDataViews.size) needUpDataViews[i].text = it.second
                else needUpDataViews.add(addRow(it.first, it.second))
            }
            BaseConstant.mainHandler.postDelayed(this, 1000)
        }
    }

    // Retries a card whose parameterInfo is still being filled in the background.
    private val waitRunnable = Runnable { show(selected) }

    override fun getLayoutId() = R.layout.fragment_phone

    override fun initView() {
        val view = requireView()
        viewPage = view.findViewById(R.id.viewPage)
        topContainer = view.findViewById(R.id.topContainer)
        parameterContainer = view.findViewById(R.id.parameterContainer)
        view.findViewById<ScrollViewIntercept>(R.id.scrollView).viewPage = viewPage
        view.findViewById<ConstraintLayoutIntercept>(R.id.cardLayout).viewPage = viewPage
        adapter = SlideBlockAdapter(requireContext(), listOf(
            titleBlock(CPU.instance, R.drawable.ic_s_cpu_n, R.drawable.ic_s_cpu_y, "CPU"),
            titleBlock(Battery.instance, R.drawable.ic_s_battery_n, R.drawable.ic_s_battery_y, getString(R.string.tbBattery)),
            titleBlock(Device.instance, R.drawable.ic_s_device_n, R.drawable.ic_s_device_y, getString(R.string.device)),
            titleBlock(OS.instance, R.drawable.ic_s_os_n, R.drawable.ic_s_os_y, getString(R.string.tbOs)),
            titleBlock(Display.instance, R.drawable.ic_s_display_n, R.drawable.ic_s_display_y, getString(R.string.display)),
            titleBlock(Memory.instance, R.drawable.ic_s_memory_n, R.drawable.ic_s_memory_y, getString(R.string.tbMemory)),
            titleBlock(Sensors.instance, R.drawable.ic_s_sensors_n, R.drawable.ic_s_sensors_y, getString(R.string.tbSensors)),
            titleBlock(Sim.instance, R.drawable.ic_s_sim_n, R.drawable.ic_s_sim_y, getString(R.string.tbNetwork)),
            titleBlock(CameraDevice.instance, R.drawable.ic_s_camera_n, R.drawable.ic_s_camera_y, getString(R.string.tbCamera))
        ))
        viewPage.adapter = adapter
        viewPage.offscreenPageLimit = adapter.count
        viewPage.setPageTransformer(false, PhoneFragmentPageTransformer)
        // The cards are children of the pager only after its first layout.
        viewPage.post { select(viewPage.currentItem) }
    }

    private fun titleBlock(info: BaseDeviceInfo, unChecked: Int, checked: Int, title: String) = TitleBlock().also {
        it.deviceInfo = info
        it.unCheckedRes = unChecked
        it.checkedRes = checked
        it.title = title
    }

    override fun initListener() {
        viewPage.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        requireView().findViewById<View>(R.id.setting).setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    // Sensors, speeds and waves stop while the page is paused; the camera card keeps its content,
    // since its own permission request pauses the page.
    override fun onResume() {
        super.onResume()
        if (selected !is CameraDevice) show(selected)
    }

    override fun onPause() {
        super.onPause()
        if (selected !is CameraDevice) leave()
    }

    private fun select(position: Int) {
        leave()
        adapter.setSelect(viewPage, position)
        selected = adapter.list[position].deviceInfo
        show(selected)
    }

    // Stops what the selected card runs and clears what it shows.
    private fun leave() {
        when (val info = selected) {
            is Sensors -> {
                info.unRegisterListener()
                info.parameterContainer = null
                for (i in 0 until topContainer.childCount) topContainer.getChildAt(i).visibility = View.GONE
            }
            is Sim -> info.cancel()
            is Memory -> info.stopView()
            is CameraDevice -> info.parameterContainer = null
        }
        BaseConstant.mainHandler.removeCallbacks(upDataRunnable)
        BaseConstant.mainHandler.removeCallbacks(waitRunnable)
        needUpDataViews.clear()
        parameterContainer.removeAllViews()
    }

    private fun show(info: BaseDeviceInfo?) {
        when (info) {
            null -> return
            is Memory -> {
                info.parameterContainer = parameterContainer
                info.showView()
            }
            is Display -> {
                info.parameterContainer = parameterContainer
                info.showView(requireView().findViewById(R.id.glContainer))
            }
            is Sensors -> {
                info.parameterContainer = parameterContainer
                info.showTop(topContainer)
                info.registerListener()
            }
            is CameraDevice -> {
                info.parameterContainer = parameterContainer
                val listener = CameraPermissionClickListener(this, info)
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    listener.onClick(null, 0)
                else
                    AlertDialog.Builder(requireContext()).setMessage(R.string.cameraPermission)
                        .setPositiveButton(R.string.yes, listener)
                        .setNegativeButton(R.string.no, CameraViewClickListener(info)).show()
            }
            else -> {
                if (!info.isFinished) {
                    BaseConstant.mainHandler.postDelayed(waitRunnable, 100)
                    return
                }
                info.parameterInfo.forEach { addRow(it.first, it.second) }
                if (info is Sim)
                    info.getNetSpeed(addRow(getString(R.string.netReceiveSpeed), ""), addRow(getString(R.string.netSendSpeed), ""))
                upDataRunnable.run()
            }
        }
    }

    private fun addRow(title: String, value: String): TextView {
        val row = layoutInflater.inflate(R.layout.item_device_bottom1_cpu, parameterContainer, false)
        row.findViewById<TextView>(R.id.parameterTitle).text = title
        parameterContainer.addView(row)
        return row.findViewById<TextView>(R.id.parameter).also { it.text = value }
    }

    fun showLoading() = loadingDialog.show()

    fun dismissLoading() = loadingDialog.dismiss()
}
