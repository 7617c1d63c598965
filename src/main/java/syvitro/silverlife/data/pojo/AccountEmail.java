/*
 * Request body that serializes one email address under emailAddress.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

public class AccountEmail {
    public AccountEmail(String email) {
        this.emailAddress = email;
    }

    @SerializedName("emailAddress")
    private String emailAddress;
}
