/*
 * Attaches the pie chart view and the click-count text of a SmartMessageStatistic to views found
 * under a given root view, and detaches them again in unbind.
 */
package com.smart.fine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.fine.R;
import com.smart.fine.widget.SmartMessagePieView;

public class SmartMessageStatistic_ViewBinding implements Unbinder {
  private SmartMessageStatistic target;

  @UiThread
  public SmartMessageStatistic_ViewBinding(SmartMessageStatistic target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing under source or the view is not the expected
    // type, so the fields are set only with matching views.
    target.pvContent = Utils.findRequiredViewAsType(source, R.id.pv_content, "field 'pvContent'", SmartMessagePieView.class);
    target.tvClickCount = Utils.findRequiredViewAsType(source, R.id.tv_click_count, "field 'tvClickCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartMessageStatistic target = this.target;
    // target is cleared after the first unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pvContent = null;
    target.tvClickCount = null;
  }
}
