/*
 * Holds the views of a list page: a SwipeRefreshLayout wrapping a RecyclerView, a primaryLayout, a
 * title, an info image and two last-seen text views. A subclass maps the views and hands them to
 * the constructor, which stores each one once in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListPageBinding extends ViewDataBinding {
  public final ImageView infoImage;

  public final TextView lastSeenLocation;

  public final TextView lastSeenTime;

  public final RecyclerView list;

  public final LinearLayout primaryLayout;

  public final SwipeRefreshLayout swipeContainer;

  public final TextView titleText;

  /**
   * Stores each view unchanged; the RecyclerView and SwipeRefreshLayout types come from their
   * AndroidX libraries.
   */
  protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView infoImage, TextView lastSeenLocation, TextView lastSeenTime, RecyclerView list,
      LinearLayout primaryLayout, SwipeRefreshLayout swipeContainer, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoImage = infoImage;
    this.lastSeenLocation = lastSeenLocation;
    this.lastSeenTime = lastSeenTime;
    this.list = list;
    this.primaryLayout = primaryLayout;
    this.swipeContainer = swipeContainer;
    this.titleText = titleText;
  }
}
