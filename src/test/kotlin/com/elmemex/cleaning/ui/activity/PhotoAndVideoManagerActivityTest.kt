/*
 * Follows the photo path from the manager screen into PhotoActivity, using two images and one
 * video in Constant.CAMERA. The manager is started with VALUE_PHOTO. It shows its picture panel
 * and starts a thumbnail load only for the folder that has pictures. Tapping the camera tile
 * passes the folder through the path_key extra. The same intent then starts PhotoActivity, where
 * one row is checked and deleted through the confirmation dialog.
 */
package com.elmemex.cleaning.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoAndVideoManagerActivityTest {
    @Test
    fun cameraTileOpensItsPicturesAndDeletesTheCheckedOne() {
        val dir = File(Constant.CAMERA).apply { mkdirs() }
        // The two timestamps are 100 seconds apart, so both pictures land in one group and new.png
        // is the newer one.
        val old = File(dir, "old.jpg").apply { writeBytes(ByteArray(10)); setLastModified(1_700_000_000_000) }
        val new = File(dir, "new.png").apply { writeBytes(ByteArray(20)); setLastModified(1_700_000_100_000) }
        File(dir, "clip.mp4").writeBytes(ByteArray(5))

        val manager = Robolectric.buildActivity(
            PhotoAndVideoManagerActivity::class.java,
            Intent().putExtra(PhotoAndVideoManagerActivity.KEY, PhotoAndVideoManagerActivity.VALUE_PHOTO)
        ).setup().get()
        assertSame(manager.findViewById<View>(R.id.picture), manager.findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView)
        val glideTag = com.bumptech.glide.R.id.glide_custom_view_target_tag
        // Glide stores its view target under this tag, so a set tag means a load was started for
        // that icon.
        assertNotNull(manager.findViewById<View>(R.id.cameraPictureIcon).getTag(glideTag))
        assertNull(manager.findViewById<View>(R.id.qqPictureIcon).getTag(glideTag))
        manager.findViewById<View>(R.id.cameraPicture).performClick()
        val intent = shadowOf(manager).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, intent.component?.className)
        assertEquals(Constant.CAMERA, intent.getStringExtra("path_key"))

        // The captured intent is reused, so PhotoActivity receives the same path_key.
        val photo = Robolectric.buildActivity(PhotoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("我的相册", photo.findViewById<TextView>(R.id.barTitle).text.toString())
        assertEquals(3, photo.map.values.single().size)
        val list = photo.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 1 holds new.png, which is the file the assertions below expect to be gone.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imageSelect).performClick()
        val clean = photo.findViewById<Button>(R.id.clean)
        assertEquals("删除(1)", clean.text.toString())
        clean.performClick()
        // Deletion happens only after the dialog's positive button is pressed, and the looper is
        // idled so the result is applied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(new.exists())
        assertTrue(old.exists())
        // The group loses one entry but survives, because old.jpg still belongs to it.
        assertEquals(2, photo.map.values.single().size)
    }
}
