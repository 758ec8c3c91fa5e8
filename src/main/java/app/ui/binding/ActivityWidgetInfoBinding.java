/*
 * Turns the activity_widget_info layout into one object of typed, final view references. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each required
 * view in a fixed order and hands the two included sub-layouts, found under rlAds and tbMain, to
 * LayoutAdsBinding.bind and LayoutToolbarBinding.bind. The first id that yields no view ends the
 * lookups, and bind throws a NullPointerException naming it. Each call to bind makes a new,
 * independent instance.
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
import androidx.viewpager2.widget.ViewPager2;

import com.jalsavan.bluetoothdevicewidget.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Typed references for activity_widget_info. bind() returns only once all eight lookups succeed,
 * so no field is null.
 */
public final class ActivityWidgetInfoBinding implements ViewBinding {
  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final AppCompatImageView ivPrevious;

  /**
   * Wraps the view found under rlAds rather than holding it; adsLayout.getRoot() returns that same
   * view.
   */
  @NonNull
  public final LayoutAdsBinding adsLayout;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final ViewPager2 vpWidgetInfo;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private, so bind is the only caller. ivNext and ivPrevious share a type, as do tvDescription
   * and tvTitle, so swapping either pair in bind's call still compiles but cross-wires the fields.
   */
  private ActivityWidgetInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull DotsIndicator dotsIndicator, @NonNull AppCompatImageView ivNext,
      @NonNull AppCompatImageView ivPrevious, @NonNull LayoutAdsBinding adsLayout,
      @NonNull LayoutToolbarBinding toolbar, @NonNull AppCompatTextView tvDescription,
      @NonNull AppCompatTextView tvTitle, @NonNull ViewPager2 vpWidgetInfo) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.ivNext = ivNext;
    this.ivPrevious = ivPrevious;
    this.adsLayout = adsLayout;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.vpWidgetInfo = vpWidgetInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false only supplies layout params for the root; the
   * caller then adds the root itself if needed.
   */
  @NonNull
  public static ActivityWidgetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_widget_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      // The order of these blocks decides which id is reported when several are missing: with
      // ivNext and tvTitle both absent, the error names ivNext only.
      id = R.id.dotsIndicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.ivNext;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPrevious;
      AppCompatImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // This nested bind does its own lookup, so a missing adContainer inside rlAds throws from
      // there and names adContainer, not rlAds; an rlAds that is not a RelativeLayout throws
      // ClassCastException.
      LayoutAdsBinding adsLayout = LayoutAdsBinding.bind(rlAds);

      // The toolbar id comes from the com.module R class.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      // Likewise, a missing view inside the toolbar, such as tvToolbarTitle, is thrown by
      // LayoutToolbarBinding.bind under its own id.
      LayoutToolbarBinding toolbar = LayoutToolbarBinding.bind(tbMain);

      id = R.id.tvDescription;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpWidgetInfo;
      ViewPager2 vpWidgetInfo = ViewBindings.findChildViewById(rootView, id);
      if (vpWidgetInfo == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new ActivityWidgetInfoBinding((RelativeLayout) rootView, dotsIndicator, ivNext,
          ivPrevious, adsLayout, toolbar, tvDescription, tvTitle, vpWidgetInfo);
    }
    // Reached only through a break, so id is the failed lookup; a missing tvTitle, for example,
    // gives a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
