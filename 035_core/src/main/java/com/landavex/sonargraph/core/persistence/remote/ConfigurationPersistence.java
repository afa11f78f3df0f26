/*
 * Reads and writes one properties file that holds an enabled flag and a port for the standalone
 * server and for the IDE server, and maps them onto a RemoteConfiguration. For the standalone
 * product the standalone keys are its own server and the IDE keys its remote side; for the Eclipse
 * and IntelliJ products the mapping is swapped. Load and save use the same mapping, so both
 * product families can share the file. The build product neither reads nor writes it.
 */
package com.landavex.sonargraph.core.persistence.remote;

import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigurationPersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationPersistence.class);

    /**
     * Property keys in the shared file; each product's own setting is the other product's remote
     * setting.
     */
    private static final String STANDALONE_SERVER_ENABLED = "standalone.server.enabled";
    private static final String STANDALONE_SERVER_PORT = "standalone.server.port";
    private static final String IDE_SERVER_ENABLED = "ide.server.enabled";
    private static final String IDE_SERVER_PORT = "ide.server.port";

    private final TFile m_propsFile;
    private final SonargraphProduct m_product;

    public ConfigurationPersistence(final TFile propsFile, final SonargraphProduct product)
    {
        assert propsFile != null : "Parameter 'propsFile' of method 'PropertyReader' must not be null";
        assert product != null : "Parameter 'product' of method 'PropertyReader' must not be null";

        m_propsFile = propsFile;
        m_product = product;
    }

    /**
     * Every value starts at its default, so a missing or unreadable file yields disabled flags
     * with the given ports. The error goes into the caller's result rather than being thrown.
     */
    public RemoteConfiguration load(final int defaultServerPort, final int defaultRemotePort, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'load' must not be null";

        int serverPort = defaultServerPort;
        int remotePort = defaultRemotePort;
        boolean isEnabled = false;
        boolean isRemoteEnabled = false;
        try (InputStream in = new TFileInputStream(m_propsFile))
        {
            final Properties props = new Properties();
            props.load(in);
            switch (m_product)
            {
                case SONARGRAPH:
                    // A missing key reads as false, and parseBoolean treats any text other than a
                    // case-insensitive "true" as false.
                    isEnabled = Boolean.parseBoolean(props.getProperty(STANDALONE_SERVER_ENABLED, Boolean.FALSE.toString()));
                    serverPort = getIntProperty(props, STANDALONE_SERVER_PORT, defaultServerPort);
                    remotePort = getIntProperty(props, IDE_SERVER_PORT, defaultRemotePort);
                    isRemoteEnabled = Boolean.parseBoolean(props.getProperty(IDE_SERVER_ENABLED, Boolean.FALSE.toString()));
                    break;
                case SONARGRAPH_BUILD:
                    //Nothing is read for the build product
                    break;
                case SONARGRAPH_ECLIPSE:
                case SONARGRAPH_INTELLI_J:
                    isEnabled = Boolean.parseBoolean(props.getProperty(IDE_SERVER_ENABLED, Boolean.FALSE.toString()));
                    serverPort = getIntProperty(props, IDE_SERVER_PORT, defaultServerPort);
                    remotePort = getIntProperty(props, STANDALONE_SERVER_PORT, defaultRemotePort);
                    isRemoteEnabled = Boolean.parseBoolean(props.getProperty(STANDALONE_SERVER_ENABLED, Boolean.FALSE.toString()));
                    break;
                // With assertions disabled, an unlisted product falls through and the defaults are
                // returned.
                default:
                    assert false : "Unspported product: " + m_product.getPresentationName();
            }

            return new RemoteConfiguration(isEnabled, serverPort, isRemoteEnabled, remotePort);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, "Failed to read configuration for remote selection", e);
            // The failure is thrown by opening the stream or by props.load, before any assignment,
            // so the defaults are what is returned.
            return new RemoteConfiguration(isEnabled, serverPort, isRemoteEnabled, remotePort);
        }
    }

    /**
     * Returns the default when the key is absent or its value is not a decimal int. For example
     * "8080x", or "8080 " with the trailing space that Properties.load keeps, both make parseInt
     * throw and fall back to defaultValue.
     */
    private int getIntProperty(final Properties props, final String property, final int defaultValue)
    {
        int value;
        final String stringValue = props.getProperty(property);
        if (stringValue != null)
        {
            try
            {
                value = Integer.parseInt(stringValue);
            }
            catch (final NumberFormatException e)
            {
                LOGGER.error("");
                value = defaultValue;
            }
        }
        else
        {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Creates and returns its own result, which stays free of errors unless the write fails.
     */
    public OperationResult save(final RemoteConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'save' must not be null";

        final OperationResult result = new OperationResult("Persisting remote configuration");

        // Each branch that breaks assigns all four strings. The other branches return early, which
        // keeps them definitely assigned for the code below.
        String standalonePort;
        String isStandaloneEnabled;
        String idePort;
        String isIdeEnabled;
        switch (m_product)
        {
            case SONARGRAPH:
                standalonePort = Integer.toString(configuration.getServerPort());
                isStandaloneEnabled = Boolean.toString(configuration.isEnabled());
                idePort = Integer.toString(configuration.getRemotePort());
                isIdeEnabled = Boolean.toString(configuration.isRemoteEnabled());
                break;
            case SONARGRAPH_BUILD:
                //Nothing is stored for the build product
                return result;
            case SONARGRAPH_ECLIPSE:
            case SONARGRAPH_INTELLI_J:
                // This is the mirror of the load mapping: the plugin's own server goes to the IDE
                // keys and its remote side to the standalone keys.
                idePort = Integer.toString(configuration.getServerPort());
                isIdeEnabled = Boolean.toString(configuration.isEnabled());
                standalonePort = Integer.toString(configuration.getRemotePort());
                isStandaloneEnabled = Boolean.toString(configuration.isRemoteEnabled());
                break;
            default:
                assert false : "Unspported product: " + m_product.getPresentationName();
                // Returning here is needed because the four strings are unassigned on this path.
                return result;
        }

        // A new Properties holding only these four keys replaces the whole file, so any other
        // entries in it are dropped.
        final Properties props = new Properties();
        props.put(STANDALONE_SERVER_ENABLED, isStandaloneEnabled);
        props.put(STANDALONE_SERVER_PORT, standalonePort);
        props.put(IDE_SERVER_ENABLED, isIdeEnabled);
        props.put(IDE_SERVER_PORT, idePort);

        try (OutputStream out = new TFileOutputStream(m_propsFile))
        {
            props.store(out, "Properties for communication between Sonargraph Architect and IDE Plugin.");
        }
        catch (final IOException e)
        {
            // Unlike load, the exception itself is not attached to the error.
            result.addError(IOMessageCause.FAILED_TO_WRITE_FILE, "Failed to write properties for remote interaction.");
        }
        return result;
    }
}
