/*
 * Request body that carries one address under the email key.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Email {
    public Email(String email) {
        this.email = email;
    }

    @SerializedName("email")
    private String email;
}
