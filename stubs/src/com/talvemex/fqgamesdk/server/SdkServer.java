// Stand-in for the SDK's own server: HTTP on loopback at the port of the fq_server_url setting.
// POST /sdk answers init, login (the first login of an account registers it with a new uid, later
// ones check the password) and role reports; POST /ad keeps ad reports.
package com.talvemex.fqgamesdk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
  public final List<JSONObject> roles = new CopyOnWriteArrayList<>();
  public final List<JSONObject> adActions = new CopyOnWriteArrayList<>();
  private final Map<String, String[]> accounts = new HashMap<>();
  private final Map<String, String> sessions = new HashMap<>();
  private final HttpServer server;
  public SdkServer(String baseUrl) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
    server.createContext("/", exchange -> {
      String reply;
      try {
        reply = answer(exchange.getRequestURI().getPath(), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString();
      } catch (JSONException e) {
        reply = e.toString();
      }
      byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
  }
  public void stop() { server.stop(0); }
  private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
    if (path.endsWith("/ad")) {
      adActions.add(request);
      return reply(0, "ok", null);
    }
    switch (request.optString("method")) {
      case "init":
        return reply(0, "ok", new JSONObject().put("packageName", request.optString("packageName")));
      case "login":
        String[] known = accounts.get(request.optString("account"));
        if (known == null) {
          known = new String[] {request.optString("password"), String.valueOf(100001 + accounts.size())};
          accounts.put(request.optString("account"), known);
        } else if (!known[0].equals(request.optString("password"))) {
          return reply(1, "wrong password", null);
        }
        sessions.put(known[1], UUID.randomUUID().toString());
        return reply(0, "ok", new JSONObject().put("uid", known[1]).put("sessionKey", UUID.randomUUID().toString()).put("sessionToken", sessions.get(known[1])));
      case "role":
        if (!request.optString("sessionToken").equals(sessions.get(request.optString("uid")))) {
          return reply(2, "session expired, please login again", null);
        }
        roles.add(request);
        return reply(0, "ok", null);
      default:
        return reply(3, "unknown method", null);
    }
  }
  private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
    return new JSONObject().put("code", code).put("msg", msg).put("data", data);
  }
}
