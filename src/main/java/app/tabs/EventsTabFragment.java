/*
 * Shows the current gateway's events and notifications as one list that is rebuilt on each
 * refresh. A request pushed into refreshRequests is flat-mapped to loadItems, which fetches both
 * feeds on the io scheduler. buildItems merges them, drops event types switched off in shared
 * preferences and sorts the rows. showItems then installs a new adapter on the main thread. The
 * stream is subscribed in onCreateView only when GatewayHolder has a gateway, and it is
 * unsubscribed in onDestroyView. onStart's request depends on onCreateView having run first.
 */
package app.tabs;

import app.ui.adapters.EventListAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;
import syvitro.silverlife.data.DataAPI;
import syvitro.silverlife.data.pojo.EventsData;
import syvitro.silverlife.data.pojo.NotificationsData;
import syvitro.silverlife.domain.Deviation;
import syvitro.silverlife.domain.EventType;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.NotificationType;

import app.helpers.GatewayHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Mixed list of notifications and events for the current gateway, sorted by endTime descending. It
 * is refreshed by swipe and on every onStart call.
 */
public class EventsTabFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView = null;
    private EventListAdapter adapter = null;
    private SwipeRefreshLayout refreshLayout;
    /**
     * A PublishSubject delivers only to current subscribers, so a request sent while no
     * subscription exists is lost rather than queued.
     */
    private PublishSubject<Boolean> refreshRequests = PublishSubject.create();
    /**
     * Set in onCreateView; getHiddenEventTypes reads it, so buildItems must not run before then.
     */
    private SharedPreferences prefs;
    private Subscription subscription;

    /**
     * Returns raw event type names to leave out. Four filters default to shown and the door filter
     * defaults to hidden, so with no saved preferences the result is just
     * ADL_INOUT_ENTERINGLEAVING.
     */
    private List<String> getHiddenEventTypes() {
        List<String> result = new ArrayList<>();

        if(!prefs.getBoolean("pref_filter_in_out", true)) {
            result.add("ADL_INOUT_INSIDE");
            result.add("ADL_INOUT_OUTSIDE");
        }

        if(!prefs.getBoolean("pref_filter_kitchen", true)) {
            result.add("ADL_EATING_BREAKFAST");
            result.add("ADL_EATING_GENERAL");
        }

        if(!prefs.getBoolean("pref_filter_sleep", true)) {
            result.add("ADL_SLEEPING_ASLEEP");
            result.add("ADL_SLEEPING_AWAKE");
        }

        if(!prefs.getBoolean("pref_filter_toilet", true)) {
            result.add("ADL_TOILETING");
        }

        if(!prefs.getBoolean("pref_filter_door", false)) {
            result.add("ADL_INOUT_ENTERINGLEAVING");
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner starts before the request; showItems or showError stops it when the load
        // ends.
        refreshLayout.setRefreshing(true);
        refreshRequests.onNext(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Sensara.trackScreen("events");

        prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());

        View view = inflater.inflate(R.layout.tab_events, container, false);

        // Set up the list
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with null items; showItems later replaces this adapter instead of updating it.
        adapter = new EventListAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);

        // Enable swipe
        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        Gateway gateway = GatewayHolder.getGateway();

        // Without a gateway no subscription is made, so refreshes from onStart or a swipe reach no
        // subscriber.
        if (gateway != null) {
            final String gatewayName = gateway.getGateway();

            // Each refresh request loads the events and notifications of the gateway; a failed
            // load is reported and dropped so later refreshes still run
            subscription = refreshRequests.flatMap(refresh -> loadItems(gatewayName, refresh)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(error -> showError(error))
                            .onErrorResumeNext(Observable.empty()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> showItems(items), error -> showError(error));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The next view subscribes again, so this view's subscription ends with it.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Trigger refresh
        refreshRequests.onNext(true);
    }

    /**
     * Newest first by string comparison of endTime, so the order is chronological only when every
     * endTime uses the same sortable text format. A null endTime makes String.compareTo throw
     * NullPointerException.
     */
    private static int compareByEndDescending(EventItem x, EventItem y) {
        return y.endTime.compareTo(x.endTime);
    }

    /**
     * Both loops write the parsed type and status back into the response objects before copying
     * them into rows. A severity with no matching Deviation constant makes valueOf throw
     * IllegalArgumentException, which reaches showError as a stream error.
     */
    private ArrayList buildItems(EventsData eventData, NotificationsData notificationData) {
        ArrayList<EventItem> items = new ArrayList<>();

        // Mix notifications into events data structure
        for (NotificationsData.AlertsData a : notificationData.alerts) {
            a.type = NotificationType.parseValue(a.alertType);
            a.status = Deviation.valueOf(a.severity.toUpperCase());

            EventItem eventItem = new EventItem();
            eventItem.typeName = a.type.toString();
            eventItem.kind = "Notification";
            eventItem.endTime = a.end;
            eventItem.status = a.status.toString();
            eventItem.extra = a.extra;

            items.add(eventItem);
        }

        // Only events are filtered; every notification is kept. The filter matches the raw
        // eventType, before it is upper-cased for parsing.
        List<String> hiddenEventTypes = getHiddenEventTypes();

        for (EventsData.EventData e : eventData.data) {

            if(hiddenEventTypes.contains(e.eventType)) {
                continue;
            }

            e.type = EventType.valueOf(e.eventType.toUpperCase());

            EventItem eventItem = new EventItem();
            eventItem.typeName = e.type.toString();
            eventItem.kind = "Event";
            eventItem.endTime = e.end;
            eventItem.status = null;
            eventItem.sensorLabel = e.sensorLabel;

            items.add(eventItem);
        }

        // Sort by time descending
        Collections.sort(items, (x, y) -> compareByEndDescending(x, y));

        return items;
    }

    /**
     * combineLatest emits only after both requests have produced a value and merges the latest of
     * each.
     */
    private Observable<ArrayList> loadItems(String gatewayName, Boolean b) {
        Observable<EventsData> events =
                DataAPI.getService().getEventsData(gatewayName, 50);

        Observable<NotificationsData> notifications =
                DataAPI.getService().getNotificationsData(gatewayName, 50);

        return Observable.combineLatest(events, notifications, (eventData, notificationData) -> buildItems(eventData, notificationData))
                .subscribeOn(Schedulers.io());
    }

    private void showItems(ArrayList<EventItem> items) {
        // Update the list
        recyclerView.setAdapter(new EventListAdapter(getContext(), items));
        refreshLayout.setRefreshing(false);
    }

    private void showError(Throwable error) {
        refreshLayout.setRefreshing(false);
        Logger.error(error, "Failed to load events and notifications");
    }

    /**
     * One list row. kind is "Notification" or "Event"; notification rows carry status and extra,
     * and event rows carry sensorLabel and a null status.
     */
    public static class EventItem {
        public String kind;
        public String typeName;
        public String endTime;
        public String status;
        public String extra;
        public String sensorLabel;
    }
}
