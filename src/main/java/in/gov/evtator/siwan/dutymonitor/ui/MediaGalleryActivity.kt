/*
 * Shows a list of photo and video entries fetched from the server, and sends anyone not logged in
 * to the login screen instead. onCreate checks the session, builds the list with a resolver that
 * turns stored paths into full URLs, and then starts the first load. Pull-to-refresh calls load
 * again. load chooses the endpoint by role and swaps in the results, showing a toast when the list
 * is empty or the request fails.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.databinding.ActivityMediaGalleryBinding
import kotlinx.coroutines.launch

class MediaGalleryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMediaGalleryBinding
    private lateinit var prefs: Prefs
    private lateinit var adapter: MediaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = Prefs(this)
        // The early return skips inflation, so binding and adapter stay uninitialized and load
        // never runs for a logged-out user.
        if (!prefs.isLoggedIn) { startActivity(Intent(this, LoginActivity::class.java)); finish(); return }

        binding = ActivityMediaGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Relative media paths are resolved against the configured server URL
        adapter = MediaAdapter(mutableListOf()) { raw ->
            if (raw.startsWith("http")) raw
            else prefs.serverUrl.trimEnd('/') + (if (raw.startsWith("/")) raw else "/$raw")
        }
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter

        binding.btnBack.setOnClickListener { finish() }
        binding.refresh.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        binding.refresh.isRefreshing = true
        lifecycleScope.launch {
            try {
                // Only the exact role strings "DM" and "Admin" get every user's media. Any other
                // value gets only the user's own uploads.
                val isManager = prefs.role == "DM" || prefs.role == "Admin"
                val api = ApiClient.create(prefs)
                val items = if (isManager) api.allMedia() else api.myMedia()
                adapter.replace(items)
                if (items.isEmpty())
                    Toast.makeText(this@MediaGalleryActivity, "अभी कोई फोटो/वीडियो नहीं है", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@MediaGalleryActivity, "सूची नहीं मिली: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success and on failure alike, so the refresh spinner never stays on.
                binding.refresh.isRefreshing = false
            }
        }
    }
}
