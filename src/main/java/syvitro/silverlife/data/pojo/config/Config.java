/*
 * Gson model of the installation configuration, with one field per JSON key named in its
 * SerializedName annotation. Gson builds it through the implicit no-argument constructor, so list
 * fields start as null and stay null when their key is absent. Absent numbers read as 0 and absent
 * flags as false. ServiceType values are matched by constant name.
 */
package syvitro.silverlife.data.pojo.config;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Config {

    /**
     * A serviceType string matching neither SAFE nor UNKNOWN is read by Gson's enum adapter as
     * null, not as UNKNOWN.
     */
    public enum ServiceType {
        SAFE,
        UNKNOWN
    }

    @SerializedName("address")
    public List<String> address = null;
    @SerializedName("telephoneNumbers")
    public List<String> telephoneNumbers = null;
    @SerializedName("residents")
    public List<String> residents = null;
    @SerializedName("activityThreshold")
    public int activityThreshold;
    @SerializedName("maxInactivityThresholdSeconds")
    public int maxInactivityThresholdSeconds;
    @SerializedName("serviceType")
    public ServiceType serviceType;
    @SerializedName("availEvents")
    public List<String> availEvents = null;
    @SerializedName("id")
    public String id;
    @SerializedName("outOfHome")
    public boolean outOfHome;
    @SerializedName("combinedBedroom")
    public boolean combinedBedroom;
    @SerializedName("combinedBathroom")
    public boolean combinedBathroom;
    @SerializedName("openKitchen")
    public boolean openKitchen;
    @SerializedName("externalId")
    public String externalId;
    @SerializedName("dateTimeZone")
    public String dateTimeZone;
    @SerializedName("sectorId")
    public String sectorId;
    @SerializedName("learning")
    public boolean learning;
    @SerializedName("monitoringEnabled")
    public boolean monitoringEnabled;
    /**
     * Kept as a list of integers exactly as received; nothing here turns it into a date type.
     */
    @SerializedName("accountExpirationDate")
    public List<Integer> accountExpirationDate = null;
    @SerializedName("residenceType")
    public String residenceType;
    @SerializedName("numResidents")
    public int numResidents;

}
