/*
 * Shows TrendItems in a RecyclerView through data binding. Each row's icon is tinted with the
 * trend's colour, or a disabled grey when the trend is off, and row backgrounds alternate. The
 * info icon opens the trend's help text. Tapping a row passes the item to the TrendClickListener
 * given to the constructor.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import app.databinding.TrendBaseBinding;
import app.tabs.TrendsFragment;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.helptext.HelpTextActivity;

import java.util.ArrayList;

import androidx.core.content.res.ResourcesCompat;

public class TrendAdapter extends RecyclerView.Adapter {
  private TrendClickListener listener;
  /**
   * The list is kept by reference and not copied. The caller must call a notify method after
   * changing it.
   */
  private ArrayList<TrendsFragment.TrendItem> trends;

  public TrendAdapter(TrendClickListener listener, ArrayList<TrendsFragment.TrendItem> trends) {
    this.listener = listener;
    this.trends = trends;
  }

  private static void showTrendHelp(TrendsFragment.TrendItem trend, View view) {
    HelpTextActivity.start(view.getContext(), view.getContext().getString(trend.getType().getDescription()), trend.getType().name());
  }

  /**
   * A null listener is allowed; clicks are then ignored.
   */
  private void onTrendClicked(TrendsFragment.TrendItem trendItem, View view) {
    if(listener != null) {
      listener.onTrendSelected(trendItem);
    }
  }

  @Override
  public int getItemCount() {
    return trends.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    TrendBaseBinding binding = ((TrendViewHolder) holder).getBinding();
    TrendsFragment.TrendItem trendItem = trends.get(position);
    binding.bindTrend(trendItem);
    // Runs the layout's binding expressions now instead of on the next frame, so the row is
    // complete before the icon, tint and listeners are set below.
    binding.executePendingBindings();

    Context context = binding.getRoot().getContext();
    Drawable drawable = AppCompatResources.getDrawable(context, trendItem.getType().getIcon());
    binding.iconView.setImageDrawable(drawable);

    // Disabled trends use trend_disabled instead of their own colour, so they look greyed out
    // while keeping their icon.
    int tint = ResourcesCompat.getColor(context.getResources(),
            trendItem.getEnabled() ? trendItem.getType().getColor() : R.color.trend_disabled, null);

    // Set the color filter on the drawable
    binding.iconView.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
    binding.infoIconView.setOnClickListener(v -> showTrendHelp(trendItem, v));

    // Position parity picks the shade: even rows use background_rvi_trend and odd rows use
    // background_rvi_trend_odd, which matches the event list.
    binding.getRoot().setBackgroundColor(ResourcesCompat.getColor(context.getResources(),
                                                            position % 2 == 0 ? R.color.background_rvi_trend : R.color.background_rvi_trend_odd,
                                                            null));

    binding.getRoot().setOnClickListener(v -> onTrendClicked(trendItem, v));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    TrendBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.rvi_trend, parent, false);
    return new TrendViewHolder(binding);
  }

  private static class TrendViewHolder extends RecyclerView.ViewHolder {
    private TrendBaseBinding binding;

    TrendViewHolder(TrendBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public TrendBaseBinding getBinding() {
      return binding;
    }
  }

  /**
   * Implemented by whoever hosts the list, so it can react when the user picks a trend.
   */
  public interface TrendClickListener {
    void onTrendSelected(TrendsFragment.TrendItem trendItem);
  }
}
