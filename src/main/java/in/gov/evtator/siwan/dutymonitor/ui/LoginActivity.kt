package `in`.gov.evtator.siwan.dutymonitor.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.data.api.LoginRequest
import `in`.gov.evtator.siwan.dutymonitor.databinding.ActivityLoginBinding
import `in`.gov.evtator.siwan.dutymonitor.util.DeviceGuard
import kotlinx.coroutines.launch

/** मोबाइल और पासवर्ड से लॉगिन; DM/Admin को DM होम, बाकी को अधिकारी होम */
class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var prefs: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = Prefs(this)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.appVersion.text = "संस्करण " + packageManager.getPackageInfo(packageName, 0).versionName
        binding.btnLogin.setOnClickListener { login() }
    }

    override fun onResume() {
        super.onResume()
        if (blockedByDeveloperMode()) return
        if (prefs.isLoggedIn) openHome()
    }

    private fun blockedByDeveloperMode(): Boolean {
        val on = DeviceGuard.isDeveloperModeOn(this)
        binding.btnLogin.isEnabled = !on
        if (on) Toast.makeText(this, "Developer Options बंद करें, तभी ऐप चलेगा", Toast.LENGTH_LONG).show()
        return on
    }

    private fun login() {
        if (blockedByDeveloperMode()) return
        val mobile = binding.mobile.text.toString().trim()
        val password = binding.password.text.toString()
        if (mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "मोबाइल नंबर और पासवर्ड भरें", Toast.LENGTH_SHORT).show()
            return
        }
        binding.btnLogin.isEnabled = false
        lifecycleScope.launch {
            try {
                val res = ApiClient.create(prefs).login(LoginRequest(mobile, password))
                val profile = res.profile
                if (res.success && res.token != null && profile != null) {
                    prefs.saveSession(res.token, profile.name, profile.role, profile.mobileNumber,
                        profile.districtName ?: "", profile.attendanceIntervalMinutes, profile.alarmEnabled)
                    openHome()
                } else Toast.makeText(this@LoginActivity, res.message ?: "लॉगिन नहीं हुआ", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "सर्वर तक नहीं पहुँचा: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                binding.btnLogin.isEnabled = true
            }
        }
    }

    private fun openHome() {
        val manager = prefs.role == "DM" || prefs.role == "Admin"
        startActivity(Intent(this, if (manager) DmHomeActivity::class.java else OfficerHomeActivity::class.java))
        finish()
    }
}
