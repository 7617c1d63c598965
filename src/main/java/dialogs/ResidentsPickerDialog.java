/*
 * Builds a multi-choice dialog from up to two resident names passed in the arguments. Only names
 * that are present and non-empty become items, and all of them start ticked. The list of slots
 * maps each item back to the resident it came from. On OK, the dialog builds two Selection values,
 * always in slot order with ids 1 and 2, and hands them to the host activity. Cancel just closes
 * the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import syvitro.silverlife.R;

/**
 * Lets the user tick which of the (at most two) residents an absence is for. The names come in the
 * arguments; the choice goes to the host activity, which must implement Listener. A resident's id
 * is its position in the list: 1 or 2.
 */
public class ResidentsPickerDialog extends DialogFragment {

    public static final String ARG_FIRST_RESIDENT = "first_resident";
    public static final String ARG_SECOND_RESIDENT = "second_resident";

    public interface Listener {
        void onResidentsSelected(DialogFragment dialog, Selection one, Selection two);
    }

    /** One resident slot: its name and id, and whether it is ticked. */
    public static class Selection {
        public final boolean selected;
        public final String name;
        /**
         * Equals the resident's position plus one, and is set even when the resident was not
         * offered.
         */
        public final Integer id;

        Selection(boolean selected, String name, Integer id) {
            this.selected = selected;
            this.name = name;
            this.id = id;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final String[] names = {args.getString(ARG_FIRST_RESIDENT), args.getString(ARG_SECOND_RESIDENT)};
        final List<String> items = new ArrayList<>();
        final List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Skipped names never become items, so list positions and resident slots can differ.
            if (names[i] != null && !names[i].isEmpty()) {
                items.add(names[i]);
                slots.add(i);
            }
        }
        final boolean[] checked = new boolean[items.size()];
        // Every offered resident starts ticked, and the array also serves as the dialog's live
        // tick state.
        java.util.Arrays.fill(checked, true);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.SETTINGS_OUTOFHOME_RESIDENTS)
                .setMultiChoiceItems(items.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Residents that were not offered default to unticked and keep their argument
                    // value as the name.
                    Selection[] result = {new Selection(false, names[0], 1), new Selection(false, names[1], 2)};
                    for (int i = 0; i < slots.size(); i++) {
                        int slot = slots.get(i);
                        // Maps each item back to its resident. For example, with only the second
                        // name given, items is [second] and slots is [1], so result[1] becomes
                        // Selection(checked[0], names[1], 2).
                        result[slot] = new Selection(checked[i], names[slot], slot + 1);
                    }
                    ((Listener) requireActivity()).onResidentsSelected(this, result[0], result[1]);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
