/*
 * Defines the base binding for a sensor validation row. It exposes the item number view, and its
 * subclass shows a Sensor's label and state.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.data.pojo.gateway.Sensor;

public abstract class RviSensorValidateBinding extends ViewDataBinding {
    /**
     * Read by the subclass's executeBindings on every pass, so it always reflects the most recent
     * bindSensor call.
     */
    protected Sensor sensor;
    public final TextView itemNumber;

    /**
     * Implementations store the sensor and schedule a rebind.
     */
    public abstract void bindSensor(Sensor sensor);

    /**
     * The subclass supplies itemNumber. The sensor field stays null until bindSensor runs.
     */
    protected RviSensorValidateBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView itemNumber) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemNumber = itemNumber;
    }
}
