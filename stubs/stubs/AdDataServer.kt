// Stand-in for the app maker's ad-data server (the JSON that AdDataStore keeps and DemoActivity
// shows). The real server is an outside service that is not rebuilt here; this stand-in makes no
// network call and delivers no data. Not a defect.
package stubs

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jalsavan.bluetoothdevicewidget.datalayers.serverad.OnAdLoaded

/**
 * Ad-data server stand-in: answers "nothing loaded".
 */
object AdDataServer {

    /**
     * Delivers no data and stores nothing; posts `adLoad(false)` to [listener] on the main looper.
     */
    fun load(context: Context, listener: OnAdLoaded) {
        Handler(Looper.getMainLooper()).post { listener.adLoad(false) }
    }
}
