package com.bralevo.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** A user account of the stand-in (the phone number is the account name). */
public final class User {
    public final String phone;
    public String password;
    /** tk token issued by api/getconfig ("" before). */
    public String token = "";
    /** Phone of the user who invited this one ("" for none). */
    public String inviter = "";
    public String nickname = "";
    /** Call-fee balance and gold (the two currencies of need4/userinfo). */
    public BigDecimal balance = BigDecimal.ZERO;
    public BigDecimal gold = BigDecimal.ZERO;
    public BigDecimal point = BigDecimal.ZERO;
    /** Membership level, 0 = none. */
    public int level;
    /** Membership end date "yyyy-MM-dd" ("" for none). */
    public String expdate = "";
    public long created;
    /** Other per-user values the feature endpoints keep (openid, device id, ...). */
    public final Map<String, String> extra = new LinkedHashMap<>();

    public User(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
