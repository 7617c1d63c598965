package syvitro.silverlife.data.pojo.config;

import java.util.List;

import w4.c_2;

/**
 * numbers holds plain strings. Number wraps one string for callers that need an object per number.
 */
public class TelephoneNumbers {

    @c_2("telephone")
    public List<String> numbers;

    public static class Number {
        @c_2("telephone")
        public String number;

        public Number(String number) {
            this.number = number;
        }
    }
}
