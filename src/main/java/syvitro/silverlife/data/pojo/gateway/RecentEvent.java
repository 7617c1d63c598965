/*
 * Gson model of one sensor event: gateway id, sensor MAC, a boolean value and a long timestamp.
 */
package syvitro.silverlife.data.pojo.gateway;

import com.google.gson.annotations.SerializedName;

public class RecentEvent {

    @SerializedName("gatewayId")
    public String gatewayId;
    @SerializedName("sensorMac")
    public String sensorMac;
    @SerializedName("value")
    public boolean value;
    @SerializedName("timestamp")
    public long timestamp;

}
