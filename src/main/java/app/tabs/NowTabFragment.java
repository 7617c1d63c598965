/*
 * Shows the resident's status dashboard and lets the user phone a configured number.
 * refreshRequests is subscribed once in onCreate, before any view exists, and each request fetches
 * the dashboard. A failed fetch is logged and turned into null, so the stream keeps running.
 * showDashboard recolours the views looked up in onCreateView and stores residentStatus for the
 * help screen. Numbers loaded in onCreateView fill phones. Calls go through callNumber, which
 * keeps the number in phone while the CALL_PHONE permission is requested.
 */
package app.tabs;

import app.ui.adapters.DashboardAlertAdapter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.ListPageBinding;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.ContextCompat;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;
import syvitro.silverlife.activity.helptext.HelpTextActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.DashboardAPI;
import syvitro.silverlife.data.pojo.Dashboard;
import syvitro.silverlife.data.pojo.config.TelephoneNumbers;
import syvitro.silverlife.domain.Deviation;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import androidx.core.content.res.ResourcesCompat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Dashboard tab with resident status, last-seen place and time, an alert list and call buttons.
 * Refreshes come from swipe, onResume, and the "refreshNow" local broadcast while registered between
 * onStart and onStop.
 */
public class NowTabFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View backgroundView;
    private View callButton;
    private View menuButton;
    private LinearLayout statusLayout;
    private TextView statusText;
    private TextView locationText;
    private TextView timeText;

    /**
     * Set only by showDashboard and read by openHelp; it stays null until a dashboard arrives.
     */
    private Deviation residentStatus;

    private SwipeRefreshLayout refreshLayout;

    private ListPageBinding binding;
    /**
     * Callable numbers, refilled by showPhoneNumbers; the call button dials the first entry and
     * the popup menu lists them all.
     */
    private final List<String> phones = new ArrayList<>();

    private PublishSubject<Boolean> refreshRequests = PublishSubject.create();
    /**
     * Number waiting for the CALL_PHONE grant; onRequestPermissionsResult dials it if the request
     * succeeds.
     */
    private String phone;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Must match the action of the IntentFilter registered in onStart.
            if (intent.getAction() != null && intent.getAction().equals("refreshNow")) {
                refreshRequests.onNext(true);
            }
        }
    };

    /**
     * Request code 1 must match the check in onRequestPermissionsResult. Each call overwrites
     * phone, so only the latest number is dialled once permission arrives.
     */
    private void callNumber(String number) {
        phone = number;

        // Call directly if the permission was already granted, otherwise request the permission
        // (asynchronously). If the permission is granted, the phone is called from onRequestPermissionsResult
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because fetchDashboard maps request failures to null values, a failed fetch does not end
        // this subscription; results are handled on the main thread.
        refreshRequests
                .flatMap(refresh -> fetchDashboard(refresh))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dashboard -> showDashboard(dashboard), error -> showDashboardError(error));
    }

    /**
     * Each request starts a new getDashboard call on the io scheduler, and onErrorReturn turns a
     * failure into a null Dashboard.
     */
    private static Observable<Dashboard> fetchDashboard(Boolean b) {
        return DashboardAPI.getService().getDashboard()
                .subscribeOn(Schedulers.io())
                .onErrorReturn(error -> onDashboardError(error));
    }

    private static Dashboard onDashboardError(Throwable error) {
        Logger.error(error, "Failed to fetch dashboard");
        // Continue with an empty result instead of ending the refresh stream
        return null;
    }

    /**
     * A null dashboard means the fetch failed, so only the spinner stops and the screen keeps its
     * previous content.
     */
    private void showDashboard(Dashboard dashboard) {
        if (dashboard == null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        locationText.setText(dashboard.lastSeen.location);
        timeText.setText(dashboard.lastSeen.time);

        binding.infoImage.setVisibility(View.VISIBLE);

        this.residentStatus = dashboard.residentStatus;
        // getColor supplies a colour resource id; ResourcesCompat resolves it with no theme
        // because null is passed.
        int color = ResourcesCompat.getColor(getResources(), residentStatus.getColor(), null);

        statusText.setText(residentStatus.getDescription());
        statusLayout.setBackgroundColor(color);
        backgroundView.setBackgroundColor(color);
        callButton.setBackgroundColor(color);

        binding.list.setBackgroundResource(residentStatus.getBackground());
        // Each refresh installs a new adapter built from this dashboard's alerts and status.
        binding.list.setAdapter(new DashboardAlertAdapter(dashboard.alerts, dashboard.residentStatus));

        refreshLayout.setRefreshing(false);
    }

    private void showDashboardError(Throwable error) {
        Logger.error(error, "Failed to load dashboard");
        refreshLayout.setRefreshing(false);
    }

    private void onCallClicked(View v) {
        // With no numbers loaded, or only blank ones, a tap does nothing.
        if (phones.size() == 0) {
            return;
        }

        // Directly call first number in list
        callNumber(phones.get(0));
    }

    /**
     * Menu items carry no data besides their title, and showPhoneMenu set that title to the
     * number, so the title is what gets dialled.
     */
    private boolean onPhoneMenuItemClicked(MenuItem menuItem) {
        callNumber(menuItem.getTitle().toString());
        return true;
    }

    /**
     * Builds a new menu on every tap; all items use id 0 and differ only by title.
     */
    private void showPhoneMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);

        for (String phone : phones) {
            popupMenu.getMenu().add(0, 0, 0, phone);
        }

        popupMenu.show();
        // Clicks come only after the menu is on screen, so setting the listener after show still
        // catches them.
        popupMenu.setOnMenuItemClickListener(menuItem -> onPhoneMenuItemClicked(menuItem));
    }

    private void openHelp(View v) {
        HelpTextActivity.start(
                getContext(),
                getString(residentStatus.getDescription()),
                residentStatus.name());
    }

    /**
     * Clearing first makes a reload replace the list instead of appending. Null, empty and literal
     * "null" entries are skipped: ["12", "", "null", "34"] keeps two numbers and shows the menu
     * button.
     */
    private void showPhoneNumbers(TelephoneNumbers telephoneNumbers) {
        phones.clear();

        for (String phone : telephoneNumbers.numbers) {
            if (phone == null || phone.equals("") || phone.equals("null")) {
                continue;
            }

            phones.add(phone);
        }

        if (phones.size() > 1) {
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    private static void logPhoneNumbersError(Throwable error) {
        Logger.error(error, "Failed to load TelephoneNumbers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Sensara.trackScreen("now");

        // The field copy lets showDashboard reach the info image and alert list later.
        ListPageBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.tab_now, container, false);
        this.binding = binding;

        statusText = binding.titleText;
        backgroundView = binding.getRoot().findViewById(R.id.background);
        callButton = binding.getRoot().findViewById(R.id.button1);
        menuButton = binding.getRoot().findViewById(R.id.button2);
        statusLayout = binding.primaryLayout;
        locationText = binding.lastSeenLocation;
        timeText = binding.lastSeenTime;

        // Set up a RecyclerView
        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Until a dashboard arrives, the list shows no alerts, styled with the NORMAL status.
        binding.list.setAdapter(new DashboardAlertAdapter(new ArrayList<>(), Deviation.NORMAL));

        // Set handler for call button(s)
        callButton.setOnClickListener(v -> onCallClicked(v));
        menuButton.setOnClickListener(v -> showPhoneMenu(v));

        // Set up swipe refresh
        refreshLayout = binding.swipeContainer;
        refreshLayout.setOnRefreshListener(this);

        // Open help text when clicking help icon
        binding.infoImage.setOnClickListener(v -> openHelp(v));

        // Load telephone numbers
        ConfigAPI.getTelephoneNumbers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(telephoneNumbers -> showPhoneNumbers(telephoneNumbers), error -> logPhoneNumbersError(error));

        return binding.getRoot();
    }

    @Override
    public void onRefresh() {
        refreshRequests.onNext(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the refresh when the fragment is not added to an activity.
        if (!isAdded()) {
            return;
        }

        refreshRequests.onNext(true);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; the receiver is active only in between.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("refreshNow"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                              String[] permissions,
                              int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before the first result is read. A denial places no call.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (phone != null) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                }
            }
        }
    }
}
