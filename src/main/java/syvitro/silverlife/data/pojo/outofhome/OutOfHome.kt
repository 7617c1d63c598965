package syvitro.silverlife.data.pojo.outofhome

import java.io.Serializable
import java.util.Date
import app.helpers.DateFormatter
import com.google.gson.annotations.SerializedName

class OutOfHome {
    @SerializedName(value = "absence")
    var absenceList: ArrayList<Absence> = ArrayList()

    class Absence : Serializable {

        /**
         * @return start of the registered absence in milliseconds
         */
        fun getStart(): Long {
            // Converts the stored depart string to epoch milliseconds. Parsing, including a null
            // depart, is left to DateFormatter.getDate.
            val date: Date = DateFormatter.getDate(depart)
            return date.time
        }

        fun setStart(start: String) {
            this.depart = start
        }

        /**
         * @return end of the registered absence in milliseconds
         */
        fun getEnd(): Long {
            // The end is kept as an unparsed string and is parsed again on every call.
            val date: Date = DateFormatter.getDate(_return) //parse date back to a date object
            return date.time
        }

        // The end is taken as a string and stored unparsed, so a bad value only surfaces later in
        // getEnd.
        fun setEnd(end: String) {
            this._return = end
        }

        @SerializedName(value = "return")
        private var _return: String? = null

        @SerializedName(value = "burglaralarm")
        var burglaralarm: Boolean = false

        @SerializedName(value = "absnum")
        var id: Int? = null

        @SerializedName(value = "title")
        var title: String? = null

        @SerializedName(value = "depart")
        private var depart: String? = null

        // Starts empty rather than null.
        @SerializedName(value = "absent")
        var residents: ArrayList<Int> = ArrayList()

    }
}
