/*
 * Holds typed references to the views of the notice_dialog layout. Both inflate overloads build
 * the view tree and hand its root to bind. bind looks up btnOk under that root and returns the
 * binding only when the button is found; otherwise it throws, naming the missing id. The caller
 * sets getRoot() as the dialog content and attaches its click handler to okButton.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for notice_dialog, a message with one OK button.
 */
public final class NoticeDialogBinding implements ViewBinding {
  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  private final LinearLayout rootView;

  private NoticeDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton okButton) {
    this.rootView = rootView;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.notice_dialog, parent, false);
    // The root is inflated without attaching and then added here. This way bind gets the same root
    // whether or not it was attached, and a given parent still supplies the layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new NoticeDialogBinding((LinearLayout) rootView, btnOk);
    }
    // getResourceName returns the full package:type/entry name, so a missing button shows up in
    // the message as the id entry btnOk with its package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
