package `in`.gov.evtator.siwan.dutymonitor.update

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Background updater.
 *
 * Asks the server for the latest build. If a strictly newer build is available,
 * it downloads the APK and launches the system installer. On Android 8+ the user
 * must first allow "install unknown apps" for this app; we open that settings
 * screen and retry the check when the user returns.
 */
object AppUpdater {

    private val inFlight = AtomicBoolean(false)
    private var lastCheckMs = 0L
    private var waitingForInstallPermission = false

    /**
     * Check for an update and, if one exists, download + install it.
     * Checks are throttled to one per 45 s unless forced or while waiting for the
     * install permission. Unexpected failures are swallowed — a failed update
     * check must never crash or block the app.
     */
    fun check(activity: AppCompatActivity, force: Boolean = false) {
        if (activity.isFinishing) return
        val now = System.currentTimeMillis()
        if (!force && !waitingForInstallPermission && now - lastCheckMs < 45_000L) return
        if (!inFlight.compareAndSet(false, true)) return
        lastCheckMs = now
        activity.lifecycleScope.launch {
            try {
                runUpdate(activity)
            } catch (e: Exception) {
                // silent
            } finally {
                inFlight.set(false)
            }
        }
    }

    /** Call from a resumed Activity: after returning from the install-permission
     *  screen, retry the install. */
    fun onResume(activity: AppCompatActivity) {
        if (waitingForInstallPermission) check(activity, force = true)
    }

    private suspend fun runUpdate(activity: AppCompatActivity) {
        val prefs = Prefs(activity)
        val info = try { ApiClient.create(prefs).latestApp() } catch (e: Exception) { return }
        if (!info.success || info.versionCode <= currentVersionCode(activity)) return
        if (activity.isFinishing) return

        // Android 8+ gate: installing an APK needs the user to allow "install
        // unknown apps" for this app once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.packageManager.canRequestPackageInstalls()) {
                waitingForInstallPermission = true
                withContext(Dispatchers.Main) {
                    if (activity.isFinishing) return@withContext
                    AlertDialog.Builder(activity)
                        .setTitle("नया संस्करण")
                        .setMessage(
                            "ऐप का नया संस्करण ${info.versionName ?: info.versionCode} उपलब्ध है। " +
                                    "इंस्टॉल करने के लिए अगली स्क्रीन पर इस ऐप को अनुमति दें, फिर वापस आएँ।"
                        )
                        .setCancelable(false)
                        .setPositiveButton("अनुमति दें") { _, _ ->
                            try {
                                activity.startActivity(
                                    Intent(
                                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                        Uri.parse("package:${activity.packageName}")
                                    )
                                )
                            } catch (e: Exception) {
                                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                            }
                        }
                        .show()
                }
                return
            }
        }
        waitingForInstallPermission = false

        val destDir = File(activity.cacheDir, "apk").apply { mkdirs() }
        val dest = File(destDir, "update.apk")
        val expected = info.fileSizeBytes
        // Reuse a previously downloaded file only if the server gives a size and it matches.
        val needDownload = !(dest.exists() && expected > 0 && dest.length() == expected)

        // Progress dialog, kept open until the installer starts or the update fails.
        var progress: AlertDialog? = null
        withContext(Dispatchers.Main) {
            if (activity.isFinishing) return@withContext
            progress = AlertDialog.Builder(activity)
                .setTitle("ऐप अपडेट")
                .setMessage(
                    if (needDownload) "नया संस्करण ${info.versionName ?: ""} डाउनलोड हो रहा है…"
                    else "इंस्टॉल तैयार हो रहा है…"
                )
                .setCancelable(false)
                .show()
        }

        try {
            if (needDownload) {
                downloadApk(prefs, dest, expected) { pct ->
                    if (!activity.isFinishing) {
                        progress?.setMessage("नया संस्करण डाउनलोड हो रहा है… $pct%")
                    }
                }
            }
            if (activity.isFinishing) return
            withContext(Dispatchers.Main) {
                progress?.dismiss()
                progress = null
                installApk(activity, dest)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                progress?.dismiss()
                if (!activity.isFinishing) {
                    Toast.makeText(
                        activity,
                        "अपडेट नहीं हो सका: ${e.message ?: "नेटवर्क त्रुटि"}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /** Streams the APK from the server to [dest]. Runs on IO. */
    private suspend fun downloadApk(prefs: Prefs, dest: File, expected: Long, onProgress: (Int) -> Unit) {
        withContext(Dispatchers.IO) {
            // Long read timeout: a large APK on a slow link can take several
            // minutes, and a short timeout would abort it mid-stream.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
            val url = prefs.serverUrl.trimEnd('/') + "/api/app/download"
            val req = Request.Builder().url(url).build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("सर्वर ${resp.code}")
                val body = resp.body ?: throw IOException("फ़ाइल खाली")
                val total = if (body.contentLength() > 0) body.contentLength() else expected
                // Download to a temp file first, then rename, so a dropped
                // connection can never leave a half-written "update.apk".
                val tmp = File(dest.parentFile, "update.part")
                body.byteStream().use { input ->
                    FileOutputStream(tmp).use { out ->
                        val buf = ByteArray(32 * 1024)
                        var copied = 0L
                        var lastPct = -1
                        while (true) {
                            val n = input.read(buf)
                            if (n == -1) break
                            out.write(buf, 0, n)
                            copied += n
                            val pct = if (total > 0) (copied * 100 / total).toInt().coerceIn(0, 100) else 0
                            if (pct != lastPct) {
                                lastPct = pct
                                withContext(Dispatchers.Main) { onProgress(pct) }
                            }
                        }
                    }
                }
                if (dest.exists()) dest.delete()
                if (!tmp.renameTo(dest)) {
                    tmp.copyTo(dest, overwrite = true)
                    tmp.delete()
                }
            }
        }
    }

    /** Hand the APK to the system installer. */
    private fun installApk(activity: AppCompatActivity, file: File) {
        if (!file.exists() || file.length() < 100) {
            Toast.makeText(activity, "डाउनलोड अधूरी है, बाद में फिर कोशिश होगी।", Toast.LENGTH_LONG).show()
            return
        }
        val uri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(activity, "इंस्टॉल स्क्रीन नहीं खुल सकी।", Toast.LENGTH_LONG).show()
        }
    }

    fun currentVersionCode(activity: AppCompatActivity): Int {
        val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.packageManager.getPackageInfo(
                activity.packageName, PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION") activity.packageManager.getPackageInfo(activity.packageName, 0)
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt()
        else @Suppress("DEPRECATION") pi.versionCode
    }
}
