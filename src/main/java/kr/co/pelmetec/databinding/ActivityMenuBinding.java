/*
 * Maps the activity_menu layout to typed fields: a ConstraintLayout root plus a Button, a
 * FrameLayout, a nested ConstraintLayout and a BottomNavigationView. Both inflate overloads
 * inflate the layout and pass it to bind(). bind() looks up the four views by id in a fixed order
 * and builds the binding only if all of them are found.
 */
package kr.co.pelmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kr.co.pelmetec.R;

public final class ActivityMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonTest;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ConstraintLayout menulayout;

  @NonNull
  public final BottomNavigationView navigationView;

  private ActivityMenuBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonTest,
      @NonNull FrameLayout frameLayout, @NonNull ConstraintLayout menulayout,
      @NonNull BottomNavigationView navigationView) {
    this.rootView = rootView;
    this.buttonTest = buttonTest;
    this.frameLayout = frameLayout;
    this.menulayout = menulayout;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to attachToParent below; parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    String missingId;
    // Each step sets missingId before its lookup, so a break leaves the name of the first absent
    // view. For example, if frameLayout is absent, menulayout and navigationView are never looked
    // up and the message names frameLayout.
    missingId: {
      id = R.id.buttonTest;
      missingId = "buttonTest";
      Button buttonTest = rootView.findViewById(id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      missingId = "frameLayout";
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.menulayout;
      missingId = "menulayout";
      ConstraintLayout menulayout = rootView.findViewById(id);
      if (menulayout == null) {
        break missingId;
      }

      id = R.id.navigationView;
      missingId = "navigationView";
      BottomNavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityMenuBinding((ConstraintLayout) rootView, buttonTest, frameLayout,
          menulayout, navigationView);
    }
    // Reached only after a break; missingId names the absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
