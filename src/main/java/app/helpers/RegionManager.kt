/*
 * Tracks the server region in use, choosing between a fixed EU and a fixed US endpoint and keeping
 * the choice in the "region" shared preferences under "regionId". Call initialize at startup to
 * restore the saved choice; setRegion changes it both in memory and in storage.
 */
package app.helpers

import android.content.Context
import androidx.annotation.StringRes
import syvitro.silverlife.R
import java.util.TimeZone

object RegionManager {

    private val euRegion = Region(
        "eu",
        R.string.REGISTRATION_SERVER_LOC_EU,
        "api.eu-region.example"
    )

    private val usRegion = Region(
        "us",
        R.string.REGISTRATION_SERVER_LOC_US,
        "api.us-region.example"
    )
    @JvmStatic
    var currentRegion = euRegion
        private set

    val regions = arrayListOf<Region>()

    // Picks the region from the device's time zone
    val defaultRegion by lazy {
        val timeZone = TimeZone.getDefault()
        val timeZoneId = timeZone.id

        // Prefixes are matched ignoring case, so "America/New_York" gives US and "Asia/Tokyo"
        // falls back to EU.
        when {
            timeZoneId.startsWith("Europe", true) -> euRegion
            timeZoneId.startsWith("America", true) -> usRegion
            timeZoneId.startsWith("US", true) -> usRegion
            else -> euRegion
        }
    }

    init {
        regions.add(euRegion)
        regions.add(usRegion)
    }

    @JvmStatic
    fun initialize(context: Context) {
        // With no saved value this uses EU, not the time-zone default.
        currentRegion = if (hasSavedRegion(context)) loadSavedRegion(context) else euRegion
    }

    fun loadSavedRegion(context: Context): Region {
        val regionId = context.getSharedPreferences("region", Context.MODE_PRIVATE)
            .getString("regionId", null)
        // An unknown or null saved id falls back to the time-zone default.
        return regions.find { it.id == regionId } ?: defaultRegion
    }

    fun hasSavedRegion(context: Context) =
        context.getSharedPreferences("region", Context.MODE_PRIVATE).contains("regionId")

    fun setRegion(context: Context, region: Region) {
        currentRegion = region
        // apply writes in the background, but currentRegion already holds the new value.
        context.getSharedPreferences("region", Context.MODE_PRIVATE).edit()
            .putString("regionId", region.id)
            .apply()
    }

    data class Region(val id: String, @StringRes val name: Int, val endpoint: String)
}
