/*
 * Gson model holding a tracker's settings object, whose three fields map upper-case JSON keys to
 * lower-case Java names.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

public class GPSTracker {

    public class Settings {
        @SerializedName("ZID")
        public String zid;
        @SerializedName("DHASH")
        public String dhash;
        @SerializedName("SHASH")
        public String shash;
    }

    @SerializedName("settings")
    public Settings settings;
}
