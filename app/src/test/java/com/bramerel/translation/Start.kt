package com.bramerel.translation

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylerex.translate.base.view.wheel.WheelView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.media.MediaStoreStandIn
import stubs.server.StandInServer
import java.io.File

/**
 * The start harness: opens the Activity named by -Dstart (a class name, or its simple name under
 * the app's packages) under Robolectric, with the stand-in server running, then writes a PNG of its
 * screen and a dump of its visible texts to target/start/.
 *
 *   mvn test -Dtest=Start -Dstart=LanguageActivity [-Daction=...] [-Dextras=key=value,key=int:3,key=long:3,key=bool:true]
 *       [-Dimage=file.png] [-Dclick=id_name,text:Some row,...] [-Dprefs=file:key=value;...] [-Dwait=seconds]
 *
 * (an extra's value may be int:N, bool:B, list:a;b or a string);
 * -Dimage (a path from the project's root, or absolute) is handed on as the intent's data and EXTRA_STREAM
 * (a share), as the camera's picture and as image 1 of the media store;
 * -Dclick clicks views one after another (in a shown dialog first), by id name or by their text; id=Row text
 * turns a wheel to that row, and wait:N lets N seconds of work in the background pass.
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
        val name = System.getProperty("start") ?: "com.cylerex.translate.language.LanguageActivity"
        val cls = (listOf(name) + packages.map { "$it.$name" }).firstNotNullOfOrNull {
            runCatching { Class.forName(it) }.getOrNull()
        } ?: error("no Activity named $name")
        val intent = Intent(System.getProperty("action"))
            .setClassName("com.bramerel.translation", cls.name)
        System.getProperty("image")?.let {
            val file = File(it).takeIf { f -> f.isAbsolute } ?: File(File("..").absoluteFile.normalize(), it) // from the project's root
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
                else -> intent.putExtra(key, value)
            }
        }
        // -Dprefs=file:key=value;... : values the app saved before (e.g. a chosen language pair)
        System.getProperty("prefs")?.split(";")?.filter { it.contains("=") }?.forEach {
            app.getSharedPreferences(it.substringBefore(":"), 0).edit()
                .putString(it.substringAfter(":").substringBefore("="), it.substringAfter("=")).commit()
        }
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
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
        val activity = controller.get()
        settle()
        System.getProperty("click")?.split(",")?.filter { it.isNotBlank() }?.forEach { target ->
            if (target.startsWith("wait:")) return@forEach repeat(target.removePrefix("wait:").toInt()) { settle(10) }
            // a shown dialog (such as a bottom sheet) first, then the Activity
            val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
            val view = roots.firstNotNullOfOrNull { root ->
                if (target.startsWith("text:")) findByText(root, target.removePrefix("text:"))
                else root.findViewById<View>(activity.resources.getIdentifier(target.substringBefore("="), "id", activity.packageName))
            } ?: error("nothing to click: $target")
            if (view is WheelView) { // id=Row text turns a wheel to that row
                view.setSelectedItemPosition(generateSequence(0) { it + 1 }.first { view.getItemData(it)?.toString() == target.substringAfter("=") })
            } else {
                view.performClick()
            }
            settle()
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
        val shadow = shadowOf(activity)
        if (activity.isFinishing) {
            texts.append("[finished] result=${shadow.resultCode} data=${shadow.resultIntent?.extras?.let { b -> b.keySet().associateWith { b.get(it) } }}\n")
        }
        File(out, "${cls.simpleName}.txt").writeText(texts.toString())
        println("start: wrote ${File(out, cls.simpleName + ".png").absolutePath}\n$texts")
    }

    private fun settle(times: Int = 20) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun findByText(view: View, text: String): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) {
            // a row's click handler usually sits on the row, not on its text
            var v: View = view
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
            return if (v.hasOnClickListeners()) v else view
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) findByText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun dumpTexts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) {
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            out.append(id?.let { "$it: " } ?: "").append(view.text).append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dumpTexts(view.getChildAt(i), out)
    }
}
