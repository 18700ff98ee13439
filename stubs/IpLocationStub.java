/*
 * Stand-in for the Aliyun IP-location web API that core's AliyunHttpUtils asks, which cannot be
 * reached here. Run it with `java stubs/IpLocationStub.java [port]` (default 8089).
 *
 * GET /ip?ip=ADDRESS answers {"ip": ADDRESS, "loc": PLACE}, the place worked out from the address
 * itself: "this machine" (loopback), "private network" (site- or link-local), "public network"
 * (any other literal address); an address that is not an IP literal answers 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class IpLocationStub {

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/ip", IpLocationStub::answer);
    server.start();
    System.out.println("IP-location stand-in on port " + port);
  }

  static void answer(HttpExchange exchange) throws IOException {
    String ip = param(exchange.getRequestURI().getRawQuery(), "ip");
    String loc = null == ip ? null : place(ip);
    String body = null == loc ? "{}" : "{\"ip\":\"" + ip + "\",\"loc\":\"" + loc + "\"}";
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
    exchange.sendResponseHeaders(null == loc ? 404 : 200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  static String param(String query, String name) {
    if (null == query) {
      return null;
    }
    for (String pair : query.split("&")) {
      int i = pair.indexOf('=');
      if (i > 0 && pair.substring(0, i).equals(name)) {
        return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
      }
    }
    return null;
  }

  /** The place of an IP literal, or null when it is none (no name is looked up). */
  static String place(String ip) {
    if (!ip.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
      return null;
    }
    InetAddress address;
    try {
      address = InetAddress.getByName(ip);
    } catch (IOException e) {
      return null;
    }
    if (address.isLoopbackAddress()) {
      return "this machine";
    }
    if (address.isSiteLocalAddress() || address.isLinkLocalAddress()) {
      return "private network";
    }
    return "public network";
  }
}
