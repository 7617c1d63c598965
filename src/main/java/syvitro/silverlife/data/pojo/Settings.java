/*
 * Gson model of the settings resource that SettingsAPI fetches, caches and sends back as a whole.
 * It combines a flat set of push-notification switches, keyed by upper-case server names, with two
 * lists of detection periods: one for not returned to bed and one for wandering. SettingsAPI's add
 * methods replace entries in those lists by matching id.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Settings {

    /**
     * The flags are Boolean, not boolean, so a key missing from the JSON stays null instead of
     * reading as false. Gson leaves out null fields by default when serializing, so flags that
     * were never set are absent from a put body.
     */
    public static class PushNotificationSettings {

        @SerializedName("PUSHNOTIFICATION_LONGTERM_ENABLED")
        public Boolean longTerm;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_ACTIVITY_ENABLED")
        public Boolean longTermActivity;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_HOME_VISITS_ENABLED")
        public Boolean longTermHomeVisits;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_INOUT_ENABLED")
        public Boolean longTermInout;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_SLEEP_ENABLED")
        public Boolean longTermSleep;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_SOCIAL_ENABLED")
        public Boolean longTermSocial;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_TOILET_ENABLED")
        public Boolean longTermToilet;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_WALKINGSPEED_ENABLED")
        public Boolean longTermWalkingspeed;

        @SerializedName("PUSHNOTIFICATION_LONGTERM_MEALS_ENABLED")
        public Boolean longtermMeals;

        @SerializedName("PUSHNOTIFICATION_TECHNICAL_ENABLED")
        public Boolean technical;

        @SerializedName("PUSHNOTIFICATION_TECHNICAL_SENSOR_BATTERYLOW_ENABLED")
        public Boolean technicalSensorBatterylow;

        @SerializedName("PUSHNOTIFICATION_TECHNICAL_SENSOR_CONNECTION_ENABLED")
        public Boolean technicalSensorConnection;

        @SerializedName("PUSHNOTIFICATION_TECHNICAL_SENSOR_WEAKSIGNAL_ENABLED")
        public Boolean technicalSensorWeaksignal;

        @SerializedName("PUSHNOTIFICATION_TECHNICAL_SYSTEM_CONNECTION_ENABLED")
        public Boolean technicalSystemConnection;

        /**
         * This JSON key ends in ENABLE, not ENABLED, and must stay exactly as written for the flag
         * to map.
         */
        @SerializedName("PUSHNOTIFICATION_TECHNICAL_TRACKER_BATTERY_LOW_ENABLE")
        public Boolean technicalTrackerBatteryLowEnable;

        /**
         * REALTIME keys map to fields named urgent, so Java names and JSON names differ for this
         * group.
         */
        @SerializedName("PUSHNOTIFICATION_REALTIME_ENABLED")
        public Boolean urgent;

        @SerializedName("PUSHNOTIFICATION_REALTIME_ACTIVITY_ENABLED")
        public Boolean urgentActivity;

        @SerializedName("PUSHNOTIFICATION_REALTIME_INOUT_ENABLED")
        public Boolean urgentInout;

        @SerializedName("PUSHNOTIFICATION_REALTIME_LEFT_GEO_ZONE_ENABLED")
        public Boolean urgentLeftGeoZone;

        @SerializedName("PUSHNOTIFICATION_REALTIME_NOT_RETURNED_TO_BED_ENABLED")
        public Boolean urgentNotReturnedToBed;

        @SerializedName("PUSHNOTIFICATION_REALTIME_SLEEP_ENABLED")
        public Boolean urgentSleep;

        @SerializedName("PUSHNOTIFICATION_REALTIME_SOS_BUTTON_PRESSED_ENABLED")
        public Boolean urgentSosButtonPressed;

        @SerializedName("PUSHNOTIFICATION_REALTIME_WANDERING_ENABLED")
        public Boolean urgentWandering;
    }

    /**
     * Serializable lets a period be passed as one object through Java serialization.
     */
    public static class DetectionPeriod implements Serializable {

        /**
         * SettingsAPI's add methods match on this id to replace an existing period, and the delete
         * calls use it as the path segment.
         */
        @SerializedName("id")
        public String id;

        /**
         * A primitive, so a key missing from the JSON reads as false.
         */
        @SerializedName("active")
        public boolean active;

        /**
         * start and end are raw integer lists; nothing here checks their length or range.
         */
        @SerializedName("start")
        public List<Integer> start;

        @SerializedName("end")
        public List<Integer> end;

        /**
         * A primitive, so a missing key reads as 0 seconds.
         */
        @SerializedName("delaySeconds")
        public int delaySeconds;
    }

    /**
     * The JSON key is settings, but the field is named notifications.
     */
    @SerializedName("settings")
    public PushNotificationSettings notifications;

    /**
     * Goes with the notreturnedtobed endpoints in SettingsAPI, even though the JSON key says
     * outOfBed.
     */
    @SerializedName("outOfBedProtectionPeriods")
    public List<DetectionPeriod> outOfBedPeriods;

    @SerializedName("wanderingProtectionPeriods")
    public List<DetectionPeriod> wanderingPeriods;
}
