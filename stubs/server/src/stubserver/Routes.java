// Part of the stand-in book-store server (see StubServer): the handler of each path the app calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import stubserver.Store.Book;
import stubserver.Store.Chapter;
import stubserver.Store.Comment;
import stubserver.Store.Reply;
import stubserver.Store.User;

/** The router: one small handler per path the app calls (groups A-K of notes/endpoints.md). */
final class Routes {

    /** One request: its query and form parameters together. */
    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    interface UserHandler {
        Object handle(Req r, User u);
    }

    private static final int FAIL = 1001;
    private static final int PAGE = 10;

    final String base;
    private final Store st;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();

    Object answer(String path, Map<String, String> params) {
        Handler h = routes.get(path);
        if (h == null) {
            return fail(404, "没有这个接口: " + path);
        }
        return h.handle(new Req(params));
    }

    // ---- envelope and small helpers ----

    static Map<String, Object> ok(Object result) {
        Map<String, Object> m = m("status", "200", "code", 200, "msg", "成功");
        m.put("result", result);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        return m("status", String.valueOf(code), "code", code, "msg", msg);
    }

    static Map<String, Object> relogin() {
        return fail(1006, "登录已失效，请重新登录");
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Page p (1-based) of size n. */
    static <T> List<T> page(List<T> list, int p, int n) {
        int from = Math.max(0, (Math.max(p, 1) - 1) * n);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    static <T, R> List<R> map(List<T> list, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        for (T t : list) {
            out.add(f.apply(t));
        }
        return out;
    }

    /** The user named by uid whose token matches; null when uid or token is missing or wrong. */
    private User need(Req r) {
        User u = st.users.get(r.s("uid"));
        return u != null && u.token.equals(r.s("token")) ? u : null;
    }

    /** The user named by uid (token checked when sent); null when absent. */
    private User opt(Req r) {
        User u = st.users.get(r.s("uid"));
        return u == null || !r.s("token").isEmpty() && !u.token.equals(r.s("token")) ? null : u;
    }

    /** A uid with a token that does not match it. */
    private boolean bad(Req r) {
        return !r.s("uid").isEmpty() && !r.s("token").isEmpty() && opt(r) == null;
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private Book book(Req r, String key) {
        return st.bookById.get(r.s(key));
    }

    private String author(Book b) {
        return st.authorNames.get(b.authorId);
    }

    private String className(String cls) {
        for (JsonElement e : st.arr("classes")) {
            if (Store.str(e, "id").equals(cls)) {
                return Store.str(e, "name");
            }
        }
        return "";
    }

    private int words(Book b) {
        int n = 0;
        for (Chapter c : b.chapters) {
            n += c.text.length();
        }
        return n;
    }

    /** The item shape shared by book lists (BookListItemBean, BaseBookEntity, SelectBookBean ...). */
    private Map<String, Object> item(Book b) {
        return m("id", b.id, "bid", b.id, "title", b.title, "pic", img("cover_" + b.id), "contact", author(b),
                "author", author(b), "intro", b.intro, "daodu", b.intro, "class_name", className(b.cls), "cid", b.cls,
                "tag", String.join(",", b.tags), "num", String.valueOf(words(b)), "end", String.valueOf(b.end),
                "is_mon", String.valueOf(b.isMon), "is_free", b.free, "free_end", String.valueOf(st.freeEnd),
                "hot", b.hot + b.views, "utime", String.valueOf(b.utime),
                "chapter_new_title", b.chapters.get(b.chapters.size() - 1).title, "sex", String.valueOf(b.sex));
    }

    private List<Map<String, Object>> items(List<Book> list) {
        return map(list, this::item);
    }

    /** Books of a channel (1 male, 2 female; anything else: all) that pass the filter, sorted. */
    private List<Book> books(String sex, Predicate<Book> keep, ToLongFunction<Book> rank) {
        List<Book> out = new ArrayList<>();
        for (Book b : st.books) {
            if ((!sex.equals("1") && !sex.equals("2") || String.valueOf(b.sex).equals(sex)) && keep.test(b)) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingLong(rank).reversed());
        return out;
    }

    private long hot(Book b) {
        return b.hot + b.views;
    }

    private List<Book> listBooks(JsonElement ids) {
        List<Book> out = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            out.add(st.bookById.get(id.getAsString()));
        }
        return out;
    }

    /** A book list or topic as TopicBean: id, title, intro, pic1-3. */
    private Map<String, Object> topic(JsonObject t) {
        List<Book> bs = listBooks(t.get("books"));
        return m("id", Store.str(t, "id"), "title", Store.str(t, "title"), "intro", Store.str(t, "intro"),
                "pic", img("topic_" + Store.str(t, "id")), "tag", Store.str(t, "tag"),
                "pic1", img("cover_" + bs.get(0).id), "pic2", img("cover_" + bs.get(1 % bs.size()).id),
                "pic3", img("cover_" + bs.get(2 % bs.size()).id));
    }

    private JsonObject findList(String id) {
        for (String key : new String[]{"booklists", "topics"}) {
            for (JsonElement e : st.arr(key)) {
                if (Store.str(e, "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Map<String, Object> cm(Comment c, User viewer) {
        User w = st.users.get(c.uid);
        Book b = st.bookById.get(c.bid);
        return m("id", c.id, "cmid", c.id, "uid", c.uid, "name", w.contact, "pic", w.pic, "cont", c.cont,
                "ctime", String.valueOf(c.ctime), "star", c.star, "laud", c.lauds.size(),
                "is_laud", viewer != null && c.lauds.contains(viewer.id) ? 1 : 0, "reply_num", st.repliesOf(c.id).size(),
                "bid", c.bid, "title", b.title);
    }

    /** A page of comments (shown) with the counts over all of a book's comments (cms). */
    private Map<String, Object> commentPage(List<Comment> cms, List<Comment> shown, Req r) {
        User viewer = opt(r);
        int hot = 0, rewards = 0, maxMoney = 0, maxLauds = 0;
        String maxName = "", hotPic = img("avatar_default");
        for (Comment c : cms) {
            hot += c.lauds.isEmpty() ? 0 : 1;
            rewards += c.reward > 0 ? 1 : 0;
            if (c.lauds.size() > maxLauds) {
                maxLauds = c.lauds.size();
                hotPic = st.users.get(c.uid).pic;
            }
            if (c.reward > maxMoney) {
                maxMoney = c.reward;
                maxName = st.users.get(c.uid).contact;
            }
        }
        return m("comment_list", map(page(shown, r.i("p", 1), PAGE), c -> cm(c, viewer)),
                "comment_num", cms.size(), "comment_hot_num", hot, "comment_hot_pic", hotPic,
                "comment_reward_num", rewards, "comment_reward_max_name", maxName,
                "comment_reward_max_money", maxMoney > 0 ? String.valueOf(maxMoney) : "");
    }

    /** The book of the comment square rows. */
    private Map<String, Object> gBook(Book b) {
        return m("id", b.id, "title", b.title, "author", author(b), "pic", img("cover_" + b.id),
                "sums", st.users.values().stream().filter(u -> u.shelf.contains(b.id) || u.history.containsKey(b.id)).count());
    }

    private Map<String, Object> rp(Reply r, User viewer) {
        User w = st.users.get(r.uid);
        return m("id", r.id, "cmid", r.cmid, "uid", r.uid, "name", w.contact, "pic", w.pic, "cont", r.cont,
                "ctime", String.valueOf(r.ctime), "reid", r.reid, "rname", w.contact, "laud", r.lauds.size(),
                "is_laud", viewer != null && r.lauds.contains(viewer.id) ? 1 : 0);
    }

    private Map<String, Object> userInfo(User u) {
        return m("id", u.id, "token", u.token, "contact", u.contact, "pic", u.pic, "sex", u.sex,
                "bi", u.bi, "mon", st.monthlyActive(u) ? 1 : 0, "mon_et", String.valueOf(u.monEt), "v", u.v,
                "votes", u.votes, "vouchers", st.vouchers(u), "phone", u.phone,
                "qq", u.qq.isEmpty() ? 0 : 1, "wb", u.wb.isEmpty() ? 0 : 1, "wx", u.wx.isEmpty() ? 0 : 1, "ltype", u.ltype, "exus", u.exus);
    }

    private User create(String name, String password, Req r) {
        User u = st.newUser(name, password);
        u.pic = img("avatar_default");
        u.idfv = r.s("idfv");
        if (r.s("sex_channel").equals("2")) {
            u.sex = "2";
        }
        return u;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private LocalDate today() {
        return LocalDate.now();
    }

    private static String day(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private int streak(User u) {
        LocalDate d = u.checkins.contains(today()) ? today() : today().minusDays(1);
        int n = 0;
        while (u.checkins.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** Whether a newcomer day gift is due and not yet claimed (isfc: the app then points to the welfare centre). */
    private boolean tiroDue(User u) {
        for (JsonElement e : st.arr("tiro")) {
            String d = Store.str(e, "day");
            if (!d.isEmpty() && !u.tiroClaimed.contains(d) && !u.created.plusDays(Integer.parseInt(d) - 1).isAfter(today())) {
                return true;
            }
        }
        return false;
    }

    private int readMinutes(User u) {
        return u.readSeconds.getOrDefault(today(), 0) / 60;
    }

    /** Buys the listed chapters of a book; null when done, else the refusal. */
    private Map<String, Object> buy(User u, Book b, String aids) {
        if (b == null || aids.isEmpty()) {
            return fail(FAIL, "请选择章节");
        }
        List<Chapter> toBuy = new ArrayList<>();
        int price = 0;
        for (String aid : aids.split(",")) {
            for (Chapter c : b.chapters) {
                if (String.valueOf(c.id).equals(aid.trim()) && st.cost(u, b, c) > 0) {
                    toBuy.add(c);
                    price += c.price;
                }
            }
        }
        if (!st.pay(u, price)) {
            return fail(FAIL, "书币不足，请先充值");
        }
        for (Chapter c : toBuy) {
            u.bought.add(b.id + ":" + c.id);
            st.record(u, 2, m("id", b.id + ":" + c.id, "bid", b.id, "title", b.title + " " + c.title, "bi", c.price,
                    "money", String.valueOf(c.price)));
        }
        return null;
    }

    /** The download file: a JSON array of {id, title, txt} with txt as Base64 of the UTF-8 text. */
    String pack(String name) {
        String[] p = st.packs.get(name.replace(".json", ""));
        List<Map<String, Object>> out = new ArrayList<>();
        if (p != null) {
            Book b = st.bookById.get(p[0]);
            User u = st.users.get(p[1]);
            for (String aid : p[2].split(",")) {
                for (Chapter c : b.chapters) {
                    if (String.valueOf(c.id).equals(aid.trim()) && st.cost(u, b, c) == 0) {
                        out.add(m("id", String.valueOf(c.id), "title", c.title, "txt",
                                Base64.getEncoder().encodeToString(c.text.getBytes(StandardCharsets.UTF_8))));
                    }
                }
            }
        }
        return StubServer.GSON.toJson(out);
    }

    /** A recharge order of r's money, recorded unpaid (billing never completes). */
    private Map<String, Object> order(User u, Req r) {
        String id = u.id + "-" + (u.records.getOrDefault(1, new ArrayList<>()).size() + 1);
        Map<String, Object> row = m("id", id, "title", "充值" + r.s("money") + "元", "money", r.s("money"),
                "bi", r.i("money", 0) * 100, "status", "未支付");
        st.record(u, 1, row);
        return row;
    }

    /**
     * The web pay page (api/app/pay/html.php, and the sdk pages pay/wx, pay/ali) for the posted form
     * uid, token, tid (7 WeChat, 1 Alipay), money: an unpaid order for that money, or without one the
     * amounts to choose from. A plain page: nothing is ever paid.
     */
    String payPage(Map<String, String> params) {
        Req r = new Req(params);
        User u = need(r);
        StringBuilder html = new StringBuilder("<html><body>");
        if (u == null) {
            html.append("<p>登录已失效，请重新登录</p>");
        } else {
            String way = r.s("tid").equals("7") ? "微信支付" : r.s("tid").equals("1") ? "支付宝支付" : "在线支付";
            html.append("<p>").append(u.contact).append("，充值书币（").append(way).append("）</p>");
            if (r.i("money", 0) > 0) {
                Map<String, Object> row = order(u, r);
                html.append("<p>订单").append(row.get("id")).append("：").append(row.get("title")).append("，")
                        .append(row.get("bi")).append("书币</p><p>支付服务不可用，订单未支付。</p>");
            } else {
                html.append("<p>请选择充值金额：</p><ul>");
                for (JsonElement e : st.arr("recharge")) {
                    html.append("<li>").append(e.getAsInt()).append("元（").append(e.getAsInt() * 100).append("书币）</li>");
                }
                html.append("</ul><p>支付服务不可用，无法支付。</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** A record list: paid rows only (no recharge order is ever paid here); every row when no page is sent. */
    private Map<String, Object> records(Req r, User u, int type) {
        List<Map<String, Object>> rows = new ArrayList<>(u.records.getOrDefault(type, new ArrayList<>()));
        rows.removeIf(x -> "未支付".equals(x.get("status")));
        return ok(page(rows, r.i("p", 1), r.s("p").isEmpty() ? Integer.MAX_VALUE : PAGE));
    }

    private Map<String, Object> login(User u) {
        st.newToken(u);
        return ok(userInfo(u));
    }

    /** Logins by QQ, WeChat or Weibo: find the user for this identity or create one. */
    private Map<String, Object> thirdLogin(Req r, String which) {
        String usid = r.s("usid");
        if (usid.isEmpty()) {
            return fail(1005, "授权信息不完整");
        }
        User u = st.byField(which, usid);
        if (u == null) {
            u = create(which + "_" + usid, "", r);
            u.contact = r.s("username").isEmpty() ? u.name : r.s("username");
            if (!r.s("iconurl").isEmpty()) {
                u.pic = r.s("iconurl");
            }
            if (which.equals("qq")) {
                u.qq = usid;
            } else if (which.equals("wx")) {
                u.wx = usid;
            } else {
                u.wb = usid;
            }
        }
        return login(u);
    }

    private Map<String, Object> bind(Req r, User u, String which) {
        boolean on = r.s("type").equals("bind");
        if (on && st.byField(which, r.s("usid")) != null && st.byField(which, r.s("usid")) != u) {
            return fail(FAIL, "该账号已绑定其他用户");
        }
        String v = on ? r.s("usid") : "";
        if (which.equals("qq")) {
            u.qq = v;
        } else if (which.equals("wx")) {
            u.wx = v;
        } else {
            u.wb = v;
        }
        return ok(m("type", r.s("type")));
    }

    /** Ranking by type over the channel: flat list for wbfy/gx, else week/month/year lists, each by its period's heat. */
    private Object rank(Req r) {
        if (r.s("type").equals("wbfy") || r.s("type").equals("gx")) {
            return ok(ranked(r, b -> b.hot));
        }
        return ok(m("week", ranked(r, b -> b.hotWeek), "month", ranked(r, b -> b.hotMonth), "year", ranked(r, b -> b.hot)));
    }

    /** The channel's books in the order of the type, with heat as the period's figure of the data. */
    private List<Map<String, Object>> ranked(Req r, ToLongFunction<Book> heat) {
        String type = r.s("type");
        String sex = r.s("sex_channel");
        ToLongFunction<Book> hot = b -> heat.applyAsLong(b) + b.views;
        ToLongFunction<Book> by;
        Predicate<Book> keep = b -> true;
        switch (type) {
            case "rqbs": by = b -> b.views * 100L + heat.applyAsLong(b); break;
            case "syds": by = b -> b.tips * 1000L + heat.applyAsLong(b); break;
            case "sylc": by = b -> st.shelfCount(b) * 1000L + heat.applyAsLong(b); break;
            case "ksrd": by = b -> b.votes * 1000L + heat.applyAsLong(b); break;
            case "gx": by = b -> b.utime; break;
            case "wbfy": keep = b -> b.end == 1; by = hot; break;
            case "by": keep = b -> b.isMon == 1; by = hot; break;
            default: by = hot;
        }
        return items(books(sex, keep, by));
    }

    /** Books for class.php and the type/tag lists: by category, tag or keyword, zone and order. */
    private List<Book> classBooks(Req r) {
        String type = r.s("type");
        String cid = r.s("cid");
        String kw = r.s("kw");
        String o = r.s("o");
        String sex = r.s("sex_channel").isEmpty() ? r.s("sex") : r.s("sex_channel");
        boolean monthly = r.s("is_mon").equals("1") || type.equals("by");
        Predicate<Book> keep = b -> (cid.isEmpty() || b.cls.equals(cid))
                && (kw.isEmpty() || b.tags.contains(kw) || b.title.contains(kw))
                && (!type.equals("m") && !type.equals("x") || b.free == 1)
                && (!type.equals("y") || b.chapters.stream().allMatch(c -> c.price <= 10))
                && (!type.equals("w") && !o.equals("end") || b.end == 1)
                && (!type.equals("d") || className(b.cls).equals("短篇"))
                && (!monthly || b.isMon == 1);
        return books(cid.isEmpty() ? sex : "", keep, o.equals("week") ? this::hot : b -> b.utime);
    }

    /** Whether the request's code is the one last sent to its phone; a right code is used up. */
    private boolean smsCodeOk(Req r) {
        String code = st.smsCodes.get(r.s("phone"));
        return code != null && code.equals(r.s("code")) && st.smsCodes.remove(r.s("phone")) != null;
    }

    private boolean matches(Book b, String kw) {
        return !kw.isEmpty() && (b.title.contains(kw) || author(b).contains(kw) || b.tags.contains(kw)
                || b.intro.contains(kw) || className(b.cls).equals(kw));
    }

    Routes(Store store, String baseUrl) {
        st = store;
        base = baseUrl;

        // ---- A. login, registration and account ----
        on("p/member_login.php", r -> {
            User u = st.byName(r.s("username"));
            if (u == null || u.exus.equals("0") || !u.password.equals(r.s("password"))) {
                return fail(1005, "账号或密码错误");
            }
            return login(u);
        });
        on("p/member_login_phone.php", r -> {
            String code = st.smsCodes.get(r.s("phone"));
            if (code == null || !md5("YOUR_VSIGN_SALT" + code).equalsIgnoreCase(r.s("vsign"))) {
                return fail(1005, "验证码错误");
            }
            st.smsCodes.remove(r.s("phone"));
            User u = st.byField("phone", r.s("phone"));
            if (u == null) {
                u = create(r.s("phone"), "", r);
                u.phone = r.s("phone");
            }
            return login(u);
        });
        on("p/member_login_tourist_jud.php", r -> {
            for (User u : st.users.values()) {
                if (u.exus.equals("0") && !u.idfv.isEmpty() && u.idfv.equals(r.s("idfv"))) {
                    return login(u);
                }
            }
            User u = create("游客" + st.nextUser, "", r);
            u.exus = "0";
            return login(u);
        });
        on("p/member_login_qq.php", r -> thirdLogin(r, "qq"));
        on("p/member_login_wx.php", r -> thirdLogin(r, "wx"));
        on("p/member_login_wb.php", r -> thirdLogin(r, "wb"));
        on("p/member_register.php", r -> {
            if (r.s("username").isEmpty() || r.s("password").isEmpty()) {
                return fail(1005, "用户名和密码不能为空");
            }
            if (st.byName(r.s("username")) != null) {
                return fail(1005, "该用户名已被注册");
            }
            return ok(m("id", create(r.s("username"), r.s("password"), r).id));
        });
        on("p/member_sms_verify.php", r -> {
            if (!r.s("phone").matches("1\\d{10}")) {
                return fail(FAIL, "手机号格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            st.smsCodes.put(r.s("phone"), code);
            // The code goes out by SMS only; the requests that use it carry it back to be checked here.
            return ok("");
        });
        on("p/member_findpsw.php", r -> {
            if (!smsCodeOk(r)) {
                return fail(1005, "验证码错误");
            }
            User u = st.byField("phone", r.s("phone"));
            if (u == null) {
                return fail(FAIL, "该手机号没有绑定账号");
            }
            u.password = r.s("pass");
            return ok(m("id", u.id));
        });
        onUser("p/member_password.php", (r, u) -> {
            if (!u.password.equals(r.s("opassword"))) {
                return fail(FAIL, "原密码错误");
            }
            u.password = r.s("password");
            return ok(m("id", u.id));
        });
        onUser("p/member_penname.php", (r, u) -> {
            if (r.s("contact").isEmpty()) {
                return fail(FAIL, "昵称不能为空");
            }
            u.contact = r.s("contact");
            return ok(m("contact", u.contact));
        });
        onUser("p/member_avatar.php", (r, u) -> {
            String hex = r.s("file");
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // The app sends the picture as JPEG bytes in hex.
            String path = "img/avatar_" + u.id + "_" + Store.now() + ".jpg";
            st.avatars.put(path, bytes);
            u.pic = base + "/" + path;
            return ok(m("pic", u.pic));
        });
        onUser("p/member_bind_phone.php", (r, u) -> {
            if (!smsCodeOk(r)) {
                return fail(1005, "验证码错误");
            }
            User other = st.byField("phone", r.s("phone"));
            if (other != null && other != u) {
                return fail(FAIL, "该手机号已绑定其他账号");
            }
            u.phone = r.s("phone");
            u.exus = "1";
            return ok(m("phone", u.phone));
        });
        onUser("p/member_bind_qq.php", (r, u) -> bind(r, u, "qq"));
        onUser("p/member_bind_wx.php", (r, u) -> bind(r, u, "wx"));
        onUser("p/member_bind_wb.php", (r, u) -> bind(r, u, "wb"));
        onUser("p/member_change_class.php", (r, u) -> {
            u.ltype = r.s("ltype");
            return ok(m("ltype", u.ltype));
        });
        on("personal.php", r -> {
            User p = st.users.get(r.s("pid"));
            if (p == null) {
                return fail(FAIL, "用户不存在");
            }
            int lauds = 0;
            for (Comment c : st.comments) {
                lauds += c.uid.equals(p.id) ? c.lauds.size() : 0;
            }
            int online = 0;
            for (int s : p.readSeconds.values()) {
                online += s;
            }
            List<Comment> mine = st.commentsOf(null);
            mine.removeIf(c -> !c.uid.equals(p.id));
            List<Book> read = new ArrayList<>();
            p.history.keySet().forEach(bid -> read.add(0, st.bookById.get(bid)));
            User viewer = opt(r);
            return ok(m("personal_info", m("id", p.id, "contact", p.contact, "pic", p.pic, "online_time", online,
                    "book_read", p.history.size(), "laud_num", lauds, "mon", st.monthlyActive(p) ? 1 : 0, "v", p.v),
                    "comment_list", map(mine, c -> cm(c, viewer)), "book_list", items(read)));
        });

        // ---- B. wallet, billing stand-in and spending coins ----
        on("api/recharge/amountList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : st.arr("recharge")) {
                list.add(m("rmb", e.getAsInt(), "bi", e.getAsInt() * 100));
            }
            return ok(m("list", list, "sdk", 1, "wxpay_url", base + "/pay/wx", "alipay_url", base + "/pay/ali"));
        });
        // The prepayid, noncestr and sign here come only from this server's own order id and md5,
        // unlike WeChat Pay, which issues the prepay id itself and expects a sign made with the
        // merchant key. A pay call made with these fields therefore cannot go through, and the
        // order stays 未支付.
        UserHandler order = (r, u) -> {
            String id = (String) order(u, r).get("id");
            return ok(m("prepayid", id, "package", "Sign=WXPay", "noncestr", md5(id).substring(0, 16),
                    "timestamp", String.valueOf(Store.now()), "sign", md5(id + "sign"), "data", "order_id=" + id));
        };
        onUser("wxpay/native_wxpay.php", order);
        // Alipay gets the same WeChat-shaped fields in this stub, unlike Alipay's app payment,
        // which takes a single RSA-signed order string.
        onUser("alipay/rsa_sign.php", order);
        onUser("p/member_money_refresh.php", (r, u) -> {
            Map<String, Object> info = userInfo(u);
            return ok(m("bi", info.get("bi"), "mon", info.get("mon"), "mon_et", info.get("mon_et"), "v", u.v,
                    "votes", u.votes, "vouchers", info.get("vouchers"), "redpack", 0, "isfc", tiroDue(u) ? 1 : 0));
        });
        // A plan is [months, yuan, coins, label]; it is bought with the coins.
        on("monthly_amt.php", r -> ok(m("list", st.arr("monthly_plans"))));
        onUser("p/member_monthly.php", (r, u) -> {
            for (JsonElement e : st.arr("monthly_plans")) {
                JsonArray plan = e.getAsJsonArray();
                if (plan.get(0).getAsInt() == r.i("num", -1)) {
                    if (!st.pay(u, plan.get(2).getAsInt())) {
                        return fail(FAIL, "书币不足，请先充值");
                    }
                    u.monEt = Math.max(u.monEt, Store.now()) + plan.get(0).getAsLong() * 30 * 24 * 3600;
                    u.mon = 1;
                    st.record(u, 5, m("id", String.valueOf(u.monEt), "title", "包月" + plan.get(3).getAsString(),
                            "bi", plan.get(2).getAsInt(), "money", plan.get(2).getAsString(), "num", plan.get(0).getAsInt()));
                    return ok(m("mon", 1, "mon_et", String.valueOf(u.monEt)));
                }
            }
            return fail(FAIL, "没有这个包月套餐");
        });
        onUser("p/member_reward.php", (r, u) -> {
            Book b = book(r, "bid");
            int money = r.i("money", 0);
            if (b == null || money <= 0) {
                return fail(FAIL, "打赏失败");
            }
            if (!st.pay(u, money)) {
                return fail(FAIL, "书币不足，请先充值");
            }
            b.tips += money;
            b.fans.add(new long[]{Long.parseLong(u.id), money, Store.now()});
            Comment c = new Comment();
            c.id = String.valueOf(st.nextComment++);
            c.bid = b.id;
            c.uid = u.id;
            c.cont = "打赏了" + money + "书币";
            c.star = "5.0";
            c.ctime = Store.now();
            c.reward = money;
            st.comments.add(c);
            st.record(u, 4, m("id", c.id, "bid", b.id, "title", b.title, "bi", money, "money", String.valueOf(money)));
            return ok(m("bi", u.bi));
        });
        onUser("p/member_download_pay.php", (r, u) -> {
            Book b = book(r, "bid");
            Map<String, Object> refused = buy(u, b, r.s("aid"));
            if (refused != null) {
                return refused;
            }
            String name = md5(u.id + b.id + r.s("aid") + Store.now()).substring(0, 12);
            st.packs.put(name, new String[]{b.id, u.id, r.s("aid")});
            return ok(m("download_link", base + "/download/" + name + ".json"));
        });
        // Buying chapters in the reader (Api.MEMBER_CHAPTER_BATCH): bid and aid = chapter ids, comma-separated.
        onUser("p/member_chapter_batch.php", (r, u) -> {
            Map<String, Object> refused = buy(u, book(r, "bid"), r.s("aid"));
            return refused != null ? refused : ok(m("bi", u.bi, "vouchers", st.vouchers(u)));
        });

        // ---- C. book store, catalogue and search ----
        on("channel/bookstore.php", r -> {
            String sex = r.s("sex_channel");
            List<Book> all = books(sex, b -> true, this::hot);
            List<Map<String, Object>> heads = new ArrayList<>();
            for (JsonElement e : st.arr("classes")) {
                if (heads.size() < 5 && (!sex.equals("1") && !sex.equals("2") || Store.str(e, "sex").equals(sex))) {
                    heads.add(m("class_id", Store.str(e, "id"), "class_title", Store.str(e, "name"),
                            "class_pic", img("class_" + Store.str(e, "id"))));
                }
            }
            List<Map<String, Object>> topics = map(Arrays.asList(st.arr("topics").get(0), st.arr("topics").get(1)),
                    e -> topic(e.getAsJsonObject()));
            return ok(m("a1", items(page(all, 1, 4)), "a3", items(page(all, 1, 6)),
                    "a4", m("book_list", items(books(sex, b -> b.isMon == 1, this::hot))),
                    "a6", m("book_list", items(page(books(sex, b -> true, b -> b.utime), 1, 4))),
                    "a8", items(books(sex, b -> b.free == 1, this::hot)), "a10", topics,
                    "a12", items(page(books(sex, b -> true, b -> b.votes * 1000L + b.views), 1, 5)), "head_cla", heads));
        });
        on("channel/featured.php", r -> {
            List<Book> list = books(r.s("sex_channel"), b -> true, this::hot);
            if (r.s("pr").equals("1") && !list.isEmpty()) {
                st.featuredTurn++;
                for (int i = 0; i < st.featuredTurn % list.size(); i++) {
                    list.add(list.remove(0));
                }
            }
            return ok(items(list));
        });
        on("channel/week_hot_search.php", r -> ok(items(books(r.s("sex_channel"), b -> true,
                b -> st.searches.getOrDefault(b.id, 0) * 1000L + hot(b)))));
        on("search_rec.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement w : st.arr("hot_words")) {
                List<Book> hit = books(r.s("sex_channel"), b -> matches(b, w.getAsString()), this::hot);
                if (!hit.isEmpty()) {
                    list.add(m("id", hit.get(0).id, "title", w.getAsString()));
                }
            }
            return ok(list);
        });
        // the app asks o=utime: newest first
        on("search_for.php", r -> {
            List<Book> found = books("", b -> matches(b, r.s("kw")), b -> b.utime);
            found.forEach(b -> st.searches.merge(b.id, 1, Integer::sum));
            return ok(m("search_result", items(found)));
        });
        on("search_expand.php", r -> {
            String kw = r.s("kw");
            List<Map<String, Object>> list = new ArrayList<>();
            if (!kw.isEmpty()) {
                for (Book b : st.books) {
                    if (b.title.contains(kw)) {
                        list.add(m("id", b.id, "title", b.title, "type", 7));
                    }
                }
                for (JsonElement a : st.arr("authors")) {
                    if (Store.str(a, "name").contains(kw)) {
                        list.add(m("id", Store.str(a, "id"), "title", Store.str(a, "name"), "type", 1));
                    }
                }
                for (JsonElement c : st.arr("classes")) {
                    if (Store.str(c, "name").contains(kw)) {
                        list.add(m("id", Store.str(c, "id"), "title", Store.str(c, "name"), "type", 2));
                    }
                }
                for (Book b : st.books) {
                    for (String t : b.tags) {
                        if (t.contains(kw) && list.stream().noneMatch(x -> x.get("title").equals(t))) {
                            list.add(m("id", t, "title", t, "type", 3));
                        }
                    }
                }
                // the zones of SearchActivity's suggestion types 4 (free), 5 (short stories) and 6 (monthly)
                String[][] zones = {{"m", "免费专区", "4"}, {"d", "短篇专区", "5"}, {"by", "包月书库", "6"}};
                for (String[] z : zones) {
                    if (z[1].contains(kw)) {
                        list.add(m("id", z[0], "title", z[1], "type", Integer.parseInt(z[2])));
                    }
                }
            }
            return ok(m("search_suggest", list));
        });
        on("class_list.php", r -> {
            Function<Integer, Map<String, Object>> group = sex -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement e : st.arr("classes")) {
                    if (e.getAsJsonObject().get("sex").getAsInt() == sex) {
                        String id = Store.str(e, "id");
                        list.add(m("id", id, "name", Store.str(e, "name"), "pic", img("class_" + id),
                                "count", books("", b -> b.cls.equals(id), this::hot).size()));
                    }
                }
                return m("sex", String.valueOf(sex), "list", list);
            };
            String sex = r.s("sex_channel");
            if (sex.equals("1") || sex.equals("2") || sex.equals("3")) {
                return ok(Arrays.asList(group.apply(Integer.parseInt(sex))));
            }
            return ok(Arrays.asList(group.apply(2), group.apply(1), group.apply(3)));
        });
        on("class.php", r -> ok(m("book_list", items(page(classBooks(r), r.i("p", 1), PAGE)))));
        on("leaderboard.php", this::rank);
        on("book.php", r -> {
            Book b = book(r, "bid");
            if (b == null) {
                return fail(FAIL, "书籍不存在");
            }
            b.views++;
            List<Comment> cms = st.commentsOf(b.id);
            // tips are kept as comments but give no rating
            List<Comment> rated = new ArrayList<>(cms);
            rated.removeIf(c -> c.reward > 0);
            double stars = 0;
            for (Comment c : rated) {
                stars += Double.parseDouble(c.star);
            }
            int cheapest = Integer.MAX_VALUE;
            for (Chapter c : b.chapters) {
                cheapest = c.price > 0 ? Math.min(cheapest, c.price) : cheapest;
            }
            Map<String, Object> info = item(b);
            info.putAll(m("zid", b.authorId, "copyright", author(b),
                    "cmt_star", rated.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", stars / rated.size()),
                    "cmt_star_count", rated.size(), "cmt_count", cms.size(),
                    "unit_price", String.valueOf(cheapest == Integer.MAX_VALUE ? 0 : cheapest)));
            List<Map<String, Object>> lists = new ArrayList<>();
            for (String key : new String[]{"booklists", "topics"}) {
                for (JsonElement e : st.arr(key)) {
                    if (listBooks(e.getAsJsonObject().get("books")).contains(b)) {
                        lists.add(topic(e.getAsJsonObject()));
                    }
                }
            }
            List<Book> still = books("", x -> x != b, x -> (x.cls.equals(b.cls) ? 2000000L : 0)
                    + (x.sex == b.sex ? 1000000L : 0) + hot(x));
            User viewer = opt(r);
            return ok(m("book_info", info, "book_cmt", map(page(cms, 1, 3), c -> cm(c, viewer)), "book_list", lists,
                    "book_still", items(still), "data_other",
                    items(books("", x -> x != b && x.authorId.equals(b.authorId), this::hot))));
        });
        on("chapter_list.php", r -> {
            Book b = book(r, "bid");
            if (b == null) {
                return fail(FAIL, "书籍不存在");
            }
            return ok(Arrays.asList(m("chapter_list", map(b.chapters, c -> m("id", String.valueOf(c.id), "title", c.title)))));
        });
        // The reader's chapter text (Api.CHAPTER_CONTENT) by bid and cid (chapter id = its number in the
        // book); a priced chapter not yet bought answers 203 with the chapter's price and no text.
        on("chapter.php", r -> {
            Book b = book(r, "bid");
            String cid = !r.s("cid").isEmpty() ? r.s("cid") : r.s("aid");
            Chapter c = b == null ? null
                    : b.chapters.stream().filter(x -> String.valueOf(x.id).equals(cid)).findFirst().orElse(null);
            if (c == null) {
                return fail(FAIL, "章节不存在");
            }
            if (bad(r)) {
                return relogin();
            }
            User u = opt(r);
            int cost = st.cost(u, b, c);
            Map<String, Object> res = m("id", String.valueOf(c.id), "bid", b.id, "title", c.title, "price", c.price,
                    "cost", cost, "num", b.chapters.size(), "txt", "");
            if (cost > 0) {
                Map<String, Object> refused = fail(203, "本章需要" + cost + "书币，请购买后阅读");
                refused.put("result", res);
                return refused;
            }
            res.put("txt", c.text);
            if (u != null) {
                u.history.remove(b.id);
                u.history.put(b.id, new long[]{c.id, Store.now()});
            }
            return ok(res);
        });
        on("chapter_last.php", r -> {
            Book b = book(r, "bid");
            if (b == null) {
                return fail(FAIL, "书籍不存在");
            }
            return ok(items(page(books(String.valueOf(b.sex), x -> x != b, this::hot), 1, 6)));
        });
        // hot_new: the book lists dated in the data's latest week, newest first; pop: the others, by their books' heat
        on("special.php", r -> {
            ToLongFunction<JsonElement> ctime = e -> e.getAsJsonObject().get("ctime").getAsLong();
            List<JsonElement> pop = st.list("booklists");
            long latest = pop.stream().mapToLong(ctime).max().orElse(0);
            List<JsonElement> newest = new ArrayList<>(pop);
            newest.removeIf(e -> ctime.applyAsLong(e) <= latest - 7 * 24 * 3600);
            newest.sort(Comparator.comparingLong(ctime).reversed());
            pop.removeAll(newest);
            pop.sort(Comparator.comparingLong((JsonElement e) -> -listBooks(e.getAsJsonObject().get("books")).stream().mapToLong(this::hot).sum()));
            return ok(m("hot_new", map(newest, e -> topic(e.getAsJsonObject())), "pop", map(pop, e -> topic(e.getAsJsonObject()))));
        });
        on("booklist_cont.php", r -> {
            JsonObject t = findList(r.s("id"));
            if (t == null) {
                return fail(FAIL, "书单不存在");
            }
            return ok(m("id", Store.str(t, "id"), "title", Store.str(t, "title"), "intro", Store.str(t, "intro"),
                    "tag", Store.str(t, "tag"), "pic", img("topic_" + Store.str(t, "id")),
                    "book_list", items(listBooks(t.get("books")))));
        });
        // Topics for SpecialTopicActivity (Api.FRAGMENGT_FIND); one topic's books come from booklist_cont.php.
        on("channel/special.php", r -> ok(map(st.list("topics"), e -> topic(e.getAsJsonObject()))));
        // An author and their books for WriterInfoActivity (Api.WRITER_INFO), by writer_id.
        on("collections.php", r -> {
            String zid = r.s("writer_id").isEmpty() ? r.s("zid") : r.s("writer_id");
            for (JsonElement a : st.arr("authors")) {
                if (Store.str(a, "id").equals(zid)) {
                    return ok(m("id", zid, "name", Store.str(a, "name"), "contact", Store.str(a, "name"),
                            "intro", Store.str(a, "intro"), "pic", img("author_" + zid),
                            "book_list", items(books("", b -> b.authorId.equals(zid), this::hot))));
                }
            }
            return fail(FAIL, "作者不存在");
        });
        // All books of a book city section for its "more" page (Api.BOOK_CITY_RECOMMEND_BOOK): a5 is the
        // 精品汇聚 "more", the section that channel/bookstore.php sends as a4.
        on("channel/rec_stack.php", r -> r.s("type").equals("a5")
                ? ok(items(books(r.s("sex_channel"), b -> b.isMon == 1, this::hot))) : fail(FAIL, "没有这个栏目"));
        on("monthly.php", r -> {
            JsonObject mo = st.seed.getAsJsonObject("monthly");
            // each list holds the books of the asked channel (3, the publishing tab, takes all)
            Function<String, List<Map<String, Object>>> of = k -> items(books(r.s("sex_channel"),
                    b -> listBooks(mo.get(k)).contains(b), b -> -listBooks(mo.get(k)).indexOf(b)));
            return ok(m("b1", of.apply("b1"), "b2", of.apply("b2"), "b3", of.apply("b3")));
        });

        // ---- D. bookshelf, history and download ----
        onUser("p/member_bookshelf.php", (r, u) -> ok(map(u.shelf, id -> item(st.bookById.get(id)))));
        on("p/member_bookshelf_recommend.php", r -> ok(items(page(books(r.s("sex_channel"), b -> true,
                b -> b.votes * 1000L + hot(b)), 1, 4))));
        on("bookshelf_default_book.php", r -> ok(items(page(books(r.s("sex_channel"), b -> b.free == 1 || b.isMon == 1,
                this::hot), 1, 3))));
        UserHandler add = (r, u) -> {
            for (String bid : r.s("bid").split(",")) {
                if (st.bookById.containsKey(bid.trim()) && !u.shelf.contains(bid.trim())) {
                    u.shelf.add(0, bid.trim());
                }
            }
            return ok(m("num", u.shelf.size()));
        };
        onUser("p/member_bookshelf_add.php", add);
        onUser("p/member_bookshelf_add_batch.php", add);
        on("p/member_bookshelf_del.php", r -> {
            if (r.s("uid").isEmpty()) {
                return ok(m("num", 0));
            }
            User u = need(r);
            if (u == null) {
                return relogin();
            }
            u.shelf.removeAll(Arrays.asList(r.s("bids").split(",")));
            return ok(m("num", u.shelf.size()));
        });
        onUser("p/member_recent_history.php", (r, u) -> {
            Map<LocalDate, List<Map<String, Object>>> days = new LinkedHashMap<>();
            List<String> bids = new ArrayList<>(u.history.keySet());
            for (int i = bids.size() - 1; i >= 0; i--) {
                Book b = st.bookById.get(bids.get(i));
                long[] h = u.history.get(b.id);
                LocalDate d = Instant.ofEpochSecond(h[1]).atZone(ZoneId.systemDefault()).toLocalDate();
                Map<String, Object> row = item(b);
                row.put("ctime", String.valueOf(h[1]));
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(row);
            }
            return ok(m("book_count", u.history.size(),
                    "book_list", page(new ArrayList<>(days.values()), r.i("day", 1), PAGE)));
        });
        onUser("p/member_clear_history.php", (r, u) -> {
            u.history.clear();
            return ok(m("book_count", 0));
        });
        onUser("p/member_download_list.php", (r, u) -> {
            Book b = book(r, "bid");
            if (b == null) {
                return fail(FAIL, "书籍不存在");
            }
            return ok(m("chapter_list", map(b.chapters, c -> m("id", String.valueOf(c.id), "title", c.title,
                    "price", st.cost(u, b, c)))));
        });
        onUser("p/member_buy_bookinfo.php", (r, u) -> {
            Book b = book(r, "bid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : u.records.getOrDefault(2, new ArrayList<>())) {
                if (b != null && b.id.equals(row.get("bid"))) {
                    rows.add(row);
                }
            }
            return ok(page(rows, r.i("p", 1), PAGE));
        });
        // The five lists of the pay and spend history (HistoryListActivity types 1-5).
        onUser("p/member_recharge_record.php", (r, u) -> records(r, u, 1));
        onUser("p/member_buy_book.php", (r, u) -> {
            Map<String, Map<String, Object>> perBook = new LinkedHashMap<>();
            for (Map<String, Object> row : u.records.getOrDefault(2, new ArrayList<>())) {
                Book b = st.bookById.get((String) row.get("bid"));
                Map<String, Object> sum = perBook.computeIfAbsent(b.id, k -> {
                    Map<String, Object> s = item(b);
                    s.putAll(m("bi", 0, "chapters", 0, "ctime", row.get("ctime")));
                    return s;
                });
                sum.put("bi", (Integer) sum.get("bi") + (Integer) row.get("bi"));
                sum.put("chapters", (Integer) sum.get("chapters") + 1);
            }
            return ok(page(new ArrayList<>(perBook.values()), r.i("p", 1), r.s("p").isEmpty() ? Integer.MAX_VALUE : PAGE));
        });
        onUser("p/member_purchase_book_record.php", (r, u) -> records(r, u, 3));
        onUser("p/member_reward_out.php", (r, u) -> records(r, u, 4));
        onUser("p/member_monthly_record.php", (r, u) -> records(r, u, 5));

        // ---- E. comments, social and rankings ----
        on("comment.php", r -> {
            List<Comment> cms = st.commentsOf(r.s("bid"));
            return ok(commentPage(cms, cms, r));
        });
        on("comment_hot.php", r -> {
            List<Comment> cms = st.commentsOf(r.s("bid"));
            List<Comment> hot = new ArrayList<>(cms);
            hot.removeIf(c -> c.lauds.isEmpty());
            hot.sort(Comparator.comparingInt(c -> -c.lauds.size()));
            return ok(commentPage(cms, hot, r));
        });
        on("comment_reward.php", r -> {
            List<Comment> cms = st.commentsOf(r.s("bid"));
            cms.removeIf(c -> c.reward == 0);
            User viewer = opt(r);
            List<Comment> top = new ArrayList<>(cms);
            top.sort(Comparator.comparingInt(c -> -c.reward));
            return ok(m("comment_reward_max", map(page(top, 1, 3), c -> cm(c, viewer)),
                    "comment_list", map(page(cms, r.i("p", 1), PAGE), c -> cm(c, viewer))));
        });
        on("p/member_comment_in.php", r -> {
            User u = opt(r);
            Book b = book(r, "bid");
            if (u == null) {
                return relogin();
            }
            if (b == null || r.s("cont").isEmpty()) {
                return fail(FAIL, "评论内容不能为空");
            }
            Comment c = new Comment();
            c.id = String.valueOf(st.nextComment++);
            c.bid = b.id;
            c.uid = u.id;
            c.cont = r.s("cont");
            c.star = r.s("star").isEmpty() ? "5.0" : r.s("star");
            c.ctime = Store.now();
            st.comments.add(c);
            b.fans.add(new long[]{Long.parseLong(u.id), 1, c.ctime});
            if (!today().equals(u.commentedOn)) {
                for (JsonElement e : st.arr("daily")) {
                    u.bi += Store.str(e, "kind").equals("comment") ? e.getAsJsonObject().get("dam").getAsInt() : 0;
                }
            }
            u.commentedOn = today();
            return ok(m("id", c.id));
        });
        on("p/member_comment_info.php", r -> {
            if (bad(r)) {
                return relogin();
            }
            Comment c = st.comment(r.s("cmid"));
            return c == null ? fail(FAIL, "评论不存在") : ok(cm(c, opt(r)));
        });
        on("comment_reply.php", r -> {
            User viewer = opt(r);
            return ok(map(page(st.repliesOf(r.s("cmid")), r.i("p", 1), PAGE), x -> rp(x, viewer)));
        });
        on("p/member_reply_in.php", r -> {
            User u = opt(r);
            Comment c = st.comment(r.s("cmid"));
            if (u == null) {
                return relogin();
            }
            if (c == null || r.s("cont").isEmpty()) {
                return fail(FAIL, "回复内容不能为空");
            }
            Reply x = new Reply();
            // one id space with the comments: the app's like event (19001) carries only the id
            x.id = String.valueOf(st.nextComment++);
            x.cmid = c.id;
            x.uid = u.id;
            x.cont = r.s("cont");
            x.reid = r.s("reid");
            x.ctime = Store.now();
            st.replies.add(x);
            return ok(m("id", x.id));
        });
        on("p/laud.php", r -> {
            User u = opt(r);
            if (u == null) {
                return fail(FAIL, "请先登录");
            }
            Set<String> lauds = null;
            if (!r.s("cmid").isEmpty() && st.comment(r.s("cmid")) != null) {
                lauds = st.comment(r.s("cmid")).lauds;
            }
            for (Reply x : st.replies) {
                lauds = x.id.equals(r.s("reid")) ? x.lauds : lauds;
            }
            if (lauds == null) {
                return fail(FAIL, "评论不存在");
            }
            if (!lauds.add(u.id)) {
                return fail(FAIL, "已经点过赞了");
            }
            return ok(m("laud", lauds.size()));
        });
        onUser("p/member_comment.php", (r, u) -> {
            List<Comment> mine = st.commentsOf(null);
            mine.removeIf(c -> !c.uid.equals(u.id));
            return ok(map(page(mine, r.i("p", 1), PAGE), c -> cm(c, u)));
        });
        onUser("p/member_comment_reply.php", (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = st.replies.size() - 1; i >= 0; i--) {
                Reply x = st.replies.get(i);
                Comment c = st.comment(x.cmid);
                if (!x.uid.equals(u.id) && c.uid.equals(u.id)) {
                    Map<String, Object> row = rp(x, u);
                    row.putAll(m("bid", c.bid, "title", st.bookById.get(c.bid).title, "star", c.star,
                            "reply_num", st.repliesOf(c.id).size()));
                    list.add(row);
                }
            }
            return ok(page(list, r.i("p", 1), PAGE));
        });
        on("api/bookCmt", r -> {
            if (bad(r)) {
                return relogin();
            }
            User viewer = opt(r);
            return ok(map(page(st.commentsOf(null), r.i("page", 1), r.i("size", PAGE)), c -> {
                Map<String, Object> row = cm(c, viewer);
                Book b = st.bookById.get(c.bid);
                row.put("g_book", gBook(b));
                return row;
            }));
        });
        onUser("api/bookCmt/myBookAddCmt", (r, u) -> {
            Map<String, Map<String, Object>> perBook = new LinkedHashMap<>();
            for (Comment c : st.commentsOf(null)) {
                if (c.uid.equals(u.id)) {
                    Book b = st.bookById.get(c.bid);
                    Map<String, Object> row = perBook.computeIfAbsent(b.id, k -> m("bid", b.id, "reply_totle", 0,
                            "g_book", gBook(b)));
                    row.put("reply_totle", (Integer) row.get("reply_totle") + st.repliesOf(c.id).size());
                }
            }
            return ok(new ArrayList<>(perBook.values()));
        });
        on("book_reward.php", r -> {
            Map<String, Map<String, Object>> per = new LinkedHashMap<>();
            for (Comment c : st.commentsOf(r.s("bid"))) {
                if (c.reward > 0) {
                    User w = st.users.get(c.uid);
                    Map<String, Object> row = per.computeIfAbsent(w.id, k -> m("id", w.id, "pic", w.pic,
                            "contact", w.contact, "sum", 0));
                    row.put("sum", (Integer) row.get("sum") + c.reward);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>(per.values());
            list.sort(Comparator.comparingInt(x -> -(Integer) x.get("sum")));
            return ok(list);
        });
        // Fan points per reader of a book in the week, month or all time: tips, tickets and comments.
        on("book_fans.php", r -> {
            Book b = book(r, "bid");
            long since = Store.now() - (r.s("type").equals("week") ? 7 : r.s("type").equals("month") ? 30 : 36500) * 86400L;
            Map<String, Map<String, Object>> per = new LinkedHashMap<>();
            for (long[] f : b == null ? new ArrayList<long[]>() : b.fans) {
                if (f[2] >= since) {
                    User w = st.users.get(String.valueOf(f[0]));
                    Map<String, Object> row = per.computeIfAbsent(w.id, k -> m("id", w.id, "uid", w.id, "pic", w.pic,
                            "contact", w.contact, "name", w.contact, "sum", 0));
                    row.put("sum", (Integer) row.get("sum") + (int) f[1]);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>(per.values());
            list.sort(Comparator.comparingInt(x -> -(Integer) x.get("sum")));
            return ok(list);
        });
        onUser("p/member_votes.php", (r, u) -> {
            Book b = book(r, "bid");
            int n = r.i("votes", 0);
            if (b == null || n <= 0) {
                return fail(FAIL, "投票失败");
            }
            if (n > u.votes) {
                return fail(FAIL, "推荐票不足");
            }
            u.votes -= n;
            b.votes += n;
            b.fans.add(new long[]{Long.parseLong(u.id), n * 10L, Store.now()});
            return ok(m("votes", u.votes));
        });

        // ---- F. welfare, sign-in, vouchers, share and invite ----
        onUser("p/member_checkin.php", (r, u) -> {
            boolean in = u.checkins.contains(today());
            if (r.s("act").equals("checkin")) {
                if (in) {
                    return fail(FAIL, "今天已经签到过了");
                }
                u.checkins.add(today());
                u.lastCheckinReward = st.num("checkin_reward");
                // the app shows the reward as 书券 (vouchers)
                st.addVoucher(u, u.lastCheckinReward, "签到奖励");
                in = true;
            }
            return ok(m("isin", in ? 1 : 0, "dam", in ? u.lastCheckinReward : 0, "checkin", u.checkins.size(),
                    "checkinc", streak(u)));
        });
        onUser("p/member_checkin_record.php", (r, u) -> {
            LocalDate start = today().minusDays(u.checkins.contains(today()) ? streak(u) - 1 : streak(u));
            return ok(m("checkinc", streak(u), "checkin", u.checkins.size(),
                    "checkin_date", map(new ArrayList<>(u.checkins), Routes::day),
                    "rd1", day(start.plusDays(6)), "rd2", day(start.plusDays(14))));
        });
        onUser("api/checkin/remain", (r, u) -> {
            LocalDate d;
            try {
                String[] p = r.s("date").split("-");
                d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } catch (RuntimeException e) {
                return ok(m("sta", 201, "msg", "日期不正确"));
            }
            if (!d.isBefore(today())) {
                return ok(m("sta", 201, "msg", "只能补签今天以前的日期"));
            }
            if (u.checkins.contains(d)) {
                return ok(m("sta", 202, "msg", "这一天已经签到过了"));
            }
            if (!st.pay(u, st.num("remain_price"))) {
                return ok(m("sta", 203, "msg", "书币不足，补签需要" + st.num("remain_price") + "书币"));
            }
            u.checkins.add(d);
            return ok(m("sta", 200, "msg", "补签成功"));
        });
        onUser("api/mission", (r, u) -> {
            List<Map<String, Object>> daily = new ArrayList<>();
            for (JsonElement e : st.arr("daily")) {
                String kind = Store.str(e, "kind");
                boolean done = kind.equals("checkin") ? u.checkins.contains(today())
                        : kind.equals("share") ? today().equals(u.sharedOn) : today().equals(u.commentedOn);
                daily.add(m("id", Store.str(e, "id"), "title", Store.str(e, "title"), "intro", Store.str(e, "intro"),
                        "status", done ? 1 : 0));
            }
            List<Map<String, Object>> tiro = new ArrayList<>();
            for (JsonElement e : st.arr("tiro")) {
                String d = Store.str(e, "day");
                // the "info" task (完善资料) is done once the profile holds a city
                boolean done = Store.str(e, "kind").equals("info") ? !u.city.isEmpty() : u.tiroClaimed.contains(d);
                // a day's gift that is due and not yet claimed is status 2, the one the app claims
                boolean due = !done && !Store.str(e, "kind").equals("info") && !u.created.plusDays(Integer.parseInt(d) - 1).isAfter(today());
                tiro.add(m("id", Store.str(e, "id"), "title", Store.str(e, "title"), "intro", Store.str(e, "intro"),
                        "status", done ? 1 : due ? 2 : 0));
            }
            List<Map<String, Object>> rl = new ArrayList<>();
            int slot = 1;
            for (JsonElement e : st.arr("read_slots")) {
                int min = e.getAsJsonObject().get("min").getAsInt();
                int sta = u.readClaimed.getOrDefault(today(), new HashSet<>()).contains(slot) ? 2
                        : readMinutes(u) >= min ? 1 : 0;
                rl.add(m("dam", e.getAsJsonObject().get("dam").getAsInt(), "min", min, "sta", sta, "tim", min + "分钟"));
                slot++;
            }
            return ok(m("mission", m("daily", daily, "tiro", tiro, "read", m("rd", readMinutes(u), "rl", rl))));
        });
        onUser("p/mission_tiro_gift.php", (r, u) -> {
            for (JsonElement e : st.arr("tiro")) {
                String d = Store.str(e, "day");
                if (d.equals(r.s("day"))) {
                    if (u.tiroClaimed.contains(d)) {
                        return fail(FAIL, "这个礼包已经领过了");
                    }
                    if (u.created.plusDays(Integer.parseInt(d) - 1).isAfter(today())) {
                        return fail(FAIL, "还没到领取时间");
                    }
                    int dam = e.getAsJsonObject().get("dam").getAsInt();
                    u.tiroClaimed.add(d);
                    u.bi += dam;
                    return ok(m("info", "领取成功，获得" + dam + "书币", "dam", dam));
                }
            }
            return fail(FAIL, "没有这个礼包");
        });
        onUser("p/mission_complete_info.php", (r, u) -> {
            if (r.s("sex").isEmpty() || r.s("city").isEmpty()) {
                return fail(FAIL, "请填写性别和所在城市");
            }
            boolean first = u.city.isEmpty();
            u.contact = r.s("contact").isEmpty() ? u.contact : r.s("contact");
            u.sex = r.s("sex");
            u.city = r.s("city");
            int dam = 0;
            for (JsonElement e : st.arr("tiro")) {
                if (first && Store.str(e, "kind").equals("info")) {
                    dam = e.getAsJsonObject().get("dam").getAsInt();
                }
            }
            u.bi += dam;
            Map<String, Object> res = ok(m());
            res.put("msg", dam > 0 ? "资料已完善，获得" + dam + "书币" : "资料已保存");
            return res;
        });
        on("api/vouchers/newcomerCoupons", r -> {
            if (r.s("uid").isEmpty()) {
                return ok(m("isre", 1, "amt", 0));
            }
            User u = need(r);
            if (u == null) {
                return relogin();
            }
            if (r.s("act").equals("receive")) {
                if (u.couponTaken) {
                    return fail(FAIL, "新人红包已经领过了");
                }
                u.couponTaken = true;
                st.addVoucher(u, st.num("newcomer_coupon"), "新人红包");
            }
            return ok(m("isre", u.couponTaken ? 1 : 0, "amt", st.num("newcomer_coupon")));
        });
        onUser("api/vouchers/exchange", (r, u) -> {
            String code = r.s("code").toUpperCase();
            JsonElement amt = st.seed.getAsJsonObject("exchange_codes").get(code);
            if (amt == null) {
                return fail(FAIL, "兑换码无效");
            }
            if (!u.codesUsed.add(code)) {
                return fail(FAIL, "这个兑换码已经用过了");
            }
            st.addVoucher(u, amt.getAsInt(), "兑换码" + code);
            return ok(m("amt", amt.getAsInt()));
        });
        onUser("p/member_vouchers.php", (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : u.coupons) {
                int left = (Integer) c.get("left");
                boolean expired = Long.parseLong((String) c.get("etime")) <= Store.now();
                if (r.s("type").equals("1") && left > 0 && !expired || r.s("type").equals("2") && left == 0
                        || r.s("type").equals("3") && left > 0 && expired) {
                    c.put("num", String.valueOf(left > 0 ? left : (Integer) c.get("amt")));
                    list.add(0, c);
                }
            }
            return ok(list);
        });
        onUser("api/memberRead/getVoucher", (r, u) -> {
            int slot = r.i("type", 0);
            JsonArray slots = st.arr("read_slots");
            if (slot < 1 || slot > slots.size()) {
                return fail(FAIL, "没有这个奖励");
            }
            JsonObject s = slots.get(slot - 1).getAsJsonObject();
            Set<Integer> claimed = u.readClaimed.computeIfAbsent(today(), k -> new HashSet<>());
            if (readMinutes(u) < s.get("min").getAsInt() || claimed.contains(slot)) {
                return fail(FAIL, claimed.contains(slot) ? "已经领取过了" : "阅读时间还不够");
            }
            claimed.add(slot);
            st.addVoucher(u, s.get("dam").getAsInt(), "阅读" + s.get("min").getAsInt() + "分钟奖励");
            return ok(m("vou", s.get("dam").getAsInt()));
        });
        onUser("api/memberRead", (r, u) -> {
            u.readSeconds.merge(today(), Math.max(0, r.i("dur", 0)), Integer::sum);
            return ok(m("rd", readMinutes(u)));
        });
        onUser("p/member_share_vouchers.php", (r, u) -> {
            if (today().equals(u.sharedOn)) {
                return fail(FAIL, "今天的分享奖励已经领过了");
            }
            u.sharedOn = today();
            st.addVoucher(u, st.num("share_reward"), "分享奖励");
            return ok(m("bam", st.num("share_reward")));
        });
        on("share_getword.php", r -> ok(m("share_link", base + "/hi/")));
        // No request of the app records an invited friend, so these stay at zero.
        onUser("p/invite_data.php", (r, u) -> ok(m("invite_data", m("num", 0, "amt", 0))));
        on("api/xsFree", r -> {
            User u = opt(r);
            return ok(map(books(r.s("channel"), b -> b.free == 0, this::hot), b -> {
                Map<String, Object> row = item(b);
                Long until = u == null ? null : u.sharedFree.get(b.id);
                row.put("g_share_book", until == null || until <= Store.now() ? new ArrayList<>()
                        : Arrays.asList(m("bid", b.id, "etime", String.valueOf(until),
                        "time", String.valueOf(until - Store.now()))));
                return row;
            }));
        });
        onUser("api/xsFree/share", (r, u) -> {
            Book b = book(r, "bid");
            if (b == null) {
                return fail(FAIL, "书籍不存在");
            }
            u.sharedFree.put(b.id, Store.now() + 24 * 3600);
            return ok(m("bid", b.id));
        });
        on("activity.php", r -> ok(m("activity_list", map(st.list("activities"), e -> m("type", Store.str(e, "type"), "title", Store.str(e, "title"), "intro", Store.str(e, "intro"),
                "pic", img("activity_" + Store.str(e, "type")))))));
        on("api/questionnaire", r -> ok(m("qlist", st.seed.getAsJsonObject("questionnaire"))));
        onUser("api/questionnaire/add", (r, u) -> {
            if (u.answers != null) {
                return fail(FAIL, "问卷已经提交过了");
            }
            u.answers = new HashMap<>();
            for (String k : new String[]{"q1", "q2", "q3", "q4", "mark"}) {
                u.answers.put(k, r.s(k));
            }
            return ok(m("done", 1));
        });

        // ---- G. messages and feedback ----
        on("p/member_notify.php", r -> {
            if (bad(r)) {
                return relogin();
            }
            User u = opt(r);
            JsonArray msgs = st.arr("system_messages");
            JsonObject n = st.seed.getAsJsonObject("shelf_notice");
            String rid = Store.str(n, "rid");
            return ok(m("systemmessage", m("id", String.valueOf(msgs.size()), "title", Store.str(msgs.get(msgs.size() - 1), "title")),
                    "bookshelf", m("rd", u != null && !u.noticesRead.contains(rid) ? 1 : 0, "rid", rid, "pic", img("notice_" + rid),
                            "bid", Store.str(n, "bid"), "type", Store.str(n, "type"))));
        });
        on("p/member_notify_update.php", r -> {
            User u = opt(r);
            if (u != null) {
                u.noticesRead.add(r.s("rid"));
            }
            return ok(m("rid", r.s("rid")));
        });
        on("system_message.php", r -> {
            if (bad(r)) {
                return relogin();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            JsonArray msgs = st.arr("system_messages");
            for (int i = msgs.size() - 1; i >= 0; i--) {
                JsonElement e = msgs.get(i);
                list.add(m("id", String.valueOf(i + 1), "title", Store.str(e, "title"), "ctime", Store.str(e, "ctime"),
                        "type", Store.str(e, "type"), "tid", Store.str(e, "tid")));
            }
            return ok(m("message_list", page(list, r.i("p", 1), PAGE)));
        });
        onUser("p/member_suggest_list.php", (r, u) -> {
            return ok(u.suggestions);
        });
        onUser("p/member_suggest.php", (r, u) -> {
            String txt = !r.s("txt").isEmpty() ? r.s("txt") : !r.s("cont").isEmpty() ? r.s("cont") : r.s("content");
            if (txt.isEmpty()) {
                return fail(FAIL, "反馈内容不能为空");
            }
            u.suggestions.add(0, m("id", String.valueOf(u.suggestions.size() + 1), "txt", txt, "reply", "",
                    "ctime", String.valueOf(Store.now()), "status", "0"));
            return ok(m("id", String.valueOf(u.suggestions.size())));
        });

        // ---- H. version and statistics ----
        on("upgrade.php", r -> {
            JsonObject v = st.seed.getAsJsonObject("version");
            return ok(m("vcode_last", Store.str(v, "vcode_last"), "ver_last", Store.str(v, "ver_last"),
                    "des", v.get("des"), "url", base + "/apk/app.apk"));
        });
        on("a/stc_daylive.php", r -> ok(m()));
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path for a logged-in user: a bad uid/token answers 1006. */
    private void onUser(String path, UserHandler h) {
        on(path, r -> {
            User u = need(r);
            return u == null ? relogin() : h.handle(r, u);
        });
    }
}
