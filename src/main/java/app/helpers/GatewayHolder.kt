/*
 * Lazily builds and caches one Gateway from the secure property store, giving it the same platform
 * base URL twice; reset clears the cache so the next getGateway call rebuilds it from the current
 * values.
 */
package app.helpers

import logging.Logger
import syvitro.silverlife.data.SensaraAPI
import syvitro.silverlife.domain.Gateway

object GatewayHolder {
    private var gateway: Gateway? = null

    @JvmStatic
    fun getGateway(): Gateway? {
        if (gateway == null) {
            val userId = SecurePropertyStore.getProperty("user_id")

            val gatewayId = SecurePropertyStore.getProperty("gateway_id")
            // An empty user id returns null without caching anything, so every later call tries
            // again.
            if (userId == "") {
                Logger.error("UserId is unknown")
                return null
            }

            val env = SecurePropertyStore.getProperty("environment")
            SensaraAPI.setHostnamePrefix(env)
            val baseUrl = String.format("https://%s/mobile/platform/", SensaraAPI.getEnvironment())
            gateway = Gateway(gatewayId, baseUrl, baseUrl)
        }
        return gateway
    }

    @JvmStatic
    fun reset() {
        gateway = null
    }
}
