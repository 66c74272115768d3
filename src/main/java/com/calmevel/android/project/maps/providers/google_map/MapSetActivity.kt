/*
 * Offline-map settings screen that keeps a checkbox and the AppPrefs offline flag in step. Each
 * resume reads the stored flag, shows it on the checkbox, applies it once, then routes later
 * toggles through the same applyOfflineSetting path. The tile provider is switched only when the
 * launching intent's mapType extra is "GOOGLE_MAP"; the offline flag is saved for any map type,
 * including a missing extra.
 */
package com.calmevel.android.project.maps.providers.google_map

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity

class MapSetActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_map_set

    override fun onResume() {
        super.onResume()
        val mapType = intent.getStringExtra("mapType")
        var profile = AppPrefs.getInstance()
        var offlineEnabled = profile.isOfflineMEnable
        findViewById<CheckBox>(R.id.cb_map).isChecked = offlineEnabled
        // The checkbox state is set before any listener is attached, so the stored setting is
        // reapplied here directly rather than through the callback.
        applyOfflineSetting(offlineEnabled, mapType)
        findViewById<CheckBox>(R.id.cb_map).setOnCheckedChangeListener { button, b ->
            applyOfflineSetting(b, mapType)
        }
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            finish()
        }
    }

    // Offline mode switches the Google map to the Mapbox tile provider and back.
    private fun applyOfflineSetting(enabled: Boolean, mapType: String?) {
        val profile = AppPrefs.getInstance()
        if (enabled) {
            if (mapType == "GOOGLE_MAP") {
                GoogleMapPrefFragment.PrefManager.setMapTileProvider(this, GoogleMapPrefConstants.MAPBOX_TILE_PROVIDER)
            }
            profile.setOfflineEnable(true)
        } else {
            if (mapType == "GOOGLE_MAP") {
                GoogleMapPrefFragment.PrefManager.setMapTileProvider(this, GoogleMapPrefConstants.GOOGLE_TILE_PROVIDER)
            }
            profile.setOfflineEnable(false)
        }
    }

    /**
     * Public and taking a View, the form a layout onClick attribute binds to; views other than
     * llMapDownload do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.llMapDownload -> startActivity(this@MapSetActivity,
                    DownloadMapboxMapActivity::class.java)
        }
    }
}
