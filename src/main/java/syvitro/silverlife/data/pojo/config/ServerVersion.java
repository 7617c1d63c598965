package syvitro.silverlife.data.pojo.config;

import w4.c_2;

/**
 * Single version string, null until assigned.
 */
public class ServerVersion {


    @c_2("version")
    public String version;

}
