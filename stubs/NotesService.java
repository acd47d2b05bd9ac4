/*
 * Stand-in for the online notes service (www.memotree.example, www.notes-service.example), which
 * can't be had: registration, update of the login and the sync of entries, with users and entries
 * kept in memory. Runs as `java stubs/NotesService.java` from the project's root and listens on
 * 127.0.0.1:443 (HTTPS, key stubs/notes-service.p12) and 127.0.0.1:80 (HTTP).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NotesService {

    static class User {
        String password;
        List<Row> rows = new ArrayList<>();
    }

    static class Row {
        int id, mobileId, mobileTopId, serverTopId;
        long version;
        String entry;
    }

    private final Map<String, User> users = new HashMap<>();
    private int lastRowId = 0;

    public static void main(String[] args) throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/notes-service.p12")) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        NotesService service = new NotesService();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", service::handle);
            server.start();
        }
        System.out.println("NotesService listening on 127.0.0.1:443 and 127.0.0.1:80");
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        System.out.println("POST :" + exchange.getLocalAddress().getPort() + " " + path);
        String answer;
        synchronized (this) {
            if (path.equals("/registerMemoTreeMobile.php")) {
                answer = register(fields(body));
            } else if (path.equals("/updateRegistrationMobile.php")) {
                answer = update(fields(body));
            } else if (path.equals("/038jf93j43rw3nh39n.php")) {
                answer = sync(fields(body));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a form body as a PHP service does: "name=value" pairs split at "&", values URL-decoded. */
    static Map<String, String> fields(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private String register(Map<String, String> f) {
        String name = f.getOrDefault("u", "");
        String password = f.getOrDefault("p", "");
        if (name.isEmpty()) {
            return "Sorry, a username is needed.";
        }
        User user = users.get(name);
        if (user == null) {
            user = new User();
            user.password = password;
            users.put(name, user);
            return "Welcome " + name + ", you are registered for the synchronization service.";
        }
        if (user.password.equals(password)) {
            return "Welcome back " + name + ".";
        }
        return "Sorry, the username " + name + " is already taken.";
    }

    private String update(Map<String, String> f) {
        String name = f.getOrDefault("u", "");
        User user = users.get(name);
        if (user == null || !user.password.equals(f.getOrDefault("p", ""))) {
            return "Sorry, your login data could not be verified.";
        }
        String newName = f.getOrDefault("nu", "");
        String newPassword = f.getOrDefault("np", "");
        if (!newName.isEmpty() && !newName.equals(name)) {
            if (users.containsKey(newName)) {
                return "Sorry, the username " + newName + " is already taken.";
            }
            users.remove(name);
            users.put(newName, user);
            name = newName;
        }
        if (!newPassword.isEmpty()) {
            user.password = newPassword;
        }
        return "Your login data have been changed: user " + name + ".";
    }

    private String sync(Map<String, String> f) {
        User user = users.get(f.getOrDefault("1", ""));
        if (user == null || !user.password.equals(f.getOrDefault("2", ""))) {
            return "Sync-DB: unknown user or wrong password";
        }
        String action = f.getOrDefault("0", "");
        if (action.equals("g")) {
            StringBuilder answer = new StringBuilder();
            for (Row row : user.rows) {
                answer.append("<sentence><mobileid>").append(row.mobileId)
                    .append("</mobileid><version>").append(row.version)
                    .append("</version><id>").append(row.id)
                    .append("</id><topid>").append(topId(user, row))
                    .append("</topid><entry>").append(row.entry)
                    .append("</entry></sentence>");
            }
            return answer.toString();
        }
        if (!action.equals("s") && !action.equals("u")) {
            return "Sync-DB: unknown request " + action;
        }
        int mobileId, mobileTopId, serverId, serverTopId;
        long version;
        try {
            mobileId = Integer.parseInt(f.getOrDefault("3", ""));
            mobileTopId = Integer.parseInt(f.getOrDefault("4", ""));
            serverId = Integer.parseInt(f.getOrDefault("5", ""));
            serverTopId = Integer.parseInt(f.getOrDefault("6", ""));
            version = Long.parseLong(f.getOrDefault("7", ""));
        } catch (NumberFormatException e) {
            return "Sync-DB: bad number in request";
        }
        Row row = null;
        for (Row r : user.rows) {
            if (r.id == serverId) {
                row = r;
            }
        }
        if (action.equals("s") && serverId == 0) {
            row = new Row();
            row.id = ++lastRowId;
            user.rows.add(row);
        } else if (row == null) {
            return "Sync-DB: no entry " + serverId;
        }
        if (action.equals("s") && (row.entry == null || row.version <= version)) {
            row.version = version;
            row.entry = f.getOrDefault("8", "");
        }
        row.mobileId = mobileId;
        row.mobileTopId = mobileTopId;
        if (serverTopId > 0) {
            row.serverTopId = serverTopId;
        }
        return "";
    }

    /** The row's parent on the server: its own server topid, else found by the mobile topid. */
    private static int topId(User user, Row row) {
        if (row.serverTopId > 0) {
            return row.serverTopId;
        }
        for (Row r : user.rows) {
            if (row.mobileTopId > 0 && r.mobileId == row.mobileTopId) {
                return r.id;
            }
        }
        return 0;
    }
}
