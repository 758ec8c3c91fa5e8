/*
 * Holds the child views of the pair-device layout, looked up once so callers can use them as final
 * fields. inflate builds the tree from activity_add_widget_pair_device and passes its root to
 * bind. bind searches each required id in a fixed order and wraps the included layouts in their
 * own bindings. It then either returns a filled binding or throws, naming the first id it could
 * not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;
import com.common.module.view.CustomRecyclerView;
import com.jalsavan.bluetoothdevicewidget.R;

public final class ActivityAddWidgetPairDeviceBinding implements ViewBinding {
  @NonNull
  public final AppCompatButton enableBluetoothButton;

  @NonNull
  public final LottieAnimationView emptyPairListAnimation;

  /**
   * This is a binding for the included empty-view layout, made from the llEmptyView view; the raw
   * view itself is not kept.
   */
  @NonNull
  public final LayoutRecyclerEmptyviewBinding emptyViewBinding;

  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final CustomRecyclerView pairDeviceRecyclerView;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView emptyMessageText;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has returned
   * non-null.
   */
  private ActivityAddWidgetPairDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton enableBluetoothButton,
      @NonNull LottieAnimationView emptyPairListAnimation,
      @NonNull LayoutRecyclerEmptyviewBinding emptyViewBinding,
      @NonNull LayoutAdsBinding adsLayout, @NonNull CustomRecyclerView pairDeviceRecyclerView,
      @NonNull LayoutToolbarBinding toolbar, @NonNull AppCompatTextView emptyMessageText) {
    this.rootView = rootView;
    this.enableBluetoothButton = enableBluetoothButton;
    this.emptyPairListAnimation = emptyPairListAnimation;
    this.emptyViewBinding = emptyViewBinding;
    this.adsLayout = adsLayout;
    this.pairDeviceRecyclerView = pairDeviceRecyclerView;
    this.toolbar = toolbar;
    this.emptyMessageText = emptyMessageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddWidgetPairDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root gets no container layout params and is left unattached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddWidgetPairDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that container without
    // adding the view. Adding happens below, and only when asked.
    View root = inflater.inflate(R.layout.activity_add_widget_pair_device, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddWidgetPairDeviceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each step sets id before its lookup and breaks on null, so the error path sees the id of the
    // first missing view. For example, if btnEnableBluetooth is found but laEmptyPairList is not,
    // id holds R.id.laEmptyPairList when the block exits.
    missingId: {
      id = R.id.btnEnableBluetooth;
      AppCompatButton enableBluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (enableBluetoothButton == null) {
        break missingId;
      }

      id = R.id.laEmptyPairList;
      LottieAnimationView emptyPairListAnimation = ViewBindings.findChildViewById(rootView, id);
      if (emptyPairListAnimation == null) {
        break missingId;
      }

      id = R.id.llEmptyView;
      View llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }
      // The included layout is found as a plain View and handed to
      // LayoutRecyclerEmptyviewBinding.bind to get its own binding.
      LayoutRecyclerEmptyviewBinding emptyViewBinding = LayoutRecyclerEmptyviewBinding.bind(llEmptyView);

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.rvPairDevice;
      CustomRecyclerView pairDeviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pairDeviceRecyclerView == null) {
        break missingId;
      }

      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvEmptyMsg;
      AppCompatTextView emptyMessageText = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageText == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityAddWidgetPairDeviceBinding((RelativeLayout) rootView,
          enableBluetoothButton, emptyPairListAnimation, emptyViewBinding, adsLayout,
          pairDeviceRecyclerView, toolbar, emptyMessageText);
    }
    // This is reached only by a break. getResourceName turns the int id into its full
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
