package `in`.gov.evtator.siwan.dutymonitor.ui

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.data.api.DutyCard
import `in`.gov.evtator.siwan.dutymonitor.databinding.ActivityMediaSendBinding
import `in`.gov.evtator.siwan.dutymonitor.util.MediaIo
import `in`.gov.evtator.siwan.dutymonitor.util.PhotoStamp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** ड्यूटी चुनकर फोटो/वीडियो और विवरण सर्वर पर भेजना */
class MediaSendActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMediaSendBinding
    private lateinit var prefs: Prefs
    private var duties: List<DutyCard> = emptyList()
    private var type = TYPE_PHOTO
    private var chosen: File? = null
    private var pending: File? = null

    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok -> if (ok) choose(pending) }
    private val takeVideo = registerForActivityResult(ActivityResultContracts.CaptureVideo()) { ok -> if (ok) choose(pending) }
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { copyPicked(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = Prefs(this)
        type = intent.getStringExtra(EXTRA_TYPE) ?: TYPE_PHOTO
        binding = ActivityMediaSendBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.title.text = if (type == TYPE_VIDEO) "वीडियो भेजें" else "फोटो भेजें"
        binding.btnBack.setOnClickListener { finish() }
        binding.btnCamera.setOnClickListener {
            val file = captureFile()
            pending = file
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            if (type == TYPE_VIDEO) takeVideo.launch(uri) else takePhoto.launch(uri)
        }
        binding.btnGallery.setOnClickListener { pick.launch(if (type == TYPE_VIDEO) "video/*" else "image/*") }
        binding.btnSend.setOnClickListener { send() }
        lifecycleScope.launch {
            try {
                duties = ApiClient.create(prefs).myDuties()
                val items = duties.map { "${it.processionName} — ${it.checkpointName} (${it.dutyDate})" }
                binding.dutySpinner.adapter = ArrayAdapter(this@MediaSendActivity,
                    android.R.layout.simple_spinner_dropdown_item, items.ifEmpty { listOf("कोई ड्यूटी नहीं") })
            } catch (e: Exception) {
                Toast.makeText(this@MediaSendActivity, "ड्यूटी सूची नहीं मिली: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun captureFile(): File {
        val f = MediaIo.newCaptureFile(this, attendance = false)
        return if (type == TYPE_VIDEO) File(f.parentFile, f.nameWithoutExtension + ".mp4") else f
    }

    private fun copyPicked(uri: Uri) {
        val file = captureFile()
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        choose(file)
    }

    private fun choose(file: File?) {
        chosen = file ?: return
        if (type == TYPE_VIDEO) {
            binding.previewVideo.visibility = View.VISIBLE
            binding.previewVideo.setVideoPath(file.path)
        } else {
            binding.previewImage.visibility = View.VISIBLE
            binding.previewImage.setImageBitmap(BitmapFactory.decodeFile(file.path))
        }
    }

    @SuppressLint("MissingPermission")
    private fun lastLocation() = try {
        val lm = getSystemService(LocationManager::class.java)
        lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) { null }

    private fun send() {
        val file = chosen
        val pos = binding.dutySpinner.selectedItemPosition
        if (file == null || pos !in duties.indices) {
            Toast.makeText(this, "पहले ड्यूटी और फोटो/वीडियो चुनें", Toast.LENGTH_SHORT).show()
            return
        }
        val loc = lastLocation()
        binding.btnSend.isEnabled = false
        lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    val upload = if (type == TYPE_VIDEO) file else {
                        val df = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale("hi", "IN"))
                            .apply { timeZone = TimeZone.getTimeZone("Asia/Kolkata") }
                        PhotoStamp.stamp(file, listOf(prefs.mobile.ifBlank { "मोबाइल उपलब्ध नहीं" }, df.format(Date()),
                            "${PhotoStamp.formatCoord(loc?.latitude)}, ${PhotoStamp.formatCoord(loc?.longitude)}"))
                    }
                    ApiClient.create(prefs).uploadMedia(
                        file = MediaIo.part(upload, attendance = false),
                        mediaType = MediaIo.text(type),
                        dutyAssignmentId = MediaIo.text(duties[pos].id.toString()),
                        caption = MediaIo.text(binding.caption.text.toString()),
                        latitude = MediaIo.text(loc?.latitude?.toString()),
                        longitude = MediaIo.text(loc?.longitude?.toString()),
                    )
                }
                Toast.makeText(this@MediaSendActivity, res.message ?: if (res.success) "भेज दिया गया" else "नहीं भेजा जा सका", Toast.LENGTH_LONG).show()
                if (res.success) finish()
            } catch (e: Exception) {
                Toast.makeText(this@MediaSendActivity, "सर्वर तक नहीं पहुँचा: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                binding.btnSend.isEnabled = true
            }
        }
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val TYPE_PHOTO = "photo"
        const val TYPE_VIDEO = "video"
    }
}
