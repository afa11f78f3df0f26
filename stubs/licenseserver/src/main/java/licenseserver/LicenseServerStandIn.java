/*
 * Stand-in for the licence server that the program contacts for floating licence tickets (the
 * client's licenseServerHost/licenseServerPort/licenseServerUrl parameters, read by
 * LicenseTicketRequester in part 007). It listens on 127.0.0.1 only and refuses every licence
 * request: the connection test answers "OK" (so the request is made), a ticket request is answered
 * INVALID_ACTIVATION_CODE, a heart beat or release INVALID_TICKET. It grants nothing.
 *
 * Start: java stubs/licenseserver/src/main/java/licenseserver/LicenseServerStandIn.java [port]
 * (port 0 or none: a free port; the port in use is printed on the first line).
 */
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LicenseServerStandIn
{
    private static final String BASE_PATH = "/license_contracts/";

    private LicenseServerStandIn()
    {
    }

    public static HttpServer start(final int port) throws IOException
    {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, LicenseServerStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(final HttpExchange exchange) throws IOException
    {
        assert exchange != null : "Parameter 'exchange' of method 'handle' must not be null";

        final String operation = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        final Map<String, String> form = parseForm(exchange.getRequestBody());
        final String reply;
        switch (operation)
        {
        case "test_connection":
            reply = "OK\n";
            break;
        case "request_ticket":
            reply = "INVALID_ACTIVATION_CODE\n";
            break;
        case "heart_beat":
        case "release_ticket":
            reply = "INVALID_TICKET\n";
            break;
        default:
            reply = null;
            break;
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " product=" + form.get("product")
                + " serial_number=" + form.get("serial_number") + " -> " + (reply == null ? "404" : reply.trim()));

        if (reply == null)
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(final InputStream in) throws IOException
    {
        final Map<String, String> form = new LinkedHashMap<>();
        final String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (final String pair : content.split("&"))
        {
            final int index = pair.indexOf('=');
            if (index > 0)
            {
                form.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(final String[] args) throws IOException
    {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final HttpServer server = start(port);
        System.out.println("Licence server stand-in (always refuses) on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
