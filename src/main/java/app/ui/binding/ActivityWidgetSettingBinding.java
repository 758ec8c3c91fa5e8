/*
 * Turns the activity_widget_setting layout into one object holding a typed, final reference to
 * every control and preview view the screen needs. inflate builds the tree and passes its root to
 * bind. bind walks the ids in a fixed order and wraps the views under rlAds and tbMain in
 * LayoutAdsBinding and LayoutToolbarBinding. On the first id with no view, it throws a
 * NullPointerException naming that id. A returned instance therefore never has a null field, and
 * since all fields are final it never changes after bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for activity_widget_setting: the widget preview and the controls that restyle
 * it. bind() returns only once all 30 lookups succeed, so no field is null.
 */
public final class ActivityWidgetSettingBinding implements ViewBinding {
  /**
   * Filled from the id clFontSize; unlike the other containers here it is typed ConstraintLayout,
   * so the layout must declare that class under this id.
   */
  @NonNull
  public final ConstraintLayout clFontSize;

  @NonNull
  public final AppCompatImageView ivBattery;

  @NonNull
  public final AppCompatImageView ivBatteryLabel;

  @NonNull
  public final AppCompatImageView ivBatteryTextColor;

  @NonNull
  public final AppCompatImageView ivBluetooth;

  @NonNull
  public final AppCompatImageView ivConnectionIcon;

  @NonNull
  public final AppCompatImageView ivDeviceIcon;

  @NonNull
  public final AppCompatImageView ivDisconnectColor;

  @NonNull
  public final AppCompatImageView ivIconColor;

  @NonNull
  public final AppCompatImageView ivInfoBg;

  @NonNull
  public final AppCompatImageView ivTitleBg;

  @NonNull
  public final AppCompatImageView ivTitleBgColor;

  @NonNull
  public final AppCompatImageView ivTitleBtIcon;

  @NonNull
  public final AppCompatImageView ivTitleTextColor;

  /**
   * Filled from the view with id llCustomize; the field name and the id differ, so search for
   * llCustomize when editing the layout.
   */
  @NonNull
  public final LinearLayout layoutCustomize;

  @NonNull
  public final AppCompatRadioButton rbCustom;

  @NonNull
  public final AppCompatRadioButton rbDark;

  @NonNull
  public final AppCompatRadioButton rbLight;

  /**
   * The group and the buttons rbCustom, rbDark and rbLight are each looked up by their own id;
   * bind never reaches the buttons through the group, so each needs its own id.
   */
  @NonNull
  public final RadioGroup rgTheme;

  /**
   * Wraps the view found under rlAds; adsLayout.getRoot() returns that view, and
   * adsLayout.adContainer lies below it.
   */
  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final SeekBar sbIconSize;

  @NonNull
  public final SeekBar sbTitleOpacityPercent;

  @NonNull
  public final SwitchCompat swBatteryVisibility;

  @NonNull
  public final SwitchCompat swTitleBgOpacity;

