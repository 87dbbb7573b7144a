/*
 * Stand-in for the tracking service, for tests and local runs. It is not the real service: the app
 * needs a server that commands trackers, and this one keeps users, devices, their settings, the
 * commands sent to them and their voice recordings in memory, seeded from the classpath resource
 * /tracking-seed.json (stubs/data), and computes every reply from that state and the request.
 *
 * Transport, as the app's WebService uses it: POST /<Method> with a form-urlencoded UTF-8 body; the
 * reply body is text (a JSON object or a number). GET /voice/<id> serves a short silent WAV so a
 * voice's Path can be played, and GET /service/... a one-line page for customer-service URLs that
 * the seed gives as paths on this server. It listens on 127.0.0.1 only.
 *
 * Run alone: mvn test-compile exec:java -Dexec.mainClass=com.fw.stub.TrackingServer  (port 18088)
 */
package com.fw.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServer {

    /** Command type -> {separator or null, comma-joined setting keys its parameter sets}. */
    private static final Map<String, String[]> KEYS = new HashMap<>();

    /** The other command types the app sends; they set no setting. */
    private static final Set<String> PLAIN = new HashSet<>(Arrays.asList(
            "KKSSD700", "KKSCANCEL700", "KKSZZ700", "BSJUPLOAD", "808CLOCK", "GMTIMER", "808UPLOAD",
            "LS800", "GMDYD", "DY", "GMHFYD", "HFY", "SF", "CF", "YSJLISTENON", "YSJLISTENOFF", "TS",
            "GSMANT", "CALL", "MONITOR", "POWEROFF", "CQ", "TOUCHUAN", "OFF", "RESET", "CR",
            "YSJVIBRATION", "NOR", "SAV", "LZ", "GMRECSTOP", "REC", "SREC", "GMRECSTART"));

    /** Commands after which the device uploads a recording. */
    private static final Set<String> RECORDING = new HashSet<>(Arrays.asList("REC", "SREC", "GMRECSTART"));

    static {
        keys(null, "centerPhone", "CENTER", "S7101", "YSJCENTER");
        keys(null, "bmd", "WHITELIST1");
        keys(null, "uploadTime", "UPLOAD", "D1");
        keys(null, "movealm", "MOVEALM");
        keys(null, "remove", "REMOVE");
        keys(null, "senalm", "SENALM");
        // SOS / GMSOS send "n1,n2,n3"; S7102 (models 106 and 74) sends "n1-n2".
        keys(",", "sos1,sos2,sos3", "SOS", "GMSOS");
        keys("-", "sos1,sos2", "S7102");
        for (String c : "WKMD WKMD1 UR JT ZD LA MC YSJSLEEP YSJPOWER SOSSMS LOWBAT SHAVE TIM VOX POW SPOF".split(" ")) {
            keys(null, c, c);
        }
    }

    private static void keys(String separator, String keys, String... commands) {
        for (String c : commands) {
            KEYS.put(c, new String[]{separator, keys});
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final String base;
    private final JSONArray users;
    private final JSONArray devices;
    private final List<JSONObject> voices = new ArrayList<>();
    private final Map<String, JSONObject> commands = new HashMap<>();
    private final Map<Integer, String> lastCommands = new HashMap<>();
    private int nextCommandId = 1;
    private int nextVoiceId = 1;

    /** Loads the seed from the classpath resource "/tracking-seed.json" and starts listening. */
    public static TrackingServer start(int port) throws IOException {
        try (InputStream in = TrackingServer.class.getResourceAsStream("/tracking-seed.json")) {
            if (in == null) {
                throw new IOException("tracking-seed.json is not on the classpath");
            }
            return new TrackingServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), port);
        } catch (JSONException e) {
            throw new IOException("bad tracking-seed.json", e);
        }
    }

    public static void main(String[] args) throws IOException {
        TrackingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        // The server's dispatcher thread keeps the process running until it is killed.
        System.out.println("Tracking stand-in listening on " + s.base + "/");
    }

    private TrackingServer(JSONObject seed, int port) throws IOException, JSONException {
        users = seed.getJSONArray("users");
        devices = seed.getJSONArray("devices");
        long now = System.currentTimeMillis();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (d.has("sinceMinutes")) {
                d.put("since", now - d.getLong("sinceMinutes") * 60000L);
            }
            if (!d.has("settings")) {
                d.put("settings", new JSONObject());
            }
        }
        JSONArray seeded = seed.getJSONArray("voices");
        for (int i = 0; i < seeded.length(); i++) {
            voices.add(seeded.getJSONObject(i));
            nextVoiceId = Math.max(nextVoiceId, seeded.getJSONObject(i).getInt("VoiceId") + 1);
        }
        voices.sort(Comparator.comparingInt(v -> v.optInt("VoiceId")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** The last command the device took, as "TYPE:param", or null. */
    public synchronized String lastCommand(int deviceId) {
        return lastCommands.get(deviceId);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/voice/")
                    && find(voices, "VoiceId", path.substring(7)) != null) {
                type = "audio/wav";
                body = silentWav();
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/service/")) {
                type = "text/html; charset=utf-8";
                body = ("<html><body><h3>Customer service</h3><p>" + path.substring(9) + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String reply = "POST".equals(ex.getRequestMethod()) ? call(path.substring(1), p) : null;
                if (reply == null) {
                    code = 404;
                    reply = "unknown method " + path;
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String call(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "Login": return login(p);
            case "GetDeviceStatus": return status(p);
            case "GetURL": return url(p);
            case "GetDeviceSetInfo": return setInfo(p);
            case "SendCommandByAPP": return sendCommand(p);
            case "GetResponse": return response(p);
            case "GetVoiceList": return voiceList(p);
            case "GetVoiceNew": return voiceNew(p);
            case "DelDeviceVoice": return voices.remove(find(voices, "VoiceId", p.get("VoiceID"))) ? "1" : "0";
            default: return null;
        }
    }

    /** LoginType 0 looks the Name up among the users, 1 among the devices' serial numbers. */
    private String login(Map<String, String> p) throws JSONException {
        boolean account = "0".equals(p.get("LoginType"));
        JSONObject who = account ? find(users, "name", p.get("Name"))
                : "1".equals(p.get("LoginType")) ? find(devices, "sn", p.get("Name")) : null;
        if (who == null) {
            return state(1002);
        }
        if (!who.getString("password").equals(p.get("Pass"))) {
            return state(1001);
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (account ? d.optInt("userId") == who.getInt("id") : d == who) {
                arr.put(new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name"))
                        .put("model", d.getInt("model")).put("sn", d.getString("sn"))
                        .put("support", d.optString("support")).put("penetrate", d.optInt("penetrate"))
                        .put("longAudio", d.optInt("longAudio")));
            }
        }
        return new JSONObject().put("state", 0).put("userId", account ? who.getInt("id") : 0)
                .put("token", UUID.randomUUID().toString()).put("mapType", who.optInt("mapType"))
                .put("report", who.optInt("report")).put("arr", arr).toString();
    }

    /** Moving (1) and stationary (2) carry the minutes since the device entered that state. */
    private String status(Map<String, String> p) throws JSONException {
        JSONObject d = find(devices, "id", p.get("DeviceID"));
        if (d == null) {
            return state(3001);
        }
        int s = d.getInt("state");
        String status = (s == 1 || s == 2) && d.has("since")
                ? s + "-" + (System.currentTimeMillis() - d.getLong("since")) / 60000L + "min"
                : String.valueOf(s);
        return new JSONObject().put("state", 0).put("status", status)
                .put("warnTxt", d.optString("warnTxt")).put("warnTime", d.optString("warnTime")).toString();
    }

    private String url(Map<String, String> p) throws JSONException {
        JSONArray table = "0".equals(p.get("TypeID")) ? users : "1".equals(p.get("TypeID")) ? devices : null;
        JSONObject o = table == null ? null : find(table, "id", p.get("ID"));
        String url = o == null ? "" : o.optString("serviceUrl");
        if (url.isEmpty()) {
            return state(2002);
        }
        return new JSONObject().put("state", 0).put("serviceUrl", url.startsWith("/") ? base + url : url).toString();
    }

    private String setInfo(Map<String, String> p) throws JSONException {
        JSONObject d = find(devices, "id", p.get("DeviceID"));
        if (d == null) {
            return state(3001);
        }
        JSONObject settings = d.getJSONObject("settings");
        JSONObject r = new JSONObject().put("state", 0);
        for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("Upgrade")) {
                r.put(key, settings.get(key));
            }
        }
        return r.put("Upgrade", settings.optString("Upgrade")).toString();
    }

    /**
     * The device takes the command at once: its parameter becomes the value of the command's
     * setting keys, and a recording command adds a voice. A silent device takes it too, but
     * GetResponse never reports an answer from it.
     */
    private String sendCommand(Map<String, String> p) throws JSONException {
        JSONObject d = find(devices, "id", p.get("DeviceID"));
        if (d == null) {
            return "-1";
        }
        if (d.getInt("state") == 3) {
            return "-2";
        }
        String type = p.get("CommandType");
        String param = p.containsKey("Paramter") ? p.get("Paramter") : "";
        if (type == null || !KEYS.containsKey(type) && !PLAIN.contains(type)) {
            return "-4";
        }
        String id = String.valueOf(nextCommandId++);
        commands.put(id, d);
        lastCommands.put(d.getInt("id"), type + ":" + param);
        String[] map = KEYS.get(type);
        if (map != null) {
            String[] keys = map[1].split(",");
            String[] parts = map[0] == null ? new String[]{param} : param.split(Pattern.quote(map[0]), -1);
            for (int i = 0; i < keys.length; i++) {
                d.getJSONObject("settings").put(keys[i], i < parts.length ? parts[i] : "");
            }
        }
        if (RECORDING.contains(type)) {
            // SREC's parameter is the recording length in seconds; the others record 10 s.
            voices.add(new JSONObject().put("VoiceId", nextVoiceId++).put("deviceId", d.getInt("id"))
                    .put("CreateTime", LocalDateTime.now().format(TIME))
                    .put("Length", type.equals("SREC") && !param.isEmpty() ? param : "10").put("Source", "0"));
        }
        return id;
    }

    private String response(Map<String, String> p) throws JSONException {
        JSONObject d = p.get("CommandID") == null ? null : commands.get(p.get("CommandID"));
        if (d == null) {
            return state(2002);
        }
        return new JSONObject().put("state", 0).put("isResponse", d.optBoolean("silent") ? 0 : 1).toString();
    }

    /** Page PageNo (from 1) of PageCount voices, newest first. */
    private String voiceList(Map<String, String> p) throws JSONException {
        JSONObject d = find(devices, "id", p.get("DeviceID"));
        if (d == null) {
            return state(3001);
        }
        List<JSONObject> list = voicesOf(d, -1);
        int count = Math.max(1, toInt(p.get("PageCount")));
        int from = (Math.max(1, toInt(p.get("PageNo"))) - 1) * count;
        if (from >= list.size()) {
            return state(2002);
        }
        JSONArray arr = new JSONArray();
        for (int i = list.size() - 1 - from; i >= 0 && i > list.size() - 1 - from - count; i--) {
            arr.put(voiceJson(list.get(i)));
        }
        return new JSONObject().put("state", 0).put("arr", arr).toString();
    }

    /** The device's voices newer than VoiceId, oldest first. */
    private String voiceNew(Map<String, String> p) throws JSONException {
        JSONObject d = find(devices, "id", p.get("DeviceID"));
        if (d == null) {
            return state(3001);
        }
        JSONArray arr = new JSONArray();
        for (JSONObject v : voicesOf(d, toInt(p.get("VoiceId")))) {
            arr.put(voiceJson(v));
        }
        return new JSONObject().put("state", 0).put("arr", arr).toString();
    }

    /** The device's voices with an id above {@code after}, oldest first. */
    private List<JSONObject> voicesOf(JSONObject d, int after) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : voices) {
            if (v.getInt("deviceId") == d.getInt("id") && v.getInt("VoiceId") > after) {
                list.add(v);
            }
        }
        return list;
    }

    private JSONObject voiceJson(JSONObject v) throws JSONException {
        return new JSONObject().put("VoiceId", v.getInt("VoiceId")).put("Path", base + "/voice/" + v.getInt("VoiceId"))
                .put("CreateTime", v.getString("CreateTime")).put("Length", v.getString("Length"))
                .put("Source", v.getString("Source"));
    }

    private static String state(int state) throws JSONException {
        return new JSONObject().put("state", state).toString();
    }

    /** The first object whose {@code key} reads as {@code value}, or null. */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < array.length(); i++) {
            if (value.equals(String.valueOf(array.getJSONObject(i).opt(key)))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && value.equals(String.valueOf(o.opt(key)))) {
                return o;
            }
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** 0.2 s of silence: 8 kHz, 8-bit mono PCM. */
    private static byte[] silentWav() {
        int n = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }
}
