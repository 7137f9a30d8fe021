// Stand-in OCR shared by the stand-ins of the text recognizers that can't be had here (ML Kit text
// recognition and image labeling, Cloud Vision's images:annotate, the HiService text recognition):
// Debian's Tesseract (tesseract-ocr, through tess4j) reads a picture into blocks, paragraphs, lines
// and words, each with its box in the picture's pixels.
package stubs.ocr

import android.graphics.Bitmap
import android.graphics.Matrix
import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import net.sourceforge.tess4j.Tesseract

object TesseractOcr {
    const val DATAPATH = "/usr/share/tesseract-ocr/5/tessdata"

    class Word(val text: String, val box: Rectangle, val confidence: Float)

    class Line(val paragraph: Int, val words: List<Word>) {
        val text get() = words.joinToString(" ") { it.text }
        val box get() = union(words.map { it.box })
    }

    class Block(val lines: List<Line>) {
        val text get() = lines.joinToString("\n") { it.text }
        val box get() = union(lines.map { it.box })
    }

    /** The Tesseract language data for a language tag ("en", "zh-CN") or an ML Kit script; eng where none is installed. */
    fun language(tag: String): String {
        val locale = Locale.forLanguageTag(tag)
        val code = when {
            tag == "chinese" || locale.language == "zh" -> if (tag.contains("TW") || tag.contains("Hant")) "chi_tra" else "chi_sim"
            tag == "japanese" -> "jpn"
            tag == "korean" -> "kor"
            tag == "devanagari" -> "hin"
            else -> runCatching { locale.isO3Language }.getOrDefault("")
        }
        return if (code.isNotEmpty() && File(DATAPATH, "$code.traineddata").exists()) code else "eng"
    }

    /** Reads [bitmap], first turned by [rotation] degrees clockwise. */
    fun read(bitmap: Bitmap, rotation: Int = 0, language: String = "eng"): List<Block> {
        val upright = if (rotation % 360 == 0) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(rotation.toFloat()) }, true)
        val w = upright.width
        val h = upright.height
        val pixels = IntArray(w * h)
        upright.getPixels(pixels, 0, w, 0, 0, w, h)
        // Transparent pixels are laid on white, as a page would show them.
        for (i in pixels.indices) {
            val a = pixels[i] ushr 24
            if (a == 255) continue
            var rgb = 0
            for (shift in intArrayOf(16, 8, 0)) rgb = rgb or (((pixels[i] shr shift and 255) * a + 255 * (255 - a)) / 255 shl shift)
            pixels[i] = rgb
        }
        return read(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }, language)
    }

    /** Reads [image] with the language data [language] (see [language]); no text gives no blocks. */
    fun read(image: BufferedImage, language: String = "eng"): List<Block> {
        // Tesseract crashes the process on missing language data, so it is checked first.
        check(File(DATAPATH, "$language.traineddata").exists()) { "no Tesseract data for $language in $DATAPATH" }
        val tesseract = Tesseract().apply {
            setDatapath(DATAPATH)
            setLanguage(language)
            setVariable("tessedit_create_tsv", "1")
        }
        // TSV rows: level page block paragraph line word left top width height confidence text; level 5 is a word.
        val words = tesseract.doOCR(image).lines().map { it.split('\t') }
            .filter { it.size >= 12 && it[0] == "5" && it[11].isNotBlank() }
        return words.groupBy { it[2] }.values.map { block ->
            Block(block.groupBy { it[3] to it[4] }.map { (key, line) ->
                Line(key.first.toInt(), line.map {
                    Word(it[11].trim(), Rectangle(it[6].toInt(), it[7].toInt(), it[8].toInt(), it[9].toInt()), it[10].toFloat() / 100)
                })
            })
        }
    }

    fun union(boxes: List<Rectangle>) = boxes.reduce { a, b -> a.union(b) }

    /** The box's corners clockwise from the top left, as (x, y). */
    fun corners(box: Rectangle) = listOf(box.x to box.y, box.x + box.width to box.y,
        box.x + box.width to box.y + box.height, box.x to box.y + box.height)
}
