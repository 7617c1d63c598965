/*
 * Placeholder tab that only inflates the tab_loading layout; it holds no state and loads nothing.
 */
package app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import syvitro.silverlife.R;

public class LoadingTabFragment extends BaseTabFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_loading, container, false);
    }
}
