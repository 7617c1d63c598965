/*
 * Immutable login payload that Gson serializes under the annotated keys; only gatewayId is
 * nullable.
 */
package syvitro.silverlife.data.pojo.user

import com.google.gson.annotations.SerializedName

/**
 * Gson's default settings skip null fields, so a null gatewayId leaves its key out.
 */
class LoginRequest(@SerializedName(value = "accessToken") val accessToken : String,
                   @SerializedName(value = "gatewayId") val gatewayId : String?,
                   @SerializedName(value = "residentId") val residentId : String,
                   @SerializedName(value = "dateTimeZone") val dateTimeZone : String,
                   @SerializedName(value = "availevents") val availEvents: List<String>)
