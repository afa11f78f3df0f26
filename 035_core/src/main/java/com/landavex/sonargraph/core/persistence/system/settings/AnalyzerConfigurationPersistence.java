/*
 * Reads and writes one analyzer's configuration values as XML through JAXB, using an XSD resolved
 * from the core resource provider. Loading runs the stream through JAXB with a validation handler
 * that records problems in an OperationResult. It then passes each typed entry to setValue on the
 * AnalyzerConfiguration and finishes with the configuration's own validation. Saving runs the
 * other way: the configuration's value map becomes typed entries sorted by name, wrapped in the
 * root element with version and analyzer name, and marshalled to a file or stream. Instance
 * methods take the analyzer id, file and file id from the bound AnalyzerConfigurationFile, while
 * the static save takes them as arguments.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.persistence.analyzer.BooleanEntry;
import com.landavex.sonargraph.core.persistence.analyzer.ConfigurationEntry;
import com.landavex.sonargraph.core.persistence.analyzer.FloatEntry;
import com.landavex.sonargraph.core.persistence.analyzer.IntEntry;
import com.landavex.sonargraph.core.persistence.analyzer.ObjectFactory;
import com.landavex.sonargraph.core.persistence.analyzer.StandardEnumerationEntry;
import com.landavex.sonargraph.core.persistence.analyzer.StringEntry;
import com.landavex.sonargraph.core.persistence.analyzer.XsdAnalyzerConfiguration;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

/**
 * Bound to one configuration file, from which the instance load and save overloads take their
 * analyzer id, target file and file id.
 */
public final class AnalyzerConfigurationPersistence
{
    /**
     * Exact, case-sensitive comparison against ROOT_ELEMENT; a null or empty name trips the
     * assertion when assertions are enabled, and with them disabled a null name simply yields
     * false.
     */
    public static boolean isValidRootElement(String rootElement)
    {
        assert rootElement != null && rootElement.length() > 0 : "Parameter 'rootElement' of method 'isValidRootElement' must not be empty";
        return ROOT_ELEMENT.equals(rootElement);
    }

    /**
     * Java package of the JAXB classes; it is passed to XmlPersistenceContext and is also the base
     * of SCHEMA_URL.
     */
    private static final String XSD_NAMESPACE = "com.landavex.sonargraph.core.persistence.analyzer";
    /**
     * Name of the XML root element; isValidRootElement compares against it and SCHEMA_URL ends
     * with it.
     */
    private static final String ROOT_ELEMENT = "analyzerConfiguration";

    /**
     * Causes tagged on the errors convertXmlToPojo adds when the stored analyzer differs from the
     * configuration's or an entry has an empty name.
     */
    public enum AnalyzerConfigurationPersistenceCause implements OperationResult.IMessageCause
    {
        ANALYZER_DOES_NOT_MATCH,
        EMPTY_NAME;

        /**
         * Both names are derived from the constant name, so renaming a constant changes what they
         * return.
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
     * Resolves to "com/landavex/sonargraph/core/persistence/analyzer/analyzerConfiguration":
     * the package name with dots turned into slashes, then "/" and the root element name. It is
     * looked up as an XSD resource.
     */
    private static final String SCHEMA_URL = XSD_NAMESPACE.replace('.', '/') + "/" + ROOT_ELEMENT;

    /**
     * Supplies the analyzer id used in result messages and the file and file id used by the
     * instance load and save overloads.
     */
    private final AnalyzerConfigurationFile m_configurationFile;

    public AnalyzerConfigurationPersistence(AnalyzerConfigurationFile configurationFile)
    {
        assert configurationFile != null : "Parameter 'configurationFile' of method 'AnalyzerConfigurationPersistence' must not be null";

        m_configurationFile = configurationFile;
    }

