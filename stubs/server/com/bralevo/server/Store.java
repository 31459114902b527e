package com.bralevo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

/**
 * The in-memory data of the stand-in: users, SMS codes, tokens, recharge cards, orders, generic
 * per-user lists, and the seed data (catalogue and settings from seed.json). Requests are handled
 * one at a time while holding this object's lock; tests reading it use the synchronized methods.
 */
public final class Store {

    /** A recharge card: used once, credits balance and gold to the account it is paid into. */
    public static final class Card {
        public final String cardname;
        public final String cardpass;
        public final BigDecimal balance;
        public final BigDecimal gold;
        public String usedBy = "";

        Card(String cardname, String cardpass, BigDecimal balance, BigDecimal gold) {
            this.cardname = cardname;
            this.cardpass = cardpass;
            this.balance = balance;
            this.gold = gold;
        }
    }

    private final JsonObject seedFile;
    private JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, List<JsonObject>>> lists = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    /** Kept across resets: registered by endpoint groups. */
    private final Map<String, Consumer<Order>> paidHooks = new HashMap<>();
    private final Random random = new Random();
    private long sequence;

    Store(JsonObject seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    /** Back to the seed: the seed users and nothing else. */
    public synchronized void reset() {
        seed = seedFile.deepCopy();
        users.clear();
        smsCodes.clear();
        tokens.clear();
        cards.clear();
        orders.clear();
        lists.clear();
        requests.clear();
        sequence = 1000;
        JsonElement seedUsers = seed.get("users");
        if (seedUsers != null && seedUsers.isJsonArray()) {
            for (JsonElement e : seedUsers.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                User u = addUser(Json.str(o, "phone"), Json.str(o, "password"));
                if (o.has("balance")) u.balance = new BigDecimal(Json.str(o, "balance"));
                if (o.has("gold")) u.gold = new BigDecimal(Json.str(o, "gold"));
                if (o.has("inviter")) u.inviter = Json.str(o, "inviter");
            }
        }
    }

    // ---- seed data ----

    /** A copy of the seed entry (JsonNull when missing). */
    public synchronized JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    public synchronized JsonObject seedObject(String key) {
        JsonElement e = seed(key);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Replaces a seed entry until the next reset (e.g. setSeed("pop", JsonNull.INSTANCE)). */
    public synchronized void setSeed(String key, JsonElement value) {
        seed.add(key, value);
    }

    // ---- users ----

    public synchronized User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User addUser(String phone, String password) {
        User u = new User(phone, password);
        u.created = System.currentTimeMillis() / 1000;
        users.put(phone, u);
        return u;
    }

    /** A new token for the phone (the token api/getconfig hands out); the old one stops working. */
    public synchronized String issueToken(String phone) {
        User u = users.get(phone);
        if (u != null && !u.token.isEmpty()) tokens.remove(u.token);
        String token = Sign.md5(phone + ":" + nextId() + ":" + random.nextLong());
        tokens.put(token, phone);
        if (u != null) u.token = token;
        return token;
    }

    public synchronized User userByToken(String token) {
        return token == null || token.isEmpty() ? null : user(tokens.get(token));
    }

    // ---- SMS codes ----

    /** "Sends" a new 6-digit code to the phone. */
    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when code is the last code sent to the phone; a matching code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---- recharge cards ----

    public synchronized Card addCard(String cardname, String cardpass, BigDecimal balance, BigDecimal gold) {
        Card c = new Card(cardname, cardpass, balance, gold);
        cards.put(cardname, c);
        return c;
    }

    public synchronized Card card(String cardname) {
        return cards.get(cardname);
    }

    // ---- orders ----

    public synchronized Order addOrder(String owner, String kind, JsonObject data) {
        Order o = new Order(nextId(), owner, kind, data);
        o.created = System.currentTimeMillis() / 1000;
        orders.put(o.id, o);
        return o;
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    /** The owner's orders of the kind, newest first. */
    public synchronized List<Order> orders(String owner, String kind) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.owner.equals(owner) && o.kind.equals(kind)) out.add(0, o);
        }
        return out;
    }

    public synchronized boolean removeOrder(String id) {
        return orders.remove(id) != null;
    }

    /** What becomes of an order of this kind once paid (e.g. a membership starts). */
    public synchronized void onPaid(String kind, Consumer<Order> hook) {
        paidHooks.put(kind, hook);
    }

    public synchronized boolean markPaid(String id) {
        Order o = orders.get(id);
        if (o == null || o.paid) return false;
        o.paid = true;
        Consumer<Order> hook = paidHooks.get(o.kind);
        if (hook != null) hook.accept(o);
        return true;
    }

    // ---- generic per-user lists (favourites, history, feedback, addresses, ...) ----

    /** The owner's list of that name, created empty on first use; newest entries are added first. */
    public synchronized List<JsonObject> list(String owner, String name) {
        return lists.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A new unique id ("1001", "1002", ...). */
    public synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    // ---- request log ----

    synchronized void logRequest(String line) {
        requests.add(line);
    }

    /** Paths requested since the last reset ("tk/api/getconfig", "api/loginbynamebypass", ...). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Money as the app shows it: "12.50". */
    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
