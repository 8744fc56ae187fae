/*
 * A plain holder for one cart row. The constructor sets all six values and each has a getter.
 * Every value except the id also has a setter, so a row can be changed in place while its id stays
 * fixed.
 */
package com.zenraria.merchantmate2.setgets;

/**
 * One row of the cart as the POS sends it; every value is kept as the text it arrived as.
 */
public class CartItem {

    private String item_id;
    /**
     * In the frames CartSerialTest sends, this is either a picture URL or the text NA; the row
     * shows a square placeholder for NA.
     */
    private String item_image;
    private String item_name;
    /**
     * Quantity and price are never parsed here, so text such as "2.50" keeps its exact formatting.
     */
    private String item_quantity;
    private String item_price;
    /**
     * CartSerialTest sends this only for some items; the row shows its discount section only for
     * those.
     */
    private String item_discount_name;

    public CartItem(String item_id, String item_image, String item_name, String item_quantity, String item_price, String item_discount_name) {
        this.item_id = item_id;
        this.item_image = item_image;
        this.item_name = item_name;
        this.item_quantity = item_quantity;
        this.item_price = item_price;
        this.item_discount_name = item_discount_name;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_image() {
        return item_image;
    }

    public void setItem_image(String item_image) {
        this.item_image = item_image;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_quantity() {
        return item_quantity;
    }

    public void setItem_quantity(String item_quantity) {
        this.item_quantity = item_quantity;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getItem_discount_name() {
        return item_discount_name;
    }

    public void setItem_discount_name(String item_discount_name) {
        this.item_discount_name = item_discount_name;
    }
}
