/*
 * Holds a title and a description text view, stored once by the constructor in public final
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleDescriptionBinding extends ViewDataBinding {
  public final TextView title;

  public final TextView description;

  protected TitleDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.description = description;
  }
}
