/*
 * Stand-in for the accounts web service (a sign-in service, which is not rebuilt): one small
 * HTTP/1.1 server on loopback, one request per connection, https when it is given a key store
 * (on plain sockets, so a client may renegotiate), that keeps in memory what it is sent and
 * answers from that. Calls other than registering an account and opening a session need the
 * api_key that opening a session issued. Licence codes are neither checked nor honoured; the
 * permissions, subscription and numbers the real service would keep are set through grant.
 */
package accounts;

import android.support.v4.app.JsonUtils;

import app.json.JsonReader;
import app.json.JsonValue;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AccountsServer {
    private final ServerSocket listener;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Device> apiKeys = new HashMap<String, Device>();
    private final Map<String, String> provisioningCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    private static final class Account {
        String name, password;
        CharSequence displayName, email;
        final Map<String, String> members = new LinkedHashMap<String, String>();
        final Map<String, String> keys = new LinkedHashMap<String, String>();
        final Map<String, Device> devices = new HashMap<String, Device>();
    }

    private static final class Device {
        Account owner;
        String apiKey;
        final Map<String, String> applications = new LinkedHashMap<String, String>();
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Listens on the loopback address; port 0 takes a free one. With a key store, its key entry
     * serves https.
     */
    public AccountsServer(int port, KeyStore keyStore, char[] password) throws Exception {
        if (keyStore == null) {
            listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } else {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            listener = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        Thread thread = new Thread(this::serve, "accounts stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Usage: AccountsServer [port [pkcs12-key-store password]]; the port defaults to 8080.
     */
    public static void main(String[] args) throws Exception {
        KeyStore keyStore = null;
        char[] password = null;
        if (args.length > 2) {
            password = args[2].toCharArray();
            keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream input = new FileInputStream(args[1])) {
                keyStore.load(input, password);
            }
        }
        AccountsServer server = new AccountsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, keyStore, password);
        System.out.println("accounts stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    public void stop() throws IOException {
        listener.close();
    }

    /**
     * Lets a session be opened with the code in place of the user's password, once.
     */
    public synchronized void provision(String code, String username) {
        provisioningCodes.put(code, username);
    }

    /**
     * Sets a profile member that the service itself keeps, such as permissions, subscription or
     * details, to the given JSON text.
     */
    public synchronized void grant(String username, String member, String json) {
        accounts.get(username).members.put(member, json);
    }

    private void serve() {
        while (!listener.isClosed()) {
            try (Socket socket = listener.accept()) {
                handle(socket);
            } catch (IOException ex) {
                // Ends only this connection, such as one whose handshake was refused.
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void handle(Socket socket) throws IOException {
        DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        String line = input.readLine();
        if (line == null) {
            return;
        }
        String[] request = line.split(" ");
        int length = 0;
        for (String header = input.readLine(); header != null && !header.isEmpty(); header = input.readLine()) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        input.readFully(body);
        URI uri = URI.create(request[1]);
        String path = uri.getRawPath().replaceAll("^/+|/+$", "");
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i], "UTF-8");
        }
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = uri.getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, Math.max(at, 0)), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        int code = 200;
        String answer;
        synchronized (this) {
            try {
                answer = route(request[0] + " " + String.join("/", segments), segments, query, body);
            } catch (Refusal refusal) {
                code = refusal.code;
                answer = "{\"error_msg\":" + quote(refusal.getMessage()) + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream output = socket.getOutputStream();
        output.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Refused") + "\r\nContent-Type: application/json\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        output.write(bytes);
        output.flush();
        // Reads on until the client closes, so a handshake the client starts again can finish.
        socket.setSoTimeout(5000);
        while (input.read() >= 0) {
        }
    }

    private String route(String call, String[] path, Map<String, String> query, byte[] raw) throws Refusal {
        JsonValue body = JsonReader.parse(raw);
        if (call.matches("PUT v1/user/[^/]+")) {
            return register(path[2], body);
        }
        if (call.matches("PUT v1/me/device/[^/]+")) {
            return openSession(path[3], body);
        }
        Device session = apiKeys.get(query.get("api_key"));
        if (session == null) {
            throw new Refusal(403, "Invalid api_key");
        }
        Account me = session.owner;
        if (call.matches("GET v1/user/[^/]+") && accounts.containsKey(path[2])) {
            return profile(accounts.get(path[2]));
        }
        if (call.equals("GET v1/me")) {
            return profile(me);
        }
        if (call.equals("GET v1/people")) {
            return people(String.valueOf(query.get("terms")).toLowerCase());
        }
        if (call.matches("(PUT|DELETE) v1/me/pubkey/[^/]+")) {
            if (call.startsWith("PUT")) {
                me.keys.put(path[3], new String(raw, StandardCharsets.UTF_8));
            } else {
                me.keys.remove(path[3]);
            }
            return "{}";
        }
        Device device = path.length > 3 ? me.devices.get(path[3]) : null;
        if (device == null || !call.matches("\\w+ v1/me/device/.*")) {
            throw new Refusal(404, "Not found");
        }
        if (call.matches("GET v1/me/device/[^/]+")) {
            StringBuilder json = new StringBuilder();
            for (Map.Entry<String, String> application : device.applications.entrySet()) {
                json.append(json.length() > 0 ? "," : "").append(quote(application.getKey())).append(':').append(application.getValue());
            }
            return "{" + json + "}";
        }
        if (call.matches("DELETE v1/me/device/[^/]+")) {
            me.devices.remove(path[3]);
            apiKeys.remove(device.apiKey);
        } else if (call.matches("PUT v1/me/device/[^/]+/active")) {
            me.members.put("active_st_device", quote(path[3]));
        } else if (call.matches("PUT v1/me/device/[^/]+/application/[^/]+")) {
            device.applications.put(path[5], "{\"username\":" + quote(me.name) + ",\"password\":" + quote(newSecret())
                    + ",\"service\":" + quote(JsonUtils.getString(body, "service")) + ",\"token\":" + quote(JsonUtils.getString(body, "token"))
                    + ",\"dist\":" + quote(JsonUtils.getString(body, "dist")) + "}");
        } else if (call.matches("DELETE v1/me/device/[^/]+/application/[^/]+")) {
            device.applications.remove(path[5]);
        } else {
            throw new Refusal(404, "Not found");
        }
        return "{}";
    }

    private String register(String name, JsonValue body) throws Refusal {
        CharSequence password = JsonUtils.getString(body, "password");
        if (accounts.containsKey(name)) {
            throw new Refusal(409, "Username already taken");
        }
        if (password == null || password.length() == 0) {
            throw new Refusal(400, "Password required");
        }
        Account account = new Account();
        account.name = name;
        account.password = password.toString();
        account.displayName = JsonUtils.getString(body, "display_name");
        account.email = JsonUtils.getString(body, "email_address");
        accounts.put(name, account);
        return profile(account);
    }

    private String openSession(String deviceId, JsonValue body) throws Refusal {
        CharSequence code = JsonUtils.getString(body, "provisioning_code");
        Account account = accounts.get(code != null ? provisioningCodes.remove(code.toString()) : String.valueOf(JsonUtils.getString(body, "username")));
        if (account == null || (code == null && !account.password.equals(String.valueOf(JsonUtils.getString(body, "password"))))) {
            throw new Refusal(403, code != null ? "Unknown provisioning code" : "Wrong username or password");
        }
        Device device = account.devices.get(deviceId);
        if (device == null) {
            device = new Device();
            device.owner = account;
            account.devices.put(deviceId, device);
        }
        apiKeys.remove(device.apiKey);
        device.apiKey = newSecret();
        apiKeys.put(device.apiKey, device);
        return "{\"api_key\":" + quote(device.apiKey) + "}";
    }

    private static String profile(Account account) {
        StringBuilder json = new StringBuilder("{\"display_name\":" + quote(account.displayName) + ",\"email\":" + quote(account.email));
        for (Map.Entry<String, String> member : account.members.entrySet()) {
            json.append(',').append(quote(member.getKey())).append(':').append(member.getValue());
        }
        return json.append(",\"keys\":[").append(String.join(",", account.keys.values())).append("]}").toString();
    }

    private String people(String terms) {
        StringBuilder json = new StringBuilder();
        for (Account account : accounts.values()) {
            if ((account.name + " " + account.displayName).toLowerCase().contains(terms)) {
                json.append(json.length() > 0 ? "," : "").append("{\"username\":").append(quote(account.name))
                        .append(",\"full_name\":").append(quote(account.displayName)).append(",\"email\":").append(quote(account.email)).append('}');
            }
        }
        return "{\"people\":[" + json + "]}";
    }

    private String newSecret() {
        return new BigInteger(128, random).toString(16);
    }

    private static String quote(CharSequence text) {
        return text == null ? "null" : "\"" + text.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
