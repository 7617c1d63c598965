/*
 * Holds the views of a sensor row (delete text, image, label field and type text) plus the Sensor
 * the row shows. The views are stored once in public final fields. The sensor is set through
 * setSensor, and the subclass reads it when it rebinds.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.data.pojo.gateway.Sensor;

public abstract class SensorItemBinding extends ViewDataBinding {
  /**
   * Holds the sensor last passed to setSensor; it is read when executeBindings fills the location
   * text.
   */
  protected Sensor mSensor;

  public final TextView deleteText;

  public final ImageView sensorImage;

  public final EditText labelField;

  public final TextView typeText;

  protected SensorItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteText, ImageView sensorImage, EditText labelField, TextView typeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteText = deleteText;
    this.sensorImage = sensorImage;
    this.labelField = labelField;
    this.typeText = typeText;
  }

  /**
   * Implementations store the sensor and schedule a rebind; the shown one accepts null.
   */
  public abstract void setSensor(Sensor sensor);
}
