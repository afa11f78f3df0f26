/*
 * Immutable holder for remote settings: an enabled flag with a server port, and a remote-enabled
 * flag with a remote port. Ports are stored as given and are not checked for range.
 */
package com.landavex.sonargraph.core.model.remoting;

public final class RemoteConfiguration
{
    /**
     * Defaults for the standalone and IDE cases; the constructor does not apply them.
     */
    public static final int DEFAULT_PORT_STANDALONE = 42420;
    public static final int DEFAULT_PORT_IDE = 42421;

    private final boolean m_isEnabled;
    private final int m_serverPort;
    private final int m_remotePort;
    private final boolean m_isRemoteEnabled;

    /**
     * Arguments come in flag-port pairs, which is not the order the fields are declared in, so the
     * two ints are easy to swap.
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
