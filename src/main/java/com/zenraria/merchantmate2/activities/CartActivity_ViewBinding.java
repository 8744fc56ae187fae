/*
 * Binds the cart screen's view fields on CartActivity to views found by id in a layout, and clears
 * those fields again on unbind. The one-argument constructor searches the window's decor view, and
 * the two-argument one searches any given root. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, which fails with an exception if an id is absent or the view is
 * not of the stated class, so the layout must hold every id listed here. The calls must come in
 * order: bind once, then unbind once, because a second unbind throws.
 */
package com.zenraria.merchantmate2.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraria.merchantmate2.R;

public class CartActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null while the bindings are live; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private CartActivity target;

  @UiThread
  public CartActivity_ViewBinding(CartActivity target) {
    // Searches the whole window content, so the activity's layout must already be set; otherwise
    // every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartActivity_ViewBinding(CartActivity target, View source) {
    // Kept before the lookups so that unbind later clears exactly these fields on this same
    // activity.
    this.target = target;

    // The quoted string names the field and is used only in the exception message when the view is
    // missing or of the wrong type.
    target.rv_cart_items = Utils.findRequiredViewAsType(source, R.id.rv_cart_items, "field 'rv_cart_items'", RecyclerView.class);
    target.fab_redeem = Utils.findRequiredViewAsType(source, R.id.fab_redeem, "field 'fab_redeem'", FloatingActionButton.class);
    target.rel_cart_items = Utils.findRequiredViewAsType(source, R.id.rel_cart_items, "field 'rel_cart_items'", RelativeLayout.class);
    target.lnr_customer_data = Utils.findRequiredViewAsType(source, R.id.lnr_customer_data, "field 'lnr_customer_data'", LinearLayoutCompat.class);
    target.txt_company_name = Utils.findRequiredViewAsType(source, R.id.txt_company_name, "field 'txt_company_name'", TextView.class);
    target.txt_total_amount = Utils.findRequiredViewAsType(source, R.id.txt_total_amount, "field 'txt_total_amount'", TextView.class);
    target.txt_amount_extra_info = Utils.findRequiredViewAsType(source, R.id.txt_amount_extra_info, "field 'txt_amount_extra_info'", TextView.class);
    target.txt_user_name = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txt_user_name'", TextView.class);
    target.txt_news = Utils.findRequiredViewAsType(source, R.id.txt_news, "field 'txt_news'", TextView.class);
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.btn_collect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'btn_collect'", Button.class);
    target.lnr_back = Utils.findRequiredViewAsType(source, R.id.lnr_back, "field 'lnr_back'", LinearLayoutCompat.class);
    target.lnr_while_sale = Utils.findRequiredViewAsType(source, R.id.lnr_while_sale, "field 'lnr_while_sale'", LinearLayoutCompat.class);
    target.lnr_on_sale_completed = Utils.findRequiredViewAsType(source, R.id.lnr_on_sale_completed, "field 'lnr_on_sale_completed'", LinearLayoutCompat.class);
    target.txt_total_amount2 = Utils.findRequiredViewAsType(source, R.id.txt_total_amount2, "field 'txt_total_amount2'", TextView.class);
    target.txt_loyalty_point_prefix_text = Utils.findRequiredViewAsType(source, R.id.txt_loyalty_point_prefix_text, "field 'txt_loyalty_point_prefix_text'", TextView.class);
    target.txt_loyalty_point = Utils.findRequiredViewAsType(source, R.id.txt_loyalty_point, "field 'txt_loyalty_point'", TextView.class);
    target.txt_loyalty_point_sufix_text = Utils.findRequiredViewAsType(source, R.id.txt_loyalty_point_sufix_text, "field 'txt_loyalty_point_sufix_text'", TextView.class);
    target.lnr_email_collected = Utils.findRequiredViewAsType(source, R.id.lnr_email_collected, "field 'lnr_email_collected'", LinearLayoutCompat.class);
    target.lnr_email_collecting = Utils.findRequiredViewAsType(source, R.id.lnr_email_collecting, "field 'lnr_email_collecting'", LinearLayoutCompat.class);
    target.txt_not_interested = Utils.findRequiredViewAsType(source, R.id.txt_not_interested, "field 'txt_not_interested'", TextView.class);
    target.lnr_content_advertisement = Utils.findRequiredViewAsType(source, R.id.lnr_content_advertisement, "field 'lnr_content_advertisement'", LinearLayoutCompat.class);
    target.lnr_content_main = Utils.findRequiredViewAsType(source, R.id.lnr_content_main, "field 'lnr_content_main'", LinearLayoutCompat.class);
    target.img_ads = Utils.findRequiredViewAsType(source, R.id.img_ads, "field 'img_ads'", ImageView.class);
    target.vv_ads = Utils.findRequiredViewAsType(source, R.id.vv_ads, "field 'vv_ads'", VideoView.class);
    target.pb_ads = Utils.findRequiredViewAsType(source, R.id.pb_ads, "field 'pb_ads'", ProgressBar.class);
  }

  /**
   * Annotated CallSuper, so a subclass that overrides this must still call it, or the fields below
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    CartActivity target = this.target;
    // Calling unbind twice reaches this line with a null target and throws, instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even a partial run leaves the binding marked as
    // used.
    this.target = null;

    // Nulling each field drops the activity's references to the views; any code that reads these
    // fields after unbind gets null.
    target.rv_cart_items = null;
    target.fab_redeem = null;
    target.rel_cart_items = null;
    target.lnr_customer_data = null;
    target.txt_company_name = null;
    target.txt_total_amount = null;
    target.txt_amount_extra_info = null;
    target.txt_user_name = null;
    target.txt_news = null;
    target.edt_email = null;
    target.btn_collect = null;
    target.lnr_back = null;
    target.lnr_while_sale = null;
    target.lnr_on_sale_completed = null;
    target.txt_total_amount2 = null;
    target.txt_loyalty_point_prefix_text = null;
    target.txt_loyalty_point = null;
    target.txt_loyalty_point_sufix_text = null;
    target.lnr_email_collected = null;
    target.lnr_email_collecting = null;
    target.txt_not_interested = null;
    target.lnr_content_advertisement = null;
    target.lnr_content_main = null;
    target.img_ads = null;
    target.vv_ads = null;
    target.pb_ads = null;
  }
}
