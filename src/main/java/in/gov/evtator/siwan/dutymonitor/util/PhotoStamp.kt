package `in`.gov.evtator.siwan.dutymonitor.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** फोटो के नीचे मोबाइल, समय और लोकेशन की पंक्तियाँ लिखता है */
object PhotoStamp {
    fun formatCoord(value: Double?): String =
        if (value == null) "लोकेशन उपलब्ध नहीं" else String.format(Locale.US, "%.6f", value)

    /** पढ़ी न जा सके तो मूल फ़ाइल ही लौटती है */
    fun stamp(file: File, lines: List<String>): File {
        val src = BitmapFactory.decodeFile(file.path) ?: return file
        val bmp = src.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bmp)
        val size = (bmp.width / 30f).coerceAtLeast(12f)
        val band = Paint().apply { color = Color.argb(150, 0, 0, 0) }
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = size }
        val top = bmp.height - size * 1.3f * lines.size - size / 2
        canvas.drawRect(0f, top, bmp.width.toFloat(), bmp.height.toFloat(), band)
        lines.forEachIndexed { i, line -> canvas.drawText(line, size / 2, top + size * 1.3f * (i + 1), text) }
        val out = File(file.parentFile, "stamped_" + file.nameWithoutExtension + ".jpg")
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }
}
