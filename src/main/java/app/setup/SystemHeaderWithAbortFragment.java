/*
 * Shows a header with an abort button and forwards the abort action to a
 * ValidateSystemActivityStep2 host that was captured in onAttach.
 */
package app.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.ValidateSystemActivityStep2;

public class SystemHeaderWithAbortFragment extends Fragment {

    private View rootView;
    private ValidateSystemActivityStep2 activity = null;

    public void hideAbortButton() {
        // Requires onCreateView to have run, since rootView is null before that.
        View abortButton = rootView.findViewById(R.id.btn_abort);
        abortButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        if (act instanceof ValidateSystemActivityStep2) {
            activity = (ValidateSystemActivityStep2) act;
        }
    }

    public void onAbort(View view)
    {
        // Passes the clicked view on to the host; activity stays null when the host is of another
        // type.
        activity.onAbort(view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_system_header_with_abort, container, false);
        return rootView;
    }
}
