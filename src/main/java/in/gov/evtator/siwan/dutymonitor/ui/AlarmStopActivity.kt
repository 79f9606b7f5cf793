/*
 * Runs a lock-screen alarm for one duty and ends it on one of these paths: Stop with a working
 * front camera captures, stamps and uploads a photo; Stop without a usable camera, or with a
 * failed capture, reports the check as failed; a countdown that runs out reports it as missed. The
 * `finished` flag lets only the first of Stop and the timeout go ahead. The companion flags
 * `showing` and `handled` let other code see the screen's state. Every path ends in closeScreen,
 * which silences the player, cancels the alarm notification and finishes the activity.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.Manifest
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.data.api.AttendanceNoPhotoRequest
import `in`.gov.evtator.siwan.dutymonitor.databinding.ActivityAlarmStopBinding
import `in`.gov.evtator.siwan.dutymonitor.service.DutyAlarmPlayer
import `in`.gov.evtator.siwan.dutymonitor.util.MediaIo
import `in`.gov.evtator.siwan.dutymonitor.util.PhotoStamp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full-screen, non-dismissible alarm.
 *
 * - Shows the screen over the lock screen, plays the alarm sound, keeps the camera open.
 * - Back is blocked until something resolved the alarm.
 * - 90-second countdown: after it runs out the duty is reported as missed.
 * - Stop button → front-camera photo → attendance upload.
 * - If no camera photo can be taken, the check is reported as failed.
 *
 * It finishes itself only after it has tried to notify the backend.
 */
class AlarmStopActivity : AppCompatActivity() {

    private lateinit var prefs: Prefs
    private lateinit var binding: ActivityAlarmStopBinding

    /**
     * Stays 0 when the launching intent has no EXTRA_DUTY_ID, and that 0 is then sent in every
     * report.
     */
    private var dutyId = 0
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * Null until bindCamera succeeds, and reset to null if binding throws; onStopPressed treats
     * null as "no camera" and reports the check as failed.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Kept so a Stop press can cancel the timeout loop before it reaches the missed branch.
     */
    private var countdown: Job? = null

