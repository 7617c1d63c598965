/*
 * Gson model for a list of events, each holding a raw type string, a sequence, start, end and
 * sensor label.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

import syvitro.silverlife.domain.EventType;

import java.util.List;

public class EventsData {

    public class EventData {

        @SerializedName("eventtype")
        public String eventType;

        /**
         * Has no SerializedName, so Gson fills it only from a JSON key named type; otherwise it
         * stays null for callers to set.
         */
        public EventType type;

        @SerializedName("seq")
        public String seq;

        @SerializedName("start")
        public String start;

        @SerializedName("end")
        public String end;

        @SerializedName("sensorLabel")
        public String sensorLabel;

    }

    @SerializedName("data")
    public List<EventData> data;
}
