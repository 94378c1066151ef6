// Stand-in for the app's back end (local test server): JSON reading and writing with Moshi, the
// error an endpoint throws and the reply it returns.
package localserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the helpers the local server's endpoints share. Moshi parses and writes untyped JSON,
 * with objects as maps and numbers as Double. Request readers give null for an absent field and
 * throw a 400 ApiError for a wrong type; integer takes 3.0 as 3 and rejects 3.5. Data-file readers
 * fall back to 0 or an empty list instead. now and today add dayShift days, so setting it moves
 * the whole server's clock, and now drops fractions of seconds. ApiError carries a status with an
 * error body, and Reply carries a JSON body, raw bytes or nothing.
 */
final class Json {

    /** The server's time zone: "today" and the day of a timestamp are taken in it. */
    static final ZoneId ZONE = ZoneId.systemDefault();

    /** Writes nulls too, so a nullable field is always present. */
    private static final JsonAdapter<Object> ADAPTER =
            new Moshi.Builder().build().adapter(Object.class).serializeNulls();

    private Json() {
    }

    static Object parse(String text) throws ApiError {
        try {
            return ADAPTER.fromJson(text);
        } catch (IOException | JsonDataException e) {
            throw ApiError.badRequest("invalid_json", "The request body is not valid JSON.");
        }
    }

    static String write(Object value) {
        return ADAPTER.toJson(value);
    }

    /** Reads a JSON data file from the class path, e.g. "/localserver/challenges.json". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> resource(String path) {
        try (InputStream in = Json.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file " + path);
            }
            return (Map<String, Object>) ADAPTER.fromJson(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data file " + path, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An ordered JSON object from key/value pairs. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---- Reading fields of a request body or a data file ----

    static String str(Map<String, Object> m, String key) throws ApiError {
        Object v = m.get(key);
        if (v == null) {
            return null;
        }
        if (!(v instanceof String)) {
            throw ApiError.badRequest("invalid_request", key + " must be a text.");
        }
        return (String) v;
    }

    /** A text that must be present and not blank; it comes back trimmed. */
    static String required(Map<String, Object> m, String key) throws ApiError {
        String v = str(m, key);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.badRequest("invalid_request", key + " is required.");
        }
        return v.trim();
    }

    static Integer integer(Map<String, Object> m, String key) throws ApiError {
        Object v = m.get(key);
        if (v == null) {
            return null;
        }
        if (!(v instanceof Number) || ((Number) v).doubleValue() != Math.rint(((Number) v).doubleValue())) {
            throw ApiError.badRequest("invalid_request", key + " must be a whole number.");
        }
        return ((Number) v).intValue();
    }

    static Boolean bool(Map<String, Object> m, String key) throws ApiError {
        Object v = m.get(key);
        if (v == null) {
            return null;
        }
        if (!(v instanceof Boolean)) {
            throw ApiError.badRequest("invalid_request", key + " must be true or false.");
        }
        return (Boolean) v;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) throws ApiError {
        Object v = m.get(key);
        if (v == null) {
            return null;
        }
        if (!(v instanceof List)) {
            throw ApiError.badRequest("invalid_request", key + " must be a list.");
        }
        return (List<Object>) v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object v, String what) throws ApiError {
        if (!(v instanceof Map)) {
            throw ApiError.badRequest("invalid_request", what + " must be a JSON object.");
        }
        return (Map<String, Object>) v;
    }

    // ---- Data file values (numbers arrive as Double) ----

    static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static List<Integer> ints(Map<String, Object> m, String key) {
        List<Integer> out = new ArrayList<>();
        Object v = m.get(key);
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                out.add(((Number) o).intValue());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : Collections.<Map<String, Object>>emptyList();
    }

    // ---- Dates ----

    static volatile int dayShift;

    static OffsetDateTime now() {
        return OffsetDateTime.now(ZONE).plusDays(dayShift).truncatedTo(ChronoUnit.SECONDS);
    }

    static LocalDate today() {
        return LocalDate.now(ZONE).plusDays(dayShift);
    }

    static String date(LocalDate d) {
        return d == null ? null : d.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    static String dateTime(OffsetDateTime t) {
        return t == null ? null : t.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    static OffsetDateTime startOf(LocalDate d) {
        return d.atStartOfDay(ZONE).toOffsetDateTime();
    }

    static LocalDate dayOf(OffsetDateTime t) {
        return t.atZoneSameInstant(ZONE).toLocalDate();
    }

    /** Error the endpoints throw: an HTTP status with the body the app's ServerError parser reads. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final Map<String, Object> body;

        ApiError(int status, Map<String, Object> body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }

        /** {errorCode, error, errorMessages}: the shape of the app's ServerError. */
        static ApiError of(int status, String errorCode, String message) {
            List<Object> messages = new ArrayList<>();
            messages.add(message);
            return new ApiError(status, obj("errorCode", errorCode, "error", message, "errorMessages", messages));
        }

        static ApiError badRequest(String errorCode, String message) {
            return of(400, errorCode, message);
        }

        static ApiError notFound(String errorCode, String message) {
            return of(404, errorCode, message);
        }

        /** OAuth error body of the sign-in service: {error, error_description}. */
        static ApiError oauth(int status, String error, String description) {
            return new ApiError(status, obj("error", error, "error_description", description));
        }
    }

    /** A reply: status plus a JSON body, raw bytes, or nothing. */
    static final class Reply {
        final int status;
        final Object json;
        final byte[] raw;
        final String contentType;

        private Reply(int status, Object json, byte[] raw, String contentType) {
            this.status = status;
            this.json = json;
            this.raw = raw;
            this.contentType = contentType;
        }

        static Reply json(int status, Object body) {
            return new Reply(status, body, null, "application/json; charset=utf-8");
        }

        static Reply ok(Object body) {
            return json(200, body);
        }

        static Reply empty(int status) {
            return new Reply(status, null, null, null);
        }

        static Reply bytes(byte[] raw, String contentType) {
            return new Reply(200, null, raw, contentType);
        }
    }
}
