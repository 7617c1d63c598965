/*
 * Derives gateway URLs: baseURL reduces configUrl to its scheme and host, while getConfigUrl joins
 * url, gateway and "/config" with no added separator.
 */
package syvitro.silverlife.domain

import timber.log.Timber
import java.net.MalformedURLException
import java.net.URL

class Gateway(val gateway: String, private val url: String, private val configUrl: String) {
    val baseURL: String
        get() {
            return try {
                val parsedUrl: URL = URL(configUrl)
                parsedUrl.protocol + "://" + parsedUrl.host
            } catch (e: MalformedURLException) {
                // Returns an empty string instead of propagating the exception.
                Timber.e(e, "MalformedURLException caught")
                ""
            }

        }

    fun getConfigUrl(): String {
        return url + gateway + "/config"
    }

    /**
     * Get id of gateway
     * [Always 1]
     */
    fun getId(): String {
        return "1"
    }


}
