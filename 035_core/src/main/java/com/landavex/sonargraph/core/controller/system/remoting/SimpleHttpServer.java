/*
 * Runs a listener thread on a fixed port that serves one loopback connection at a time. It reads
 * the request line and the headers up to the first blank line, and keeps the Host value plus any
 * header named after a Parameter. handleRequest then checks that the request is a GET of
 * /selection and that Host is a localhost form. It also validates the version, system path and
 * descriptor headers, then hands the built selection list to the provider. The provider's
 * OperationResult becomes a 200 or 400 reply. run() and shutDown() share m_serverSocket and
 * m_stopped, and closing the socket from shutDown() ends the blocking accept and with it the loop.
 */
package com.landavex.sonargraph.core.controller.system.remoting;

import com.landavex.sonargraph.core.controller.system.remoting.RemoteSelectionClient.Parameter;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.RemoteSelectionData;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;

import gnu.trove.map.hash.THashMap;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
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

/**
 * A simple http server that only accepts GET requests with one of the following paths:
 * <ul>
 * <li>/selection</li>
 * </ul>
 */
public final class SimpleHttpServer extends Thread
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleHttpServer.class);
    private static final Set<String> LOCALHOSTS;
    static
    {
        // The Host header value must equal an entry or an entry followed by ":" and a port, so
        // "localhost:8080" passes; IPv6 forms carry brackets as they appear in that header.
        LOCALHOSTS = Set.of("localhost", "127.0.0.1", "[::1]", "[0:0:0:0:0:0:0:1]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    private static final String RESPONSE_BAD_REQUEST = "HTTP/1.1 400 Bad Request"; //$NON-NLS-1$
    private static final String RESPONSE_OK = "HTTP/1.1 200 OK"; //$NON-NLS-1$

    /**
     * The header name is compared against the lower-cased line, so it matches in any case. The
     * value keeps its original case, so the LOCALHOSTS check is case-sensitive.
     */
    private static final String HOST = "host: "; //$NON-NLS-1$
    private static final String NEW_LINE = "\r\n"; //$NON-NLS-1$
    private final IRemoteSelectionProvider m_remoteSelectionProvider;
    private final int m_port;
    /**
     * Both fields are volatile because the listener thread and the thread calling shutDown() read
     * and write them.
     */
    private volatile ServerSocket m_serverSocket;
    private volatile boolean m_stopped;

    public SimpleHttpServer(IRemoteSelectionProvider service, int port)
    {
        super("HttpServer on port: " + port); //$NON-NLS-1$
        assert service != null : "Parameter 'service' of method 'HttpServer' must not be null"; //$NON-NLS-1$
        assert port > 0 : "Invalid port: " + port; //$NON-NLS-1$
        m_remoteSelectionProvider = service;
        m_port = port;
    }

    /**
     * URL-decodes as UTF-8, so "a%20b" and "a+b" both become "a b". If the exception were raised,
     * the input would be returned unchanged.
     */
    private String decode(String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'decode' must not be empty"; //$NON-NLS-1$
        try
        {
            return URLDecoder.decode(message, StandardCharsets.UTF_8.name());
        }
        catch (@SuppressWarnings("unused") UnsupportedEncodingException ex) // can never happen because UTF_8 is supported for sure
        {
            return message;
        }
    }

    /**
     * Builds the status line, a Date header and a Connection header. Content headers and a body
     * follow the headers only when the message is non-empty.
     */
    private String createResponse(String response, String message)
    {
        assert response != null && response.length() > 0 : "Parameter 'response' of method 'createResponse' must not be empty"; //$NON-NLS-1$

        StringBuilder builder = new StringBuilder();
        builder.append(response).append(NEW_LINE);
        builder.append("Date: ").append(new Date()).append(NEW_LINE); //$NON-NLS-1$
        if (message != null && !message.isEmpty())
        {
            // The length is counted in the platform default charset, which is also the encoding of
            // the PrintStream that writes the reply.
            builder.append("Content-Length: ").append(message.getBytes().length).append(NEW_LINE); //$NON-NLS-1$
            builder.append("Content-Type: text/plain").append(NEW_LINE); //$NON-NLS-1$
        }
        builder.append("Connection: Closed"); //$NON-NLS-1$
        //headers and body are separated by an empty line
        if (message != null && !message.isEmpty())
        {
            builder.append(NEW_LINE).append(NEW_LINE).append(message);
        }
        return builder.toString();
    }

    /**
     * Every rejected request gets a 400 reply with no body, written and flushed at once. The
     * method returns right after, so exactly one reply is written per call.
     */
    private void handleRequest(String host, String message, Map<Parameter, String> parameters, PrintStream writer)
    {
        assert host != null && host.length() > 0 : "Parameter 'host' of method 'handleRequest' must not be empty"; //$NON-NLS-1$
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'handleRequest' must not be empty"; //$NON-NLS-1$
        assert parameters != null && !parameters.isEmpty() : "Parameter 'parameters' of method 'handleRequest' must not be empty"; //$NON-NLS-1$
        assert writer != null : "Parameter 'writer' of method 'handleRequest' must not be null"; //$NON-NLS-1$

        // The request line is matched only on its prefix and its protocol suffix, so "GET
        // /selection?x=1 HTTP/1.1" also passes. All inputs are read from headers, not from the
        // query string.
        if (message.startsWith("GET /selection") //$NON-NLS-1$
                && (message.endsWith(" HTTP/1.0") || message.endsWith(" HTTP/1.1") || message.endsWith(" HTTP/2.0"))) //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
        {
            boolean isLocalhost = false;
            for (String next : LOCALHOSTS)
            {
                // "localhost:8080" matches through the "localhost:" prefix. "localhost.example"
                // matches no entry.
                if (host.equals(next) || host.startsWith(next + ":")) //$NON-NLS-1$
                {
                    isLocalhost = true;
                    break;
                }
            }
            if (!isLocalhost)
            {
                LOGGER.error("Only requests from localhost allowed: " + host); //$NON-NLS-1$
                writer.print(createResponse(RESPONSE_BAD_REQUEST, null));
                writer.flush();
                return;
            }
            //Check the version
            final String versionValue = parameters.get(Parameter.VERSION);
            if (versionValue == null)
            {
                LOGGER.error("Parameter '" + Parameter.VERSION.getParameterName() + "' must be set."); //$NON-NLS-1$ //$NON-NLS-2$
                writer.print(createResponse(RESPONSE_BAD_REQUEST, null));
                writer.flush();
                return;
            }
            // Version.create gives null for a value it cannot parse, and that leads to a 400
            // reply.
            Version version = Version.create(versionValue);
            if (version == null)
            {
                LOGGER.error("Parameter '" + Parameter.VERSION.getParameterName() + "' has invalid value '" + versionValue + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                writer.print(createResponse(RESPONSE_BAD_REQUEST, null));
                writer.flush();
                return;
            }
            //Check the system path
            final String systemPath = parameters.get(Parameter.SYSTEM_PATH);
            if (systemPath == null || systemPath.isEmpty())
            {
                LOGGER.error("Parameter '" + Parameter.SYSTEM_PATH.getParameterName() + "' has invalid value '" + systemPath + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                writer.print(createResponse(RESPONSE_BAD_REQUEST, null));
                writer.flush();
                return;
            }

            String multipleDescriptors = parameters.get(Parameter.MULTIPLE_DESCRIPTORS);
            String singleDescriptor = parameters.get(Parameter.SINGLE_DESCRIPTOR);
            List<RemoteSelectionData> selectionData;

            // When both descriptor headers are present, the multiple form wins. Its value is
            // decoded once as a whole and then split, so "a!!;b" yields two entries, each with no
            // source path and line -1.
            if (multipleDescriptors != null)
            {
                String[] descriptors = decode(multipleDescriptors).split("!!;"); //$NON-NLS-1$
                selectionData = new ArrayList<>(descriptors.length);
                for (String nextDescriptor : descriptors)
                {
                    selectionData.add(new RemoteSelectionData(nextDescriptor, null, -1));
                }
            }
            else if (singleDescriptor != null)
            {
                // The source path is passed on as received, without decoding. The line stays -1
                // when its header is missing or not an integer; a bad value only logs a warning
                // and does not reject the request.
                String path = parameters.get(Parameter.SOURCE);
                int line = -1;
                String lineValue = parameters.get(Parameter.LINE);
                if (lineValue != null)
                {
                    try
                    {
                        line = Integer.parseInt(lineValue);
                    }
                    catch (NumberFormatException ex)
                    {
                        LOGGER.warn("Received invalid line number: {}", lineValue); //$NON-NLS-1$
                    }
                }
                selectionData = new ArrayList<>(1);
                selectionData.add(new RemoteSelectionData(decode(singleDescriptor), path, line));
            }
            else
            {
                LOGGER.error("Either parameter '"
                        + Parameter.MULTIPLE_DESCRIPTORS.getParameterName() + "' or '" + Parameter.SINGLE_DESCRIPTOR.getParameterName() + "' must be provided."); //$NON-NLS-1$
                writer.print(createResponse(RESPONSE_BAD_REQUEST, null));
                writer.flush();
                return;
            }

            // Any exception thrown here is caught in run() and logged there, and no reply is
            // written.
            final OperationResult result = m_remoteSelectionProvider.handleSelection(version, systemPath, selectionData);

            final String answer;
            final String responseMessage;

            // Errors give a 400 with the result text as the body, and warnings give a 200 with the
            // result text. A clean result gives a 200 with no body.
            if (result.containsError())
            {
                answer = RESPONSE_BAD_REQUEST;
                responseMessage = result.toString();
                LOGGER.error(responseMessage);
            }
            else if (result.containsWarning())
            {
                //inform user that something weird happened, but still answer ok
                answer = RESPONSE_OK;
                responseMessage = result.toString();
                LOGGER.warn(responseMessage);
            }
            else
            {
                answer = RESPONSE_OK;
                responseMessage = null;
            }
            writer.print(createResponse(answer, responseMessage));
            writer.flush();
            return;
        }
        // This is reached for any request line other than a GET of /selection with a known
        // protocol suffix.
        LOGGER.error("Message not supported: " + message); //$NON-NLS-1$
        writer.print(createResponse(RESPONSE_BAD_REQUEST, null));
        writer.flush();
    }

    @Override
    public void run()
    {
        // The socket must not exist yet, so run() is meant to execute once per instance.
        assert m_serverSocket == null : "'m_serverSocket' of method 'run' must be null"; //$NON-NLS-1$

        try
        {
            final ServerSocket serverSocket = new ServerSocket(m_port);
            m_serverSocket = serverSocket;
            // This covers a shutDown() that ran before the socket existed. That call saw a null
            // socket and did nothing, so the listener closes the socket itself and never enters
            // the loop.
            if (m_stopped)
            {
                serverSocket.close();
                m_serverSocket = null;
            }
            // Ends once shutDown() has set the field to null or the server socket fails.
            while (m_serverSocket != null)
            {
                LOGGER.debug("Start listening to server socket connection on port '" + m_port + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                // accept() blocks until a client connects. When shutDown() closes the socket, it
                // throws a SocketException that is handled by the outer catch.
                final Socket connection = m_serverSocket.accept();
                LOGGER.debug("Connection established"); //$NON-NLS-1$
                // The nested resources close the print stream, output stream and reader after each
                // request, including after a continue. Closing the streams also closes the
                // connection.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream())))
                {
                    try (OutputStream out = new BufferedOutputStream(connection.getOutputStream()))
                    {
                        try (PrintStream pout = new PrintStream(out))
                        {
                            // Only the peer's address is checked here. The Host header is checked
                            // separately in handleRequest.
                            if (!connection.getInetAddress().isLoopbackAddress())
                            {
                                LOGGER.error("Only requests from localhost allowed: " + connection.getInetAddress()); //$NON-NLS-1$
                                pout.print(createResponse(RESPONSE_BAD_REQUEST, null));
                                pout.flush();
                                continue;
                            }
                            final Map<Parameter, String> parameters = new THashMap<>();
                            String host = null;
                            String message = null;
                            // The first line read is the request line, and only the first Host
                            // header counts. Other lines are matched to Parameter names
                            // case-sensitively, followed by ": ". A repeated parameter header
                            // overwrites the earlier value. A Host header with an empty value
                            // stops header reading.
                            for (;;)
                            {
                                String nextLine = in.readLine();
                                if (nextLine == null || nextLine.length() == 0)
                                {
                                    break;
                                }
                                if (message == null)
                                {
                                    message = nextLine;
                                }
                                else if (host == null && nextLine.toLowerCase().startsWith(HOST))
                                {
                                    nextLine = nextLine.substring(HOST.length());
                                    if (nextLine.isEmpty())
                                    {
                                        break;
                                    }
                                    host = nextLine;
                                }
                                else
                                {
                                    for (Parameter nextParameter : Parameter.values())
                                    {
                                        final String nextHeader = nextParameter.getParameterName() + ": "; //$NON-NLS-1$
                                        if (nextLine.startsWith(nextHeader))
                                        {
                                            parameters.put(nextParameter, nextLine.substring(nextHeader.length()));
                                            break;
                                        }
                                    }
                                }
                            }
                            //Do all the processing here
                            if (message == null || host == null || parameters.isEmpty())
                            {
                                continue;
                            }
                            handleRequest(host, message, parameters, pout);
                        }
                    }
                }
                catch (SocketException e)
                {
                    // A socket failure on one connection ends only that connection.
                    LOGGER.debug("Closed server socket", e); //$NON-NLS-1$
                }
                catch (Throwable t)
                {
                    // Any other failure while handling one connection is logged, and the listener
                    // keeps accepting.
                    LOGGER.error("Error handling request", t); //$NON-NLS-1$
                }
            }
        }
        catch (SocketException e)
        {
            //safely ignore because this only happens when the connection is closed
            LOGGER.debug("Closed server socket", e); //$NON-NLS-1$
            // Clearing the field lets a later shutDown() skip closing and joining.
            m_serverSocket = null;
        }
        catch (Throwable t)
        {
            LOGGER.error("Catched exception while listening to server socket connection on port '" + m_port + "'", t); //$NON-NLS-1$ //$NON-NLS-2$
            m_serverSocket = null;
        }
        LOGGER.debug("Stopped listening to server socket connection on port '" + m_port + "'"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * m_stopped is set first so that a listener which has not yet created its socket closes it on
     * its own. When the socket exists, closing it unblocks accept() and the join waits for the
     * listener thread to end. Being synchronized keeps concurrent callers from closing the socket
     * twice.
     */
    public synchronized void shutDown() throws Exception
    {
        m_stopped = true;
        if (m_serverSocket != null)
        {
            m_serverSocket.close();
            m_serverSocket = null;
            join();
        }
    }
}
