/*
 * Typed references for the pair-devices screen: the device list, its empty state, a hint
 * container, ads and the toolbar. Field names differ from the layout ids: emptyContainer is
 * flEmptyContainer, contentContainer is llPairHint and deviceList is rvPairDevices. inflate works
 * detached, adds the root to the parent only when asked and then calls bind. bind looks up the six
 * ids in a fixed order and throws at the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;
import com.common.module.view.CustomRecyclerView;
import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for activity_pair_devices. bind() returns only once all six lookups succeed, so
 * no field is null.
 */
public final class ActivityPairDevicesBinding implements ViewBinding {
  /**
   * Bound to the view with id flEmptyContainer.
   */
  @NonNull
  public final FrameLayout emptyContainer;

  /**
   * Nested binding over the view with id llEmptyView, using the common module's empty-view
   * binding.
   */
  @NonNull
  public final LayoutRecyclerEmptyviewBinding emptyViewBinding;

  /**
   * Bound to the view with id llPairHint.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LayoutAdsBinding adsLayout;

  /**
   * Bound to the view with id rvPairDevices, a CustomRecyclerView from the common module.
   */
  @NonNull
  public final CustomRecyclerView deviceList;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private, so only bind builds one, after all six lookups succeed.
   */
  private ActivityPairDevicesBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull LayoutRecyclerEmptyviewBinding emptyViewBinding,
      @NonNull LinearLayout contentContainer, @NonNull LayoutAdsBinding adsLayout,
      @NonNull CustomRecyclerView deviceList, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.emptyViewBinding = emptyViewBinding;
    this.contentContainer = contentContainer;
    this.adsLayout = adsLayout;
    this.deviceList = deviceList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pair_devices, parent, false);
    if (attachToParent) {
      // The root already got the parent's layout params from inflate, so it is added with the size
      // rules the layout declares.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairDevicesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      id = R.id.flEmptyContainer;
      FrameLayout flEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (flEmptyContainer == null) {
        break missingId;
      }

      id = R.id.llEmptyView;
      // Looked up as a plain View; checking its type is left to the nested bind.
      View llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }
      // Exceptions from the nested bind pass up unchanged, before the later lookups run.
      LayoutRecyclerEmptyviewBinding emptyViewBinding = LayoutRecyclerEmptyviewBinding.bind(llEmptyView);

      id = R.id.llPairHint;
      LinearLayout llPairHint = ViewBindings.findChildViewById(rootView, id);
      if (llPairHint == null) {
        break missingId;
      }

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // Same for the ads view: an error from LayoutAdsBinding.bind stops bind before rvPairDevices
      // is looked up.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.rvPairDevices;
      // The typed local makes a view of another class fail here with ClassCastException.
      CustomRecyclerView rvPairDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvPairDevices == null) {
        break missingId;
      }

      // The toolbar id comes from the com.module R class.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new ActivityPairDevicesBinding((RelativeLayout) rootView, flEmptyContainer,
          emptyViewBinding, llPairHint, adsLayout, rvPairDevices, toolbar);
    }
    // Reached only by a break. If rvPairDevices is absent, the four earlier lookups pass, id is
    // R.id.rvPairDevices and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and so from either inflate form; a partly filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
