// Stands in for the location server the SDK posts its locate requests to: decodes a request and computes a position from known-cells.txt.
package com.evrovan.map.loc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * start keeps each data line of eight fields not starting with '#' in a map keyed by its
 * lowercased first field, then serves every path on the loopback address; handle takes the GBK
 * data form field, and any exception from answer gives a 400 with no body. answer checks the SG/2
 * head, decrypts the rest with the head-derived key and walks tagged records, weighting wifi MACs
 * by 10^(rssi/20), so -60 gives 0.001. Known wifi wins, and cells, at weight 1, count only when
 * none match; the reply holds the weighted mean position, mean accuracy plus weighted RMS distance
 * in metres, the nearest entry's text fields and a count.
 */
public class LocationServer {
    /** Known access points and cells, read relative to the project root (the working directory of a run). */
    static final String DATA = "stubs/com/evrovan/map/loc/server/known-cells.txt";
    private final Map<String, String[]> known = new HashMap<>();
    private final AtomicInteger served = new AtomicInteger();
    private HttpServer server;

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static LocationServer start(int port) throws IOException {
        LocationServer s = new LocationServer();
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 8);
            if (f.length == 8 && !f[0].startsWith("#")) s.known.put(f[0].toLowerCase(Locale.ROOT), f);
        }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/loc";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String data = null;
        for (String kv : new String(ex.getRequestBody().readAllBytes(), "GBK").split("&")) {
            if (kv.startsWith("data=")) data = URLDecoder.decode(kv.substring(5), "GBK");
        }
        byte[] out;
        try {
            out = answer(data).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Decrypts the request body (key = clear head twice, as EncodeUtil), walks its records and locates from the known ones. */
    private String answer(String data) throws Exception {
        byte[] all = Base64.getDecoder().decode(data);
        if (all[0] != 'S' || all[1] != 'G' || all[2] != 2) throw new IllegalArgumentException("not a locate request");
        byte[] k = new byte[16];
        System.arraycopy(all, 0, k, 0, 8);
        System.arraycopy(all, 0, k, 8, 8);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        ByteBuffer b = ByteBuffer.wrap(c.doFinal(all, 8, all.length - 8));
        b.getShort(); // serial
        String mccMnc = "";
        Map<String, Double> aps = new LinkedHashMap<>(); // mac -> signal weight
        List<String> cells = new ArrayList<>(); // "mcc-mnc-lac-cid" or CDMA "nid-sid-bid"
        for (int tag; b.hasRemaining() && (tag = b.get()) != 0; ) {
            int n = tag == 7 ? 0 : b.get() & 0xff;
            switch (tag) {
            case 1: case 8: // device, user: subtag + string
                for (; n > 0; n--) { b.get(); str(b); }
                break;
            case 2: // network: 3 type, 4 roaming (one byte each), 6 operator, 9 sim operator (strings)
                for (; n > 0; n--) {
                    int t = b.get();
                    if (t == 3 || t == 4) b.get();
                    else if (t == 6) { String op = str(b); if (op.length() >= 5) mccMnc = Integer.parseInt(op.substring(0, 3)) + "-" + Integer.parseInt(op.substring(3)); }
                    else str(b);
                }
                break;
            case 3: // GSM history: lac, cid, age
                for (; n > 0; n--) { cells.add(mccMnc + "-" + b.getInt() + "-" + b.getInt()); b.getInt(); }
                break;
            case 4: // CDMA history: nid, sid, bid, lon, lat, age
                for (; n > 0; n--) { cells.add(b.getInt() + "-" + b.getInt() + "-" + b.getInt()); b.position(b.position() + 12); }
                break;
            case 5: // wifi: count | 0x80 when the host item leads; ssid, mac, rssi
                for (n = (n & 0x7f) + (n >> 7); n > 0; n--) {
                    str(b);
                    StringBuilder mac = new StringBuilder();
                    for (int i = 0; i < 6; i++) mac.append(i == 0 ? "" : ":").append(String.format("%02x", b.get()));
                    aps.put(mac.toString(), Math.pow(10, b.getInt() / 20.0));
                }
                break;
            case 0x0A: // all cells: groups by kind; 1 GSM/WCDMA and 4 LTE name a cell, 2/5 carry a psc/pci only, 3 CDMA
                for (; n > 0; n--) {
                    int kind = b.get();
                    String pre = kind == 3 ? "" : b.getShort() + "-" + b.getShort() + "-";
                    for (int m = b.get() & 0xff; m > 0; m--) {
                        if (kind == 3) cells.add(b.getInt() + "-" + b.getInt() + "-" + b.getInt());
                        else if (kind == 1 || kind == 4) cells.add(pre + b.getInt() + "-" + b.getInt());
                        else b.getInt();
                        b.getShort();
                    }
                }
                break;
            case 7: // last known fixes: type (|0x80 when another follows), lon, lat, accuracy, age
                for (int t = 0x80; (t & 0x80) != 0; b.position(b.position() + 16)) t = b.get();
                break;
            case 9: // flags: subtag + one byte
                for (; n > 0; n--) b.getShort();
                break;
            default:
                throw new IllegalArgumentException("tag " + tag);
            }
        }
        Map<String[], Double> found = new LinkedHashMap<>();
        aps.forEach((mac, w) -> { if (known.containsKey(mac)) found.put(known.get(mac), w); });
        if (found.isEmpty()) for (String cell : cells) if (known.containsKey(cell)) found.put(known.get(cell), 1.0);
        if (found.isEmpty()) return "{\"e\":1}";
        double sw = 0, x = 0, y = 0, r = 0, spread = 0, nearest = Double.MAX_VALUE;
        for (Map.Entry<String[], Double> e : found.entrySet()) {
            double w = e.getValue();
            sw += w;
            x += w * Double.parseDouble(e.getKey()[1]);
            y += w * Double.parseDouble(e.getKey()[2]);
            r += w * Double.parseDouble(e.getKey()[3]);
        }
        x /= sw;
        y /= sw;
        String[] near = null;
        for (Map.Entry<String[], Double> e : found.entrySet()) {
            double d = metres(x, y, e.getKey());
            spread += e.getValue() * d * d;
            if (d < nearest) { nearest = d; near = e.getKey(); }
        }
        r = r / sw + Math.sqrt(spread / sw);
        return String.format(Locale.ROOT, "{\"e\":0,\"x\":%.6f,\"y\":%.6f,\"r\":%.1f,\"r1\":\"%s\",\"r2\":\"%s\",\"r3\":\"%s\",\"a\":\"%s\",\"s\":\"%d\"}",
                x, y, r, near[4], near[5], near[6], near[7], served.incrementAndGet());
    }

    private static String str(ByteBuffer b) {
        byte[] s = new byte[b.get() & 0xff];
        b.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    private static double metres(double lon, double lat, String[] entry) {
        double dx = (Double.parseDouble(entry[1]) - lon) * 111320 * Math.cos(Math.toRadians(lat));
        return Math.hypot(dx, (Double.parseDouble(entry[2]) - lat) * 110540);
    }
}
