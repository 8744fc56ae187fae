/*
 * Follows ButterKnife's Unbinder pattern: the constructor looks up three required views by id
 * under the source view and stores them in AdsActivity's fields, and unbind clears those fields
 * and drops the target.
 */
package com.zenraria.merchantmate2.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraria.merchantmate2.R;

/**
 * Binds AdsActivity's view fields to views in the layout and clears them again in unbind.
 */
public class AdsActivity_ViewBinding implements Unbinder {
  private AdsActivity target;

  @UiThread
  public AdsActivity_ViewBinding(AdsActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsActivity_ViewBinding(AdsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string names the field in that error.
    target.img_ads = Utils.findRequiredViewAsType(source, R.id.img_ads, "field 'img_ads'", ImageView.class);
    target.vv_ads = Utils.findRequiredViewAsType(source, R.id.vv_ads, "field 'vv_ads'", VideoView.class);
    target.pb_ads = Utils.findRequiredViewAsType(source, R.id.pb_ads, "field 'pb_ads'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_ads = null;
    target.vv_ads = null;
    target.pb_ads = null;
  }
}
