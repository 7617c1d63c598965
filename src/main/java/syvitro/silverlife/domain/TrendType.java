/*
 * Describes each trend category by an icon drawable, a color, a description string and a tracker
 * string, all fixed per constant and read through getters. EventType refers to these constants to
 * group events by trend.
 */
package syvitro.silverlife.domain;

import syvitro.silverlife.R;

public enum TrendType {

  EAT(R.drawable.event_eating, R.color.trend_food, R.string.TREND_EATING_DESCRIPTION, "trends-details-kitchen"),
  GAIT(R.drawable.event_gait, R.color.trend_gait, R.string.TREND_GAIT_DESCRIPTION, "trends-details-walkingspeed"),
  ACTIVE(R.drawable.event_activity, R.color.trend_activity, R.string.TREND_GENERALACTIVITY_DESCRIPTION, "trends-details-activity"),
  SLEEP(R.drawable.event_asleep, R.color.trend_sleep, R.string.TREND_SLEEPING_DESCRIPTION, "trends-details-sleep"),
  /**
   * FLU_SYMPTOMS and NOT_RETURNED_TO_BED reuse SLEEP's color, description and tracker and differ
   * only in icon, so anything keyed on the tracker or description treats them as sleep.
   */
  FLU_SYMPTOMS(R.drawable.event_flu_symptoms, R.color.trend_sleep, R.string.TREND_SLEEPING_DESCRIPTION, "trends-details-sleep"),
  NOT_RETURNED_TO_BED(R.drawable.event_not_returned_to_bed, R.color.trend_sleep, R.string.TREND_SLEEPING_DESCRIPTION, "trends-details-sleep"),
  TOILET(R.drawable.event_toilet, R.color.trend_toilet, R.string.TREND_TOILETING_DESCRIPTION, "trends-details-toilet"),
  OUT(R.drawable.event_inout, R.color.trend_inout, R.string.TREND_GOINGOUT_DESCRIPTION, "trends-details-inout"),
  ALARMBUTTON(R.drawable.event_alarmbutton, R.color.trend_alarmbutton, R.string.TREND_ALARMBUTTON_DESCRIPTION, "trends-details-alarmbutton"),
  SOCIAL(R.drawable.event_social, R.color.trend_social, R.string.TREND_SOCIAL_DESCRIPTION, "trends-details-social"),
  SYSTEM(R.drawable.event_error, R.color.trend_technical, R.string.TREND_TECHNICAL_ERROR, "trends-details-error"),
  /**
   * ALARM shares ALARMBUTTON's icon, color and description and differs only in its tracker string.
   */
  ALARM(R.drawable.event_alarmbutton, R.color.trend_alarmbutton, R.string.TREND_ALARMBUTTON_DESCRIPTION, "trends-details-alarm"),
  VISITS(R.drawable.event_visits, R.color.trend_home_visit, R.string.TREND_VISITS_DESCRIPTION, "trends-details-visits"),
  TRACKING(R.drawable.location2, R.color.trend_tracker, R.string.TREND_TRACKER, "trends-details-tracker"),
  /**
   * APPSTATISTICS and UNKNOWN_TREND are the two constants with an empty tracker; APPSTATISTICS
   * otherwise matches TRACKING's icon, color and description.
   */
  APPSTATISTICS(R.drawable.location2, R.color.trend_tracker, R.string.TREND_TRACKER, ""),
  UNKNOWN_TREND(R.drawable.event_error, R.color.trend_technical, R.string.TREND_UNKNOWN, "");

  private final int color;
  private final int description;
  private final int icon;
  /**
   * The tracker is a plain string that several constants share, so it does not identify a single
   * constant.
   */
  private final String tracker;

  TrendType(int icon, int color, int description, String tracker) {
    this.icon = icon;
    this.color = color;
    this.description = description;
    this.tracker = tracker;
  }

  public int getColor() {
    return color;
  }

  public int getDescription() {
    return description;
  }

  public int getIcon() {
    return icon;
  }

  public String getTracker() {
    return tracker;
  }

}
