/*
 * Defines the base binding for one event list row. It holds the row's icon, description, time,
 * info image and root layout as public final fields, so adapter code can set the row content
 * directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for an event list row. rootLayout is a public field here, so subclasses reuse it instead of
 * keeping their own root.
 */
public abstract class FragmentEventsEventRowBinding extends ViewDataBinding {
	public final TextView description;
	public final ImageView icon;
	public final ImageView info;
	public final LinearLayout rootLayout;
	public final TextView time;
	/**
	 * The subclass maps the layout and passes each view in the order of these parameters. Every
	 * field is fixed here and never reassigned.
	 */
	protected FragmentEventsEventRowBinding(Object _bindingComponent, View _root, int _localFieldCount
		, TextView description
		, ImageView icon
		, ImageView info
		, LinearLayout rootLayout
		, TextView time
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.description = description;
		this.icon = icon;
		this.info = info;
		this.rootLayout = rootLayout;
		this.time = time;
	}
}
