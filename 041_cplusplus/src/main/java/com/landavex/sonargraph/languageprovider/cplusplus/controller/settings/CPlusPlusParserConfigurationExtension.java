/*
 * Holds the C/C++ parser daemon count and per-daemon stack size in MB, kept in a Parser.properties
 * file inside a given directory. The constructor loads both values from that file when it can be
 * read; otherwise the field initialisers stay in effect. configureParser replaces non-positive
 * values with defaults, clamps to the enum's bounds, stores the result and can rewrite the file.
 * The enum supplies defaults, limits, property keys and display text, and is handed out through
 * the descriptor getters.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusParserConfigurationExtension;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusParserConfigurationExtension extends Extension implements ICPlusPlusParserConfigurationExtension
{
    /**
     * Each constant carries its default, inclusive minimum and maximum, and a display string; its
     * name() doubles as the key in the properties file.
     */
    private enum ConfigurationEntryDescriptor implements AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor
    {
        /**
         * Stack size is in MB per the text, so the range is 1 to 128 MB, while daemons range from
         * 1 to 32.
         */
        NUMBER_OF_DAEMONS(8, 1, 32, "Number of Daemons:Number of parser daemons used to parse a software system"), DAEMON_STACK_SIZE(1, 1, 128,
                "Daemon Stack Size:Size of parser daemon stack in MB"),
        ;

        private final int m_defaultVal;
        private final int m_minimalVal;
        private final int m_maximalVal;
        private final String m_description;

        private ConfigurationEntryDescriptor(final int defaultValue, final int minimalValue, final int maximalValue, final String description)
        {
            assert description != null && description.length() > 0 : "Parameter 'description' of method 'ConfigurationEntryDescriptor' must not be empty";
            m_defaultVal = defaultValue;
            m_description = description;
            m_minimalVal = minimalValue;
            m_maximalVal = maximalValue;
        }

        @Override
        public Integer getDefaultValue()
        {
            return Integer.valueOf(m_defaultVal);
        }

        public int getMaxValue()
        {
            return m_maximalVal;
        }

        public int getMinValue()
        {
            return m_minimalVal;
        }

        /**
         * Derived from the constant name, so renaming a constant changes this name and also the
         * property key read from existing files.
         */
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        public String getPresentationName()
        {
            return m_description;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusParserConfigurationExtension.class);
    /**
     * Used both for loading in the constructor and for writing in configureParser, so both sides
     * always agree on the location.
     */
    private final TFile m_configFile;

    /**
     * These initial values match the descriptor defaults and are what remains if the file is
     * missing or unreadable; change both together.
     */
    private int m_numberOfDaemons = 8;
    private int m_daemonStackSize = 1;

    public CPlusPlusParserConfigurationExtension(final TFile configDir)
    {
        assert configDir != null && configDir.isDirectory() : "Parameter 'configDir' of method 'CPlusPlusParserConfigurationExtension' must not be null: "
                + configDir;
        m_configFile = new TFile(configDir, "Parser.properties");
        // With no readable file nothing is loaded; the file only comes into existence on the first
        // configureParser call with persistState true.
        if (m_configFile.canRead())
        {
            final Properties props = new Properties();
            try (Reader reader = new BufferedReader(new FileReader(m_configFile)))
            {
                props.load(reader);
            }
            catch (final IOException e)
            {
                // Only logged: execution continues into the parsing block below with whatever
                // props holds.
                LOGGER.error("Failed to read C,C++ parser configuration from " + m_configFile.getPath(), e);
            }

            // A missing key, or a failed load that leaves props empty, makes Integer.valueOf throw
            // NumberFormatException, which is logged and leaves the defaults in effect. Values read
            // here are not clamped to the descriptor bounds.
            try
            {
                // If this line succeeds but the next one throws, the daemon count is already
                // updated while the stack size keeps its earlier value.
                m_numberOfDaemons = Integer.valueOf(props.getProperty(ConfigurationEntryDescriptor.NUMBER_OF_DAEMONS.name())).intValue();
                m_daemonStackSize = Integer.valueOf(props.getProperty(ConfigurationEntryDescriptor.DAEMON_STACK_SIZE.name())).intValue();
            }
            catch (final NumberFormatException e)
            {
                LOGGER.error("Invalid C,C++ parser configuration in " + m_configFile.getPath(), e);
            }
        }
    }

    /**
     * Values are validated and applied in memory before any write, so a failed write still leaves
     * the new settings active.
     */
    @Override
    public void configureParser(final OperationResult result, final int numberOfDaemons, final int stackSize, final boolean persistState)
    {
        int new_numberOfDaemons = numberOfDaemons;
        int new_daemonStackSize = stackSize;

        // Zero or negative input means use the default, e.g. numberOfDaemons 0 becomes 8 and
        // stackSize -3 becomes 1.
        if (new_numberOfDaemons <= 0)
        {
            new_numberOfDaemons = ConfigurationEntryDescriptor.NUMBER_OF_DAEMONS.getDefaultValue().intValue();
        }
        if (new_daemonStackSize <= 0)
        {
            new_daemonStackSize = ConfigurationEntryDescriptor.DAEMON_STACK_SIZE.getDefaultValue().intValue();
        }
        // Clamping after the default substitution keeps results inside the bounds, e.g. 50 daemons
        // becomes min(50, 32) = 32 and a 200 MB stack becomes 128.
        new_numberOfDaemons = Math.min(new_numberOfDaemons, ConfigurationEntryDescriptor.NUMBER_OF_DAEMONS.getMaxValue());
        new_numberOfDaemons = Math.max(new_numberOfDaemons, ConfigurationEntryDescriptor.NUMBER_OF_DAEMONS.getMinValue());

        new_daemonStackSize = Math.min(new_daemonStackSize, ConfigurationEntryDescriptor.DAEMON_STACK_SIZE.getMaxValue());
        new_daemonStackSize = Math.max(new_daemonStackSize, ConfigurationEntryDescriptor.DAEMON_STACK_SIZE.getMinValue());

        m_numberOfDaemons = new_numberOfDaemons;
        m_daemonStackSize = new_daemonStackSize;

        if (persistState)
        {
            // result is only required when persisting; callers passing false may supply null.
            assert result != null : "Parameter 'result' of method 'configureParser' must not be null";
            final Properties props = new Properties();
            props.setProperty(ConfigurationEntryDescriptor.NUMBER_OF_DAEMONS.name(), String.valueOf(m_numberOfDaemons));
            props.setProperty(ConfigurationEntryDescriptor.DAEMON_STACK_SIZE.name(), String.valueOf(m_daemonStackSize));

            // FileWriter truncates the file, so it is rewritten with exactly the two keys and a
            // comment header each time.
            try (Writer writer = new BufferedWriter(new FileWriter(m_configFile)))
            {
                props.store(writer, "C,C++ Parser Daemon Configuration");
            }
            catch (final IOException e)
            {
                // The failure is reported to the caller through result and logged, but is not
                // thrown.
                result.addError(IOMessageCause.FAILED_TO_WRITE_FILE, e);
                LOGGER.error("Failed to write C,C++ parser configuration to " + m_configFile.getPath(), e);
            }
        }
    }

    @Override
    public int getNumberOfDaemons()
    {
        return m_numberOfDaemons;
    }

    @Override
    public int getDaemonStackSize()
    {
        return m_daemonStackSize;
    }

    /**
     * Returns the enum constant itself, so callers get the same bounds configureParser clamps to.
     */
    @Override
    public AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor getNumberOfDaemonsDescriptor()
    {
        return ConfigurationEntryDescriptor.NUMBER_OF_DAEMONS;
    }

    @Override
    public AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor getDaemonStackSizeDescriptor()
    {
        return ConfigurationEntryDescriptor.DAEMON_STACK_SIZE;
    }
}
