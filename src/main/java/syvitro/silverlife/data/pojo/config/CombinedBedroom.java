package syvitro.silverlife.data.pojo.config;

import w4.c_2;

/**
 * Single flag that stays false unless assigned.
 */
public class CombinedBedroom {

    @c_2("combinedbedroom")
    public boolean combinedBedroom;

}
