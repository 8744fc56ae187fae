/*
 * Supplies RecyclerView rows for a list of CartItem objects. onCreateViewHolder inflates one row
 * layout and wraps it in a ViewHolder that looks up its child views once. onBindViewHolder fills
 * that holder for a position with name, quantity, price and image, and shows the discount row only
 * when a discount name is present. The constructor keeps the caller's list itself, not a copy, so
 * later changes to that list show only after the adapter is notified.
 */
package com.zenraria.merchantmate2.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenraria.merchantmate2.R;
import com.zenraria.merchantmate2.setgets.CartItem;

import java.util.ArrayList;
import java.util.List;

public class CartItemsAdapters extends RecyclerView.Adapter<CartItemsAdapters.ViewHolder> {


    /**
     * The empty list is replaced by the constructor argument; a null argument would make
     * getItemCount throw.
     */
    private List<CartItem> cartItemList = new ArrayList<>();
    private Context context;


    public CartItemsAdapters(Context context, List<CartItem> cartItemList) {
        this.context = context;
        this.cartItemList = cartItemList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the row itself.
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_each_cart_item, parent, false);


        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CartItem c = cartItemList.get(position);

        holder.txt_item_name.setText(c.getItem_name());
        holder.txt_item_quantity.setText(c.getItem_quantity());
        holder.txt_item_price.setText(c.getItem_price());

        // "NA", in any letter case, marks an item with no image; the image value must not be null,
        // or this call throws.
        if (c.getItem_image().equalsIgnoreCase("NA")) {

            // Setting the placeholder here also replaces any picture left in a recycled row.
            holder.img_item_image.setImageResource(R.drawable.img_no_picture);

        } else {

            // Glide loads the image string asynchronously and sets it on the view when it arrives.
            Glide.with(context)
                    .load(c.getItem_image())
                    .into(holder.img_item_image);

        }


        // Both branches set visibility, so a reused holder never keeps the previous row's state;
        // for example, a null or "" discount name gives GONE.
        if (c.getItem_discount_name() != null && c.getItem_discount_name().length() > 0) {

            holder.lnr_discount_name.setVisibility(View.VISIBLE);

        } else {

            holder.lnr_discount_name.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        return cartItemList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_item_image;
        public TextView txt_item_name;
        public TextView txt_item_quantity;
        public TextView txt_item_price;
        public LinearLayoutCompat lnr_discount_name;

        /**
         * The child views are found once per holder and reused every time the holder is bound
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            img_item_image = itemView.findViewById(R.id.img_item_image);
            txt_item_name = itemView.findViewById(R.id.txt_item_name);
            txt_item_quantity = itemView.findViewById(R.id.txt_item_quantity);
            txt_item_price = itemView.findViewById(R.id.txt_item_price);

            lnr_discount_name = itemView.findViewById(R.id.lnr_discount_name);


        }

    }


}
