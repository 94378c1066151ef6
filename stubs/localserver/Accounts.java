// Stand-in for the app's back end (local test server): the sign-in service (tokens) and the
// partner API's user account: registration, profile data, e-mail and password changes, profile
// image, data sources and uploaded step activities. Verification keys go to an in-memory outbox.
package localserver;

import localserver.Json.ApiError;
import localserver.Json.Reply;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import static localserver.Json.obj;

final class Accounts {

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final long TOKEN_SECONDS = 3600;
    private static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final List<String> GENDERS = Arrays.asList("male", "female", "other");
    private static final List<String> ZK_STATUSES = Arrays.asList(
            "non_zk_declared", "zk_disclosed", "unsure_disclosed", "zk_undisclosed", "unsure_undisclosed");

    static final class Activity {
        final LocalDate date;
        final int steps;

        Activity(LocalDate date, int steps) {
            this.date = date;
            this.steps = steps;
        }
    }

    static final class User {
        final String sub = UUID.randomUUID().toString();
        final OffsetDateTime registeredAt = Json.now();
        String email;
        boolean emailVerified;
        String firstName;
        String lastName;
        String password;
        String phoneNumber;
        String gender;
        LocalDate dateOfBirth;
        Integer length;
        String zkNumber;
        String zkStatus = "unknown";
        LocalDate zkStatusDate;
        Map<String, Object> address;
        boolean dataSharingAccepted;
        String profileImage;
        final Set<String> dataSources = new LinkedHashSet<>();
        /** Uploaded activities by their id: a new upload with the same id replaces the old one. */
        final Map<String, Activity> activities = new HashMap<>();

        int stepsOn(LocalDate day) {
            int sum = 0;
            for (Activity a : activities.values()) {
                if (a.date.equals(day)) {
                    sum += a.steps;
                }
            }
            return sum;
        }
    }

    static final class Token {
        final String value;
        final String sub;          // null for a client token
        final boolean refresh;
        final String refreshToken; // for an access token: the refresh token it came with
        long expiresAt;
        boolean revoked;

