/*
 * Starts SimpleHttpServer on a free loopback port before each test and shuts it down after each.
 * The server's IRemoteSelectionProvider is a proxy answering every call with an OperationResult
 * that carries one warning. Tests send raw HTTP/1.1 requests over sockets and check three things.
 * The Host header must name the local machine. Content-Length must equal the body's byte count.
 * The server must keep answering after a client resets its connection.
 */
package com.landavex.sonargraph.core.controller.system.remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public final class SimpleHttpServerTest
{
    /**
     * Contains non-ASCII characters, so its encoded byte length is larger than its character
     * count, which is what the Content-Length test relies on.
     */
    private static final String WARNING = "Pfad 'Müller/Straße' nicht gefunden";

    private SimpleHttpServer m_server;
    private int m_port;

    @Before
    public void start() throws Exception
    {
        // Binding port 0 lets the operating system pick a free port; the socket is closed right
        // away so the server can bind that port.
        try (ServerSocket free = new ServerSocket(0))
        {
            m_port = free.getLocalPort();
        }
        // Every method call on the proxy, whatever its name, returns a new OperationResult with
        // the same warning.
        final IRemoteSelectionProvider provider = (IRemoteSelectionProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IRemoteSelectionProvider.class }, (proxy, method, args) ->
                {
                    final OperationResult result = new OperationResult("Selection");
                    result.addWarning(new OperationResult.IMessageCause()
                    {
                        @Override
                        public String getStandardName()
                        {
                            return "not_found";
                        }

                        @Override
                        public String getPresentationName()
                        {
                            return "Not found";
                        }
                    }, WARNING);
                    return result;
                });
        m_server = new SimpleHttpServer(provider, m_port);
        m_server.start();
        // Polls up to 100 times at 50 ms intervals, about five seconds, and returns on the first
        // successful connect. If none succeeds, setup ends quietly and the tests fail on their own
        // connections.
        for (int i = 0; i < 100; i++)
        {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), m_port))
            {
                return;
            }
            catch (final IOException ex)
            {
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stop() throws Exception
    {
        m_server.shutDown();
    }

    /**
     * Sends a GET for /selection with the given Host header and the extra headers v, s-path and d.
     * It then reads until the server closes the connection, so the result is the whole raw
     * response. The five-second read timeout makes a hung server throw instead of blocking
     * forever.
     */
    private byte[] request(final String host) throws IOException
    {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), m_port))
        {
            socket.setSoTimeout(5000);
            final OutputStream out = socket.getOutputStream();
            out.write(("GET /selection HTTP/1.1\r\nHost: " + host + "\r\nv: 1.0\r\ns-path: system\r\nd: element\r\n\r\n").getBytes());
            out.flush();
            final InputStream in = socket.getInputStream();
            return in.readAllBytes();
        }
    }

    @Test
    public void hostMustBeLocalNotOnlyStartLikeIt() throws Exception
    {
        // "localhost.example.org" begins with "localhost" but is not a local host and must get
        // 400. "localhost" with the port appended must be accepted.
        assertTrue(new String(request("localhost.example.org")).startsWith("HTTP/1.1 400"));
        assertTrue(new String(request("localhost:" + m_port)).startsWith("HTTP/1.1 200"));
    }

    @Test
    public void contentLengthCountsBytes() throws Exception
    {
        // ISO-8859-1 maps each byte to exactly one character. The body's character count after the
        // blank line therefore equals its byte count, which must match the parsed Content-Length.
        final String response = new String(request("127.0.0.1"), "ISO-8859-1");
        final int bodyStart = response.indexOf("\r\n\r\n") + 4;
        final int lengthStart = response.indexOf("Content-Length: ") + "Content-Length: ".length();
        final int length = Integer.parseInt(response.substring(lengthStart, response.indexOf("\r\n", lengthStart)));
        assertEquals(response.length() - bodyStart, length);
    }

    @Test
    public void keepsServingAfterClientReset() throws Exception
    {
        // Sends only a request line and then sets linger to zero, so closing the socket resets the
        // connection instead of ending it normally. A complete request afterwards must still get
        // 200.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), m_port))
        {
            socket.getOutputStream().write("GET /selection HTTP/1.1\r\n".getBytes());
            socket.setSoLinger(true, 0);
        }
        assertTrue(new String(request("localhost")).startsWith("HTTP/1.1 200"));
    }
}
