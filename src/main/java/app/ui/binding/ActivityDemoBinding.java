/*
 * Resolves the five views of the demo layout into final fields. inflate builds the tree from
 * activity_demo and passes its root to bind. bind checks ivLogo and the four tv ids in order, then
 * either builds the binding or throws, naming the first id that was absent. getRoot returns the
 * same RelativeLayout that bind was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

public final class ActivityDemoBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView navigateText;

  @NonNull
  public final AppCompatTextView skipText;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * The constructor is private; its only caller is bind, after every lookup has produced a
   * non-null view.
   */
  private ActivityDemoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView logoImage, @NonNull AppCompatTextView descriptionText,
      @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView navigateText,
      @NonNull AppCompatTextView skipText) {
    this.rootView = rootView;
    this.logoImage = logoImage;
    this.descriptionText = descriptionText;
    this.nameText = nameText;
    this.navigateText = navigateText;
    this.skipText = skipText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the view joins the parent below, and only
    // when attachToParent is true, which also requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // The label lets any failed lookup jump past the return to the error path, carrying the id
    // that was just searched. For example, a layout missing only tvNavigate exits with id equal to
    // R.id.tvNavigate.
    missingId: {
      id = R.id.ivLogo;
      // The generic lookup casts to the declared type, so a view under ivLogo that is not an
      // AppCompatImageView throws ClassCastException here.
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNavigate;
      AppCompatTextView tvNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tvNavigate == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      AppCompatTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws, even with all five children
      // present.
      return new ActivityDemoBinding((RelativeLayout) rootView, ivLogo, tvDescription, tvName,
          tvNavigate, tvSkip);
    }
    // getResourceName expands the int id into its package:type/entry name, which becomes the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