    /**
     * Copies the unmarshalled entries into the configuration only if the stored analyzer standard
     * name equals the configuration's; otherwise one ANALYZER_DOES_NOT_MATCH error is added and
     * nothing is set. The loop stops at the first empty entry name or unloadable enum class,
     * leaving earlier entries already applied and skipping the final validation.
     */
    private static void convertXmlToPojo(AnalyzerConfiguration configuration, XsdAnalyzerConfiguration analyzerConfiguration, OperationResult result)
    {
        assert configuration != null : "Parameter 'configuration' of method 'convertXmlToPojo' must not be null";
        assert analyzerConfiguration != null : "Parameter 'analyzerConfiguration' of method 'convertXmlToPojo' must not be null";
        assert result != null : "Parameter 'result' of method 'convertXmlToPojo' must not be null";

        final String analyzerStandardName = analyzerConfiguration.getAnalyzer();
        // The name check comes before any setValue, so entries written for a different analyzer
        // never reach this configuration.
        if (!configuration.getAnalyzerId().getStandardName().equals(analyzerStandardName))
        {
            result.addError(AnalyzerConfigurationPersistenceCause.ANALYZER_DOES_NOT_MATCH, "'" + configuration.getAnalyzerId().getStandardName()
                    + "' does not match the one from persistence: " + analyzerStandardName);
            return;
        }

        for (ConfigurationEntry entry : analyzerConfiguration.getIntEntryOrFloatEntryOrStringEntry())
        {
            final String entryName = entry.getName();
            // An empty name ends the whole loop rather than skipping just this entry; values
            // already set by earlier entries stay set.
            if (entryName.isEmpty())
            {
                result.addError(AnalyzerConfigurationPersistenceCause.EMPTY_NAME, "Unable to load configuration for '" + configuration.getAnalyzerId()
                        + "'");
                return;
            }

            // Dispatch on the JAXB entry subtype; each branch hands the entry's typed value to
            // setValue under the entry's name.
            if (entry instanceof IntEntry)
            {
                configuration.setValue(entryName, ((IntEntry) entry).getValue());
            }
            else if (entry instanceof FloatEntry)
            {
                configuration.setValue(entryName, ((FloatEntry) entry).getValue());
            }
            else if (entry instanceof BooleanEntry)
            {
                configuration.setValue(entryName, ((BooleanEntry) entry).isValue());
            }
            else if (entry instanceof StringEntry)
            {
                configuration.setValue(entryName, ((StringEntry) entry).getValue());
            }
            else if (entry instanceof StandardEnumerationEntry)
            {
                final StandardEnumerationEntry enumEntry = (StandardEnumerationEntry) entry;
                // The entry stores the enum's fully qualified class name, as convertPojoToXml
                // writes it from value.getClass().getName(), next to the constant's standard name.
                final String clazz = enumEntry.getClazz();

                Class<? extends IStandardEnumeration> theEnum = null;
                try
                {
                    // Class.forName with one argument uses this class's defining class loader, so
                    // the enum class must be visible from it.
                    theEnum = (Class<? extends IStandardEnumeration>) Class.forName(clazz);
                }
                catch (ClassNotFoundException | ClassCastException e)
                {
                    // With assertions enabled this stops at once; with them disabled a READ_ERROR
                    // naming the class and entry is recorded and loading ends without the final
                    // validation.
                    assert false : "Corrupt configuration, expected class name of enum implementing IStandardEnumeration, got " + clazz;
                    result.addError(IOMessageCause.READ_ERROR, "Unable to load configuration for '" + configuration.getAnalyzerId()
                            + "', unknown enumeration class '" + clazz + "' for entry '" + entryName + "'");
                    return;
                }

                assert theEnum != null && theEnum.isEnum();
                assert IStandardEnumeration.class.isAssignableFrom(theEnum);

                IStandardEnumeration standardEnumConstant = null;
                // Linear search by standard name; for example, a stored value "high" selects the
                // constant whose getStandardName() returns "high".
                for (IStandardEnumeration next : theEnum.getEnumConstants())
                {
                    if (next.getStandardName().equals(enumEntry.getValue()))
                    {
                        standardEnumConstant = next;
                        break;
                    }
                }
                assert standardEnumConstant != null : "Wrong enum value " + enumEntry.getValue() + " for class " + clazz;
                configuration.setValue(entryName, standardEnumConstant);
            }
            else
            {
                // With assertions disabled an entry of any other subtype is ignored and the loop
                // continues.
                assert false : "ConfigurationEntry is of unsupported type '" + entry.getClass().getCanonicalName() + "'";
            }
        }

        // Reached only after every entry was applied; the configuration reports any problems with
        // the loaded values into the same result.
        configuration.validateValuesFromPersistence(result);
    }

