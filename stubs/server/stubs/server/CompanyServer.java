package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company server, which can't be had here. It loads agents, goods, shops,
 * regions, groups and the dollar rate from data.json beside it, listens on 127.0.0.1 at the port
 * of the app's server setting (Splash.SERVER_URL) and answers the app's requests from that data,
 * changing it as orders, payments and questions arrive. One line is printed per request.
 * Start: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.CompanyServer
 */
public class CompanyServer {

    public static final int PORT = 8089;

    public final JsonObject data;
    /** Uploaded orders (the in_buy forms). */
    public final List<Map<String, String>> buyurtmalar = new ArrayList<>();
    private final Map<String, Integer> zakaz_raqamlari = new HashMap<>();
    private final List<String[]> sorovlar = new ArrayList<>();
    private final HttpServer server;

    private CompanyServer(Path dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public static CompanyServer start(Path dataFile) throws IOException {
        CompanyServer companyServer = new CompanyServer(dataFile);
        companyServer.server.start();
        return companyServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"));
        System.out.println("company server stand-in on http://127.0.0.1:" + PORT + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", "");
        int status = 200;
        String answer;
        switch (path) {
            case "login":
                JsonObject agent = find("agents", "telefon", p.get("telefon"));
                answer = agent != null && agent.get("parol").getAsString().equals(p.get("parol")) ? agent.toString() : null;
                break;
            case "gt_agent":
                JsonObject topilgan = find("agents", "agent_id", p.get("agent_id"));
                answer = topilgan == null ? null : topilgan.toString();
                break;
            case "gt_tvr":
                answer = data.get("goods").toString();
                break;
            case "gt_kontr":
                answer = data.get("shops").toString();
                break;
            case "gt_rgn":
                answer = data.get("regions").toString();
                break;
            case "gt_brend":
                answer = data.get("groups").toString();
                break;
            case "gt_kurs":
                answer = "[{\"xozirgi_kurs\":\"" + data.get("kurs").getAsString() + "\"}]";
                break;
            case "get_z_raqam":
                answer = find("agents", "agent_id", p.get("agent_id")) == null ? "no"
                        : String.valueOf(zakaz_raqamlari.merge(p.get("agent_id"), 1, Integer::sum));
                break;
            case "in_buy":
                answer = buyurtma(p);
                break;
            case "in_tlv":
                answer = tolov(p.getOrDefault("tolov_txt", ""));
                break;
            case "in_svl":
                sorovlar.add(new String[]{p.get("sorov_turi"), p.get("sorov_izox")});
                answer = String.valueOf(sorovlar.size());
                break;
            case "gt_jvb":
                answer = javob(p.getOrDefault("sorov_id", ""));
                break;
            default:
                answer = null;
        }
        if (answer == null) {
            status = path.equals("login") ? 403 : 404;
            answer = "";
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + " " + p + " -> " + status + " " + (answer.length() > 80 ? answer.substring(0, 80) + "…" : answer));
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // zakaz_txt: records "id^raqam ^agent^dokon^vaqt^savdo^valyuta^sum^val^plastik^kurs~tovar^soni^narxi@...#"
    private String buyurtma(Map<String, String> p) {
        List<String[]> qatorlar = new ArrayList<>();
        for (String yozuv : p.getOrDefault("zakaz_txt", "").split("#")) {
            String[] qism = yozuv.split("~");
            if (qism.length != 2) continue;
            for (String qator : qism[1].split("@")) {
                String[] q = qator.split("\\^");
                if (q.length == 3 && find("goods", "tovar_id", q[0]) != null) qatorlar.add(q);
            }
        }
        if (qatorlar.isEmpty()) return "no";
        for (String[] q : qatorlar) {
            JsonObject tovar = find("goods", "tovar_id", q[0]);
            tovar.addProperty("qoldiq", minus(tovar.get("qoldiq").getAsString(), q[1]));
        }
        buyurtmalar.add(p);
        return p.getOrDefault("zakaz_raqam", "");
    }

    // tolov_txt: records "agent^dokon^summa^tur^vaqti^kurs^izox~"; tur 1 is paid in $, 0 and 2 in сўм
    private String tolov(String tolov_txt) {
        int soni = 0;
        for (String yozuv : tolov_txt.split("~")) {
            String[] t = yozuv.split("\\^", -1);
            JsonObject dokon = t.length == 7 ? find("shops", "kontr_id", t[1]) : null;
            if (dokon == null) continue;
            String ustun = t[3].equals("1") ? "qarzi_val" : "qarzi_som";
            dokon.addProperty(ustun, minus(dokon.get(ustun).getAsString(), t[2]));
            soni++;
        }
        return soni > 0 ? "ok" : "no";
    }

    // The answer to a question: "1" a shop's debt as "som:val", "3" a product's stock
    private String javob(String sorov_id) {
        int id;
        try {
            id = Integer.parseInt(sorov_id);
        } catch (NumberFormatException e) {
            return "no";
        }
        if (id < 1 || id > sorovlar.size()) return "no";
        String[] sorov = sorovlar.get(id - 1);
        if ("1".equals(sorov[0])) {
            JsonObject dokon = find("shops", "kontr_id", sorov[1]);
            return dokon == null ? "no" : dokon.get("qarzi_som").getAsString() + ":" + dokon.get("qarzi_val").getAsString();
        }
        JsonObject tovar = "3".equals(sorov[0]) ? find("goods", "tovar_id", sorov[1]) : null;
        return tovar == null ? "no" : tovar.get("qoldiq").getAsString();
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : (JsonArray) data.get(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String minus(String a, String b) {
        return new BigDecimal(a).subtract(new BigDecimal(b.replace(",", ".").trim())).stripTrailingZeros().toPlainString();
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
