/*
 * Exposes one RecyclerView as a public final field for screens that only show a list. A subclass
 * supplies the view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the list view for layouts whose only named child is a RecyclerView.
 */
public abstract class ActivitySensorEditBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    protected ActivitySensorEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
    ) {
        // _localFieldCount sizes the observed-field slots in ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        // Stored as passed and never replaced for the life of this binding.
        this.recyclerView = recyclerView;
    }
}
