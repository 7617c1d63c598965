package absence;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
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

    public interface Listener {
        void onAbsenceRemove(OutOfHome.Absence absence);

        void onAbsenceSelected(OutOfHome.Absence absence);
    }

    private final Listener listener;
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
        final OutOfHome.Absence absence = absences.get(position);
        // By id: the binding's titleText and subtitleText are wired the other way round.
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(absence.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.period)).setText(String.format("%s - %s",
                DateFormatter.formatLongDate(new Date(absence.getStart())),
                DateFormatter.formatLongDate(new Date(absence.getEnd()))));
        holder.binding.contentLayout.setOnClickListener(v -> listener.onAbsenceSelected(absence));
        holder.binding.logoImage.setOnClickListener(v -> listener.onAbsenceRemove(absence));
    }

    @Override
    public int getItemCount() {
        return absences.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ConstraintItemBinding binding;

        ViewHolder(ConstraintItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
