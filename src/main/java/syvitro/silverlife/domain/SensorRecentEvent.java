/*
 * Immutable pair linking a sensor MAC address to a flag saying whether it was triggered.
 */
package syvitro.silverlife.domain;

public class SensorRecentEvent {
  private final boolean myIsTriggered;
  private final String myMACAddress;

  public SensorRecentEvent(String MACAddress, boolean isTriggered) {
    myMACAddress = MACAddress;
    myIsTriggered = isTriggered;
  }

  public String getMACAddress() {
    return myMACAddress;
  }

  public boolean isTriggered() {
    return myIsTriggered;
  }
}
