/*
 * Reads a fixed set of nineteen push-notification flags out of a JSON object into a map keyed by
 * the same strings used as the JSON field names. The flags fall into three groups, long-term,
 * urgent and technical, each with one group-wide ENABLED key beside its per-topic keys. The
 * constructor reads every key eagerly, and callers then look values up in the map from
 * getSettingsMap using the public constants.
 */
package syvitro.silverlife.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsSettings {
  /**
   * Each constant is both the JSON field name read by the constructor and the key stored in the
   * map, so changing a value changes both lookups at once.
   */
  public static final String LONGTERM_ACTIVITY_ENABLED = "PUSHNOTIFICATION_LONGTERM_ACTIVITY_ENABLED";
  public static final String LONGTERM_WALKINGSPEED_ENABLED = "PUSHNOTIFICATION_LONGTERM_WALKINGSPEED_ENABLED";
  public static final String LONGTERM_SLEEP_ENABLED = "PUSHNOTIFICATION_LONGTERM_SLEEP_ENABLED";
  public static final String LONGTERM_TOILET_ENABLED = "PUSHNOTIFICATION_LONGTERM_TOILET_ENABLED";
  public static final String LONGTERM_INOUT_ENABLED = "PUSHNOTIFICATION_LONGTERM_INOUT_ENABLED";
  public static final String LONGTERM_MEALS_ENABLED = "PUSHNOTIFICATION_LONGTERM_MEALS_ENABLED";
  public static final String LONGTERM_SOCIAL_ENABLED = "PUSHNOTIFICATION_LONGTERM_SOCIAL_ENABLED";
  public static final String LONGTERM_ENABLED = "PUSHNOTIFICATION_LONGTERM_ENABLED";

  /**
   * The urgent group's key strings say REALTIME rather than URGENT; only the string values matter
   * for the JSON lookup and the map keys.
   */
  public static final String URGENT_ENABLED = "PUSHNOTIFICATION_REALTIME_ENABLED";
  public static final String URGENT_ACTIVITY_ENABLED = "PUSHNOTIFICATION_REALTIME_ACTIVITY_ENABLED";
  public static final String URGENT_INOUT_ENABLED = "PUSHNOTIFICATION_REALTIME_INOUT_ENABLED";
  public static final String URGENT_SLEEP_ENABLED = "PUSHNOTIFICATION_REALTIME_SLEEP_ENABLED";
  public static final String URGENT_WANDERING_ENABLED = "PUSHNOTIFICATION_REALTIME_WANDERING_ENABLED";
  public static final String URGENT_NOT_RETURNED_TO_BED_ENABLED = "PUSHNOTIFICATION_REALTIME_NOT_RETURNED_TO_BED_ENABLED";

  public static final String TECHNICAL_ENABLED = "PUSHNOTIFICATION_TECHNICAL_ENABLED";
  public static final String TECHNICAL_SENSOR_BATTERYLOW_ENABLED = "PUSHNOTIFICATION_TECHNICAL_SENSOR_BATTERYLOW_ENABLED";
  public static final String TECHNICAL_SENSOR_CONNECTION_ENABLED = "PUSHNOTIFICATION_TECHNICAL_SENSOR_CONNECTION_ENABLED";
  public static final String TECHNICAL_SENSOR_WEAKSIGNAL_ENABLED = "PUSHNOTIFICATION_TECHNICAL_SENSOR_WEAKSIGNAL_ENABLED";
  public static final String TECHNICAL_SYSTEM_CONNECTION_ENABLED = "PUSHNOTIFICATION_TECHNICAL_SYSTEM_CONNECTION_ENABLED";

  /**
   * After construction this holds exactly one Boolean per constant; JSON fields not named by a
   * constant are ignored.
   */
  private HashMap<String, Boolean> settingsMap;

  /**
   * getBoolean throws JSONException when a key is missing or its value cannot be read as a
   * boolean, so a payload lacking any one of the nineteen fields fails construction outright and
   * no partly filled object is returned.
   */
  public NotificationsSettings(JSONObject preferencesValuesJson) throws JSONException {
    settingsMap = new HashMap<>();

    this.settingsMap.put(LONGTERM_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_ENABLED));
    this.settingsMap.put(LONGTERM_ACTIVITY_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_ACTIVITY_ENABLED));
    this.settingsMap.put(LONGTERM_INOUT_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_INOUT_ENABLED));
    this.settingsMap.put(LONGTERM_MEALS_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_MEALS_ENABLED));
    this.settingsMap.put(LONGTERM_SLEEP_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_SLEEP_ENABLED));
    this.settingsMap.put(LONGTERM_TOILET_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_TOILET_ENABLED));
    this.settingsMap.put(LONGTERM_WALKINGSPEED_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_WALKINGSPEED_ENABLED));
    this.settingsMap.put(LONGTERM_SOCIAL_ENABLED, preferencesValuesJson.getBoolean(LONGTERM_SOCIAL_ENABLED));

    this.settingsMap.put(URGENT_ENABLED, preferencesValuesJson.getBoolean(URGENT_ENABLED));
    this.settingsMap.put(URGENT_ACTIVITY_ENABLED, preferencesValuesJson.getBoolean(URGENT_ACTIVITY_ENABLED));
    this.settingsMap.put(URGENT_INOUT_ENABLED, preferencesValuesJson.getBoolean(URGENT_INOUT_ENABLED));
    this.settingsMap.put(URGENT_SLEEP_ENABLED, preferencesValuesJson.getBoolean(URGENT_SLEEP_ENABLED));
    this.settingsMap.put(URGENT_WANDERING_ENABLED, preferencesValuesJson.getBoolean(URGENT_WANDERING_ENABLED));
    this.settingsMap.put(URGENT_NOT_RETURNED_TO_BED_ENABLED, preferencesValuesJson.getBoolean(URGENT_NOT_RETURNED_TO_BED_ENABLED));

    this.settingsMap.put(TECHNICAL_ENABLED, preferencesValuesJson.getBoolean(TECHNICAL_ENABLED));
    this.settingsMap.put(TECHNICAL_SENSOR_BATTERYLOW_ENABLED, preferencesValuesJson.getBoolean(TECHNICAL_SENSOR_BATTERYLOW_ENABLED));
    this.settingsMap.put(TECHNICAL_SENSOR_CONNECTION_ENABLED, preferencesValuesJson.getBoolean(TECHNICAL_SENSOR_CONNECTION_ENABLED));
    this.settingsMap.put(TECHNICAL_SENSOR_WEAKSIGNAL_ENABLED, preferencesValuesJson.getBoolean(TECHNICAL_SENSOR_WEAKSIGNAL_ENABLED));
    this.settingsMap.put(TECHNICAL_SYSTEM_CONNECTION_ENABLED, preferencesValuesJson.getBoolean(TECHNICAL_SYSTEM_CONNECTION_ENABLED));
  }

  /**
   * Returns the internal map itself as a raw HashMap, so callers must cast values to Boolean, and
   * any change they make alters this object's settings.
   */
  public HashMap getSettingsMap() {
    return settingsMap;
  }
}
