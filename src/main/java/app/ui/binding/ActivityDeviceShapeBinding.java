/*
 * Resolves the device shape layout into four fields: a recycler view plus bindings for its
 * empty-view, ads and toolbar layouts. inflate builds the tree from activity_device_shape and
 * passes its root to bind. bind checks the ids in order and wraps each included layout with its
 * own bind, then either builds the binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;
import com.common.module.view.CustomRecyclerView;
import com.jalsavan.bluetoothdevicewidget.R;

public final class ActivityDeviceShapeBinding implements ViewBinding {
  /**
   * This binding is made from the llEmptyView view; the view itself is not kept as a field.
   */
  @NonNull
  public final LayoutRecyclerEmptyviewBinding emptyViewBinding;

  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final CustomRecyclerView deviceShapeRecyclerView;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * The constructor is private, so every instance comes from bind, after all four lookups
   * succeeded.
   */
  private ActivityDeviceShapeBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutRecyclerEmptyviewBinding emptyViewBinding, @NonNull LayoutAdsBinding adsLayout,
      @NonNull CustomRecyclerView deviceShapeRecyclerView, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.emptyViewBinding = emptyViewBinding;
    this.adsLayout = adsLayout;
    this.deviceShapeRecyclerView = deviceShapeRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceShapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens next, and only if asked, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceShapeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each step sets id before its search, so a break leaves the missing view's id behind. For
    // example, if rvDeviceShape is absent, id is R.id.rvDeviceShape when the block exits.
    missingId: {
      id = R.id.llEmptyView;
      View llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }
      // The included layout is found as a plain View, then passed to
      // LayoutRecyclerEmptyviewBinding.bind to get its own binding.
      LayoutRecyclerEmptyviewBinding emptyViewBinding = LayoutRecyclerEmptyviewBinding.bind(llEmptyView);

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.rvDeviceShape;
      CustomRecyclerView deviceShapeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceShapeRecyclerView == null) {
        break missingId;
      }

      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      // The cast requires a RelativeLayout root and throws ClassCastException for any other root
      // type.
      return new ActivityDeviceShapeBinding((RelativeLayout) rootView, emptyViewBinding, adsLayout,
          deviceShapeRecyclerView, toolbar);
    }
    // getResourceName turns the int id into its full resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
