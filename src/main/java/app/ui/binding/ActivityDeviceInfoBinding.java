/*
 * Resolves the views of the device info layout into final fields. inflate builds the tree from
 * activity_device_info and passes its root to bind. bind looks up eleven ids in order, turning
 * rlAds and tbMain into nested bindings and keeping the nine tv views as text fields. A missing id
 * makes bind throw with that id's resource name; only a complete set reaches the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

public final class ActivityDeviceInfoBinding implements ViewBinding {
  /**
   * This is a binding for the included ads layout, built from the rlAds view rather than holding
   * that view.
   */
  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * The nine text fields map the tv-prefixed ids with the prefix dropped and Text added, so
   * tvDeviceMacAddress becomes deviceMacAddressText.
   */
  @NonNull
  public final AppCompatTextView addressText;

  @NonNull
  public final AppCompatTextView basicInfoText;

  @NonNull
  public final AppCompatTextView connectionText;

  @NonNull
  public final AppCompatTextView connectionStatusText;

  @NonNull
  public final AppCompatTextView deviceMacAddressText;

  @NonNull
  public final AppCompatTextView deviceNameText;

  @NonNull
  public final AppCompatTextView deviceTypeText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView typeText;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Argument order matches the field order. Nine parameters share the AppCompatTextView type, so
   * swapping two of them would compile yet bind the wrong views.
   */
  private ActivityDeviceInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutAdsBinding adsLayout, @NonNull LayoutToolbarBinding toolbar,
      @NonNull AppCompatTextView addressText, @NonNull AppCompatTextView basicInfoText,
      @NonNull AppCompatTextView connectionText, @NonNull AppCompatTextView connectionStatusText,
      @NonNull AppCompatTextView deviceMacAddressText, @NonNull AppCompatTextView deviceNameText,
      @NonNull AppCompatTextView deviceTypeText, @NonNull AppCompatTextView nameText,
      @NonNull AppCompatTextView typeText) {
    this.rootView = rootView;
    this.adsLayout = adsLayout;
    this.toolbar = toolbar;
    this.addressText = addressText;
    this.basicInfoText = basicInfoText;
    this.connectionText = connectionText;
    this.connectionStatusText = connectionStatusText;
    this.deviceMacAddressText = deviceMacAddressText;
    this.deviceNameText = deviceNameText;
    this.deviceTypeText = deviceTypeText;
    this.nameText = nameText;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root unattached and without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that container while the
    // adding waits for the check below.
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view not
    // found. For example, with rlAds and tbMain present but tvAddress missing, id is
    // R.id.tvAddress at exit.
    missingId: {
      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // The null check above comes first, so LayoutAdsBinding.bind is only ever handed a real
      // view.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      // This id is taken from com.module.R instead of the app's R; the search and null check are
      // otherwise the same.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvAddress;
      // Each tv lookup is cast to AppCompatTextView, so a view of another class under one of these
      // ids throws ClassCastException rather than being skipped.
      AppCompatTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvBasicInfo;
      AppCompatTextView tvBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicInfo == null) {
        break missingId;
      }

      id = R.id.tvConnection;
      AppCompatTextView tvConnection = ViewBindings.findChildViewById(rootView, id);
      if (tvConnection == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      AppCompatTextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvDeviceMacAddress;
      AppCompatTextView tvDeviceMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMacAddress == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvDeviceType;
      AppCompatTextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvType;
      AppCompatTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; otherwise a ClassCastException is thrown
      // even though every child was found.
      return new ActivityDeviceInfoBinding((RelativeLayout) rootView, adsLayout, toolbar,
          tvAddress, tvBasicInfo, tvConnection, tvConnectionStatus, tvDeviceMacAddress,
          tvDeviceName, tvDeviceType, tvName, tvType);
    }
    // This is reached only through a break. The resource name of the failed id becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
