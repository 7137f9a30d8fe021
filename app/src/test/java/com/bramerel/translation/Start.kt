package com.bramerel.translation

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cylerex.translate.base.view.wheel.WheelView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.activity.ScreenRecordActivity
import com.cylerex.translate.network.Result
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.supportLanguages
import androidx.core.view.doOnAttach
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.media.MediaStoreStandIn
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTextToSpeech
import stubs.server.StandInServer
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * The start harness: opens the Activity named by -Dstart (a class name, or its simple name under
 * the app's packages) under Robolectric, with the stand-in server running, then writes a PNG of its
 * screen and a dump of its visible texts to target/start/.
 *
 *   mvn test -Dtest=Start -Dstart=LanguageActivity [-Daction=...] [-Dextras=key=value,key=int:3,key=long:3,key=bool:true]
 *       [-Dimage=file.png] [-Dclick=id_name,text:Some row,...] [-Dprefs=file:key=value;...] [-Dwait=seconds]
 *
 * (an extra's value may be int:N, bool:B, list:a;b, result:source=translation;... (a photo result, as
 * CameraFragment hands it on) or a string);
 * -Dimage (a path from the project's root, or absolute) is handed on as the intent's data and EXTRA_STREAM
 * (a share), as the camera's picture, as image 1 of the media store and as a gallery's pick;
 * -Dclick clicks views one after another (in a shown dialog first), by id name or by their text; id=Row text
 * turns a wheel to that row, id=Some text types into a text field (text:Shown text=New text on a Compose
 * screen), a disabled view is not clicked (noted as "disabled: target"), and wait:N lets N seconds pass;
 * -Dprefs=file:key=value;file:key=value sets the app's saved settings first; -Dwait=seconds waits that long more at the end.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val packages = listOf(
        "com.bramerel.translation", "com.cylerex.translate", "com.cylerex.translate.language",
        "com.cylerex.translate.activity", "com.cylerex.translate.offline", "com.cylerex.translate.ocr.result",
        "com.cylerex.translate.test",
    )

    @Test
    fun start() {
        StandInServer.start()
        // the user grants the permissions the app asks for
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(app).grantPermissions(*it) }
        // the app's storage has the free space this machine has (StatFs answers 0 under Robolectric)
        app.dataDir.let { dir ->
            val blocks = { bytes: Long -> (bytes / ShadowStatFs.BLOCK_SIZE).coerceAtMost(Int.MAX_VALUE.toLong()).toInt() }
            ShadowStatFs.registerStats(dir, blocks(dir.totalSpace), blocks(dir.freeSpace), blocks(dir.usableSpace))
        }
        // the device's speech engine has the app's languages (and says it is ready, see settle())
        supportLanguages.forEach { ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(it)) }
        val name = System.getProperty("start") ?: "com.cylerex.translate.language.LanguageActivity"
        val cls = (listOf(name) + packages.map { "$it.$name" }).firstNotNullOfOrNull {
            runCatching { Class.forName(it) }.getOrNull()
        } ?: error("no Activity named $name")
        val intent = Intent(System.getProperty("action"))
            .setClassName("com.bramerel.translation", cls.name)
        val image = System.getProperty("image")?.let {
            File(it).takeIf { f -> f.isAbsolute } ?: File(File("..").absoluteFile.normalize(), it) // from the project's root
        }
        image?.let { file ->
            System.setProperty("camera.picture", file.path)
            intent.setDataAndType(Uri.fromFile(file), "image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        }
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=")
            when {
                value.startsWith("int:") -> intent.putExtra(key, value.removePrefix("int:").toInt())
                value.startsWith("long:") -> intent.putExtra(key, value.removePrefix("long:").toLong())
                value.startsWith("bool:") -> intent.putExtra(key, value.removePrefix("bool:").toBoolean())
                value.startsWith("list:") -> intent.putStringArrayListExtra(key, ArrayList(value.removePrefix("list:").split(";")))
                value.startsWith("result:") -> intent.putExtras(Bundle().apply { putBinder(key, madeResult(value.removePrefix("result:"))) })
                else -> intent.putExtra(key, value)
            }
        }
        // -Dprefs=file:key=value;... : values the app saved before (e.g. a chosen language pair)
        System.getProperty("prefs")?.split(";")?.filter { it.contains("=") }?.forEach {
            app.getSharedPreferences(it.substringBefore(":"), 0).edit()
                .putString(it.substringAfter(":").substringBefore("="), it.substringAfter("=")).commit()
        }
        // a device's package manager gives the manifest's application icon; Robolectric's only one set
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(app.applicationInfo.icon))
        // a device starts the manifest's providers with the app; Robolectric does not
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // the system's media store (a stand-in), holding the -Dimage picture as its image 1
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        System.getProperty("camera.picture")?.let {
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, it) })
        }
        // the capture consent is opened by a capture while no recording service is bound: its manager binds one
        if (cls == ScreenRecordActivity::class.java) PhotoTranslateController.captureFrameSync(app)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).create()
        val activity = controller.get()
        // a Compose screen with an endless animation (a focused field's blinking cursor) asks for a
        // frame on every frame, and Robolectric's choreographer would advance its clock for ever:
        // there, frames come only as settle() moves the clock
        val compose = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ComposeView
        if (compose != null) ShadowChoreographer.setPaused(true)
        // Compose 1.0 draws a RenderNode layer into a software canvas (as the PNG's is) without
        // moving it to its place: views are its layers here
        compose?.doOnAttach { compose.getChildAt(0).let { it.javaClass.getDeclaredField("isRenderNodeCompatible").apply { isAccessible = true }.setBoolean(it, false) } }
        controller.start().postCreate(null).resume().visible()
        settle()
        val notes = StringBuilder()
        System.getProperty("click")?.split(",")?.filter { it.isNotBlank() }?.forEach { target ->
            if (target.startsWith("wait:")) return@forEach repeat(target.removePrefix("wait:").toInt()) { settle(10) }
            // what is shown (an id name or a text), and after "=" a wheel's row or the text to type
            val shown = target.removePrefix("text:").substringBefore("=")
            val typed = target.substringAfter("=", "").takeIf { "=" in target }
            // a shown dialog (such as a bottom sheet) first, then the Activity
            val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
            val view = roots.firstNotNullOfOrNull { root ->
                if (target.startsWith("text:")) findByText(root, shown)
                else activity.resources.getIdentifier(shown, "id", activity.packageName).let { findById(root, it) ?: root.findViewById<View>(it) }
            }
            // else a Compose node, by its text or its description
            val node = if (view == null) composeNodes(activity.window.decorView).firstOrNull { shown in nodeTexts(it) } else null
            when {
                // a person can't click or type into a disabled view
                view?.isEnabled == false || node?.config?.contains(SemanticsProperties.Disabled) == true -> notes.append("disabled: $target\n")
                view is WheelView -> view.setSelectedItemPosition(generateSequence(0) { it + 1 }.first { view.getItemData(it)?.toString() == typed })
                view is EditText && typed != null -> view.setText(typed)
                node != null && typed != null -> node.config.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(typed)) ?: error("no text field: $target")
                else -> view?.performClick() ?: node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: error("nothing to click: $target")
            }
            settle()
            val asked = shadowOf(activity).nextStartedActivityForResult?.intent
            // a gallery the click opened picks -Dimage
            if (image != null && asked?.action in listOf(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT)) {
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
                settle()
            }
            // the system's screen-capture consent, given as a person who allows it does
            if (asked?.component == app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent().component) {
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent())
                settle()
            }
        }
        // -Dwait=<seconds>: time for work in the background (recognition, translation) to finish
        repeat(System.getProperty("wait")?.toInt() ?: 0) { settle(10) }
        val out = File("start").apply { mkdirs() }
        val root = activity.window.decorView
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE); root.draw(this) }
        File(out, "${cls.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = StringBuilder()
        dumpTexts(root, texts)
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)?.use { c ->
            while (c.moveToNext()) if (c.getString(2) != System.getProperty("camera.picture")) texts.append("[gallery] ${c.getString(1)}\n")
        }
        app.getSystemService(ClipboardManager::class.java).primaryClip?.let { texts.append("[clipboard] ${it.getItemAt(0).text}\n") }
        texts.append(notes)
        shadowOf(app).boundServiceConnections.forEach { texts.append("[bound] ${it.javaClass.simpleName}\n") }
        val shadow = shadowOf(activity)
        if (activity.isFinishing) {
            texts.append("[finished] result=${shadow.resultCode} data=${shadow.resultIntent?.extras?.let { b -> b.keySet().associateWith { b.get(it) } }}\n")
        }
        File(out, "${cls.simpleName}.txt").writeText(texts.toString())
        println("start: wrote ${File(out, cls.simpleName + ".png").absolutePath}\n$texts")
    }

    /** A photo result with one block per "source=translation" pair, wrapped as CameraFragment hands it on. */
    private fun madeResult(pairs: String): CompleteTransfer {
        // the languages the camera screen keeps, as a translation en -> fr leaves them
        RuntimeEnvironment.getApplication().getSharedPreferences("prefer_camera", 0).edit()
            .putString("key_source_lang", "en").putString("key_target_lang", "fr").commit()
        val split = pairs.split(";").map { it.substringBefore("=") to it.substringAfter("=") }
        val blocks = split.map { Block(it.first, Rect(), emptyList(), emptyList()) }
        return CompleteTransfer(CompleteResult("en", "fr", OcrResult(blocks), TransResponse(result = Result(split.map { it.second }))))
    }

    private var speech: TextToSpeech? = null

    /** Runs the main looper, its clock moving with the time slept, so delayed work (countdowns, timeouts, animations) runs. */
    private fun settle(times: Int = 20) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            // a new speech engine says it is ready, as a device's does once bound
            ShadowTextToSpeech.getLastTextToSpeechInstance()?.takeIf { it !== speech }?.let {
                speech = it
                shadowOf(it).onInitListener?.onInit(TextToSpeech.SUCCESS)
            }
        }
    }

    /** The first shown text that reaches a click handler, else the first shown text. */
    private fun findByText(view: View, text: String): View? = textMatches(view, text).let { all -> all.firstOrNull { it.hasOnClickListeners() } ?: all.firstOrNull() }

    private fun textMatches(view: View, text: String): List<View> {
        if (view is TextView && view.isShown && view.text.toString() == text) {
            // a row's click handler usually sits on the row, not on its text
            var v: View = view
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
            return listOf(if (v.hasOnClickListeners()) v else view)
        }
        return if (view is ViewGroup) (0 until view.childCount).flatMap { textMatches(view.getChildAt(it), text) } else emptyList()
    }

    /** The first shown view with [id] (a list's rows share their ids). */
    private fun findById(view: View, id: Int): View? {
        if (view.isShown && view.id == id) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findById(view.getChildAt(i), id)?.let { return it }
        return null
    }

    /** The semantics nodes of the Compose screens in [view]'s tree. */
    private fun composeNodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodeTexts(node: SemanticsNode): List<String> = node.config.let { c ->
        (c.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(c.getOrNull(SemanticsProperties.EditableText))).map { it.text } +
            c.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    private fun dumpTexts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is RootForTest) composeNodes(view).forEach { n -> nodeTexts(n).forEach { out.append(it).append('\n') } }
        if (view is TextView && view.text.isNotEmpty()) {
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            out.append(id?.let { "$it: " } ?: "").append(view.text).append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dumpTexts(view.getChildAt(i), out)
    }
}
