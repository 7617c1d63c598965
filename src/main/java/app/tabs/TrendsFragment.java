/*
 * Shows trends in a tab. Creating the view subscribes to ConfigAPI's available events, which are
 * delivered on the main thread to showTrends. showTrends keeps only the enabled and disabled types
 * that appear in its fixed priority list, turns them into TrendItems, sorts them by that priority
 * and hands them to a new TrendAdapter on the RecyclerView. Tapping an enabled item opens the
 * detail activity for its type, and tapping a disabled one shows a dialog. The subscription is
 * kept so that onDestroyView can cancel it, and a failed fetch is only logged, which leaves the
 * list without an adapter.
 */
package app.tabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;
import syvitro.silverlife.activity.TrendDetailActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.pojo.config.AvailableEvents;
import syvitro.silverlife.domain.TrendType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.adapters.TrendAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import logging.Logger;

/**
 * Tab showing all trends
 */
public class TrendsFragment extends BaseTabFragment implements TrendAdapter.TrendClickListener {
    /**
     * Dialog for showing that a trend is disabled
     */
    public static class TrendDisabledDialog extends DialogFragment {
        /**
         * The button index is not used; any click just closes the dialog.
         */
        private static void dismissDialog(final DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.TREND_DISABLED)
                    .setPositiveButton(R.string.COMMON_OK, (dialog, which) -> dismissDialog(dialog, which))
                    .create();
        }
    }

    /**
     * Pairs a trend type with whether it is enabled for this system; both values are fixed at
     * construction.
     */
    public static class TrendItem {
        private final TrendType type;
        private final boolean enabled;

        public TrendItem(TrendType type, boolean enabled) {
            this.type = type;
            this.enabled = enabled;
        }

        public TrendType getType() {
            return type;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    private RecyclerView recyclerView;
    private Subscription subscription;


    /**
     * Used as the error callback of the events subscription, so a failure leaves the list empty
     * without any message to the user.
     */
    private static void logFetchError(final Throwable error) {
        Logger.error(error, "Failed to fetch available events");
    }

    /**
     * Compares two trend items by their position in the given order
     */
    private static int compareByOrder(final List<TrendType> orderedTypes, final TrendItem left, final TrendItem right) {
        // Subtracting the two list positions gives a negative result when the left item comes
        // first. For example, GAIT (index 0) against SLEEP (index 3) gives -3, and equal types
        // give 0. Every item reaching here passed a contains check, so indexOf never returns -1.
        return orderedTypes.indexOf(left.getType()) - orderedTypes.indexOf(right.getType());
    }

    @Override
    public void onTrendSelected(final TrendItem trend) {
        // The enabled flag decides between opening the detail screen and showing the explanation
        // dialog.
        if (trend.getEnabled()) {
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            // The trend type is passed to the detail activity under this extra key.
            intent.putExtra("syvitro.silverlife.activity.TrendDetail.eventType", trend.getType());

            getActivity().startActivity(intent);
        } else {
            TrendDisabledDialog dialog = new TrendDisabledDialog();
            // The dialog is attached to the parent fragment manager with the tag "trendDisabled".
            dialog.show(getParentFragmentManager(), "trendDisabled");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Sensara.trackScreen("trends");

        final View rootView = inflater.inflate(R.layout.tab_trends, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A vertical linear layout is set up front; the adapter only arrives later, once the
        // events are fetched.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A new request starts on each view creation. Observing on the main thread lets showTrends
        // touch recyclerView directly.
        subscription = ConfigAPI.getAvailableEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTrends, TrendsFragment::logFetchError);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A result arriving after this has no view to show the trends in.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Shows the list of trends
     *
     * @param availableTrends Trends available
     */
    private void showTrends(final AvailableEvents availableTrends) {
        final ArrayList<TrendItem> trends = new ArrayList<>();

        // List with supported trends, ordered by priority
        List<TrendType> orderedTypes = Arrays.asList(
                TrendType.GAIT,
                TrendType.OUT,
                TrendType.EAT,
                TrendType.SLEEP,
                TrendType.ACTIVE,
                TrendType.TOILET,
                TrendType.VISITS,
                TrendType.SOCIAL,
                TrendType.ALARMBUTTON
        );

        // Go through all available trend types and add supported ones
        for (TrendType type : availableTrends.availableTrends) {
            // Types outside the priority list are dropped, so the adapter only ever sees types
            // that have a display position.
            if (orderedTypes.contains(type)) {
                trends.add(new TrendItem(type, true));
            }
        }

        // Supported trends that this system has switched off are listed as disabled
        for (TrendType type : availableTrends.disabledTrends) {
            if (orderedTypes.contains(type)) {
                trends.add(new TrendItem(type, false));
            }
        }

        // Sort them according to supported order
        Collections.sort(trends, (left, right) -> compareByOrder(orderedTypes, left, right));

        // Update the adapter, showing all trends
        final TrendAdapter adapter = new TrendAdapter(this, trends);
        // Each delivery builds a new adapter instead of updating an existing one.
        recyclerView.setAdapter(adapter);
    }
}
