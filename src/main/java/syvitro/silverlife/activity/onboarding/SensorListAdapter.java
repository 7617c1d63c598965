/*
 * Holds the sensors of a validation run as a queue of pending sensors and a list of shown ones,
 * and binds each shown sensor to a numbered row. takeNextSensor moves the head of the queue to the
 * end of the shown list, and that last shown sensor is the one the mark methods act on.
 */
package syvitro.silverlife.activity.onboarding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RviSensorValidateBinding;

import syvitro.silverlife.R;
import syvitro.silverlife.data.pojo.gateway.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SensorListAdapter extends RecyclerView.Adapter {
    /**
     * This is null until setPendingSensors runs, so takeNextSensor must not be called before that.
     */
    private List<Sensor> pendingSensors;
    private List<Sensor> sensors = new ArrayList<>();

    @Override
    public int getItemCount() {
        return sensors == null ? 0: sensors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SensorViewHolder vh = (SensorViewHolder)holder;
        Sensor s = getSensor(position);

        // Rows are numbered from one, so position 0 shows "1.".
        vh.binding.itemNumber.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        vh.binding.bindSensor(s);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RviSensorValidateBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.rvi_sensor_validate,
                parent,
                false);
        return new SensorViewHolder(binding);
    }

    Sensor takeNextSensor() {
        Sensor s = null;

        if(pendingSensors.size() > 0) {
            // Once the queue is empty this returns null and leaves the shown list unchanged.
            s = pendingSensors.remove(0);
            sensors.add(s);
        }
        return s;
    }

    public Sensor getSensor(int position) {
        return sensors.get(position);
    }

    public void markNotVerified() {
        if( getItemCount() > 0) {
            getSensor(getItemCount() - 1).setSensorState(Sensor.State.NOT_VERIFIED);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setPendingSensors(List<Sensor> sensors) {
        // Keeps the caller's list itself, which takeNextSensor then shrinks, and shows its first
        // sensor at once. Sensors shown earlier are not cleared.
        this.pendingSensors = sensors;
        takeNextSensor();
    }

    public void markVerified(int idx) {
        // Out-of-range indexes are ignored.
        if (idx >=0 && idx < getItemCount()) {
            getSensor(idx).setSensorState(Sensor.State.VERIFIED);
            notifyItemChanged(idx);
        }
    }

    public void markTimeout() {
        if( getItemCount() > 0){
            getSensor(getItemCount() - 1).setSensorState(Sensor.State.TIMEOUT);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private class SensorViewHolder extends RecyclerView.ViewHolder {
        private final RviSensorValidateBinding binding;

        public SensorViewHolder(RviSensorValidateBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
