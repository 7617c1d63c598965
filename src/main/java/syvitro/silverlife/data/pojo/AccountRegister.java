/*
 * Registration payload that pairs login credentials with a new resident. Both parts are created
 * with the object, so callers can set fields on them directly.
 */
package syvitro.silverlife.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class AccountRegister {

    public static class Resident {
        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public String id = UUID.randomUUID().toString();
        @SerializedName("combinedBathroom")
        public boolean combinedBathroom;
        @SerializedName("combinedBedroom")
        public boolean combinedBedroom;
        /**
         * Sent under telephoneNumbers, but it holds a single string.
         */
        @SerializedName("telephoneNumbers")
        public String phoneNumber;
        /**
         * Defaults to the Europe/Amsterdam zone id unless a caller overrides it.
         */
        @SerializedName("timezone")
        public String timezone = "Europe/Amsterdam";
    }

    public static class User {
        @SerializedName("username")
        public String username;
        @SerializedName("password")
        public String password;
    }

    @SerializedName("user")
    public User user = new User();

    @SerializedName("resident")
    public Resident resident = new Resident();
}
