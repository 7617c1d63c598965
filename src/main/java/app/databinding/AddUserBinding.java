/*
 * Declares the view references for an add-user layout: a header with icon, title and progress bar,
 * plus the addUserFrame, declinedFrame and inviteSendFrame groups with their email field, error
 * text, images and buttons. A subclass looks the views up and hands them to the constructor. The
 * constructor stores each one once in a public final field that callers read directly.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AddUserBinding extends ViewDataBinding {
  public final LinearLayout headerLayout;

  public final LinearLayout addUserFrame;

  public final ImageView checkedImage;

  public final LinearLayout declinedFrame;

  public final EditText emailField;

  public final TextView errorText;

  public final Button goBackButton;

  public final ImageView iconImage;

  public final LinearLayout inviteSendFrame;

  public final ProgressBar progressBar;

  public final Button sendGoBackButton;

  public final Button sentButton;

  public final TextView titleText;

  /**
   * Forwards the component, root and observed-field count to ViewDataBinding, then stores each
   * view unchanged. The fields cannot be reassigned, so a new view tree needs a new binding.
   */
  protected AddUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout headerLayout, LinearLayout addUserFrame, ImageView checkedImage,
      LinearLayout declinedFrame, EditText emailField, TextView errorText, Button goBackButton,
      ImageView iconImage, LinearLayout inviteSendFrame, ProgressBar progressBar,
      Button sendGoBackButton, Button sentButton, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.addUserFrame = addUserFrame;
    this.checkedImage = checkedImage;
    this.declinedFrame = declinedFrame;
    this.emailField = emailField;
    this.errorText = errorText;
    this.goBackButton = goBackButton;
    this.iconImage = iconImage;
    this.inviteSendFrame = inviteSendFrame;
    this.progressBar = progressBar;
    this.sendGoBackButton = sendGoBackButton;
    this.sentButton = sentButton;
    this.titleText = titleText;
  }
}