        Token(String value, String sub, boolean refresh, String refreshToken, long expiresAt) {
            this.value = value;
            this.sub = sub;
            this.refresh = refresh;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    /** A verification key sent by mail: a password reset, or an e-mail change to newEmail. */
    private static final class Key {
        final String sub;
        final String newEmail;

        Key(String sub, String newEmail) {
            this.sub = sub;
            this.newEmail = newEmail;
        }
    }

    private static final class Image {
        final byte[] bytes;
        final String contentType;

        Image(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Key> keys = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private int imageCount;

    Accounts(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    User user(String sub) {
        return users.get(sub);
    }

    int stepsOn(String sub, LocalDate day) {
        User u = users.get(sub);
        return u == null ? 0 : u.stepsOn(day);
    }

    boolean hasDataSource(String sub) {
        User u = users.get(sub);
        return u != null && !u.dataSources.isEmpty();
    }

    private User byEmail(String email) {
        if (email == null) {
            return null;
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        for (User u : users.values()) {
            if (u.email.toLowerCase(Locale.ROOT).equals(key)) {
                return u;
            }
        }
        return null;
    }

    private String newSecret() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- Outbox ----

    private void mail(String email, String key) {
        outbox.put(email.toLowerCase(Locale.ROOT), key);
    }

    String lastMailTo(String email) {
        return email == null ? null : outbox.get(email.trim().toLowerCase(Locale.ROOT));
    }

    // ---- Sign-in service ----

    /** True when the Authorization header is Basic auth of the app's OAuth client. */
    static boolean isClient(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(CLIENT_ID + ":" + CLIENT_SECRET);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    Reply token(Map<String, String> form) throws ApiError {
        String grant = form.get("grant_type");
        String scope = form.get("scope");
        if (grant == null) {
            throw ApiError.oauth(400, "invalid_request", "grant_type is missing.");
        }
        switch (grant) {
            case "urn:example:password": {
                User u = byEmail(form.get("username"));
                if (u == null || !u.password.equals(form.get("password"))) {
                    throw ApiError.oauth(400, "invalid_grant", "The user name or password is incorrect.");
                }
                boolean offline = scope != null && Arrays.asList(scope.split(" ")).contains("offline_access");
                return issue(u.sub, offline ? newRefreshToken(u.sub) : null);
            }
            case "client_credentials":
                return issue(null, null);
            case "refresh_token": {
                Token rt = tokens.get(form.get("refresh_token"));
                if (rt == null || !rt.refresh || rt.revoked || !users.containsKey(rt.sub)) {
                    throw ApiError.oauth(400, "invalid_grant", "The refresh token is not valid.");
                }
                // The same refresh token stays valid and is handed back.
                return issue(rt.sub, rt.value);
            }
            default:
                throw ApiError.oauth(400, "unsupported_grant_type", "Grant type " + grant + " is not supported.");
        }
    }

    private String newRefreshToken(String sub) {
        Token rt = new Token(newSecret(), sub, true, null, Long.MAX_VALUE);
        tokens.put(rt.value, rt);
        return rt.value;
    }

    private Reply issue(String sub, String refreshToken) {
        Token at = new Token(newSecret(), sub, false, refreshToken,
                System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        tokens.put(at.value, at);
        Map<String, Object> body = obj("access_token", at.value, "expires_in", String.valueOf(TOKEN_SECONDS),
                "token_type", "Bearer");
        if (refreshToken != null) {
            body.put("refresh_token", refreshToken);
        }
        return Reply.ok(body);
    }

    /** Revokes an access or refresh token (a refresh token takes its access tokens along). */
    Reply revoke(Map<String, String> form) throws ApiError {
        String value = form.get("token");
        if (value == null) {
            throw ApiError.oauth(400, "invalid_request", "token is missing.");
        }
        Token t = tokens.get(value);
        if (t != null) {
            t.revoked = true;
            if (t.refresh) {
                for (Token other : tokens.values()) {
                    if (value.equals(other.refreshToken)) {
                        other.revoked = true;
                    }
                }
            }
        }
        // Unknown tokens are answered alike, as the revocation standard asks.
        return Reply.empty(200);
    }

    /** The valid access token behind a bearer value, or null (missing, unknown, revoked, expired). */
    Token accessToken(String value) {
        Token t = value == null ? null : tokens.get(value);
        if (t == null || t.refresh || t.revoked || t.expiresAt <= System.currentTimeMillis()) {
            return null;
        }
        if (t.sub != null && !users.containsKey(t.sub)) {
            return null;
        }
        return t;
    }

    void expireAccessTokens() {
        long past = System.currentTimeMillis() - 1;
        for (Token t : tokens.values()) {
            if (!t.refresh) {
                t.expiresAt = Math.min(t.expiresAt, past);
            }
        }
    }

    // ---- Registration and password reset (client token) ----

    User register(Map<String, Object> body) throws ApiError {
        String firstName = Json.required(body, "firstName");
        String lastName = Json.required(body, "lastName");
        String email = validEmail(Json.required(body, "email"));
        String password = validPassword(Json.str(body, "password"));
        if (byEmail(email) != null) {
            throw ApiError.badRequest("username_in_use", "This e-mail address is already in use.");
        }
        User u = new User();
        u.firstName = firstName;
        u.lastName = lastName;
        u.email = email;
        u.password = password;
        users.put(u.sub, u);
        return u;
    }

    Reply requestPasswordReset(Map<String, Object> body) throws ApiError {
        User u = byEmail(Json.required(body, "email"));
        if (u == null) {
            throw ApiError.badRequest("user_not_found", "No account uses this e-mail address.");
        }
        String key = newSecret();
        keys.put(key, new Key(u.sub, null));
        mail(u.email, key);
        return Reply.empty(200);
    }

    Reply resetPassword(Map<String, Object> body) throws ApiError {
        String password = validPassword(Json.str(body, "NewPassword"));
        Key key = keys.get(Json.required(body, "VerificationKey"));
        if (key == null || key.newEmail != null || !users.containsKey(key.sub)) {
            throw ApiError.badRequest("verification_key_invalid", "The verification key is not valid.");
        }
        keys.values().remove(key);
        users.get(key.sub).password = password;
        return Reply.empty(200);
    }

    // ---- The signed-in user ----

    Map<String, Object> userJson(User u) {
        return obj("sub", u.sub, "email", u.email, "emailVerified", u.emailVerified,
                "firstName", u.firstName, "lastName", u.lastName, "mobilePhoneNumber", u.phoneNumber,
                "gender", u.gender, "dateOfBirth", Json.date(u.dateOfBirth), "profileImage", u.profileImage,
                "length", u.length, "zkNumber", u.zkNumber, "address", u.address,
                "dataSharingAgreementAccepted", u.dataSharingAccepted, "zkStatus", u.zkStatus,
                "zkStatusDate", Json.date(u.zkStatusDate));
    }

    Reply requestChangeEmail(User u, Map<String, Object> body) throws ApiError {
        String email = validEmail(Json.required(body, "NewEmail"));
        User owner = byEmail(email);
        if (owner == u) {
            throw ApiError.badRequest("email_unchanged", "This is already your e-mail address.");
        }
        if (owner != null) {
            throw ApiError.badRequest("username_in_use", "This e-mail address is already in use.");
        }
        String key = newSecret();
        keys.put(key, new Key(u.sub, email));
        mail(email, key);
        return Reply.empty(200);
    }

    Reply changeEmail(User u, Map<String, Object> body) throws ApiError {
        Key key = keys.get(Json.required(body, "VerificationKey"));
        if (key == null || key.newEmail == null || !key.sub.equals(u.sub)) {
            throw ApiError.badRequest("verification_key_invalid", "The verification key is not valid.");
        }
        User owner = byEmail(key.newEmail);
        if (owner != null && owner != u) {
            throw ApiError.badRequest("username_in_use", "This e-mail address is already in use.");
        }
        keys.values().remove(key);
        u.email = key.newEmail;
        u.emailVerified = true;
        return Reply.empty(200);
    }

    Reply changePassword(User u, Map<String, Object> body) throws ApiError {
        String current = Json.str(body, "CurrentPassword");
        String next = Json.str(body, "NewPassword");
        if (current == null || !current.equals(u.password)) {
            throw ApiError.badRequest("password_invalid", "The current password is incorrect.");
        }
        if (current.equals(next)) {
            throw ApiError.badRequest("password_change_failed", "The new password must differ from the current one.");
        }
        u.password = validPassword(next);
        return Reply.empty(200);
    }

    /** Checks the password; the caller then removes the user's traces elsewhere. */
    void deleteAccount(User u, Map<String, Object> body) throws ApiError {
        String password = Json.str(body, "Password");
        if (password == null || !password.equals(u.password)) {
            throw ApiError.badRequest("password_invalid", "The password is incorrect.");
        }
        users.remove(u.sub);
        for (Token t : tokens.values()) {
            if (u.sub.equals(t.sub)) {
                t.revoked = true;
            }
        }
        keys.values().removeIf(k -> k.sub.equals(u.sub));
        if (u.profileImage != null) {
            images.remove(imageName(u.profileImage));
        }
    }

    Reply updateName(User u, Map<String, Object> body) throws ApiError {
        String first = Json.required(body, "FirstName");
        String last = Json.required(body, "LastName");
        if (first.length() > 50 || last.length() > 50) {
            throw ApiError.badRequest("name_too_long", "A name may have at most 50 characters.");
        }
        u.firstName = first;
        u.lastName = last;
        return Reply.empty(200);
    }

    Reply updateGender(User u, Map<String, Object> body) throws ApiError {
        String gender = Json.str(body, "Gender");
        if (gender != null && !GENDERS.contains(gender)) {
            throw ApiError.badRequest("gender_invalid", "Gender must be male, female or other.");
        }
        u.gender = gender;
        return Reply.empty(200);
    }

    Reply updateLength(User u, Map<String, Object> body) throws ApiError {
        Integer length = Json.integer(body, "Length");
        if (length == null || length < 50 || length > 250) {
            throw ApiError.badRequest("length_invalid", "Length must be between 50 and 250 cm.");
        }
        u.length = length;
        return Reply.empty(200);
    }

    Reply updateDateOfBirth(User u, Map<String, Object> body) throws ApiError {
        u.dateOfBirth = birthDate(Json.required(body, "DateOfBirth"));
        return Reply.empty(200);
    }

    Reply updatePhoneNumber(User u, Map<String, Object> body) throws ApiError {
        String phone = Json.required(body, "PhoneNumber");
        if (!phone.matches("\\+?[0-9][0-9 -]{5,19}")) {
            throw ApiError.badRequest("phone_number_invalid", "The phone number is not valid.");
        }
        u.phoneNumber = phone;
        return Reply.empty(200);
    }

    Reply updateAddress(User u, Map<String, Object> body) throws ApiError {
        String street = Json.required(body, "Street");
        String number = Json.required(body, "HouseNumber");
        String postfix = Json.str(body, "HouseNumberPostfix");
        String postalCode = Json.required(body, "PostalCode");
        String city = Json.required(body, "City");
        if (!number.matches("[0-9]{1,6}")) {
            throw ApiError.badRequest("house_number_invalid", "The house number must be a number.");
        }
        u.address = obj("street", street, "houseNumber", number,
                "houseNumberPostfix", postfix == null ? "" : postfix.trim(), "postalCode", postalCode, "city", city);
        return Reply.empty(200);
    }

    Reply updateZkNumber(User u, Map<String, Object> body) throws ApiError {
        String number = Json.required(body, "ZilverenKruisNumber");
        if (!number.matches("[0-9]{5,15}")) {
            throw ApiError.badRequest("zk_number_invalid", "The insurance number is not valid.");
        }
        u.zkNumber = number;
        return Reply.empty(200);
    }

    /** Records the insurance status the user declared; disclosed statuses carry postal code, number and birth date. */
    Reply updateZkStatus(User u, Map<String, Object> body) throws ApiError {
        String status = Json.required(body, "UpdateStatus");
        if (!ZK_STATUSES.contains(status)) {
            throw ApiError.badRequest("update_status_invalid", "Unknown UpdateStatus " + status + ".");
        }
        if (status.endsWith("_disclosed") && !status.endsWith("undisclosed")) {
            String postalCode = Json.required(body, "PostalCode");
            String number = Json.required(body, "HouseNumber");
            if (!number.matches("[0-9]{1,6}")) {
                throw ApiError.badRequest("house_number_invalid", "The house number must be a number.");
            }
            u.dateOfBirth = birthDate(Json.required(body, "DateOfBirth"));
            String postfix = Json.str(body, "HouseNumberPostfix");
            Map<String, Object> address = u.address != null ? u.address
                    : obj("street", null, "houseNumber", null, "houseNumberPostfix", null, "postalCode", null, "city", null);
            address.put("postalCode", postalCode);
            address.put("houseNumber", number);
            address.put("houseNumberPostfix", postfix == null ? "" : postfix.trim());
            u.address = address;
        }
        u.zkStatus = status;
        u.zkStatusDate = Json.today();
        return Reply.ok(obj("status", u.zkStatus, "statusDate", Json.date(u.zkStatusDate)));
    }

    Reply acceptDataSharing(User u) {
        u.dataSharingAccepted = true;
        return Reply.empty(200);
    }

    // ---- Profile image ----

    /** Stores the multipart part "image"; 400 when it is no image, 413 when it is too big. */
    Reply uploadProfileImage(User u, String contentType, byte[] body) throws ApiError {
        byte[] image = Multipart.part(contentType, body, "image");
        if (image == null) {
            throw ApiError.badRequest("image_missing", "The multipart part \"image\" is missing.");
        }
        if (image.length > MAX_IMAGE_BYTES) {
            throw ApiError.of(413, "image_too_large", "The image may be at most 5 MB.");
        }
        String type = imageType(image);
        if (type == null) {
            throw ApiError.badRequest("image_invalid", "The file is not a JPEG, PNG, GIF or WebP image.");
        }
        if (u.profileImage != null) {
            images.remove(imageName(u.profileImage));
        }
        String name = u.sub + "-" + (++imageCount) + "." + type.substring(type.indexOf('/') + 1);
        images.put(name, new Image(image, type));
        u.profileImage = baseUrl + "/images/" + name;
        return Reply.ok(obj("imageUrl", u.profileImage));
    }

    Reply deleteProfileImage(User u) {
        if (u.profileImage != null) {
            images.remove(imageName(u.profileImage));
            u.profileImage = null;
        }
        return Reply.empty(200);
    }

    Reply image(String name) throws ApiError {
        Image image = images.get(name);
        if (image == null) {
            throw ApiError.notFound("not_found", "No such image.");
        }
        return Reply.bytes(image.bytes, image.contentType);
    }

    private static String imageName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        return null;
    }

    // ---- Data sources and activities ----

    /** 201 for a new data source, 304 when the user already has it. */
    Reply addDataSource(User u, Map<String, Object> body) throws ApiError {
        String code = Json.required(body, "dataSourceCode");
        return Reply.empty(u.dataSources.add(code) ? 201 : 304);
    }

    /** Stores the activities; an activity id sent again replaces the earlier upload. */
    Reply addActivities(User u, Map<String, Object> body) throws ApiError {
        String source = Json.required(body, "dataSourceCode");
        if (!u.dataSources.contains(source)) {
            throw ApiError.badRequest("data_source_not_connected", "Data source " + source + " is not connected.");
        }
        List<Object> list = Json.list(body, "activities");
        if (list == null) {
            throw ApiError.badRequest("invalid_request", "activities is required.");
        }
        Map<String, Activity> parsed = new LinkedHashMap<>();
        for (Object item : list) {
            Map<String, Object> a = Json.object(item, "An activity");
            String id = Json.required(a, "id");
            Integer steps = Json.integer(a, "steps");
            if (steps == null || steps < 0) {
                throw ApiError.badRequest("invalid_request", "steps of activity " + id + " must be 0 or more.");
            }
            parsed.put(id, new Activity(activityDay(Json.required(a, "date")), steps));
        }
        u.activities.putAll(parsed);
        return Reply.empty(200);
    }

    // ---- Checks ----

    private static String validEmail(String email) throws ApiError {
        if (!EMAIL.matcher(email).matches()) {
            throw ApiError.badRequest("email_invalid", "The e-mail address is not valid.");
        }
        return email;
    }

    private static String validPassword(String password) throws ApiError {
        if (password == null || password.length() < 6) {
            throw ApiError.badRequest("password_too_weak", "A password needs at least 6 characters.");
        }
        return password;
    }

    private static LocalDate birthDate(String text) throws ApiError {
        try {
            LocalDate date = LocalDate.parse(text);
            if (date.isAfter(Json.today()) || date.isBefore(LocalDate.of(1900, 1, 1))) {
                throw ApiError.badRequest("date_of_birth_invalid", "The date of birth is not valid.");
            }
            return date;
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("date_of_birth_invalid", "DateOfBirth must be yyyy-MM-dd.");
        }
    }

    /** The calendar day of an activity: an ISO date-time (its own offset's day) or an ISO date. */
    private static LocalDate activityDay(String text) throws ApiError {
        try {
            return OffsetDateTime.parse(text).toLocalDate();
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            return LocalDateTime.parse(text).toLocalDate();
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("invalid_request", "Activity date " + text + " is not an ISO date.");
        }
    }

    /** Reads one part of a multipart/form-data body. */
    static final class Multipart {
        private Multipart() {
        }

        static byte[] part(String contentType, byte[] body, String name) throws ApiError {
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (at < 0) {
                throw ApiError.badRequest("invalid_request", "A multipart/form-data body is expected.");
            }
            String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;           // skip "\r\n"
                int next = indexOf(body, delimiter, partStart);
                int headersEnd = indexOf(body, headerEnd, partStart);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    return null;
                }
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    return Arrays.copyOfRange(body, headersEnd + 4, next - 2); // drop "\r\n" before the delimiter
                }
                start = next;
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
