/*
 * Shows two lists of trend types, one for enabled events and one for disabled events. onCreate
 * attaches empty adapters first, so both lists render empty until ConfigAPI.getAvailableEvents
 * delivers its result on the main thread. showEvents then swaps in new adapters backed by the
 * server's two lists. Each row shows a trend's description, its icon and a tint in the trend's
 * colour, all taken from resource ids on TrendType.
 */
package syvitro.silverlife.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import syvitro.silverlife.R;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.pojo.config.AvailableEvents;
import syvitro.silverlife.domain.TrendType;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

public class EnabledEventsActivity extends BaseActivity {
    /**
     * Replaced in showEvents, so these fields always point at the adapters the lists currently
     * use.
     */
    private EventAdapter enabledAdapter = null;
    private EventAdapter disabledAdapter = null;

    /**
     * Builds new adapters instead of adding to the empty ones; the lists wrap the server's
     * collections directly.
     */
    private void showEvents(ListView enabledList, ListView disabledList, AvailableEvents events) {
        enabledAdapter = new EventAdapter(this, events.availableTrends, true);
        enabledList.setAdapter(enabledAdapter);

        disabledAdapter = new EventAdapter(this, events.disabledTrends, false);
        disabledList.setAdapter(disabledAdapter);
    }

    /**
     * On failure only a log entry is written; both lists stay empty.
     */
    private static void logEventsError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Failed to fetch available events");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enabled_events);
        ActionBar actionBar = setupActionBar(getResources().getString(R.string.SETTINGS_INSTALLATION_ACTIVE_DAILY_EVENTS));
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ListView enabledList = findViewById(android.R.id.list);
        // Empty placeholder lists keep the ListViews valid until the data arrives.
        enabledAdapter = new EventAdapter(this, new ArrayList<>(), true);
        enabledList.setAdapter(enabledAdapter);
        ListView disabledList = findViewById(R.id.list2);
        disabledAdapter = new EventAdapter(this, new ArrayList<>(), false);
        disabledList.setAdapter(disabledAdapter);

        ConfigAPI.getAvailableEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ae) -> showEvents(enabledList, disabledList, ae), EnabledEventsActivity::logEventsError);
    }

    /**
     * Inner, non-static class, so getView can reach the activity's resources for the tint colour.
     */
    public class EventAdapter extends ArrayAdapter<TrendType> {
        private final boolean enabled;

        public EventAdapter(Context context, List<TrendType> list, boolean enabled) {
            super(context, R.layout.fragment_row_enabled_event, list);
            this.enabled = enabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a new row is inflated, and without attaching it
            // to the parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.fragment_row_enabled_event, parent, false);
            }
            TrendType entry = getItem(position);

            TextView textView = convertView.findViewById(android.R.id.text1);
            ImageView imageView = convertView.findViewById(android.R.id.icon);

            // getDescription, getIcon and getColor are used as resource ids: a string, a drawable
            // and a colour.
            textView.setText(getResources().getString(entry.getDescription()));
            imageView.setImageResource(entry.getIcon());
            // SRC_ATOP paints the colour over the icon's opaque pixels and leaves transparent ones
            // clear. A null theme is passed to getColor.
            imageView.setColorFilter(ResourcesCompat.getColor(EnabledEventsActivity.this.getResources(), entry.getColor(), null), PorterDuff.Mode.SRC_ATOP);
            return convertView;
        }
    }
}
