// Part of the stand-in book-store server (see StubServer): its in-memory state, seeded from data/stubserver/books.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The stand-in server's memory: the seed read from /stubserver/books.json and everything the
 * requests change (users, shelves, comments, coins ...).
 */
final class Store {

    static final class Chapter {
        int id;
        String title, text;
        int price;
    }

    static final class Book {
        String id, title, intro, cls, authorId;
        int sex, end, isMon, free, hot, hotMonth, hotWeek, views, votes, tips;
        long utime;
        List<String> tags = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        /** Fan points: [uid, points, time seconds]. */
        List<long[]> fans = new ArrayList<>();
    }

    static final class User {
        String id, name, password, phone = "", qq = "", wx = "", wb = "", idfv = "", token, contact, sex = "1",
                pic, ltype = "", exus = "1", city = "";
        int bi, votes, mon, v;
        long monEt;
        LocalDate created = LocalDate.now();
        List<String> shelf = new ArrayList<>();
        /** bid -> [chapter id, time seconds], newest last. */
        LinkedHashMap<String, long[]> history = new LinkedHashMap<>();
        Set<String> bought = new HashSet<>();
        /** Rows of the five record lists of MyHistoryActivity: 1 recharge, 2 chapters, 3 books, 4 tips, 5 monthly. */
        Map<Integer, List<Map<String, Object>>> records = new HashMap<>();
        TreeSet<LocalDate> checkins = new TreeSet<>();
        int lastCheckinReward;
        Set<String> tiroClaimed = new HashSet<>();
        boolean couponTaken;
        /** Voucher rows: amt, left, num (the amount as shown), title, ctime, etime. */
        List<Map<String, Object>> coupons = new ArrayList<>();
        Set<String> codesUsed = new HashSet<>();
        Map<LocalDate, Integer> readSeconds = new HashMap<>();
        Map<LocalDate, Set<Integer>> readClaimed = new HashMap<>();
        LocalDate sharedOn, commentedOn;
        Map<String, Long> sharedFree = new HashMap<>();
        List<Map<String, Object>> suggestions = new ArrayList<>();
        Map<String, String> answers;
        Set<String> noticesRead = new HashSet<>();
    }

    static final class Comment {
        String id, bid, uid, cont, star;
        long ctime;
        int reward;
        Set<String> lauds = new HashSet<>();
    }

    static final class Reply {
        String id, cmid, uid, cont, reid;
        long ctime;
        Set<String> lauds = new HashSet<>();
    }

    final JsonObject seed;
    final List<Book> books = new ArrayList<>();
    final Map<String, Book> bookById = new LinkedHashMap<>();
    final Map<String, String> authorNames = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final Map<String, String[]> packs = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final Map<String, Integer> pings = new HashMap<>();
    final long freeEnd = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
    int nextUser = 10001, nextComment = 1, featuredTurn;

    Store() {
        seed = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("/stubserver/books.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("authors")) {
            authorNames.put(str(e, "id"), str(e, "name"));
        }
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book b = new Book();
            b.id = str(o, "id");
            b.title = str(o, "title");
            b.intro = str(o, "intro");
            b.cls = str(o, "cls");
            b.authorId = str(o, "author");
            b.sex = o.get("sex").getAsInt();
            b.end = o.get("end").getAsInt();
            b.isMon = o.get("is_mon").getAsInt();
            b.free = o.get("free").getAsInt();
            b.hot = o.get("hot").getAsInt();
            b.hotMonth = o.get("hot_month").getAsInt();
            b.hotWeek = o.get("hot_week").getAsInt();
            b.utime = o.get("utime").getAsLong();
            for (JsonElement t : o.getAsJsonArray("tags")) {
                b.tags.add(t.getAsString());
            }
            for (JsonElement c : o.getAsJsonArray("chapters")) {
                Chapter ch = new Chapter();
                ch.id = b.chapters.size() + 1;
                ch.title = str(c, "title");
                ch.text = str(c, "text");
                ch.price = c.getAsJsonObject().get("price").getAsInt();
                b.chapters.add(ch);
            }
            books.add(b);
            bookById.put(b.id, b);
        }
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    int num(String key) {
        return seed.get(key).getAsInt();
    }

