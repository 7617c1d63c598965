/*
 * Base for a layout showing an image beside a title; it stores the two views a subclass finds and
 * passes in, image first, then title.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DrawableTitleBinding extends ViewDataBinding {
	public final ImageView drawableImage;
	public final TextView titleText;
	protected DrawableTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
		, ImageView drawableImage
		, TextView titleText
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.drawableImage = drawableImage;
		this.titleText = titleText;
	}
}
