/*
 * Holds typed, non-null references to the views of activity_main, found once so callers skip
 * repeated lookups. Both inflate forms inflate detached, add the root to the parent only when
 * asked, and then hand the root to bind, which does every lookup; bind also works on a view
 * inflated elsewhere. Two fields are nested bindings built from the ads and toolbar views. A
 * missing view, or one of another class, fails inside bind rather than later, when a field is
 * used.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for activity_main. The root is the drawer layout itself; bind() returns only
 * once the other twelve lookups succeed, so no field is null.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout clSwipeContainer;

  /**
   * Not looked up: bind takes it from the root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final AppCompatImageView ivSwipe;

  @NonNull
  public final LinearLayout llPairDevice;

  @NonNull
  public final LinearLayout llWidgetInfo;

  @NonNull
  public final LinearLayout llWidgetSetting;

  @NonNull
  public final NavigationView navView;

  /**
   * Nested binding over the view with id rlAds; its own fields come from inside that view.
   */
  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final SwitchCompat swBluetooth;

  /**
   * Nested binding over the view with id tbMain from com.module.R.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvSwipeHint;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  private final DrawerLayout rootView;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout clSwipeContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull AppCompatImageView ivSwipe, @NonNull LinearLayout llPairDevice,
      @NonNull LinearLayout llWidgetInfo, @NonNull LinearLayout llWidgetSetting,
      @NonNull NavigationView navView, @NonNull LayoutAdsBinding adsLayout,
      @NonNull SwitchCompat swBluetooth, @NonNull LayoutToolbarBinding toolbar,
      @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvSwipeHint,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clSwipeContainer = clSwipeContainer;
    this.drawerLayout = drawerLayout;
    this.ivSwipe = ivSwipe;
    this.llPairDevice = llPairDevice;
    this.llWidgetInfo = llWidgetInfo;
    this.llWidgetSetting = llWidgetSetting;
    this.navView = navView;
    this.adsLayout = adsLayout;
    this.swBluetooth = swBluetooth;
    this.toolbar = toolbar;
    this.tvSubtitle = tvSubtitle;
    this.tvSwipeHint = tvSwipeHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // The root already got the parent's layout params from inflate, so it is added with the size
      // rules the layout declares.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      id = R.id.clSwipeContainer;
      // Assigning to a typed local makes a view of another class fail here with
      // ClassCastException.
      ConstraintLayout clSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSwipeContainer == null) {
        break missingId;
      }

      id = R.id.ivSwipe;
      AppCompatImageView ivSwipe = ViewBindings.findChildViewById(rootView, id);
      if (ivSwipe == null) {
        break missingId;
      }

      id = R.id.llPairDevice;
      LinearLayout llPairDevice = ViewBindings.findChildViewById(rootView, id);
      if (llPairDevice == null) {
        break missingId;
      }

      id = R.id.llWidgetInfo;
      LinearLayout llWidgetInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetInfo == null) {
        break missingId;
      }

      id = R.id.llWidgetSetting;
      LinearLayout llWidgetSetting = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSetting == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rlAds;
      // Kept as a plain View, since only the nested binding below reads it.
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // Any exception from the nested bind passes straight out; it is not turned into the
      // missing-view error below.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      id = R.id.swBluetooth;
      SwitchCompat swBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (swBluetooth == null) {
        break missingId;
      }

      // The toolbar id comes from the com.module R class.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      // The toolbar view is bound before the three text lookups, so an error from
      // LayoutToolbarBinding.bind comes before any of them.
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvSubtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSwipeHint;
      AppCompatTextView tvSwipeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself carries this id; findChildViewById searches only below it.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The cast requires a DrawerLayout root; another root type throws ClassCastException.
      return new ActivityMainBinding((DrawerLayout) rootView, clSwipeContainer, drawerLayout,
          ivSwipe, llPairDevice, llWidgetInfo, llWidgetSetting, navView, adsLayout, swBluetooth,
          toolbar, tvSubtitle, tvSwipeHint, tvTitle);
    }
    // Reached only by a break, with id naming the first view not found. If ivSwipe is absent,
    // clSwipeContainer passes, id is R.id.ivSwipe and the name has the form package:id/ivSwipe.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and so from either inflate form; a partly filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
