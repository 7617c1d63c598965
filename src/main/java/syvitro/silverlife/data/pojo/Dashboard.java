/*
 * Gson model of a dashboard response: the resident's status, where and when they were last seen,
 * and a list of alerts.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

import syvitro.silverlife.domain.Deviation;

import java.util.List;

public class Dashboard {

    public class LastSeen {

        /**
         * Location and time arrive as display strings, not as structured values.
         */
        @SerializedName("locationStr")
        public String location;

        @SerializedName("timeStr")
        public String time;

    }

    /**
     * All alert fields, start and end included, are kept as raw strings.
     */
    public class Alert {

        @SerializedName("alerttype")
        public String type;

        @SerializedName("severity")
        public String severity;

        @SerializedName("seq")
        public String seq;

        @SerializedName("start")
        public String start;

        @SerializedName("end")
        public String end;

        @SerializedName("sensorLocation")
        public String sensorLocation;

    }

    /**
     * When parsed with SensaraAPI's Gson, this goes through the Deviation adapter, so an unknown
     * value becomes UNKNOWN.
     */
    @SerializedName("residentStatus")
    public Deviation residentStatus;

    @SerializedName("lastSeen")
    public LastSeen lastSeen;

    @SerializedName("alerts")
    public List<Alert> alerts;
}
