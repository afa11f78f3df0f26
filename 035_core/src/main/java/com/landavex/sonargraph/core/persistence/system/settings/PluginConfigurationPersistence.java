/*
 * Reads and writes a plugin's configuration as XML through JAXB, converting between the
 * schema-bound entry objects and typed plugin attributes. To load, either load overload gets an
 * input stream, internLoadFromStream unmarshals it with validation messages collected into an
 * OperationResult, and loadValues then checks the plugin id and maps each entry by name onto a
 * supplied attribute definition. To save, createXsdPluginConfiguration builds a JAXB element from
 * the attributes, stamped with this instance's version, and a JAXB adapter marshals it to a stream
 * or file. A fresh adapter is created on every load and save, so the only per-instance state is
 * the version written on save.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.core.persistence.plugin.BooleanEntry;
import com.landavex.sonargraph.core.persistence.plugin.ConfigurationEntry;
import com.landavex.sonargraph.core.persistence.plugin.FloatEntry;
import com.landavex.sonargraph.core.persistence.plugin.IntEntry;
import com.landavex.sonargraph.core.persistence.plugin.ObjectFactory;
import com.landavex.sonargraph.core.persistence.plugin.StringEntry;
import com.landavex.sonargraph.core.persistence.plugin.XsdPluginConfiguration;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.plugin.SonargraphBooleanPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphFloatPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphIntPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphStringPluginAttribute;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

/**
 * Stateless apart from the version, so one instance can serve loads and saves for any plugin id.
 */
public final class PluginConfigurationPersistence
{
    /**
     * Serves both as the JAXB context package and as the base of the schema resource key below.
     */
    private static final String XSD_NAMESPACE = "com.landavex.sonargraph.core.persistence.plugin";
    /**
     * Also used by isValidRootElement, so the check and the schema key always agree on the element
     * name.
     */
    private final static String ROOT_ELEMENT = "pluginConfiguration";

    /**
     * Causes attached to messages from loadValues; a plugin id mismatch is added as an error,
     * while the other three are added as warnings and only skip the entry concerned.
     */
    public enum PluginConfigurationPersistenceCause implements OperationResult.IMessageCause
    {
        PLUGIN_ID_DOES_NOT_MATCH,
        UKNOWN_ATTRIBUTE,
        EMPTY_ATTRIBUTE_NAME,
        WRONG_ATTRIBUTE_TYPE;

        /**
         * Both names are derived from name(), so renaming a constant also changes the names shown
         * for it.
         */
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Derived schema resource key: "com.landavex.sonargraph.core.persistence.plugin" becomes
     * "com/landavex/sonargraph/core/persistence/plugin/pluginConfiguration".
     */
    private static final String SCHEMA_URL = XSD_NAMESPACE.replace('.', '/') + "/" + ROOT_ELEMENT;

    /**
     * Written into every saved file; loading never reads it or compares it.
     */
    private final Version m_version;

    /**
     * Exact, case-sensitive comparison, so for example "PluginConfiguration" is rejected.
     */
    public static boolean isValidRootElement(String rootElement)
    {
        assert rootElement != null && rootElement.length() > 0 : "Parameter 'rootElement' of method 'isValidRootElement' must not be empty";
        return ROOT_ELEMENT.equals(rootElement);
    }

    public PluginConfigurationPersistence(Version version)
    {
        assert version != null : "Parameter 'version' of method 'PluginConfigurationPersistence' must not be null";
        m_version = version;
    }

    /**
     * Fills result's outcome with a map from attribute definition to stored value, or leaves the
     * outcome unset when the file belongs to another plugin. Unusable entries are reported as
     * warnings and skipped rather than failing the whole load.
     */
    @SuppressWarnings(
    {
            "rawtypes", "unchecked"
    })
    private static void loadValues(String pluginId, String identifyingPath, XsdPluginConfiguration xsdPluginConfiguration,
            Map<String, SonargraphPluginAttribute> attributes, OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> result)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'loadValues' must not be empty";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'loadValues' must not be empty";
        assert xsdPluginConfiguration != null : "Parameter 'pluginConfiguration' of method 'loadValues' must not be null";
        assert attributes != null : "Parameter 'attributes' of method 'loadValues' must not be null";
        assert result != null : "Parameter 'result' of method 'loadValues' must not be null";

