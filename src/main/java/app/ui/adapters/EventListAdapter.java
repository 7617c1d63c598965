/*
 * Shows events and notifications in a RecyclerView, page by page. The first build takes only
 * events that ended within the last day. Each later tap on a "load more" row moves every remaining
 * event into the list. Items are moved out of the events list the caller passed in, so that list
 * shrinks as rows grow. Rows hold ListItems: view type 0 is an event row and type 1 is the
 * load-more row, and onCreateViewHolder makes the matching holder that each bind casts to. Tapping
 * an event opens its trend detail, except for system, tracking and unknown trends, and the info
 * icon opens help text.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.FragmentEventsEventRowBinding;
import app.databinding.LoadMoreBinding;
import app.helpers.DateFormatter;
import app.helpers.StatusColors;
import app.tabs.EventsTabFragment;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.TrendDetailActivity;
import syvitro.silverlife.activity.helptext.HelpTextActivity;
import syvitro.silverlife.domain.EventType;
import syvitro.silverlife.domain.NotificationType;
import syvitro.silverlife.domain.TrendType;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.content.res.ResourcesCompat;

public class EventListAdapter extends RecyclerView.Adapter {
  private final Context context;
  private final ArrayList<EventsTabFragment.EventItem> events;
  private final ArrayList<ListItem> rows;
  /**
   * Stays false until the first buildRows finishes. While it is false, older events are skipped.
   */
  private boolean initialized = false;

  public EventListAdapter(Context context, ArrayList<EventsTabFragment.EventItem> events) {
    this.context = context;
    this.events = events;
    rows = new ArrayList<>();

    // With null events no rows are built and no load-more row appears, so the list stays empty.
    if(events != null) {
      buildRows();
    }
  }

  /**
   * Example: three events, two ended within the last day. The first call moves those two and adds
   * a load-more row, because one event is left. A tap calls this again: the old event is moved,
   * the old load-more row is removed, and no new one is added because events is now empty.
   */
  private void buildRows() {
    // The time is read once, so every event in this pass is checked against the same instant.
    long curDate = System.currentTimeMillis();

    // First pass only takes the most recent events, later passes take all remaining ones
    Iterator<EventsTabFragment.EventItem> iter = events.iterator();
    while (iter.hasNext()) {
      EventsTabFragment.EventItem e = iter.next();

      if (!initialized && !DateFormatter.isWithinLastDay(curDate, e.endTime))
        continue;

      rows.add(new EventItem(e));
      // Removing the event from the source list makes sure it is never added twice on a later
      // pass.
      iter.remove();
    }

    // New event rows were added after the old load-more row, so removing it leaves the events in
    // one run with no gap.
    Iterator<ListItem> listiter = rows.iterator();
    while (listiter.hasNext()) {
      ListItem i = listiter.next();
      if (i.getViewType() == 1) listiter.remove();
    }

    // A load-more row is offered only while events are still waiting.
    if(events.size() > 0) {
      rows.add(new LoadMoreItem());
    }

    initialized = true;

    // Rows were both added and removed at several places, so the whole list is refreshed.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return rows.size();
  }

  @Override
  public int getItemViewType(int position) {
    return rows.get(position).getViewType();
  }

  /**
   * getViewType has to match the holder that onCreateViewHolder creates for that type, because
   * each bind casts the holder to that class.
   */
  public abstract class ListItem {
    public abstract int getViewType();
    public abstract void bind(RecyclerView.ViewHolder holder);
  }

  public class EventItem extends ListItem {
    private final EventsTabFragment.EventItem event;

    public EventItem(EventsTabFragment.EventItem event) {
      this.event = event;
    }

    @Override
    public int getViewType() {
      return 0;
    }

    private void showEventHelp(EventType eventType, View view) {
      HelpTextActivity.start(view.getContext(), view.getContext().getString(eventType.getDescription()), event.typeName);
    }

    private static void showNotificationHelp(String description, NotificationType type, View view) {
      HelpTextActivity.start(view.getContext(), description, type.name());
    }

    private void openTrendDetail(TrendType trendType, View v) {
      Intent i = new Intent(context, TrendDetailActivity.class);
      i.putExtra("syvitro.silverlife.activity.TrendDetail.eventType", trendType);
      context.startActivity(i);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
      EventViewHolder holder_ = ((EventViewHolder) holder);
      String description;
      TrendType trendType;

      // Event kinds are parsed with EventType.valueOf, which throws for a name it does not know.
      // Every other kind is treated as a notification.
      if ("Event".equals(event.kind)) {
        EventType eventType = EventType.valueOf(event.typeName);
        trendType = eventType.getTrend();
        if (eventType == EventType.ADL_SLEEPING_AWAKE) {
          holder_.getBinding().icon.setImageResource(R.drawable.event_awake);
        } else {
          holder_.getBinding().icon.setImageResource(eventType.getImage());
        }

        description = context.getResources().getString(eventType.getDescription());

        holder_.binding.icon.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),
                trendType.getColor(), null));
        holder_.binding.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        holder_.binding.info.setOnClickListener(v -> showEventHelp(eventType, v));
      } else {
        NotificationType notificationType = NotificationType.parseValue(event.typeName);
        trendType = notificationType.getTrendType();

        holder_.binding.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                trendType.getIcon(), null));

        description = context.getResources().getString(notificationType.getDescription());
        // Without a location the $LOCATION token stays in the text as written.
        if (description.contains("$LOCATION") && event.extra != null)
          description = description.replace("$LOCATION", event.extra);

        // Only the left-geo-zone notification has event.extra formatted into its %s slot; in other
        // tracking texts any %s is left as it is.
        if (trendType == TrendType.TRACKING) {
          if (notificationType.equals(NotificationType.ST_TRACKER_LEFT_GEO_ZONE))
            description = String.format(description, event.extra);
        }

        if (notificationType == NotificationType.ST_WANDERING)
          holder_.binding.icon.setImageResource(R.drawable.event_wandering);

        // Tracking rows take their background from the trend's colour resource. All other
        // notifications are coloured by the event's status.
        if (trendType == TrendType.TRACKING) {
          holder_.binding.icon.setBackgroundResource(trendType.getColor());
        } else {
          holder_.binding.icon.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),
                  StatusColors.getStatusColor(event.status), null));
        }
        holder_.binding.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // The help text is captured here, before the sensor label is added, so the help screen
        // shows the plain description.
        String finalDescription = description;
        holder_.binding.info.setOnClickListener(v ->
                showNotificationHelp(finalDescription, notificationType, v));
      }

      // For example, "Motion detected" with label "Hall" shows as "Motion detected (Hall)".
      if (event.sensorLabel != null) {
        description = String.format("%s (%s)", description, event.sensorLabel);
      }

      String text = description;
      holder_.binding.description.setText(text);

      String time = DateFormatter.formatDateTime(event.endTime);
      holder_.binding.time.setText(time);

      // Rows alternate their background by adapter position, so even positions use
      // background_rvi_trend and odd ones use background_rvi_trend_odd.
      holder_.binding.rootLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),
              holder.getAdapterPosition() % 2 == 0 ? R.color.background_rvi_trend : R.color.background_rvi_trend_odd, null));

      TrendType finalTrendType = trendType;
      // Clearing the listener keeps a recycled row from keeping a trend-detail click from an
      // earlier bind.
      if(trendType == TrendType.SYSTEM || trendType == TrendType.TRACKING
          || trendType == TrendType.UNKNOWN_TREND)
        holder_.binding.rootLayout.setOnClickListener(null);
      else
        holder_.binding.rootLayout.setOnClickListener(v -> openTrendDetail(finalTrendType, v));
    }
  }

  public class LoadMoreItem extends ListItem {
    @Override
    public int getViewType() {
      return 1;
    }

    /**
     * The load-more row only appears after the first build, so this call takes every remaining
     * event, however old.
     */
    private void onMoreClicked(View view) {
      buildRows();
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
      LoadMoreViewHolder holder_ = ((LoadMoreViewHolder) holder);
      holder_.getBinding().loadMore.setOnClickListener(view -> onMoreClicked(view));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // getViewType only ever returns these two values.
    if (viewType == 0) {
      FragmentEventsEventRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
              R.layout.fragment_events_event_row, parent, false);
      return new EventViewHolder(binding);
    } else if (viewType == 1) {
      LoadMoreBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
              R.layout.fragment_events_load_more, parent, false);
      return new LoadMoreViewHolder(binding);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ListItem item = rows.get(position);
    item.bind(holder);
  }

  public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    private LoadMoreBinding binding;

    public LoadMoreViewHolder(LoadMoreBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public LoadMoreBinding getBinding() {
      return binding;
    }
  }

  public static class EventViewHolder extends RecyclerView.ViewHolder {
    private FragmentEventsEventRowBinding binding;

    public EventViewHolder(FragmentEventsEventRowBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public FragmentEventsEventRowBinding getBinding() {
      return binding;
    }
  }
}
