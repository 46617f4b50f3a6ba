package com.syvatro.live.domain.user;

/**
 * Number of items in the shopping cart.
 */
public class ShoppingCartBean {
    private int count;

    public int getCount() {
        return count;
    }
}
