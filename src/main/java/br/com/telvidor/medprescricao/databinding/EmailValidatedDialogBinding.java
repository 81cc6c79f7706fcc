// The view binding of res/layout/email_validated_dialog.xml. View binding is not served here, so
// this class is written by hand as the generator makes it, with the members the dialog uses.
package br.com.telvidor.medprescricao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.telvidor.medprescricao.R;

/**
 * Holds the close button and e-mail text of the validated dialog's layout. It is built only
 * through inflate or bind, because the constructor is private.
 */
public final class EmailValidatedDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final TextView textViewEmail;

  private EmailValidatedDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull TextView textViewEmail) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.textViewEmail = textViewEmail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailValidatedDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent without attaching lets it shape the layout params. Attaching happens only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.email_validated_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailValidatedDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it naming the missing view. buttonClose
    // is checked first, so when both views are missing, the close button is the one reported.
    missingId: {
      id = R.id.buttonClose;
      Button buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.textViewEmail;
      TextView textViewEmail = rootView.findViewById(id);
      if (textViewEmail == null) {
        break missingId;
      }

      // Reached only when both views exist. The root must be the LinearLayout itself.
      return new EmailValidatedDialogBinding((LinearLayout) rootView, buttonClose, textViewEmail);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
