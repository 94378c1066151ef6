// Stand-in for the app's two back ends in one local HTTP server: the sign-in service
// (/connect/...) and the partner REST API (/api/v2.x/...). It listens on 127.0.0.1 only, keeps its
// state in memory and answers from that state and the request. Start it in-process with
// LocalServer.start(port) or from the command line: java localserver.LocalServer [port].
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.Json.ApiError;
import localserver.Json.Reply;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localserver.Json.obj;

public final class LocalServer {

    /** Who may call a route. */
    private enum Access {
        /** Basic auth of the app's OAuth client (sign-in service). */
        CLIENT,
        /** Any valid bearer access token, a client token included. */
        TOKEN,
        /** A valid bearer access token of a signed-in user. */
        USER,
        /** Anyone (uploaded profile images). */
        OPEN
    }

    private interface Handler {
        Reply handle(Request r) throws ApiError;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Access access;
        final Handler handler;

        Route(String method, String path, Access access, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.access = access;
            this.handler = handler;
        }
    }

    /** One request: path parameters, query, headers, body, and the user behind the token. */
    private static final class Request {
        final List<String> params = new ArrayList<>();
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;
        Accounts.User user;

        Request(HttpExchange ex, byte[] body) {
            this.headers = ex.getRequestHeaders();
            this.query = decodePairs(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        String param(int i) {
            return params.get(i);
        }

        int id(int i) throws ApiError {
            try {
                return Integer.parseInt(params.get(i));
            } catch (NumberFormatException e) {
                throw ApiError.notFound("not_found", "No such id " + params.get(i) + ".");
            }
        }

        String query(String name) {
            return query.get(name);
        }

        Boolean booleanQuery(String name) throws ApiError {
            String v = query.get(name);
            if (v == null || v.isEmpty()) {
                return null;
            }
            if (!v.equals("true") && !v.equals("false")) {
                throw ApiError.badRequest("invalid_request", name + " must be true or false.");
            }
            return Boolean.valueOf(v);
        }

        Map<String, Object> json() throws ApiError {
            if (body.length == 0) {
                throw ApiError.badRequest("invalid_request", "A JSON body is required.");
            }
            return Json.object(Json.parse(new String(body, StandardCharsets.UTF_8)), "The request body");
        }

        Map<String, String> form() {
            return decodePairs(new String(body, StandardCharsets.UTF_8));
        }

        /** The Content-Type value holding a multipart boundary, if any. */
        String multipartType() {
            List<String> values = headers.get("Content-Type");
            if (values != null) {
                for (String v : values) {
                    if (v.contains("boundary=")) {
                        return v;
                    }
                }
            }
            return null;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Accounts accounts;
    private final Coach coach;
    private final Challenges challenges;
    private final Programs programs;

    private LocalServer(HttpServer http) {
        this.http = http;
        this.accounts = new Accounts(baseUrl());
        this.coach = new Coach();
        this.challenges = new Challenges(accounts, coach);
        this.programs = new Programs(accounts);
        addRoutes();
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port": the base URL for both the sign-in service and the partner API. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification key mailed to this address (password reset or e-mail change), or null. */
    public synchronized String lastMailTo(String email) {
        return accounts.lastMailTo(email);
    }

    /** Makes every access token issued so far stale: calls with them get 403 until refreshed. */
    public synchronized void expireAccessTokens() {
        accounts.expireAccessTokens();
    }

    /** Moves the start and end of every challenge the given number of days back, as if it began earlier. */
    public synchronized void moveChallengesBack(int days) {
        challenges.moveBack(days);
    }

    /** Runs the server's calendar this many days off the real one (negative: in the past); 0 sets it back. */
    public synchronized void shiftDays(int days) {
        Json.dayShift = days;
    }

    public static void main(String[] args) throws Exception {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- Routes: paths exactly as the app's Retrofit interfaces write them ----

    private void route(String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, path, access, handler));
    }

    private void addRoutes() {
        final String user = "/api/v2\\.0/user";
        final String challenge = user + "/challenges/(\\d+)";

        // Sign-in service (TokenApi)
        route("POST", "/connect/token/", Access.CLIENT, r -> accounts.token(r.form()));
        route("POST", "/connect/revocation", Access.CLIENT, r -> accounts.revoke(r.form()));

        // Account (UserApi); registration and password reset run with a client token
        route("POST", "/api/v2\\.0/users", Access.TOKEN, r -> {
            Accounts.User u = accounts.register(r.json());
            coach.welcome(u.sub, u.registeredAt);
            return Reply.json(201, obj("sub", u.sub));
        });
        route("POST", user + "/actions/requestPasswordReset/", Access.TOKEN, r -> accounts.requestPasswordReset(r.json()));
        route("POST", user + "/changePasswordByVerificationKey", Access.TOKEN, r -> accounts.resetPassword(r.json()));
        route("GET", "/api/v2\\.1/user", Access.USER, r -> Reply.ok(accounts.userJson(r.user)));
        route("POST", user + "/actions/requestChangeEmail", Access.USER, r -> accounts.requestChangeEmail(r.user, r.json()));
        route("POST", user + "/changeEmail", Access.USER, r -> accounts.changeEmail(r.user, r.json()));
        route("POST", user + "/changePassword", Access.USER, r -> accounts.changePassword(r.user, r.json()));
        route("DELETE", "/api/v2\\.0/account/deleteAccount", Access.USER, r -> {
            accounts.deleteAccount(r.user, r.json());
            challenges.forget(r.user.sub);
            programs.forget(r.user.sub);
            coach.forget(r.user.sub);
            return Reply.empty(200);
        });
        route("POST", user + "/name", Access.USER, r -> accounts.updateName(r.user, r.json()));
        route("POST", user + "/gender", Access.USER, r -> accounts.updateGender(r.user, r.json()));
        route("POST", user + "/length", Access.USER, r -> accounts.updateLength(r.user, r.json()));
        route("POST", user + "/dateOfBirth", Access.USER, r -> accounts.updateDateOfBirth(r.user, r.json()));
        route("POST", user + "/phoneNumber", Access.USER, r -> accounts.updatePhoneNumber(r.user, r.json()));
        route("POST", user + "/address", Access.USER, r -> accounts.updateAddress(r.user, r.json()));
        route("POST", user + "/zilverenKruis", Access.USER, r -> accounts.updateZkNumber(r.user, r.json()));
        route("POST", "/api/v2\\.1/user/zilverenKruisStatus", Access.USER, r -> accounts.updateZkStatus(r.user, r.json()));
        route("POST", "/api/v2\\.1/user/acceptDataSharingAgreement", Access.USER, r -> accounts.acceptDataSharing(r.user));
        route("POST", user + "/profileImage", Access.USER,
                r -> accounts.uploadProfileImage(r.user, r.multipartType(), r.body));
        route("DELETE", user + "/profileImage", Access.USER, r -> accounts.deleteProfileImage(r.user));
        route("GET", "/images/([^/]+)", Access.OPEN, r -> accounts.image(r.param(0)));
        route("GET", user + "/credits/balance", Access.USER, r -> Reply.ok(obj("balance", challenges.credits(r.user.sub))));

        // Data sources and activities (DataSourceApi, UserActivitiesApi)
        route("POST", user + "/datasources", Access.USER, r -> accounts.addDataSource(r.user, r.json()));
        route("POST", user + "/activities", Access.USER, r -> accounts.addActivities(r.user, r.json()));

        // Challenges (ChallengeApi)
        route("GET", "/api/v2\\.0/challenges/([^/]+)", Access.USER, r -> challenges.openChallenge(r.param(0)));
        route("GET", user + "/challenges", Access.USER, r -> challenges.list(r.user.sub, r.query("challengeTypeCodes")));
        route("POST", user + "/challenges", Access.USER, r -> challenges.create(r.user.sub, r.json()));
        route("POST", user + "/challenges/actions/joinByGroupShareCode", Access.USER,
                r -> challenges.joinByShareCode(r.user.sub, r.query("groupShareCode")));
        route("GET", user + "/challenges/shareInfo/([^/]+)", Access.USER, r -> challenges.shareInfo(r.user.sub, r.param(0)));
        route("GET", challenge, Access.USER,
                r -> challenges.detail(r.user.sub, r.id(0), r.query("startDate"), r.query("endDate")));
        route("POST", challenge + "/actions/start", Access.USER, r -> challenges.start(r.user.sub, r.id(0)));
        route("POST", challenge + "/actions/stop", Access.USER, r -> challenges.stop(r.user.sub, r.id(0)));
        route("POST", challenge + "/actions/abort", Access.USER, r -> challenges.abort(r.user.sub, r.id(0)));
        route("POST", challenge + "/actions/recreate", Access.USER, r -> challenges.recreate(r.user.sub, r.id(0)));
        route("POST", challenge + "/actions/calculateProgress", Access.USER,
                r -> challenges.calculateProgress(r.user.sub, r.id(0)));
        route("POST", challenge + "/actions/startSharing", Access.USER, r -> challenges.startSharing(r.user.sub, r.id(0)));
        route("POST", challenge + "/invitations/(\\d+)/actions/remind", Access.USER,
                r -> challenges.remindInvitation(r.user.sub, r.id(0), r.id(1)));
        route("POST", challenge + "/members/(\\d+)/actions/remind", Access.USER,
                r -> challenges.remindMember(r.user.sub, r.id(0), r.id(1)));
        route("DELETE", challenge + "/invitations/(\\d+)", Access.USER,
                r -> challenges.deleteInvitation(r.user.sub, r.id(0), r.id(1)));
        route("DELETE", challenge + "/members/(\\d+)", Access.USER,
                r -> challenges.removeMember(r.user.sub, r.id(0), r.id(1)));

        // Company programs (B2BProgramApi)
        route("GET", user + "/companyprograms/active", Access.USER, r -> programs.active(r.user.sub));
        route("POST", user + "/companyprograms/actions/join", Access.USER, r -> programs.join(r.user.sub, r.json()));
        route("GET", user + "/companyprograms/invitations/([^/]+)", Access.USER,
                r -> programs.groupByInvitation(r.user.sub, r.param(0)));
        route("GET", user + "/companyprograms/([^/]+)/ranking", Access.USER,
                r -> programs.ranking(r.user.sub, r.param(0), r.query("date")));
        route("GET", user + "/companyprograms/([^/]+)", Access.USER, r -> programs.program(r.user.sub, r.param(0)));

        // Coach messages (CoachMessageService)
        route("GET", user + "/messages", Access.USER,
                r -> coach.list(r.user.sub, r.query("messagePriority"), r.booleanQuery("unread")));
        route("GET", user + "/messages/count", Access.USER, r -> coach.count(r.user.sub, r.booleanQuery("unread")));
        route("POST", user + "/messages/actions/markAsRead", Access.USER,
                r -> coach.markAsRead(r.user.sub, r.query("messageIds")));
    }

    // ---- Request handling ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex, Json.readAll(ex.getRequestBody()));
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, ApiError.of(500, "server_error", String.valueOf(e)).body);
        }
        byte[] bytes = reply.raw != null ? reply.raw
                : reply.json != null ? Json.write(reply.json).getBytes(StandardCharsets.UTF_8) : null;
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (bytes == null || reply.status == 304) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex, byte[] body) throws ApiError {
        String path = ex.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(ex.getRequestMethod())) {
                continue;
            }
            Request r = new Request(ex, body);
            for (int i = 1; i <= m.groupCount(); i++) {
                r.params.add(decode(m.group(i).replace("+", "%2B")));
            }
            synchronized (this) {
                authorize(route.access, r);
                return route.handler.handle(r);
            }
        }
        if (pathKnown) {
            throw ApiError.of(405, "method_not_allowed", ex.getRequestMethod() + " is not allowed on " + path + ".");
        }
        throw ApiError.notFound("not_found", "No endpoint " + path + ".");
    }

    /** Client Basic auth for the sign-in service; otherwise a bearer token, else 403. */
    private void authorize(Access access, Request r) throws ApiError {
        String authorization = r.headers.getFirst("Authorization");
        if (access == Access.CLIENT) {
            if (!Accounts.isClient(authorization)) {
                throw ApiError.oauth(401, "invalid_client", "Client authentication failed.");
            }
        } else if (access != Access.OPEN) {
            String bearer = authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)
                    ? authorization.substring(7).trim() : null;
            Accounts.Token token = accounts.accessToken(bearer);
            if (token == null) {
                throw ApiError.of(403, "invalid_token", "The access token is missing, unknown, revoked or expired.");
            }
            if (access == Access.USER) {
                if (token.sub == null) {
                    throw ApiError.of(403, "user_token_required", "This call needs the token of a signed-in user.");
                }
                r.user = accounts.user(token.sub);
            }
        }
    }

    /** name=value pairs joined by '&' (a query string or a form body), URL-decoded. */
    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            pairs.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
