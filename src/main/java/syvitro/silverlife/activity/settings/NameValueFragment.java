/*
 * Shows a name and a value side by side. setName and setValue write straight into the two text
 * views, so they work only after onCreateView has assigned them.
 */
package syvitro.silverlife.activity.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import syvitro.silverlife.R;

public class NameValueFragment extends Fragment {
    private View rootView = null;
    private TextView nameText = null;
    private TextView valueText = null;

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    public void reset() {
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_name_left_value_right, container, false);
        // Both ids come from the platform's android.R set, so the inflated layout must use those
        // ids for the lookups to succeed.
        nameText =rootView.findViewById(android.R.id.title);
        valueText = rootView.findViewById(android.R.id.text1);

        return rootView;
    }
}
