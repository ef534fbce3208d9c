// Replaces the shop's API server for tests and the start: the state (seed data plus accounts, sessions,
// carts, likes, addresses, orders, coupons, Q&A) and every StyleService and AutoWordService answer,
// each computed from that state and the request.
package com.tellerel.style.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Shop {
    static final Gson GSON = new Gson();
    /** The fee the app's calculator gives above the last step of the weight table: no order. */
    static final int OVERWEIGHT = 16777200;
    /** One shipping step (of seed "shippingSteps") passes per this many ms after payment. */
    static final long STEP_MS = 60_000;

    static final class Err extends RuntimeException {
        final int status;
        /** The error's "code", for the screens that tell an error by it; null for none. */
        final String code;

        Err(int status, String message) {
            this(status, message, null);
        }

        Err(int status, String message, String code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request as the handler sees it; setCookie is filled by a sign-in. */
    static final class Req {
        String method, path, body = "", setCookie;
        List<String> cookies = new ArrayList<>();
        Map<String, List<String>> query = new HashMap<>(), form = new HashMap<>();
        int versionCode;
        String[] args;

        String q(String key) {
            List<String> v = query.containsKey(key) ? query.get(key) : form.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String key) {
            return query.getOrDefault(key, Collections.emptyList());
        }

        JsonObject json() {
            JsonElement e = body.isEmpty() ? null : new JsonParser().parse(body);
            if (e == null || !e.isJsonObject()) throw new Err(400, "请求内容为空");
            return e.getAsJsonObject();
        }
    }

    static final class Account {
        JsonObject user;
        String password, sso;
        int logins;
        final List<JsonObject> cart = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>(), merchantLikes = new LinkedHashSet<>(), coupons = new LinkedHashSet<>(), usedCoupons = new HashSet<>();
        final Set<Integer> clauses = new TreeSet<>();
        JsonObject endpoint;

        String id() {
            return s(user, "userId");
        }
    }

    final String base;
    final JsonObject seed, info;
    java.util.function.ToIntFunction<String> talkRooms; // 채팅 서버: 사용자의 읽지 않은 방 수
    final Map<String, JsonObject> products = new LinkedHashMap<>(), merchants = new LinkedHashMap<>(), coupons = new LinkedHashMap<>();
    final Map<String, String> parentCategory = new HashMap<>(), streetParent = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> verifiedMdns = new HashSet<>();
    final List<JsonObject> supports = new ArrayList<>();
    final Random random = new Random();
    int seq = 1000;

    Shop(String seedText, String base, String web) {
        this.base = base;
        seed = new JsonParser().parse(seedText.replace("{base}", base).replace("{web}", web)).getAsJsonObject();
        info = seed.getAsJsonObject("info");
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            c.add("productCategoryImages", arr(categoryImage(s(c, "productCategoryId"), 1), categoryImage(s(c, "productCategoryId"), 2)));
            for (JsonElement sub : c.getAsJsonArray("productSubCategories")) {
                sub.getAsJsonObject().addProperty("parentCategoryId", s(c, "productCategoryId"));
                parentCategory.put(s(sub.getAsJsonObject(), "productCategoryId"), s(c, "productCategoryId"));
            }
        }
        for (String key : new String[]{"streetSubCategories", "outletSubCategories"})
            for (JsonElement sub : info.getAsJsonObject("merchantCategories").getAsJsonObject(key).getAsJsonArray("merchantSubCategories"))
                streetParent.put(s(sub.getAsJsonObject(), "merchantCategoryId"), s(sub.getAsJsonObject(), "parentCategoryId"));
        for (JsonElement e : seed.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("imageUrl", base + "/img//" + s(m, "merchantId"));
            m.addProperty("imageVersion", "1");
            m.add("merchantBg", image(s(m, "merchantId") + "-bg", null));
            m.addProperty("merchantPhone", s(m, "phone"));
            // the app reads opening hours as full date-times, weekends under holiday*
            for (String k : new String[]{"openingTime", "closingTime"}) {
                m.addProperty(k, "1970-01-01 " + s(m, k) + ":00");
                m.addProperty("holiday" + Character.toUpperCase(k.charAt(0)) + k.substring(1), s(m, k));
            }
            // the app reads the per-language values (titles.en, merchantDescriptions.cn, closedDays.cn, addresses.en)
            for (String[] k : new String[][]{{"title", "titles"}, {"merchantDescription", "merchantDescriptions"}, {"closedDay", "closedDays"}})
                m.add(k[1], obj("kr", s(m, k[0]), "cn", s(m, k[0]), "en", s(m, k[0])));
            JsonObject address = obj("addressBasic", s(m, "address"), "addressDetail", "", "zipCode", "");
            m.add("addresses", obj("kr", address, "cn", address, "en", address));
            merchants.put(s(m, "merchantId"), m);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) products.put(s(e.getAsJsonObject(), "productId"), product(e.getAsJsonObject()));
        // the older order sheet shows and charges the product's own fee: what one of it costs by the default vendor
        for (JsonObject p : products.values()) p.addProperty("shippingCharge", fee(List.of(obj("productId", s(p, "productId"), "qty", "1")), "CJ", true));
        for (JsonElement e : seed.getAsJsonArray("coupons")) coupons.put(s(e.getAsJsonObject(), "couponId"), e.getAsJsonObject());
    }

    /** Builds images, colours, sizes and stock-keeping units from the seed's compact product entry. */
    private JsonObject product(JsonObject p) {
        String id = s(p, "productId");
        JsonArray colors = (JsonArray) p.remove("colors"), sizes = (JsonArray) p.remove("sizes"), stock = (JsonArray) p.remove("stock");
        JsonArray productColors = new JsonArray(), productSizes = new JsonArray(), skus = new JsonArray();
        for (int i = 0; i < colors.size(); i++) productColors.add(obj("productColorId", id + "-c" + i, "color", colors.get(i).getAsString()));
        for (int j = 0; j < sizes.size(); j++) productSizes.add(obj("productSizeId", id + "-s" + j, "size", sizes.get(j).getAsString()));
        for (int i = 0; i < colors.size(); i++)
            for (int j = 0; j < sizes.size(); j++)
                skus.add(obj("productSkuColorSizeId", id + "-" + i + "-" + j, "productColorId", id + "-c" + i, "productSizeId", id + "-s" + j,
                        "productId", id, "qty", stock.get(i * sizes.size() + j).getAsInt()));
        p.add("productColors", productColors);
        p.add("productSizes", productSizes);
        p.add("productSkuColorSizes", skus);
        p.add("productMainImage", image(id, id));
        p.add("productImages", arr(image(id, id), image(id + "-2", id), image(id + "-3", id)));
        p.addProperty("merchantCategoryId", s(merchants.get(s(p, "merchantId")), "merchantCategoryId"));
        p.addProperty("displayStatus", "VISIBLE");
        p.addProperty("confirmStatus", "CONFIRMED");
        // every product ships (the older order sheet offers delivery only when it says so)
        p.addProperty("shippingStatus", "ENABLE");
        return p;
    }

    JsonObject image(String name, String productId) {
        return obj("imageUrl", base + "/img//" + name, "imageVersion", "1", "productImageId", name, "productId", productId, "width", 600, "height", 800);
    }

    JsonObject categoryImage(String categoryId, int type) {
        return obj("imageUrl", base + "/img//category-" + categoryId + "-" + type, "imageVersion", "1", "productCategoryImageId", categoryId + "-" + type,
                "productCategoryId", categoryId, "productCategoryImageType", type, "width", 96, "height", 96);
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Object handle(Req r) {
        if (r.versionCode > 0 && r.versionCode < n(seed, "minAppVersionCode")) throw new Err(426, "请更新到最新版本");
        if (on(r, "GET", "/syrupstyle/1\\.0/ac")) return autoWords(r.q("q"), r.q("n") == null ? 10 : num(r.q("n")));
        if (on(r, "GET", "/app/init")) return info;
        if (on(r, "GET", "/app/categories")) return seed.get("categories");
        if (on(r, "GET", "/app/products/hotproducts")) return hotProducts();
        if (on(r, "GET", "/app/products")) return productPage(r);
        if (on(r, "GET", "/app/products/([^/]+)")) return productOut(productOf(r.args[0]), true);
        if (on(r, "GET", "/app/search")) return search(r);
        if (on(r, "GET", "/app/promotion")) return promotions(r.q("exposeStartDate"), r.q("exposeEndDate"));
        if (on(r, "GET", "/app/product/catalogs/?")) return catalogs(r);
        if (on(r, "GET", "/app/product/catalogs/([^/]+)")) return catalog(find(seed.getAsJsonArray("catalogs"), c -> s(c, "id").equals(r.args[0]), "专题不存在"));
        if (on(r, "GET", "/app/merchants")) return merchantList(r.q("merchantCategoryId"));
        if (on(r, "GET", "/app/merchants/([^/]+)")) return merchantOut(merchantOf(r.args[0]), true);
        if (on(r, "GET", "/app/address")) return juso(r);
        if (on(r, "GET", "/app/support/product/([^/]+)")) return supportPage(supportsWhere(x -> s(x, "productId").equals(r.args[0]) && "VISIBLE".equals(s(x, "displayStatus"))), r);
        if (on(r, "GET", "/app/coupons/([^/]+)")) return couponVerify(r);
        if (on(r, "GET", "/app/user/specialCoupons")) return specialCoupons(session(r), r.q("applicableScopes"), r.q("limit"));
        if (on(r, "GET", "/app/user/verify-recommend-code")) return verifyRecommendCode(r.q("code"));
        if (on(r, "GET", "/app/accounts/oauth/token")) return obj("isSuccess", accountBy(x -> (r.q("type") + ":" + r.q("token")).equals(x.sso)) != null);
        if (on(r, "GET", "/app/accounts/leave")) return leaveCheck(me(r));
        if (on(r, "DELETE", "/app/accounts/leave")) return leave(me(r));
        if (on(r, "GET", "/app/accounts/([^/]+)")) return uniqueId(r.args[0]);
        if (on(r, "POST", "/app/accounts/register")) return register(r);
        if (on(r, "POST", "/app/accounts/signin")) return signIn(r);
        if (on(r, "GET", "/app/account/find")) return findAccount(r);
        if (on(r, "POST", "/app/account/find/verify/mdn")) return sendCode(r.q("mdn"), true, null);
        if (on(r, "POST", "/app/sms/verify/mdn")) return sendCode(r.q("mdn"), false, r.q("mdnType"));
        if (on(r, "POST", "/app/sms/verify/mdn/check")) return verifyCode(r.json());
        Account a = me(r);
        if (on(r, "GET", "/app/user")) return userOut(a);
        if (on(r, "PUT", "/app/user")) return changeUser(a, r.json());
        if (on(r, "GET", "/app/user/agreement")) return agreements(a);
        if (on(r, "POST", "/app/user/agreement")) return agree(a, r.qs("clauses"), true);
        if (on(r, "DELETE", "/app/user/agreement")) return agree(a, r.qs("clauses"), false);
        if (on(r, "GET", "/app/shoppingcart")) return cartOut(a, a.cart, "CJ");
        if (on(r, "POST", "/app/shoppingcart")) return addToCart(a, r.json());
        if (on(r, "PUT", "/app/shoppingcart")) return changeCartItem(a, r.json());
        if (on(r, "DELETE", "/app/shoppingcart/([^/]+)")) return deleteCartItem(a, r.args[0]);
        if (on(r, "POST", "/app/shoppingcart/sales")) return cartOut(a, lines(a, r.json()), str(r.json(), "shippingVendorId", "CJ"));
        if (on(r, "GET", "/app/like")) return likes(a);
        if (on(r, "POST", "/app/like")) return like(a, r.json());
        if (on(r, "DELETE", "/app/like")) return unlike(a.likes, r.q("productId"));
        if (on(r, "GET", "/app/merchant/like")) return merchantLikes(a);
        if (on(r, "POST", "/app/merchant/like")) return merchantLike(a, r.json());
        if (on(r, "DELETE", "/app/merchant/like")) return unlike(a.merchantLikes, r.q("merchantId"));
        if (on(r, "GET", "/app/shipping/address")) return addressesOut(a);
        if (on(r, "POST", "/app/shipping/address")) return saveAddress(a, r.json(), true);
        if (on(r, "PUT", "/app/shipping/address")) return saveAddress(a, r.json(), false);
        if (on(r, "DELETE", "/app/shipping/address/([^/]+)")) return deleteAddress(a, r.args[0]);
        if (on(r, "GET", "/app/user/coupons")) return couponBox(a, r.q("shoppingCart"), "true".equals(r.q("recommendOptionYn")));
        if (on(r, "POST", "/app/user/coupon")) return registerCoupons(a, r.qs("couponIds"), r.q("authCode"));
        if (on(r, "POST", "/app/coupons/autoSelect")) return autoSelect(a, r.json(), r.q("authCode"));
        if (on(r, "POST", "/app/sales")) return List.of(groupOut(placeOrder(a, r.json())));
        if (on(r, "GET", "/app/sales")) return groupsOut(a.orders, null);
        if (on(r, "PUT", "/app/sales")) return changeSales(a, r.json());
        if (on(r, "GET", "/app/salesgroups/([^/]+)")) return groupOut(group(a, r.args[0]));
        if (on(r, "POST", "/app/sales/cancel")) return cancel(a, r);
        if (on(r, "POST", "/app/sales/cancel/calculate-refund-info")) return refundInfo(a, r.json());
        if (on(r, "GET", "/app/sales/([^/]+)/shipping")) return tracking(sale(a, r.args[0]));
        if (on(r, "GET", "/app/merchants/([^/]+)/sales")) return groupsOut(a.orders, s(merchantOf(r.args[0]), "merchantId"));
        if (on(r, "GET", "/app/support")) return supportPage(supportsWhere(x -> a.id().equals(s(x, "userId"))), r);
        if (on(r, "POST", "/app/support")) return postSupport(a, r.json());
        if (on(r, "PUT", "/app/support")) return putSupport(a, r.json());
        if (on(r, "DELETE", "/app/support/([^/]+)")) return supports.remove(ownSupport(a, r.args[0])) ? obj("supportId", r.args[0]) : null;
        if (on(r, "POST", "/app/user/endpoint")) return a.endpoint = obj("userId", a.id(), "deviceType", "ANDROID", "endPointId", need(r.q("endpointId"), "endpointId"),
                "updatedDate", now(), "infoYn", "true".equals(r.q("infoYn")), "adYn", "true".equals(r.q("adYn")), "talkInfoYn", "true".equals(r.q("talkInfoYn")));
        if (on(r, "GET", "/app/user/endpoint")) return Optional.ofNullable(a.endpoint).orElseThrow(() -> new Err(404, "没有推送终端"));
        if (on(r, "DELETE", "/app/user/endpoint")) {
            // the app logs out only once this succeeds: a device that holds no endpoint has none left either
            JsonObject e = Optional.ofNullable(a.endpoint).orElse(obj("userId", a.id()));
            a.endpoint = null;
            return e;
        }
        if (on(r, "GET", "/app/11talk/user/messages")) return obj("roomCount", talkRooms != null ? talkRooms.applyAsInt(a.id()) : 0);
        throw new Err(404, "没有这个接口: " + r.method + " " + r.path);
    }

    private static boolean on(Req r, String method, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(r.path);
        if (!r.method.equals(method) || !m.matches()) return false;
        r.args = new String[m.groupCount()];
        for (int i = 0; i < r.args.length; i++) r.args[i] = m.group(i + 1);
        return true;
    }

    // ---------------------------------------------------------------- accounts

    Account session(Req r) {
        for (String header : r.cookies)
            for (String part : header.split(";"))
                if (part.trim().startsWith("SESSION=") && sessions.containsKey(part.trim().substring(8))) return sessions.get(part.trim().substring(8));
        return null;
    }

    Account me(Req r) {
        Account a = session(r);
        if (a == null) throw new Err(401, "请先登录");
        return a;
    }

    Account accountBy(Predicate<Account> p) {
        return accounts.stream().filter(p).findFirst().orElse(null);
    }

    /** The sign-up screen reads an empty 204 as a free ID and 200 as a taken one. */
    Object uniqueId(String loginId) {
        if (accountBy(a -> loginId.equals(s(a.user, "loginId"))) == null) throw new Err(204, "该账号可以使用");
        return obj("loginId", loginId, "available", false);
    }

    /** A code for a phone that has an account (password reset), or for one that has none (sign-up); a number change may take any. */
    Object sendCode(String mdn, boolean member, String type) {
        if (mdn == null || !mdn.matches("\\+?[0-9]{8,15}")) throw new Err(400, "手机号码格式不正确");
        boolean known = accountBy(a -> mdn.equals(s(a.user, "mdn"))) != null;
        if (member && !known) throw new Err(404, "该手机号码没有注册，是否注册新账号？", "INVALID_NOT_EXIST_MDN");
        if (!member && known && type == null) throw new Err(409, "该手机号码已注册，是否去登录？", "INVALID_EXIST_MDN");
        smsCodes.put(mdn, String.format("%04d", random.nextInt(10_000))); // the code screens take 4 digits
        return obj("mdn", mdn, "expiresIn", 180);
    }

    void checkCode(String mdn, String code) {
        if (mdn == null || code == null || !code.equals(smsCodes.get(mdn))) throw new Err(400, "验证码错误");
        smsCodes.remove(mdn);
    }

    Object verifyCode(JsonObject body) {
        checkCode(s(body, "mdn"), s(body, "verificationCode"));
        verifiedMdns.add(s(body, "mdn"));
        return obj("mdn", s(body, "mdn"), "verified", true);
    }

    Account referrer(String code) {
        if (empty(code)) return null;
        Account a = accountBy(x -> code.equals(s(x.user, "recommendationCode")));
        if (a == null) throw new Err(404, "推荐码不存在");
        return a;
    }

    Object verifyRecommendCode(String code) {
        Account a = referrer(need(code, "code"));
        return obj("code", code, "name", mask(s(a.user, "name")));
    }

    Account newAccount(String authType, String loginId, String name, String mdn, String recommendCode, JsonArray clauses) {
        Account ref = referrer(recommendCode);
        Account a = new Account();
        String id = "u" + (++seq);
        a.user = obj("userId", id, "loginId", loginId, "name", name, "mdn", mdn, "authType", authType, "country", "CN",
                "recommendationCode", "R" + id.toUpperCase(), "joinRecommendationUserId", ref == null ? null : ref.id(), "createdDate", now());
        if (clauses != null) for (JsonElement c : clauses) a.clauses.add(c.getAsInt());
        // a member who joined with a friend's code gets the invitee coupons
        if (ref != null) for (JsonObject c : coupons.values()) if ("RECOMMENDEE_ONLY".equals(s(c, "extraCondition"))) a.coupons.add(s(c, "couponId"));
        for (JsonElement g : seed.getAsJsonArray("agreements"))
            if (g.getAsJsonObject().get("isMandatory").getAsBoolean() && !a.clauses.contains(n(g.getAsJsonObject(), "id")))
                throw new Err(400, "请同意" + s(g.getAsJsonObject(), "title"));
        accounts.add(a);
        // the inviter gets the coupon of the level this sign-up brings them to
        for (JsonObject l : list(seed, "recommendLevels")) if (ref != null && n(l, "recommendeeCount") == invited(ref)) {
            JsonObject c = obj("couponId", "c" + (++seq), "authCode", UUID.randomUUID().toString().substring(0, 8).toUpperCase(), "couponName", "好友推荐" + n(l, "level") + "级奖励",
                    "discountType", l.has("discountRate") ? "PROPORTION" : "FIXED", "discountPrice", n(l, "discountPrice"), "discountRate", n(l, "discountRate"),
                    "validMinimumPrice", n(l, "validMinimumPrice"), "applicableScope", "WHOLE", "downloadable", "N", "extraCondition", "RECOMMENDER_ONLY", "createdDate", now(),
                    "validStartDate", now(), "validEndDate", format(System.currentTimeMillis() + 30L * 86_400_000));
            coupons.put(s(c, "couponId"), c);
            ref.coupons.add(s(c, "couponId"));
        }
        return a;
    }

    Object register(Req r) {
        JsonObject body = r.json(), u = body.getAsJsonObject("loginUser");
        if (u == null || empty(s(u, "loginId"))) throw new Err(400, "请输入账号");
        if (accountBy(a -> s(u, "loginId").equals(s(a.user, "loginId"))) != null) throw new Err(409, "该账号已被使用");
        if (s(u, "password") == null || s(u, "password").length() < 6) throw new Err(400, "密码至少6位");
        if (empty(s(u, "name"))) throw new Err(400, "请输入姓名");
        if (!verifiedMdns.remove(s(u, "mdn"))) checkCode(s(u, "mdn"), s(u, "mdnVerificationCode"));
        Account a = newAccount("LOGIN_ID", s(u, "loginId"), s(u, "name"), s(u, "mdn"), s(u, "joinRecommendationUserCode"), body.getAsJsonArray("agreedClauses"));
        a.password = s(u, "password");
        Object in = login(r, a);
        a.logins = 0; // the app signs in after registering: that sign-in is the member's first
        return in;
    }

    Object signIn(Req r) {
        JsonObject meta = r.q("loginMetaData") == null ? new JsonObject() : new JsonParser().parse(r.q("loginMetaData")).getAsJsonObject();
        String type = str(meta, "authType", "SYRUP");
        if ("LOGIN_ID".equals(type)) {
            JsonObject u = meta.getAsJsonObject("loginUser");
            Account a = accountBy(x -> x.password != null && (s(u, "loginId").equals(s(x.user, "loginId")) || s(u, "loginId").equals(s(x.user, "mdn"))));
            if (a == null || !a.password.equals(s(u, "password"))) throw new Err(400, "账号或密码错误");
            return login(r, a);
        }
        JsonObject u = meta.has("ssoUser") ? meta.getAsJsonObject("ssoUser") : meta.has("syrupUser") ? meta.getAsJsonObject("syrupUser") : new JsonObject();
        String key = type + ":" + need("SYRUP".equals(type) ? (r.q("owpMemberId") != null ? r.q("owpMemberId") : r.q("guestMemberId")) : s(u, "ssoSerial"), "member id");
        Account a = accountBy(x -> key.equals(x.sso));
        if (a == null) {
            a = newAccount(type, null, str(u, "name", type.toLowerCase() + " user"), null, s(u, "joinRecommendationUserCode"),
                    meta.has("agreedClauses") ? meta.getAsJsonArray("agreedClauses") : arr(1));
            a.sso = key;
        }
        return login(r, a);
    }

    Object login(Req r, Account a) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, a);
        r.setCookie = "SESSION=" + token + "; Path=/";
        JsonObject u = userOut(a);
        u.addProperty("firstLogin", a.logins++ == 0);
        return u;
    }

    JsonObject userOut(Account a) {
        JsonObject u = a.user.deepCopy();
        u.add("productLikeList", likes(a));
        u.add("merchantLikeList", merchantLikes(a));
        JsonArray shown = new JsonArray(), friends = new JsonArray();
        for (JsonObject c : coupons.values()) if ("Y".equals(s(c, "downloadable")) && !a.coupons.contains(s(c, "couponId"))) shown.add(couponOut(a, c, null));
        for (Account f : accounts) if (a.id().equals(s(f.user, "joinRecommendationUserId"))) friends.add(obj("name", mask(s(f.user, "name")), "createdDate", s(f.user, "createdDate")));
        u.add("displayCoupons", shown);
        u.add("mgmFriendList", friends);
        // the older order sheet's "last shipping": that of the member's last order
        if (!a.orders.isEmpty()) u.add("sales", list(a.orders.get(0), "salesList").get(0));
        return u;
    }

    Object changeUser(Account a, JsonObject body) {
        if (s(body, "newPassword") != null) {
            if (a.password == null || !a.password.equals(s(body, "oldPassword"))) throw new Err(400, "原密码错误");
            if (s(body, "newPassword").length() < 6) throw new Err(400, "密码至少6位");
            a.password = s(body, "newPassword");
        } else {
            if (!verifiedMdns.remove(s(body, "mdn"))) throw new Err(400, "请先验证手机号码");
            a.user.addProperty("mdn", s(body, "mdn"));
        }
        return userOut(a);
    }

    Object findAccount(Req r) {
        String name = r.q("name"), mdn = r.q("mdn"), loginId = r.q("loginId");
        if ("id".equals(r.q("searchType"))) {
            Account a = accountBy(x -> x.password != null && Objects.equals(name, s(x.user, "name")) && Objects.equals(mdn, s(x.user, "mdn")));
            if (a == null) throw new Err(204, "没有找到该账号"); // no match: an empty 204, as the search screen reads it
            return obj("loginId", s(a.user, "loginId"), "name", name);
        }
        if (r.q("password") != null) {
            Account a = accountBy(x -> x.password != null && Objects.equals(mdn, s(x.user, "mdn")));
            if (a == null) throw new Err(404, "该手机号码没有注册");
            checkCode(mdn, r.q("mdnVerificationCode"));
            if (r.q("password").length() < 6) throw new Err(400, "密码至少6位");
            a.password = r.q("password");
            return userOut(a);
        }
        Account a = accountBy(x -> x.password != null && Objects.equals(name, s(x.user, "name")) && Objects.equals(loginId, s(x.user, "loginId")));
        if (a == null) throw new Err(204, "没有找到该账号");
        String m = str(a.user, "mdn", "");
        return obj("loginId", loginId, "name", name, "mdn", m.length() > 4 ? m.substring(0, m.length() - 4).replaceAll(".", "*") + m.substring(m.length() - 4) : m);
    }

    Object agreements(Account a) {
        JsonArray out = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("agreements")) if (a.clauses.contains(n(g.getAsJsonObject(), "id"))) out.add(g);
        return out;
    }

    Object agree(Account a, List<String> clauses, boolean on) {
        if (clauses.isEmpty()) throw new Err(400, "clauses");
        for (String c : clauses) {
            if (!on && find(seed.getAsJsonArray("agreements"), g -> s(g, "id").equals(c), "条款不存在").get("isMandatory").getAsBoolean())
                throw new Err(400, "必选条款不能取消");
            if (on) a.clauses.add(num(c)); else a.clauses.remove(num(c));
        }
        return agreements(a);
    }

    JsonObject leaveCheck(Account a) {
        long open = a.orders.stream().flatMap(g -> list(g, "salesList").stream())
                .filter(x -> "PAIDDONE".equals(s(x, "currentStatus")) || "PAIDCANCELREQ".equals(s(x, "currentStatus"))).count();
        return obj("pass", open == 0, "message", open == 0 ? "可以退出会员" : "还有" + open + "件进行中的订单，不能退出会员");
    }

    Object leave(Account a) {
        if (!leaveCheck(a).get("pass").getAsBoolean()) throw new Err(409, "还有进行中的订单，不能退出会员");
        accounts.remove(a);
        sessions.values().removeIf(x -> x == a);
        return obj("userId", a.id());
    }

    // ---------------------------------------------------------------- catalogue

    JsonObject productOf(String id) {
        JsonObject p = products.get(id);
        if (p == null) throw new Err(404, "商品不存在");
        return p;
    }

    JsonObject merchantOf(String id) {
        JsonObject m = merchants.get(id);
        // 채팅은 가게를 그 사용자 id (userId) 로 부른다
        for (JsonObject x : merchants.values()) if (m == null && id.equals(s(x, "userId"))) m = x;
        if (m == null) throw new Err(404, "店铺不存在");
        return m;
    }

    static int price(JsonObject p) {
        return n(p, "discountPrice") > 0 ? n(p, "discountPrice") : n(p, "regularPrice");
    }

    JsonObject sku(JsonObject p, String skuId) {
        for (JsonElement e : p.getAsJsonArray("productSkuColorSizes")) if (s(e.getAsJsonObject(), "productSkuColorSizeId").equals(skuId)) return e.getAsJsonObject();
        throw new Err(400, "请选择颜色和尺码");
    }

    JsonObject skuOut(JsonObject p, JsonObject sku) {
        JsonObject o = sku.deepCopy();
        o.add("productColor", find(p.getAsJsonArray("productColors"), c -> s(c, "productColorId").equals(s(sku, "productColorId")), "colour"));
        o.add("productSize", find(p.getAsJsonArray("productSizes"), c -> s(c, "productSizeId").equals(s(sku, "productSizeId")), "size"));
        return o;
    }

    JsonObject productOut(JsonObject p, boolean detail) {
        JsonObject o = p.deepCopy();
        int stock = 0;
        JsonArray skus = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("productSkuColorSizes")) {
            stock += n(e.getAsJsonObject(), "qty");
            skus.add(skuOut(p, e.getAsJsonObject()));
        }
        o.add("productSkuColorSizes", skus);
        o.addProperty("realPrice", price(p));
        o.addProperty("discountRatio", n(p, "discountPrice") > 0 ? 100 - n(p, "discountPrice") * 100 / n(p, "regularPrice") : 0);
        o.addProperty("salesStatus", stock > 0 ? "ONSALE" : "SOLDOUT");
        o.addProperty("sku", stock);
        o.add("merchant", merchants.get(s(p, "merchantId")));
        o.addProperty("productMainImageId", s(p, "productId"));
        String cat = s(p, "productCategoryId");
        o.add("productCategory", obj("productCategoryId", cat, "parentCategoryId", parentCategory.get(cat)));
        if (detail) {
            o.add("merchantOtherProducts", productsOut(products.values().stream().filter(x -> x != p && s(x, "merchantId").equals(s(p, "merchantId"))).limit(6)));
            o.add("sameCategoryOtherProducts", productsOut(products.values().stream().filter(x -> x != p && Objects.equals(parentCategory.get(s(x, "productCategoryId")), parentCategory.get(cat))).limit(6)));
            o.add("supports", supportPage(supportsWhere(x -> s(x, "productId").equals(s(p, "productId")) && "VISIBLE".equals(s(x, "displayStatus"))), null));
        }
        return o;
    }

    JsonArray productsOut(java.util.stream.Stream<JsonObject> ps) {
        JsonArray a = new JsonArray();
        ps.forEach(p -> a.add(productOut(p, false)));
        return a;
    }

    JsonObject merchantOut(JsonObject m, boolean detail) {
        JsonObject o = m.deepCopy();
        o.add("merchantProducts", productsOut(products.values().stream().filter(p -> s(p, "merchantId").equals(s(m, "merchantId"))).limit(detail ? 50 : 3)));
        JsonArray cs = new JsonArray();
        for (JsonObject c : coupons.values()) if ("Y".equals(s(c, "downloadable")) && "MERCHANT".equals(s(c, "applicableScope")) && s(m, "merchantId").equals(s(c, "merchantId"))) cs.add(c);
        o.add("displayCoupons", cs);
        return o;
    }

    Object merchantList(String category) {
        JsonArray out = new JsonArray();
        for (JsonObject m : merchants.values())
            if (empty(category) || category.equals(s(m, "merchantCategoryId")) || category.equals(streetParent.get(s(m, "merchantCategoryId")))) out.add(merchantOut(m, false));
        return out;
    }

    List<JsonObject> filterProducts(Req r, String keyword) {
        String parent = r.q("productParentCategoryId"), cat = r.q("productCategoryId"), merchant = r.q("merchantId"), street = r.q("merchantCategoryId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products.values()) {
            String c = s(p, "productCategoryId"), mc = s(p, "merchantCategoryId");
            if (!anyCategory(parent) && !parent.equals(c) && !parent.equals(parentCategory.get(c))) continue;
            if (!empty(cat) && !cat.equals(c)) continue;
            if (!empty(merchant) && !merchant.equals(s(p, "merchantId"))) continue;
            if (!empty(street) && !street.equals(mc) && !street.equals(streetParent.get(mc))) continue;
            if (keyword != null && !matches(keyword, s(p, "productName"), s(p, "productDescription"), s(merchants.get(s(p, "merchantId")), "title"))) continue;
            out.add(p);
        }
        String sort = r.q("sortType");
        Comparator<JsonObject> recent = Comparator.comparing((JsonObject p) -> s(p, "createdDate")).reversed();
        out.sort("PRICE_ASC".equals(sort) ? Comparator.comparingInt(Shop::price) : "PRICE_DESC".equals(sort) ? Comparator.comparingInt(Shop::price).reversed() : recent);
        return out;
    }

    static boolean anyCategory(String parent) {
        return empty(parent) || "0".equals(parent) || "all".equals(parent);
    }

    static boolean matches(String keyword, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase().contains(keyword.trim().toLowerCase())) return true;
        return false;
    }

    /** [offset, limit] from offset, or pageNum (from 1), or the item after lastProductId. */
    static int[] window(Req r, List<JsonObject> list, int defaultLimit) {
        int limit = r == null || r.q("limit") == null ? defaultLimit : Math.max(1, num(r.q("limit"))), offset = 0;
        if (r != null && r.q("offset") != null) offset = num(r.q("offset"));
        else if (r != null && r.q("pageNum") != null) offset = (Math.max(1, num(r.q("pageNum"))) - 1) * limit;
        else if (r != null && r.q("lastProductId") != null)
            for (int i = 0; i < list.size(); i++) if (r.q("lastProductId").equals(s(list.get(i), "productId"))) offset = i + 1;
        return new int[]{offset, limit};
    }

    static <T> List<T> slice(List<T> list, int[] w) {
        return list.subList(Math.min(w[0], list.size()), Math.min(w[0] + w[1], list.size()));
    }

    Object productPage(Req r) {
        List<JsonObject> all = filterProducts(r, null);
        int[] w = window(r, all, 20);
        String parent = r.q("productParentCategoryId");
        return obj("offset", w[0], "limit", w[1], "totalCount", String.valueOf(all.size()),
                "productCategoryThemeImage", categoryImage(anyCategory(parent) ? "all" : parent, 1), "productList", productsOut(slice(all, w).stream()));
    }

    Object search(Req r) {
        String keyword = need(r.q("keyword"), "keyword");
        List<JsonObject> found = filterProducts(r, keyword);
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject m : merchants.values()) if (matches(keyword, s(m, "title"), s(m, "merchantDescription"))) shops.add(m);
        int[] w = window(r, found, 20);
        JsonArray ms = new JsonArray();
        for (JsonObject m : slice(shops, w)) ms.add(merchantOut(m, false));
        // nothing found: the hot lists instead (products by orders, shops by followers)
        if (shops.isEmpty()) merchants.values().stream().sorted(Comparator.comparingLong((JsonObject m) -> accounts.stream().filter(a -> a.merchantLikes.contains(s(m, "merchantId"))).count()).reversed())
                .limit(10).forEach(m -> ms.add(merchantOut(m, false)));
        return obj("resultProduct", found.isEmpty() ? hotProducts() : productsOut(slice(found, w).stream()), "resultMerchant", ms, "productResultData", !found.isEmpty(),
                "merchantResultData", !shops.isEmpty(), "totalProductCount", found.size(), "totalMerchantCount", shops.size());
    }

    Object autoWords(String q, int n) {
        JsonArray docs = new JsonArray();
        Set<String> words = new LinkedHashSet<>();
        if (!empty(q)) {
            for (JsonObject p : products.values()) if (matches(q, s(p, "productName"))) words.add(s(p, "productName"));
            for (JsonObject m : merchants.values()) if (matches(q, s(m, "title"))) words.add(s(m, "title"));
        }
        words.stream().limit(n).forEach(w -> docs.add(obj("kwd", w)));
        return obj("response", obj("ac", obj("documents", docs)));
    }

    Object hotProducts() {
        Map<String, Integer> sold = new HashMap<>();
        for (Account a : accounts) for (JsonObject g : a.orders) for (JsonObject x : list(g, "salesList")) sold.merge(s(x, "productId"), num(s(x, "qty")), Integer::sum);
        return productsOut(products.values().stream().sorted(Comparator.comparing((JsonObject p) -> sold.getOrDefault(s(p, "productId"), 0))
                .thenComparing(p -> s(p, "createdDate")).reversed()).limit(10));
    }

    Object promotions(String from, String to) {
        String start = empty(from) ? now() : from, end = empty(to) ? now() : to;
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("promotions")) {
            JsonObject pr = e.getAsJsonObject();
            if (s(pr, "exposedStartDate").compareTo(end) > 0 || s(pr, "exposedEndDate").compareTo(start) < 0) continue;
            JsonObject o = pr.deepCopy(), p = productOut(productOf(s(pr, "productId")), false);
            o.addProperty("oriProductId", s(pr, "productId"));
            o.add("product", p);
            o.add("cnProduct", p);
            o.add("merchant", p.get("merchant"));
            o.add("productMainImage", p.get("productMainImage"));
            o.addProperty("price", n(p, "realPrice"));
            o.addProperty("sku", n(p, "sku"));
            o.addProperty("displayStatus", "VISIBLE");
            out.add(o);
        }
        return obj("productPromotionThemeImage", categoryImage("promotion", 1), "productPromotionList", out);
    }

    JsonObject catalog(JsonObject c) {
        JsonObject o = c.deepCopy();
        List<JsonObject> ps = new ArrayList<>();
        for (JsonElement id : c.getAsJsonArray("productIds")) ps.add(productOf(id.getAsString()));
        o.add("products", productsOut(ps.stream()));
        o.remove("productIds");
        return o;
    }

    Object catalogs(Req r) {
        List<JsonObject> all = list(seed, "catalogs");
        // page counts from 1 (ThemeListActivity), number from 0
        int size = r.q("size") == null ? 10 : Math.max(1, num(r.q("size"))), page = r.q("page") == null ? 1 : Math.max(1, num(r.q("page")));
        JsonArray content = new JsonArray();
        for (JsonObject c : slice(all, new int[]{(page - 1) * size, size})) content.add(catalog(c));
        return obj("content", content, "last", page * size >= all.size(), "number", page - 1);
    }

    Object juso(Req r) {
        String keyword = r.q("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject j : list(seed, "juso")) if (empty(keyword) || matches(keyword, s(j, "roadAddr"), s(j, "jibunAddr"), s(j, "engAddr"))) found.add(j);
        int per = r.q("countPerPage") == null ? 10 : Math.max(1, num(r.q("countPerPage"))), page = r.q("currentPage") == null ? 1 : Math.max(1, num(r.q("currentPage")));
        JsonArray out = new JsonArray();
        for (JsonObject j : slice(found, new int[]{(page - 1) * per, per})) out.add(j);
        return obj("common", obj("totalCount", found.size(), "countPerPage", per, "currentPage", page, "errorCode", "0", "errorMessage", "정상"), "juso", out);
    }

    // ---------------------------------------------------------------- likes, addresses, Q&A

    JsonArray likes(Account a) {
        JsonArray out = new JsonArray();
        for (String id : a.likes) {
            JsonObject p = productOut(productOf(id), false);
            out.add(obj("productLikeId", a.id() + "-" + id, "productId", id, "userId", a.id(), "merchant", p.get("merchant"), "productMainImage", p.get("productMainImage"), "product", p));
        }
        return out;
    }

    Object like(Account a, JsonObject body) {
        a.likes.add(s(productOf(s(body, "productId")), "productId"));
        return likes(a);
    }

    Object unlike(Set<String> set, String id) {
        if (!set.remove(need(id, "id"))) throw new Err(404, "没有收藏");
        return obj("removed", id);
    }

    JsonArray merchantLikes(Account a) {
        JsonArray out = new JsonArray();
        for (String id : a.merchantLikes) {
            JsonObject m = merchantOut(merchantOf(id), false);
            out.add(obj("merchantLikeId", a.id() + "-" + id, "merchantId", id, "userId", a.id(), "merchant", m, "merchantProducts", m.get("merchantProducts")));
        }
        return out;
    }

    Object merchantLike(Account a, JsonObject body) {
        a.merchantLikes.add(s(merchantOf(s(body, "merchantId")), "merchantId"));
        return merchantLikes(a);
    }

    JsonArray addressesOut(Account a) {
        JsonArray out = new JsonArray();
        a.addresses.forEach(out::add);
        return out;
    }

    Object saveAddress(Account a, JsonObject body, boolean add) {
        for (String k : new String[]{"recipient", "phone", "address1"}) if (empty(s(body, k))) throw new Err(400, "请填写收货信息: " + k);
        JsonObject old = add ? null : find(a.addresses, x -> s(x, "addressId").equals(s(body, "addressId")), "地址不存在");
        JsonObject o = body.deepCopy();
        o.addProperty("addressId", add ? "a" + (++seq) : s(old, "addressId"));
        o.addProperty("userId", a.id());
        o.addProperty("createdDate", add ? now() : s(old, "createdDate"));
        o.addProperty("updatedDate", now());
        if ("Y".equals(s(o, "recentYn")) || a.addresses.isEmpty()) for (JsonObject x : a.addresses) x.addProperty("recentYn", "N");
        if (a.addresses.isEmpty()) o.addProperty("recentYn", "Y");
        if (add) a.addresses.add(o); else a.addresses.set(a.addresses.indexOf(old), o);
        return addressesOut(a);
    }

    Object deleteAddress(Account a, String id) {
        a.addresses.remove(find(a.addresses, x -> s(x, "addressId").equals(id), "地址不存在"));
        return addressesOut(a);
    }

    List<JsonObject> supportsWhere(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = supports.size() - 1; i >= 0; i--) if (p.test(supports.get(i))) out.add(supports.get(i));
        return out;
    }

    JsonObject supportOut(JsonObject x) {
        JsonObject o = x.deepCopy(), p = productOut(productOf(s(x, "productId")), false);
        o.add("product", p);
        o.add("cnProduct", p);
        o.add("productMainImage", p.get("productMainImage"));
        o.addProperty("merchantTitle", s(merchants.get(s(x, "merchantId")), "title"));
        return o;
    }

    JsonObject supportPage(List<JsonObject> all, Req r) {
        int[] w = window(r, all, 20);
        JsonArray out = new JsonArray();
        for (JsonObject x : slice(all, w)) out.add(supportOut(x));
        return obj("offset", w[0], "limit", w[1], "totalCount", String.valueOf(all.size()), "supportList", out);
    }

    Object postSupport(Account a, JsonObject body) {
        JsonObject p = productOf(s(body, "productId"));
        if (empty(s(body, "userMessage"))) throw new Err(400, "请输入咨询内容");
        String name = str(a.user, "name", str(a.user, "loginId", ""));
        JsonObject x = obj("supportId", "q" + (++seq), "productId", s(p, "productId"), "merchantId", s(p, "merchantId"), "userId", a.id(),
                "userMessage", s(body, "userMessage"), "userName", name, "userNameMasked", mask(name), "maskedName", mask(name),
                "displayStatus", "VISIBLE", "createdDate", now(), "updatedDate", now());
        supports.add(x);
        return supportOut(x);
    }

    JsonObject ownSupport(Account a, String id) {
        return find(supports, x -> s(x, "supportId").equals(id) && a.id().equals(s(x, "userId")), "咨询不存在");
    }

    Object putSupport(Account a, JsonObject body) {
        JsonObject x = ownSupport(a, s(body, "supportId"));
        if (empty(s(body, "userMessage"))) throw new Err(400, "请输入咨询内容");
        x.addProperty("userMessage", s(body, "userMessage"));
        if (s(body, "displayStatus") != null) x.addProperty("displayStatus", s(body, "displayStatus"));
        x.addProperty("updatedDate", now());
        return supportOut(x);
    }

    // ---------------------------------------------------------------- coupons

    /** From the moment it starts (a coupon given now is valid now) through the day it ends. */
    boolean valid(JsonObject c) {
        String today = now().substring(0, 10);
        return str(c, "validStartDate", "").compareTo(now()) <= 0 && str(c, "validEndDate", "9999").compareTo(today) >= 0;
    }

    /** What coupon c takes off amount spent on product p (0 when it does not apply). */
    int discount(JsonObject c, JsonObject p, int amount) {
        String scope = s(c, "applicableScope");
        if (!valid(c) || !p.get("isCouponApplicable").getAsBoolean() || amount < n(c, "validMinimumPrice")) return 0;
        if ("MERCHANT".equals(scope) && !s(p, "merchantId").equals(s(c, "merchantId"))) return 0;
        if ("STREET".equals(scope) && !Objects.equals(s(c, "merchantId"), s(p, "merchantCategoryId"))) return 0;
        int d = "PROPORTION".equals(s(c, "discountType")) ? amount * n(c, "discountRate") / 100 : n(c, "discountPrice");
        if (n(c, "maximumDiscountPrice") > 0) d = Math.min(d, n(c, "maximumDiscountPrice"));
        return Math.min(d, amount);
    }

    JsonObject couponOut(Account a, JsonObject c, List<JsonObject> lines) {
        JsonObject o = c.deepCopy();
        boolean usable = a != null && a.coupons.contains(s(c, "couponId")) && !a.usedCoupons.contains(s(c, "couponId")) && valid(c);
        if (usable && lines != null) usable = lines.stream().anyMatch(l -> discount(c, productOf(s(l, "productId")), price(productOf(s(l, "productId"))) * num(s(l, "qty"))) > 0);
        o.addProperty("available", usable);
        o.addProperty("validUseCount", a != null && a.usedCoupons.contains(s(c, "couponId")) ? 0 : 1);
        return o;
    }

    /** cart: the app's ShoppingCart.toExposeJson() (product ids by merchant); quantities come from the account's cart. */
    Object couponBox(Account a, String cart, boolean recommend) {
        List<JsonObject> lines = null;
        if (!empty(cart)) {
            lines = new ArrayList<>();
            for (JsonObject g : list(new JsonParser().parse(cart).getAsJsonObject(), "shoppingCartItemGroups"))
                for (JsonObject i : list(g, "shoppingCartItems")) {
                    JsonObject own = a.cart.stream().filter(x -> s(x, "productId").equals(s(i, "productId"))).findFirst().orElse(null);
                    lines.add(obj("productId", s(productOf(s(i, "productId")), "productId"), "qty", own == null ? "1" : s(own, "qty")));
                }
        }
        JsonArray out = new JsonArray();
        for (String id : a.coupons) out.add(couponOut(a, coupons.get(id), lines));
        JsonObject box = obj("coupons", out, "count", out.size());
        if (recommend) {
            long count = invited(a);
            JsonArray levels = seed.getAsJsonArray("recommendLevels").deepCopy();
            for (int i = 0; i < levels.size(); i++) {
                JsonObject l = levels.get(i).getAsJsonObject();
                l.addProperty("totalLevel", levels.size());
                l.addProperty("index", i);
                l.addProperty("recommendeeCount", Math.min(count, n(l, "recommendeeCount")));
            }
            box.add("recommendCoupons", levels);
        }
        return box;
    }

    long invited(Account a) {
        return accounts.stream().filter(f -> a.id().equals(s(f.user, "joinRecommendationUserId"))).count();
    }

    Object specialCoupons(Account a, String scope, String limit) {
        JsonObject out = obj("allScopeCoupons", new JsonArray(), "wholeScopeCoupons", new JsonArray(), "merchantScopeCoupons", new JsonArray(), "streetScopeCoupons", new JsonArray());
        int max = empty(limit) ? Integer.MAX_VALUE : num(limit), count = 0;
        for (JsonObject c : coupons.values()) {
            if (!"Y".equals(s(c, "downloadable")) || !valid(c) || (a != null && a.coupons.contains(s(c, "couponId"))) || (!empty(scope) && !scope.equals(s(c, "applicableScope"))) || count++ >= max) continue;
            JsonObject o = couponOut(a, c, null);
            out.getAsJsonArray("allScopeCoupons").add(o);
            out.getAsJsonArray(s(c, "applicableScope").toLowerCase() + "ScopeCoupons").add(o);
        }
        return out;
    }

    Object registerCoupons(Account a, List<String> ids, String authCode) {
        List<JsonObject> found = new ArrayList<>();
        if (!empty(authCode)) {
            JsonObject byCode = coupons.values().stream().filter(c -> authCode.equalsIgnoreCase(s(c, "authCode"))).findFirst().orElse(null);
            if (byCode == null) return obj("success", false, "message", "券码无效");
            found.add(byCode);
        }
        for (String id : ids) {
            JsonObject c = coupons.get(id);
            if (c == null || !"Y".equals(s(c, "downloadable"))) throw new Err(404, "优惠券不存在");
            found.add(c);
        }
        if (found.isEmpty()) throw new Err(400, "请输入券码");
        JsonObject last = null;
        for (JsonObject c : found) {
            if (!valid(c)) return obj("success", false, "message", "优惠券已过期", "coupon", c);
            if (!a.coupons.add(s(c, "couponId"))) return obj("success", false, "message", "已经领取过该优惠券", "coupon", c);
            last = c;
        }
        return obj("success", true, "message", "领取成功", "coupon", couponOut(a, last, null));
    }

    /** Usable as the order takes it: a typed code goes into the member's box (as the box registers it), an id names a coupon of the box; unused; on one of the product. */
    Object couponVerify(Req r) {
        Account a = me(r);
        JsonObject c = coupons.values().stream().filter(x -> r.args[0].equalsIgnoreCase(s(x, "authCode")) || r.args[0].equals(s(x, "couponId")) && a.coupons.contains(r.args[0])).findFirst().orElse(null);
        if (c == null) return obj("success", "false", "message", "券码无效");
        if (a.usedCoupons.contains(s(c, "couponId"))) return obj("success", "false", "message", "优惠券已使用", "coupon", c);
        JsonObject p = r.q("productId") == null ? null : productOf(r.q("productId"));
        if (p != null && discount(c, p, price(p)) == 0) return obj("success", "false", "message", "该商品不能使用此优惠券", "coupon", c);
        if (valid(c)) a.coupons.add(s(c, "couponId"));
        return obj("success", String.valueOf(valid(c)), "message", valid(c) ? "可以使用" : "优惠券已过期", "coupon", couponOut(a, c, null));
    }

    /** With a code, that coupon alone, on the line it takes the most off (refused when it fits none); with none, the member's best. */
    Object autoSelect(Account a, JsonObject body, String authCode) {
        JsonObject named = empty(authCode) ? null : (JsonObject) registerCoupons(a, List.of(), authCode);
        List<JsonObject> lines = lines(a, body);
        JsonObject best = null, bestLine = null;
        int bestPrice = 0;
        for (String id : a.coupons) {
            if (a.usedCoupons.contains(id) || named != null && !id.equals(s(named.getAsJsonObject("coupon"), "couponId"))) continue;
            for (JsonObject l : lines) {
                JsonObject p = productOf(s(l, "productId"));
                int d = discount(coupons.get(id), p, price(p) * num(s(l, "qty")));
                if (d > bestPrice) { best = coupons.get(id); bestLine = l; bestPrice = d; }
            }
        }
        if (best == null) return obj("isSuccess", "false", "message", named == null ? "没有可用的优惠券" : "该订单不能使用此优惠券", "selectedCouponPrice", "0", "shoppingCart", sheetCart(a, lines, body));
        for (JsonObject l : lines) l.addProperty("couponId", l == bestLine ? s(best, "couponId") : null);
        return obj("isSuccess", "true", "message", s(best, "couponName"), "selectedCouponPrice", String.valueOf(bestPrice), "selectedProductId", s(bestLine, "productId"),
                "shoppingCartItemId", s(bestLine, "shoppingCartItemId"), "shoppingCart", sheetCart(a, lines, body), "selectedCoupon", couponOut(a, best, null));
    }

    /** The order sheet keeps the answered cart in place of its own: it goes on to the same address or pickup phone, by the same vendor. */
    JsonObject sheetCart(Account a, List<JsonObject> lines, JsonObject body) {
        JsonObject cart = cartOut(a, lines, str(body, "shippingVendorId", "CJ"));
        cart.add("shippingAddressId", body.get("shippingAddressId"));
        cart.add("visitorPhone", body.get("visitorPhone"));
        return cart;
    }

    // ---------------------------------------------------------------- cart

    /** Fee for lines of {productId, qty} by the app's rule: free over shippingRefValue, else by weight. */
    int fee(List<JsonObject> lines, String vendor, boolean threshold) {
        int sum = 0;
        double weight = 0;
        for (JsonObject l : lines) {
            JsonObject p = productOf(s(l, "productId"));
            sum += price(p) * num(s(l, "qty"));
            if (p.get("shippingChargeYn").getAsBoolean()) weight += p.get("productCategoryWeight").getAsDouble() * num(s(l, "qty"));
        }
        int ref = n(info, "shippingRefValue");
        if (threshold && (ref == 0 || ref > 0 && sum >= ref) || weight <= 0) return 0;
        for (JsonElement e : info.getAsJsonArray("IEXPRESS".equals(vendor) ? "iexpressChargeMap" : "emsChargeMap"))
            if (weight <= e.getAsJsonObject().get("weight").getAsDouble()) return n(e.getAsJsonObject(), "price");
        return OVERWEIGHT;
    }

    /** The cart lines a request body names: the account's cart items by id, or new lines for "buy now". */
    List<JsonObject> lines(Account a, JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : body.has("shoppingCartItemGroups") ? body.getAsJsonArray("shoppingCartItemGroups") : new JsonArray())
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("shoppingCartItems")) {
                JsonObject i = e.getAsJsonObject();
                JsonObject l = s(i, "shoppingCartItemId") == null ? newLine(a, i) : find(a.cart, x -> s(x, "shoppingCartItemId").equals(s(i, "shoppingCartItemId")), "购物车商品不存在").deepCopy();
                // the older order sheet sends "" for no coupon
                if (i.has("couponId")) l.add("couponId", empty(s(i, "couponId")) ? JsonNull.INSTANCE : i.get("couponId"));
                out.add(l);
            }
        if (out.isEmpty()) throw new Err(400, "请选择商品");
        return out;
    }

    JsonObject newLine(Account a, JsonObject item) {
        JsonObject p = productOf(s(item, "productId"));
        sku(p, s(item, "productSkuColorSizeId"));
        if (num(s(item, "qty")) < 1) throw new Err(400, "数量至少为1");
        return obj("shoppingCartItemId", null, "userId", a.id(), "productId", s(p, "productId"), "merchantId", s(p, "merchantId"),
                "productSkuColorSizeId", s(item, "productSkuColorSizeId"), "qty", String.valueOf(num(s(item, "qty"))), "createdDate", now(), "updatedDate", now());
    }

    JsonObject cartOut(Account a, List<JsonObject> lines, String vendor) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject l : lines) groups.computeIfAbsent(s(l, "merchantId"), k -> new ArrayList<>()).add(l);
        JsonArray gs = new JsonArray();
        int total = 0, couponTotal = 0, count = 0;
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonArray items = new JsonArray();
            int free = 0;
            for (JsonObject l : g.getValue()) {
                JsonObject p = productOf(s(l, "productId")), sku = sku(p, s(l, "productSkuColorSizeId")), o = l.deepCopy();
                int qty = num(s(l, "qty")), amount = price(p) * qty;
                JsonObject c = s(l, "couponId") == null ? null : coupons.get(s(l, "couponId"));
                couponTotal += c != null && a.coupons.contains(s(c, "couponId")) && !a.usedCoupons.contains(s(c, "couponId")) ? discount(c, p, amount) : 0;
                total += amount;
                count++;
                if (!p.get("shippingChargeYn").getAsBoolean()) free++;
                o.add("product", productOut(p, false));
                o.add("productSkuColorSize", skuOut(p, sku));
                o.addProperty("sumQty", qty);
                o.addProperty("salesYn", "N");
                o.addProperty("result", n(sku, "qty") >= qty ? "OK" : "SOLDOUT");
                items.add(o);
            }
            gs.add(obj("merchantId", g.getKey(), "merchant", merchants.get(g.getKey()), "shoppingCartItems", items, "groupShippingCharge", fee(g.getValue(), vendor, false),
                    "shippingFreeCount", free, "shoppingCartItemCount", items.size(), "result", "OK"));
        }
        return obj("userId", a.id(), "shoppingCartItemGroups", gs, "shoppingCartShippingCharge", lines.isEmpty() ? 0 : fee(lines, vendor, true),
                "shoppingCartCouponPrice", couponTotal, "shoppingCartProductPrice", total, "shoppingCartItemCount", count, "shoppingCartItemGroupCount", groups.size(), "shippingVendorId", vendor);
    }

    Object addToCart(Account a, JsonObject item) {
        JsonObject l = newLine(a, item), sku = sku(productOf(s(l, "productId")), s(l, "productSkuColorSizeId"));
        JsonObject same = a.cart.stream().filter(x -> s(x, "productSkuColorSizeId").equals(s(l, "productSkuColorSizeId"))).findFirst().orElse(null);
        int qty = num(s(l, "qty")) + (same == null ? 0 : num(s(same, "qty")));
        if (qty > n(sku, "qty")) throw new Err(409, "库存不足，剩余" + n(sku, "qty") + "件");
        if (same != null) {
            same.addProperty("qty", String.valueOf(qty));
            same.addProperty("updatedDate", now());
        } else {
            l.addProperty("shoppingCartItemId", "ci" + (++seq));
            a.cart.add(l);
        }
        return cartOut(a, a.cart, "CJ");
    }

    Object changeCartItem(Account a, JsonObject item) {
        JsonObject l = find(a.cart, x -> s(x, "shoppingCartItemId").equals(s(item, "shoppingCartItemId")), "购物车商品不存在");
        String skuId = str(item, "productSkuColorSizeId", s(l, "productSkuColorSizeId"));
        int qty = item.has("qty") ? num(s(item, "qty")) : num(s(l, "qty"));
        JsonObject sku = sku(productOf(s(l, "productId")), skuId);
        if (qty < 1) throw new Err(400, "数量至少为1");
        if (qty > n(sku, "qty")) throw new Err(409, "库存不足，剩余" + n(sku, "qty") + "件");
        l.addProperty("productSkuColorSizeId", skuId);
        l.addProperty("qty", String.valueOf(qty));
        l.addProperty("updatedDate", now());
        return cartOut(a, a.cart, "CJ");
    }

    Object deleteCartItem(Account a, String id) {
        a.cart.remove(find(a.cart, x -> s(x, "shoppingCartItemId").equals(id), "购物车商品不存在"));
        return cartOut(a, a.cart, "CJ");
    }

    // ---------------------------------------------------------------- orders

    JsonObject placeOrder(Account a, JsonObject body) {
        List<JsonObject> lines = lines(a, body);
        String vendor = str(body, "shippingVendorId", "CJ");
        JsonObject address = s(body, "shippingAddressId") == null ? null : find(a.addresses, x -> s(x, "addressId").equals(s(body, "shippingAddressId")), "收货地址不存在");
        if (address == null && empty(s(body, "visitorPhone"))) throw new Err(400, "请选择收货地址");
        // the older order sheet's pickup names neither an address nor a vendor: nothing ships, no fee
        int fee = address == null && s(body, "shippingVendorId") == null ? 0 : fee(lines, vendor, true);
        if (fee == OVERWEIGHT) throw new Err(400, "超过最大配送重量，请分开下单");
        Set<String> couponsUsed = new HashSet<>();
        for (JsonObject l : lines) {
            JsonObject sku = sku(productOf(s(l, "productId")), s(l, "productSkuColorSizeId"));
            if (n(sku, "qty") < num(s(l, "qty"))) throw new Err(409, s(productOf(s(l, "productId")), "productName") + " 库存不足");
            String c = s(l, "couponId");
            if (c != null && (!a.coupons.contains(c) || a.usedCoupons.contains(c) || !couponsUsed.add(c))) throw new Err(400, "优惠券不能使用");
        }
        String groupId = "g" + (++seq);
        JsonArray sales = new JsonArray(), couponInfo = new JsonArray();
        int total = 0, couponTotal = 0;
        for (JsonObject l : lines) {
            JsonObject p = productOf(s(l, "productId")), sku = sku(p, s(l, "productSkuColorSizeId")), so = skuOut(p, sku);
            int qty = num(s(l, "qty")), amount = price(p) * qty, charge = sales.size() == 0 ? fee : 0;
            JsonObject c = s(l, "couponId") == null ? null : coupons.get(s(l, "couponId"));
            int off = c == null ? 0 : discount(c, p, amount);
            if (c != null && off == 0) throw new Err(400, s(c, "couponName") + " 不适用于 " + s(p, "productName"));
            if (c != null) couponInfo.add(obj("couponId", s(c, "couponId"), "couponName", s(c, "couponName"), "couponPrice", off, "productId", s(p, "productId")));
            sku.addProperty("qty", n(sku, "qty") - qty);
            String salesId = "s" + (++seq);
            sales.add(obj("salesId", salesId, "salesCode", groupId.toUpperCase() + "-" + salesId.toUpperCase(), "salesGroupId", groupId, "productId", s(p, "productId"),
                    "merchantId", s(p, "merchantId"), "userId", a.id(), "qty", String.valueOf(qty), "currentStatus", "PAIDREQ", "productSkuColorSizeId", s(sku, "productSkuColorSizeId"),
                    "productColorName", s(so.getAsJsonObject("productColor"), "color"), "productSizeName", s(so.getAsJsonObject("productSize"), "size"),
                    "regularPrice", n(p, "regularPrice"), "discountPrice", n(p, "discountPrice"), "realPrice", price(p), "promotionPrice", 0,
                    "couponId", c == null ? null : s(c, "couponId"), "couponPrice", off, "shippingCharge", charge, "totalPaid", amount - off + charge,
                    "shippingName", address == null ? s(a.user, "name") : s(address, "recipient"), "shippingPhone", address == null ? s(body, "visitorPhone") : s(address, "phone"),
                    "shippingZipCode", address == null ? null : s(address, "zipCode"), "shippingAddressBasic", address == null ? null : s(address, "address1"),
                    "shippingAddressDetail", address == null ? null : (str(address, "address2", "") + " " + str(address, "address3", "")).trim(),
                    "createdDate", now(), "updatedDate", now(), "returnURL", base + "/pay/return/" + groupId, "inicisURL", base + "/pay/noti/"));
            total += amount - off + charge;
            couponTotal += off;
        }
        for (JsonObject l : lines) {
            if (s(l, "couponId") != null) a.usedCoupons.add(s(l, "couponId"));
            a.cart.removeIf(x -> s(x, "shoppingCartItemId").equals(s(l, "shoppingCartItemId")));
        }
        JsonObject g = obj("salesGroupId", groupId, "userId", a.id(), "totalPaymentPrice", total, "shippingAddressId", address == null ? null : s(address, "addressId"),
                "shippingAddress", address, "createdDate", now(), "shippingVendorId", vendor, "shippingFreeCount", (int) lines.stream().filter(l -> !productOf(s(l, "productId")).get("shippingChargeYn").getAsBoolean()).count(),
                "paymentInfo", obj("totalSalesPrice", total - fee + couponTotal, "totalCouponPrice", couponTotal, "totalShippingCharge", fee, "paymentType", "INICIS",
                        "shippingInfoList", arr(obj("shippingCharge", fee, "productName", s(productOf(s(lines.get(0), "productId")), "productName"))), "couponInfoList", couponInfo),
                "salesList", sales);
        a.orders.add(0, g);
        return g;
    }

    /** 0..6 shipping steps passed since payment; -1 while unpaid or cancelled; 6 once receipt is confirmed. */
    int step(JsonObject sale) {
        if ("SALESDONE".equals(s(sale, "currentStatus"))) return 6;
        if (!"PAIDDONE".equals(s(sale, "currentStatus"))) return -1;
        return (int) Math.min(6, (System.currentTimeMillis() - sale.get("paidAt").getAsLong()) / STEP_MS);
    }

    JsonObject saleOut(JsonObject x) {
        JsonObject o = x.deepCopy(), p = productOf(s(x, "productId"));
        int step = step(x);
        o.add("product", productOut(p, false));
        o.add("merchant", merchants.get(s(x, "merchantId")));
        o.add("productMainImage", p.get("productMainImage"));
        o.add("productSkuColorSize", skuOut(p, sku(p, s(x, "productSkuColorSizeId"))));
        if (step >= 0) {
            o.addProperty("shippingStatus", step == 0 ? "SHIPPINGREQ" : step == 1 ? "SHIPPINGREADY" : step < 6 ? "SHIPPINGONGOING" : "SHIPPINGDONE");
            o.add("shipping", obj("company", s(vendor(x), "company")));
        }
        o.remove("paidAt");
        return o;
    }

    JsonObject vendor(JsonObject sale) {
        for (Account a : accounts) for (JsonObject g : a.orders) if (s(g, "salesGroupId").equals(s(sale, "salesGroupId")))
            return seed.getAsJsonObject("shippingVendors").getAsJsonObject(s(g, "shippingVendorId"));
        return seed.getAsJsonObject("shippingVendors").getAsJsonObject("CJ");
    }

    JsonObject groupOut(JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonArray sales = new JsonArray();
        for (JsonObject x : list(g, "salesList")) sales.add(saleOut(x));
        o.add("salesList", sales);
        return o;
    }

    JsonArray groupsOut(List<JsonObject> groups, String merchantId) {
        JsonArray out = new JsonArray();
        for (JsonObject g : groups) {
            JsonObject o = groupOut(g);
            if (merchantId != null) {
                JsonArray mine = new JsonArray();
                for (JsonElement x : o.getAsJsonArray("salesList")) if (merchantId.equals(s(x.getAsJsonObject(), "merchantId"))) mine.add(x);
                if (mine.size() == 0) continue;
                o.add("salesList", mine);
            }
            out.add(o);
        }
        return out;
    }

    JsonObject group(Account a, String id) {
        return find(a.orders, g -> s(g, "salesGroupId").equals(id), "订单不存在");
    }

    JsonObject sale(Account a, String id) {
        for (JsonObject g : a.orders) for (JsonObject x : list(g, "salesList")) if (s(x, "salesId").equals(id)) return x;
        throw new Err(404, "订单不存在");
    }

    /** Moves one sale to the status the app asks for, if that step is allowed from where it stands. */
    void change(Account a, JsonObject x, String to) {
        String cur = s(x, "currentStatus");
        boolean unpaid = "PAIDREQ".equals(cur) || "PAIDREQFAIL".equals(cur);
        if ("PAIDCANCELREQ".equals(to) && (unpaid || "PAIDDONE".equals(cur) && step(x) < 1)) {
            x.addProperty("currentStatus", unpaid ? "ORDERCANCEL" : "PAIDCANCELREQ");
            JsonObject sku = sku(productOf(s(x, "productId")), s(x, "productSkuColorSizeId"));
            sku.addProperty("qty", n(sku, "qty") + num(s(x, "qty")));
            if (s(x, "couponId") != null) a.usedCoupons.remove(s(x, "couponId"));
        } else if ("SALESDONE".equals(to) && "PAIDDONE".equals(cur)) {
            x.addProperty("currentStatus", "SALESDONE");
        } else {
            throw new Err(409, "订单状态 " + cur + " 不能变为 " + to);
        }
        x.addProperty("updatedDate", now());
    }

    Object changeSales(Account a, JsonObject body) {
        if (!body.has("salesList")) {
            change(a, sale(a, s(body, "salesId")), s(body, "currentStatus"));
            return saleOut(sale(a, s(body, "salesId")));
        }
        String gid = null;
        for (JsonObject x : list(body, "salesList")) {
            change(a, sale(a, s(x, "salesId")), s(x, "currentStatus"));
            gid = s(sale(a, s(x, "salesId")), "salesGroupId");
        }
        return groupOut(group(a, gid));
    }

    Object cancel(Account a, Req r) {
        if (r.q("salesId") != null) {
            change(a, sale(a, r.q("salesId")), "PAIDCANCELREQ");
            return saleOut(sale(a, r.q("salesId")));
        }
        JsonObject body = r.json(), g = group(a, s(body, "salesGroupId"));
        // "cancel" with no sales named (the receipt's cancel all): every sale of the group
        List<JsonObject> named = list(body, "salesList").isEmpty() && "cancel".equals(s(body, "cancelType")) ? list(g, "salesList") : list(body, "salesList");
        for (JsonObject x : named) change(a, find(list(g, "salesList"), y -> s(y, "salesId").equals(s(x, "salesId")), "订单不存在"), "PAIDCANCELREQ");
        g.addProperty("cancelType", str(body, "cancelType", "repay"));
        return groupOut(g);
    }

    Object refundInfo(Account a, JsonObject body) {
        JsonObject g = group(a, s(body, "salesGroupId"));
        Set<String> ids = new HashSet<>();
        for (JsonObject x : list(body, "salesList")) ids.add(s(x, "salesId"));
        List<JsonObject> cancelled = new ArrayList<>(), kept = new ArrayList<>();
        for (JsonObject x : list(g, "salesList")) {
            String st = s(x, "currentStatus");
            if (ids.contains(s(x, "salesId"))) cancelled.add(x);
            else if (!"ORDERCANCEL".equals(st) && !"PAIDCANCELREQ".equals(st) && !"PAIDCANCEL".equals(st)) kept.add(x);
        }
        if (cancelled.isEmpty()) throw new Err(400, "请选择要取消的商品");
        int cancelPrice = 0;
        for (JsonObject x : cancelled) cancelPrice += n(x, "realPrice") * num(s(x, "qty")) - n(x, "couponPrice");
        int oldFee = n(g.getAsJsonObject("paymentInfo"), "totalShippingCharge"), diff = oldFee - (kept.isEmpty() ? 0 : fee(kept, s(g, "shippingVendorId"), true));
        int total = n(g, "totalPaymentPrice"), refund = Math.max(0, cancelPrice + diff);
        return obj("totalPaymentPrice", total, "shippingChargeDiff", diff, "cancelPrice", cancelPrice, "refundPrice", refund, "remainedPrice", total - refund);
    }

    Object tracking(JsonObject x) {
        int step = step(x);
        JsonObject v = vendor(x);
        JsonArray history = new JsonArray();
        JsonArray steps = seed.getAsJsonArray("shippingSteps");
        long paidAt = x.has("paidAt") ? x.get("paidAt").getAsLong() : 0;
        for (int i = 0; i <= step; i++)
            history.add(obj("time", format(paidAt + i * STEP_MS), "location", steps.get(i).getAsString(), "status", String.valueOf(i), "manName", i == 5 ? "派送员" : null, "manTel1", i == 5 ? "4008100999" : null));
        return obj("statusCode", step, "shippingCode", s(x, "shippingCode"), "shippingCompany", s(v, "company"), "shippingType", step < 0 ? null : s(vendor(x), "company"),
                "shippingCompanyUrl", s(v, "url"), "shippingHistories", history);
    }

    /** The billing stand-in's notice: paid moves the group's sales to PAIDDONE, otherwise to PAIDREQFAIL. */
    synchronized boolean payment(String groupId, int amount, boolean paid) {
        for (Account a : accounts)
            for (JsonObject g : a.orders) {
                if (!s(g, "salesGroupId").equals(groupId)) continue;
                boolean ok = paid && amount == n(g, "totalPaymentPrice");
                for (JsonObject x : list(g, "salesList")) {
                    if (!"PAIDREQ".equals(s(x, "currentStatus")) && !"PAIDREQFAIL".equals(s(x, "currentStatus"))) continue;
                    x.addProperty("currentStatus", ok ? "PAIDDONE" : "PAIDREQFAIL");
                    // the app reads a checkout status only on pick-up orders (delivery states need none)
                    if (g.get("shippingAddress").isJsonNull()) x.addProperty("checkoutStatus", ok ? "CHECKOUTDONE" : "CHECKOUTREQ");
                    if (ok) {
                        x.addProperty("paidDate", now());
                        x.addProperty("paidAt", System.currentTimeMillis());
                        x.addProperty("shippingCode", "EK" + s(x, "salesId").substring(1) + "KR");
                        if (s(x, "couponId") != null) a.usedCoupons.add(s(x, "couponId"));
                    } else if (s(x, "couponId") != null) {
                        // unpaid, the order's coupon is the member's to use again (the app offers no cancel for such an order)
                        a.usedCoupons.remove(s(x, "couponId"));
                    }
                }
                return ok;
            }
        return false;
    }

    /** Test-only: the paid sales of the group are steps shipping steps further on. */
    synchronized void advanceShipping(String groupId, int steps) {
        for (Account a : accounts) for (JsonObject g : a.orders) if (s(g, "salesGroupId").equals(groupId))
            for (JsonObject x : list(g, "salesList")) if (x.has("paidAt")) x.addProperty("paidAt", x.get("paidAt").getAsLong() - steps * STEP_MS);
    }

    synchronized String smsCode(String mdn) {
        return smsCodes.get(mdn);
    }

    synchronized boolean isPaid(String groupId) {
        for (Account a : accounts) for (JsonObject g : a.orders)
            if (s(g, "salesGroupId").equals(groupId)) return list(g, "salesList").stream().noneMatch(x -> "PAIDREQ".equals(s(x, "currentStatus")) || "PAIDREQFAIL".equals(s(x, "currentStatus")));
        return false;
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(i instanceof JsonElement ? (JsonElement) i : GSON.toJsonTree(i));
        return a;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(JsonArray a, Predicate<JsonObject> p, String missing) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return find(l, p, missing);
    }

    static JsonObject find(List<JsonObject> l, Predicate<JsonObject> p, String missing) {
        return l.stream().filter(p).findFirst().orElseThrow(() -> new Err(404, missing));
    }

    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static String str(JsonObject o, String key, String fallback) {
        String v = key == null ? null : s(o, key);
        return v == null ? fallback : v;
    }

    static int n(JsonObject o, String key) {
        return s(o, key) == null ? 0 : o.get(key).getAsInt();
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new Err(400, "不是数字: " + v);
        }
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String need(String v, String name) {
        if (empty(v)) throw new Err(400, "缺少参数: " + name);
        return v;
    }

    static String mask(String name) {
        return name == null || name.length() < 2 ? name : name.charAt(0) + "*".repeat(name.length() - 1);
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
