package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a list row with a logo, title and subtitle inside a ConstraintLayout. The constructor
 * order is root, content, logo, title, subtitle, which differs from the field order.
 */
public abstract class ConstraintItemBinding extends ViewDataBinding {
	public final ConstraintLayout contentLayout;
	public final ImageView logoImage;
	public final LinearLayout rootLayout;
	public final TextView subtitleText;
	public final TextView titleText;
	protected ConstraintItemBinding(Object _bindingComponent, View _root, int _localFieldCount
		, LinearLayout rootLayout
		, ConstraintLayout contentLayout
		, ImageView logoImage
		, TextView titleText
		, TextView subtitleText
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.rootLayout = rootLayout;
		this.contentLayout = contentLayout;
		this.logoImage = logoImage;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
}
