/*
 * ButterKnife binder that finds tv_appName in a Splash view tree, assigns it to the activity
 * field, and clears that field on unbind.
 */
package kr.co.pelmetec.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.pelmetec.R;

public class Splash_ViewBinding implements Unbinder {
  private Splash target;

  public Splash_ViewBinding(Splash target) {
    this(target, target.getWindow().getDecorView());
  }

  public Splash_ViewBinding(Splash target, View source) {
    this.target = target;

    // Throws if the layout has no tv_appName view or it is not a TextView.
    target.tv_appName = Utils.findRequiredViewAsType(source, R.id.tv_appName, "field 'tv_appName'", TextView.class);
  }

  @Override
  public void unbind() {
    Splash target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_appName = null;
  }
}
