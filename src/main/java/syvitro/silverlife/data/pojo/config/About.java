/*
 * Gson model holding the about text and the help text, each read from its JSON key.
 */
package syvitro.silverlife.data.pojo.config;

import com.google.gson.annotations.SerializedName;

public class About {

    @SerializedName("about")
    public String about;

    @SerializedName("help")
    public String help;

}
