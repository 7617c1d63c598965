package syvitro.silverlife.data.pojo.gateway;

import syvitro.silverlife.domain.Status;

import java.io.Serializable;

import w4.a_2;
import w4.c_2;

/**
 * Serializable, so instances can be passed as a whole between components.
 */
public class Sensor implements Serializable {

    public enum State {
        VERIFIED,
        NOT_VERIFIED,
        TIMEOUT
    }

    @c_2("label")
    public String label;
    @c_2("connectionStatus")
    public String connectionStatus;
    @c_2("realm")
    public String realm;
    @c_2("mac")
    public String mac;
    @c_2("gatewayId")
    public String gatewayId;
    @c_2("location")
    public String location;
    @c_2("type")
    public String type;
    /**
     * Boxed Integer, so battery and signal may be null, unlike primitive fields.
     */
    @c_2("batteryStatus")
    public Integer batteryStatus;
    @c_2("signalStrength")
    public Integer signalStrength;

    /**
     * Every new sensor starts as NOT_VERIFIED until setSensorState changes it.
     */
    @a_2
    public State state = State.NOT_VERIFIED;

    public void setSensorState(State state) {
        this.state = state;
    }

    @a_2
    public Status status;

}
