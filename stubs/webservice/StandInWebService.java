/*
 * Stand-in for the app's web service, which is the maker's and can't be had here. Run it from
 * the project's folder with `java stubs/webservice/StandInWebService.java [port]` (port 8080
 * unless one is given). It answers the form POSTs that util.ClsComman sends, from the apps
 * listed in apps.json beside it, and keeps the devices and counts it is told in memory.
 */
package webservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInWebService {
    static final String ERROR = "[{'Error':'Error'}]";
    // apps.json is an array of flat objects whose values are all strings
    static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public final List<String> devices = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    final List<Map<String, String>> apps = new ArrayList<>();
    HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs/webservice/apps.json"));
    }

    /** Serves on localhost at the port (0 for a free one) until stop() is called. */
    public static StandInWebService start(int port, Path appsFile) throws IOException {
        StandInWebService service = new StandInWebService();
        Matcher object = OBJECT.matcher(new String(Files.readAllBytes(appsFile), StandardCharsets.UTF_8));
        while (object.find()) {
            Map<String, String> app = new LinkedHashMap<>();
            for (Matcher pair = PAIR.matcher(object.group()); pair.find(); ) {
                app.put(pair.group(1), pair.group(2));
            }
            service.apps.add(app);
        }
        service.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        service.server.createContext("/", exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = field.split("=", 2);
                if (nameValue.length == 2) {
                    form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
            byte[] body = service.answer(exchange.getRequestURI().getPath().substring(1), form)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        service.server.start();
        return service;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    String answer(String method, Map<String, String> form) {
        String appId = form.getOrDefault("AppID", "");
        switch (method) {
            case "InsertDeviceID":
                String deviceId = form.getOrDefault("DeviceID", "");
                if (deviceId.isEmpty()) {
                    return ERROR;
                }
                devices.add(deviceId);
                return "Success";
            case "getAPPList":
                List<Map<String, String>> others = new ArrayList<>();
                for (Map<String, String> app : apps) {
                    if (!app.get("AppID").equals(appId)) {
                        others.add(app);
                    }
                }
                return result(others.isEmpty() ? "No apps found" : "", others, "AppID", "AppName", "ImagePath", "AppURL");
            case "GetAdvertisement":
                List<Map<String, String>> own = new ArrayList<>();
                for (Map<String, String> app : apps) {
                    if (app.get("AppID").equals(appId)) {
                        own.add(app);
                    }
                }
                return result(own.isEmpty() ? "No app found" : "", own, "AdmobAppID", "AdmobBannerID", "AdmobInterstitialID");
            case "UpdateNotificationCount":
                return String.valueOf(counts.merge("Notification " + form.get("NotificationID"), 1, Integer::sum));
            case "UpdateAppCount":
                return String.valueOf(counts.merge("App " + appId, 1, Integer::sum));
            default:
                return ERROR;
        }
    }

    /** {"Message":message,"Data":[...]} with the named fields of each app. */
    static String result(String message, List<Map<String, String>> apps, String... fields) {
        StringBuilder data = new StringBuilder();
        for (Map<String, String> app : apps) {
            data.append(data.length() == 0 ? "{" : ",{");
            for (int i = 0; i < fields.length; i++) {
                data.append(i == 0 ? "" : ",").append('"').append(fields[i]).append("\":\"")
                        .append(app.getOrDefault(fields[i], "")).append('"');
            }
            data.append('}');
        }
        return "{\"Message\":\"" + message + "\",\"Data\":[" + data + "]}";
    }
}
