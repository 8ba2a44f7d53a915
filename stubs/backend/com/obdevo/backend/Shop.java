/*
 * Stand-in for the shop's backend server (its data side): catalog, gift trays and packings, states and
 * cities from the seed file; accounts, remember tokens, OTPs, carts, addresses, orders and contact
 * messages kept in memory. BackendServer passes each request here as an endpoint name and its params.
 */
package com.obdevo.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Shop {
    private static final String[] USER_KEYS = {"id", "username", "phone", "image", "gcm_token", "udid",
            "device_type", "social_access_token", "remember_token", "signup_type", "email_id"};
    private static final Set<String> AUTHENTICATED = new HashSet<>(Arrays.asList("user/add/cart",
            "user/show/cart", "user/delete/cart", "user/add/address", "user/edit/address", "user/get/address",
            "user/remove/address", "user/make-hash", "transaction/insert", "user/orders", "user/cancel/order",
            "user/cancel/complete/order", "user/change/password", "user/contact/us", "user/update/account"));

    private final JSONObject seed;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> carts = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    /** Transactions, newest last; each holds its product rows under "rows". */
    private final List<JSONObject> orders = new ArrayList<>();
    /** Contact-us messages as "user_id: text". */
    final List<String> messages = new ArrayList<>();
    /** The last OTP sent to each phone and not used yet. */
    final Map<String, String> otps = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId;

    Shop(JSONObject seed) throws JSONException {
        this.seed = seed;
        for (JSONObject c : list("categories")) {
            c.put("has_sub_categories", find("sub_categories", "category", c.getString("id")).isEmpty() ? "0" : "1");
        }
        for (JSONObject tray : list("gift_items")) {
            double items = 0, kg = 0;
            JSONArray products = tray.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                p.put("price", p.getDouble("quantity") * p.getDouble("price_per_kg"));
                items += p.getDouble("price");
                kg += p.getDouble("quantity");
            }
            tray.put("total_price_of_items", num(items));
            tray.put("total_quantity", num(kg));
            tray.put("quantity", num(kg));
            tray.put("total_cost", num(items + tray.getDouble("packing_charges")));
        }
        for (JSONObject u : list("users")) {
            JSONObject a = newUser(u.getString("email_id"), "0");
            a.put("username", u.getString("username")).put("password", u.getString("password"))
                    .put("phone", u.getString("phone")).put("verified", true);
        }
    }

    /** Answers one request; null for an unknown endpoint. */
    synchronized JSONObject call(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "states":
                return ok("States and cities").put("states", seed.getJSONArray("states"));
            case "parent_categories":
                return ok("Categories loaded").put("parent_categories", new JSONObject()
                        .put("parent_categories", seed.getJSONArray("parent_categories"))
                        .put("gift_items", seed.getJSONArray("gift_items")));
            case "giftpacking":
                return ok("Gift packings").put("gift_packing", seed.getJSONArray("gift_packing"));
            case "categories":
                return ok("Categories").put("categories", new JSONArray(find("categories", "parent_category", p.get("parent_category"))));
            case "sub_categories":
                return ok("Sub categories").put("sub_categories", new JSONArray(find("sub_categories", "category", p.get("category"))));
            case "products":
                return products(p.get("category_id"), p.get("sub_category_id"));
            case "search/product":
                return search(p.get("searchterm"));
            case "user/login":
                return login(p);
            case "user/login/social":
                return socialLogin(p);
            case "user/signup":
                return signup(p);
            case "user/resend/otp":
                return resendOtp(p);
            case "user/verify/otp":
                return verifyOtp(p);
            case "user/verify":
                return verifyForReset(p);
            case "user/set/password":
                return setPassword(p);
            default:
                break;
        }
        if (!AUTHENTICATED.contains(endpoint)) {
            return null;
        }
        JSONObject user = byKey(users, "id", p.get("user_id"));
        if (user == null || user.getString("remember_token").isEmpty()
                || !user.getString("remember_token").equals(p.get("remember_token"))) {
            return error("2", "Session expired. Please log in again.");
        }
        String uid = user.getString("id");
        switch (endpoint) {
            case "user/add/cart":
                return addToCart(uid, p);
            case "user/show/cart":
                return ok("Cart").put("cart", cartJson(uid)).put("cart_count", cartOf(uid).size());
            case "user/delete/cart": {
                JSONObject entry = byKey(cartOf(uid), "id", p.get("cart_id"));
                if (entry == null) {
                    return error("0", "This item is not in your cart.");
                }
                carts.remove(entry);
                return ok("Item removed from cart.").put("cart", cartJson(uid)).put("cart_count", cartOf(uid).size());
            }
            case "user/add/address":
            case "user/edit/address":
                return saveAddress(uid, p, endpoint.equals("user/edit/address"));
            case "user/get/address":
                return ok("Addresses").put("addresses", new JSONArray(find(addresses, "user_id", uid)));
            case "user/remove/address": {
                JSONObject address = byKey(find(addresses, "user_id", uid), "id", p.get("address_id"));
                if (address == null) {
                    return error("0", "Address not found.");
                }
                addresses.remove(address);
                return ok("Address removed.").put("addresses", new JSONArray(find(addresses, "user_id", uid)));
            }
            case "user/make-hash":
                return makeHash(p);
            case "transaction/insert":
                return placeOrder(uid, p);
            case "user/orders":
                return ok("Orders").put("orders", ordersJson(uid));
            case "user/cancel/order":
            case "user/cancel/complete/order":
                return cancel(uid, p, endpoint.equals("user/cancel/complete/order"));
            case "user/change/password":
                if (!user.getString("password").equals(p.get("old_password"))) {
                    return error("0", "Old password is wrong.");
                }
                if (p.get("new_password").isEmpty()) {
                    return error("0", "New password can't be empty.");
                }
                user.put("password", p.get("new_password"));
                return ok("Password changed successfully.");
            case "user/contact/us":
                if (p.get("reason").trim().isEmpty()) {
                    return error("0", "Please write your message.");
                }
                messages.add(uid + ": " + p.get("reason"));
                return ok("Thank you, we will get back to you soon.");
            default:
                return updateAccount(user, p);
        }
    }

    // ---- accounts and OTPs

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject a = byEmail(p.get("email_id"));
        if (a == null || a.getString("password").isEmpty() || !a.getString("password").equals(p.get("password"))) {
            return error("0", "Invalid email id or password.");
        }
        if (!a.getBoolean("verified")) {
            return error("3", "Your phone number is not verified.").put("phone", a.getString("phone"));
        }
        return startSession(a, "Logged in successfully.");
    }

    private JSONObject socialLogin(Map<String, String> p) throws JSONException {
        if (p.get("email_id").isEmpty()) {
            return error("0", "Email id is required.");
        }
        JSONObject a = byEmail(p.get("email_id"));
        if (a == null) {
            a = newUser(p.get("email_id"), p.get("signup_type")).put("username", p.get("username"));
        }
        copy(p, a, "social_access_token", "gcm_token", "udid", "device_type");
        if (a.getString("image").isEmpty()) {
            a.put("image", p.get("image"));
        }
        if (a.getString("phone").isEmpty()) {
            return error("4", "Please add your phone number.").put("user", userJson(a));
        }
        if (!a.getBoolean("verified")) {
            return error("3", "Your phone number is not verified.").put("phone", a.getString("phone"));
        }
        return startSession(a, "Logged in successfully.");
    }

    private JSONObject signup(Map<String, String> p) throws JSONException {
        String email = p.get("email_id"), phone = p.get("phone");
        String type = p.get("signup_type").isEmpty() ? "0" : p.get("signup_type");
        if (email.isEmpty() || phone.isEmpty()) {
            return error("0", "Email id and phone are required.");
        }
        if (type.equals("0") && p.get("password").isEmpty()) {
            return error("0", "Password can't be empty.");
        }
        JSONObject a = byEmail(email);
        if (a != null && a.getBoolean("verified")) {
            return error("0", "This email id is already registered.");
        }
        if (phoneTaken(phone, a)) {
            return error("0", "This phone number is already registered.");
        }
        if (a == null) {
            a = newUser(email, type);
        }
        copy(p, a, "username", "phone", "image", "gcm_token", "udid", "device_type", "social_access_token");
        a.put("signup_type", type).put("password", type.equals("0") ? p.get("password") : a.getString("password"));
        sendOtp(phone);
        return error("3", "We have sent an OTP to " + phone + ". Please verify your phone number.")
                .put("phone", phone).put("email_id", email);
    }

    private JSONObject resendOtp(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        JSONObject a = p.get("email_id").isEmpty() ? byKey(users, "phone", phone) : byEmail(p.get("email_id"));
        if (a == null || phone.isEmpty()) {
            return error("0", a == null ? "No account found for this email id." : "Please enter a valid phone.");
        }
        if (phoneTaken(phone, a)) {
            return error("0", "This phone number is already registered.");
        }
        if (!a.getBoolean("verified")) {
            a.put("phone", phone);
        }
        sendOtp(phone);
        return error("3", "We have sent an OTP to " + phone + ".");
    }

    private JSONObject verifyOtp(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        JSONObject a = p.get("email_id").isEmpty() ? byKey(users, "phone", phone) : byEmail(p.get("email_id"));
        if (a == null) {
            return error("0", "No account found for this email id.");
        }
        if (p.get("otp").isEmpty() || !p.get("otp").equals(otps.get(phone))) {
            return error("0", "Invalid OTP.");
        }
        otps.remove(phone);
        a.put("phone", phone).put("verified", true);
        return startSession(a, "Phone number verified.");
    }

    /** Forgot password, step one: email and phone must match an account; an OTP goes to the phone. */
    private JSONObject verifyForReset(Map<String, String> p) throws JSONException {
        JSONObject a = byEmail(p.get("email_id"));
        if (a == null || a.getString("phone").isEmpty() || !a.getString("phone").equals(p.get("phone"))) {
            return error("0", "No account found with this email id and phone.");
        }
        sendOtp(a.getString("phone"));
        return ok("We have sent an OTP to your phone.").put("user", userJson(a).put("remember_token", ""));
    }

    private JSONObject setPassword(Map<String, String> p) throws JSONException {
        JSONObject a = byKey(users, "id", p.get("user_id"));
        if (a == null || p.get("otp").isEmpty() || !p.get("otp").equals(otps.get(a.getString("phone")))) {
            return error("0", "Invalid OTP.");
        }
        if (p.get("new_password").isEmpty()) {
            return error("0", "Password can't be empty.");
        }
        otps.remove(a.getString("phone"));
        a.put("password", p.get("new_password"));
        return ok("Your password has been reset. Please log in.");
    }

    /** A changed phone makes the account unverified until user/verify/otp: code 3, OTP sent. */
    private JSONObject updateAccount(JSONObject a, Map<String, String> p) throws JSONException {
        String email = p.get("email_id"), phone = p.get("phone");
        if (!email.isEmpty() && byEmail(email) != null && byEmail(email) != a) {
            return error("0", "This email id is already registered.");
        }
        if (!phone.isEmpty() && phoneTaken(phone, a)) {
            return error("0", "This phone number is already registered.");
        }
        copy(p, a, "username", "email_id", "image");
        if (phone.isEmpty() || phone.equals(a.getString("phone"))) {
            return ok("Profile updated.").put("user", userJson(a));
        }
        a.put("phone", phone).put("verified", false);
        sendOtp(phone);
        return error("3", "Profile updated. We have sent an OTP to " + phone + ".").put("user", userJson(a));
    }

    private JSONObject newUser(String email, String signupType) throws JSONException {
        JSONObject a = new JSONObject();
        for (String key : USER_KEYS) {
            a.put(key, "");
        }
        a.put("id", nextId()).put("email_id", email).put("signup_type", signupType.isEmpty() ? "0" : signupType)
                .put("password", "").put("verified", false);
        users.add(a);
        return a;
    }

    private JSONObject startSession(JSONObject a, String msg) throws JSONException {
        byte[] token = new byte[16];
        random.nextBytes(token);
        a.put("remember_token", hex(token));
        return ok(msg).put("user", userJson(a));
    }

    private JSONObject userJson(JSONObject a) throws JSONException {
        JSONObject u = new JSONObject();
        for (String key : USER_KEYS) {
            u.put(key, a.getString(key));
        }
        return u.put("profile_status", a.getBoolean("verified") ? "1" : "0")
                .put("cart_product_count", cartOf(a.getString("id")).size());
    }

    /**
     * No SMS goes out here, though the answers say an OTP was sent: the code is only kept in otps,
     * where BackendServer.otpFor reads it, and printed to standard output.
     */
    private void sendOtp(String phone) {
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        otps.put(phone, otp);
        System.out.println("OTP for " + phone + ": " + otp);
    }

    private boolean phoneTaken(String phone, JSONObject self) throws JSONException {
        for (JSONObject u : users) {
            if (u != self && u.getBoolean("verified") && u.getString("phone").equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject byEmail(String email) throws JSONException {
        for (JSONObject u : users) {
            if (!email.isEmpty() && u.getString("email_id").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    // ---- catalog

    private JSONObject products(String categoryId, String subCategoryId) throws JSONException {
        if (categoryId.isEmpty() && subCategoryId.isEmpty()) {
            return error("0", "Please choose a category.");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : list("products")) {
            if ((categoryId.isEmpty() || product.getString("category").equals(categoryId))
                    && (subCategoryId.isEmpty() || product.getString("subcategory").equals(subCategoryId))) {
                found.add(product);
            }
        }
        return ok("Products").put("products", new JSONArray(found));
    }

    /** One suggestion per category / sub category whose name, or whose products' brand, holds the term. */
    private JSONObject search(String term) throws JSONException {
        String t = term.trim().toLowerCase(Locale.ROOT);
        JSONArray data = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject product : list("products")) {
            JSONObject category = byKey(list("categories"), "id", product.getString("category"));
            JSONObject sub = byKey(list("sub_categories"), "id", product.getString("subcategory"));
            String text = product.getString("brand") + "\n" + category.getString("name") + "\n"
                    + (sub == null ? "" : sub.getString("name"));
            String key = sub == null ? "c" + category.getString("id") + product.getString("brand") : "s" + sub.getString("id");
            if (!t.isEmpty() && text.toLowerCase(Locale.ROOT).contains(t) && seen.add(key)) {
                data.put(new JSONObject().put("id", product.getString("id")).put("brand", product.getString("brand"))
                        .put("category", category.getString("name")).put("category_id", category.getString("id"))
                        .put("sub_category", sub == null ? "" : sub.getString("name"))
                        .put("sub_category_id", sub == null ? "" : sub.getString("id")));
            }
        }
        return ok(data.length() == 0 ? "No match found." : "Search results").put("data", data);
    }

    // ---- cart

    private JSONObject addToCart(String uid, Map<String, String> p) throws JSONException {
        boolean gift = p.get("gift_item").equals("1");
        JSONObject product = byKey(list(gift ? "gift_items" : "products"), "id", p.get("product_id"));
        double quantity;
        try {
            quantity = Double.parseDouble(p.get("quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (product == null) {
            return error("0", "Product not found.");
        }
        if (quantity <= 0 || quantity > 1000) {
            return error("0", "Please enter valid quantity");
        }
        JSONObject entry = gift ? null : byKey(find(cartOf(uid), "gift_item", "0"), "product_id", p.get("product_id"));
        if (entry != null) {
            entry.put("quantity", num(entry.getDouble("quantity") + quantity));
        } else {
            carts.add(new JSONObject().put("id", nextId()).put("user_id", uid).put("product_id", p.get("product_id"))
                    .put("quantity", num(quantity)).put("gift_item", gift ? "1" : "0").put("added_on", now()));
        }
        return ok("Item added to cart.").put("cart_count", cartOf(uid).size());
    }

    private List<JSONObject> cartOf(String uid) throws JSONException {
        return find(carts, "user_id", uid);
    }

    private JSONArray cartJson(String uid) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject entry : cartOf(uid)) {
            JSONObject product = productOf(entry);
            out.put(copyOf(entry).put("product", new JSONArray().put(product)).put("total_price", priceOf(entry, product)));
        }
        return out;
    }

    private JSONObject productOf(JSONObject entry) throws JSONException {
        boolean gift = entry.getString("gift_item").equals("1");
        return byKey(list(gift ? "gift_items" : "products"), "id", entry.getString("product_id"));
    }

    /** A product costs quantity x price per kg; a gift tray its items plus its packing charges. */
    private static double priceOf(JSONObject entry, JSONObject product) throws JSONException {
        return entry.getString("gift_item").equals("1")
                ? product.getDouble("total_price_of_items")
                : entry.getDouble("quantity") * product.getDouble("price");
    }

    // ---- addresses

    private JSONObject saveAddress(String uid, Map<String, String> p, boolean edit) throws JSONException {
        JSONObject address = edit ? byKey(find(addresses, "user_id", uid), "id", p.get("address_id")) : new JSONObject();
        if (address == null) {
            return error("0", "Address not found.");
        }
        JSONObject state = byKey(list("states"), "id", p.get("state"));
        JSONObject city = null;
        for (int i = 0; state != null && i < state.getJSONArray("cities").length(); i++) {
            if (state.getJSONArray("cities").getJSONObject(i).getString("city_id").equals(p.get("city"))) {
                city = state.getJSONArray("cities").getJSONObject(i);
            }
        }
        if (city == null) {
            return error("0", "Please select a state and a city.");
        }
        for (String key : new String[] {"contact_person", "address", "locality", "phone", "pincode"}) {
            if (p.get(key).trim().isEmpty()) {
                return error("0", "Please enter the " + key.replace('_', ' ') + ".");
            }
        }
        String isDefault = p.get("default").equals("1") ? "1" : "0";
        if (isDefault.equals("1")) {
            for (JSONObject other : find(addresses, "user_id", uid)) {
                other.put("default", "0");
            }
        }
        copy(p, address, "contact_person", "address", "locality", "phone", "pincode");
        address.put("id", edit ? address.getString("id") : nextId()).put("user_id", uid).put("default", isDefault)
                .put("state", state.getString("id")).put("state_id", state.getString("id"))
                .put("state_name", state.getString("state_name")).put("city", city.getString("city_id"))
                .put("city_id", city.getString("city_id")).put("city_name", city.getString("city_name"));
        if (!edit) {
            addresses.add(address);
        }
        return ok(edit ? "Address updated." : "Address added.").put("address", address);
    }

    // ---- payment and orders

    /** PayU request hash: sha512(key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt). */
    private JSONObject makeHash(Map<String, String> p) throws Exception {
        JSONObject m = seed.getJSONObject("merchant");
        String txnid = "TXN" + nextId();
        String sequence = m.getString("key") + "|" + txnid + "|" + p.get("amount") + "|" + m.getString("productinfo")
                + "|" + p.get("firstname") + "|" + p.get("email") + "|||||||||||" + m.getString("salt");
        String hash = hex(MessageDigest.getInstance("SHA-512").digest(sequence.getBytes(StandardCharsets.UTF_8)));
        return ok("Hash generated").put("merchantKey", m.getString("key")).put("merchantId", m.getString("id"))
                .put("transactionId", txnid).put("keyHash", hash)
                .put("productinfo", m.getString("productinfo")).put("successUrl", m.getString("success_url"))
                .put("failureUrl", m.getString("failure_url")).put("udf1", "").put("udf2", "").put("udf3", "")
                .put("udf4", "").put("udf5", "");
    }

    /** Turns the user's cart into one transaction (a row per cart entry, status "1") and empties the cart. */
    private JSONObject placeOrder(String uid, Map<String, String> p) throws JSONException {
        List<JSONObject> cart = cartOf(uid);
        if (cart.isEmpty()) {
            return error("0", "Cart is empty. Please add somthing");
        }
        JSONObject address = byKey(find(addresses, "user_id", uid), "id", p.get("address_id"));
        if (address == null) {
            return error("0", "Please choose a delivery address.");
        }
        List<String> wrapped = Arrays.asList(p.get("gift_wrap_p_ids").split(","));
        String txnid = "TXN" + nextId();
        JSONArray rows = new JSONArray();
        double sum = 0;
        for (JSONObject entry : cart) {
            JSONObject product = productOf(entry);
            boolean gift = entry.getString("gift_item").equals("1");
            double price = priceOf(entry, product) + (gift ? product.getDouble("packing_charges") : 0);
            sum += price;
            rows.put(copyOf(product).put("order_id", nextId()).put("transaction_id", txnid)
                    .put("type", gift ? "2" : wrapped.contains(entry.getString("id")) ? "3" : "1")
                    .put("quantity", entry.getString("quantity")).put("price_on_order", num(price))
                    .put("added_on", now()).put("status", "1").put("reason", ""));
            carts.remove(entry);
        }
        String amount = p.get("amount");
        try {
            Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            amount = num(sum);
        }
        orders.add(new JSONObject().put("transaction_id", txnid).put("user_id", uid).put("confirmed_on", now())
                .put("total_price", amount).put("payment_method", p.get("payment_method"))
                .put("wrap_type", p.get("wrap_type")).put("address", copyOf(address)).put("rows", rows));
        return ok("Your order has been placed.").put("transaction", new JSONObject().put("transaction_id", txnid)
                .put("amount", amount).put("status", "1").put("payment_method", p.get("payment_method")));
    }

    private JSONArray ordersJson(String uid) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> mine = find(orders, "user_id", uid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject order = copyOf(mine.get(i));
            JSONArray rows = order.getJSONArray("rows");
            String[] keys = {"id", "quantity", "price_on_order", "status"};
            StringBuilder[] joined = {new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder()};
            for (int r = 0; r < rows.length(); r++) {
                for (int k = 0; k < keys.length; k++) {
                    joined[k].append(r == 0 ? "" : ",").append(rows.getJSONObject(r).getString(keys[k]));
                }
            }
            order.put("products", joined[0].toString()).put("quantity_of_products", joined[1].toString())
                    .put("price_of_products", joined[2].toString()).put("status_of_products", joined[3].toString())
                    .put("product_details", rows).remove("rows");
            out.put(order);
        }
        return out;
    }

    /**
     * Cancels one ordered product (order_id) or, for the complete cancel, every product of a transaction
     * (transaction_id, or any order_id of it) that is not delivered yet. A reason is required.
     */
    private JSONObject cancel(String uid, Map<String, String> p, boolean complete) throws JSONException {
        if (p.get("reason").trim().isEmpty()) {
            return error("0", "Enter a reason.");
        }
        List<JSONObject> targets = new ArrayList<>();
        for (JSONObject order : find(orders, "user_id", uid)) {
            JSONArray rows = order.getJSONArray("rows");
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.getJSONObject(r);
                boolean hit = row.getString("order_id").equals(p.get("order_id"))
                        || (complete && order.getString("transaction_id").equals(p.get("transaction_id")));
                if (hit && !complete) {
                    targets.add(row);
                } else if (hit) {
                    for (int all = 0; all < rows.length(); all++) {
                        targets.add(rows.getJSONObject(all));
                    }
                    break;
                }
            }
        }
        int cancelled = 0;
        for (JSONObject row : targets) {
            if (row.getString("status").equals("1") || row.getString("status").equals("2")) {
                row.put("status", "0").put("reason", p.get("reason"));
                cancelled++;
            }
        }
        if (cancelled == 0) {
            return error("0", targets.isEmpty() ? "Order not found." : "This order can't be cancelled now.");
        }
        return ok("Your order has been cancelled.").put("orders", ordersJson(uid));
    }

    // ---- helpers

    private List<JSONObject> list(String seedKey) throws JSONException {
        return find(seed.getJSONArray(seedKey), null, null);
    }

    /** The seed array's (or list's) objects whose key equals value (all when key is null). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> find(Object source, String key, String value) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        if (source instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) source).length(); i++) {
                all.add(((JSONArray) source).getJSONObject(i));
            }
        } else {
            all.addAll((List<JSONObject>) source);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            if (key == null || o.optString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private List<JSONObject> find(String seedKey, String key, String value) throws JSONException {
        return find(seed.getJSONArray(seedKey), key, value);
    }

    private static JSONObject byKey(List<JSONObject> in, String key, String value) throws JSONException {
        List<JSONObject> found = find(in, key, value);
        return value == null || value.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    private static void copy(Map<String, String> p, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (!p.get(key).isEmpty()) {
                to.put(key, p.get(key));
            }
        }
    }

    private static JSONObject copyOf(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static JSONObject ok(String msg) throws JSONException {
        return error("1", msg);
    }

    private static JSONObject error(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 1.50 -> "1.5", 2.0 -> "2". */
    private static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
