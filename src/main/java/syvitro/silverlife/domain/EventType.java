/*
 * Ties each activity-of-daily-living event kind to the TrendType it belongs to, plus a description
 * string and an image drawable, so an event can be shown and grouped under its trend.
 */
package syvitro.silverlife.domain;

import syvitro.silverlife.R;

public enum EventType {
  ADL_TOILETING(TrendType.TOILET, R.string.ADL_TOILETING_DESCRIPTION, R.drawable.event_toilet),
  ADL_EATING_BREAKFAST(TrendType.EAT, R.string.ADL_EATING_BREAKFAST_DESCRIPTION, R.drawable.event_eating),
  /**
   * Both eating kinds map to EAT, so breakfast and general meals land in the same trend.
   */
  ADL_EATING_GENERAL(TrendType.EAT, R.string.ADL_EATING_GENERAL_DESCRIPTION, R.drawable.event_eating),
  /**
   * The three in/out kinds all map to OUT, but each has its own image.
   */
  ADL_INOUT_ENTERINGLEAVING(TrendType.OUT, R.string.ADL_INOUT_ENTERINGLEAVING_DESCRIPTION, R.drawable.event_inout),
  ADL_INOUT_INSIDE(TrendType.OUT, R.string.ADL_INOUT_INSIDE_DESCRIPTION, R.drawable.event_inhome),
  ADL_INOUT_OUTSIDE(TrendType.OUT, R.string.ADL_INOUT_OUTSIDE_DESCRIPTION, R.drawable.event_outhome),
  ADL_SLEEPING_ASLEEP(TrendType.SLEEP, R.string.ADL_SLEEPING_ASLEEP_DESCRIPTION, R.drawable.event_asleep),
  /**
   * Asleep and awake share both the SLEEP trend and the asleep image; only the description string
   * tells them apart.
   */
  ADL_SLEEPING_AWAKE(TrendType.SLEEP, R.string.ADL_SLEEPING_AWAKE_DESCRIPTION, R.drawable.event_asleep),
  ADL_ACTIVITY_SCORE(TrendType.ACTIVE, R.string.ADL_ACTIVITY_SCORE_DESCRIPTION, R.drawable.event_activity),
  ADL_GAIT_SPEED(TrendType.GAIT, R.string.ADL_GAIT_SPEED_DESCRIPTION, R.drawable.event_gait),
  ADL_ALARM_BUTTON(TrendType.ALARMBUTTON, R.string.ADL_SAFETY_ALARMBUTTON_DESCRIPTION, R.drawable.event_alarmbutton);

  private final int image;
  private final int myDescription;
  private final TrendType myTrendType;

  EventType(TrendType trendType, int description, int image) {
    myTrendType = trendType;
    myDescription = description;
    this.image = image;
  }

  public int getDescription() {
    return myDescription;
  }

  public int getImage() {
    return image;
  }

  public TrendType getTrend() {
    return myTrendType;
  }
}
