// Replaces the chat server for tests and the start: its state (users, sellers with options and business
// hours, rooms, messages with read state, favourites, coupons, orders, answers, auto-responses, uploaded
// images) and every REST answer and socket event, computed from that state and the request.
package com.skplanet.talkplus.server;

import com.skplanet.talkplus.util.CipherUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Talk {
    /** Sends one socket event to every connection of a user. */
    interface Out {
        void emit(String user, String event, JSONObject payload);
    }

    /** A refused request: its state and the text the client shows. */
    static final class Fail extends RuntimeException {
        final int state;

        Fail(int state, String message) {
            super(message);
            this.state = state;
        }
    }

    static final class User {
        String id, name;
        final Set<String> favorites = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(), likes = new LinkedHashSet<>(),
                cart = new LinkedHashSet<>(), coupons = new LinkedHashSet<>();
        final List<JSONObject> answers = new ArrayList<>(), autores = new ArrayList<>();
        JSONObject seller; // 셀러만: 시드의 셀러 (options, products, coupons)
    }

    static final class Member {
        String push = "Y", exit = "N";
        long lrtime;
    }

    static final class Room {
        int no;
        String part = "B", owner, seller, prodCode = "", category = "", state = "RW", etc = "", rating = "";
        long created, updated;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<JSONObject> msgs = new ArrayList<>();
        final Map<String, Set<String>> hidden = new HashMap<>(); // uuid -> 그 메시지를 지운 사용자
        JSONObject security;
    }

    private static final Set<String> NO_CONTENT = Set.of("A", "#F");

    final JSONObject seed;
    final String base;
    private final Out out;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>(); // authkey -> {사용자, token}
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long clock;
    private int seq;

    Talk(String seedText, String base, Out out) throws Exception {
        this.seed = new JSONObject(seedText);
        this.base = base;
        this.out = out;
        JSONArray sellers = seed.getJSONArray("sellers");
        for (int i = 0; i < sellers.length(); i++) {
            JSONObject s = sellers.getJSONObject(i);
            User u = user(s.getString("id"));
            u.name = s.getString("name");
            u.seller = s;
            for (Object a : list(s.getJSONArray("answers"))) u.answers.add(o("no", String.valueOf(++seq), "answer", a));
            for (Object a : list(s.getJSONArray("autores"))) u.autores.add(((JSONObject) a).put("no", ++seq).put("seller", u.id));
        }
        for (Object x : list(seed.getJSONArray("users"))) {
            JSONObject j = (JSONObject) x;
            User u = user(j.getString("id"));
            u.name = j.getString("name");
            for (Object v : list(j.getJSONArray("favorites"))) u.favorites.add((String) v);
            for (Object v : list(j.getJSONArray("likes"))) u.likes.add((String) v);
            for (Object v : list(j.getJSONArray("cart"))) u.cart.add((String) v);
        }
        for (Object x : list(seed.getJSONArray("orders"))) orders.add((JSONObject) x);
        for (Object x : list(seed.getJSONArray("rooms"))) {
            JSONObject j = (JSONObject) x;
            Room r = openRoom(j.getString("owner"), j.getString("seller"), j.getString("prod_code"), "", true);
            for (Object m : list(j.getJSONArray("messages"))) {
                JSONObject msg = (JSONObject) m;
                message(msg.getString("writer"), o("room", r.no, "type", msg.getString("type"), "content", msg.getString("content"),
                        "uuid", UUID.randomUUID().toString(), "part", r.part));
            }
        }
    }

    // ---- 공통 ----

    static JSONObject o(Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return j;
    }

    static List<Object> list(JSONArray a) throws Exception {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.get(i));
        return l;
    }

    private static String nz(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // create_time: 밀리초, 같은 값이 두 번 나오지 않는다.
    synchronized long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    synchronized User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User();
            u.id = u.name = id;
            users.put(id, u);
        }
        return u;
    }

    synchronized User byKey(String authkey) {
        String[] session = sessions.get(authkey);
        return session == null ? null : users.get(session[0]);
    }

    synchronized byte[] token(String authkey) {
        return sessions.get(authkey)[1].getBytes();
    }

    private JSONObject seller(String id) {
        User u = users.get(id);
        if (u == null || u.seller == null) throw new Fail(404, "没有这个商家");
        return u.seller;
    }

    // ---- 로그인 ----

    /** POST /api/auth/login: 응답은 암호화하지 않는다. token 은 이후 res 와 encrypt_data 의 키. */
    synchronized JSONObject login(String user, String token) throws Exception {
        if (token == null || token.isEmpty()) return o("state", 401, "res", "token");
        if (user == null || user.isEmpty()) return o("state", 400, "res", "user");
        String key = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(key, new String[]{user(user).id, secret});
        return o("state", 200, "res", o("authkey", key, "token", secret, "user", user, "time", String.valueOf(now())));
    }

    // ---- REST ----

    /** {state, res}: state 200 이면 res 는 그 사용자의 token 으로 CipherUtil 암호화한 JSON 글. */
    synchronized JSONObject rest(String path, Map<String, String> q, String authkey) throws Exception {
        User u = byKey(authkey);
        if (u == null) return o("state", 403, "res", "login");
        try {
            if (q.containsKey("encrypt_data")) {
                JSONObject d = new JSONObject(CipherUtil.decrypt(token(authkey), q.get("encrypt_data")));
                for (Iterator<String> k = d.keys(); k.hasNext(); ) {
                    String key = k.next();
                    q.put(key, d.getString(key));
                }
            }
            Object res = answer(path.substring("/api/".length()), q, u);
            return o("state", 200, "res", CipherUtil.encrypt(token(authkey), res instanceof String ? JSONObject.quote((String) res) : res.toString()));
        } catch (Fail f) {
            return o("state", f.state, "res", f.getMessage());
        }
    }

    private Object answer(String api, Map<String, String> q, User u) throws Exception {
        String seller = nz(q.get("seller"), u.id), buyer = nz(q.get("buyer"), u.id);
        switch (api) {
            case "room/list": {
                long time = num(nz(q.get("time"), "0"), 0);
                List<Room> list = new ArrayList<>();
                for (Room r : rooms.values()) {
                    Member m = r.members.get(u.id);
                    if (m != null && m.exit.equals("N") && lastTime(r) > time) list.add(r);
                }
                list.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
                JSONArray a = new JSONArray();
                int start = (int) num(q.get("start"), 0), rows = (int) num(q.get("rows"), 50);
                for (int i = start; i < list.size() && i < start + rows; i++) a.put(view(list.get(i), u.id));
                return a;
            }
            case "room/info": {
                Room r = num(q.get("room"), 0) > 0 ? room(q.get("room"), u) : find(u.id, q.get("seller"));
                if (r == null) throw new Fail(404, "没有聊天室");
                return view(r, u.id);
            }
            case "v2/room/create":
            case "room/recallback": {
                if (seller.equals(u.id)) throw new Fail(400, "seller");
                seller(seller);
                String etc = nz(q.get("etc"), "");
                Room r = openRoom(u.id, seller, nz(q.get("prod_code"), ""), etc, api.equals("room/recallback") || !etc.isEmpty());
                r.part = nz(q.get("part"), r.part);
                r.category = nz(q.get("category"), "0").equals("0") ? r.category : q.get("category");
                return view(r, u.id).put("seller", seller).put("update_time", String.valueOf(r.updated));
            }
            case "v2/room/leave": {
                Room r = room(q.get("room"), u);
                r.members.get(u.id).exit = "Y";
                boolean all = true;
                for (Member m : r.members.values()) all &= m.exit.equals("Y");
                if (all) r.state = "EE";
                change(r, u.id);
                return new JSONObject();
            }
            case "room/pushAllow":
            case "room/pushDeny":
                return push(room(q.get("room"), u), u, api.endsWith("Allow"));
            case "room/rating": {
                Room r = room(q.get("room"), u);
                r.rating = nz(q.get("rating"), "");
                r.state = "RE";
                change(r, u.id);
                return view(r, u.id);
            }
            case "msg/list": {
                Room r = room(q.get("room"), u);
                long after = num(nz(q.get("seq"), "0"), 0);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : r.msgs) {
                    Set<String> h = r.hidden.get(m.getString("uuid"));
                    if (m.getLong("create_time") > after && (h == null || !h.contains(u.id))) list.add(0, m);
                }
                JSONArray a = new JSONArray();
                int start = (int) num(q.get("start"), 0), rows = (int) num(q.get("rows"), 200);
                for (int i = start; i < list.size() && i < start + rows; i++) a.put(view(r, list.get(i)));
                return a;
            }
            case "msg/filter":
                return seed.getJSONArray("types");
            case "date/holiday": {
                String today = new SimpleDateFormat("MM-dd").format(new Date());
                return list(seed.getJSONArray("holidays")).contains(today) ? "Y" : "N";
            }
            case "operator/categories":
                return seed.getJSONArray("categories");
            case "seller/info":
                return sellerJson(seller(q.get("seller")), u);
            case "seller/favoriteList":
            case "seller/recommend":
            case "seller/search":
            case "member/blockList": {
                JSONArray a = new JSONArray();
                for (User s : users.values()) {
                    boolean in = api.equals("member/blockList") ? u.blocks.contains(s.id)
                            : s.seller != null && (api.equals("seller/favoriteList") ? u.favorites.contains(s.id)
                            : api.equals("seller/recommend") ? s.seller.getBoolean("recommend") && !u.favorites.contains(s.id)
                            : s.name.contains(nz(q.get("keyword"), "")));
                    if (in) a.put(s.seller == null ? o("id", s.id, "usn", s.id, "name", s.name) : sellerJson(s.seller, u));
                }
                return a;
            }
            case "seller/favoriteAdd":
            case "seller/favoriteRemove":
                seller(q.get("seller"));
                if (api.endsWith("Add")) u.favorites.add(q.get("seller"));
                else u.favorites.remove(q.get("seller"));
                return sellerJson(seller(q.get("seller")), u);
            case "v2/seller/optionList":
                return options(seller(seller));
            case "seller/optionSave": {
                JSONObject opts = seller(u.id).getJSONObject("options");
                String key = nz(q.get("key"), "");
                if (!opts.has(key) && !key.equals("seller_image") && !key.equals("seller_profile")) throw new Fail(400, key);
                opts.put(key, nz(q.get("value"), ""));
                return "OK";
            }
            case "seller/answerList":
                return new JSONArray(user(nz(q.get("user"), u.id)).answers);
            case "seller/answerAdd":
            case "seller/answerModify": {
                String text = nz(q.get("answer"), "").trim();
                if (text.isEmpty()) throw new Fail(400, "answer");
                for (JSONObject a : u.answers) if (a.getString("answer").equals(text)) throw new Fail(406, "已有相同的答案");
                JSONObject a = api.endsWith("Add") ? o("no", String.valueOf(++seq)) : byNo(u.answers, q.get("no"));
                a.put("answer", text);
                if (api.endsWith("Add")) u.answers.add(a);
                return a;
            }
            case "seller/answerRemove":
                u.answers.remove(byNo(u.answers, q.get("no")));
                return "OK";
            case "seller/autoResList":
                return new JSONArray(user(seller).autores);
            case "seller/autoResAdd":
            case "seller/autoResModify": {
                if (nz(q.get("keyword"), "").isEmpty() || nz(q.get("message"), "").isEmpty()) throw new Fail(400, "keyword");
                JSONObject a = api.endsWith("Add") ? o("no", ++seq, "seller", u.id) : byNo(u.autores, q.get("no"));
                for (String k : new String[]{"keyword", "message", "img_flag", "img_url", "link_flag", "link_name", "link_url", "time_flag", "time_start", "time_end"})
                    a.put(k, nz(q.get(k), ""));
                if (api.endsWith("Add")) u.autores.add(a);
                return o("no", a.getInt("no"));
            }
            case "seller/autoResRemove":
                u.autores.remove(byNo(u.autores, q.get("no")));
                return "OK";
            case "seller/products":
            case "product/search":
            case "product/favorite":
            case "product/cart": {
                User b = user(buyer);
                String word = nz(q.get("keyword"), "");
                List<JSONObject> list = new ArrayList<>();
                for (User s : users.values()) {
                    if (s.seller == null) continue;
                    for (Object x : list(s.seller.getJSONArray("products"))) {
                        JSONObject p = (JSONObject) x;
                        String id = p.getString("prod_id");
                        if (api.equals("seller/products") ? s.id.equals(q.get("seller"))
                                : api.equals("product/search") ? p.getString("prod_name").contains(word) && (!"Y".equals(q.get("seller")) || u.seller == null || s.id.equals(u.id))
                                : s.id.equals(seller) && (api.equals("product/favorite") ? b.likes : b.cart).contains(id))
                            list.add(product(s, p));
                    }
                }
                if ("N".equals(q.get("type"))) list.sort((x, y) -> y.optString("created").compareTo(x.optString("created")));
                JSONArray a = new JSONArray();
                int start = (int) num(q.get("start"), 0), rows = (int) num(q.get("rows"), 100);
                for (int i = start; i < list.size() && i < start + rows; i++) a.put(list.get(i));
                return a;
            }
            case "coupon/list": {
                JSONArray a = new JSONArray();
                for (Object c : list(seller(seller).getJSONArray("coupons"))) a.put(coupon((JSONObject) c, user(buyer)));
                return a;
            }
            case "coupon/download":
                return download(u, nz(q.get("cpn_code"), ""));
            case "order/list": {
                JSONArray a = new JSONArray();
                for (JSONObject g : orders) if (g.getString("seller").equals(seller) && g.getString("buyer_id").equals(buyer)) a.put(order(g));
                return a;
            }
            case "v2/member/blockAdd":
            case "v2/member/blockRemove": {
                String usn = nz(q.get("usn"), "");
                if (usn.isEmpty() || usn.equals(u.id)) throw new Fail(400, "usn");
                boolean on = api.endsWith("Add");
                if (on) u.blocks.add(usn);
                else u.blocks.remove(usn);
                JSONObject c = o("control", "block", "writer", u.id, "receiver", usn, "content", on);
                out.emit(usn, "control", o("state", 200, "res", c));
                out.emit(u.id, "control", o("state", 200, "res", c));
                return "OK";
            }
            case "security/info": {
                Room r = room(q.get("room"), u);
                if (r.security == null) throw new Fail(404, "security");
                return r.security;
            }
            default:
                throw new Fail(404, api);
        }
    }

    private static JSONObject byNo(List<JSONObject> list, String no) throws Exception {
        for (JSONObject a : list) if (a.getString("no").equals(no)) return a;
        throw new Fail(404, "no " + no);
    }

    private Room room(String no, User u) {
        Room r = rooms.get((int) num(nz(no, "0"), 0));
        if (r == null || !r.members.containsKey(u.id)) throw new Fail(404, "没有聊天室");
        return r;
    }

    // 구매자와 셀러의 열린 방 (구매자가 나가지 않았고 끝나지 않은 방)
    private Room find(String buyer, String seller) {
        for (Room r : rooms.values())
            if (r.owner.equals(buyer) && r.seller.equals(seller) && r.members.get(buyer).exit.equals("N") && !r.state.startsWith("E")) return r;
        return null;
    }

    synchronized Room openRoom(String buyer, String seller, String prodCode, String etc, boolean fresh) {
        Room r = fresh ? null : find(buyer, seller);
        if (r == null) {
            r = new Room();
            r.no = 1000 + rooms.size() + 1;
            r.owner = buyer;
            r.seller = seller;
            r.prodCode = prodCode;
            r.etc = etc;
            r.created = r.updated = now();
            user(buyer);
            r.members.put(buyer, new Member());
            r.members.put(seller, new Member());
            rooms.put(r.no, r);
        }
        return r;
    }

    private JSONObject push(Room r, User u, boolean on) throws Exception {
        r.members.get(u.id).push = on ? "Y" : "N";
        return view(r, u.id);
    }

    private long lastTime(Room r) {
        JSONObject m = last(r);
        return m == null ? r.updated : Math.max(r.updated, m.optLong("create_time"));
    }

    private JSONObject last(Room r) {
        return r.msgs.isEmpty() ? null : r.msgs.get(r.msgs.size() - 1);
    }

    /** 방을 viewer 가 보는 모습으로 (ChatRoom.fromJson) */
    JSONObject view(Room r, String viewer) throws Exception {
        JSONObject lastMsg = last(r);
        Member me = r.members.get(viewer);
        int unread = 0;
        for (JSONObject m : r.msgs)
            if (!m.getString("writer").equals(viewer) && me != null && m.getLong("create_time") > me.lrtime) unread++;
        JSONArray members = new JSONArray();
        for (Map.Entry<String, Member> e : r.members.entrySet()) {
            User mu = user(e.getKey());
            Member m = e.getValue();
            members.put(o("usn", mu.id, "push_flag", m.push, "exit_flag", m.exit, "input_flag", "Y", "profile_name", mu.name,
                    "lrtime", m.lrtime == 0 ? "" : String.valueOf(m.lrtime), "profile_image", mu.seller == null ? "" : profileImage(mu.seller),
                    "block_flag", user(viewer).blocks.contains(mu.id) ? "Y" : "N", "opponent_block_flag", mu.blocks.contains(viewer) ? "Y" : "N"));
        }
        return o("room", r.no, "part", r.part, "owner", r.owner, "update_time", String.valueOf(r.updated), "create_time", String.valueOf(r.created),
                "last_content", o("type", lastMsg == null ? "" : lastMsg.getString("type"), "msg", lastMsg == null ? "" : lastMsg.getString("content")),
                "last_content_time", String.valueOf(lastTime(r)), "unread_cnt", unread, "etc", r.etc, "members", members,
                "consult_info", o("seller", r.seller, "state", r.state, "operator", r.seller, "division", "", "category", r.category, "prod_code", r.prodCode));
    }

    /** 메시지: read 는 쓴 사람이 아닌 멤버가 모두 읽었으면 1 */
    private JSONObject view(Room r, JSONObject m) throws Exception {
        int read = 1;
        for (Map.Entry<String, Member> e : r.members.entrySet())
            if (!e.getKey().equals(m.getString("writer")) && e.getValue().lrtime < m.getLong("create_time")) read = 0;
        return new JSONObject(m.toString()).put("read", read);
    }

    /** seller_image: 없으면 기본, "1"~"5" 는 준비된 그림, 그 밖에는 upload/profile 로 올린 파일 이름 */
    private String profileImage(JSONObject s) throws Exception {
        String name = s.getJSONObject("options").optString("seller_image");
        return name.isEmpty() ? base + "/img/profile-" + s.getString("id") + ".png" : name.matches("[1-5]") ? base + "/img/profile-preset-" + name + ".png"
                : base + "/profile/sampleuser/" + s.getString("id") + "/" + name;
    }

    private JSONObject sellerJson(JSONObject s, User viewer) throws Exception {
        String id = s.getString("id");
        boolean newCoupon = false;
        for (Object c : list(s.getJSONArray("coupons"))) newCoupon |= coupon((JSONObject) c, viewer).getString("is_download").equals("N");
        JSONArray prods = new JSONArray();
        for (Object p : list(s.getJSONArray("products"))) prods.put(product(user(id), (JSONObject) p));
        String intro = s.getJSONObject("options").optString("seller_profile");
        return o("id", id, "usn", id, "name", s.getString("name"), "profile_message", intro.isEmpty() ? s.getString("profile_message") : intro,
                "profile_image", profileImage(s), "profile_background", base + "/img/background-" + id + ".png",
                "is_new_coupon", newCoupon ? "Y" : "N", "is_favorite", viewer.favorites.contains(id) ? "Y" : "N",
                "is_recommend", s.getBoolean("recommend") ? "Y" : "N", "tel", s.getString("tel"), "grade", s.getInt("grade"),
                "avg_delivery", s.getString("avg_delivery"), "recent_sell", s.getString("recent_sell"), "prod_list", prods.toString(),
                "update_time", String.valueOf(clock));
    }

    private JSONObject product(User s, JSONObject p) throws Exception {
        return new JSONObject(p.toString()).put("prod_thumb", base + "/img/w360-/" + p.getString("prod_id") + ".png").put("prod_brand", s.name);
    }

    // 영업 시간: allow_time_weekday / weekend ("HHMMHHMM", "00000000" 은 쉬는 날) 에서 allow_service 를 만든다.
    private JSONObject options(JSONObject s) throws Exception {
        JSONObject opts = new JSONObject(s.getJSONObject("options").toString());
        JSONArray service = new JSONArray();
        String[][] days = {{"allow_time_weekday", "11111000"}, {"allow_time_weekend", "00000111"}};
        for (String[] d : days) {
            String t = opts.optString(d[0]);
            if (t.length() == 8 && !t.equals("00000000") && opts.optString("allow_chat").equals("Y"))
                service.put(o("week", d[1], "time", t.substring(0, 2) + ":" + t.substring(2, 4) + "-" + t.substring(4, 6) + ":" + t.substring(6)));
        }
        String notice = opts.optString("seller_notice");
        return opts.put("allow_service", service).put("seller_notice", o("type", notice.isEmpty() ? 0 : 1, "entry", new JSONArray().put("").put(notice)))
                .put("seller_image", opts.optString("seller_image")).put("seller_profile", opts.optString("seller_profile"));
    }

    private JSONObject coupon(JSONObject c, User buyer) throws Exception {
        return new JSONObject(c.toString()).put("is_download", buyer.coupons.contains(c.getString("cpn_code")) ? "Y" : "N");
    }

    private JSONObject download(User u, String code) throws Exception {
        for (User s : users.values()) {
            if (s.seller == null) continue;
            for (Object x : list(s.seller.getJSONArray("coupons"))) {
                JSONObject c = (JSONObject) x;
                if (!c.getString("cpn_code").equals(code)) continue;
                if (u.coupons.contains(code)) throw new Fail(607, "已经领取过这张优惠券");
                if (num(c.getString("remain_qty"), 0) <= 0) throw new Fail(606, "优惠券已领完");
                if (c.getString("eff_end_date").compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) < 0) throw new Fail(606, "优惠券已过期");
                c.put("remain_qty", String.valueOf(num(c.getString("remain_qty"), 0) - 1));
                u.coupons.add(code);
                return coupon(c, u);
            }
        }
        throw new Fail(606, "没有这张优惠券");
    }

    private JSONObject order(JSONObject g) throws Exception {
        JSONArray items = new JSONArray();
        long total = 0;
        JSONObject first = null;
        for (Object x : list(g.getJSONArray("ord_list"))) {
            JSONObject it = new JSONObject(x.toString());
            for (Object p : list(seller(g.getString("seller")).getJSONArray("products")))
                if (((JSONObject) p).getString("prod_id").equals(it.getString("prod_id"))) {
                    JSONObject prod = product(user(g.getString("seller")), (JSONObject) p);
                    long price = num(prod.getString("prod_price"), 0) * (100 - num(nz(prod.getString("prod_discount"), "0"), 0)) / 100 * num(it.getString("sell_qty"), 1); // prod_discount: percent off
                    it.put("prod_name", prod.getString("prod_name")).put("prod_thumb", prod.getString("prod_thumb")).put("ord_price", String.valueOf(price));
                    total += price;
                }
            items.put(it);
            if (first == null) first = it;
        }
        return new JSONObject(g.toString()).put("ord_list", items).put("ord_gruop_price", String.valueOf(total))
                .put("ord_price", first.optString("ord_price")).put("ord_state", first.optString("ord_state"))
                .put("prod_code", first.optString("prod_id")).put("prod_name", first.optString("prod_name"))
                .put("prod_thumb", first.optString("prod_thumb")).put("buyer_name", user(g.getString("buyer_id")).name);
    }

    /** upload/image {image_url, public_url} 또는 upload/profile {name} */
    synchronized JSONObject upload(String path, String authkey, String fileName, byte[] data) throws Exception {
        User u = byKey(authkey);
        if (u == null) return o("state", 403, "res", "login");
        if (data == null || data.length == 0) return o("state", 400, "res", "file");
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = "f" + (++seq) + ext;
        images.put(name, data);
        JSONObject res = path.endsWith("profile") ? o("name", name) : o("image_url", base + "/upload/w360-/" + name, "public_url", base + "/upload/" + name);
        return o("state", 200, "res", CipherUtil.encrypt(token(authkey), res.toString()));
    }

    synchronized byte[] image(String name) {
        return images.get(name);
    }

    // ---- 소켓 ----

    /** message: 쓴 사람의 연결에는 {state, res}, 다른 멤버에게는 {state, relay}. 거절 (406) 은 돌려주기만 한다. */
    synchronized JSONObject message(String u, JSONObject m) throws Exception {
        Room r = rooms.get(m.optInt("room"));
        Member me = r == null ? null : r.members.get(u);
        String type = m.optString("type", "T");
        boolean blocked = false;
        if (r != null) for (String other : r.members.keySet()) blocked |= !other.equals(u) && user(other).blocks.contains(u);
        if (me == null || me.exit.equals("Y") || blocked || r.state.startsWith("E") || (type.equals("T") && m.optString("content").trim().isEmpty())) return o("state", 406, "res", o("uuid", m.optString("uuid"), "room", m.optInt("room")));
        JSONObject msg = new JSONObject(m.toString()).put("writer", u).put("room", r.no).put("create_time", String.valueOf(now()));
        msg.remove("filename");
        if (!msg.has("etc")) msg.put("etc", "");
        if (type.equals("A")) {
            me.lrtime = msg.getLong("create_time");
        } else if (type.equals("#F")) {
            JSONObject target = byUuid(r, msg.getString("content"));
            if (target == null) return o("state", 406, "res", o("uuid", msg.getString("content")));
            target.put("etc", msg.get("etc"));
        } else {
            JSONObject old = byUuid(r, msg.optString("uuid"));
            if (old != null) {
                out.emit(u, "message", o("state", 200, "res", view(r, old)));
                return o("state", 200, "res", view(r, old));
            }
            if (msg.optString("uuid").isEmpty()) msg.put("uuid", UUID.randomUUID().toString());
            r.msgs.add(msg);
            r.updated = msg.getLong("create_time");
        }
        JSONObject reply = deliver(r, msg);
        if (type.equals("T") && !u.equals(r.seller)) autoRespond(r, msg.getString("content"));
        return reply;
    }

    private JSONObject deliver(Room r, JSONObject msg) throws Exception {
        String writer = msg.getString("writer");
        JSONObject shown = NO_CONTENT.contains(msg.getString("type")) ? msg : view(r, msg);
        for (Map.Entry<String, Member> e : r.members.entrySet())
            if (e.getValue().exit.equals("N"))
                out.emit(e.getKey(), "message", o("state", 200, e.getKey().equals(writer) ? "res" : "relay", shown));
        return o("state", 200, "res", shown);
    }

    // 셀러가 자동 응답을 켰으면 (is_autores=Y) 키워드가 든 글에 셀러 이름으로 답한다.
    private void autoRespond(Room r, String text) throws Exception {
        User s = user(r.seller);
        if (s.seller == null || !s.seller.getJSONObject("options").optString("is_autores").equals("Y")) return;
        String hm = new SimpleDateFormat("HHmm").format(new Date());
        for (JSONObject a : s.autores) {
            boolean inTime = !a.optString("time_flag").equals("Y")
                    || (hm.compareTo(a.optString("time_start").replace(":", "")) >= 0 && hm.compareTo(a.optString("time_end").replace(":", "")) <= 0);
            if (!a.getString("keyword").isEmpty() && text.contains(a.getString("keyword")) && inTime) {
                JSONObject msg = o("writer", s.id, "room", r.no, "part", r.part, "type", "T", "content", a.getString("message"),
                        "uuid", UUID.randomUUID().toString(), "create_time", String.valueOf(now()),
                        "etc", o("autores", a.getInt("no"), "img_url", a.optString("img_url"), "link_name", a.optString("link_name"), "link_url", a.optString("link_url")));
                r.msgs.add(msg);
                r.updated = msg.getLong("create_time");
                deliver(r, msg);
            }
        }
    }

    private JSONObject byUuid(Room r, String uuid) throws Exception {
        for (JSONObject m : r.msgs) if (m.getString("uuid").equals(uuid)) return m;
        return null;
    }

    // 방이 바뀌었다 (나가기, 평가): 다른 멤버는 room/info 를 다시 읽는다.
    private void change(Room r, String writer) throws Exception {
        for (String m : r.members.keySet())
            if (!m.equals(writer)) out.emit(m, "control", o("state", 200, "res", o("control", "change", "room", r.no, "writer", writer)));
    }

    /** control: writing / delete / change 를 방의 다른 멤버에게 */
    synchronized void control(String u, JSONObject c) throws Exception {
        Room r = rooms.get(c.optInt("room"));
        if (r == null || !r.members.containsKey(u)) return;
        String kind = c.optString("control");
        JSONObject res = o("control", kind, "writer", u, "room", r.no);
        if (kind.equals("writing")) {
            res.put("part", c.opt("part")).put("content", c.opt("content"));
        } else if (kind.equals("delete")) {
            JSONObject m = byUuid(r, c.optString("part"));
            if (m == null) return;
            boolean all = c.optBoolean("content") && m.getString("writer").equals(u);
            if (!all) {
                r.hidden.computeIfAbsent(m.getString("uuid"), k -> new LinkedHashSet<>()).add(u);
                return;
            }
            r.msgs.remove(m);
            res.put("part", m.getString("uuid")).put("content", true);
        } else if (kind.equals("change")) {
            res.put("mode", c.optString("mode"));
        } else {
            return;
        }
        for (String m : r.members.keySet()) if (!m.equals(u)) out.emit(m, "control", o("state", 200, "res", res));
    }

    /** security: S (비밀 대화 켜기/끄기) 는 다른 멤버에게, K (공개 키) 는 C → Y 로 진행하며 모두에게 */
    synchronized void security(String u, JSONObject c) throws Exception {
        Room r = rooms.get(c.optInt("room"));
        if (r == null || !r.members.containsKey(u)) return;
        if (c.optString("type").equals("S")) {
            if (!c.optBoolean("content")) r.security = null;
            JSONObject res = o("type", "S", "uuid", c.optString("uuid"), "room", r.no, "writer", u, "content", c.optBoolean("content"));
            for (String m : r.members.keySet()) if (!m.equals(u)) out.emit(m, "security", o("state", 200, "res", res));
        } else if (c.optString("type").equals("K")) {
            String key = c.optString("content");
            if (r.security == null || !r.security.getString("key_state").equals("C") || r.security.getString("owner").equals(u)) {
                r.security = o("id", ++seq, "owner", u, "key_state", "C", "owner_key", key, "callee_key", "");
            } else {
                r.security.put("key_state", "Y").put("callee_key", key);
            }
            JSONObject res = o("type", "K", "uuid", c.optString("uuid"), "room", r.no, "writer", u, "seller", r.seller, "buyer", r.owner,
                    "content", key, "security_id", r.security.getInt("id"), "security_state", r.security.getString("key_state"));
            for (String m : r.members.keySet()) out.emit(m, "security", o("state", 200, "res", res));
        }
    }

    // ---- 시험용 ----

    synchronized List<JSONObject> messages(int room) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        Room r = rooms.get(room);
        if (r != null) for (JSONObject m : r.msgs) l.add(view(r, m));
        return l;
    }

    /** 상담 상태를 바꾼다 (셀러의 관리 화면): 다른 멤버는 room/info 를 다시 읽는다. */
    synchronized void state(int room, String state) throws Exception {
        Room r = rooms.get(room);
        r.state = state;
        change(r, r.seller);
    }

    /** 방에서 reader 가 아닌 사람이 쓴 마지막 메시지 */
    synchronized JSONObject lastOf(int room, String reader) throws Exception {
        Room r = rooms.get(room);
        for (int i = r == null ? -1 : r.msgs.size() - 1; i >= 0; i--)
            if (!r.msgs.get(i).getString("writer").equals(reader)) return r.msgs.get(i);
        return null;
    }
}
