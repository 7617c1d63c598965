package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data binding runtime's DataBinderMapper: turns an inflated layout (by its
 * layout id) into the binding class written for it, or null when the layout is not its own.
 */
public abstract class DataBinderMapper {

    /**
     * The library class also declares getLayoutId and convertBrIdToString, which are absent here.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** For a layout whose content is several views side by side (set straight into a parent). */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId);

    /** Other mappers this one relies on; they are asked as well. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
