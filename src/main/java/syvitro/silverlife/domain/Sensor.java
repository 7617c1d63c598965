/*
 * Holds one sensor's fixed label, MAC address and type string, plus three mutable status flags
 * (recent event, failed validation and pending) that all start false and change only through their
 * setters.
 */
package syvitro.silverlife.domain;

public class Sensor {

  private final String myLabel;
  private final String myMACAddress;
  private final String myType;
  /**
   * These flags carry per-sensor state that callers update after construction, while the
   * identifying fields stay final.
   */
  private boolean myHasRecentEvent;
  private boolean mHasFailedValidation;
  private boolean myIsPending;

  public Sensor(String label, String MACAddress, String type) {
    myLabel = label;
    myMACAddress = MACAddress;
    myHasRecentEvent = false;
    mHasFailedValidation = false;
    myIsPending = false;
    myType = type;
  }

  public String getLabel() {
    return myLabel;
  }

  public String getMACAddress() {
    return myMACAddress;
  }

  public String getType() {
    return myType;
  }

  public boolean hasFailedValidation() {
    return mHasFailedValidation;
  }

  public boolean hasRecentEvent() {
    return myHasRecentEvent;
  }

  public boolean isPending() {
    return myIsPending;
  }

  public void setHasFailedValidation(boolean hasFailedValidation) {
    mHasFailedValidation = hasFailedValidation;
  }

  public void setHasRecentEvent(boolean hasRecentEvent) {
    myHasRecentEvent = hasRecentEvent;
  }

  public void setIsPending(boolean isPending) {
    myIsPending = isPending;
  }

}
