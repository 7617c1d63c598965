/*
 * Gson wrapper whose config key holds the Config object; config stays null when that key is
 * missing.
 */
package syvitro.silverlife.data.pojo.config;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("config")
    public Config config;

}
