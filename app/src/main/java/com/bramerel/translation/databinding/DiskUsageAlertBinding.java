/*
 * Binds the disk_usage_alert layout's root and five required child views into typed final fields.
 * Either inflate method leads to bind, which resolves every child by id in a fixed order. The
 * first child that is missing stops the lookup, and bind throws naming it.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bramerel.translation.R;

public final class DiskUsageAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirm;

  /**
   * Found by id like the others. findViewById also checks the root itself, so this is the root
   * only if the root carries R.id.constraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Private so that only bind, after its null checks, can build an instance.
   */
  private DiskUsageAlertBinding(@NonNull ConstraintLayout rootView, @NonNull TextView confirm,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView,
      @NonNull TextView textView2, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiskUsageAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiskUsageAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root that bind casts, not the parent.
    View root = inflater.inflate(R.layout.disk_usage_alert, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiskUsageAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks from this block with id still set to the missing view's id. That
    // skips the constructor call.
    missingId: {
      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // The view passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new DiskUsageAlertBinding((ConstraintLayout) rootView, confirm, constraintLayout,
          imageView, textView2, textView3);
    }
    // The exception names the missing view by its full resource name, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
