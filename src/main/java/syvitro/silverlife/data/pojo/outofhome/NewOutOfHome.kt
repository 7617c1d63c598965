package syvitro.silverlife.data.pojo.outofhome

import w4.c_2

/**
 * Wrapper for the new absence
 */
class NewOutOfHome(@c_2(value = "absence") var absenceList: OutOfHome.Absence)
