package syvitro.silverlife.data.pojo.gateway;

import w4.c_2;

/**
 * timestamp is a long and value a boolean, so both read as 0 or false when not set.
 */
public class RecentEvent {

    @c_2("gatewayId")
    public String gatewayId;
    @c_2("sensorMac")
    public String sensorMac;
    @c_2("value")
    public boolean value;
    @c_2("timestamp")
    public long timestamp;

}
