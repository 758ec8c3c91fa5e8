/*
 * Binds layout_recycler_emptyview, a LinearLayout root with one inner LinearLayout,
 * llEmptyViewMain. inflate creates the tree and calls bind. bind returns the binding once
 * llEmptyViewMain is found under the root; otherwise it throws with that id's resource name.
 */
package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.bluetoothdevicewidget.R;

/**
 * Typed references for layout_recycler_emptyview, included under the id llEmptyView.
 * llEmptyViewMain is the view a CustomRecyclerView shows while its list is empty.
 */
public final class LayoutRecyclerEmptyviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout llEmptyViewMain;

  @NonNull
  private final LinearLayout rootView;

  private LayoutRecyclerEmptyviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEmptyViewMain) {
    this.rootView = rootView;
    this.llEmptyViewMain = llEmptyViewMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, at most once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_recycler_emptyview, parent, false);
    // Attached or not, the same root goes to bind, so the resulting binding is the same in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the error below.
    missingId: {
      id = R.id.llEmptyViewMain;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself. A root that alone carries this id still counts as missing, and a root that is not
      // a ViewGroup finds nothing.
      LinearLayout llEmptyViewMain = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyViewMain == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new LayoutRecyclerEmptyviewBinding((LinearLayout) rootView, llEmptyViewMain);
    }
    // Reached only by the break. id is still R.id.llEmptyViewMain, since that is the only lookup,
    // and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
