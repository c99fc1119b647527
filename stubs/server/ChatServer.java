/*
 * A stand-in for the chat's PHP web server, which can't be had here: a small HTTPS server on 127.0.0.1
 * that keeps users and messages in memory and answers every script the screens call from that state and
 * the posted form fields (UTF-8 form in; JSON out with "Content-Type: application/json; charset=utf-8",
 * status 200; an unknown script gets 404). The app posts to <base><vname>/[<poshe>]NN_name.php; only the
 * last path segment, the script name, is used.
 *
 * Run:   java -cp <android-all jar>:<classes> server.ChatServer [port]   (default 8443, seed stubs/seed.json)
 * Tests: ChatServer s = ChatServer.start(0, ChatServer.seed()); ... s.port() ... s.stop();
 * The key is stubs/server.p12 (PKCS12, password "chatstub", a test key); its certificate (CN and SAN
 * 127.0.0.1, SAN localhost) ships as src/main/res/raw/cert. Paths are relative to the working directory,
 * the repository root.
 *
 * Seed format (stubs/seed.json; a test may pass its own text): {"users":[...],"messages":[...]}, values are
 * kept as strings.
 *  user:    id = user number, s1 = key (the device serial "psn" the app posts), s4 = name, s15 = rank (0 = none,
 *           > 0 = manager, 300 = top). Ban: s3 = reason ("0" = not banned), s6 = banner's rank, s10 = banner's
 *           name, s11 = date, s12 = banner's user number, s13 = banner's psn. s5 = "1" hidden ban, s7 = "1"
 *           permanent anti-ban, s16 / s17 = public / inbox colour code ("0" = none). List membership, "1" = in:
 *           block (17_block.php), masdod (blocked, 17_masdodan.php), rfrosh (colour seller), mfrosh (rank
 *           seller). Missing keys get "0" (flags, s3 s5 s6 s7 s15 s16 s17) or "". User replies carry id, s1..s17
 *           with s2 = the number of messages the user has received.
 *  message: s1 = sender's key, s4 = receiver's key, s2 = text, s8 = date, s9 = time, s12 = sticker ("0" = none),
 *           s15 = read flag ("0"/"1"), s14 = "1" once 0000_inbox.php has delivered it; id is numbered when absent.
 *           Kept in step with the users: s3 = s1, s5 / s6 / s13 = sender's name / number / rank, s7 / s10 =
 *           receiver's number / name; s11 = "0". Message replies carry id, s1..s15.
 * State is public (users, messages: lists of string maps). Every request runs synchronized on the server, so a
 * test that reads the lists while the app is talking to it synchronizes on the server too.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import ata.zeki.chat.JalaliCalendar;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatServer {
    static final String KEY_STORE = "stubs/server.p12", SEED = "stubs/seed.json";
    static final char[] PASSWORD = "chatstub".toCharArray();
    static final String[] USER_DEFAULTS = {"s3", "0", "s5", "0", "s6", "0", "s7", "0", "s15", "0", "s16", "0", "s17", "0",
            "block", "0", "masdod", "0", "rfrosh", "0", "mfrosh", "0"};
    static final String[] MESSAGE_DEFAULTS = {"s2", "", "s8", "", "s9", "", "s11", "0", "s12", "0", "s14", "0", "s15", "0"};
    static final int PAGE = 10, USERS_PAGE = 100;

    public final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> messages = new ArrayList<>();
    private final HttpsServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "chat-stub");
        t.setDaemon(true);
        return t;
    });

    private ChatServer(int port, String seedJson) throws Exception {
        JSONObject seed = new JSONObject(seedJson);
        JSONArray u = seed.optJSONArray("users"), m = seed.optJSONArray("messages");
        for (int i = 0; u != null && i < u.length(); i++) users.add(fill(strings(u.optJSONObject(i)), USER_DEFAULTS));
        for (int i = 0; m != null && i < m.length(); i++) add(strings(m.optJSONObject(i)));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(KEY_STORE))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS"); // the default provider: naming "SunJSSE" breaks TLS under Robolectric
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the given seed text. */
    public static ChatServer start(int port, String seedJson) {
        try {
            return new ChatServer(port, seedJson);
        } catch (Exception e) {
            throw new IllegalStateException("the chat stub server did not start: " + e, e);
        }
    }

    /** The text of stubs/seed.json. */
    public static String seed() {
        try {
            return Files.readString(Path.of(SEED), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ChatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, seed());
        System.out.println("chat stub server on https://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    public synchronized Map<String, String> userById(String id) {
        return users.stream().filter(u -> is(u, "id", id)).findFirst().orElse(null);
    }

    public synchronized Map<String, String> userByKey(String key) {
        return users.stream().filter(u -> is(u, "s1", key)).findFirst().orElse(null);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object reply;
            int status = 200;
            try {
                synchronized (this) {
                    reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
                }
                if (reply == null) {
                    status = 404;
                    reply = err("404");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = err(String.valueOf(e));
            }
            Object json = reply instanceof Collection ? new JSONArray((Collection<?>) reply) : new JSONObject((Map<?, ?>) reply);
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- the scripts ----

    private Object answer(String script, Map<String, String> f) {
        String d1 = f.getOrDefault("datas1", ""), d2 = f.getOrDefault("datas2", ""), sn = f.getOrDefault("d1_sn", "");
        switch (script) {
            case "0000_inbox.php": return inbox(d1);
            case "0000_inbox2.php": return received(userById(d1), f.get("datas2"));
            case "0000_pm.php": return send(d1, d2, f.getOrDefault("datas3", ""));
            case "0000_pm2.php": return page(m -> between(m, d1, d2), "asc", "0", Integer.MAX_VALUE);
            case "05_khandan1.php": return involving(userById(f.get("dates1")), f.get("dates2"), f.get("dates3"));
            case "05_khandan2.php":
                return page(m -> between(m, key(userById(f.get("dates1"))), key(userById(f.get("dates2")))), "asc", f.get("dates3"), PAGE);
            case "05_khandan3.php": return page(m -> between(m, f.get("dates1"), f.get("dates2")), f.get("dates4"), f.get("dates3"), PAGE);
            case "14_mahrom_read.php": return rows(u -> !is(u, "s3", "0"));
            case "15_mahrom_unshot.php": return unshot(f.getOrDefault("snshot", ""), f.get("mydarage"), f.getOrDefault("psn", ""));
            case "16_mahrom_filter.php": return rename(d1, d2);
            case "17_block.php": return blockList();
            case "13_pm_unblock.php": return flag(d1, "block", "0");
            case "18_modir_read.php": return managers();
            case "18_karbaran.php": return allUsers(d1);
            case "19_finding.php": return find(d1);
            case "20_find_shot.php": return shot(f);
            case "20_find_mas.php": return flag(sn, "masdod", "1");
            case "20_find_mas2.php": return flag(sn, "masdod", "0");
            case "17_id.php": return changeId(d1, d2);
            case "17_makhfian.php": return rows(u -> is(u, "s5", "1"));
            case "17_daemian.php": return rows(u -> is(u, "s7", "1"));
            case "17_rfroshan.php": return rows(u -> is(u, "rfrosh", "1"));
            case "17_mfroshan.php": return rows(u -> is(u, "mfrosh", "1"));
            case "17_masdodan.php": return rows(u -> is(u, "masdod", "1"));
            default: return null;
        }
    }

    /** _03_inbox: the messages to psn not delivered before, which are then marked delivered (s14 = "1"). */
    private List<Object> inbox(String psn) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : messages) {
            if (is(m, "s4", psn) && !is(m, "s14", "1")) {
                out.add(copy(m, 15));
                m.put("s14", "1");
            }
        }
        return out;
    }

    /** _04_pm's send: datas1 = the sender's psn, datas2 = the partner's key, datas3 = the text. */
    private Map<String, Object> send(String from, String to, String text) {
        if (userByKey(from) == null || userByKey(to) == null || text.trim().isEmpty()) return err("01");
        LocalTime now = LocalTime.now();
        add(map("s1", from, "s4", to, "s2", text, "s8", new JalaliCalendar().getJalaliDate(new Date()),
                "s9", String.format("%02d:%02d", now.getHour(), now.getMinute())));
        return ok();
    }

    /** _03_inbox2: the messages the user with this number received, newest first, 10 from offset; s9 = their total. */
    @SuppressWarnings("unchecked")
    private List<Object> received(Map<String, String> user, String offset) {
        if (user == null) return List.of();
        Predicate<Map<String, String>> p = m -> is(m, "s4", key(user));
        String total = String.valueOf(messages.stream().filter(p).count());
        // _03_inbox2's page spinner reads s9 of the last row as the number of the user's messages.
        return page(p, "desc", offset, PAGE).stream().map(m -> with((Map<String, Object>) m, "s9", total)).collect(Collectors.toList());
    }

    /** _05_khandan1: the messages the user with this number sent or received, 10 from offset. */
    private List<Object> involving(Map<String, String> user, String order, String offset) {
        return user == null ? List.of() : page(m -> is(m, "s1", key(user)) || is(m, "s4", key(user)), order, offset, PAGE);
    }

    /** _06_mahrom's release: allowed to a rank at least the banner's or to the banner's own psn. */
    private Map<String, Object> unshot(String key, String rank, String psn) {
        Map<String, String> u = userByKey(key);
        if (u == null || is(u, "s3", "0")) return err("01");
        boolean may = num(rank, -1) >= num(u.get("s6"), 0) || is(u, "s13", psn);
        if (may) u.putAll(map("s3", "0", "s6", "0", "s10", "", "s11", "", "s12", "", "s13", ""));
        return with(ok(), "user", map("n", may ? "OK" : "NO"));
    }

    private Map<String, Object> rename(String key, String name) {
        Map<String, String> u = userByKey(key);
        if (u == null || name.trim().isEmpty()) return err("01");
        u.put("s4", name);
        messages.forEach(this::refresh);
        return ok();
    }

    /** _07_block reads id, s1 (key), s2 (name) and s3 (user number). */
    private List<Object> blockList() {
        return sorted(u -> is(u, "block", "1")).stream()
                .map(u -> map("id", u.get("id"), "s1", u.get("s1"), "s2", u.get("s4"), "s3", u.get("id"))).collect(Collectors.toList());
    }

    /** Puts a user on a list ("1") or takes them off ("0"): "02" when already on it, "01" when not on it. */
    private Map<String, Object> flag(String key, String list, String value) {
        Map<String, String> u = userByKey(key);
        if (u == null) return err("01");
        if (is(u, list, value)) return err(value.equals("1") ? "02" : "01");
        u.put(list, value);
        return ok();
    }

    /** _08_modiran: the managers, i.e. rank above 0, highest first. */
    private List<Object> managers() {
        List<Map<String, String>> all = sorted(u -> num(u.get("s15"), 0) > 0);
        all.sort(Comparator.comparingLong(u -> -num(u.get("s15"), 0)));
        return all.stream().map(this::row).collect(Collectors.toList());
    }

    /** _09_karbaran: 100 users by number from offset; s12 = the total number of users, in every row. */
    private List<Object> allUsers(String offset) {
        List<Map<String, String>> all = sorted(u -> true);
        return all.stream().skip(Math.max(0, num(offset, 0))).limit(USERS_PAGE)
                .map(u -> with(row(u), "s12", String.valueOf(all.size()))).collect(Collectors.toList());
    }

    /** _10_find: the user with this number, or one named "null" (every key present) when there is none. */
    private Map<String, Object> find(String id) {
        Map<String, String> u = userById(id);
        return with(ok(), "user", row(u != null ? u : fill(map("id", id, "s4", "null"), USER_DEFAULTS)));
    }

    /**
     * _10_find's ban: d1_sn = the target's key, d10_modir_name, d11_date, d12_id, d13_psn, dmagham_shoter, elat.
     * Refused, with the screen's own words, for a permanent anti-ban holder or a target of equal or higher rank.
     */
    private Map<String, Object> shot(Map<String, String> f) {
        Map<String, String> u = userByKey(f.getOrDefault("d1_sn", ""));
        String reason = f.getOrDefault("elat", "").trim(), rank = f.getOrDefault("dmagham_shoter", "");
        if (u == null || reason.isEmpty() || reason.equals("0") || num(rank, -1) < 0) return err("01");
        if (!is(u, "s3", "0")) return with(ok(), "user", map("1", u.get("s10")));
        if (is(u, "s7", "1")) return err("این کاربر ضد شوت است!");
        if (num(rank, -1) <= num(u.get("s15"), 0)) return err("شما نمی‌توانید بالاتر یا هم درجه خود را محروم کنید!");
        u.putAll(map("s3", reason, "s6", rank.trim(), "s10", f.getOrDefault("d10_modir_name", ""),
                "s11", f.getOrDefault("d11_date", ""), "s12", f.getOrDefault("d12_id", ""), "s13", f.getOrDefault("d13_psn", "")));
        return with(ok(), "user", map("1", "shod"));
    }

    /** _10_find's id change: datas1 = the old user number, datas2 = the new one ("03" = it is taken). */
    private Map<String, Object> changeId(String from, String to) {
        Map<String, String> u = userById(from);
        if (u == null || !to.matches("[1-9][0-9]*")) return err("01");
        if (from.equals(to)) return err("02");
        if (userById(to) != null) return err("03");
        u.put("id", to);
        users.stream().filter(b -> !is(b, "s3", "0") && is(b, "s12", from)).forEach(b -> b.put("s12", to));
        messages.forEach(this::refresh);
        return ok();
    }

    // ---- helpers ----

    /** Stores a message, from the seed or sent: numbered, defaults filled, sender and receiver fields computed. */
    private void add(Map<String, String> m) {
        m.putIfAbsent("id", String.valueOf(messages.stream().mapToLong(x -> num(x.get("id"), 0)).max().orElse(0) + 1));
        fill(m, MESSAGE_DEFAULTS);
        refresh(m);
        messages.add(m);
    }

    /** Recomputes the fields of a message that come from its sender (s1) and receiver (s4). */
    private void refresh(Map<String, String> m) {
        Map<String, String> from = userByKey(m.get("s1")), to = userByKey(m.get("s4"));
        m.put("s3", m.getOrDefault("s1", ""));
        m.put("s5", from != null ? from.get("s4") : m.getOrDefault("s5", ""));
        m.put("s6", from != null ? from.get("id") : m.getOrDefault("s6", "0"));
        m.put("s13", from != null ? from.get("s15") : m.getOrDefault("s13", "0"));
        m.put("s7", to != null ? to.get("id") : m.getOrDefault("s7", "0"));
        m.put("s10", to != null ? to.get("s4") : m.getOrDefault("s10", ""));
    }

    /** The messages matching p by id, "desc" or else ascending, skipping offset, at most size. */
    private List<Object> page(Predicate<Map<String, String>> p, String order, String offset, int size) {
        Comparator<Map<String, String>> byId = Comparator.comparingLong(m -> num(m.get("id"), 0));
        return messages.stream().filter(p).sorted("desc".equals(order) ? byId.reversed() : byId)
                .skip(Math.max(0, num(offset, 0))).limit(size).map(m -> copy(m, 15)).collect(Collectors.toList());
    }

    private static boolean between(Map<String, String> m, String a, String b) {
        return a != null && b != null && (is(m, "s1", a) && is(m, "s4", b) || is(m, "s1", b) && is(m, "s4", a));
    }

    private List<Map<String, String>> sorted(Predicate<Map<String, String>> p) {
        return users.stream().filter(p).sorted(Comparator.comparingLong(u -> num(u.get("id"), 0))).collect(Collectors.toList());
    }

    private List<Object> rows(Predicate<Map<String, String>> p) {
        return sorted(p).stream().map(this::row).collect(Collectors.toList());
    }

    /** A user as the screens read it: id, s1..s17, with s2 = how many messages they have received. */
    private Map<String, Object> row(Map<String, String> u) {
        String key = u.getOrDefault("s1", "");
        return with(copy(u, 17), "s2", String.valueOf(key.isEmpty() ? 0 : messages.stream().filter(m -> is(m, "s4", key)).count()));
    }

    private static Map<String, Object> copy(Map<String, String> o, int n) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", o.getOrDefault("id", ""));
        for (int i = 1; i <= n; i++) out.put("s" + i, o.getOrDefault("s" + i, ""));
        return out;
    }

    /** A seed object as a map of strings. */
    private static Map<String, String> strings(JSONObject o) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Iterator<String> k = o == null ? List.<String>of().iterator() : o.keys(); k.hasNext(); ) {
            String name = k.next();
            out.put(name, String.valueOf(o.opt(name)));
        }
        return out;
    }

    private static Map<String, String> fill(Map<String, String> m, String[] defaults) {
        for (int i = 0; i < defaults.length; i += 2) m.putIfAbsent(defaults[i], defaults[i + 1]);
        return m;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> with(Map<String, Object> m, String k, Object v) {
        m.put(k, v);
        return m;
    }

    private static String key(Map<String, String> u) {
        return u == null ? null : u.get("s1");
    }

    private static boolean is(Map<String, String> o, String k, String v) {
        return v != null && v.equals(o.get(k));
    }

    private static long num(String v, long otherwise) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> ok() {
        return with(new LinkedHashMap<>(), "error", false);
    }

    private static Map<String, Object> err(String code) {
        return with(with(new LinkedHashMap<>(), "error", true), "error_msg", code);
    }
}
