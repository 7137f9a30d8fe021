/*
 * Inflates the item_offline_head layout, or wraps a view already inflated from it, and keeps typed
 * references to a download image and a title text under a ConstraintLayout root. Both inflate
 * overloads end in bind, which either returns a binding with both views set or throws a
 * NullPointerException naming the missing view's resource.
 */
package com.cylerex.translate.offline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.offline.R;

public final class ItemOfflineHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final TextView tvTitle;

  private ItemOfflineHeadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDownload,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params; attaching is done separately below, so passing true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_offline_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineHeadBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // The download image is looked up before the title, so when both are absent the error names
    // btn_download.
    missingId: {
      id = R.id.btn_download;
      ImageView btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other root type throws ClassCastException
      // here.
      return new ItemOfflineHeadBinding((ConstraintLayout) rootView, btnDownload, tvTitle);
    }
    // getResourceName gives the full name, such as com.cylerex.translate.offline:id/tv_title, so
    // the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
