package com.ralvovio.wallstash;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests stand on: uploads written to the database file that the Firebase replacement
 * reads, and images served by the JDK's HttpServer on 127.0.0.1 (any path but /missing.png).
 */
final class Fixtures {

    static HttpServer server;

    static void serveImages() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("stubs/images/wall1.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = !exchange.getRequestURI().getPath().equals("/missing.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(png);
                }
            }
        });
        server.start();
    }

    static void stopServer() {
        server.stop(0);
    }

    static String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".png";
    }

    /** Uploads u01 (newest) to uNN, as the uploader stores them: timestamps negated. */
    static ArrayList<Upload> uploads(int count) {
        ArrayList<Upload> uploads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String id = String.format("u%02d", i);
            uploads.add(new Upload(id, 1000 - i, url("image-" + id), url("thumb-" + id), "tag " + i));
        }
        return uploads;
    }

    /** Writes the uploads under "uploads", in reverse key order so that only the query orders them. */
    static void writeDatabase(int count) throws Exception {
        JSONObject node = new JSONObject();
        ArrayList<Upload> uploads = uploads(count);
        for (int i = uploads.size() - 1; i >= 0; i--) {
            Upload upload = uploads.get(i);
            node.put(upload.getId(), new JSONObject().put("id", upload.getId()).put("tag", upload.getTag())
                    .put("imageUrl", upload.getImageUrl()).put("thumbnailUrl", upload.getThumbnailUrl())
                    .put("timestamp", upload.getTimestamp()));
        }
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), new JSONObject().put("uploads", node).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    /** Starts MainActivity as SplashScreen does, with these uploads as its "images" extra. */
    static ActivityController<MainActivity> startMain(ArrayList<Upload> images) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putParcelableArrayListExtra("images", images);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper, as the device would, until the condition holds (ten seconds at most). */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }
}
