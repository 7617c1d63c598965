/*
 * Shows a header with a title and content text that can be set before or after its view exists.
 * Each setter stores the value and also applies it when the view is present, and onCreateView
 * replays the stored values into the new views.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import syvitro.silverlife.R;

public class SystemHeaderFragment extends Fragment {

    private View headerView;
    private TextView titleView;
    private TextView contentView;
    private String titleText = null;
    private String contentText = null;

    public void setContentText(String value) {
        contentText = value;
        if (contentView != null)
        {
            contentView.setText(value);
        }
    }

    public void setTitleText(String value) {
        titleText = value;
        if (titleView != null)
        {
            titleView.setText(value);
            // A null title hides the title view with GONE, and any non-null title shows it.
            titleView.setVisibility(titleText != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Before onCreateView this does nothing and is not remembered; nothing in this class hides the
     * header again.
     */
    public void showHeader() {
        if (headerView != null)
        {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.fragment_system_header, container, false);
        titleView = headerView.findViewById(android.R.id.title);
        contentView = headerView.findViewById(android.R.id.content);
        // Replays values that were set before the view existed.
        setContentText(contentText);
        setTitleText(titleText);
        return headerView;
    }
}
