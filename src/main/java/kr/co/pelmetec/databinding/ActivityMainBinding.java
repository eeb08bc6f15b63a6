/*
 * Maps the activity_main layout to typed fields: its ConstraintLayout root and the TextView
 * tvAppName. Both inflate overloads inflate the layout and pass the view to bind(), which finds
 * the TextView by id or throws.
 */
package kr.co.pelmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import kr.co.pelmetec.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAppName;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the addView below is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached here; attachToParent alone decides the addView below, and parent
    // must be non-null when it is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    String missingId;
    missingId: {
      // The resource id tv_appName maps to the field tvAppName; missingId holds the field name,
      // not the resource name.
      id = R.id.tv_appName;
      missingId = "tvAppName";
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, tvAppName);
    }
    // Reached only after a failed lookup, giving 'Missing required view with ID: tvAppName'.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
