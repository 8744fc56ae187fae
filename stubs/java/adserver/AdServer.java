package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the company's ad web service, which can't be had here. It runs on this machine
 * and holds one folder of ad files per company: ROOT/company_id/advertisement/. It answers
 * POST api/advertisement/GetCompanyAdvertisement with those files as CompanyAdvertisements
 * (cad_file_type IMAGE for a picture, VIDEO for anything else), with no listValues for a company
 * whose folder is empty, or isSuccess false for a company it has no folder for, and serves each
 * file at /company_id/advertisement/file name.
 */
public class AdServer {

    public static final String FOLDER = "advertisement";

    private final File root;
    private final HttpServer server;

    public AdServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/advertisement/GetCompanyAdvertisement", this::advertisements);
        server.createContext("/", this::file);
        server.start();
    }

    /** The base URL of the service, which is also where the files are served from. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void advertisements(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject input = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String companyId = input.has("company_id") ? input.get("company_id").getAsString() : "";
        File[] files = companyId.matches("[\\w-]+") ? new File(root, companyId + "/" + FOLDER).listFiles(File::isFile) : null;

        JsonObject result = new JsonObject();
        result.addProperty("status", 200);
        if (files == null) {
            result.addProperty("isSuccess", false);
            result.addProperty("msg", "No advertisements for company " + companyId);
        } else if (files.length == 0) {
            result.addProperty("isSuccess", true);
            result.addProperty("msg", "OK");
        } else {
            Arrays.sort(files);
            JsonArray list = new JsonArray();
            for (File file : files) {
                JsonObject ad = new JsonObject();
                ad.addProperty("cad_guid", companyId + "-" + file.getName());
                ad.addProperty("cad_company_guid", companyId);
                ad.addProperty("cad_name", file.getName().replaceFirst("\\.[^.]*$", ""));
                ad.addProperty("cad_file_name", file.getName());
                ad.addProperty("cad_file_type", file.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)") ? "IMAGE" : "VIDEO");
                ad.addProperty("cad_is_active", "1");
                list.add(ad);
            }
            result.addProperty("isSuccess", true);
            result.addProperty("msg", "OK");
            result.add("listValues", list);
        }
        send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = parts.length == 4 && FOLDER.equals(parts[2]) && !parts[1].startsWith(".") && !parts[3].startsWith(".")
                ? new File(root, parts[1] + "/" + FOLDER + "/" + parts[3]) : null;
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