    // Guard so a double-tap / timeout-after-tap can't post twice.
    private val finished = AtomicBoolean(false)

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. A denial only changes the hint: imageCapture
     * stays null, so a later Stop reports failed.
     */
    private val cameraPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) bindCamera()
            else binding.hint.text = "कैमरा अनुमति नहीं मिली। स्टॉप दबाने पर जाँच असफल दर्ज होगी।"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so `showing` is true for the whole time the activity exists, until closeScreen
        // or a finishing onDestroy clears it.
        showing.set(true)
        turnScreenOn()
        prefs = Prefs(this)
        dutyId = intent.getIntExtra(EXTRA_DUTY_ID, 0)
        // NaN marks an absent extra and becomes null. For example, an intent without EXTRA_LAT
        // gives lat = null, which then reaches the photo stamp and every request body.
        lat = intent.getDoubleExtra(EXTRA_LAT, Double.NaN).takeIf { !it.isNaN() }
        lng = intent.getDoubleExtra(EXTRA_LNG, Double.NaN).takeIf { !it.isNaN() }

        binding = ActivityAlarmStopBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sound starts before the camera and countdown; each exit path stops it again through
        // closeScreen.
        DutyAlarmPlayer.start(this)

        // The alarm must not be dismissible — swallow back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is created enabled and never disabled, so Back is consumed for the
            // activity's whole life.
            override fun handleOnBackPressed() { /* blocked until resolved */ }
        })

        binding.btnStop.setOnClickListener { onStopPressed() }

        // Either branch reaches bindCamera asynchronously, so imageCapture may still be null if
        // Stop is pressed very early.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) bindCamera()
        else cameraPermission.launch(Manifest.permission.CAMERA)

        // The countdown runs whether or not the camera is available.
        startCountdown()
    }

    private fun startCountdown() {
        countdown = lifecycleScope.launch {
            var remaining = TIMEOUT_SECONDS
            // remaining runs 90, 89, …, 0 inclusive with a one-second delay after each value, so
            // the timeout branch is reached after about 91 seconds.
            while (remaining >= 0) {
                // Ends the loop quietly once Stop has won; cancelling the job at delay does the
                // same.
                if (finished.get()) return@launch
                binding.timer.text = "शेष समय: $remaining सेकंड"
                delay(1000)
                remaining--
            }
            // Timed out without a photo.
            if (finished.compareAndSet(false, true)) {
                // Only reached if compareAndSet flipped `finished`, so a Stop that already won
                // makes this branch a no-op.
                handled.set(true)
                DutyAlarmPlayer.stop()
                postNoPhoto(missed = true)
            }
        }
    }

    /** Capture the front-camera photo, then upload it. */
    private fun onStopPressed() {
        // The first caller to flip `finished` proceeds; a second tap, or a tap after the timeout
        // fired, returns here.
        if (!finished.compareAndSet(false, true)) return
        handled.set(true)
        countdown?.cancel()
        DutyAlarmPlayer.stop()
        binding.btnStop.isEnabled = false
        binding.btnStop.text = "फोटो जा रही है…"

        val capture = imageCapture
        if (capture == null) {
            postNoPhoto(missed = false)
            return
        }
        // With `attendance = false`, the same flag as the later MediaIo.part call.
        val file = MediaIo.newCaptureFile(this, attendance = false)
        val opts = ImageCapture.OutputFileOptions.Builder(file).build()
        // Callbacks run on the main executor, so uploadPhoto and postNoPhoto start their
        // coroutines from the main thread. A capture error is reported as failed, not missed.
        capture.takePicture(opts, ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) = uploadPhoto(file)
                override fun onError(exception: ImageCaptureException) = postNoPhoto(missed = false)
            },
        )
    }

    /**
     * Stamps the saved photo off the main thread, then uploads it. A rejected upload or a thrown
     * error is followed by a failed report, and the finally block closes the screen on every
     * outcome.
     */
    private fun uploadPhoto(file: File) {
        lifecycleScope.launch {
            try {
                // Stamp mobile + timestamp + location onto the captured photo.
                val stamped = withContext(Dispatchers.IO) {
                    // Hindi-India locale and Asia/Kolkata time zone fix the stamped time
                    // regardless of the device's settings.
                    val df = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale("hi", "IN")).apply {
                        timeZone = TimeZone.getTimeZone("Asia/Kolkata")
                    }
                    val whenText = df.format(Date())
                    val lines = listOf(
                        prefs.mobile.ifBlank { "मोबाइल उपलब्ध नहीं" },
                        whenText,
                        "${PhotoStamp.formatCoord(lat)}, ${PhotoStamp.formatCoord(lng)}",
                        "उपस्थिति जाँच",
                    )
                    // The file returned by PhotoStamp.stamp is the one uploaded, not necessarily
                    // the raw capture file.
                    PhotoStamp.stamp(file, lines)
                }
                val res = withContext(Dispatchers.IO) {
                    ApiClient.create(prefs).uploadAttendance(
                        file = MediaIo.part(stamped, attendance = false),
                        dutyAssignmentId = MediaIo.text(dutyId.toString()),
                        latitude = MediaIo.text(lat?.toString()),
                        longitude = MediaIo.text(lng?.toString()),
                    )
                }
                // A server-supplied message takes precedence over the built-in Hindi text in both
                // branches.
                if (res.success) {
                    Toast.makeText(this@AlarmStopActivity,
                        res.message ?: "फोटो दर्ज हो गई", Toast.LENGTH_LONG).show()
                } else {
                    // Backend rejected the photo → report the check as failed.
                    Toast.makeText(this@AlarmStopActivity,
                        res.message ?: "फोटो नहीं गई", Toast.LENGTH_LONG).show()
                    withContext(Dispatchers.IO) {
                        ApiClient.create(prefs).attendanceFailed(
                            AttendanceNoPhotoRequest(dutyId, lat, lng))
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@AlarmStopActivity,
                    "सर्वर तक नहीं पहुँचा: ${e.message}", Toast.LENGTH_LONG).show()
                // The upload itself failed: report the check as failed.
                try {
                    // Wrapped in its own try so a second network error is swallowed and the
                    // finally block still runs.
                    withContext(Dispatchers.IO) {
                        ApiClient.create(prefs).attendanceFailed(
                            AttendanceNoPhotoRequest(dutyId, lat, lng))
                    }
                } catch (_: Exception) {}
            } finally {
                // Set again here as well as in onStopPressed, so `handled` is true by the time the
                // screen closes.
                handled.set(true)
                closeScreen()
            }
        }
    }

    /** Timeout (missed) or camera failure (failed): report "photo not given". */
    private fun postNoPhoto(missed: Boolean) {
        // `missed = true` comes only from the timeout; camera absence and capture errors pass
        // false. Network errors are swallowed, because the screen closes either way.
        lifecycleScope.launch {
            try {
                val body = AttendanceNoPhotoRequest(dutyId, lat, lng)
                val api = ApiClient.create(prefs)
                if (missed) api.attendanceMissed(body) else api.attendanceFailed(body)
            } catch (e: Exception) {
                // Ignored; the screen is closed anyway.
            } finally {
                handled.set(true)
                closeScreen()
            }
        }
    }

    private fun bindCamera() {
        // Returns a future; the listener runs on the main thread once the provider is ready, so
        // imageCapture is assigned on the main thread.
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            try {
                val provider = future.get()
                val preview = Preview.Builder().build()
                    .also { it.setSurfaceProvider(binding.preview.surfaceProvider) }
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
                // Clears any use cases bound earlier before binding preview and capture to this
                // activity's lifecycle, which releases the camera when the activity is destroyed.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageCapture)
            } catch (e: Exception) {
                // Any binding failure leaves no capture use case, so Stop falls back to a failed
                // report.
                imageCapture = null
                binding.hint.text = "सामने कैमरा नहीं खुला। स्टॉप दबाने पर जाँच असफल दर्ज होगी।"
            }
        }, ContextCompat.getMainExecutor(this))
    }

    @Suppress("DEPRECATION")
    private fun turnScreenOn() {
        // API 27+ uses the activity methods; the window flags below are added on every version as
        // well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
        )
        getSystemService(KeyguardManager::class.java)?.let { km ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ this asks the system to dismiss the keyguard.
                km.requestDismissKeyguard(this, null)
            }
        }
    }

    /**
     * Called from the finally blocks of uploadPhoto and postNoPhoto, so it runs once the backend
     * call has been attempted, whether or not it succeeded.
     */
    private fun closeScreen() {
        DutyAlarmPlayer.stop()
        getSystemService(NotificationManager::class.java)
            ?.cancel(ALARM_NOTIFICATION_ID)
        showing.set(false)
        finish()
    }

    override fun onDestroy() {
        // Only a real finish clears the state, so a recreation such as a configuration change
        // keeps `showing` true and the alarm playing.
        if (isFinishing) {
            DutyAlarmPlayer.stop()
            showing.set(false)
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra keys read in onCreate; a missing key gives duty 0 or a null coordinate.
         */
        const val EXTRA_DUTY_ID = "dutyId"
        const val EXTRA_LAT = "lat"
        const val EXTRA_LNG = "lng"

        /** Countdown length before the duty is marked "photo not given". */
        const val TIMEOUT_SECONDS = 90

        /** Id of the alarm notification cancelled when the screen closes. */
        const val ALARM_NOTIFICATION_ID = 22

        /** True while the alarm activity is on screen. */
        val showing = AtomicBoolean(false)

        /** True once the alarm has been handled (STOP / timeout / camera-failed). */
        val handled = AtomicBoolean(false)
    }
}
