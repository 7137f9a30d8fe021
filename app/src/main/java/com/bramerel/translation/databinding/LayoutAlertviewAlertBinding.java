/*
 * Binds the layout_alertview_alert layout's ConstraintLayout root and four required children into
 * typed final fields. Calls to inflate end in bind. bind looks the children up by id in a fixed
 * order and throws, naming the resource, on the first one that is absent.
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
import com.cylerex.translate.base.view.NiceImageView;

public final class LayoutAlertviewAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final TextView confirm;

  /**
   * Declared with the NiceImageView type, so the view found under R.id.imageView5 must be of that
   * class. Otherwise, the implicit cast in findViewById fails with ClassCastException.
   */
  @NonNull
  public final NiceImageView imageView5;

  @NonNull
  public final TextView textView4;

  private LayoutAlertviewAlertBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cancel,
      @NonNull TextView confirm, @NonNull NiceImageView imageView5, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.imageView5 = imageView5;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlertviewAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlertviewAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the layout's own ConstraintLayout, which bind
    // relies on.
    View root = inflater.inflate(R.layout.layout_alertview_alert, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlertviewAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of the lookups decides which missing view is reported when several are absent. id
    // holds the first one that failed.
    missingId: {
      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.imageView5;
      NiceImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new LayoutAlertviewAlertBinding((ConstraintLayout) rootView, cancel, confirm,
          imageView5, textView4);
    }
    // The message gives the resource name of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