        String xsdPluginId = xsdPluginConfiguration.getPluginId();
        // Checked before any entry is read, so entries from another plugin's file never reach the
        // map.
        if (!pluginId.equals(xsdPluginId))
        {
            result.addError(PluginConfigurationPersistenceCause.PLUGIN_ID_DOES_NOT_MATCH, "'" + pluginId + "' does not match '" + xsdPluginId + "' in '"
                    + identifyingPath + "'");
            // Returning here leaves result without an outcome, and the added error makes it
            // unsuccessful.
            return;
        }

        // Keyed by the definition object, not the name; if two entries share a name, the later one
        // in document order overwrites the earlier value.
        final Map<SonargraphPluginAttribute, Object> values = new THashMap<SonargraphPluginAttribute, Object>();
        for (ConfigurationEntry entry : xsdPluginConfiguration.getIntEntryOrFloatEntryOrStringEntry())
        {
            String entryName = entry.getName();
            // Empty names are skipped before the lookup, so they are reported as empty rather than
            // as unknown.
            if (entryName.isEmpty())
            {
                result.addWarning(PluginConfigurationPersistenceCause.EMPTY_ATTRIBUTE_NAME, "Ignoring empty attribute in '" + identifyingPath + "'");
                continue;
            }
            // Match is by exact name; defined attributes with no entry in the file are simply
            // absent from the resulting map, so callers must supply their own defaults.
            SonargraphPluginAttribute nextAttributeDefinition = attributes.get(entryName);
            if (nextAttributeDefinition == null)
            {
                result.addWarning(PluginConfigurationPersistenceCause.UKNOWN_ATTRIBUTE, "Ignoring unknown attribute '" + entryName + "' in '"
                        + identifyingPath + "'");
                continue;
            }

            // Entry kind and definition kind must agree, and no conversion is attempted: an
            // IntEntry named "x" whose definition is a float attribute produces a
            // WRONG_ATTRIBUTE_TYPE warning and no value for "x".
            if (entry instanceof BooleanEntry)
            {
                if (nextAttributeDefinition instanceof SonargraphBooleanPluginAttribute)
                {
                    values.put(nextAttributeDefinition, ((BooleanEntry) entry).isValue());
                }
                else
                {
                    result.addWarning(PluginConfigurationPersistenceCause.WRONG_ATTRIBUTE_TYPE, "Ignoring attribute '" + entryName + "' with wrong type in '"
                            + identifyingPath + "'");
                }
            }
            else if (entry instanceof IntEntry)
            {
                if (nextAttributeDefinition instanceof SonargraphIntPluginAttribute)
                {
                    values.put(nextAttributeDefinition, ((IntEntry) entry).getValue());
                }
                else
                {
                    result.addWarning(PluginConfigurationPersistenceCause.WRONG_ATTRIBUTE_TYPE, "Ignoring attribute '" + entryName + "' with wrong type in '"
                            + identifyingPath + "'");
                }
            }
            else if (entry instanceof FloatEntry)
            {
                if (nextAttributeDefinition instanceof SonargraphFloatPluginAttribute)
                {
                    values.put(nextAttributeDefinition, ((FloatEntry) entry).getValue());
                }
                else
                {
                    result.addWarning(PluginConfigurationPersistenceCause.WRONG_ATTRIBUTE_TYPE, "Ignoring attribute '" + entryName + "' with wrong type in '"
                            + identifyingPath + "'");
                }
            }
            else
            {
                // Any entry that is not boolean, int or float is treated as a string entry.
                assert entry != null && entry instanceof StringEntry : "Unexpected class in method 'loadValues': " + entry;

                if (nextAttributeDefinition instanceof SonargraphStringPluginAttribute)
                {
                    values.put(nextAttributeDefinition, ((StringEntry) entry).getValue());
                }
                else
                {
                    result.addWarning(PluginConfigurationPersistenceCause.WRONG_ATTRIBUTE_TYPE, "Ignoring attribute '" + entryName + "' with wrong type in '"
                            + identifyingPath + "'");
                }
            }
        }
        // Set even when warnings were added; a configuration with no entries yields an empty map.
        result.setOutcome(values);
    }

