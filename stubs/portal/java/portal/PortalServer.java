/*
 * Stands in for the app's portal server (Global.API_BASE_URL): a small in-memory replacement that
 * serves every path of com.mob.mobilewl.rest.ApiService under /api/v1/, for tests and local runs.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory portal on the JDK's HttpServer. Users, sessions, deposits, transactions, bills and
 * notices live in this instance; the catalogue comes from /portal/catalogue.json on the classpath.
 * Every answer is HTTP 200 with a success or an error part, except 401 (no or unknown session on
 * a path that needs one) and 404 (unknown path).
 */
public class PortalServer {
    private static final String API = "/api/v1/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Report dates as the app sends them; single-digit month and day parse too. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y/M/d");
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "authenticate", "register", "register/master", "register/agent", "password/remind",
            "auth/check", "report/rebat", "report/agent", "report/transaction", "report/receipt",
            "report/deposit", "deposit/balance", "account/profile", "account/password",
            "operator/bill", "operator/country", "operator/topup", "operator/topupInt",
            "operator/games", "notif", "bill/check", "bill/pay", "topup", "topupint",
            "price/topup", "price/electricity", "deposit/topup", "deposit/confirm",
            "deposit/transfer"));

    // Catalogue shapes as read from the data file; transient fields are filled at load.
    static class Catalogue {
        List<Operator> operators, games;
        List<Country> countries;
        Operator electricity;
        List<BillOperator> bills;
        List<Notice> announcements;
        List<User> users;
    }

    static class Operator {
        Integer operator_id;
        String operator_name;
        List<Nominal> nominals;
    }

    static class Country {
        String id, text;
        List<Operator> operators;
    }

    /** Serialized as a price row: id (the pulsa code), text, pulsa_nominal, pulsa_price, rebat_amount. */
    static class Nominal {
        String id, text, pulsa_nominal, pulsa_price;
        BigDecimal rebat_amount;
        transient String operator;
    }

    static class BillOperator {
        String operator_name, pulsa_code, admin_fee;
    }

    static class Notice {
        String content, date, type;
        transient boolean seen;
    }

    static class User {
        String hp, password, email, name, upline, deviceToken;
        int category;
        BigDecimal deposit = BigDecimal.ZERO;
        List<Notice> notices = new ArrayList<>();
    }

    static class Deposit {
        int id, status;
        String user, time, note, method, name, lastsaldo;
        BigDecimal amount;
    }

    /** A top-up (numeric id) or a paid bill (id "BL..."); status 1 success, 2 failed, 0 processing. */
    static class Tx {
        String id, user, time, code, hp, nominal, report;
        BigDecimal price;
        int status;
        boolean bill;
    }

    /** A bill worked out by bill/check, waiting for bill/pay. */
    static class Bill {
        String id, user, opCode, custNo, name;
        BigDecimal nominal, fee;
        boolean paid;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Catalogue cat;
    private final Map<String, Nominal> local = new LinkedHashMap<>();
    private final Map<String, Nominal> games = new LinkedHashMap<>();
    private final Map<String, Nominal> intl = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Deposit> deposits = new ArrayList<>();
    private final List<Tx> txs = new ArrayList<>();
    private final Map<String, Bill> bills = new HashMap<>();
    private int nextTx = 1;

    private PortalServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(PortalServer.class.getResourceAsStream("/portal/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = gson.fromJson(r, Catalogue.class);
        }
        index(cat.operators, local);
        index(cat.games, local);
        index(cat.games, games);
        index(Arrays.asList(cat.electricity), local);
        for (Country c : cat.countries) {
            index(c.operators, intl);
        }
        for (User u : cat.users) {
            addUser(u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static PortalServer start(int port) {
        try {
            return new PortalServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String apiUrl() {
        return baseUrl() + "api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal stand-in listening at " + portal.apiUrl());
    }

    private static void index(List<Operator> operators, Map<String, Nominal> into) {
        for (Operator o : operators) {
            for (Nominal n : o.nominals) {
                n.operator = o.operator_name;
                into.put(n.id, n);
            }
        }
    }

    private void addUser(User u) {
        for (Notice a : cat.announcements) {
            notify(u, "MASS", a.content, a.date);
        }
        users.put(u.hp, u);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.startsWith(API) ? path.substring(API.length()) : "";
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User me = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7).trim()) : null;
        boolean open = route.equals("authenticate") || route.equals("register") || route.equals("password/remind")
                || route.startsWith("operator/") || route.startsWith("price/");
        int status = 200;
        Object answer;
        try {
            if (!PATHS.contains(route)) {
                status = 404;
                answer = error("not_found", "ERR-404", "Unknown path " + path);
            } else if (!open && me == null) {
                status = 401;
                answer = error("unauthorized", "ERR-AUTH-401", "Invalid session, please log in again");
            } else {
                JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                answer = answer(route, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), query(ex.getRequestURI().getRawQuery()), me);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = error("server_error", "ERR-500", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String route, JsonObject in, Map<String, String> q, User me) {
        switch (route) {
            case "authenticate": {
                User u = users.get(str(in, "hp"));
                if (u == null || !u.password.equals(str(in, "password"))) {
                    return error("invalid_login", "ERR-AUTH-LOGIN", "Wrong phone number or password");
                }
                u.deviceToken = str(in, "device_token");
                return ok("OK-AUTH-200", "Welcome back " + u.name, signIn(u), profile(u));
            }
            case "register":
                return register(in, null, 1);
            case "register/agent":
                return register(in, me, 2);
            case "register/master":
                return register(in, me, 3);
            case "password/remind": {
                String email = str(in, "email");
                if (byEmail(email) == null) {
                    return error("invalid_email", "ERR-REMIND-404", "No account uses the email " + email);
                }
                return ok("OK-REMIND-200", "A password reset link has been sent to " + email, null, null);
            }
            case "auth/check":
                return ok("OK-AUTH-CHECK-200", "Session is valid", null, profile(me));
            case "account/profile":
                return updateProfile(in, me);
            case "account/password":
                return updatePassword(in, me);
            case "deposit/balance":
                return ok("OK-BAL-200", "Current balance", null, map("deposit", money(me.deposit)));
            case "deposit/topup":
                return requestDeposit(in, me);
            case "deposit/confirm":
                return confirmDeposit(in, me);
            case "deposit/transfer":
                return transfer(in, me);
            case "topup":
                return topup(in, me, local, "OK-TOPUP-200");
            case "topupint":
                return topup(in, me, intl, "OK-TOPUP-INT-200");
            case "bill/check":
                return checkBill(in, me);
            case "bill/pay":
                return payBill(in, me);
            case "operator/topup":
                return list(operatorRows(cat.operators));
            case "operator/games":
                return list(operatorRows(cat.games));
            case "operator/bill": {
                List<Object> rows = new ArrayList<>();
                for (BillOperator b : cat.bills) {
                    rows.add(map("operator_name", b.operator_name, "pulsa_code", b.pulsa_code));
                }
                return list(rows);
            }
            case "operator/country": {
                List<Object> rows = new ArrayList<>();
                for (Country c : cat.countries) {
                    rows.add(map("id", c.id, "text", c.text));
                }
                return list(rows);
            }
            case "operator/topupInt": {
                // An unknown or missing country has no operators.
                for (Country c : cat.countries) {
                    if (c.id.equals(q.get("country"))) {
                        return list(operatorRows(c.operators));
                    }
                }
                return list(new ArrayList<>());
            }
            case "price/topup":
                return list(nominalsOf(in.has("id") ? in.get("id").getAsInt() : 0));
            case "price/electricity":
                return list(cat.electricity.nominals);
            case "report/transaction":
            case "report/receipt":
            case "report/deposit":
                return report(route, in, me);
            case "report/rebat": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Nominal> codes : Arrays.asList(local, intl)) {
                    for (Nominal n : codes.values()) {
                        rows.add(map("operator_name", n.operator, "id", n.id, "pulsa_code", n.id,
                                "pulsa_nominal", n.pulsa_nominal, "rebat_amount", n.rebat_amount));
                    }
                }
                return list(rows);
            }
            case "report/agent": {
                List<Object> rows = new ArrayList<>();
                for (User u : users.values()) {
                    if (me.hp.equals(u.upline)) {
                        rows.add(map("user_hp", u.hp, "user_name", u.name));
                    }
                }
                return list(rows);
            }
            default: // notif
                return notices(me, q.get("filter"));
        }
    }

    /** Category 1 signs itself up; categories 2 and 3 are made by a signed-in agent or master. */
    private Object register(JsonObject in, User upline, int category) {
        if (upline != null && upline.category < 2) {
            return error("not_allowed", "ERR-REG-403", "Only agents and masters can register members");
        }
        String hp = str(in, "hp");
        String email = str(in, "email");
        String name = str(in, "name");
        String password = str(in, "password");
        Map<String, List<String>> f = fields();
        if (blank(hp)) {
            f.get("hp").add("The phone number is required.");
        } else if (users.containsKey(hp)) {
            f.get("hp").add("The phone number has already been taken.");
        }
        if (!validEmail(email)) {
            f.get("email").add("The email must be a valid email address.");
        } else if (byEmail(email) != null) {
            f.get("email").add("The email has already been taken.");
        }
        if (blank(name)) {
            f.get("name").add("The name is required.");
        }
        if (password == null || password.length() < 6) {
            f.get("password").add("The password must be at least 6 characters.");
        }
        Object invalid = validation("ERR-REG-422", f);
        if (invalid != null) {
            return invalid;
        }
        User u = new User();
        u.hp = hp;
        u.email = email;
        u.name = name;
        u.password = password;
        u.category = category;
        u.upline = upline == null ? null : upline.hp;
        addUser(u);
        if (upline != null) {
            return ok("OK-REG-200", name + " is registered as " + (category == 2 ? "agent" : "master"), null, profile(u));
        }
        u.deviceToken = str(in, "device_token");
        return ok("OK-REG-200", "Welcome " + name, signIn(u), profile(u));
    }

    private Object updateProfile(JsonObject in, User me) {
        String name = str(in, "name");
        String email = str(in, "email");
        Map<String, List<String>> f = fields();
        if (blank(name)) {
            f.get("name").add("The name is required.");
        }
        User owner = byEmail(email);
        if (!validEmail(email)) {
            f.get("email").add("The email must be a valid email address.");
        } else if (owner != null && owner != me) {
            f.get("email").add("The email has already been taken.");
        }
        Object invalid = validation("ERR-ACC-422", f);
        if (invalid != null) {
            return invalid;
        }
        me.name = name;
        me.email = email;
        return ok("OK-ACC-200", "Profile updated", null, profile(me));
    }

    private Object updatePassword(JsonObject in, User me) {
        if (!me.password.equals(str(in, "password"))) {
            return error("invalid_password", "ERR-PASS-401", "The current password is wrong");
        }
        String fresh = str(in, "password_new");
        Map<String, List<String>> f = fields();
        if (fresh == null || fresh.length() < 6) {
            f.get("password").add("The new password must be at least 6 characters.");
        } else if (!fresh.equals(str(in, "password_confirm"))) {
            f.get("password").add("The password confirmation does not match.");
        }
        Object invalid = validation("ERR-PASS-422", f);
        if (invalid != null) {
            return invalid;
        }
        me.password = fresh;
        return ok("OK-PASS-200", "Password changed", null, null);
    }

    /** Records an open request; its code DEP<id> goes back in data.berita and in a notice. */
    private Object requestDeposit(JsonObject in, User me) {
        BigDecimal amount = amount(str(in, "deposit"));
        String method = str(in, "method");
        if (amount == null || blank(method)) {
            return error("validation_fail", "ERR-DEP-422", "A positive amount and a method are required");
        }
        Deposit d = new Deposit();
        d.id = deposits.size() + 1;
        d.user = me.hp;
        d.time = now();
        d.amount = amount;
        d.method = method;
        d.note = "Deposit request via " + method;
        d.lastsaldo = money(me.deposit);
        deposits.add(d);
        notify(me, "DEPOSIT", "Deposit request DEP" + d.id + " of " + money(amount) + " via " + method
                + " recorded. Transfer the amount, then confirm it with code DEP" + d.id + ".", now());
        return ok("OK-DEP-200", "Deposit request DEP" + d.id + " recorded", null,
                map("amount", money(amount), "bank_name", method.toUpperCase(), "berita", "DEP" + d.id));
    }

    private Object confirmDeposit(JsonObject in, User me) {
        String kode = String.valueOf(str(in, "kode")).trim().toUpperCase();
        for (Deposit d : deposits) {
            if (("DEP" + d.id).equals(kode) && d.user.equals(me.hp) && d.status == 0) {
                me.deposit = me.deposit.add(d.amount);
                d.status = 1;
                d.name = str(in, "name");
                d.note = "Confirmed by " + d.name;
                d.lastsaldo = money(me.deposit);
                notify(me, "DEPOSIT", "Deposit " + kode + " of " + money(d.amount) + " confirmed. Balance: " + d.lastsaldo, now());
                return ok("OK-DEP-CONF-200", "Deposit " + kode + " of " + money(d.amount) + " confirmed", null,
                        map("deposit", d.lastsaldo, "amount", money(d.amount)));
            }
        }
        return error("invalid_code", "ERR-DEP-CONF-404", "No open deposit request of yours has the code " + kode);
    }

    private Object transfer(JsonObject in, User me) {
        if (!me.password.equals(str(in, "password"))) {
            return error("invalid_password", "ERR-PASS-401", "Wrong password");
        }
        String hp = str(in, "hp_tujuan");
        User to = users.get(hp);
        if (to == null) {
            return error("invalid_destination", "ERR-DEP-TRF-404", "No member has the phone number " + hp);
        }
        BigDecimal amount = amount(str(in, "amount"));
        if (amount == null) {
            return error("validation_fail", "ERR-DEP-TRF-422", "The amount must be a positive number");
        }
        if (me.deposit.compareTo(amount) < 0) {
            return insufficient(me);
        }
        me.deposit = me.deposit.subtract(amount);
        to.deposit = to.deposit.add(amount);
        notify(me, "TRANSFER", "Transferred " + money(amount) + " to " + to.hp + ". Balance: " + money(me.deposit), now());
        notify(to, "TRANSFER", "Received " + money(amount) + " from " + me.hp + " (" + me.name + ")", now());
        return ok("OK-DEP-TRF-200", "Transferred " + money(amount) + " to " + to.hp, null, map("deposit", money(me.deposit)));
    }

    /** Top-up from the given code list (domestic, games and electricity, or international). */
    private Object topup(JsonObject in, User me, Map<String, Nominal> codes, String okCode) {
        Object refused = guard(in, me);
        if (refused != null) {
            return refused;
        }
        Nominal n = codes.get(str(in, "pulsa_code"));
        String dest = str(in, "hp_tujuan");
        // A game voucher has no destination: it goes to the buyer.
        if (n != null && blank(dest) && games.containsKey(n.id)) {
            dest = me.hp;
        }
        if (n == null || blank(dest)) {
            return error("validation_fail", "ERR-TOPUP-422", "Unknown pulsa code or empty destination");
        }
        BigDecimal price = new BigDecimal(n.pulsa_price);
        if (me.deposit.compareTo(price) < 0) {
            return insufficient(me);
        }
        me.deposit = me.deposit.subtract(price);
        Tx t = record(me, String.valueOf(nextTx++), n.id, dest, n.pulsa_nominal, price, false);
        return ok(okCode, t.report, null, map("deposit", money(me.deposit), "tr_id", t.id, "tr_hp", dest,
                "pulsa_nominal", n.pulsa_nominal, "pulsa_price", money(price)));
    }

    /** Works the bill out from the customer number: nominal 20.00 to 219.99 from its last five digits. */
    private Object checkBill(JsonObject in, User me) {
        BillOperator op = null;
        for (BillOperator b : cat.bills) {
            if (b.pulsa_code.equals(str(in, "op_code"))) {
                op = b;
            }
        }
        String cust = str(in, "cust_no");
        String digits = cust == null ? "" : cust.replaceAll("\\D", "");
        if (op == null || digits.isEmpty()) {
            return error("validation_fail", "ERR-BILL-422", "Unknown operator or customer number");
        }
        String tail = digits.substring(Math.max(0, digits.length() - 5));
        Bill b = new Bill();
        b.id = "BL" + (bills.size() + 1);
        b.user = me.hp;
        b.opCode = op.pulsa_code;
        b.custNo = cust;
        b.name = op.operator_name + " customer " + tail;
        b.nominal = BigDecimal.valueOf(2000 + Long.parseLong(tail) % 20000, 2);
        b.fee = new BigDecimal(op.admin_fee);
        bills.put(b.id, b);
        return ok("OK-BILL-CHECK-200", "Bill found", null, map("tr_id", b.id, "tr_hp", cust, "tr_name", b.name,
                "tr_period", now().substring(0, 7), "pulsa_nominal", money(b.nominal), "admin_fee", money(b.fee),
                "pulsa_price", money(b.nominal.add(b.fee))));
    }

    private Object payBill(JsonObject in, User me) {
        Object refused = guard(in, me);
        if (refused != null) {
            return refused;
        }
        String id = str(in, "payment_id");
        Bill b = bills.get(id);
        if (b == null || !b.user.equals(me.hp) || b.paid) {
            return error("invalid_payment", "ERR-BILL-404", "Bill " + id + " is unknown or already paid");
        }
        BigDecimal price = b.nominal.add(b.fee);
        if (me.deposit.compareTo(price) < 0) {
            return insufficient(me);
        }
        me.deposit = me.deposit.subtract(price);
        b.paid = true;
        Tx t = record(me, b.id, b.opCode, b.custNo, money(b.nominal), price, true);
        return ok("OK-BILL-PAY-200", t.report, null, map("deposit", money(me.deposit), "tr_id", b.id,
                "tr_hp", b.custNo, "tr_name", b.name, "pulsa_price", money(price)));
    }

    /** Password, then the device token kept at login or registration; null when both match. */
    private Object guard(JsonObject in, User me) {
        if (!me.password.equals(str(in, "password"))) {
            return error("invalid_password", "ERR-PASS-401", "Wrong password");
        }
        if (!Objects.equals(me.deviceToken, str(in, "device_token"))) {
            return error("invalid_device_token", "ERR-DEVICE-401", "This device is not the one you logged in with, please log in again");
        }
        return null;
    }

    private Tx record(User me, String id, String code, String hp, String nominal, BigDecimal price, boolean bill) {
        Tx t = new Tx();
        t.id = id;
        t.user = me.hp;
        t.time = now();
        t.code = code;
        t.hp = hp;
        t.nominal = nominal;
        t.price = price;
        t.status = 1;
        t.bill = bill;
        t.report = (bill ? "Bill " + id + " paid for " : code + " sent to ") + hp + ", price " + money(price);
        txs.add(t);
        return t;
    }

    private Object report(String route, JsonObject in, User me) {
        LocalDate from = day(str(in, "date_from_submit"));
        LocalDate to = day(str(in, "date_to_submit"));
        if (from == null || to == null) {
            return error("validation_fail", "ERR-REP-422", "Dates must be given as yyyy/MM/dd");
        }
        int type = in.has("type") ? in.get("type").getAsInt() : 0;
        List<Object> rows = new ArrayList<>();
        if (route.equals("report/deposit")) {
            for (Deposit d : deposits) {
                if (d.user.equals(me.hp) && within(d.time, from, to)) {
                    rows.add(map("deposit_id", d.id, "deposit_datetime", d.time, "deposit_amount", d.amount,
                            "deposit_note", d.note, "deposit_status", d.status, "deposit_method", d.method,
                            "deposit_name", d.name, "deposit_lastsaldo", d.lastsaldo));
                }
            }
            return list(rows);
        }
        for (Tx t : txs) {
            boolean keep;
            if (route.equals("report/receipt")) {
                keep = t.user.equals(me.hp) && t.status == 1 && ((type == 1 && !t.bill) || (type == 2 && t.bill));
            } else if (type == 5) {
                keep = me.hp.equals(users.get(t.user).upline);
            } else {
                keep = t.user.equals(me.hp) && (type == 1 || (type == 2 && t.status == 1)
                        || (type == 3 && t.status == 2) || (type == 4 && t.status == 0));
            }
            if (keep && within(t.time, from, to)) {
                rows.add(map("tr_id", t.id, "tr_datetime", t.time, "pulsa_code", t.code, "user_hp", t.user,
                        "tr_hp", t.hp, "tr_status", t.status, "pulsa_nominal", t.nominal, "pulsa_price", t.price,
                        "tr_report", t.report));
            }
        }
        return list(rows);
    }

    /** Newest first; the filter narrows by status before the listed ones turn "old". */
    private Object notices(User me, String filter) {
        List<Notice> shown = new ArrayList<>();
        List<Object> rows = new ArrayList<>();
        for (int i = me.notices.size() - 1; i >= 0; i--) {
            Notice n = me.notices.get(i);
            String status = n.seen ? "old" : "new";
            if (blank(filter) || filter.equals(status)) {
                shown.add(n);
                rows.add(map("content", n.content, "date", n.date, "type", n.type, "status", status));
            }
        }
        for (Notice n : shown) {
            n.seen = true;
        }
        return list(rows);
    }

    private void notify(User u, String type, String content, String date) {
        Notice n = new Notice();
        n.type = type;
        n.content = content;
        n.date = date;
        u.notices.add(n);
    }

    private List<Object> operatorRows(List<Operator> operators) {
        List<Object> rows = new ArrayList<>();
        for (Operator o : operators) {
            rows.add(map("operator_id", o.operator_id, "operator_name", o.operator_name));
        }
        return rows;
    }

    /** The nominals of a top-up, game or international operator; none for an unknown id. */
    private List<Nominal> nominalsOf(int id) {
        List<Operator> all = new ArrayList<>(cat.operators);
        all.addAll(cat.games);
        for (Country c : cat.countries) {
            all.addAll(c.operators);
        }
        for (Operator o : all) {
            if (o.operator_id == id) {
                return o.nominals;
            }
        }
        return new ArrayList<>();
    }

    private String signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(String.valueOf(email))) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> profile(User u) {
        return map("name", u.name, "email", u.email, "category", u.category);
    }

    private static Object insufficient(User me) {
        return error("insufficient_deposit", "ERR-DEP-402", "Your balance (" + money(me.deposit) + ") is not enough");
    }

    private static Object ok(String code, String message, String token, Object data) {
        return map("success", map("type", "success", "code", code, "message", message, "token", token, "data", data));
    }

    private static Object list(Object rows) {
        return map("success", map("data", rows));
    }

    /** The four field lists RegisterActivity reads, all present and empty. */
    private static Map<String, List<String>> fields() {
        Map<String, List<String>> f = new LinkedHashMap<>();
        for (String key : new String[] {"hp", "email", "name", "password"}) {
            f.put(key, new ArrayList<String>());
        }
        return f;
    }

    private static Object error(String type, String code, String warning) {
        return failure(type, code, warning, fields());
    }

    private static Object failure(String type, String code, String warning, Map<String, List<String>> f) {
        Map<String, Object> message = map("warning", warning);
        message.putAll(f);
        return map("error", map("type", type, "code", code, "message", message));
    }

    /** A validation_fail whose warning is the first field message, or null when no field failed. */
    private static Object validation(String code, Map<String, List<String>> f) {
        for (List<String> messages : f.values()) {
            if (!messages.isEmpty()) {
                return failure("validation_fail", code, messages.get(0), f);
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return q;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            return a.signum() > 0 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static LocalDate day(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean within(String stamp, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(stamp.substring(0, 10));
        return !d.isBefore(from) && !d.isAfter(to);
    }
}
