/*
 * Typed references for the scan screen: the Bluetooth-off panel, two empty states, ads, the scan
 * list, the toolbar and an empty-message text. Field names differ from some ids:
 * bluetoothOffLayout is llBluetoothOff, emptyScanView is llEmptyScan and emptyViewBinding wraps
 * llEmptyView. inflate works detached, adds the root to the parent only when asked and then calls
 * bind. bind checks seven ids in a fixed order and throws at the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;
import com.common.module.view.CustomRecyclerView;
import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for activity_scan_device. bind() returns only once all seven lookups succeed,
 * so no field is null.
 */
public final class ActivityScanDeviceBinding implements ViewBinding {
  /**
   * Bound to the view with id llBluetoothOff.
   */
  @NonNull
  public final LinearLayout bluetoothOffLayout;

  /**
   * Bound to the view with id llEmptyScan, a different view from the one behind emptyViewBinding.
   */
  @NonNull
  public final LinearLayout emptyScanView;

  /**
   * Nested binding over the view with id llEmptyView from the common module's empty-view layout.
   */
  @NonNull
  public final LayoutRecyclerEmptyviewBinding emptyViewBinding;

  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final CustomRecyclerView rvScanDevices;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * Bound to tvEmptyMessage, the last id bind looks up.
   */
  @NonNull
  public final AppCompatTextView tvEmptyMessage;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private, so only bind builds one, after all seven lookups succeed.
   */
  private ActivityScanDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bluetoothOffLayout, @NonNull LinearLayout emptyScanView,
      @NonNull LayoutRecyclerEmptyviewBinding emptyViewBinding, @NonNull LayoutAdsBinding adsLayout,
      @NonNull CustomRecyclerView rvScanDevices, @NonNull LayoutToolbarBinding toolbar,
      @NonNull AppCompatTextView tvEmptyMessage) {
    this.rootView = rootView;
    this.bluetoothOffLayout = bluetoothOffLayout;
    this.emptyScanView = emptyScanView;
    this.emptyViewBinding = emptyViewBinding;
    this.adsLayout = adsLayout;
    this.rvScanDevices = rvScanDevices;
    this.toolbar = toolbar;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan_device, parent, false);
    if (attachToParent) {
      // The root already got the parent's layout params from inflate, so it is added with the size
      // rules the layout declares.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanDeviceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      id = R.id.llBluetoothOff;
      // The typed local makes a view of another class fail here with ClassCastException.
      LinearLayout llBluetoothOff = ViewBindings.findChildViewById(rootView, id);
      if (llBluetoothOff == null) {
        break missingId;
      }

      id = R.id.llEmptyScan;
      LinearLayout llEmptyScan = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyScan == null) {
        break missingId;
      }

      id = R.id.llEmptyView;
      View llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }
      // Exceptions from the nested bind pass up unchanged, before the ads, list, toolbar and text
      // lookups run.
      LayoutRecyclerEmptyviewBinding emptyViewBinding = LayoutRecyclerEmptyviewBinding.bind(llEmptyView);

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // An error from LayoutAdsBinding.bind likewise stops bind before rvScanDevices is looked up.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.rvScanDevices;
      CustomRecyclerView rvScanDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvScanDevices == null) {
        break missingId;
      }

      // The toolbar id comes from the com.module R class.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      // The toolbar view is bound before tvEmptyMessage, so an error from its binding comes first.
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvEmptyMessage;
      AppCompatTextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new ActivityScanDeviceBinding((RelativeLayout) rootView, llBluetoothOff, llEmptyScan,
          emptyViewBinding, adsLayout, rvScanDevices, toolbar, tvEmptyMessage);
    }
    // Reached only by a break. If tvEmptyMessage alone is absent, six lookups and both nested
    // binds have already run, and id is R.id.tvEmptyMessage, whose resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and so from either inflate form; a partly filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
