/*
 * Stand-in for the dispatch platform, which is a server that commands other machines and is not
 * rebuilt here: a plain-JDK server that lets the app's own code run end to end on this machine.
 * It answers from what it is sent and what it keeps (platform.properties beside this file), prints
 * every request and frame, acknowledges binary reports and sends the operator's typed frames to
 * the connected app.
 *
 *   java stubs/platform/Platform.java [http port] [socket port]     (defaults 8080 and 7070)
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Platform {

    static final Path DATA = Paths.get(System.getProperty("platform.data", "stubs/platform/platform.properties"));
    static final Properties data = new Properties();
    /** Service id -> mobile whose accept (R11) reached the platform first. */
    static final Map<String, String> holders = new ConcurrentHashMap<>();
    /** Mobile database id -> mobile, from the IDM frames the operator sent. */
    static final Map<String, String> mobilesByDbId = new ConcurrentHashMap<>();
    /** Mobile -> people id of the driver chosen with SETDRIVERAPP. */
    static final Map<String, String> selectedDriver = new ConcurrentHashMap<>();
    static final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** Services the drivers asked for (REQUESTSERVICES) and voice messages (SENDAUDIOFILE), kept for the run. */
    static final List<Map<String, String>> requestedServices = new CopyOnWriteArrayList<>();
    static final List<byte[]> voiceMessages = new CopyOnWriteArrayList<>();
    static final List<Link> links = new CopyOnWriteArrayList<>();
    static int httpPort;

    public static void main(String[] args) throws Exception {
        try (Reader r = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            data.load(r);
        }
        httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 7070;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", Platform::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        ServerSocket socket = new ServerSocket(socketPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Link link = new Link(socket.accept());
                    links.add(link);
                    new Thread(link).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        log("platform: HTTP on 127.0.0.1:" + httpPort + ", socket on 127.0.0.1:" + socketPort
                + "; type frames such as >IDM,101,5001,0< to send them to the app");
        BufferedReader operator = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = operator.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (links.isEmpty()) log("no app connected; not sent: " + line);
            for (Link link : links) link.send(line);
        }
        System.exit(0);
    }

    static synchronized void log(String s) {
        System.out.println(s);
    }

    // ---------------------------------------------------------------- socket

    static class Link implements Runnable {
        final Socket socket;
        final PushbackInputStream in;
        final OutputStream out;
        volatile String mobile = "0000";

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new PushbackInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
            log("socket: app connected from " + socket.getRemoteSocketAddress());
        }

        synchronized void send(String frame) {
            try {
                out.write(frame.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                log("socket >> " + frame);
                if (frame.startsWith(">IDM,")) {
                    String[] f = frame.substring(5, frame.length() - 1).split(",");
                    mobile = f[0];
                    if (f.length > 1) mobilesByDbId.put(f[1], f[0]);
                }
            } catch (IOException e) {
                log("socket: send failed: " + e.getMessage());
            }
        }

        public void run() {
            try {
                for (int b; (b = in.read()) != -1;) {
                    if (b == '>') {
                        StringBuilder frame = new StringBuilder(">");
                        int c;
                        while ((c = in.read()) != -1 && c != '<') frame.append((char) c);
                        frame.append('<');
                        log("socket << " + frame);
                        received(frame.toString(), mobile);
                    } else if (b == 0x00) {
                        byte[] f = new byte[37];
                        f[0] = 0;
                        new DataInputStream(in).readFully(f, 1, 36);
                        log("socket << " + decode(f));
                        if (f[2] == 4) send(">ACK,<");
                    } else if (!Character.isWhitespace(b)) {
                        StringBuilder loose = new StringBuilder().append((char) b);
                        while (in.available() > 0) {
                            int c = in.read();
                            if (c == '>' || c == 0x00) {
                                in.unread(c);
                                break;
                            }
                            loose.append((char) c);
                        }
                        log("socket << " + loose);
                    }
                }
            } catch (IOException e) {
                log("socket: " + e.getMessage());
            }
            links.remove(this);
            log("socket: app disconnected");
        }
    }

    /** The 37-byte position report, decoded for the operator. */
    static String decode(byte[] f) {
        long imei = 0;
        for (int i = 3; i < 11; i++) imei = (imei << 8) | (f[i] & 0xff);
        String time = String.format("20%02d-%02d-%02d %02d:%02d:%02d", f[11], f[12], f[13], f[14], f[15], f[16]);
        return "report event=" + f[2] + " imei=" + imei + " time=" + time + " lat=" + coordinate(f, 17)
                + " lon=" + coordinate(f, 21) + " speed=" + (f[25] & 0xff) + " status=" + f[27] + " battery=" + f[28]
                + " satellites=" + f[35] + " accuracy=" + (f[36] & 0xff);
    }

    static double coordinate(byte[] f, int at) {
        int v = (f[at + 1] & 0xff) | (f[at + 2] & 0xff) << 8 | (f[at + 3] & 0xff) << 16;
        return (f[at] == 1 ? -v : v) / 10000.0;
    }

    /** A text frame from the app, by socket or by the datagram relay. */
    static void received(String frame, String mobile) {
        if (frame.startsWith(">R11,") && frame.contains(";")) {
            String service = frame.substring(frame.lastIndexOf(';') + 1, frame.length() - 1);
            if (holders.putIfAbsent(service, mobile) == null) log("platform: service " + service + " held by mobile " + mobile);
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        String type = "application/json";
        byte[] bytes = null;
        int status = 200;
        try {
            if (path.equals("/API/rest/CabAdvancedRequest")) {
                reply = advanced(gp(body));
            } else if (path.equals("/API/rest/CabSimpleResponseRest")) {
                reply = simple(gp(body), true);
            } else if (path.equals("/API/rest/CabSimpleResponse")) {
                reply = simple(gp(body), false);
            } else if (path.equals("/ws/GetRouteJS")) {
                reply = route(body);
            } else if (path.equals("/ws/SendDatagram")) {
                Map<String, String> form = form(body);
                String mobile = mobilesByDbId.getOrDefault(form.get("mobileId"), "0000");
                log("relay << " + form.get("datagram") + " (mobile " + mobile + ")");
                received(form.get("datagram"), mobile);
                reply = "OK";
                type = "text/plain";
            } else if (path.equals("/ws/SetDetailsService")) {
                Map<String, String> form = form(body);
                log("voucher kept: " + form);
                try (Writer w = Files.newBufferedWriter(DATA.resolveSibling("vouchers.txt"), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    w.write(form + "\n");
                }
                reply = "<Result><ResultData>OK</ResultData></Result>";
                type = "text/xml";
            } else if (path.equals("/ws/VersionByMobile")) {
                reply = "{\"versionName\":\"" + data.getProperty("version.name") + "\",\"versionCode\":"
                        + data.getProperty("version.code") + "}";
            } else if (path.equals("/queue/AssignmentStatus")) {
                Map<String, String> form = form(body);
                reply = "<Reply><result Mobile=\"" + holders.getOrDefault(form.get("serviceId"), "0") + "\" Type=\"1\"/></Reply>";
                type = "text/xml";
            } else if (path.equals("/ws/tiles")) {
                BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = tile.getGraphics();
                g.setColor(new java.awt.Color(0xE0E0E0));
                g.fillRect(0, 0, 256, 256);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(tile, "png", png);
                bytes = png.toByteArray();
                reply = "tile";
                type = "image/png";
            } else if (path.equals("/terms.html")) {
                reply = "<html><body><h1>Terms of use</h1><p>The driver keeps the platform informed of the"
                        + " vehicle's position and status while the app runs, attends the services accepted and"
                        + " charges the fare the app shows.</p></body></html>";
                type = "text/html";
            } else if (path.equals("/zone")) {
                StringBuilder page = new StringBuilder("<html><body><h1>Vehicles in zone</h1><ul>");
                for (String vehicle : values("fleet.")) {
                    String[] f = vehicle.split(",");
                    page.append("<li>").append(f[2]).append(" (vehicle ").append(f[3]).append("): ").append(f[0])
                            .append(", ").append(f[1]).append("</li>");
                }
                reply = page.append("</ul></body></html>").toString();
                type = "text/html";
            } else if (path.startsWith("/photo/") && photos.containsKey(path.substring(7))) {
                bytes = photos.get(path.substring(7));
                reply = "photo";
                type = "image/png";
            } else {
                reply = "";
                status = 404;
            }
        } catch (RuntimeException e) {
            reply = "";
            status = 400;
            log("HTTP " + path + ": bad request: " + e);
        }
        log("HTTP " + path + " -> " + status + " " + (bytes != null || reply.length() > 300 ? reply.length() + " chars" : reply));
        if (bytes == null) bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The GP list of a request body, name to value in order. */
    @SuppressWarnings("unchecked")
    static Map<String, String> gp(String body) {
        Map<String, String> gp = new LinkedHashMap<>();
        for (Object item : (List<Object>) ((Map<String, Object>) Json.parse(body)).get("GP")) {
            Map<String, Object> sp = (Map<String, Object>) item;
            gp.put(String.valueOf(sp.get("Name")), sp.get("Value") == null ? "" : String.valueOf(sp.get("Value")));
        }
        log("HTTP method " + gp.get("METHOD") + " " + shorten(gp));
        return gp;
    }

    static String shorten(Map<String, String> gp) {
        StringBuilder s = new StringBuilder();
        gp.forEach((k, v) -> s.append(k).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v).append(' '));
        return s.toString().trim();
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** A driver line: password, first name, last name, document, phone, mobile, people id. */
    static String[] driver(String user) {
        String line = data.getProperty("driver." + user);
        return line == null ? null : line.split(",", -1);
    }

    static List<String[]> drivers() {
        List<String[]> all = new ArrayList<>();
        for (String key : new TreeSet<>(data.stringPropertyNames()))
            if (key.startsWith("driver.")) all.add(driver(key.substring(7)));
        return all;
    }

    static List<String> values(String prefix) {
        List<String> all = new ArrayList<>();
        for (String key : new TreeSet<>(data.stringPropertyNames()))
            if (key.startsWith(prefix)) all.add(data.getProperty(key));
        return all;
    }

    static String response(String code, String desc, List<String[]> gp) {
        StringBuilder s = new StringBuilder("{\"GP\":[");
        for (int i = 0; i < gp.size(); i++)
            s.append(i > 0 ? "," : "").append("{\"Name\":").append(Json.quote(gp.get(i)[0])).append(",\"Value\":")
                    .append(Json.quote(gp.get(i)[1])).append('}');
        return s.append("],\"_Response\":{\"Code\":").append(Json.quote(code)).append(",\"Desc\":").append(Json.quote(desc))
                .append("}}").toString();
    }

    static String[] pair(String name, String value) {
        return new String[] { name, value };
    }

    static synchronized String advanced(Map<String, String> gp) throws IOException {
        String method = gp.getOrDefault("METHOD", "");
        List<String[]> out = new ArrayList<>();
        switch (method) {
        case "GETDRIVERLOGINBYIMEI": {
            String[] d = driver(gp.getOrDefault("USERDRIVER", ""));
            if (d == null || d[0].isEmpty() || !d[0].equals(gp.get("PASSWORDDRIVER")))
                return response("1", "Usuario o clave incorrectos", out);
            out.add(pair("DOCUMENT", d[3]));
            out.add(pair("FIRSTNAME", d[1]));
            out.add(pair("LASTNAME", d[2]));
            return response("0", "OK", out);
        }
        case "GETFORGOTPASSDRIVER": {
            String user = gp.getOrDefault("USER", "");
            if (driver(user) == null && data.getProperty("registered." + user) == null)
                return response("404", "Usuario no existe", out);
            log("platform: password reminder mailed to " + user);
            return response("0", "Correo enviado", out);
        }
        case "SETDRIVINGRECORD": {
            String line = String.join(",", gp.get("FIRSTNAME"), gp.get("LASTNAME"), gp.get("PHONEMOBILE"), gp.get("IMEI"));
            data.setProperty("registered." + gp.get("EMAIL"), line);
            try (Writer w = Files.newBufferedWriter(DATA, StandardCharsets.UTF_8, StandardOpenOption.APPEND)) {
                w.write("registered." + gp.get("EMAIL") + "=" + line + "\n");
            }
            return response("0", "Registrado", out);
        }
        case "REQUESTSERVICES":
            requestedServices.add(gp);
            log("platform: service request " + requestedServices.size() + " kept: " + shorten(gp));
            return response("0", "OK", out);
        case "SENDAUDIOFILE":
            voiceMessages.add(Base64.getMimeDecoder().decode(gp.getOrDefault("SOUND", "")));
            log("platform: voice message " + voiceMessages.size() + " kept from mobile " + gp.get("MOBILE"));
            return response("0", "OK", out);
        case "GETMESSAGEVEHICLE":
            for (String option : values("chat.")) out.add(option.split("\\|", 2));
            return response("0", "OK", out);
        case "GETTRAVELPRICE":
            for (String key : new TreeSet<>(data.stringPropertyNames()))
                if (key.startsWith("fare.")) out.add(pair(key.substring(5), data.getProperty(key)));
            return response("0", "OK", out);
        case "CHECKVOUCHER": {
            String vales = data.getProperty("vale." + gp.getOrDefault("COMPANY", ""), "");
            boolean valid = Arrays.asList(vales.split(",")).contains(gp.getOrDefault("VALE", ""));
            return response(valid ? "200" : "404", valid ? "Vale valido" : "Vale no valido", out);
        }
        case "GETVERSIONAPP":
            out.add(pair("VERSION", data.getProperty("version.name")));
            return response("0", "OK", out);
        case "GETADDRESS": {
            String key = gp.getOrDefault("KEY", "").toLowerCase();
            for (String address : values("address."))
                if (address.toLowerCase().contains(key)) out.add(pair("ADDRESS", address));
            return response("0", "OK", out);
        }
        case "SETDRIVERAPP":
            selectedDriver.put(gp.getOrDefault("MOBILE", ""), gp.getOrDefault("PEOPLEID", ""));
            return response("0", "OK", out);
        case "SENDPHOTODRIVER":
            photos.put(gp.getOrDefault("DOCUMENT", "") + ".png", Base64.getMimeDecoder().decode(gp.getOrDefault("IMAGE", "")));
            return response("0", "OK", out);
        case "GETURLPHOTO": {
            String name = gp.getOrDefault("DOCID", "") + ".png";
            if (!photos.containsKey(name)) return response("404", "Sin foto", out);
            out.add(pair("URL", "http://127.0.0.1:" + httpPort + "/photo/" + name));
            return response("0", "OK", out);
        }
        default:
            return response("1", "Metodo desconocido: " + method, out);
        }
    }

    /** A data-list reply; restAll reads the code as a string, rest as a number. */
    static String simple(Map<String, String> gp, boolean stringCode) {
        String method = gp.getOrDefault("METHOD", "");
        String name;
        String[] struct;
        List<String[]> rows = new ArrayList<>();
        if (method.equals("GETLOCATIONFLEET")) {
            name = "FLEET";
            struct = new String[] { "n", "lat", "lng", "speed", "status", "plate", "driver", "vehicleId", "show" };
            for (String v : values("fleet.")) {
                String[] f = v.split(",");
                rows.add(new String[] { "" + rows.size(), f[0], f[1], "0", "8", f[2], "", f[3], f[4] });
            }
        } else if (method.equals("GETDRIVERSLIST")) {
            name = "DRIVERS";
            struct = new String[] { "peopleID", "firstName", "lastName", "phoneNumber", "documentNumber", "DriverActive" };
            String mobile = gp.getOrDefault("MOBILE", "");
            for (String[] d : drivers())
                if (d[5].equals(mobile))
                    rows.add(new String[] { d[6], d[1], d[2], d[4], d[3], String.valueOf(d[6].equals(selectedDriver.get(mobile))) });
        } else {
            return "{\"_Response\":{\"Code\":" + (stringCode ? "\"1\"" : "1") + ",\"Desc\":\"Metodo desconocido\"}}";
        }
        StringBuilder s = new StringBuilder("{\"_Response\":{\"Code\":" + (stringCode ? "\"0\"" : "0")
                + ",\"Desc\":\"OK\"},\"DataList\":[{\"Name\":\"" + name + "\",\"Struct\":[");
        for (int i = 0; i < struct.length; i++) s.append(i > 0 ? "," : "").append(Json.quote(struct[i]));
        s.append("],\"Data\":[");
        for (int r = 0; r < rows.size(); r++) {
            s.append(r > 0 ? "," : "").append('[');
            for (int i = 0; i < rows.get(r).length; i++) s.append(i > 0 ? "," : "").append(Json.quote(rows.get(r)[i]));
            s.append(']');
        }
        return s.append("]}]}").toString();
    }

    /** GetRouteJS: the fare of the straight distance between the two points, in miles. */
    @SuppressWarnings("unchecked")
    static String route(String body) {
        Map<String, Object> travel = (Map<String, Object>) ((Map<String, Object>) Json.parse(body)).get("_Travel");
        List<Object> points = (List<Object>) travel.get("Point");
        double[] a = latLng(points.get(0)), b = latLng(points.get(1));
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double miles = 2 * 3958.8 * Math.asin(Math.sqrt(h));
        double price = fare("FIRST_MILE_FARE") + fare("ADDITIONAL_MILE_FARE") * Math.max(0, miles - 1);
        price = Math.max(price, fare("MINIMUM_FEE"));
        return "{\"d\":\"" + String.format(Locale.US, "%.2f", price) + "\"}";
    }

    @SuppressWarnings("unchecked")
    static double[] latLng(Object point) {
        Map<String, Object> p = (Map<String, Object>) point;
        return new double[] { ((Number) p.get("Lat")).doubleValue(), ((Number) p.get("Lng")).doubleValue() };
    }

    static double fare(String name) {
        return Double.parseDouble(data.getProperty("fare." + name, "0"));
    }

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader and writer: objects, arrays, strings, numbers, true, false and null. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return new Json(s).value();
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') { i++; return map; }
                do {
                    space();
                    String key = (String) value();
                    space();
                    i++; // ':'
                    map.put(key, value());
                    space();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') { i++; return list; }
                do {
                    list.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; continue; }
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                    }
                    b.append(d);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return Double.valueOf(word);
        }

        static String quote(String v) {
            if (v == null) return "null";
            StringBuilder b = new StringBuilder("\"");
            for (char c : v.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
