/*
 * Gson model holding the single combinedbathroom flag, which reads false when the key is absent.
 */
package syvitro.silverlife.data.pojo.config;

import com.google.gson.annotations.SerializedName;

public class CombinedBathroom {

    @SerializedName("combinedbathroom")
    public boolean combinedBathroom;

}
