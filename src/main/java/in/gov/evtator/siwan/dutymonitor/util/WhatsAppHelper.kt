package `in`.gov.evtator.siwan.dutymonitor.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** पदाधिकारी के नंबर पर WhatsApp खोलता है (वहीं से वीडियो कॉल) */
object WhatsAppHelper {
    fun videoCall(context: Context, number: String) {
        // 10 अंकों के भारतीय नंबर के आगे 91 जोड़ा जाता है
        val digits = number.filter { it.isDigit() }.let { if (it.length == 10) "91$it" else it }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$digits"))
            .setPackage("com.whatsapp")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "WhatsApp इंस्टॉल नहीं है", Toast.LENGTH_LONG).show()
        }
    }
}
