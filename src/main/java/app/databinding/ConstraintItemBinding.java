package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a list row with a title and subtitle inside a ConstraintLayout, over a background
 * holding a delete icon. The constructor order is background, content, delete icon, title,
 * subtitle, which differs from the field order.
 */
public abstract class ConstraintItemBinding extends ViewDataBinding {
	public final ConstraintLayout contentLayout;
	public final ImageView deleteImage;
	public final LinearLayout backgroundLayout;
	public final TextView subtitleText;
	public final TextView titleText;
	protected ConstraintItemBinding(Object _bindingComponent, View _root, int _localFieldCount
		, LinearLayout backgroundLayout
		, ConstraintLayout contentLayout
		, ImageView deleteImage
		, TextView titleText
		, TextView subtitleText
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.backgroundLayout = backgroundLayout;
		this.contentLayout = contentLayout;
		this.deleteImage = deleteImage;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
}
