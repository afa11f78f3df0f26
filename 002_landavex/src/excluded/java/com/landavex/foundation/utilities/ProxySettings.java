package com.landavex.foundation.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to store all required parameters for the usage of a proxy.
 */

public final class ProxySettings
{
   // Constructors

   /**
    * .ctor
    */
   public ProxySettings()
   {
      // Fields start as empty strings, not null, so the getters, equals, hashCode and toString can
      // use them without null checks. reset() and inResetState() must use these same defaults.
      m_host = "";
      m_port = DEFAULT_HTTP_PROXY_PORT;
      m_userName = "";
      m_password = "";
      m_tryDirectConnection = true;
   }

   /**
    * @returns a new ProxySettings object with the content of this object.
    */
   public ProxySettings copy()
   {
      // The copy goes through the setters, so their non-null assertions also apply to copied
      // values. Strings are immutable, so sharing the references does not tie the copy to this
      // object.
      final ProxySettings copy = new ProxySettings();
      copy.setHost(m_host);
      copy.setPort(m_port);
      copy.setUserName(m_userName);
      copy.setPassword(m_password);
      copy.setTryDirectConnection(m_tryDirectConnection);
      return copy;
   }

   /**
    * Resets the object to its initial state.
    */
   public void reset()
   {
      m_host = "";
      m_port = DEFAULT_HTTP_PROXY_PORT;
      m_userName = "";
      m_password = "";
      m_tryDirectConnection = true;
   }

   /**
    * @returns  true, if all fields have their initial value (the object has just been created or reset).
    */
   public boolean inResetState()
   {
      // This test must match the constructor and reset(). A field added there has to be checked
      // here too, or a changed object could still count as reset.
      if (m_host.equals("") && m_port == DEFAULT_HTTP_PROXY_PORT && m_userName.equals("") && m_password.equals("") && m_tryDirectConnection)
         return true;

      return false;
   }

   // Setters

   /**
    * Set the port of this proxy.
    * @param port: The port this proxy is listening to
    */
   public void setPort(int port)
   {
      m_port = port;
   }

   /**
    * @returns the port of this proxy
    */
   public int getPort()
   {
      return m_port;
   }

   /**
    * Set the host of this proxy.
    * @param host: The host name.
    */
   public void setHost(String host)
   {
      assert host != null : "Parameter 'host' of method 'setHost' must not be null";
      m_host = host;
   }

   /**
    * @returns the host of this proxy
    */
   public String getHost()
   {
      return m_host;
   }

   /**
    * Set the user name to be used when connecting to the proxy.
    * @param user: If the proxy needs authentication to establish a connection, the user name to be used
    */
   public void setUserName(String user)
   {
      assert user != null : "Parameter 'userName' of method 'setUserName' must not be null";
      m_userName = user;
   }

   /**
    * @returns the user name defined for this proxy (which is empty, if no authentication is used).
    */
   public String getUserName()
   {
      return m_userName;
   }

   /**
    * Sets the password to be used when connecting to the proxy.
    * @param password: If the proxy needs authentication to establish a connection, the password to be used
    */
   public void setPassword(String password)
   {
      assert password != null : "Parameter 'password' of method 'setPassword' must not be null";
      m_password = password;
   }

   /**
    * @returns the password defined for this proxy (which is empty, if no authentication is used).
    */
   public String getPassword()
   {
      return m_password;
   }

   /**
    * @returns true, if a host name is set for this proxy (which is a requirement for each valid proxy).
    */
   public boolean hasHost()
   {
      return !m_host.isEmpty();
   }

   /**
    * @returns true, if credentials (aka user name) for this proxy are set.
    */
   public boolean hasCredentials()
   {
      return !m_userName.isEmpty();
   }

   /**
    * Set this to true, if a direct connect should be tried prior an attempt to connect and make use of the proxy.
    * @param tryDirectConnection: If true and it is not possible to directly connect to a URL for which this proxy is defined,
    *        then the proxy will be used (if any).
    */
   public void setTryDirectConnection(boolean tryDirectConnection)
   {
      m_tryDirectConnection = tryDirectConnection;
   }

   /**
    * @return the value of the field 'm_tryDirectConnection'.
    */
   public boolean tryDirectConnection()
   {
      return m_tryDirectConnection;
   }

   /**
    * @returns true, if this proxy is valid (has at least a host set).
    */
   public boolean isValid()
   {
      if (m_host == null || m_host.isEmpty())
         return false;

      return true;
   }

   /**
    * Our logger
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(ProxySettings.class);

   /**
    * The host name of this proxy
    */
   private String m_host;

   /**
    * The port the proxy is listening to
    */
   private int m_port;

   /**
    * If the proxy needs authentication to establish a connection, the user name to be used
    */
   private String m_userName;

   /**
    * If the proxy needs authentication to establish a connection, the password to be used
    */
   private String m_password;

   /**
    * If true and it is not possible to directly connect to a URL for which this proxy is defined, then the proxy will be used (if any).
    */
   private boolean m_tryDirectConnection;

   public static final String HTTP = "http://";

   public static final String HTTPS = "https://";

   /**
    * Used when no port is given. A proxy explicitly set to port 80 is indistinguishable from one
    * left at the default.
    */
   public static final int DEFAULT_HTTP_PROXY_PORT = 80;

   @Override
   public int hashCode()
   {
      // Mixes in every field that equals() compares, so equal objects get equal hashes. Any new
      // field must be added to both methods.
      final int prime = 31;
      int result = 1;
      result = prime * result + m_host.hashCode();
      result = prime * result + m_password.hashCode();
      result = prime * result + m_port;
      result = prime * result + m_userName.hashCode();
      result = prime * result + Boolean.hashCode(m_tryDirectConnection);
      return result;
   }

   @Override
   public boolean equals(final Object obj)
   {
      if (this == obj)
         return true;
      // Comparing classes gives the same result as instanceof here, because the class is final.
      if (obj == null || (getClass() != obj.getClass()))
         return false;
      final ProxySettings other = (ProxySettings)obj;
      if (!m_host.equals(other.m_host) || m_port != other.m_port || !m_userName.equals(other.m_userName) || !m_password.equals(other.m_password)
            || m_tryDirectConnection != other.m_tryDirectConnection)
      {
         return false;
      }
      return true;
   }

   @Override
   public String toString()
   {
      // The password never appears; only '****' marks a non-empty one. For example, host "proxy",
      // port 8080, user "bob" with a password gives 'proxy' [8080] ('bob','****'). Without a user
      // it gives 'proxy' [8080].
      return "'" + m_host + "' [" + m_port + "]"
            + (hasCredentials() ? " ('" + m_userName + (!m_password.isEmpty() ? "','****'" : "'") + ")" : "");
   }

   /**
    * Null or blank arguments keep the defaults, and non-blank ones are trimmed, the password
    * included. For example, " proxy " becomes "proxy".
    */
   public static ProxySettings create(final String host, final String port, final String user, final String password,
         final boolean tryDirectConnection)
   {
      final ProxySettings proxySettings = new ProxySettings();
      if (host != null && host.trim().length() > 0)
         proxySettings.setHost(host.trim());
      if (user != null && user.trim().length() > 0)
         proxySettings.setUserName(user.trim());
      if (password != null && password.trim().length() > 0)
         proxySettings.setPassword(password.trim());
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
         // port cannot be null here, because parsing only runs after the null check. An unparsable
         // port such as "8o80" logs a warning and leaves port 80.
         LOGGER.warn("Ignoring invalid port: ".concat(port));
      }
      proxySettings.setTryDirectConnection(tryDirectConnection);
      return proxySettings;
   }
}
