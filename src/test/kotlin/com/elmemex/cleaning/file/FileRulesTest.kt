/*
 * Tests the file scanner's sorting rules, its depth limit and its type lookup, along with the size
 * and month text helpers. The scan test starts FileManager with a callback and pumps the main
 * looper until onComplete fires. It then reads the results back from FileContainer.
 */
package com.elmemex.cleaning.file

import android.os.Environment
import android.os.Looper
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.utils.monthTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileRulesTest {
    private val root = Environment.getExternalStorageDirectory()
    private fun make(path: String) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100)) }

    @Test
    fun scanSortsFilesByTypeAndTellsCallbacks() {
        // Only the DCIM/Camera video is expected under video, and UPPER.JPG is left out of
        // pictures, so these files test both the folder rules and the extension rules.
        make("DCIM/Camera/v.mp4")
        make("Movies/m.mp4")
        make("Pictures/p.jpg")
        make("Pictures/UPPER.JPG")
        make("app/ImageCache/c.png")
        make("Music/s.mp3")
        make("Download/x.apk")
        make("d.pdf")
        val told = HashMap<FileType, Int>()
        var complete = false
        FileManager.addCallBack(object : NextFileCallback {
            override fun onNextFile(type: FileType, fileBean: FileBean) {}
            // Sums the batch sizes for each type; onNextFile is ignored, so the map counts only
            // files that arrive in batches.
            override fun onNextFiles(type: FileType, fileBeans: List<FileBean>) {
                told[type] = (told[type] ?: 0) + fileBeans.size
            }
            override fun onComplete() {
                complete = true
            }
        })
        FileManager.start()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (complete) return@repeat
            Thread.sleep(25)
        }
        fun names(type: FileType) = FileContainer.getFiles(type).map { it.fileName }.sorted()
        assertEquals(listOf("v.mp4"), names(FileType.video))
        assertEquals(listOf("c.png", "p.jpg"), names(FileType.picture))
        // c.png under ImageCache counts both as a picture and as a garbage image.
        assertEquals(listOf("c.png"), names(FileType.garbageImage))
        assertEquals(listOf("s.mp3"), names(FileType.music))
        assertEquals(listOf("d.pdf"), names(FileType.doc))
        assertEquals(listOf("x.apk"), names(FileType.apk))
        // Two pictures of 100 bytes each give 200.
        assertEquals(200L, FileContainer.getSize(FileType.picture))
        assertEquals(1, FileContainer.cachePhotoCount.value)
        assertEquals(mapOf(FileType.video to 1, FileType.picture to 2, FileType.garbageImage to 1,
            FileType.music to 1, FileType.doc to 1, FileType.apk to 1), told)
    }

    @Test
    fun scanDirFileStopsAtDepth() {
        make("album/a.jpg")
        make("album/inner/b.jpg")
        val all = FileManager.scanDirFile(listOf(File(root, "album")), { it.name }, { true })
        // depth = 1 reads only the folder's direct children, so inner/b.jpg is not reached.
        val top = FileManager.scanDirFile(listOf(File(root, "album")), { it.name }, { true }, depth = 1)
        assertEquals(listOf("a.jpg", "b.jpg"), all.sorted())
        assertEquals(listOf("a.jpg"), top)
        // A .md file has no type, so typeOf gives null.
        assertNull(FileManager.typeOf(File(root, "notes.md")))
    }

    @Test
    fun sizeStrings() {
        // Values under 1024 stay in bytes. 1536 / 1024 = 1.5 gives 1.50KB, and 2 shl 20 is exactly
        // 2 MB.
        assertEquals("0B", getSizeString(0))
        assertEquals("1023B", getSizeString(1023))
        assertEquals("1.50KB", getSizeString(1536))
        assertEquals("2.00MB", 2L.shl(20).getSizeString())
        assertEquals("5.00GB", getSizeString(5L shl 30))
    }

    @Test
    fun monthTitlesInEnglish() {
        // The month is zero-based: 4 gives May, and index 12 gives the title asserted here.
        assertEquals("May 2024", monthTitle(2024, 4))
        assertEquals("Undecimber 2024", monthTitle(2024, 12))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun monthTitlesInChinese() {
        assertEquals("2024年5月", monthTitle(2024, 4))
    }
}
