/*
 * Binds the layout_ads layout, either by inflating it or, as the screen bindings do, by wrapping
 * the view they find under rlAds. bind finds the FrameLayout adContainer under the root and keeps
 * both. A missing adContainer ends in a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for layout_ads, the banner slot included under the id rlAds. adContainer is the
 * view the banner code fills or hides.
 */
public final class LayoutAdsBinding implements ViewBinding {
  /**
   * Must be declared as a FrameLayout in the layout; another class throws ClassCastException
   * during the lookup.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  private final RelativeLayout rootView;

  private LayoutAdsBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When the screen bindings call this, rootView is their rlAds view. That view must be a
   * RelativeLayout, or the cast below throws ClassCastException before any screen binding is
   * built.
   */
  @NonNull
  public static LayoutAdsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new LayoutAdsBinding((RelativeLayout) rootView, adContainer);
    }
    // The message names adContainer, and since the screen bindings call this from their own bind,
    // the exception passes out through their bind as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
