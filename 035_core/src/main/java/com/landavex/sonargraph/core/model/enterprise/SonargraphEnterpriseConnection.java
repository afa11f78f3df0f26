/*
 * Immutable value holding an enterprise server address, port, client key and proxy flag. It also
 * defines the header name and request paths used against that server. getServerUrl and
 * getConnectionCheckUrl join server and port with a colon only when a port is set. equals and
 * hashCode compare all four fields, so two connections with equal settings count as the same key
 * in hash-based collections.
 */
package com.landavex.sonargraph.core.model.enterprise;

import java.util.Objects;

public final class SonargraphEnterpriseConnection
{
    public static final String X_CLIENTKEY = "X-ClientKey"; //$NON-NLS-1$

    /**
     * getConnectionCheckUrl appends this path. The LIST_ paths below are not read anywhere in this
     * class.
     */
    public static final String CONNECTION_CHECK_CONTEXT = "/downloads/testClientKey"; //$NON-NLS-1$

    public static final String LIST_SYSTEMS = "/downloads/listSystems"; //$NON-NLS-1$
    public static final String LIST_SNAPSHOTS = "/downloads/listSnapshots"; //$NON-NLS-1$
    public static final String LIST_REPORTS = "/downloads/listReports"; //$NON-NLS-1$

    private final String m_server;
    private final String m_port;
    private final String m_clientKey;
    private final boolean m_useProxy;

    public SonargraphEnterpriseConnection(String server, String port, String clientKey, boolean useProxy)
    {
        m_server = server;
        // A null port becomes "" and whitespace is trimmed, so " 8080 " is stored as "8080" and a
        // blank port counts as no port in the URL methods. Server and client key are stored as
        // given.
        m_port = port == null ? "" : port.trim(); //$NON-NLS-1$ 
        m_clientKey = clientKey;
        m_useProxy = useProxy;
    }

    public String getServer()
    {
        return m_server;
    }

    public String getPort()
    {
        return m_port;
    }

    public String getClientKey()
    {
        return m_clientKey;
    }

    public boolean useProxy()
    {
        return m_useProxy;
    }

    public String getConnectionCheckUrl()
    {
        if (m_port.length() == 0)
        {
            return m_server + CONNECTION_CHECK_CONTEXT;
        }

        return m_server + ":" + m_port + CONNECTION_CHECK_CONTEXT; //$NON-NLS-1$
    }

    public String getServerUrl()
    {
        if (m_port.length() == 0)
        {
            return m_server;
        }
        return m_server + ":" + m_port; //$NON-NLS-1$
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SonargraphEnterpriseConnection [server="); //$NON-NLS-1$
        builder.append(m_server);
        builder.append(", port="); //$NON-NLS-1$
        builder.append(m_port);
        builder.append(", clientKey="); //$NON-NLS-1$
        builder.append(m_clientKey);
        builder.append(", useProxy="); //$NON-NLS-1$
        builder.append(m_useProxy);
        builder.append("]"); //$NON-NLS-1$
        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        // Because the port is trimmed at construction, ports "80" and " 80" give equal objects.
        return Objects.hash(m_clientKey, m_port, m_server, m_useProxy);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SonargraphEnterpriseConnection other = (SonargraphEnterpriseConnection) obj;
        if (!Objects.equals(m_clientKey, other.m_clientKey) || !Objects.equals(m_port, other.m_port)
                || !Objects.equals(m_server, other.m_server) || m_useProxy != other.m_useProxy)
        {
            return false;
        }
        return true;
    }
}
