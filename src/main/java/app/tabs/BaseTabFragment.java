/*
 * Common Fragment supertype for the tab screens; it adds no members.
 */
package app.tabs;

import androidx.fragment.app.Fragment;

public abstract class BaseTabFragment extends Fragment {
}
