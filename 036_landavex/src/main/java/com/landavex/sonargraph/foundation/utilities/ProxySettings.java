/*
 * Holds the host, port and credentials of a proxy, with a reset state of empty strings and port
 * 80. The static create method builds an instance from raw text values; other code reads it back
 * through the getters. The hasHost, hasCredentials and isValid checks look only at whether the
 * host or user name is empty, and equals and hashCode compare all four fields.
 */
package com.landavex.sonargraph.foundation.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProxySettings
{
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final int DEFAULT_HTTP_PROXY_PORT = 80;

    private final static Logger LOGGER = LoggerFactory.getLogger(ProxySettings.class);

    /**
     * The setters assert non-null, so with assertions on, the string fields stay non-null and the
     * equals calls below cannot meet null.
     */
    private String m_host = "";
    private int m_port = DEFAULT_HTTP_PROXY_PORT;
    private String m_userName = "";
    private String m_password = "";

    /**
     * The copy is built through the setters, so the asserts on host, user name and password run
     * again on the copied values.
     */
    public ProxySettings copy()
    {
        final ProxySettings copy = new ProxySettings();
        copy.setHost(m_host);
        copy.setPort(m_port);
        copy.setUserName(m_userName);
        copy.setPassword(m_password);
        return copy;
    }

    public void reset()
    {
        m_host = "";
        m_port = DEFAULT_HTTP_PROXY_PORT;
        m_userName = "";
        m_password = "";
    }

    /**
     * Returns true only when every field still equals the value that reset assigns; a host of ""
     * with port 8080, for example, is not in reset state.
     */
    public boolean inResetState()
    {
        if (m_host.equals(""))
        {
            if (m_port == DEFAULT_HTTP_PROXY_PORT)
            {
                if (m_userName.equals(""))
                {
                    if (m_password.equals(""))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setPort(final int port)
    {
        m_port = port;
    }

    public int getPort()
    {
        return m_port;
    }

    public void setHost(final String host)
    {
        assert host != null : "Parameter 'host' of method 'setHost' must not be null";

        m_host = host;
    }

    public String getHost()
    {
        return m_host;
    }

    public void setUserName(final String user)
    {
        assert user != null : "Parameter 'userName' of method 'setUserName' must not be null";

        m_userName = user;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public void setPassword(final String password)
    {
        assert password != null : "Parameter 'password' of method 'setPassword' must not be null";

        m_password = password;
    }

    public String getPassword()
    {
        return m_password;
    }

    public boolean hasHost()
    {
        return !m_host.isEmpty();
    }

    /**
     * Only the user name decides this; a password without a user name does not count as
     * credentials.
     */
    public boolean hasCredentials()
    {
        return !m_userName.isEmpty();
    }

    public boolean isValid()
    {
        if (m_host == null || m_host.isEmpty())
        {
            return false;
        }

        return true;
    }

    /**
     * Uses the same four fields that equals compares, so equal settings always give the same hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_host.hashCode();
        result = prime * result + m_password.hashCode();
        result = prime * result + m_port;
        result = prime * result + m_userName.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final ProxySettings other = (ProxySettings)obj;
        if (!(m_host.equals(other.m_host) && m_port == other.m_port && m_userName.equals(other.m_userName) && m_password.equals(other.m_password)))
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // The password itself is never printed; "****" stands in for it when it is non-empty. Host
        // "h", port 8080, user "u" and password "p" print as 'h' [8080] ('u','****').
        return "'" + m_host + "' [" + m_port + "]" + (hasCredentials() ? " ('" + m_userName + (!m_password.isEmpty() ? "','****'" : "'") + ")" : "");
    }

    /**
     * Each text argument is trimmed, and a null or blank argument leaves that field at its reset
     * value. So create(" h ", "", null, null) gives host "h" with port 80.
     */
    public static ProxySettings create(final String host, final String port, final String user, final String password)
    {
        final ProxySettings proxySettings = new ProxySettings();

        if (host != null && host.trim().length() > 0)
        {
            proxySettings.setHost(host.trim());
        }
        if (user != null && user.trim().length() > 0)
        {
            proxySettings.setUserName(user.trim());
        }
        if (password != null && password.trim().length() > 0)
        {
            proxySettings.setPassword(password.trim());
        }

        try
        {
            if (port != null && port.trim().length() > 0)
            {
                final int portAsInt = Integer.parseInt(port.trim());
                proxySettings.setPort(portAsInt);
            }
        }
        catch (final NumberFormatException ex)
        {
            // The port stays at 80, and the other fields already set from the arguments are kept.
            LOGGER.warn("Ignoring invalid port: " + port);
        }

        return proxySettings;
    }
}