    /**
     * The schema is resolved as an XSD resource under SCHEMA_URL, and ObjectFactory's class loader
     * is passed so JAXB can find the generated classes.
     */
    private static JaxbAdapter<JAXBElement<XsdPluginConfiguration>> createJaxbAdapter()
    {
        XmlPersistenceContext persistenceContext = new XmlPersistenceContext(XSD_NAMESPACE, CoreResourceProviderAdapter.getInstance().getResourceUrl(
                ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));

        ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, persistenceContext);
    }

    private static OperationResultWithOutcome<XsdPluginConfiguration> internLoadFromStream(InputStream inputStream, String identifyingPath)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'internLoadFromStream' must not be empty";

        // This result is what the validation handler writes into, so it carries every parse and
        // validation message.
        OperationResultWithOutcome<XsdPluginConfiguration> result = new OperationResultWithOutcome<>("Loading model '" + identifyingPath + "' from stream");
        JaxbAdapter<JAXBElement<XsdPluginConfiguration>> jaxbAdapter = createJaxbAdapter();

        final String sourceInfo = "PluginConfiguration '" + identifyingPath + "'";
        // The handler records validation events into result, which is why the success check below
        // also reflects schema problems.
        ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result, sourceInfo);
        JAXBElement<XsdPluginConfiguration> xsdPluginConfiguration = jaxbAdapter.load(inputStream, eventHandler);
        // On failure the outcome stays unset, so callers must check success before using it.
        if (result.isSuccess())
        {
            result.setOutcome(xsdPluginConfiguration.getValue());
        }
        return result;
    }

    /**
     * Loads from a file, opening and closing the stream itself, and returns the attribute values
     * together with every message from reading, parsing and mapping.
     */
    public OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> load(TFile file, String identifyingPath, String pluginId,
            Map<String, SonargraphPluginAttribute> attributes)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'load' must not be empty";
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'load' must not be empty";
        assert attributes != null : "Parameter 'attributes' of method 'load' must not be null";

        OperationResultWithOutcome<XsdPluginConfiguration> result = new OperationResultWithOutcome<>("Load plugin configuration from '"
                + file.getName() + "'");
        // try-with-resources closes the file whether unmarshalling succeeds or not.
        try (InputStream inputStream = new TFileInputStream(file))
        {
            OperationResultWithOutcome<XsdPluginConfiguration> loadResult = internLoadFromStream(inputStream, identifyingPath);
            result.addMessagesFrom(loadResult);
            // Copied even when the load failed, in which case it is whatever the failed load left,
            // normally nothing.
            result.setOutcome(loadResult.getOutcome());
        }
        catch (IOException ex)
        {
            // An IOException from opening or closing the file becomes a read error, which stops
            // the mapping step below.
            result.addError(IOMessageCause.READ_ERROR, ex,
                    "Failed to load plugin configuration from file '" + file.getNormalizedAbsolutePath() + "'");
        }

        // A second result is needed because the outcome type changes from the JAXB object to the
        // value map; copying the messages lets the caller see all of them in one place.
        OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> loadValuesResult = new OperationResultWithOutcome<>(
                "Load plugin configuration from '" + file.getName() + "'");
        loadValuesResult.addMessagesFrom(result);
        // Mapping runs only when reading and parsing produced no errors.
        if (result.isSuccess())
        {
            loadValues(pluginId, identifyingPath, result.getOutcome(), attributes, loadValuesResult);
        }
        return loadValuesResult;
    }

    /**
     * Same as the file variant, but the caller owns the stream and must close it; an empty
     * identifyingPath is caught by the assertion in internLoadFromStream.
     */
    public OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> load(InputStream inputStream, String identifyingPath, String pluginId,
            Map<String, SonargraphPluginAttribute> attributes)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";

        OperationResultWithOutcome<XsdPluginConfiguration> result = internLoadFromStream(inputStream, identifyingPath);

        OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> loadValuesResult = new OperationResultWithOutcome<>(
                "Load plugin configuration from '" + identifyingPath + "'");
        loadValuesResult.addMessagesFrom(result);
        if (result.isSuccess())
        {
            loadValues(pluginId, identifyingPath, result.getOutcome(), attributes, loadValuesResult);
        }
        return loadValuesResult;
    }

    /**
     * Writes to a caller-owned stream, which is not closed here, and adds write failures to the
     * caller's result instead of returning a new one.
     */
    public void save(String pluginId, Map<String, SonargraphPluginAttribute> attributes, OutputStream outputStream, OperationResult result)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'save' must not be empty";
        assert attributes != null : "Parameter 'attributes' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        // Built outside the try block, so only IOExceptions from the adapter are turned into
        // messages.
        JAXBElement<XsdPluginConfiguration> xsdElement = createXsdPluginConfiguration(pluginId, attributes);
        try
        {
            final JaxbAdapter<JAXBElement<XsdPluginConfiguration>> jaxbAdapter = createJaxbAdapter();
            jaxbAdapter.save(xsdElement, outputStream);
        }
        catch (IOException ioe)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ioe);
        }
    }

    /**
     * Saves to a file, creating its parent directory if needed, and returns a new result holding
     * any write error.
     */
    public OperationResult save(TFile file, String pluginId, Map<String, SonargraphPluginAttribute> attributes)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'save' must not be empty";
        assert attributes != null : "Parameter 'attributes' of method 'save' must not be null";

        TFile modelsDir = file.getParentFile();
        // A path that exists but is not a directory also reaches mkdir.
        if (!modelsDir.exists() || !modelsDir.isDirectory())
        {
            // mkdir creates only the last directory level, not missing ancestors, and its return
            // value is not checked here.
            modelsDir.mkdir();
        }
        JAXBElement<XsdPluginConfiguration> xsdElement = createXsdPluginConfiguration(pluginId, attributes);

        OperationResult result = new OperationResult("Persist pluginConfiguration '" + pluginId + "'");
        // try-with-resources closes the file even if marshalling throws.
        try (OutputStream outputStream = new TFileOutputStream(file))
        {
            final JaxbAdapter<JAXBElement<XsdPluginConfiguration>> jaxbAdapter = createJaxbAdapter();
            jaxbAdapter.save(xsdElement, outputStream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save pluginConfiguration file '" + file.getNormalizedAbsolutePath() + "'");
        }
        return result;
    }

    /**
     * Builds the JAXB tree that save marshals; the version and plugin id are set from this
     * instance and the argument.
     */
    @SuppressWarnings(
    {
            "unchecked", "rawtypes"
    })
    private JAXBElement<XsdPluginConfiguration> createXsdPluginConfiguration(String pluginId, Map<String, SonargraphPluginAttribute> attributes)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'createXsdPluginConfiguration' must not be empty";
        assert attributes != null : "Parameter 'attributes' of method 'createXsdPluginConfiguration' must not be null";

        ObjectFactory objectFactory = new ObjectFactory();
        XsdPluginConfiguration xsdPluginConfiguration = objectFactory.createXsdPluginConfiguration();
        // The element wraps the same configuration object, so entries added to it afterwards end
        // up in the marshalled output.
        JAXBElement<XsdPluginConfiguration> xsdElement = objectFactory.createPluginConfiguration(xsdPluginConfiguration);

        xsdPluginConfiguration.setVersion(m_version.toString());
        xsdPluginConfiguration.setPluginId(pluginId);
        // The live list of the configuration object, so adding to it changes what is saved.
        List<ConfigurationEntry> entries = xsdPluginConfiguration.getIntEntryOrFloatEntryOrStringEntry();
        // Map keys are ignored; each entry's name comes from the attribute itself, which is what
        // loadValues later matches by name. Entry order follows the map's iteration order.
        for (SonargraphPluginAttribute nextAttribute : attributes.values())
        {
            if (nextAttribute instanceof SonargraphBooleanPluginAttribute)
            {
                final BooleanEntry entry = objectFactory.createBooleanEntry();

                entry.setName(nextAttribute.getName());
                entry.setValue(((SonargraphBooleanPluginAttribute) nextAttribute).getValue());
                entries.add(entry);
            }
            else if (nextAttribute instanceof SonargraphIntPluginAttribute)
            {
                final IntEntry entry = objectFactory.createIntEntry();
                entry.setName(nextAttribute.getName());
                entry.setValue(((SonargraphIntPluginAttribute) nextAttribute).getValue());
                entries.add(entry);
            }
            else if (nextAttribute instanceof SonargraphFloatPluginAttribute)
            {
                final FloatEntry entry = objectFactory.createFloatEntry();
                entry.setName(nextAttribute.getName());
                entry.setValue(((SonargraphFloatPluginAttribute) nextAttribute).getValue());
                entries.add(entry);
            }
            else
            {
                // Any attribute that is not boolean, int or float is written as a string entry.
                assert nextAttribute instanceof SonargraphStringPluginAttribute : "Unexpected class in method 'createXsdPluginConfiguration': "
                        + nextAttribute;

                final StringEntry entry = objectFactory.createStringEntry();
                entry.setName(nextAttribute.getName());
                entry.setValue(((SonargraphStringPluginAttribute) nextAttribute).getValue());
                entries.add(entry);
            }
        }
        return xsdElement;
    }

}
