package syvitro.silverlife.data.pojo.outofhome

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for the new absence
 */
class NewOutOfHome(@SerializedName(value = "absence") var absence: OutOfHome.Absence)
