package fm.qingting.open.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 将BackPressed的事件分派下去:
 * 如果当前Fragment已经处理了，则不再继续派发。
 * 如果Fragment没有处理，则尝试用FragmentManager.popBackStack()来回退
 *
 * @return true: this event is handled
 */
fun onBackPressed(fragment: Fragment): Boolean {
    return onBackPressed(fragment.childFragmentManager)
}

/**
 * 按从后往前的顺序派发给FragmentManager中的Fragment。
 * 都不处理的情况，尝试直接用FragmentManager.popBackStack()来回退
 *
 * @return true: this event is handled
 */
fun onBackPressed(fragmentManager: FragmentManager): Boolean {
    //dispatch event
    // Newest fragments first. The first one that handles the event stops dispatch.
    fragmentManager.fragments.reversed().forEach {
        if (handleBack(it)) return true
    }

    //default behavior
    // Pops only when an entry exists. Otherwise false lets the caller apply its own default.
    if (fragmentManager.backStackEntryCount > 0) {
        fragmentManager.popBackStack()
        return true
    }
    return false
}

fun onBackPressed(fragmentActivity: FragmentActivity): Boolean {
    return onBackPressed(fragmentActivity.supportFragmentManager)
}

fun handleBack(fragment: Fragment): Boolean {
    // Short-circuits, so onBackPressed is called only on visible fragments with userVisibleHint
    // set that implement IBackable.
    return fragment.isVisible && fragment.userVisibleHint && fragment is IBackable && fragment.onBackPressed()
}
