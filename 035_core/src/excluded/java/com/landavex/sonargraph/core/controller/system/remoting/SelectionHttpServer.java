/*
 * Runs a minimal HTTP listener on the loopback interface that turns selection requests into calls
 * on a selection provider. The run loop accepts one connection at a time. For each one it reads
 * the request line and headers up to the first empty line, and keeps the Host header plus any
 * header whose name matches a Parameter. processRequest then checks the request line, host,
 * version, system path and descriptors, passes the selection data to the provider, and writes a
 * status line with an optional text body built by createResponse. shutdown, called from another
 * thread, closes the server socket to end the loop and waits for the thread to finish.
 */
package com.landavex.sonargraph.core.controller.system.remoting;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.controller.system.remoting.RemoteSelectionClient.Parameter;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.RemoteSelectionData;

import gnu.trove.map.hash.THashMap;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SelectionHttpServer extends Thread
{
    private static final Logger LOG = LoggerFactory.getLogger(SelectionHttpServer.class);

    /**
     * The Host header value must equal an entry or an entry followed by ":" and a port, so a value
     * such as "localhost:8080" still matches.
     */
    private static final Set<String> LOCAL_HOSTS = Set.of("localhost", "127.0.0.1", "[::1]", "[0:0:0:0:0:0:0:1]");
    private static final String BAD_REQUEST_STATUS = "HTTP/1.1 400 Bad Request";
    private static final String OK_STATUS = "HTTP/1.1 200 OK";
    /**
     * Compared against the lower-cased header line, so "Host: ", "HOST: " and "host: " all match,
     * while the value after the prefix keeps its case.
     */
    private static final String HOST_HEADER_PREFIX = "host: ";

    /**
     * HTTP separates header lines with CRLF whatever the platform line separator is.
     */
    private static final String LINE_BREAK = "\r\n";

    private final IRemoteSelectionProvider m_provider;
    private final int m_port;

    /**
     * Set by run when listening starts and cleared by shutdown or by run's failure handling; while
     * it is non-null the accept loop keeps going.
     */
    private ServerSocket m_serverSocket;

    /**
     * The port is only bound when the thread runs, so a port already in use shows up as an error
     * logged from run, not as an exception here.
     */
    public SelectionHttpServer(final IRemoteSelectionProvider service, final int port)
    {
        super("HttpServer on port: " + port);

        assert service != null : "Parameter 'service' of method 'HttpServer' must not be null";
        assert port > 0 : "Invalid port: " + port;

        m_provider = service;
        m_port = port;
    }

    /**
     * Decodes percent escapes as UTF-8 and '+' as a space, so "a%2Fb+c" becomes "a/b c"; the
     * fallback returns the input unchanged.
     */
    private String decodeUrl(final String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'decode' must not be empty";

        try
        {
            return URLDecoder.decode(message, StandardCharsets.UTF_8.name());
        }
        catch (final UnsupportedEncodingException ex)
        {
            //not expected to happen, because we use a supported encoding
            return message;
        }
    }

    /**
     * Builds a status line, a Date header and "Connection: Closed"; only a non-empty message adds
     * Content-Length, Content-Type and a body after an empty line. Content-Length counts bytes in
     * the platform default charset, so "ok" gives 2, while a non-ASCII character may count as more
     * than one.
     */
    private String createResponse(final String response, final String message)
    {
        assert response != null && response.length() > 0 : "Parameter 'response' of method 'createResponse' must not be empty";

        final StringBuilder builder = new StringBuilder();
        builder.append(response).append(LINE_BREAK);
        builder.append("Date: ").append(new Date()).append(LINE_BREAK);
        if (message != null && !message.isEmpty())
        {
            builder.append("Content-Length: ").append(message.getBytes().length).append(LINE_BREAK);
            builder.append("Content-Type: text/plain").append(LINE_BREAK);
        }
        builder.append("Connection: Closed");
        if (message != null && !message.isEmpty())
        {
            builder.append(LINE_BREAK).append(LINE_BREAK).append(message);
        }

        return builder.toString();
    }

    /**
     * Checks the request in a fixed order and answers the first failed check with a logged,
     * bodiless 400; only a request that passes every check reaches the provider. Every path writes
     * one response and flushes it.
     */
    private void processRequest(final String host, final String message, final Map<Parameter, String> parameters, final PrintStream writer)
    {
        assert host != null && host.length() > 0 : "Parameter 'host' of method 'handleRequest' must not be empty";
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'handleRequest' must not be empty";
        assert parameters != null && !parameters.isEmpty() : "Parameter 'parameters' of method 'handleRequest' must not be empty";
        assert writer != null : "Parameter 'writer' of method 'handleRequest' must not be null";

        // Only the request line is checked here: a GET whose target begins with /selection and
        // whose protocol token is HTTP/1.0, 1.1 or 2.0. Any query part of the target is ignored
        // because the parameters arrive as headers.
        if (!message.startsWith("GET /selection") || !(message.endsWith(" HTTP/1.0") || message.endsWith(" HTTP/1.1") || message.endsWith(" HTTP/2.0")))
        {
            LOG.error("Message not supported: " + message);
            writer.print(createResponse(BAD_REQUEST_STATUS, null));
            writer.flush();
            return;
        }

        boolean isLocalhost = false;
        for (final String next : LOCAL_HOSTS)
        {
            if (host.equals(next) || host.startsWith(next + ":"))
            {
                isLocalhost = true;
                break;
            }
        }

        if (!isLocalhost)
        {
            LOG.error("Only requests from localhost allowed: " + host);
            writer.print(createResponse(BAD_REQUEST_STATUS, null));
            writer.flush();
            return;
        }

        final String versionValue = parameters.get(Parameter.VERSION);
        if (versionValue == null)
        {
            LOG.error("Parameter '" + Parameter.VERSION.getParameterName() + "' must be set.");
            writer.print(createResponse(BAD_REQUEST_STATUS, null));
            writer.flush();
            return;
        }

        // A null result means the version string could not be parsed.
        final Version version = Version.create(versionValue);
        if (version == null)
        {
            LOG.error("Parameter '" + Parameter.VERSION.getParameterName() + "' has invalid value '" + versionValue + "'");
            writer.print(createResponse(BAD_REQUEST_STATUS, null));
            writer.flush();
            return;
        }

        final String systemPath = parameters.get(Parameter.SYSTEM_PATH);
        if (systemPath == null || systemPath.isEmpty())
        {
            LOG.error("Parameter '" + Parameter.SYSTEM_PATH.getParameterName() + "' has invalid value '" + systemPath + "'");
            writer.print(createResponse(BAD_REQUEST_STATUS, null));
            writer.flush();
            return;
        }

        final String multipleDescriptors = parameters.get(Parameter.MULTIPLE_DESCRIPTORS);
        final String singleDescriptor = parameters.get(Parameter.SINGLE_DESCRIPTOR);

        final List<RemoteSelectionData> selectionData;

        // When both descriptor parameters are present the multiple form wins, and the single
        // descriptor, source and line are ignored.
        if (multipleDescriptors != null)
        {
            // The whole value is decoded before splitting, so an encoded separator inside a
            // descriptor also splits it; split treats the separator as a regular expression. Each
            // descriptor gets no source path and line -1.
            final String[] descriptors = decodeUrl(multipleDescriptors).split(RemoteSelectionClient.DESCRIPTOR_SEPARATOR);
            selectionData = new ArrayList<>(descriptors.length);
            for (final String nextDescriptor : descriptors)
            {
                selectionData.add(new RemoteSelectionData(nextDescriptor, null, -1));
            }
        }
        else if (singleDescriptor != null)
        {
            // Unlike the descriptor, the source path is passed on without URL decoding, and it may
            // be null.
            final String path = parameters.get(Parameter.SOURCE);
            int line = -1;
            final String lineValue = parameters.get(Parameter.LINE);
            if (lineValue != null)
            {
                try
                {
                    // A value such as "12a" fails to parse; line then stays -1 and the request
                    // still goes ahead.
                    line = Integer.parseInt(lineValue);
                }
                catch (final NumberFormatException ex)
                {
                    LOG.warn("Received invalid line number: {}", lineValue);
                }
            }
            selectionData = new ArrayList<>(1);
            selectionData.add(new RemoteSelectionData(decodeUrl(singleDescriptor), path, line));
        }
        else
        {
            LOG.error("Either parameter '" + Parameter.MULTIPLE_DESCRIPTORS.getParameterName() + "' or '" + Parameter.SINGLE_DESCRIPTOR.getParameterName()
                    + "' must be provided.");
            writer.print(createResponse(BAD_REQUEST_STATUS, null));
            writer.flush();
            return;
        }

        // Errors map to 400 and warnings to 200, both with the result text as the body; a result
        // with neither gives a 200 with no body.
        final OperationResult result = m_provider.handleSelection(version, systemPath, selectionData);

        final String response;
        final String responseMessage;
        if (result.containsError())
        {
            response = BAD_REQUEST_STATUS;
            responseMessage = result.toString();
            LOG.error(responseMessage);
        }
        else if (result.containsWarning())
        {
            response = OK_STATUS;
            responseMessage = result.toString();
            LOG.warn(responseMessage);
        }
        else
        {
            response = OK_STATUS;
            responseMessage = null;
        }
        writer.print(createResponse(response, responseMessage));
        writer.flush();
    }

    @Override
    public void run()
    {
        // Because of this assertion, run is expected only once per instance, which matches a
        // Thread being startable only once.
        assert m_serverSocket == null : "'m_serverSocket' of method 'run' must be null";

        try
        {
            // Binding to the loopback address limits connections to this machine; a backlog of 0
            // lets ServerSocket choose its default queue length.
            m_serverSocket = new ServerSocket(m_port, 0, InetAddress.getLoopbackAddress());
            while (m_serverSocket != null)
            {
                LOG.debug("Start listening to server socket connection on port '" + m_port + "'");
                // Blocks until a client connects. When shutdown closes the socket this throws
                // SocketException, which reaches the outer catch and ends the loop.
                final Socket connection = m_serverSocket.accept();
                LOG.debug("Connection established");

                try
                {
                    // The reader uses the platform default charset; closing these resources closes
                    // the connection after the request is handled.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                            PrintStream pout = new PrintStream(out);)
                    {
                        final Map<Parameter, String> parameters = new THashMap<>();
                        String message = null;
                        String host = null;
                        for (;;)
                        {
                            String inputLine = in.readLine();
                            // Reading stops at end of stream or at the empty line after the
                            // headers, so a request body is never read.
                            if ((inputLine == null) || (inputLine.length() == 0))
                            {
                                break;
                            }
                            if (message == null)
                            {
                                message = inputLine;
                            }
                            else
                            {
                                // Only the first Host header is taken, and later ones fall through
                                // to parameter matching. An empty Host value stops reading and
                                // leaves host null.
                                if (host == null && inputLine.toLowerCase().startsWith(HOST_HEADER_PREFIX))
                                {
                                    final String hostValue = inputLine.substring(HOST_HEADER_PREFIX.length());
                                    if (!hostValue.isEmpty())
                                    {
                                        host = hostValue;
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                                else
                                {
                                    // Parameter headers match case-sensitively on "name: ". A
                                    // repeated parameter keeps its last value, and lines that
                                    // match nothing are ignored.
                                    for (final Parameter nextParameter : Parameter.values())
                                    {
                                        final String nextStartsWith = nextParameter.getParameterName() + ": ";
                                        if (inputLine.startsWith(nextStartsWith))
                                        {
                                            parameters.put(nextParameter, inputLine.substring(nextStartsWith.length()));
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // A request without a request line, a Host header or any parameter gets no
                        // response; the connection is simply closed.
                        if (message != null && host != null && !parameters.isEmpty())
                        {
                            processRequest(host, message, parameters, pout);
                        }
                    }
                }
                catch (final SocketException ex)
                {
                    // A SocketException on a single connection ends only that connection.
                    LOG.debug("Closed server socket", ex);
                }
                catch (final Throwable t)
                {
                    // Any other failure on one connection is logged, and the loop goes on to
                    // accept the next connection.
                    LOG.error("Error handling request", t);
                }
            }
        }
        catch (final SocketException ex)
        {
            LOG.debug("Closed server socket", ex);
            // Clearing the field here means a later shutdown finds it null and skips closing and
            // joining.
            m_serverSocket = null;
        }
        catch (final Throwable t)
        {
            LOG.error("Catched exception while listening to server socket connection on port '" + m_port + "'", t);
            m_serverSocket = null;
        }

        LOG.debug("Stopped listening to server socket connection on port '" + m_port + "'");
    }

    /**
     * Must be called from a thread other than this one, since join waits for run to return.
     * Closing the socket wakes the blocked accept, and join returns after run has logged that it
     * stopped. A second call, or a call after run has failed, finds the field null and does
     * nothing.
     */
    public synchronized void shutdown() throws Exception
    {
        if (m_serverSocket != null)
        {
            m_serverSocket.close();
            m_serverSocket = null;
            join();
        }
    }
}
