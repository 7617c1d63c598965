package syvitro.silverlife.data.pojo.config

import w4.c_2

/**
 * names stays null, not an empty list, until something assigns it.
 */
class ResidentNames {
    @c_2(value = "residentname")
    var names: List<String>? = null
}
