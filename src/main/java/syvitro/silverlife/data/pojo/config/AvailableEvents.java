package syvitro.silverlife.data.pojo.config;

import syvitro.silverlife.domain.TrendType;

import java.util.List;

import w4.c_2;

/**
 * Only events is annotated; the two trend lists are never set by this class and start null.
 */
public class AvailableEvents {

    @c_2("availevents")
    public List<String> events;

    public List<TrendType> availableTrends;

    public List<TrendType> disabledTrends;

}
