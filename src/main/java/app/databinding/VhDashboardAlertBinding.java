/*
 * Defines the base binding for a dashboard alert row. It exposes the description, time, icon, info
 * image and content layout as non-null public fields, so adapter code fills the row directly. The
 * subclass decides which mapped view goes to each field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View holder for a dashboard alert row. Every field is set once, by the constructor.
 */
public abstract class VhDashboardAlertBinding extends ViewDataBinding {

    /**
     * Marked non-null. The subclass must find every one of these views in the layout, or the casts
     * and calls that follow will fail.
     */
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * The count of local fields is passed straight to ViewDataBinding, and subclasses that observe
     * nothing pass 0.
     */
    protected VhDashboardAlertBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView descriptionView
        , ImageView iconView
        , ImageView infoIcon
        , TextView timeView
        , LinearLayout contentLayout
    ) {
        // Subclasses pass views in this parameter order, which need not match their slot order in
        // the bindings array.
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionView = descriptionView;
        this.iconView = iconView;
        this.infoIcon = infoIcon;
        this.timeView = timeView;
        this.contentLayout = contentLayout;
    }
}
