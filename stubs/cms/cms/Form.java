package cms;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields of one request to {@link CmsServer}: the query string, then the body, which is
 * either urlencoded (UTF-8) or multipart/form-data. Multipart parts that carry a filename are
 * kept as files, the others as fields.
 */
final class Form {
    static final int MAX_BODY = 10 * 1024 * 1024;

    record Part(String filename, String contentType, byte[] data) {}

    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();

    /** A field's value, or null when absent. */
    String get(String name) {
        return fields.get(name);
    }

    /** A file part, or null when absent. */
    Part file(String name) {
        return files.get(name);
    }

    /** Reads the query string and the body; a body over MAX_BODY throws. */
    static Form read(HttpExchange ex) throws IOException {
        Form form = new Form();
        form.parseUrlencoded(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readNBytes(MAX_BODY + 1);
        }
        if (body.length > MAX_BODY) throw new IOException("request body too large");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            form.parseMultipart(body, boundary.group(1).trim());
        } else {
            form.parseUrlencoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void parseUrlencoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

    private void parseMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + (body[pos] == '\r' ? next.length : first.length);
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return; // closing delimiter
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, blank, start);
            if (headersEnd < 0) return;
            int end = indexOf(body, next, headersEnd + blank.length);
            if (end < 0) return;
            String name = null, filename = null, contentType = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(line);
                    if (m.find()) name = m.group(1);
                    m = FILENAME.matcher(line);
                    if (m.find()) filename = m.group(1);
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, headersEnd + blank.length, end);
            if (name != null) {
                if (filename != null) files.put(name, new Part(filename, contentType, data));
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
