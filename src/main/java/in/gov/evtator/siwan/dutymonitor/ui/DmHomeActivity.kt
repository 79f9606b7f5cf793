/*
 * Runs a three-step picker for a logged-in user. Choosing a procession fetches its checkpoints,
 * choosing a checkpoint fetches the officers posted there, and the call button opens a WhatsApp
 * video call to the chosen officer. The three list fields match the spinners item for item, so a
 * spinner position is used only after checking that it falls inside the matching list. Each fetch
 * runs in lifecycleScope with an ApiClient built from Prefs, and any failure is shown as a toast.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.data.api.DmLocation
import `in`.gov.evtator.siwan.dutymonitor.data.api.DmOfficer
import `in`.gov.evtator.siwan.dutymonitor.data.api.DmProcession
import `in`.gov.evtator.siwan.dutymonitor.databinding.ActivityDmHomeBinding
import `in`.gov.evtator.siwan.dutymonitor.update.AppUpdater
import `in`.gov.evtator.siwan.dutymonitor.util.DeviceGuard
import `in`.gov.evtator.siwan.dutymonitor.util.WhatsAppHelper
import kotlinx.coroutines.launch

/**
 * DM / Admin ke liye home screen: pehle procession, phir uski route ka checkpoint,
 * phir us checkpoint par tainat officer chunkar WhatsApp video call.
 */
class DmHomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDmHomeBinding
    private lateinit var prefs: Prefs

    /**
     * Rows from the last successful fetch. While a spinner shows real data, position i matches
     * entry i here; while it shows a placeholder text, the list is empty, so index checks skip it.
     */
    private var processions: List<DmProcession> = emptyList()
    private var locations: List<DmLocation> = emptyList()
    private var officers: List<DmOfficer> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = Prefs(this)
        // Returns before the binding is inflated, so no listener or fetch is set up for a
        // logged-out user.
        if (!prefs.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        binding = ActivityDmHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only "Admin" and "DM" get Hindi titles; any other role is shown exactly as stored.
        val roleLabel = when (prefs.role) {
            "Admin" -> "पुलिस अधीक्षक"
            "DM" -> "जिलाधिकारी"
            else -> prefs.role
        }
        val district = prefs.districtName
        // The district part is left out when it is blank, giving "role — name" instead of "role,
        // district — name".
        binding.welcome.text = if (district.isNotBlank()) "$roleLabel, $district — ${prefs.name}"
                               else "$roleLabel — ${prefs.name}"

        binding.btnLogout.setOnClickListener {
            prefs.clearSession()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        binding.btnCall.setOnClickListener {
            val sel = binding.officerSpinner.selectedItemPosition
            // Rejects a -1 position from an empty spinner, and any placeholder row, because
            // officers is empty whenever the spinner shows placeholder text.
            if (sel in officers.indices) {
                val officer = officers[sel]
                // Calls the WhatsApp number, or the mobile number when the WhatsApp number is
                // blank.
                val number = officer.whatsAppNumber.ifBlank { officer.mobileNumber }
                WhatsAppHelper.videoCall(this, number)
            } else Toast.makeText(this, "पदाधिकारी चुनें", Toast.LENGTH_SHORT).show()
        }

        // Setting a new adapter selects item 0 and fires this listener, so the first procession's
        // checkpoints load with no tap. Placeholder rows fail the index check, so they trigger no
        // fetch.
        binding.processionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                if (pos in processions.indices) loadLocations(processions[pos].processionId)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        binding.locationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                if (pos in locations.indices) loadOfficers(locations[pos].checkpointId)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        binding.btnMedia.setOnClickListener { startActivity(Intent(this, MediaGalleryActivity::class.java)) }
        binding.btnMyDuties.setOnClickListener { startActivity(Intent(this, OfficerHomeActivity::class.java)) }

        // Placeholders fill the lower two spinners until a procession and then a checkpoint are
        // chosen.
        setSpinner(binding.locationSpinner, listOf("पहले जुलूस / रैली चुनें"))
        setSpinner(binding.officerSpinner, listOf("पहले ड्यूटी स्थल चुनें"))
        loadProcessions()
        AppUpdater.check(this)
    }

    override fun onResume() {
        super.onResume()
        // Wapas aane par bhi Developer Mode check karo; on ho to login par bhejo.
        if (DeviceGuard.isDeveloperModeOn(this)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        AppUpdater.onResume(this)
    }

    private fun loadProcessions() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.create(prefs)
                processions = api.dmProcessions()
                // The date is added in brackets only when it is present. For example, name "A"
                // with date "D" becomes "A (D)", and a blank date gives just "A".
                val items = processions.map { "${it.name}${if (it.eventDate.isBlank()) "" else " (${it.eventDate})"}" }
                // An empty result also resets both lower spinners, so no checkpoint or officer
                // from an earlier list stays visible.
                if (items.isEmpty()) {
                    setSpinner(binding.processionSpinner, listOf("कोई जुलूस / रैली नहीं"))
                    setSpinner(binding.locationSpinner, listOf("पहले जुलूस / रैली चुनें"))
                    setSpinner(binding.officerSpinner, listOf("पहले ड्यूटी स्थल चुनें"))
                } else setSpinner(binding.processionSpinner, items)
            } catch (e: Exception) {
                Toast.makeText(this@DmHomeActivity, "जुलूस सूची नहीं मिली: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadLocations(processionId: Int) {
        lifecycleScope.launch {
            try {
                val api = ApiClient.create(prefs)
                val fetched = api.dmLocations(processionId)
                // A late reply for a procession that is no longer chosen is dropped.
                if (processions.getOrNull(binding.processionSpinner.selectedItemPosition)?.processionId != processionId) return@launch
                locations = fetched
                // Cleared together with the officer spinner reset below, so the call button cannot
                // pick an officer from the previous checkpoint.
                officers = emptyList()
                val items = locations.map { it.name }
                if (items.isEmpty()) {
                    setSpinner(binding.locationSpinner, listOf("इस मार्ग पर चेकपॉइंट नहीं"))
                    setSpinner(binding.officerSpinner, listOf("पहले ड्यूटी स्थल चुनें"))
                } else {
                    setSpinner(binding.locationSpinner, items)
                    setSpinner(binding.officerSpinner, listOf("पहले ड्यूटी स्थल चुनें"))
                }
            } catch (e: Exception) {
                Toast.makeText(this@DmHomeActivity, "लोकेशन नहीं मिली: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadOfficers(checkpointId: Int) {
        lifecycleScope.launch {
            try {
                val api = ApiClient.create(prefs)
                // On failure the catch keeps the earlier officers list and spinner unchanged.
                val fetched = api.dmOfficers(checkpointId)
                // A late reply for a checkpoint that is no longer chosen is dropped.
                if (locations.getOrNull(binding.locationSpinner.selectedItemPosition)?.checkpointId != checkpointId) return@launch
                officers = fetched
                // Each label shows the designation, or the officer type when the designation is
                // blank.
                val items = officers.map {
                    "${it.name} — ${it.designation.ifBlank { it.officerType }}"
                }
                setSpinner(binding.officerSpinner, items.ifEmpty { listOf("इस स्थल पर कोई नियुक्ति नहीं") })
            } catch (e: Exception) {
                Toast.makeText(this@DmHomeActivity, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Replaces the whole adapter each time. The dropdown item layout is used for both the closed
     * spinner and its open list.
     */
    private fun setSpinner(spinner: Spinner, items: List<String>) {
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items)
    }
}
