/*
 * Stand-in for the Gmail API server (https://gmail.googleapis.com/, the enterprise server's
 * gmail.root-url) and Google's OAuth token endpoint (the token_uri of the service-account key
 * file), which cannot be reached here. It listens on 127.0.0.1 only. POST /token answers the
 * service account's JWT-bearer request with an access token; POST
 * /gmail/v1/users/{userId}/messages/send, called with such a token, decodes the message's raw
 * RFC 822 text and records it as an .eml file in the outbox folder instead of sending it, and
 * answers the message id. Anything else is answered 404.
 *
 * Start: java stubs/gmail/src/main/java/gmailserver/GmailServerStandIn.java [port [outbox]]
 * (port 0 or none: a free port, printed on the first line; outbox default ./gmail-outbox).
 */
package gmailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Writes each sent message to an .eml file in the outbox instead of delivering it, unlike the
 * Gmail API, which sends it.
 */
public final class GmailServerStandIn
{
    private static final String TOKEN_PATH = "/token";
    private static final String JWT_BEARER = "urn:ietf:params:oauth:grant-type:jwt-bearer";
    private static final Pattern SEND_PATH = Pattern.compile("/gmail/v1/users/([^/]+)/messages/send");
    private static final Pattern RAW = Pattern.compile("\"raw\"\\s*:\\s*\"([A-Za-z0-9_=-]*)\"");
    private static final AtomicInteger s_messageCount = new AtomicInteger();
    private static final Set<String> s_tokens = ConcurrentHashMap.newKeySet();

    private GmailServerStandIn()
    {
    }

    public static HttpServer start(final int port, final File outbox) throws IOException
    {
        assert outbox != null : "Parameter 'outbox' of method 'start' must not be null";
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, outbox));
        server.start();
        return server;
    }

    private static void handle(final HttpExchange exchange, final File outbox) throws IOException
    {
        assert exchange != null : "Parameter 'exchange' of method 'handle' must not be null";

        final String path = exchange.getRequestURI().getPath();
        final InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
        final String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        final Matcher send = SEND_PATH.matcher(path);
        if (!"POST".equals(exchange.getRequestMethod()))
        {
            reply(exchange, 404, "{\"error\": \"not found\"}");
        }
        else if (TOKEN_PATH.equals(path))
        {
            final String form = "&" + URLDecoder.decode(body, StandardCharsets.UTF_8);
            // Checks only that a JWT-bearer grant and an assertion are present, while Google's
            // token endpoint also verifies the assertion's signature and claims before issuing a
            // token.
            if (form.contains("&grant_type=" + JWT_BEARER) && form.contains("&assertion="))
            {
                final String token = UUID.randomUUID().toString();
                // Tokens stay valid for the life of the process, unlike Google's, which expire
                // after expires_in seconds.
                s_tokens.add(token);
                reply(exchange, 200, "{\"access_token\": \"" + token + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600}");
            }
            else
            {
                reply(exchange, 400, "{\"error\": \"unsupported_grant_type\"}");
            }
        }
        else if (send.matches())
        {
            final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            final Matcher raw = RAW.matcher(body);
            if (authorization == null || !s_tokens.contains(authorization.replaceFirst("^Bearer ", "")))
            {
                reply(exchange, 401, "{\"error\": {\"code\": 401, \"message\": \"Request had invalid authentication credentials.\"}}");
            }
            else if (!raw.find())
            {
                // Given only when the raw field is missing: the stub never looks for recipients
                // inside the message, unlike Gmail, which answers this when none are given.
                reply(exchange, 400, "{\"error\": {\"code\": 400, \"message\": \"Recipient address required\"}}");
            }
            else
            {
                if (!outbox.isDirectory() && !outbox.mkdirs())
                {
                    throw new IOException("Cannot create outbox " + outbox);
                }
                final String id = String.format("%d-%04d", System.currentTimeMillis(), s_messageCount.incrementAndGet());
                final File file = new File(outbox, id + ".eml");
                Files.write(file.toPath(), Base64.getUrlDecoder().decode(raw.group(1)));
                System.out.println("mail of user '" + send.group(1) + "' recorded in " + file);
                reply(exchange, 200, "{\"id\": \"" + id + "\", \"threadId\": \"" + id + "\", \"labelIds\": [\"SENT\"]}");
            }
        }
        else
        {
            reply(exchange, 404, "{\"error\": \"not found\"}");
        }
    }

    private static void reply(final HttpExchange exchange, final int status, final String json) throws IOException
    {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    public static void main(final String[] args) throws IOException
    {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final File outbox = new File(args.length > 1 ? args[1] : "gmail-outbox").getAbsoluteFile();
        final HttpServer server = start(port, outbox);
        System.out.println("Gmail API and OAuth token stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ (outbox " + outbox + ")");
    }
}
