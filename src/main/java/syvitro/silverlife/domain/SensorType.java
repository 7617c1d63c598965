/*
 * Maps short sensor type codes to a drawable and a name string resource, and getType resolves a
 * code to its constant, ignoring case.
 */
package syvitro.silverlife.domain;

import syvitro.silverlife.R;

public enum SensorType {

  SL_SENSORTYPE_DOOR("dr", R.drawable.sensor_deursensor, R.string.INSTALLATION_SENSORTYPE_DOOR),
  SL_SENSORTYPE_MOVEMENT("mv", R.drawable.sensor_kamersensor, R.string.INSTALLATION_SENSORTYPE_MOVEMENT),
  SL_SENSORTYPE_BED("bs", R.drawable.sensor_bedsensor, R.string.INSTALLATION_SENSORTYPE_BED),
  SL_SENSORTYPE_ALARM("al", R.drawable.sensor_alarm_button, R.string.INSTALLATION_SENSORTYPE_ALARMBUTTON),
  /**
   * UNKNOWN reuses the "mv" code, but getType returns MOVEMENT first for "mv", so UNKNOWN is
   * reached only as the fallback.
   */
  SL_SENSORTYPE_UNKNOWN("mv", R.drawable.sensor_kamersensor, R.string.INSTALLATION_SENSORTYPE_UNKNOWN);

  public final int drawableRes;
  public final int nameRes;
  private final String type;

  SensorType(String type, int drawableRes, int nameRes) {
    this.type = type;
    this.drawableRes = drawableRes;
    this.nameRes = nameRes;
  }

  public static SensorType getType(String type) {
    for (SensorType sensorType : SensorType.values()) {
      // A null type throws NullPointerException here; codes that match no constant fall through to
      // SL_SENSORTYPE_UNKNOWN.
      if (type.equalsIgnoreCase(sensorType.type)) {
        return sensorType;
      }
    }

    return SL_SENSORTYPE_UNKNOWN;
  }

}
