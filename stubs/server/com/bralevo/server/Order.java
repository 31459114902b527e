package com.bralevo.server;

import com.google.gson.JsonObject;

/**
 * An order of any kind ("member", "exchange", "coupon", ...). Orders are created unpaid and only
 * {@link BackendServer#markOrderPaid} (a test's own call) makes one paid.
 */
public final class Order {
    public final String id;
    public final String owner;
    public final String kind;
    /** The fields the feature keeps and lists (goods, price, address, ...). */
    public final JsonObject data;
    public boolean paid;
    public long created;

    Order(String id, String owner, String kind, JsonObject data) {
        this.id = id;
        this.owner = owner;
        this.kind = kind;
        this.data = data;
    }
}
