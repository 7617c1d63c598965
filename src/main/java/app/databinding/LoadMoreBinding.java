/*
 * Base for a layout that holds a load-more button inside a linear layout; it stores both views,
 * the layout first, as a subclass passes them.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LoadMoreBinding extends ViewDataBinding {
	public final Button loadMore;
	public final LinearLayout loadMoreLayout;
	protected LoadMoreBinding(Object _bindingComponent, View _root, int _localFieldCount
		, LinearLayout loadMoreLayout
		, Button loadMore
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.loadMoreLayout = loadMoreLayout;
		this.loadMore = loadMore;
	}
}
