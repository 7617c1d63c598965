/*
 * Maps each deviation level to three Android resource ids: a description string, a status color
 * and a background drawable, read back through plain getters.
 */
package syvitro.silverlife.domain;

import syvitro.silverlife.R;

public enum Deviation {

  SYSTEM(R.string.DEVIATION_SYSTEM, R.color.status_system, R.drawable.background_grey),
  NORMAL(R.string.DEVIATION_NORMAL, R.color.status_normal, R.drawable.background_green),
  /**
   * LEARNING shares NORMAL's color and background and differs only in its description string.
   */
  LEARNING(R.string.LEARNING_MODE, R.color.status_normal, R.drawable.background_green),
  SLIGHT(R.string.DEVIATION_MILD, R.color.status_abnormal, R.drawable.background_yellow),
  SERIOUS(R.string.DEVIATION_SEVERE, R.color.status_severe, R.drawable.background_red),
  /**
   * UNKNOWN is the only level using the tab background color instead of a status color.
   */
  UNKNOWN(R.string.DEVIATION_UNKNOWN, R.color.background_tab, R.drawable.background_grey),
  INTRUSION(R.string.DEVIATION_INTRUSION, R.color.status_severe, R.drawable.background_red),
  /**
   * VISIT, ABSENT, NO_DATA, TECHNICAL_FAILURE and FEW_ACTIVITY all carry NORMAL's string, color
   * and background, so anything drawn from these getters shows them exactly like NORMAL.
   */
  VISIT(R.string.DEVIATION_NORMAL, R.color.status_normal, R.drawable.background_green),
  ABSENT(R.string.DEVIATION_NORMAL, R.color.status_normal, R.drawable.background_green),
  NO_DATA(R.string.DEVIATION_NORMAL, R.color.status_normal, R.drawable.background_green),
  TECHNICAL_FAILURE(R.string.DEVIATION_NORMAL, R.color.status_normal, R.drawable.background_green),
  FEW_ACTIVITY(R.string.DEVIATION_NORMAL, R.color.status_normal, R.drawable.background_green);

  private final int myBackground;
  private final int myColor;
  private final int myDescription;

  Deviation(int description, int color, int background) {
    myDescription = description;
    myColor = color;
    myBackground = background;
  }

  public int getBackground() {
    return myBackground;
  }

  public int getColor() {
    return myColor;
  }

  public int getDescription() {
    return myDescription;
  }
}
