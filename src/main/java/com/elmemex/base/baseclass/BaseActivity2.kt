/*
 * Base activity that places the subclass layout inside a shared title-bar frame, or uses it alone,
 * then tints the bar and status bar. onCreate runs its steps in a fixed order: content view, bar
 * color, immersion bar, back-button finish, initView, then initListener. Because the layout is set
 * first, the subclass hooks can already find their views. Helpers swap bar icons and title text,
 * show a lazily built loading dialog and show a two-button alert.
 */
package com.elmemex.base.baseclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elmemex.base.R
import com.elmemex.base.widget.loaddialog.LoadingDialog
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity2 : AppCompatActivity() {
    /**
     * Assigned in onCreate; being lateinit, reading it before then throws.
     */
    protected lateinit var immersionBar: ImmersionBar

    /**
     * Returns a color resource id, not a color value: it is resolved with ContextCompat for the
     * bar and passed unchanged to ImmersionBar.
     */
    protected open fun getStatusBarColor(): Int {
        return R.color.theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isActionBar()) {
            setContentView(R.layout.base_activity)
            val contentView = findViewById<FrameLayout>(R.id.contentView)
            // Removes anything the base layout put in the frame, so inflating with attach set to
            // true leaves only the subclass layout.
            contentView.removeAllViews()
            LayoutInflater.from(this).inflate(getLayoutId(), contentView, true)
        } else {
            setContentView(getLayoutId())
        }

        val statusBarColor = getStatusBarColor()
        // Uses ?. because the bar exists only in the base layout; without it, this step is
        // skipped.
        findViewById<RelativeLayout>(R.id.baseBar)?.setBackgroundColor(ContextCompat.getColor(this, statusBarColor))

        initImmersionBar(statusBarColor)

        // Default back action, replaced when setLeftIcon is called.
        findViewById<ImageView>(R.id.leftIcon)?.setOnClickListener { finish() }
        initView()
        initListener()
    }

    protected open fun isActionBar(): Boolean = true

    protected open fun isStatusBarDarkFont(): Boolean = false

    protected fun setLeftIcon(@DrawableRes resId: Int = R.drawable.ic_arrow_back_white_24dp, onClick: () -> Unit) {
        findViewById<ImageView>(R.id.leftIcon)?.setImageResource(resId)
        findViewById<ImageView>(R.id.leftIcon)?.setOnClickListener { onClick() }
    }

    /**
     * Throws a NullPointerException if the current layout has no leftIcon view, for example when
     * isActionBar returns false.
     */
    protected fun getLeftIcon(): ImageView {
        return findViewById<ImageView>(R.id.leftIcon)!!
    }

    protected fun setContentText(@StringRes resId: Int) {
        findViewById<TextView>(R.id.contentText)?.setText(resId)
    }

    protected fun setContentText(text: String) {
        findViewById<TextView>(R.id.contentText)?.text = text
    }

    protected fun setRightIcon(@DrawableRes resId: Int = R.drawable.ic_arrow_back_black_24dp, onClick: () -> Unit) {
        findViewById<ImageView>(R.id.rightIcon)?.setImageResource(resId)
        findViewById<ImageView>(R.id.rightIcon)?.setOnClickListener { onClick() }
    }

    protected fun getRightIcon(): ImageView {
        return findViewById<ImageView>(R.id.rightIcon)!!
    }

    protected fun getBaseBar(): View? {
        return findViewById<RelativeLayout>(R.id.baseBar)
    }

    private fun initImmersionBar(@ColorRes statusBarColorRes: Int) {
        immersionBar = ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont())
        immersionBar.statusBarColor(statusBarColorRes)
        immersionBar.init()
    }

    /**
     * Built on first access, which dismissLoadingDialog also triggers through its isShowing check.
     */
    protected val loadingDialog : LoadingDialog by lazy {
        LoadingDialog(this)
    }

    protected fun showLoadingDialog(){
        loadingDialog.show()
    }

    protected fun dismissLoadingDialog(){
        if(loadingDialog.isShowing && !isFinishing){
            loadingDialog.dismiss()
        }
    }

    /**
     * Each button runs its own callback when clicked, and the default labels are the shared no and
     * yes strings.
     */
    protected fun showAlertDialog(cancelable: Boolean = true,
                                @StringRes message: Int,
                                  @StringRes negative: Int = R.string.no,
                                  negativeExe: () -> Unit,
                                  @StringRes positive: Int = R.string.yes,
                                  positiveExe: () -> Unit) {
        AlertDialog.Builder(this).setCancelable(cancelable)
                .setMessage(message)
                .setNegativeButton(negative) { _, _ ->
                    negativeExe()
                }
                .setPositiveButton(positive) { _, _ ->
                    positiveExe()
                }
                .show()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initListener()
}
