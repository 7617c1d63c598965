/*
 * Supplies the success screen of the setup flow by inflating one fixed layout, without attaching
 * it to the container, and keeps no state.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import syvitro.silverlife.R;

public class SystemSuccessFragment extends Fragment{
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_success, container, false);
    }
}
