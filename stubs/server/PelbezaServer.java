/*
 * Stand-in for the app's own backend: the webservice (accounts, progress sync, vouchers, the
 * writing and corrections pages), the course list and messages, and the content store that the app
 * reaches through S3 (path-style GET /<bucket>/<key>).
 * Run: java stubs/server/PelbezaServer.java [port]   (port 8280 by default, on 127.0.0.1 only)
 * Files come from the folder "data" beside this file; users, progress and writings live in memory.
 * It never grants premium and, standing in for a licence server, refuses every voucher.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PelbezaServer {

    // The secret shared with the app (its hashSalt, CourseAccessManager.getSecretKey())
    static final String S = "YOUR_HASH_SALT";
    static final String[] FLAGS = {"reading", "dialog", "review", "writing"};
    static final List<User> users = new ArrayList<>();
    static Path data;

    static class User {
        String email, name, pw, fbuid, fbtoken; // pw = md5(md5(password) + S)
        int berries;
        Map<String, int[]> lus = new LinkedHashMap<>(); // luid -> FLAGS
        List<String[]> writings = new ArrayList<>(); // course, unit, text
        int shown; // writings the corrections page has shown
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8280;
        data = Path.of(System.getProperty("jdk.launcher.sourcefile", "stubs/server/PelbezaServer.java"))
                .toAbsolutePath().getParent().resolve("data").normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PelbezaServer::handle);
        server.start();
        System.out.println("PelbezaServer listening on http://127.0.0.1:" + port + "/ with data " + data);
    }

    // One dispatcher thread runs all requests, so the in-memory state needs no locks.
    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> f = form(body.startsWith("<") ? null : body.isEmpty() ? ex.getRequestURI().getRawQuery() : body);
            User u = login(f);
            switch (path) {
                case "/mobile/progress" -> send(ex, 200, "text/xml", progress(xml(body)));
                case "/mobile/voucher" -> send(ex, 200, "text/xml", "<voucher_check><status>invalid</status><feature>none</feature>"
                        + "<response_message>This voucher is not valid.</response_message><tag>" + md5("invalidnone" + S) + "</tag></voucher_check>");
                case "/mobile/register" -> send(ex, 200, "text/xml", register(f));
                case "/mobile/validate" -> send(ex, 200, "text/xml", users.stream().anyMatch(x -> x.name.equalsIgnoreCase(f.get("value")))
                        ? "<error>This user name is taken</error>" : "<success>This user name is available</success>");
                case "/mobile/facebook/connect", "/mobile/facebook/disconnect" -> {
                    boolean connect = path.endsWith("/connect");
                    if (u != null) {
                        u.fbuid = connect ? f.get("fbuid") : null;
                        u.fbtoken = connect ? f.get("fbtoken") : null;
                    }
                    send(ex, 200, "text/xml", u == null ? "<error>login</error>" : connect ? "<success>connected</success>" : "<success>disconnected</success>");
                }
                case "/mobile/writing" -> send(ex, 200, "text/html", u == null ? page("<error>token</error>")
                        : page("<form method=\"post\" action=\"/mobile/writing/submit\">" + f.entrySet().stream()
                        .map(e -> "<input type=\"hidden\" name=\"" + esc(e.getKey()) + "\" value=\"" + esc(e.getValue()) + "\">")
                        .collect(Collectors.joining()) + "<p>Write a few sentences about unit " + esc(f.get("unit"))
                        + ".</p><textarea name=\"text\" rows=\"8\"></textarea><input type=\"submit\" value=\"Send\"></form>"));
                case "/mobile/writing/submit" -> {
                    if (u == null) {
                        send(ex, 200, "text/html", page("<error>token</error>"));
                    } else {
                        u.writings.add(new String[] {f.get("course"), f.get("unit"), f.get("text")});
                        ex.getResponseHeaders().set("Location", "/mobile/writing/submitted");
                        send(ex, 303, "text/html", "");
                    }
                }
                case "/mobile/writing/submitted" -> send(ex, 200, "text/html", page("<p>Thank you! Your text was sent for correction.</p>"));
                case "/mobile/writing/pool/" -> {
                    String list = u == null ? "<error>token</error>" : u.writings.isEmpty() ? "<p>No writings yet.</p>" : u.writings.stream()
                            .map(w -> "<h3>" + esc(w[0]) + " " + esc(w[1]) + "</h3><p>" + esc(w[2]) + "</p>").collect(Collectors.joining());
                    if (u != null) {
                        u.shown = u.writings.size();
                    }
                    send(ex, 200, "text/html", page(list));
                }
                case "/mobile/writing/count" -> send(ex, 200, "text/plain", String.valueOf(u == null ? 0 : u.writings.size() - u.shown));
                default -> serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // Files under data/mobile/; anything else is GET /<bucket>/<key>: the zip of data/bundles/<key without .zip>/
    static void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/mobile/")) {
            Path file = data.resolve(path.substring(1)).normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                send(ex, 200, path.endsWith(".xml") ? "text/xml" : "text/plain", Files.readAllBytes(file));
                return;
            }
        } else if (path.endsWith(".zip") && path.indexOf('/', 1) > 0) {
            String key = path.substring(path.indexOf('/', 1) + 1);
            Path dir = data.resolve("bundles").resolve(key.substring(0, key.length() - 4)).normalize();
            if (dir.startsWith(data) && Files.isDirectory(dir)) {
                send(ex, 200, "application/zip", zip(dir));
                return;
            }
        }
        send(ex, 404, "text/xml", "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
    }

    // Entries are <folder name>/<path in the folder>, e.g. a1_full/A1/course_learn.xml.
    static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(dir.getFileName() + "/" + dir.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // The user of an email and password hash, or else of a Facebook id and token; null if none
    static User login(Map<String, String> f) {
        for (User u : users) {
            if (f.get("password") != null ? u.email.equalsIgnoreCase(f.get("email")) && f.get("password").equals(u.pw)
                    : f.get("fbuid") != null && f.get("fbuid").equals(u.fbuid) && Objects.equals(f.get("fbtoken"), u.fbtoken)) {
                return u;
            }
        }
        return null;
    }

    static String register(Map<String, String> f) throws Exception {
        if (!md5(f.get("email") + f.get("username") + f.get("deviceId") + S).equals(f.get("tag"))) {
            return "<error>The request could not be checked.</error>";
        }
        boolean mail = users.stream().anyMatch(x -> x.email.equalsIgnoreCase(f.get("email")));
        boolean name = users.stream().anyMatch(x -> x.name.equalsIgnoreCase(f.get("username")));
        if (mail || name) {
            return "<error field=\"" + (mail && name ? "mail,name" : mail ? "mail" : "name") + "\">"
                    + (mail ? "This e-mail address is already registered." : "This user name is taken.") + "</error>";
        }
        User u = new User();
        u.email = f.get("email");
        u.name = f.get("username");
        u.pw = f.get("password");
        u.fbuid = f.get("fbuid");
        u.fbtoken = f.get("fbtoken");
        users.add(u);
        return "<success>Welcome, " + esc(u.name) + "!</success>";
    }

    // Checks the login and the tag, merges the sent progress into the stored one and answers with it.
    static String progress(Element p) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        for (String n : new String[] {"email", "language", "berries", "tag", "fbuid", "fbtoken"}) {
            f.put(n, text(p, n));
        }
        f.put("password", text(p, "pw"));
        User u = login(f);
        String tag = md5(f.get("email") + f.get("language") + f.get("berries")
                + (f.get("password") != null ? "" : f.get("fbuid") + f.get("fbtoken")) + S);
        if (u == null || !tag.equals(f.get("tag"))) {
            return "<error>login</error>";
        }
        u.berries = Math.max(u.berries, Integer.parseInt(f.get("berries")));
        NodeList lus = p.getElementsByTagName("lu");
        for (int i = 0; i < lus.getLength(); i++) {
            int[] flags = u.lus.computeIfAbsent(text((Element) lus.item(i), "luid"), k -> new int[4]);
            for (int j = 0; j < 4; j++) {
                String v = text((Element) lus.item(i), FLAGS[j]);
                flags[j] = Math.max(flags[j], v == null ? 0 : Integer.parseInt(v));
            }
        }
        StringBuilder xml = new StringBuilder("<progress><berries>" + u.berries + "</berries><lus>");
        u.lus.forEach((luid, flags) -> {
            xml.append("<lu><luid>").append(esc(luid)).append("</luid>");
            for (int j = 0; j < 4; j++) {
                xml.append(flags[j] > 0 ? "<" + FLAGS[j] + ">" + flags[j] + "</" + FLAGS[j] + ">" : "");
            }
            xml.append("</lu>");
        });
        return xml + "</lus><premium>0</premium><premium_end>0</premium_end><email>" + esc(u.email) + "</email><uname>"
                + esc(u.name) + "</uname><tag>" + md5("0" + "0" + S) + "</tag></progress>";
    }

    static Element xml(String body) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(UTF_8))).getDocumentElement();
    }

    static String text(Element e, String name) {
        NodeList n = e.getElementsByTagName(name);
        return n.getLength() == 0 ? null : n.item(0).getTextContent().trim();
    }

    static Map<String, String> form(String s) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return f;
    }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes()));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + content + "</body></html>";
    }

    static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") ? type + "; charset=UTF-8" : type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
