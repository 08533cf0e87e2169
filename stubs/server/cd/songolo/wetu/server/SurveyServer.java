/* Stand-in for the survey server, which can't be had here: a small working replacement of its contract
   (../shared/PROJECT.md) on the JDK's HTTP server, for the tests and the start example. Provinces,
   surveys, messages and the accepted client pair come from stubs/wetu-data.json; users, tokens and
   replies are kept in memory as the calls bring them, and every reply is computed from them. */
package cd.songolo.wetu.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SurveyServer {

    private final Gson gson = new Gson();
    private final JsonObject data;
    /** The client pair that /loginFirst accepts: the data file's "client". */
    public String clientId, clientSecret;
    private final Map<String, JsonObject> usersByImsi = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** One reply of one user to one survey: {survey, user, province, retour}. */
    public final List<JsonObject> replies = new ArrayList<>();
    private HttpServer http;

    public SurveyServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/wetu-data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        clientId = data.getAsJsonObject("client").get("id").getAsString();
        clientSecret = data.getAsJsonObject("client").get("secret").getAsString();
    }

    /** Serves on a free port of 127.0.0.1 and returns the url base. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        byte[] out = reply(exchange.getRequestURI().getPath(), params, exchange.getRequestHeaders().getFirst("token"))
                .toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The reply to one call: its path, its form or path parameters and the token it carries. */
    public synchronized JsonObject reply(String path, Map<String, String> p, String token) {
        if (path.startsWith("/adi/") && !tokens.contains(token)) return answer(false, "Accès refusé");
        if (path.startsWith("/adi/getMessage/")) {
            JsonElement message = data.getAsJsonObject("messages").get(path.substring("/adi/getMessage/".length()));
            return message == null ? answer(false, "Aucun message") : answer(true, message);
        }
        switch (path) {
            case "/loginFirst": {
                if (!clientId.equals(p.get("clientId")) || !clientSecret.equals(p.get("clientSecret")))
                    return answer(-1, "Application non autorisée");
                JsonObject user = usersByImsi.get(p.get("imsi"));
                return user == null ? answer(0, data.get("provinces")) : session(answer(1, user), user);
            }
            case "/saveNewUser": {
                if (usersByImsi.containsKey(p.get("imsi"))) return answer(false, "Ce mobile a déjà un accès");
                if (find("provinces", "_id", p.get("id")) == null) return answer(false, "Province inconnue");
                JsonObject user = new JsonObject();
                user.addProperty("_id", "u" + (usersByImsi.size() + 1));
                user.addProperty("year", p.get("year"));
                user.addProperty("gender", p.get("gender"));
                user.addProperty("province", p.get("id"));
                usersByImsi.put(p.get("imsi"), user);
                return session(answer(true, user), user);
            }
            case "/adi/loadSurvey": {
                JsonObject survey = find("surveys", "_id", p.get("qui"));
                return survey == null ? answer(false, "Questionnaire inconnu") : answer(true, survey);
            }
            case "/adi/saveRetour": {
                JsonObject user = usersByImsi.values().stream()
                        .filter(u -> u.get("_id").getAsString().equals(p.get("user"))).findFirst().orElse(null);
                if (user == null || find("surveys", "_id", p.get("qui")) == null) return answer(false, "Appel invalide");
                if (answered(p.get("qui"), p.get("user"))) return answer(false, "Vous avez déjà répondu à ce questionnaire");
                JsonObject reply = new JsonObject();
                reply.addProperty("survey", p.get("qui"));
                reply.addProperty("user", p.get("user"));
                reply.add("province", user.get("province"));
                reply.add("retour", JsonParser.parseString(p.get("retour")));
                replies.add(reply);
                return answer(true, p.get("qui"));
            }
            case "/adi/loadStat": {
                JsonObject survey = find("surveys", "_id", p.get("qui"));
                if (survey == null) return answer(false, "Questionnaire inconnu");
                JsonObject answer = answer(true, data.get("provinces"));
                answer.add("survey", survey);
                answer.add("stats", stats(survey, "0"));
                answer.addProperty("location", "Toute la RDC");
                return answer;
            }
            case "/adi/loadResult": {
                JsonObject survey = find("surveys", "code", p.get("qui"));
                if (survey == null) return answer(false, "Questionnaire inconnu");
                JsonObject answer = answer(true, "");
                answer.add("stats", stats(survey, p.get("province")));
                answer.addProperty("location", p.get("name"));
                return answer;
            }
        }
        return answer(false, "Appel inconnu");
    }

    private JsonObject answer(Object status, Object data) {
        JsonObject answer = new JsonObject();
        answer.add("status", gson.toJsonTree(status));
        answer.add("data", gson.toJsonTree(data));
        return answer;
    }

    /** A new token for the user, with the surveys that the user may still answer marked by action. */
    private JsonObject session(JsonObject answer, JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer.addProperty("token", token);
        JsonArray surveys = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("surveys")) {
            JsonObject survey = element.getAsJsonObject(), row = new JsonObject();
            for (String key : new String[]{"_id", "code", "name"}) row.add(key, survey.get(key));
            row.addProperty("action", !answered(survey.get("_id").getAsString(), user.get("_id").getAsString()));
            surveys.add(row);
        }
        answer.add("survey", surveys);
        return answer;
    }

    private boolean answered(String survey, String user) {
        return replies.stream().anyMatch(r -> r.get("survey").getAsString().equals(survey) && r.get("user").getAsString().equals(user));
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * For each question of the survey, in the province ("0": all of them): count, the replies that
     * hold it, and as[j], how many of those checked answer j.
     */
    private JsonArray stats(JsonObject survey, String province) {
        JsonArray stats = new JsonArray();
        for (JsonElement element : survey.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            int count = 0;
            int[] as = new int[question.get("anumber").getAsInt()];
            for (JsonObject reply : replies) {
                if (!reply.get("survey").equals(survey.get("_id"))
                        || !(province.equals("0") || province.equals(reply.get("province").getAsString()))) continue;
                for (JsonElement retour : reply.getAsJsonArray("retour")) {
                    if (!retour.getAsJsonObject().get("code").equals(question.get("code"))) continue;
                    count++;
                    JsonArray elems = retour.getAsJsonObject().getAsJsonArray("elems");
                    for (int j = 0; j < as.length && j < elems.size(); j++) if (elems.get(j).getAsBoolean()) as[j]++;
                }
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("count", count);
            stat.add("as", gson.toJsonTree(as));
            stats.add(stat);
        }
        return stats;
    }
}
