/*
 * Each request goes through handle, which serves a generated JPEG for any /images/ path and
 * otherwise takes the endpoint from the last path segment, builds a JSON answer from the data file
 * and sends it with status 200. A BadRequest becomes a 400 with its message, any other
 * RuntimeException a 500, and an unknown endpoint a 404. Runner lists drop each runner's Photos,
 * which only the gallery answers expose. The data file is read once at construction, and the
 * server listens on a free port the system picks.
 */
package com.pririria.cybagerun.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP API (its hosts can't be had here): a small server on 127.0.0.1 that
 * answers every endpoint the handlers call from a data file (runners per year with laps, photos,
 * banners, notifications, the published app version) and records the device tokens it is sent.
 * It also serves generated placeholder images behind every image address it returns, and answers
 * faceimagesearch from the bucket folder that the stand-in uploader writes to.
 */
public class StubApiServer {

    private final JsonObject mData;
    private final File mBucketDir;
    private final HttpServer mServer;
    private final List<String> mDeviceTokens = Collections.synchronizedList(new ArrayList<>());

    public StubApiServer(Path dataFile, File bucketDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mBucketDir = bucketDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Base address of this server, e.g. http://127.0.0.1:41234 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public List<String> getDeviceTokens() {
        return new ArrayList<>(mDeviceTokens);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) {
                sendImage(exchange, path);
                return;
            }
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            JsonObject answer;
            switch (endpoint) {
                case "getappversion":
                    answer = appVersion(require(query, "os"));
                    break;
                case "getbannerimages":
                    answer = banners();
                    break;
                case "getrunner":
                    answer = searchRunners(require(query, "SearchString"), require(query, "Year"));
                    break;
                case "getrunnersdetails":
                    answer = runnersDetails(require(query, "BibIds"), require(query, "Year"));
                    break;
                case "getrunnerimagesbybiborname":
                    answer = gallery(require(query, "BibId"), require(query, "Year"));
                    break;
                case "faceimagesearch":
                    answer = faceSearch(require(query, "BibId"), require(query, "Year"), require(query, "ImageName"));
                    break;
                case "registerdeviceforsns":
                    answer = registerDevice(exchange);
                    break;
                case "getallnotifications":
                    answer = new JsonObject();
                    answer.add("Notifications", mData.getAsJsonArray("notifications"));
                    break;
                default:
                    send(exchange, 404, "{\"message\":\"Not found\"}");
                    return;
            }
            // The real API writes the category key of getrunner misspelled.
            String body = new Gson().toJson(answer);
            if (endpoint.equals("getrunner")) {
                body = body.replace("\"RaceCategory\"", "\"RaceCattagory\"");
            }
            send(exchange, 200, body);
        } catch (BadRequest e) {
            send(exchange, 400, "{\"message\":\"" + e.getMessage() + "\"}");
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"message\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private JsonObject appVersion(String os) {
        JsonElement version = mData.getAsJsonObject("appVersion").get(os.toLowerCase(Locale.ROOT));
        if (version == null) {
            throw new BadRequest("unknown os " + os);
        }
        JsonObject answer = new JsonObject();
        answer.add("AppVersion", version);
        return answer;
    }

    private JsonObject banners() {
        JsonArray details = new JsonArray();
        int id = 1;
        for (JsonElement banner : mData.getAsJsonArray("banners")) {
            JsonObject item = new JsonObject();
            item.addProperty("ImageId", String.valueOf(id++));
            item.addProperty("ImageURL", getBaseUrl() + "/images/banners/" + banner.getAsString());
            details.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("BannerImagesDetails", details);
        return answer;
    }

    private List<JsonObject> runners(String year) {
        List<JsonObject> runners = new ArrayList<>();
        JsonArray ofYear = mData.getAsJsonObject("years").getAsJsonArray(year);
        if (ofYear != null) {
            for (JsonElement runner : ofYear) {
                runners.add(runner.getAsJsonObject());
            }
        }
        return runners;
    }

    private static JsonObject withoutPhotos(JsonObject runner) {
        JsonObject copy = runner.deepCopy();
        copy.remove("Photos");
        return copy;
    }

    private JsonObject runnerList(List<JsonObject> runners) {
        JsonArray list = new JsonArray();
        for (JsonObject runner : runners) {
            list.add(withoutPhotos(runner));
        }
        JsonObject answer = new JsonObject();
        answer.add("RunnersDetail", list);
        return answer;
    }

    /** Runners of the year whose name contains the text or whose bib is the text. */
    private JsonObject searchRunners(String text, String year) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject runner : runners(year)) {
            if (runner.get("RunnerName").getAsString().toLowerCase(Locale.ROOT).contains(wanted)
                    || runner.get("BibId").getAsString().equalsIgnoreCase(wanted)) {
                found.add(runner);
            }
        }
        return runnerList(found);
    }

    /** The runners of the year with the given bibs, in the order asked; unknown bibs are left out. */
    private JsonObject runnersDetails(String bibIds, String year) {
        List<JsonObject> found = new ArrayList<>();
        for (String bib : bibIds.split(",")) {
            JsonObject runner = findRunner(bib.trim(), year);
            if (runner != null) {
                found.add(runner);
            }
        }
        return runnerList(found);
    }

    private JsonObject findRunner(String bib, String year) {
        for (JsonObject runner : runners(year)) {
            if (runner.get("BibId").getAsString().equalsIgnoreCase(bib)) {
                return runner;
            }
        }
        return null;
    }

    private JsonObject gallery(String bib, String year) {
        JsonObject runner = findRunner(bib, year);
        JsonObject answer = new JsonObject();
        answer.add("Image_Names", runner == null ? new JsonArray() : runner.getAsJsonArray("Photos"));
        answer.addProperty("bid_id", bib);
        answer.addProperty("Year", year);
        answer.addProperty("AbsolutePathForOriginalImage", getBaseUrl() + "/images/original/");
        answer.addProperty("AbsolutePathForThumbnail", getBaseUrl() + "/images/thumbnail/");
        if (runner != null) {
            answer.add("Runner_name", runner.get("RunnerName"));
        }
        return answer;
    }

    /** The bib's photos of the year, once the selfie named ImageName has been uploaded. */
    private JsonObject faceSearch(String bib, String year, String imageName) {
        if (!new File(mBucketDir, imageName).isFile()) {
            throw new BadRequest("no uploaded image " + imageName);
        }
        return gallery(bib, year);
    }

    private JsonObject registerDevice(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new BadRequest("POST expected");
        }
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("invalid body");
        }
        JsonElement token = request.get("DeviceToken");
        if (token == null || token.getAsString().isEmpty()) {
            throw new BadRequest("DeviceToken missing");
        }
        mDeviceTokens.add(token.getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }

    /** A placeholder JPEG whose colour comes from its name; thumbnails are small, the rest large. */
    private void sendImage(HttpExchange exchange, String path) throws IOException {
        boolean thumbnail = path.startsWith("/images/thumbnail/");
        BufferedImage image = thumbnail ? new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Math.abs(path.hashCode()) % 0xFFFFFF | 0x404040));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream output = exchange.getResponseBody()) {
            bytes.writeTo(output);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    private static String require(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new BadRequest(name + " missing");
        }
        return value;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }
}
