package syvitro.silverlife.data.pojo.config;

import java.util.List;

import w4.c_2;

/**
 * The list fields start null, not empty. Primitive fields default to 0 or false when nothing sets
 * them.
 */
public class Config {

    /**
     * Two values only; code that switches on serviceType must also handle a null field.
     */
    public enum ServiceType {
        SAFE,
        UNKNOWN
    }

    @c_2("address")
    public List<String> address = null;
    @c_2("telephoneNumbers")
    public List<String> telephoneNumbers = null;
    @c_2("residents")
    public List<String> residents = null;
    @c_2("activityThreshold")
    public int activityThreshold;
    @c_2("maxInactivityThresholdSeconds")
    public int maxInactivityThresholdSeconds;
    @c_2("serviceType")
    public ServiceType serviceType;
    @c_2("availEvents")
    public List<String> availEvents = null;
    @c_2("id")
    public String id;
    @c_2("outOfHome")
    public boolean outOfHome;
    @c_2("combinedBedroom")
    public boolean combinedBedroom;
    @c_2("combinedBathroom")
    public boolean combinedBathroom;
    @c_2("openKitchen")
    public boolean openKitchen;
    @c_2("externalId")
    public String externalId;
    @c_2("dateTimeZone")
    public String dateTimeZone;
    @c_2("sectorId")
    public String sectorId;
    @c_2("learning")
    public boolean learning;
    @c_2("monitoringEnabled")
    public boolean monitoringEnabled;
    /**
     * Integer elements are boxed, so callers unboxing them must allow for null entries.
     */
    @c_2("accountExpirationDate")
    public List<Integer> accountExpirationDate = null;
    @c_2("residenceType")
    public String residenceType;
    @c_2("numResidents")
    public int numResidents;

}
