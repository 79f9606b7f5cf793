package `in`.gov.evtator.siwan.dutymonitor.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.gov.evtator.siwan.dutymonitor.R
import `in`.gov.evtator.siwan.dutymonitor.data.api.MediaItem

/** गैलरी की सूची; resolve सर्वर के सापेक्ष पते को पूरा URL बनाता है */
class MediaAdapter(
    private val items: MutableList<MediaItem>,
    private val resolve: (String) -> String,
) : RecyclerView.Adapter<MediaAdapter.Holder>() {

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val thumb: ImageView = v.findViewById(R.id.thumb)
        val meta: TextView = v.findViewById(R.id.meta)
        val officer: TextView = v.findViewById(R.id.officer)
        val caption: TextView = v.findViewById(R.id.caption)
    }

    fun replace(newItems: List<MediaItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false))

    override fun onBindViewHolder(h: Holder, position: Int) {
        val m = items[position]
        val video = m.mediaType.equals("video", true)
        h.thumb.setBackgroundColor(Color.parseColor(if (video) "#1F3A93" else "#FF9933"))
        val place = listOfNotNull(m.checkpointName, m.processionName).joinToString(", ")
        h.meta.text = "${if (video) "वीडियो" else "फोटो"} • $place • ${m.createdAt}"
        h.officer.text = "${m.officerName} (${m.designation})"
        h.caption.text = m.caption.orEmpty()
        val url = resolve(m.fileUrl)
        h.itemView.setOnClickListener {
            val type = if (video) "video/*" else "image/*"
            runCatching { it.context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type)) }
        }
    }
}
