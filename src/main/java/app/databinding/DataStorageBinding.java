/*
 * Holds the header, explanation and dataStorage text views and a spinner from one layout. The
 * constructor stores each view once in a public final field, so a binding stays tied to the view
 * tree it was built from.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DataStorageBinding extends ViewDataBinding {
  public final TextView dataStorage;

  public final TextView explanation;

  public final TextView header;

  public final Spinner spinner;

  protected DataStorageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dataStorage, TextView explanation, TextView header, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataStorage = dataStorage;
    this.explanation = explanation;
    this.header = header;
    this.spinner = spinner;
  }
}
