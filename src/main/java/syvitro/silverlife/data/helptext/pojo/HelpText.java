/*
 * Gson model of one help text entry: the description with its language and translation key.
 */
package syvitro.silverlife.data.helptext.pojo;

import com.google.gson.annotations.SerializedName;

public class HelpText {

    @SerializedName("language")
    public String language;
    @SerializedName("description")
    public String description;
    @SerializedName("translationKey")
    public String translationKey;
}
