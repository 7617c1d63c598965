/*
 * Lists the regions from RegionManager in a spinner. The adapter's own view creation is reused,
 * and the label in each closed row and dropdown row is replaced with the region's name.
 */
package spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.helpers.RegionManager;

/**
 * Spinner adapter over the server regions; each row shows the region's name.
 */
public class RegionSpinnerAdapter extends ArrayAdapter<RegionManager.Region> {

    public RegionSpinnerAdapter(Context context, @LayoutRes int resource) {
        // The regions are read once, when the adapter is created.
        super(context, resource, RegionManager.INSTANCE.getRegions());
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The row view must be a TextView, or this cast throws. The text is set after the base adapter
     * has filled in its own.
     */
    private View showName(int position, View view) {
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
