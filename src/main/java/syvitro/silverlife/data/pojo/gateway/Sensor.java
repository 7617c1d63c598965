/*
 * Gson model of one gateway sensor. Its JSON-mapped fields give the label, location, type,
 * connection details and readings. Two further fields, a verification State and a Status, have no
 * SerializedName. It implements Serializable so instances can pass through Java serialization.
 */
package syvitro.silverlife.data.pojo.gateway;

import syvitro.silverlife.domain.Status;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sensor implements Serializable {

    public enum State {
        VERIFIED,
        NOT_VERIFIED,
        TIMEOUT
    }

    @SerializedName("label")
    public String label;
    @SerializedName("connectionStatus")
    public String connectionStatus;
    @SerializedName("realm")
    public String realm;
    @SerializedName("mac")
    public String mac;
    @SerializedName("gatewayId")
    public String gatewayId;
    @SerializedName("location")
    public String location;
    @SerializedName("type")
    public String type;
    /**
     * Boxed Integer, so a missing battery or signal key stays null rather than reading as 0.
     */
    @SerializedName("batteryStatus")
    public Integer batteryStatus;
    @SerializedName("signalStrength")
    public Integer signalStrength;

    @Expose
    public State state = State.NOT_VERIFIED;

    public void setSensorState(State state) {
        this.state = state;
    }

    @Expose
    public Status status;

}
