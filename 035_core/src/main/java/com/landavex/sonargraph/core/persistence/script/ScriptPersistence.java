/*
 * Reads and writes Groovy script definitions stored as XML through JAXB, converting between the
 * generated Xsd classes and the ScriptContent model. Loading parses and validates the stream in
 * getScriptXml, then convertXmlToPojo builds a ScriptContent together with a list of language
 * warnings. A file whose stored version precedes MIGRATION_BEFORE also goes through
 * migrateXmlToPojo, which turns embedded run configurations into FileBasedRunConfiguration
 * children. Unless the instance is read-only, those children and the rewritten script are then
 * saved. Saving runs the other way through convertPojoToXml and the same kind of JAXB adapter, and
 * I/O and format problems are reported into the caller's OperationResult.
 */
package com.landavex.sonargraph.core.persistence.script;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ParameterDefinitionFactory;
import com.landavex.sonargraph.core.model.script.ParameterType;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptMessageCause;
import com.landavex.sonargraph.core.model.script.ScriptResourceProviderAdapter;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.core.persistence.script.runconfiguration.RunConfigurationPersistence;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScriptPersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ScriptPersistence.class);

    /**
     * Passed to XmlPersistenceContext as the namespace and, with dots replaced by slashes, forms
     * the first part of SCHEMA_URL.
     */
    private static final String XSD_NAMESPACE = "com.landavex.sonargraph.core.persistence.script";
    /**
     * Name of the document's root element, checked by isValidRootElement and used as the last
     * segment of SCHEMA_URL.
     */
    private static final String ROOT_ELEMENT = "script";
    /**
     * Resource path of the schema, here
     * "com/landavex/sonargraph/core/persistence/script/script".
     */
    private static final String SCHEMA_URL = XSD_NAMESPACE.replace('.', '/') + "/" + ScriptPersistence.ROOT_ELEMENT;
    /**
     * On file load, documents whose stored version is older than this are migrated, while newer
     * ones or ones without a parsable version are converted directly.
     */
    private static final Version MIGRATION_BEFORE = Version.create(8, 5, 0, 333);

    /**
     * Written into every saved document and handed to RunConfigurationPersistence during
     * migration; the migration decision uses the document's own version, not this one.
     */
    private final Version m_version;
    /**
     * Stored by reference; scripts may only reference languages from this set, matched by standard
     * name in convertXmlToPojo.
     */
    private final Set<Language> m_availableLanguages;
    /**
     * Supplies the directory used for relative paths in messages and the owner and Files parent of
     * migrated run configurations.
     */
    private final GroovyScripts m_groovyScripts;
    /**
     * When true, migration happens only in memory: neither the migrated run configurations nor the
     * script are written back.
     */
    private final boolean m_isReadOnly;

    public ScriptPersistence(GroovyScripts groovyScripts, final Version version, final Set<Language> availableLanguages, final boolean isReadOnly)
    {
        assert groovyScripts != null : "Parameter 'groovyScripts' of method 'ScriptPersistence' must not be null";
        assert version != null : "Parameter 'version' of method 'ScriptPersistence' must not be null";
        assert availableLanguages != null && !availableLanguages.isEmpty() : "Parameter 'availableLanguages' of method 'ScriptPersistence' must not be empty";

        m_version = version;
        m_availableLanguages = availableLanguages;
        m_groovyScripts = groovyScripts;
        m_isReadOnly = isReadOnly;
    }

    /**
     * Exact, case-sensitive comparison with "script"; an empty argument violates the assertion.
     */
    public static boolean isValidRootElement(final String rootElement)
    {
        assert rootElement != null && rootElement.length() > 0 : "Parameter 'rootElement' of method 'isValidRootElement' must not be empty";
        return ROOT_ELEMENT.equals(rootElement);
    }

    /**
     * Returns null when the caller's result is not successful after reading, so a failure already
     * present in result before the call also yields null.
     */
    public Pair<ScriptContent, List<String>> loadScriptFromFile(final TFile scriptFile, final OperationResult result)
    {
        assert scriptFile != null : "Parameter 'scriptFile' of method 'loadScriptFromFile' must not be null";
        assert scriptFile.exists() : "Parameter 'scriptFile' of method 'loadScriptFromFile' must be an existent file";

        XsdScript scriptXml = null;
        try (final InputStream inputStream = new TFileInputStream(scriptFile))
        {
            // A sub-result names the file relative to the scripts directory; on parse failure a
            // READ_ERROR summary goes into the caller's result before the detailed messages are
            // merged.
            final OperationResult loadScriptResult = new OperationResult(
                    "Load script from file '" + FileUtility.calculateRelativePath(scriptFile, m_groovyScripts.getDirectoryFile()) + "'");
            scriptXml = getScriptXml(inputStream, loadScriptResult);
            if (loadScriptResult.isFailure())
            {
                result.addError(IOMessageCause.READ_ERROR,
                        "Failed to process Script from file '" + FileUtility.calculateRelativePath(scriptFile, m_groovyScripts.getDirectoryFile())
                                + "'");
            }
            result.addMessagesFrom(loadScriptResult);
        }
        catch (FileNotFoundException e)
        {
            // Caught before IOException because FileNotFoundException is a subclass of it.
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Failed to load script from file [" + scriptFile.getAbsolutePath() + "]: " + e.getMessage());
        }
        catch (IOException exc)
        {
            // Other IOExceptions are only logged and do not mark the result as failed, so loading
            // goes on with whatever was parsed.
            LOGGER.warn("Unable to close resource for '" + scriptFile + "'", exc);
        }

        if (!result.isSuccess())
        {
            return null;
        }
        // A successful result means getScriptXml returned a parsed document.
        assert scriptXml != null;

        final Version version = Version.create(scriptXml.getVersion());
        if (version != null && version.isBefore(MIGRATION_BEFORE))
        {
            LOGGER.info("Migrate script file {} with version {}", scriptFile.getAbsolutePath(), version.toString());

            Integer timeout = scriptXml.getTimeout();
            // A missing or non-positive timeout becomes 10, so a stored 0 or -5 both give 10; this
            // value is set on every migrated run configuration.
            if (timeout == null || timeout < 1)
            {
                timeout = 10;
            }

            final Pair<ScriptContent, List<String>> scriptContentAndLanguageIssueInfo = migrateXmlToPojo(scriptXml, scriptFile, timeout, result);

            assert scriptContentAndLanguageIssueInfo != null : "'scriptContentAndLanguageIssueInfo' of method 'loadScriptFromFile' must not be null";

            final ScriptContent scriptContent = scriptContentAndLanguageIssueInfo.getFirst();
            assert scriptContent != null : "'scriptContent' of method 'loadScriptFromFile' must not be null";

            if (!m_isReadOnly)
            {
                final List<FileBasedRunConfiguration> fileBasedRunConfigurations = scriptContent.getChildren(FileBasedRunConfiguration.class);
                if (!fileBasedRunConfigurations.isEmpty())
                {
                    // Run configurations are saved with the current version, not the version read
                    // from the script.
                    final RunConfigurationPersistence runConfigurationPersistence = new RunConfigurationPersistence(m_groovyScripts, m_version);
                    for (FileBasedRunConfiguration nextFileBasedRunConfiguration : fileBasedRunConfigurations)
                    {
                        final OperationResult nextMigrationSaveResult = runConfigurationPersistence.save(nextFileBasedRunConfiguration,
                                nextFileBasedRunConfiguration.getFile());
                        result.addMessagesFrom(nextMigrationSaveResult);
                        // Only configurations that saved successfully get their timestamp reset;
                        // failed saves leave their messages in result.
                        if (nextMigrationSaveResult.isSuccess())
                        {
                            nextFileBasedRunConfiguration.resetTimestamp();
                        }
                    }
                }

                // Rewriting stores m_version in the script and drops the embedded run
                // configurations, since convertPojoToXml writes none.
                storeScriptToFile(scriptFile, scriptContent, result);
            }

            // Returned even when the saves above failed; those errors are only visible in result.
            return scriptContentAndLanguageIssueInfo;
        }

        return convertXmlToPojo(scriptXml);
    }

    /**
     * No migration happens here, and the stream is not closed by this method; returns null on
     * failure, including a failure already in result.
     */
    public Pair<ScriptContent, List<String>> loadScriptFromStream(final InputStream inputStream, final OperationResult result)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadScriptFromStream' must not be null";

        final XsdScript scriptXml = getScriptXml(inputStream, result);
        if (!result.isSuccess())
        {
            return null;
        }

        return convertXmlToPojo(scriptXml);
    }

    /**
     * A new adapter is created per call, with the schema looked up as an XSD resource at
     * SCHEMA_URL.
     */
    private JaxbAdapter<JAXBElement<XsdScript>> createJaxbAdapter()
    {
        final XmlPersistenceContext persistenceContext = new XmlPersistenceContext(ScriptPersistence.XSD_NAMESPACE, ScriptResourceProviderAdapter
                .getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, ScriptPersistence.SCHEMA_URL));

        return JaxbAccess.createJaxbAdapter(ObjectFactory.class.getClassLoader(), persistenceContext);
    }

    /**
     * Validation events are routed into result through ValidationEventHandlerImpl; if the adapter
     * yields nothing, ERROR_IN_SCRIPT_FORMAT is added and null returned.
     */
    private XsdScript getScriptXml(final InputStream inputStream, final OperationResult result)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'getScriptXml' must not be null";
        assert result != null : "Parameter 'result' of method 'getScriptXml' must not be null";

        final JaxbAdapter<JAXBElement<XsdScript>> jaxbAdapter = createJaxbAdapter();

        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
        final JAXBElement<XsdScript> script = jaxbAdapter.load(inputStream, eventHandler);

        if (script == null)
        {
            result.addError(ScriptMessageCause.ERROR_IN_SCRIPT_FORMAT);
            return null;
        }
        return script.getValue();
    }

    /**
     * Builds the normal model first and then adds one FileBasedRunConfiguration child per embedded
     * run configuration whose target file does not exist yet.
     */
    private Pair<ScriptContent, List<String>> migrateXmlToPojo(final XsdScript scriptXml, final TFile scriptFile, final Integer timeout,
            final OperationResult result)
    {
        assert scriptXml != null : "Parameter 'scriptXml' of method 'migrateXmlToPojo' must not be null";
        assert scriptFile != null : "Parameter 'scriptFile' of method 'migrateXmlToPojo' must not be null";
        assert timeout != null : "Parameter 'timeout' of method 'migrateXmlToPojo' must not be null";
        assert result != null : "Parameter 'result' of method 'migrateXmlToPojo' must not be null";

        final Pair<ScriptContent, List<String>> scriptContentAndLanguageIssueInfo = convertXmlToPojo(scriptXml);

        final XsdRunConfigurations runConfigurations = scriptXml.getRunConfigurations();
        if (runConfigurations == null)
        {
            return scriptContentAndLanguageIssueInfo;
        }

        final ScriptContent scriptContent = scriptContentAndLanguageIssueInfo.getFirst();
        for (XsdRunConfiguration runConfiguration : runConfigurations.getRunConfiguration())
        {
            final RunConfigurationParameters data = new RunConfigurationParameters();

            // Each run configuration gets the same timeout computed in loadScriptFromFile.
            data.setParameterValue("timeout", timeout);
            for (XsdParameterValue parameterValue : runConfiguration.getParameterValue())
            {
                final String parameterValueName = parameterValue.getName();
                final String parameterValueValue = parameterValue.getValue();

                // Values whose name has no parameter definition in the script are dropped; known
                // ones are parsed into the definition's type.
                final ParameterDefinition<?> definition = scriptContent.getParameterDefinition(parameterValueName);
                if (definition != null)
                {
                    data.setParameterValue(definition.getName(), definition.parse(parameterValueValue));
                }
            }

            final String output = runConfiguration.getOutputFile();
            // A non-empty output file becomes the "output" parameter, and the assertion expects
            // the script to define that parameter.
            if (output != null && !output.isEmpty())
            {
                assert (scriptContent.getParameterDefinition("output") != null) : "output not found";

                data.setParameterValue("output", output);
            }

            // The target lies next to the script, named from the script's base name and the run
            // configuration name by FileBasedRunConfiguration.getFileName.
            final TFile targetFile = new TFile(scriptFile.getParentFile(),
                    FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(scriptFile), runConfiguration.getName()));
            // An existing file is never overwritten: the configuration is skipped with a warning
            // and not added as a child, so it is neither returned nor saved.
            if (!targetFile.exists())
            {
                final FileBasedRunConfiguration rc = new FileBasedRunConfiguration(scriptContent, targetFile, m_groovyScripts, data, scriptContent,
                        m_groovyScripts.getParent(Files.class));

                scriptContent.addChild(rc);
            }
            else
            {
                LOGGER.warn("Target file already exists - not migrating: " + targetFile.getAbsolutePath());
            }
        }
        return scriptContentAndLanguageIssueInfo;
    }

    /**
     * Unknown parameter types are silently dropped and unavailable languages are reported in the
     * returned list instead of failing the load.
     */
    private Pair<ScriptContent, List<String>> convertXmlToPojo(final XsdScript scriptXml)
    {
        assert scriptXml != null : "Parameter 'scriptXml' of method 'convertXmlToPojo' must not be null";

        final ScriptContent.Builder scriptBuilder = new ScriptContent.Builder().description(scriptXml.getDescription());

        scriptBuilder.source(scriptXml.getSource());

        final XsdParameterDefinitions parameters = scriptXml.getParameterDefinitions();

        final List<ParameterDefinition.Builder> parameterList = new ArrayList<>();
        // The parameterDefinitions and languages elements are dereferenced without null checks, so
        // a document must contain both.
        for (XsdParameterDefinition nextParameterXsd : parameters.getParameterDefinition())
        {
            // The stored type name is lower-cased before lookup, so "BOOLEAN" and "Boolean"
            // resolve alike.
            final String nextParameterTypeName = StringUtility.firstCharacterCase(nextParameterXsd.getType().toLowerCase(), false);

            try
            {
                // An IllegalArgumentException from this lookup or the builder steps below drops
                // only this parameter; the others are still converted.
                final ParameterType nextParameterType = ParameterType.fromStandardName(nextParameterTypeName);
                final ParameterDefinition.Builder nextParameterDefinitionBuilder = ParameterDefinitionFactory.create(nextParameterType,
                        nextParameterXsd.name);

                String nextDefaultValue = nextParameterXsd.getDefaultValue();
                // A missing default, or one that cannot be converted to the type, is replaced by
                // the type's own default rendered as a string and then parsed.
                if (nextDefaultValue == null || !nextParameterType.isConversionIntoTargetTypePossible(nextDefaultValue))
                {
                    nextDefaultValue = nextParameterType.getDefaultValue().toString();
                }

                nextParameterDefinitionBuilder.description(nextParameterXsd.description).parseDefaultValue(nextDefaultValue);

                // Candidates are optional and only set when present in the XML.
                if (nextParameterXsd.candidates != null)
                {
                    nextParameterDefinitionBuilder.candidates(nextParameterXsd.candidates);
                }
                parameterList.add(nextParameterDefinitionBuilder);
            }
            catch (IllegalArgumentException ex)
            {
                /* This is ignored: Unknown parameter type */
            }
        }

        // Collects one message per requested language that is not available; the capacity of 3 is
        // only an initial size.
        final List<String> languageIssues = new ArrayList<>(3);
        final XsdLanguages languages = scriptXml.getLanguages();
        final Set<Language> languageSet = new HashSet<>();
        // Each requested name is matched by standard name against the available languages, and
        // repeated names collapse in the set.
        for (String languageStandardName : languages.getLanguage())
        {
            boolean exists = false;
            for (Language language : m_availableLanguages)
            {
                if (language.getStandardName().equals(languageStandardName))
                {
                    languageSet.add(language);
                    exists = true;
                    break;
                }
            }
            if (!exists)
            {
                languageIssues.add("Script API language '" + languageStandardName + "' is not available.");
            }
        }

        scriptBuilder.languages(languageSet);

        scriptBuilder.parameterDefinitions(parameterList);
        return new Pair<>(scriptBuilder.build(), languageIssues);
    }

    /**
     * Converts and marshals the content; an IOException is recorded as WRITE_ERROR, and the stream
     * stays open for its owner to close.
     */
    private void save(final ScriptContent content, final OutputStream stream, final OperationResult result)
    {
        assert content != null : "Parameter 'content' of method 'save' must not be null";
        assert stream != null : "Parameter 'stream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        final JAXBElement<XsdScript> xsdElement = convertPojoToXml(content);

        final JaxbAdapter<JAXBElement<XsdScript>> jaxbAdapter = createJaxbAdapter();
        try
        {
            jaxbAdapter.save(xsdElement, stream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Creates missing parent directories first; if that fails an error is recorded and nothing is
     * written.
     */
    public void storeScriptToFile(final TFile targetFile, final ScriptContent scriptBeforeWrite, final OperationResult result)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'storeScriptToFile' must not be null";
        assert scriptBeforeWrite != null : "Parameter 'scriptBeforeWrite' of method 'storeScriptToFile' must not be null";
        assert result != null : "Parameter 'result' of method 'storeScriptToFile' must not be null";

        final TFile parentDirectory = targetFile.getParentFile();
        boolean parentDirectoryExists = true;
        if (!parentDirectory.exists())
        {
            parentDirectoryExists = parentDirectory.mkdirs();
            if (!parentDirectoryExists)
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Unknown error occured creating directory: " + parentDirectory.getAbsolutePath());
            }
        }

        if (parentDirectoryExists)
        {
            try (final OutputStream out = new TFileOutputStream(targetFile))
            {
                save(scriptBeforeWrite, out, result);
            }
            catch (final FileNotFoundException ex)
            {
                // A FileNotFoundException caused by a FileSystemException is reported as a write
                // error with that cause; any other is reported as file not found.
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
                // Catches other I/O failures, including those raised when the output stream is
                // closed.
                result.addError(IOMessageCause.WRITE_ERROR, ex);
            }
        }
    }

    public void storeScriptToStream(final OutputStream targetStream, final GroovyScript script, final OperationResult result)
    {
        // Argument checks are left to the assertions in save, and the stream is not closed here.
        save(script.getScriptContent(), targetStream, result);
    }

    /**
     * Always writes m_version, not the version the content was loaded from, and writes no run
     * configurations.
     */
    private JAXBElement<XsdScript> convertPojoToXml(final ScriptContent scriptContent)
    {
        assert scriptContent != null : "Parameter 'scriptContent' of method 'convertPojoToXml' must not be null";

        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdScript xsdScript = objectFactory.createXsdScript();
        // The wrapping element holds xsdScript itself, so the fields set below still end up in
        // what is marshalled.
        final JAXBElement<XsdScript> xsdElement = objectFactory.createScript(xsdScript);

        xsdScript.setVersion(m_version.toString());
        xsdScript.setDescription(scriptContent.getDescription());

        xsdScript.setSource(scriptContent.getSource());

        final XsdParameterDefinitions parameters = objectFactory.createXsdParameterDefinitions();
        xsdScript.setParameterDefinitions(parameters);

        for (ParameterDefinition<?> parameter : scriptContent.getParameterDefinitions())
        {
            final XsdParameterDefinition p = objectFactory.createXsdParameterDefinition();

            p.setName(parameter.getName());
            p.setDescription(parameter.getDescription());
            p.setDefaultValue(parameter.getDefaultValueAsString());
            // Written as the standard name, which loading lower-cases before looking it up again.
            p.setType(parameter.getType().getStandardName());
            p.setCandidates(parameter.getPossibleValuesAsString());

            parameters.getParameterDefinition().add(p);
        }

        final XsdLanguages languages = objectFactory.createXsdLanguages();
        xsdScript.setLanguages(languages);

        for (Language language : scriptContent.getLanguages())
        {
            // Languages are written by standard name and matched on load against the available
            // languages.
            languages.getLanguage().add(language.getStandardName());
        }

        return xsdElement;
    }
}
