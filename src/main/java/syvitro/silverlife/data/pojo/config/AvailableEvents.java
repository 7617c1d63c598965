/*
 * Gson model of the availevents list. The two trend lists carry no SerializedName, so default Gson
 * naming matches them by their field names.
 */
package syvitro.silverlife.data.pojo.config;

import syvitro.silverlife.domain.TrendType;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AvailableEvents {

    @SerializedName("availevents")
    public List<String> events;

    public List<TrendType> availableTrends;

    public List<TrendType> disabledTrends;

}
