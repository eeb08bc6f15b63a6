/*
 * Maps the activity_qrcode layout to typed fields: a ConstraintLayout root, a CameraX PreviewView,
 * an ImageView overlay and three TextViews. Both inflate overloads inflate the layout and hand it
 * to bind(). bind() resolves the five views by id in declaration order and builds the binding only
 * when every one is present. Otherwise it throws a NullPointerException naming the first missing
 * field.
 */
package kr.co.pelmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import kr.co.pelmetec.R;

public final class ActivityQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView activityMainPreviewView;

  @NonNull
  public final ImageView imageOverlay;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView textTitle;

  private ActivityQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView activityMainPreviewView, @NonNull ImageView imageOverlay,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.activityMainPreviewView = activityMainPreviewView;
    this.imageOverlay = imageOverlay;
    this.text1 = text1;
    this.text2 = text2;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; attachToParent alone decides the addView below and needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.activity_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    String missingId;
    missingId: {
      // Resource ids and field names differ here; for example, activity_main_previewView becomes
      // activityMainPreviewView and text_title becomes textTitle. missingId always holds the field
      // name.
      id = R.id.activity_main_previewView;
      missingId = "activityMainPreviewView";
      PreviewView activityMainPreviewView = rootView.findViewById(id);
      if (activityMainPreviewView == null) {
        break missingId;
      }

      id = R.id.imageOverlay;
      missingId = "imageOverlay";
      ImageView imageOverlay = rootView.findViewById(id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.text1;
      missingId = "text1";
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      missingId = "text2";
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text_title;
      missingId = "textTitle";
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityQrcodeBinding((ConstraintLayout) rootView, activityMainPreviewView,
          imageOverlay, text1, text2, textTitle);
    }
    // Reached only after a break; for example, a layout lacking text2 yields 'Missing required
    // view with ID: text2', and textTitle is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
