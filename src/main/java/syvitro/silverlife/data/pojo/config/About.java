package syvitro.silverlife.data.pojo.config;

import w4.c_2;

/**
 * Holds two text values, about and help; both stay null until assigned.
 */
public class About {

    @c_2("about")
    public String about;

    @c_2("help")
    public String help;

}
