/*
 * Gson model that wraps a single barcode string.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Barcode {

    @SerializedName("barcode")
    public String barcode;
}
