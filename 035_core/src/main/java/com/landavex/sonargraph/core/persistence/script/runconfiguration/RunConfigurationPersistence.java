/*
 * Reads and writes run configurations as XML through a JAXB adapter that validates against a
 * schema resource located from the package path. Loading parses a stream into the generated Xsd
 * types, then copies the description and the recognized parameter values into a
 * FileBasedRunConfiguration; the file overload opens the file, delegates to the stream overload
 * and wraps its messages. Saving goes the other way: the model becomes a JAXBElement stamped with
 * the constructor's version and is marshalled to a stream, with the file overload creating missing
 * parent directories first. Errors caught here are recorded in an OperationResult instead of being
 * rethrown.
 */
package com.landavex.sonargraph.core.persistence.script.runconfiguration;

import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.script.IParameterDefinitionProvider;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptResourceProviderAdapter;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystemException;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RunConfigurationPersistence
{
    private final static Logger LOGGER = LoggerFactory.getLogger(RunConfigurationPersistence.class);
    /**
     * Serves both as the JAXB context path for the generated classes and as the source of the
     * schema resource path below.
     */
    private final static String XSD_NAMESPACE = "com.landavex.sonargraph.core.persistence.script.runconfiguration";
    /**
     * Schema resource path derived from the package name, e.g.
     * "com/landavex/sonargraph/core/persistence/script/runconfiguration".
     */
    private final static String SCHEMA_URL = XSD_NAMESPACE.replace('.', '/');

    /**
     * Only used to express loaded file paths relative to the scripts directory in result messages.
     */
    private final GroovyScripts m_groovyScripts;

    /**
     * Written as a string into every saved document.
     */
    private final Version m_version;

    public RunConfigurationPersistence(final GroovyScripts groovyScripts, final Version version)
    {
        assert groovyScripts != null : "Parameter 'groovyScripts' of method 'RunConfigurationPersistence' must not be null";
        assert version != null : "Parameter 'version' of method 'RunConfigurationPersistence' must not be null";
        m_groovyScripts = groovyScripts;
        m_version = version;
    }

    /**
     * Builds a fresh RunConfigurationParameters and installs it at the end, so parameters
     * previously held by the target are replaced, not merged. Each XML value is turned into a
     * typed object by the definition's parse, looked up by the XML name.
     */
    private void convertXmlToPojo(final XsdRunConfiguration runConfigurationXml, final FileBasedRunConfiguration runConfiguration)
    {
        assert runConfigurationXml != null : "Parameter 'runConfigurationXml' of method 'convertXmlToPojo' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'convertXmlToPojo' must not be null";
        runConfiguration.setDescription(runConfigurationXml.getDescription());

        final RunConfigurationParameters parameters = new RunConfigurationParameters();
        final IParameterDefinitionProvider parameterDefinitionProvider = runConfiguration.getParameterDefinitionProvider();

        for (final XsdParameterValue next : runConfigurationXml.getParameterValue())
        {
            final String nextParameterName = next.getName();
            final String nextParameterValue = next.getValue();
            final ParameterDefinition<?> definition = parameterDefinitionProvider.getParameterDefinition(nextParameterName);
            // Parameters without a definition in the provider are dropped silently, so stale or
            // misspelt names in a file do not fail the load.
            if (definition != null)
            {
                Object nextParsedValue = definition.parse(nextParameterValue);
                // A timeout parsed below 1 is replaced by 10, e.g. a stored 0 or -5 loads as 10;
                // the assertion expects the timeout definition to yield an Integer.
                if ("timeout".equals(nextParameterName))
                {
                    assert nextParsedValue != null && nextParsedValue instanceof Integer : "Unexpected class in method 'convertXmlToPojo': "
                            + nextParsedValue;
                    if (((Integer) nextParsedValue).intValue() < 1)
                    {
                        nextParsedValue = Integer.valueOf(10);
                    }
                }
                // The key comes from the definition's name rather than the XML name.
                parameters.setParameterValue(definition.getName(), nextParsedValue);
            }
        }
        runConfiguration.setRunConfigurationParameters(parameters);
    }

    /**
     * Creates the root element through the generated ObjectFactory and fills it from the model;
     * the caller marshals it.
     */
    private JAXBElement<XsdRunConfiguration> convertPojoToXml(final FileBasedRunConfiguration runConfiguration)
    {
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'convertPojoToXml' must not be null";

        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdRunConfiguration xsdRunConfiguration = objectFactory.createXsdRunConfiguration();
        final JAXBElement<XsdRunConfiguration> xsdElement = objectFactory.createRunConfiguration(xsdRunConfiguration);

        xsdRunConfiguration.setVersion(m_version.toString());
        xsdRunConfiguration.setDescription(runConfiguration.getDescription());

        // Every parameter value is written via toString, so values must be non-null, and loading
        // relies on the definition's parse accepting that string form. Elements follow the map's
        // iteration order.
        for (final Map.Entry<String, Object> nextEntry : runConfiguration.getRunConfigurationParameters().getParameters().entrySet())
        {
            final XsdParameterValue pv = objectFactory.createXsdParameterValue();
            pv.setName(nextEntry.getKey());
            pv.setValue(nextEntry.getValue().toString());
            xsdRunConfiguration.getParameterValue().add(pv);
        }
        return xsdElement;
    }

    /**
     * Builds a new adapter on every call; the schema URL is resolved as an XSD resource, and the
     * ObjectFactory class loader lets JAXB find the generated classes of this package.
     */
    private JaxbAdapter<JAXBElement<XsdRunConfiguration>> createJaxbAdapter()
    {
        final XmlPersistenceContext context = new XmlPersistenceContext(XSD_NAMESPACE, ScriptResourceProviderAdapter.getInstance()
                .getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, context);
    }

    /**
     * Does not close the stream; the caller owns it. A marshalling IOException is added to the
     * caller's result as a write error instead of propagating.
     */
    private void saveRunConfiguration(final FileBasedRunConfiguration content, final OutputStream stream, final OperationResult result)
    {
        assert content != null : "Parameter 'content' of method 'save' must not be null";
        assert stream != null : "Parameter 'stream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        final JAXBElement<XsdRunConfiguration> xsdElement = convertPojoToXml(content);

        final JaxbAdapter<JAXBElement<XsdRunConfiguration>> jaxbAdapter = createJaxbAdapter();

        try
        {
            jaxbAdapter.save(xsdElement, stream);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Does not close the stream. Validation problems reach the result through the event handler,
     * and the target model is only changed when the result is still successful after parsing.
     */
    public OperationResult load(final InputStream inputStream, final FileBasedRunConfiguration runConfiguration)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadRunConfigurationFromStream' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'load' must not be null";
        final OperationResult result = new OperationResult("Load run configuration from stream");

        JAXBElement<XsdRunConfiguration> xsdElement = null;

        final JaxbAdapter<JAXBElement<XsdRunConfiguration>> jaxbAdapter = createJaxbAdapter();
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
        xsdElement = jaxbAdapter.load(inputStream, eventHandler);

        // On failure a WRONG_FORMAT summary is added and the model is left untouched.
        if (!result.isSuccess())
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Could not load run configuration from stream");
            return result;
        }

        convertXmlToPojo(xsdElement.getValue(), runConfiguration);
        return result;
    }

    /**
     * Messages name the file by its path relative to the Groovy scripts directory.
     */
    public OperationResult load(final TFile file, final FileBasedRunConfiguration runConfiguration)
    {
        assert file != null : "Parameter 'file' of method 'loadRunConfigurationFromFile' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'loadRunConfigurationFromFile' must not be null";
        final String relativePath = FileUtility.calculateRelativePath(file, m_groovyScripts.getDirectoryFile());
        final OperationResult result = new OperationResult("Load run configuration file '" + relativePath + "'");
        // Try-with-resources closes the input stream even when the nested load reports errors.
        try (InputStream inputStream = new TFileInputStream(file);)
        {
            final OperationResult loadResult = load(inputStream, runConfiguration);

            // The READ_ERROR summary is added before the nested messages are copied, so it
            // precedes the detailed causes.
            if (loadResult.isFailure())
            {
                result.addError(IOMessageCause.READ_ERROR, "Failed to load run configuration from file '" + relativePath + "'");
            }
            result.addMessagesFrom(loadResult);
        }
        catch (final IOException e)
        {
            // Any IOException, including one raised while opening or closing the stream, is
            // reported as FILE_NOT_FOUND with the exception attached.
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Failed to load run configuration from file '" + relativePath + "'",
                    new Object[] { e });
        }
        return result;
    }

    /**
     * Missing parent directories are created first; if that fails, an error is recorded and
     * nothing is written. Marshalling errors from saveRunConfiguration land in the same result.
     */
    public OperationResult save(final FileBasedRunConfiguration runConfiguration, final TFile targetFile)
    {
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'storeRunConfigurationToFile' must not be null";

        LOGGER.debug("storeRunConfigurationToFile runconfiguration: {} file: {}", runConfiguration.getName(), targetFile.getAbsolutePath());

        final OperationResult result = new OperationResult("Save run configuration to file '" + targetFile.getAbsolutePath() + "'");

        boolean parentDirectoryExists = true;
        final TFile parentDirectory = targetFile.getParentFile();
        // When mkdirs returns false the flag stays false and the write step is skipped entirely.
        if (!parentDirectory.exists())
        {
            LOGGER.debug("create parent directory {}", parentDirectory.getAbsolutePath());

            parentDirectoryExists = parentDirectory.mkdirs();
            if (!parentDirectoryExists)
            {
                LOGGER.debug("create parent directory failed");
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Unknown error occured creating directory: "
                        + parentDirectory.getAbsolutePath());
            }
        }

        if (parentDirectoryExists)
        {
            try (OutputStream out = new TFileOutputStream(targetFile))
            {
                saveRunConfiguration(runConfiguration, out, result);
            }
            catch (final FileNotFoundException ex)
            {
                // A FileNotFoundException whose cause is a FileSystemException is treated as a
                // write problem and the cause is reported; any other cause is reported as
                // FILE_NOT_FOUND.
                if (ex.getCause() != null && ex.getCause() instanceof FileSystemException)
                {
                    result.addError(IOMessageCause.WRITE_ERROR, ex.getCause());
                }
                else
                {
                    result.addError(IOMessageCause.FILE_NOT_FOUND, ex);
                }
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.WRITE_ERROR, ex);
            }
        }
        return result;
    }

    /**
     * Adds any write error to the caller's result and leaves the stream open; unlike the file
     * overload it creates no result and no directories.
     */
    public void save(final OutputStream targetStream, final FileBasedRunConfiguration runConfiguration, final OperationResult result)
    {
        saveRunConfiguration(runConfiguration, targetStream, result);
    }
}
