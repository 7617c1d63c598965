/*
 * Shows a list of string pairs. Each row shows the first string as a label in text1 and the second
 * as a grey value in text2.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class KeyValueAdapter extends ArrayAdapter<Pair<String, String>> {
  private final LayoutInflater inflater;
  private final int layoutResId;
  private final List<Pair<String, String>> items;

  public KeyValueAdapter(Context context, int layoutId, List<Pair<String, String>> items) {
    super(context, layoutId, items);
    this.inflater = LayoutInflater.from(context);
    this.layoutResId = layoutId;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is not reused, so every call inflates a new row. The layout must contain
    // android.R.id.text1 and text2.
    View v = inflater.inflate(layoutResId, parent, false);
    TextView label = v.findViewById(android.R.id.text1);
    TextView value = v.findViewById(android.R.id.text2);
    Pair<String, String> p = items.get(position);
    label.setText(p.first);
    value.setText(p.second);
    value.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
    return v;
  }
}
