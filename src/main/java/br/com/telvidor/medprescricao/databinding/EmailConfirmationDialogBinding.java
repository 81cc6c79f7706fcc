// The view binding of res/layout/email_confirmation_dialog.xml. View binding is not served here, so
// this class is written by hand as the generator makes it, with the members the dialog uses.
package br.com.telvidor.medprescricao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.telvidor.medprescricao.R;

/**
 * Holds the four views of the e-mail confirmation layout so callers reach them without lookups.
 * Instances come only from inflate or bind, since the constructor is private.
 */
public final class EmailConfirmationDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button buttonDismiss;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final ImageButton imageButtonClearEmail;

  private EmailConfirmationDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonConfirm,
      @NonNull Button buttonDismiss, @NonNull EditText editTextEmail, @NonNull ImageButton imageButtonClearEmail) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.buttonDismiss = buttonDismiss;
    this.editTextEmail = editTextEmail;
    this.imageButtonClearEmail = imageButtonClearEmail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with the parent so it can supply layout params, but without attaching. It attaches
    // only when asked, so bind receives the layout's own root either way.
    View root = inflater.inflate(R.layout.email_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailConfirmationDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a missing view breaks out of this block with id naming that
    // view. Views are checked in the order confirm, dismiss, e-mail field, clear button, and the
    // first missing one is reported.
    missingId: {
      id = R.id.buttonConfirm;
      Button buttonConfirm = rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.buttonDismiss;
      Button buttonDismiss = rootView.findViewById(id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      EditText editTextEmail = rootView.findViewById(id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.imageButtonClearEmail;
      ImageButton imageButtonClearEmail = rootView.findViewById(id);
      if (imageButtonClearEmail == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind expects the layout's root itself, not a view
      // inside it.
      return new EmailConfirmationDialogBinding((LinearLayout) rootView, buttonConfirm, buttonDismiss, editTextEmail,
          imageButtonClearEmail);
    }
    // Reached only through a break. The id is turned into its full resource name so the message
    // points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
