/*
 * Gson model for alert notifications. Each AlertsData keeps the raw alerttype and severity strings
 * next to typed fields that are not mapped to those keys.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

import syvitro.silverlife.domain.Deviation;
import syvitro.silverlife.domain.NotificationType;

import java.util.List;

public class NotificationsData {

    public class AlertsData {
        @SerializedName("alerttype")
        public String alertType;

        /**
         * type and status have no SerializedName, so Gson reads them only from keys named type and
         * status. When parsed with SensaraAPI's Gson, status goes through the Deviation adapter.
         */
        public NotificationType type;

        @SerializedName("severity")
        public String severity;

        @SerializedName("seq")
        public String seq;

        @SerializedName("start")
        public String start;

        @SerializedName("end")
        public String end;

        /**
         * The sensorLocation key is exposed as extra.
         */
        @SerializedName("sensorLocation")
        public String extra;

        public Deviation status;
    }

    @SerializedName("alerts")
    public List<AlertsData> alerts;
}
