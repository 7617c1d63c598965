/*
 * Gson model whose telephone key holds a list of strings. The nested Number type maps that same
 * key to a single string, built directly from its constructor.
 */
package syvitro.silverlife.data.pojo.config;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TelephoneNumbers {

    @SerializedName("telephone")
    public List<String> numbers;

    public static class Number {
        @SerializedName("telephone")
        public String number;

        public Number(String number) {
            this.number = number;
        }
    }
}
