/*
 * Immutable value holding whether the local server is enabled and its port, and whether remote
 * access is enabled and its port.
 */
package com.landavex.sonargraph.core.model.remote;

@SuppressWarnings("nls")
public final class RemoteConfiguration
{
    public final static int DEFAULT_PORT_STANDALONE = 42420;
    public final static int DEFAULT_PORT_IDE = 42421;

    private final boolean m_isEnabled;
    private final int m_serverPort;
    private final int m_remotePort;
    private final boolean m_isRemoteEnabled;

    /**
     * Ports are stored without range checks, and the parameter order puts isRemoteEnabled before
     * remotePort, unlike the field order.
     */
    public RemoteConfiguration(boolean isEnabled, int serverPort, boolean isRemoteEnabled, int remotePort)
    {
        m_isEnabled = isEnabled;
        m_serverPort = serverPort;
        m_isRemoteEnabled = isRemoteEnabled;
        m_remotePort = remotePort;
    }

    public boolean isEnabled()
    {
        return m_isEnabled;
    }

    public int getServerPort()
    {
        return m_serverPort;
    }

    public boolean isRemoteEnabled()
    {
        return m_isRemoteEnabled;
    }

    public int getRemotePort()
    {
        return m_remotePort;
    }
}
