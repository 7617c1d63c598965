package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.data.pojo.gateway.Sensor;

/**
 * Base binding for a layout that shows a sensor.
 *
 */
public abstract class SensorBaseBinding extends ViewDataBinding {

    /**
     * The model to display.
     */
    protected Sensor sensor;

    /**
     * Binds the given sensor with this layout.
     *
     * @param sensor the sensor to bind.
     */
    public abstract void bindSensor(final Sensor sensor);

    /**
     * Constructor.
     *
     * @param bindingComponent the binding component.
     * @param root the view root.
     * @param localFieldCount the field count.
     */
    protected SensorBaseBinding(final Object bindingComponent,
                                final View root,
                                final int localFieldCount) {
        // The sensor field stays null until bindSensor is called, so a subclass's bindings must
        // handle a null sensor.
        super(bindingComponent, root, localFieldCount);
    }
}
