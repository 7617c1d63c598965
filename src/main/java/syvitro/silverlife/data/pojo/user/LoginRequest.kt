package syvitro.silverlife.data.pojo.user

import w4.c_2

/**
 * gatewayId is the only nullable field. Every other value must always be supplied.
 */
class LoginRequest(@c_2(value = "accessToken") val accessToken : String,
                   @c_2(value = "gatewayId") val gatewayId : String?,
                   @c_2(value = "residentId") val residentId : String,
                   @c_2(value = "dateTimeZone") val dateTimeZone : String,
                   @c_2(value = "availevents") val availEvents: List<String>)