    /**
     * Builds a new adapter on each call from the namespace and the XSD URL resolved through the
     * core resource provider, using the class loader of the JAXB ObjectFactory.
     */
    private static JaxbAdapter<JAXBElement<XsdAnalyzerConfiguration>> createJaxbAdapter()
    {
        final XmlPersistenceContext persistenceContext = new XmlPersistenceContext(
                XSD_NAMESPACE,
                CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD,
                        SCHEMA_URL));
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, persistenceContext);
    }

    /**
     * Unmarshals one root element; validation events land in result through the handler, and null
     * is returned whenever result has failed, so callers must check result before using the value.
     */
    private static XsdAnalyzerConfiguration internLoadConfigurationFromStream(InputStream inputStream, OperationResult result)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'internLoadConfigurationFromStream' must not be null";
        assert result != null : "Parameter 'result' of method 'internLoadConfigurationFromStream' must not be null";

        final JaxbAdapter<JAXBElement<XsdAnalyzerConfiguration>> jaxbAdapter = createJaxbAdapter();

        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
        final JAXBElement<XsdAnalyzerConfiguration> xsdElement = jaxbAdapter.load(inputStream, eventHandler);

        // After a failed parse the element is not dereferenced, so null is returned instead.
        if (result.isFailure())
        {
            return null;
        }

        return xsdElement.getValue();
    }

    /**
     * Loads from an explicit file; messages name the bound analyzer but the path of contentFile. A
     * parse failure yields a fresh result with a leading READ_ERROR plus the parse messages, while
     * content errors from convertXmlToPojo and I/O errors stay in the original result.
     */
    public OperationResult load(AnalyzerConfiguration configuration, TFile contentFile)
    {
        assert configuration != null : "Parameter 'configuration' of method 'load' must not be null";
        assert contentFile != null : "Parameter 'source' of method 'load' must not be null";

        final OperationResult result = new OperationResult("Loading analyzer configuration '" + m_configurationFile.getAnalyzerId().getPresentationName()
                + "' from: " + contentFile.getAbsolutePath());

        // Try-with-resources closes the stream even when parsing or conversion throws; an
        // IOException from opening, reading or closing becomes a READ_ERROR.
        try (InputStream inputStream = new TFileInputStream(contentFile))
        {
            final XsdAnalyzerConfiguration xsdAnalyzerConfiguration = internLoadConfigurationFromStream(inputStream, result);

            if (result.isSuccess())
            {
                convertXmlToPojo(configuration, xsdAnalyzerConfiguration, result);
            }
            else
            {
                // Wraps the parser messages under one READ_ERROR naming the file, so callers see a
                // summary error followed by the details.
                final OperationResult failureResult = new OperationResult("Loading analyzer configuration '"
                        + m_configurationFile.getAnalyzerId().getPresentationName() + "' from: " + contentFile.getAbsolutePath());
                failureResult.addError(IOMessageCause.READ_ERROR,
                        "Failed to process analyzer configuration '" + m_configurationFile.getAnalyzerId().getPresentationName() + "' from '"
                                + contentFile.getName() + "'");
                failureResult.addMessagesFrom(result);
                return failureResult;
            }
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex);
        }
        return result;
    }

    /**
     * Stream variant: the caller owns and closes the stream, and the result title names the bound
     * file's path whatever the stream's source. Unlike the file overload, parse failures are
     * returned as they are, without a wrapping READ_ERROR.
     */
    public OperationResult load(AnalyzerConfiguration configuration, InputStream inputStream)
    {
        final OperationResult result = new OperationResult("Loading analyzer configuration '" + m_configurationFile.getAnalyzerId().getPresentationName()
                + "' from: " + m_configurationFile.getFile().getAbsolutePath());

        final XsdAnalyzerConfiguration xsdAnalyzerConfiguration = internLoadConfigurationFromStream(inputStream, result);

        if (result.isSuccess())
        {
            convertXmlToPojo(configuration, xsdAnalyzerConfiguration, result);
        }
        return result;
    }

    /**
     * Writes the configuration to file, creating missing parent directories and the file first.
     * Only an IOException while creating the file prevents the write, and that failure is reported
     * as FAILED_TO_CREATE_FILE.
     */
    public static OperationResult save(Version version, AnalyzerConfiguration configuration, TFile file, String fileId)
    {
        assert version != null : "Parameter 'version' of method 'persist' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'persist' must not be null";
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert fileId != null && !fileId.isEmpty() : "Parameter 'fileId' of method 'save' must not be empty";

        final OperationResult result = new OperationResult("Persisting analyzer configuration '" + configuration.getAnalyzerId() + "'");

        if (!file.exists())
        {
            try
            {
                final TFile parentDirectory = file.getParentFile();
                if (!parentDirectory.exists())
                {
                    parentDirectory.mkdirs();
                }
                file.createNewFile();
            }
            catch (IOException createException)
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, createException, "Failed to create configuration file '" + file.getAbsolutePath() + "'");
            }
        }

        if (result.isSuccess())
        {
            // The element is built before the stream opens; the stream is opened without append,
            // and an IOException from opening, writing or closing becomes a WRITE_ERROR.
            final JAXBElement<XsdAnalyzerConfiguration> xsdElement = convertPojoToXml(version, configuration, fileId);
            try (OutputStream outputStream = new TFileOutputStream(file))
            {
                // A new JAXB adapter is created for each save.
                createJaxbAdapter().save(xsdElement, outputStream);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save configuration to file '" + file.getAbsolutePath() + "'");
            }
        }
        return result;
    }

    /**
     * Saves to the bound file under the bound file id by delegating to the static overload.
     */
    public OperationResult save(Version version, AnalyzerConfiguration configuration)
    {
        assert version != null : "Parameter 'version' of method 'save' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'save' must not be null";

        return save(version, configuration, m_configurationFile.getFile(), m_configurationFile.getFileId());
    }

    /**
     * Writes to a caller-owned stream that is not closed here; an IOException is added to the
     * caller's result instead of a new one.
     */
    public void save(Version version, AnalyzerConfiguration configuration, OutputStream outputStream, OperationResult result)
    {
        assert version != null : "Parameter 'version' of method 'save' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        try
        {
            final JAXBElement<XsdAnalyzerConfiguration> xsdElement = convertPojoToXml(version, configuration, m_configurationFile.getFileId());
            createJaxbAdapter().save(xsdElement, outputStream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Builds the JAXB root element: version string, analyzer standard name, then one typed entry
     * per value map key in sorted name order.
     */
    private static JAXBElement<XsdAnalyzerConfiguration> convertPojoToXml(Version version, AnalyzerConfiguration configuration, String fileId)
    {
        assert version != null : "Parameter 'version' of method 'convertPojoToXml' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'convertPojoToXml' must not be null";
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'convertPojoToXml' must not be empty";

        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdAnalyzerConfiguration xsdAnalyzerConfiguration = objectFactory.createXsdAnalyzerConfiguration();
        final JAXBElement<XsdAnalyzerConfiguration> xsdElement = objectFactory.createAnalyzerConfiguration(xsdAnalyzerConfiguration);

        xsdAnalyzerConfiguration.setVersion(version.toString());
        xsdAnalyzerConfiguration.setAnalyzer(configuration.getAnalyzerId().getStandardName());
        final List<ConfigurationEntry> entries = xsdAnalyzerConfiguration.getIntEntryOrFloatEntryOrStringEntry();

        final Map<String, Object> valueMap = configuration.getValueMapForPersistence();

        final List<String> names = new ArrayList<>(valueMap.keySet());
        // Sorting makes the written order independent of the map's iteration order; for example,
        // keys "b" and "a" are written as a, then b.
        Collections.sort(names);

        for (String name : names)
        {
            final Object value = valueMap.get(name);
            assert value != null : "value for configuration entry must not be null";

            // Boxed types are matched by exact class, so a value of another Number type such as
            // Long or Double matches none of them and reaches the unsupported branch.
            if (value.getClass() == Integer.class)
            {
                final IntEntry entry = objectFactory.createIntEntry();
                entry.setName(name);
                entry.setValue((Integer) value);
                entries.add(entry);
            }
            else if (value.getClass() == Float.class)
            {
                final FloatEntry entry = objectFactory.createFloatEntry();
                entry.setName(name);
                entry.setValue((Float) value);
                entries.add(entry);
            }
            else if (value.getClass() == Boolean.class)
            {
                final BooleanEntry entry = objectFactory.createBooleanEntry();
                entry.setName(name);
                entry.setValue((Boolean) value);
                entries.add(entry);
            }
            else if (value.getClass() == String.class)
            {
                final StringEntry entry = objectFactory.createStringEntry();
                entry.setName(name);
                entry.setValue((String) value);
                entries.add(entry);
            }
            else if (value instanceof IStandardEnumeration)
            {
                final StandardEnumerationEntry entry = objectFactory.createStandardEnumerationEntry();
                entry.setName(name);
                entry.setValue(((IStandardEnumeration) value).getStandardName());
                entry.setClazz(value.getClass().getName());
                entries.add(entry);
            }
            else
            {
                // With assertions disabled a value of any other type is skipped and not written.
                assert false : "Unsupported type: '" + value.getClass() + "'";
            }
        }
        return xsdElement;
    }
}
