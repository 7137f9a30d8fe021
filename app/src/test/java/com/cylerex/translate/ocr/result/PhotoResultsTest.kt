/*
 * Checks a photo result's screens under Robolectric. These are CameraFragment saving the rendered
 * result into MediaStore, the contrast list's copy buttons, and the edit screen's copy and
 * re-translate flow. Results built by result() reach each activity as a binder extra under
 * complete_result. The Compose screens are read and clicked through their semantics tree rather
 * than through views. Tests run in name order.
 */
package com.cylerex.translate.ocr.result

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import com.bramerel.translation.R
import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.camera.CameraFragment
import com.cylerex.translate.network.Result
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import java.time.Duration

/** A photo result's screens: save to the gallery, the contrast list and the edit screen. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoResultsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each pair's first half becomes a block with an empty Rect and no corners or lines. Its
     * second half becomes the translation at the same index. render is the optional rendered
     * picture.
     */
    private fun result(vararg pairs: Pair<String, String>, render: Bitmap? = null) = CompleteResult(
        "en", "fr", OcrResult(pairs.map { Block(it.first, Rect(), emptyList(), emptyList()) }),
        TransResponse(result = Result(pairs.map { it.second })), render
    )

    /** Opens [cls] with the result as CameraFragment hands it on; frames come as the clock moves. */
    private fun <T : Activity> open(cls: Class<T>, result: CompleteResult): T {
        // a focused field's cursor blinks for ever: Robolectric would advance its clock frame after frame
        ShadowChoreographer.setPaused(true)
        // Compose keeps one frame clock per thread, on the Choreographer that Robolectric made for
        // the first test: each screen here gets one on this test's Choreographer
        (AndroidUiDispatcher::class.java.getDeclaredField("currentThread").apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        // putBinder takes an IBinder, so the result travels wrapped in CompleteTransfer instead of
        // as a parcel.
        val intent = Intent(app, cls).putExtras(Bundle().apply { putBinder("complete_result", CompleteTransfer(result)) })
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    /**
     * Up to 30 rounds, each advancing the main looper's clock by 100 ms, testing until, then
     * sleeping 100 ms of real time for other threads: at most about 3 s of each. The default until
     * is never true, so a bare settle() runs all 30 rounds.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(100)
        }
    }

    /**
     * At a Compose root it takes the unmerged semantics tree level by level, stopping when a level
     * has no children, so every nested node is listed with its own config. View groups are
     * searched recursively, and other views add nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Collects both displayed text and the text of editable fields, in tree order.
     */
    private fun Activity.texts() = nodes(window.decorView).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /**
     * Exact match against each entry of a node's content description.
     */
    private fun Activity.described(description: String) =
        nodes(window.decorView).filter { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    /**
     * Invokes the OnClick action directly, without a touch event. The !! throws if the node's
     * action is null.
     */
    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * Text of the first clip item. With no clip, toString gives the string null.
     */
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text.toString()

    @Test
    fun saveWritesAnHdJpegToTheGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Mounted storage with 100000 blocks free, so the save is not refused for space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get() as FragmentActivity
        val fragment = camera.supportFragmentManager.findFragmentById(R.id.container) as CameraFragment
        val resolver = shadowOf(app.contentResolver)
        // The fragment's fields are set directly, with a red 40x30 preview and a blue 20x15
        // render, instead of taking a photo.
        fragment.mPreviewBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        fragment.mCompleteResult = result("hello" to "bonjour", render = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })

        fragment.saveToGallery(true)
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.save_toast_string), ShadowToast.getTextOfLatestToast())

        val values = resolver.insertStatements.single().contentValues
        // Exactly one insert, and its display name is HD- followed by digits and .jpeg.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("HD-\\d+\\.jpeg")))
    }

    @Test
    fun listShowsThePairsAndCopiesARow() {
        val contrast = open(ContrastActivity::class.java, result("hello world" to "bonjour monde", "good morning" to "bon matin"))
        // Dropping the Contrast and Edit labels leaves each pair's source, then its translation,
        // in order.
        assertEquals(listOf("hello world", "bonjour monde", "good morning", "bon matin"), contrast.texts().filter { it != "Contrast" && it != "Edit" })

        contrast.described("Copy")[1].click()
        // Index 1 is the second row's Copy. It copies source and translation joined by one space.
        assertEquals("good morning bon matin", clipboard())
    }

    @Test
    fun editCopiesTheTranslationFromTheTargetButton() {
        val edit = open(ContrastEditActivity::class.java, result("hello" to "bonjour"))
        // Here the second Copy belongs to the target text.
        edit.described("Copy")[1].click()
        assertEquals("bonjour", clipboard())
    }

    /** Runs first (the names sort so): later screens in this JVM recompose no more under Robolectric. */
    @Test
    fun doneFollowsTheSourceTextAndTranslatesTheEditedLinesAgain() {
        StandInServer.start()
        // Stores en and fr as the camera's source and target languages before the edit screen
        // opens.
        app.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE).edit()
            .putString("key_source_lang", "en").putString("key_target_lang", "fr").commit()
        val edit = open(ContrastEditActivity::class.java, result("hello" to "?"))
        val field = nodes(edit.window.decorView).first { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        val done = { edit.described("Translate").single() }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(""))
        settle()
        // An empty field disables Translate, and entering text enables it again below.
        assertTrue(done().config.contains(SemanticsProperties.Disabled))
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("hello world\ngood morning"))
        settle()
        assertFalse(done().config.contains(SemanticsProperties.Disabled))

        done().click()
        // The two edited lines come back translated and joined by a newline.
        settle { "bonjour monde\nbon matin" in edit.texts() }
        assertTrue(edit.texts().toString(), "bonjour monde\nbon matin" in edit.texts())
    }
}
