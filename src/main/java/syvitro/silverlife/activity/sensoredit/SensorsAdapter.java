/*
 * Feeds a list of sensors into a RecyclerView, inflating one data-bound row per sensor and opening
 * the detail screen when a row is tapped. The list starts empty and is replaced as a whole through
 * setSensors, which redraws every row. Rows read it by position through getSensor. A tap puts that
 * row's Sensor into an Intent extra that the detail screen reads back as a Serializable.
 */
package syvitro.silverlife.activity.sensoredit;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import syvitro.silverlife.R;
import syvitro.silverlife.data.pojo.gateway.Sensor;

import java.util.ArrayList;
import java.util.List;

import app.databinding.SensorBaseBinding;

class SensorsAdapter extends RecyclerView.Adapter {

    private List<Sensor> sensors;

    public SensorsAdapter() {
        this.sensors = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SensorBaseBinding binding = DataBindingUtil.inflate(
                inflater, R.layout.rvi_sensor_edit, parent, false
        );
        return new SensorViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SensorViewHolder holder = (SensorViewHolder) viewHolder;
        Sensor sensor = getSensor(position);
        holder.binding.bindSensor(sensor);

        // The listener captures the sensor bound at this moment and replaces any earlier listener,
        // so a recycled row always opens the sensor it currently shows.
        holder.binding.getRoot().setOnClickListener((v) -> {
            openSensorDetail(sensor, v);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setSensors accepts, counts as zero rows, so getSensor is never asked
        // for a position in that case.
        return sensors == null ? 0 : sensors.size();
    }

    public Sensor getSensor(int row) {
        return sensors.get(row);
    }

    /**
     * Keeps a reference to the given list rather than copying it. notifyDataSetChanged rebinds
     * every visible row because no per-item change is computed.
     */
    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;

        notifyDataSetChanged();
    }

    private static void openSensorDetail(Sensor sensor, View v) {

        Context context = v.getContext();
        Intent intent = new Intent(context, SensorsDetailActivity.class);
        // The key must match the one SensorsDetailActivity checks, or that screen closes as soon
        // as it opens.
        intent.putExtra("Extra_Sensor", sensor);
        context.startActivity(intent);
    }

    private class SensorViewHolder extends RecyclerView.ViewHolder {

        private final SensorBaseBinding binding;

        public SensorViewHolder(SensorBaseBinding binding) {

            super(binding.getRoot());
            this.binding = binding;
        }

    }

}