  /**
   * Wraps the view found under tbMain; toolbar.getRoot() returns it as a LinearLayout.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView tvBatteryPercent;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final AppCompatTextView tvFontSizeDesc;

  @NonNull
  public final AppCompatTextView tvIconSizePercent;

  @NonNull
  public final AppCompatTextView tvTitleOpacityPercent;

  /**
   * The same object bind received, after its cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private, so bind is the only caller. Many parameters share a type, such as the thirteen
   * AppCompatImageView ones, so a swapped argument in bind still compiles and silently puts one
   * view in another's field. bind's argument list must follow this parameter order exactly.
   */
  private ActivityWidgetSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clFontSize, @NonNull AppCompatImageView ivBattery,
      @NonNull AppCompatImageView ivBatteryLabel, @NonNull AppCompatImageView ivBatteryTextColor,
      @NonNull AppCompatImageView ivBluetooth, @NonNull AppCompatImageView ivConnectionIcon,
      @NonNull AppCompatImageView ivDeviceIcon, @NonNull AppCompatImageView ivDisconnectColor,
      @NonNull AppCompatImageView ivIconColor, @NonNull AppCompatImageView ivInfoBg,
      @NonNull AppCompatImageView ivTitleBg, @NonNull AppCompatImageView ivTitleBgColor,
      @NonNull AppCompatImageView ivTitleBtIcon, @NonNull AppCompatImageView ivTitleTextColor,
      @NonNull LinearLayout layoutCustomize, @NonNull AppCompatRadioButton rbCustom,
      @NonNull AppCompatRadioButton rbDark, @NonNull AppCompatRadioButton rbLight,
      @NonNull RadioGroup rgTheme, @NonNull LayoutAdsBinding adsLayout, @NonNull SeekBar sbIconSize,
      @NonNull SeekBar sbTitleOpacityPercent, @NonNull SwitchCompat swBatteryVisibility,
      @NonNull SwitchCompat swTitleBgOpacity, @NonNull LayoutToolbarBinding toolbar,
      @NonNull AppCompatTextView tvBatteryPercent, @NonNull AppCompatTextView tvDeviceName,
      @NonNull AppCompatTextView tvFontSizeDesc, @NonNull AppCompatTextView tvIconSizePercent,
      @NonNull AppCompatTextView tvTitleOpacityPercent) {
    this.rootView = rootView;
    this.clFontSize = clFontSize;
    this.ivBattery = ivBattery;
    this.ivBatteryLabel = ivBatteryLabel;
    this.ivBatteryTextColor = ivBatteryTextColor;
    this.ivBluetooth = ivBluetooth;
    this.ivConnectionIcon = ivConnectionIcon;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivDisconnectColor = ivDisconnectColor;
    this.ivIconColor = ivIconColor;
    this.ivInfoBg = ivInfoBg;
    this.ivTitleBg = ivTitleBg;
    this.ivTitleBgColor = ivTitleBgColor;
    this.ivTitleBtIcon = ivTitleBtIcon;
    this.ivTitleTextColor = ivTitleTextColor;
    this.layoutCustomize = layoutCustomize;
    this.rbCustom = rbCustom;
    this.rbDark = rbDark;
    this.rbLight = rbLight;
    this.rgTheme = rgTheme;
    this.adsLayout = adsLayout;
    this.sbIconSize = sbIconSize;
    this.sbTitleOpacityPercent = sbTitleOpacityPercent;
    this.swBatteryVisibility = swBatteryVisibility;
    this.swTitleBgOpacity = swTitleBgOpacity;
    this.toolbar = toolbar;
    this.tvBatteryPercent = tvBatteryPercent;
    this.tvDeviceName = tvDeviceName;
    this.tvFontSizeDesc = tvFontSizeDesc;
    this.tvIconSizePercent = tvIconSizePercent;
    this.tvTitleOpacityPercent = tvTitleOpacityPercent;
  }

  /**
   * The return type is narrowed to RelativeLayout, so callers get layout-specific methods without
   * a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false is used only to build layout params for the root;
   * the caller then adds the root itself if needed.
   */
  @NonNull
  public static ActivityWidgetSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_widget_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because inflate was called with attachToRoot false, root is the layout's own top view, which
    // is what bind expects; with true, LayoutInflater would return parent instead.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a RelativeLayout and every id
   * below is present under it.
   */
  @NonNull
  public static ActivityWidgetSettingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      // The order of these blocks decides which id is reported when several are missing: with
      // clFontSize and tvDeviceName both absent, the error names clFontSize only.
      id = R.id.clFontSize;
      // findChildViewById returns null when no view has the id. Its generic result is cast to the
      // declared type, so a view of another class throws ClassCastException here instead of
      // reaching the null check.
      ConstraintLayout clFontSize = ViewBindings.findChildViewById(rootView, id);
      if (clFontSize == null) {
        break missingId;
      }

      id = R.id.ivBattery;
      AppCompatImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.ivBatteryLabel;
      AppCompatImageView ivBatteryLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLabel == null) {
        break missingId;
      }

      id = R.id.ivBatteryTextColor;
      AppCompatImageView ivBatteryTextColor = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryTextColor == null) {
        break missingId;
      }

      id = R.id.ivBluetooth;
      AppCompatImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.ivConnectionIcon;
      AppCompatImageView ivConnectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionIcon == null) {
        break missingId;
      }

      id = R.id.ivDeviceIcon;
      AppCompatImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.ivDisconnectColor;
      AppCompatImageView ivDisconnectColor = ViewBindings.findChildViewById(rootView, id);
      if (ivDisconnectColor == null) {
        break missingId;
      }

      id = R.id.ivIconColor;
      AppCompatImageView ivIconColor = ViewBindings.findChildViewById(rootView, id);
      if (ivIconColor == null) {
        break missingId;
      }

      id = R.id.ivInfoBg;
      AppCompatImageView ivInfoBg = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoBg == null) {
        break missingId;
      }

      id = R.id.ivTitleBg;
      AppCompatImageView ivTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBg == null) {
        break missingId;
      }

      id = R.id.ivTitleBgColor;
      AppCompatImageView ivTitleBgColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBgColor == null) {
        break missingId;
      }

      id = R.id.ivTitleBtIcon;
      AppCompatImageView ivTitleBtIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBtIcon == null) {
        break missingId;
      }

      id = R.id.ivTitleTextColor;
      AppCompatImageView ivTitleTextColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleTextColor == null) {
        break missingId;
      }

      id = R.id.llCustomize;
      // The view found here goes into the field layoutCustomize.
      LinearLayout llCustomize = ViewBindings.findChildViewById(rootView, id);
      if (llCustomize == null) {
        break missingId;
      }

      id = R.id.rbCustom;
      AppCompatRadioButton rbCustom = ViewBindings.findChildViewById(rootView, id);
      if (rbCustom == null) {
        break missingId;
      }

      id = R.id.rbDark;
      AppCompatRadioButton rbDark = ViewBindings.findChildViewById(rootView, id);
      if (rbDark == null) {
        break missingId;
      }

      id = R.id.rbLight;
      AppCompatRadioButton rbLight = ViewBindings.findChildViewById(rootView, id);
      if (rbLight == null) {
        break missingId;
      }

      id = R.id.rgTheme;
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      id = R.id.rlAds;
      // Fetched as a plain View because only LayoutAdsBinding.bind, below, depends on its type.
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // This nested bind does its own lookup, so a missing adContainer throws from inside it and
      // the error names adContainer, not rlAds. An rlAds that is not a RelativeLayout throws
      // ClassCastException.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.sbIconSize;
      SeekBar sbIconSize = ViewBindings.findChildViewById(rootView, id);
      if (sbIconSize == null) {
        break missingId;
      }

      id = R.id.sbTitleOpacityPercent;
      SeekBar sbTitleOpacityPercent = ViewBindings.findChildViewById(rootView, id);
      if (sbTitleOpacityPercent == null) {
        break missingId;
      }

      id = R.id.swBatteryVisibility;
      SwitchCompat swBatteryVisibility = ViewBindings.findChildViewById(rootView, id);
      if (swBatteryVisibility == null) {
        break missingId;
      }

      id = R.id.swTitleBgOpacity;
      SwitchCompat swTitleBgOpacity = ViewBindings.findChildViewById(rootView, id);
      if (swTitleBgOpacity == null) {
        break missingId;
      }

      // The toolbar id comes from the com.module R class.
      id = com.module.R.id.tbMain;
      // Looked up like the others but under an id from another R class; the nested
      // LayoutToolbarBinding.bind then needs all five toolbar views under it.
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      // A failure inside this call, such as a missing tvToolbarTitle, is thrown from
      // LayoutToolbarBinding.bind with that id; the local id variable here is not used for it.
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvBatteryPercent;
      AppCompatTextView tvBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercent == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvFontSizeDesc;
      AppCompatTextView tvFontSizeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFontSizeDesc == null) {
        break missingId;
      }

      id = R.id.tvIconSizePercent;
      AppCompatTextView tvIconSizePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvIconSizePercent == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every field has a view.
      id = R.id.tvTitleOpacityPercent;
      AppCompatTextView tvTitleOpacityPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOpacityPercent == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new ActivityWidgetSettingBinding((RelativeLayout) rootView, clFontSize, ivBattery,
          ivBatteryLabel, ivBatteryTextColor, ivBluetooth, ivConnectionIcon, ivDeviceIcon,
          ivDisconnectColor, ivIconColor, ivInfoBg, ivTitleBg, ivTitleBgColor, ivTitleBtIcon,
          ivTitleTextColor, llCustomize, rbCustom, rbDark, rbLight, rgTheme, adsLayout, sbIconSize,
          sbTitleOpacityPercent, swBatteryVisibility, swTitleBgOpacity, toolbar, tvBatteryPercent,
          tvDeviceName, tvFontSizeDesc, tvIconSizePercent, tvTitleOpacityPercent);
    }
    // Reached only through a break, so id names the view that failed; a missing sbIconSize, for
    // example, gives a message ending in id/sbIconSize.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so callers need no null check on
    // the result of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
