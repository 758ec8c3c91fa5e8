/*
 * Holds the views of the Bluetooth device info screen, resolved once from an inflated tree and
 * exposed as final fields. inflate builds the tree from activity_bluetooth_device_info and passes
 * its root to bind. bind checks twenty-eight ids in a fixed order, turning the rlAds and tbMain
 * views into nested bindings. It stops at the first id it cannot find and throws with that id's
 * resource name. Only a full set of lookups reaches the private constructor, so a returned binding
 * has every field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

public final class ActivityBluetoothDeviceInfoBinding implements ViewBinding {
  /**
   * This field is bound from the clMain id. findChildViewById is generic, so the view under that
   * id must really be a ConstraintLayout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * This and the next four image fields come from ivDeviceShape, ivHideName, ivHideNotification,
   * ivSetMedia and ivTurnOffBluetooth, in that order.
   */
  @NonNull
  public final AppCompatImageView deviceShapeImage;

  @NonNull
  public final AppCompatImageView hideNameImage;

  @NonNull
  public final AppCompatImageView hideNotificationImage;

  @NonNull
  public final AppCompatImageView setMediaImage;

  @NonNull
  public final AppCompatImageView turnOffBluetoothImage;

  /**
   * This binding for the included ads layout is made from the rlAds view; the raw rlAds view is
   * not kept as a field.
   */
  @NonNull
  public final LayoutAdsBinding adsLayout;

  /**
   * This uses the framework SeekBar type from sbSetMedia, so the layout may use any SeekBar
   * subclass under that id.
   */
  @NonNull
  public final SeekBar setMediaSeekBar;

  /**
   * The four switch fields map the sw-prefixed ids; each field name drops the prefix and adds
   * Switch.
   */
  @NonNull
  public final SwitchCompat hideDeviceNameSwitch;

  @NonNull
  public final SwitchCompat hideNotificationSwitch;

  @NonNull
  public final SwitchCompat setMediaSwitch;

  @NonNull
  public final SwitchCompat turnOffBluetoothSwitch;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * The eleven text fields map the tv-prefixed ids; a Desc part in the id carries over to the
   * field name.
   */
  @NonNull
  public final AppCompatTextView addWidgetText;

  @NonNull
  public final AppCompatTextView changeIconText;

  @NonNull
  public final AppCompatTextView deviceNameText;

  @NonNull
  public final AppCompatTextView hideDeviceText;

  @NonNull
  public final AppCompatTextView hideDeviceDescText;

  @NonNull
  public final AppCompatTextView hideNotificationText;

  @NonNull
  public final AppCompatTextView hideNotificationDescText;

  @NonNull
  public final AppCompatTextView setMediaText;

  @NonNull
  public final AppCompatTextView setMediaDescText;

  @NonNull
  public final AppCompatTextView turnOffBluetoothText;

  @NonNull
  public final AppCompatTextView turnOffBluetoothDescText;

  /**
   * The four top views are typed as plain View, so bind checks only that they exist and puts no
   * widget type on them.
   */
  @NonNull
  public final View topHideNameView;

  @NonNull
  public final View topHideNotificationView;

  @NonNull
  public final View topSetVolumeView;

  @NonNull
  public final View topTurnOffBluetoothView;

  /**
   * This is the view bind received, cast to RelativeLayout; getRoot hands it back unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Arguments arrive in the same order as the fields. Many parameters share a type, so swapping
   * two AppCompatTextView or SwitchCompat arguments would still compile and put the wrong view in
   * a field.
   */
  private ActivityBluetoothDeviceInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout mainLayout, @NonNull AppCompatImageView deviceShapeImage,
      @NonNull AppCompatImageView hideNameImage, @NonNull AppCompatImageView hideNotificationImage,
      @NonNull AppCompatImageView setMediaImage, @NonNull AppCompatImageView turnOffBluetoothImage,
      @NonNull LayoutAdsBinding adsLayout, @NonNull SeekBar setMediaSeekBar,
      @NonNull SwitchCompat hideDeviceNameSwitch, @NonNull SwitchCompat hideNotificationSwitch,
      @NonNull SwitchCompat setMediaSwitch, @NonNull SwitchCompat turnOffBluetoothSwitch,
      @NonNull LayoutToolbarBinding toolbar, @NonNull AppCompatTextView addWidgetText,
      @NonNull AppCompatTextView changeIconText, @NonNull AppCompatTextView deviceNameText,
      @NonNull AppCompatTextView hideDeviceText, @NonNull AppCompatTextView hideDeviceDescText,
      @NonNull AppCompatTextView hideNotificationText,
      @NonNull AppCompatTextView hideNotificationDescText,
      @NonNull AppCompatTextView setMediaText, @NonNull AppCompatTextView setMediaDescText,
      @NonNull AppCompatTextView turnOffBluetoothText,
      @NonNull AppCompatTextView turnOffBluetoothDescText, @NonNull View topHideNameView,
      @NonNull View topHideNotificationView, @NonNull View topSetVolumeView,
      @NonNull View topTurnOffBluetoothView) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.deviceShapeImage = deviceShapeImage;
    this.hideNameImage = hideNameImage;
    this.hideNotificationImage = hideNotificationImage;
    this.setMediaImage = setMediaImage;
    this.turnOffBluetoothImage = turnOffBluetoothImage;
    this.adsLayout = adsLayout;
    this.setMediaSeekBar = setMediaSeekBar;
    this.hideDeviceNameSwitch = hideDeviceNameSwitch;
    this.hideNotificationSwitch = hideNotificationSwitch;
    this.setMediaSwitch = setMediaSwitch;
    this.turnOffBluetoothSwitch = turnOffBluetoothSwitch;
    this.toolbar = toolbar;
    this.addWidgetText = addWidgetText;
    this.changeIconText = changeIconText;
    this.deviceNameText = deviceNameText;
    this.hideDeviceText = hideDeviceText;
    this.hideDeviceDescText = hideDeviceDescText;
    this.hideNotificationText = hideNotificationText;
    this.hideNotificationDescText = hideNotificationDescText;
    this.setMediaText = setMediaText;
    this.setMediaDescText = setMediaDescText;
    this.turnOffBluetoothText = turnOffBluetoothText;
    this.turnOffBluetoothDescText = turnOffBluetoothDescText;
    this.topHideNameView = topHideNameView;
    this.topHideNotificationView = topHideNotificationView;
    this.topSetVolumeView = topSetVolumeView;
    this.topTurnOffBluetoothView = topTurnOffBluetoothView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that container while leaving
    // the attaching to the branch below.
    View root = inflater.inflate(R.layout.activity_bluetooth_device_info, parent, false);
    // When this is true, parent must be non-null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothDeviceInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Every break leaves id set to the lookup that just failed. For example, if clMain through
    // swSetMedia are all found but swTurnOffBluetooth is missing, the block exits with id equal to
    // R.id.swTurnOffBluetooth.
    missingId: {
      id = R.id.clMain;
      ConstraintLayout clMain = ViewBindings.findChildViewById(rootView, id);
      if (clMain == null) {
        break missingId;
      }

      id = R.id.ivDeviceShape;
      // The image lookups below follow the same pattern: assign id, search, break on null. Their
      // order decides which missing view is reported when several are absent.
      AppCompatImageView ivDeviceShape = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceShape == null) {
        break missingId;
      }

      id = R.id.ivHideName;
      AppCompatImageView ivHideName = ViewBindings.findChildViewById(rootView, id);
      if (ivHideName == null) {
        break missingId;
      }

      id = R.id.ivHideNotification;
      AppCompatImageView ivHideNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivHideNotification == null) {
        break missingId;
      }

      id = R.id.ivSetMedia;
      AppCompatImageView ivSetMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivSetMedia == null) {
        break missingId;
      }

      id = R.id.ivTurnOffBluetooth;
      AppCompatImageView ivTurnOffBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivTurnOffBluetooth == null) {
        break missingId;
      }

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // The ads view is checked for null before LayoutAdsBinding.bind runs, so that bind always
      // receives a real view.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.sbSetMedia;
      SeekBar sbSetMedia = ViewBindings.findChildViewById(rootView, id);
      if (sbSetMedia == null) {
        break missingId;
      }

      id = R.id.swHideDeviceName;
      SwitchCompat swHideDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (swHideDeviceName == null) {
        break missingId;
      }

      id = R.id.swHideNotification;
      SwitchCompat swHideNotification = ViewBindings.findChildViewById(rootView, id);
      if (swHideNotification == null) {
        break missingId;
      }

      id = R.id.swSetMedia;
      SwitchCompat swSetMedia = ViewBindings.findChildViewById(rootView, id);
      if (swSetMedia == null) {
        break missingId;
      }

      id = R.id.swTurnOffBluetooth;
      SwitchCompat swTurnOffBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (swTurnOffBluetooth == null) {
        break missingId;
      }

      // The toolbar id comes from com.module.R rather than this app's R; it is searched under the
      // same rootView and null-checked the same way.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      // The toolbar is wrapped in LayoutToolbarBinding before the text lookups continue. A failure
      // inside that bind would surface here, before any tv id is checked.
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvAddWidget;
      AppCompatTextView tvAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (tvAddWidget == null) {
        break missingId;
      }

      id = R.id.tvChangeIcon;
      AppCompatTextView tvChangeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeIcon == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvHideDevice;
      AppCompatTextView tvHideDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvHideDevice == null) {
        break missingId;
      }

      id = R.id.tvHideDeviceDesc;
      AppCompatTextView tvHideDeviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHideDeviceDesc == null) {
        break missingId;
      }

      id = R.id.tvHideNotification;
      AppCompatTextView tvHideNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvHideNotification == null) {
        break missingId;
      }

      id = R.id.tvHideNotificationDesc;
      AppCompatTextView tvHideNotificationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHideNotificationDesc == null) {
        break missingId;
      }

      id = R.id.tvSetMedia;
      AppCompatTextView tvSetMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvSetMedia == null) {
        break missingId;
      }

      id = R.id.tvSetMediaDesc;
      AppCompatTextView tvSetMediaDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSetMediaDesc == null) {
        break missingId;
      }

      id = R.id.tvTurnOffBluetooth;
      AppCompatTextView tvTurnOffBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOffBluetooth == null) {
        break missingId;
      }

      id = R.id.tvTurnOffBluetoothDesc;
      AppCompatTextView tvTurnOffBluetoothDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOffBluetoothDesc == null) {
        break missingId;
      }

      id = R.id.viewTopHideName;
      // These View-typed lookups can't fail on type; only a null result stops the binding.
      View viewTopHideName = ViewBindings.findChildViewById(rootView, id);
      if (viewTopHideName == null) {
        break missingId;
      }

      id = R.id.viewTopHideNotification;
      View viewTopHideNotification = ViewBindings.findChildViewById(rootView, id);
      if (viewTopHideNotification == null) {
        break missingId;
      }

      id = R.id.viewTopSetVolume;
      View viewTopSetVolume = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSetVolume == null) {
        break missingId;
      }

      id = R.id.viewTopTurnOffBluetooth;
      View viewTopTurnOffBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (viewTopTurnOffBluetooth == null) {
        break missingId;
      }

      // The local names still carry the id prefixes here, and their positions must match the
      // constructor's parameter order exactly. The cast on rootView throws if the root is not a
      // RelativeLayout.
      return new ActivityBluetoothDeviceInfoBinding((RelativeLayout) rootView, clMain,
          ivDeviceShape, ivHideName, ivHideNotification, ivSetMedia, ivTurnOffBluetooth, adsLayout,
          sbSetMedia, swHideDeviceName, swHideNotification, swSetMedia, swTurnOffBluetooth, toolbar,
          tvAddWidget, tvChangeIcon, tvDeviceName, tvHideDevice, tvHideDeviceDesc,
          tvHideNotification, tvHideNotificationDesc, tvSetMedia, tvSetMediaDesc,
          tvTurnOffBluetooth, tvTurnOffBluetoothDesc, viewTopHideName, viewTopHideNotification,
          viewTopSetVolume, viewTopTurnOffBluetooth);
    }
    // getResourceName turns the numeric id left by the failed step into its full resource name, so
    // the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
