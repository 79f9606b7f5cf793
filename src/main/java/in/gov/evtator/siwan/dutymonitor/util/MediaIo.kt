package `in`.gov.evtator.siwan.dutymonitor.util

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** कैप्चर फ़ाइलें और multipart भाग; attendance = उपस्थिति-जाँच की फोटो */
object MediaIo {
    fun newCaptureFile(context: Context, attendance: Boolean): File {
        val dir = File(context.cacheDir, "media").apply { mkdirs() }
        val prefix = if (attendance) "attendance_" else "media_"
        return File(dir, "$prefix${System.currentTimeMillis()}.jpg")
    }

    fun part(file: File, attendance: Boolean): MultipartBody.Part {
        val type = if (!attendance && file.extension.equals("mp4", true)) "video/mp4" else "image/jpeg"
        return MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type.toMediaType()))
    }

    /** null खाली भाग बनता है */
    fun text(value: String?): RequestBody = (value ?: "").toRequestBody("text/plain".toMediaType())
}