    JsonArray arr(String key) {
        return seed.getAsJsonArray(key);
    }

    List<JsonElement> list(String key) {
        List<JsonElement> out = new ArrayList<>();
        arr(key).forEach(out::add);
        return out;
    }

    // ---- users ----

    User newUser(String name, String password) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        u.password = password;
        u.contact = name;
        u.bi = num("start_coins");
        u.votes = num("start_votes");
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        int start = num("start_vouchers");
        if (start > 0) {
            addVoucher(u, start, "新用户书券");
        }
        return u;
    }

    User byName(String name) {
        for (User u : users.values()) {
            if (name.equals(u.name) || name.equals(u.id) || name.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User byField(String which, String value) {
        for (User u : users.values()) {
            String f = which.equals("qq") ? u.qq : which.equals("wx") ? u.wx : which.equals("wb") ? u.wb
                    : which.equals("phone") ? u.phone : u.idfv;
            if (!value.isEmpty() && value.equals(f)) {
                return u;
            }
        }
        return null;
    }

    String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    // ---- money ----

    /** Voucher rows that are still good: left > 0 and not expired. */
    List<Map<String, Object>> usable(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            if ((Integer) c.get("left") > 0 && Long.parseLong((String) c.get("etime")) > now()) {
                list.add(c);
            }
        }
        return list;
    }

    int vouchers(User u) {
        int sum = 0;
        for (Map<String, Object> c : usable(u)) {
            sum += (Integer) c.get("left");
        }
        return sum;
    }

    void addVoucher(User u, int amt, String title) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(u.coupons.size() + 1));
        c.put("title", title);
        c.put("amt", amt);
        c.put("left", amt);
        c.put("num", String.valueOf(amt));
        c.put("ctime", String.valueOf(now()));
        c.put("etime", String.valueOf(now() + 90 * 24 * 3600L));
        u.coupons.add(c);
    }

    /** Spends vouchers first, then coins, as the app weighs coins plus vouchers; false when short. */
    boolean pay(User u, int price) {
        if (price > u.bi + vouchers(u)) {
            return false;
        }
        for (Map<String, Object> c : usable(u)) {
            int left = (Integer) c.get("left");
            int take = Math.min(left, price);
            c.put("left", left - take);
            price -= take;
        }
        u.bi -= price;
        return true;
    }

    void record(User u, int type, Map<String, Object> row) {
        row.put("ctime", String.valueOf(now()));
        u.records.computeIfAbsent(type, k -> new ArrayList<>()).add(0, row);
    }

    boolean monthlyActive(User u) {
        return u.mon == 1 && u.monEt > now();
    }

    /** What reading this chapter costs the user now: 0 when free, bought, covered by a plan or a share. */
    int cost(User u, Book b, Chapter c) {
        if (c.price == 0 || b.free == 1 && freeEnd > now()) {
            return 0;
        }
        if (u == null) {
            return c.price;
        }
        if (u.bought.contains(b.id + ":" + c.id) || b.isMon == 1 && monthlyActive(u)) {
            return 0;
        }
        Long until = u.sharedFree.get(b.id);
        return until != null && until > now() ? 0 : c.price;
    }

    int shelfCount(Book b) {
        int n = 0;
        for (User u : users.values()) {
            if (u.shelf.contains(b.id)) {
                n++;
            }
        }
        return n;
    }

    List<Comment> commentsOf(String bid) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (bid == null || comments.get(i).bid.equals(bid)) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    List<Reply> repliesOf(String cmid) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : replies) {
            if (r.cmid.equals(cmid)) {
                list.add(r);
            }
        }
        return list;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
