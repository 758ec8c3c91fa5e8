/*
 * Binds the layout_toolbar layout, either inflated on its own or wrapped around the view the
 * screen bindings find under tbMain. bind looks up three image views and two text views in order
 * and keeps them with the LinearLayout root. The first missing one ends in a NullPointerException
 * naming it, which also aborts the screen binding that called it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for layout_toolbar, the toolbar included by every screen under the id tbMain.
 * bind() returns only once all five views are found, so no field is null.
 */
public final class LayoutToolbarBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView ivInApp;

  @NonNull
  public final AppCompatImageView ivRateHome;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final AppCompatTextView tvReScan;

  @NonNull
  public final AppCompatTextView tvToolbarTitle;

  @NonNull
  private final LinearLayout rootView;

  /**
   * Private, so bind is the only caller. The three image views share one type and the two text
   * views another, so a swapped argument in bind still compiles but stores a view in the wrong
   * field. Keep the call in this parameter order.
   */
  private LayoutToolbarBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivInApp,
      @NonNull AppCompatImageView ivRateHome, @NonNull AppCompatImageView ivSettings,
      @NonNull AppCompatTextView tvReScan, @NonNull AppCompatTextView tvToolbarTitle) {
    this.rootView = rootView;
    this.ivInApp = ivInApp;
    this.ivRateHome = ivRateHome;
    this.ivSettings = ivSettings;
    this.tvReScan = tvReScan;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false only supplies layout params for the root.
   */
  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * As the screen bindings call it, rootView is the tbMain view, which must be a LinearLayout for
   * the cast below.
   */
  @NonNull
  public static LayoutToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      // ivInApp is tried first, so with ivInApp and tvReScan both missing, only ivInApp is
      // reported.
      id = R.id.ivInApp;
      AppCompatImageView ivInApp = ViewBindings.findChildViewById(rootView, id);
      if (ivInApp == null) {
        break missingId;
      }

      id = R.id.ivRateHome;
      AppCompatImageView ivRateHome = ViewBindings.findChildViewById(rootView, id);
      if (ivRateHome == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.tvReScan;
      AppCompatTextView tvReScan = ViewBindings.findChildViewById(rootView, id);
      if (tvReScan == null) {
        break missingId;
      }

      // Last lookup; passing it means all five fields will be non-null.
      id = R.id.tvToolbarTitle;
      AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new LayoutToolbarBinding((LinearLayout) rootView, ivInApp, ivRateHome, ivSettings,
          tvReScan, tvToolbarTitle);
    }
    // The screen bindings do not catch this, so a missing tvReScan, for example, surfaces from
    // their bind with a message ending in id/tvReScan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
