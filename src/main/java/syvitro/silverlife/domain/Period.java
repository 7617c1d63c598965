/*
 * Each trend period is a count of buckets of one unit: TWO_WEEKS is 14 DAY units, TWO_MONTHS is 8
 * WEEK units and YEAR is 12 MONTH units, each with a description string resource.
 */
package syvitro.silverlife.domain;

import syvitro.silverlife.R;

public enum Period {
  TWO_WEEKS("DAY", R.string.TRENDDETAIL_TWO_WEEKS, 14), TWO_MONTHS("WEEK", R.string.TRENDDETAIL_TWO_MONTHS, 8), YEAR("MONTH", R.string.TRENDDETAIL_YEAR, 12);

  private final int myDescription;
  private final String myUnit;
  private final int myUnitCount;

  Period(String unit, int description, int unitCount) {
    myUnit = unit;
    myDescription = description;
    myUnitCount = unitCount;
  }

  public int getDescription() {
    return myDescription;
  }

  public String getUnit() {
    return myUnit;
  }

  public int getUnitCount() {
    return myUnitCount;
  }
}
