/*
 * Gson fills names from "residentname"; it stays null when missing.
 */
package syvitro.silverlife.data.pojo.config

import com.google.gson.annotations.SerializedName

class ResidentNames {
    @SerializedName(value = "residentname")
    var names: List<String>? = null
}
