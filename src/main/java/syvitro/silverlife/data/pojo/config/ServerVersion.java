/*
 * Gson model holding the version string reported under the version key.
 */
package syvitro.silverlife.data.pojo.config;

import com.google.gson.annotations.SerializedName;

public class ServerVersion {


    @SerializedName("version")
    public String version;

}
