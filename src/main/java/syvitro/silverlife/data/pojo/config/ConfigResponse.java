package syvitro.silverlife.data.pojo.config;

import w4.c_2;

/**
 * Wrapper whose only content is config; that field is null until assigned.
 */
public class ConfigResponse {

    @c_2("config")
    public Config config;

}
