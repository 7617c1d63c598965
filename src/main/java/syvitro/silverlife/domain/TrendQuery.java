package syvitro.silverlife.domain;

/**
 * Immutable query holding an id, trend, period and cache date string. getTrendType returns the
 * trend type given to the constructor.
 */
public class TrendQuery {

  private final String myCacheDate;
  private final String myId;
  private final Period myPeriod;
  private final TrendType myTrendType;

  public TrendQuery(String id, TrendType trendType, Period period, String cacheDate) {
    myId = id;
    myPeriod = period;
    myTrendType = trendType;
    myCacheDate = cacheDate;
  }

  public String getCacheDate() {
    return myCacheDate;
  }

  public String getId() {
    return myId;
  }

  public Period getPeriod() {
    return myPeriod;
  }

  public TrendType getTrendType() {
    return myTrendType;
  }
}
