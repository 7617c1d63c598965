/*
 * Shows dashboard alerts in a RecyclerView, newest first. Each row has an icon, a description with
 * the sensor location filled in, and the alert's end time. The constructor sorts the given alerts
 * and wraps each one in an AlertItem. onBindViewHolder hands the row's AlertViewHolder to the item
 * at that position, and the item fills the binding's views. Every icon is tinted with the one
 * Deviation colour passed to the adapter. The info icon opens help text, and tapping the row opens
 * the trend detail screen unless the trend is system, tracking or unknown.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.DateFormatter;
import app.databinding.VhDashboardAlertBinding;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.TrendDetailActivity;
import syvitro.silverlife.activity.helptext.HelpTextActivity;
import syvitro.silverlife.data.pojo.Dashboard;
import syvitro.silverlife.domain.Deviation;
import syvitro.silverlife.domain.NotificationType;
import syvitro.silverlife.domain.TrendType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public class DashboardAlertAdapter extends RecyclerView.Adapter {
  private final List<AlertItem> items;
  /**
   * One deviation is shared by all rows, so every alert icon gets the same tint.
   */
  private final Deviation deviation;

  /**
   * Collections.sort sorts the caller's list in place, so its order changes as well. The
   * comparator compares the second alert's start with the first's, which puts later starts first.
   */
  public DashboardAlertAdapter( List<Dashboard.Alert> alerts, Deviation deviation) {
    this.deviation = deviation;
    // Newest alerts first
    Collections.sort(alerts, (alert, alert2) -> alert2.start.compareTo(alert.start));
    // Items are built once here, so alerts added to the list later never appear.
    items = new ArrayList<>();

    for(Dashboard.Alert alert : alerts) {
      items.add(new AlertItem(alert));
    }

  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    VhDashboardAlertBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.vh_dashboard_alert, parent, false);
    return new AlertViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    items.get(position).bind(holder);
  }

  public class AlertItem {
    private final Dashboard.Alert alert;

    public AlertItem(Dashboard.Alert alert) {
      this.alert = alert;
    }

    private static void showNotificationHelp(String description, NotificationType type, View view) {
      HelpTextActivity.start(view.getContext(), description, type.name());
    }

    private static void openTrendDetail(Context context, TrendType trendType, View v) {
      Intent i = new Intent(context, TrendDetailActivity.class);
      i.putExtra("syvitro.silverlife.activity.TrendDetail.eventType", trendType);
      context.startActivity(i);
    }

    public void bind(RecyclerView.ViewHolder holder) {
      VhDashboardAlertBinding binding = (VhDashboardAlertBinding) ((AlertViewHolder) holder).getBinding();
      Context context = binding.getRoot().getContext();

      NotificationType type = NotificationType.parseValue(alert.type);
      TrendType trendType = type.getTrendType();

      // This is only the default icon; the awake and wandering checks further down replace it, so
      // they must stay after this line.
      binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, trendType.getIcon()));

      String description = context.getResources().getString(type.getDescription());
      // Two placeholder styles are handled: a literal $LOCATION token and a %s format slot. For
      // example, "Door open at $LOCATION" with location "kitchen" becomes "Door open at kitchen".
      // With no location, both placeholders stay in the text.
      if(description.contains("$LOCATION") && alert.sensorLocation != null) {
        description = description.replace("$LOCATION", alert.sensorLocation);
      }
      if(description.contains("%s") && alert.sensorLocation != null) {
        description = String.format(description, alert.sensorLocation);
      }
      binding.descriptionView.setText(description);

      String formatted = DateFormatter.formatDateTime(alert.end);
      binding.timeView.setText(formatted);

      if (alert.type.equals("ADL_SLEEPING_AWAKE"))
        binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trend_awake2));

      if (type == NotificationType.ST_WANDERING)
        binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trend_wandering2));
      
      // The tint goes on after the icon choice, so it covers whichever drawable ended up set.
      binding.iconView.setColorFilter(ResourcesCompat.getColor(context.getResources(),
              deviation.getColor(), null), PorterDuff.Mode.SRC_ATOP);

      // The lambda needs an effectively final copy, because description may be reassigned above.
      String finalDescription = description;
      binding.infoIcon.setOnClickListener(v -> showNotificationHelp(finalDescription, type, v));
      // Clearing the listener matters because a recycled holder may still carry a click listener
      // from an earlier clickable alert.
      if(trendType == TrendType.SYSTEM || trendType == TrendType.TRACKING ||
          trendType == TrendType.UNKNOWN_TREND)
        binding.getRoot().setOnClickListener(null);
      else
        binding.getRoot().setOnClickListener(v -> openTrendDetail(context, trendType, v));
    }
  }

  /**
   * The binding is kept as the general ViewDataBinding type, so AlertItem.bind casts it back to
   * the alert row binding.
   */
  public static class AlertViewHolder extends RecyclerView.ViewHolder {
    private ViewDataBinding binding;

    public AlertViewHolder(ViewDataBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public ViewDataBinding getBinding() {
      return binding;
    }
  }
}
