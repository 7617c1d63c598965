/*
 * Shows a list of out-of-home absences in a RecyclerView and turns row gestures into listener
 * calls. The adapter holds the caller's list by reference and never changes it. onBindViewHolder
 * fills each row's title and date range and wires two click targets. onAttachedToRecyclerView adds
 * a left swipe that reports a removal the same way a tap on the delete icon does. Binding and
 * swiping both index the same list, so the caller must notify the adapter whenever that list
 * changes.
 */
package absence;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import app.databinding.ConstraintItemBinding;
import app.helpers.DateFormatter;
import syvitro.silverlife.R;
import syvitro.silverlife.data.pojo.outofhome.OutOfHome;

/**
 * Rows of the out-of-home overview: title and period of each absence; a tap on the row opens it,
 * the delete icon removes it. Both are handed to the listener.
 */
public class AbsenceAdapter extends RecyclerView.Adapter<AbsenceAdapter.ViewHolder> {

    /**
     * The adapter only reports which absence was chosen or should go. Removing it or opening it is
     * left to the implementer.
     */
    public interface Listener {
        void onAbsenceRemove(OutOfHome.Absence absence);

        void onAbsenceSelected(OutOfHome.Absence absence);
    }

    private final Listener listener;
    /**
     * Positions from onBindViewHolder and onSwiped index straight into this list, so it must match
     * what the adapter was last notified about.
     */
    private final List<OutOfHome.Absence> absences;

    public AbsenceAdapter(Listener listener, List<OutOfHome.Absence> absences) {
        this.listener = listener;
        this.absences = absences;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.fragment_row_out_of_home, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The lambdas below capture this absence. Each rebind replaces both click listeners, so a
        // recycled holder never reports its previous row.
        final OutOfHome.Absence absence = absences.get(position);
        holder.binding.titleText.setText(absence.getTitle());
        // Start and end go through new Date(long), so they are epoch milliseconds. The subtitle
        // shows start, a spaced dash, then end, each in DateFormatter's long format.
        holder.binding.subtitleText.setText(String.format("%s - %s",
                DateFormatter.formatLongDate(new Date(absence.getStart())),
                DateFormatter.formatLongDate(new Date(absence.getEnd()))));
        holder.binding.contentLayout.setOnClickListener(v -> listener.onAbsenceSelected(absence));
        holder.binding.deleteImage.setOnClickListener(v -> listener.onAbsenceRemove(absence));
    }

    /**
     * The delete icon lies behind the row's content: swiping the content aside shows it, and a
     * full swipe removes the absence as a tap on the icon does.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Drag flags 0 turn off dragging, so only left swipes are allowed.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Returning false means rows are never reordered.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // The row comes back; a removal that succeeds reloads the list without it.
                int position = holder.getAdapterPosition();
                notifyItemChanged(position);
                // The absence is looked up by the holder's current adapter position, so it is the
                // row the user actually swiped, even after earlier notified inserts or removals.
                listener.onAbsenceRemove(absences.get(position));
            }

            @Override
            public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder,
                                    float dX, float dY, int state, boolean active) {
                // Only contentLayout is shifted by dX, so the delete icon behind it stays in place
                // and comes into view.
                getDefaultUIUtil().onDraw(canvas, view, ((ViewHolder) holder).binding.contentLayout, dX, dY, state, active);
            }

            @Override
            public void clearView(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder) {
                // Resets the shift on contentLayout after a swipe or a cancel, to match
                // onChildDraw. Clearing the whole item view would leave the content shifted.
                getDefaultUIUtil().clearView(((ViewHolder) holder).binding.contentLayout);
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return absences.size();
    }

    /**
     * Keeps the row binding so that both binding and the swipe callback can reach the row's text
     * views, contentLayout and deleteImage.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ConstraintItemBinding binding;

        ViewHolder(ConstraintItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
