/*
 * Holds direct references to the views of a bottom navigation screen: four action layouts, the bar
 * containing them and a frame for content. Subclasses look the views up and pass them in; the
 * constructor only stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BottomNavBinding extends ViewDataBinding {
	public final LinearLayout eventsAction;
	public final LinearLayout nowAction;
	public final LinearLayout trackerAction;
	public final LinearLayout trendsAction;
	public final LinearLayout bottomBar;
	public final FrameLayout fragment;
	/**
	 * Arguments come in the order shown here, and a subclass must match it when casting its lookup
	 * array.
	 */
	protected BottomNavBinding(Object _bindingComponent, View _root, int _localFieldCount
		, LinearLayout eventsAction
		, LinearLayout nowAction
		, LinearLayout trackerAction
		, LinearLayout trendsAction
		, LinearLayout bottomBar
		, FrameLayout fragment
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.eventsAction = eventsAction;
		this.nowAction = nowAction;
		this.trackerAction = trackerAction;
		this.trendsAction = trendsAction;
		this.bottomBar = bottomBar;
		this.fragment = fragment;
	}
}
