/*
 * Reads and writes a Java software system's ignore-access settings as schema-validated XML through
 * JAXB. Loading opens a file and unmarshals it, sending validation events into an OperationResult.
 * It then turns each type, method and field pattern into a child of a new
 * JavaUserDefinedIgnoreAccess attached to the given parent, skipping empty, duplicate or malformed
 * patterns with warnings. Saving maps the parent's JavaIgnoreAccess children back into generated
 * XSD objects and marshals them to a file. Each instance holds a version, written into every saved
 * document, and one XmlPersistenceContext shared by the adapter created for each load and save.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreFieldAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreMethodAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreTypeAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaUserDefinedIgnoreAccess;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;

import javax.xml.bind.JAXBElement;

/**
 * Class for storing Java system settings.
 */
public final class JavaSoftwareSystemSettingsPersistence
{
    /**
     * Package of the generated JAXB classes, handed to the XmlPersistenceContext in the
     * constructor.
     */
    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.languageprovider.java.persistence.system.settings";
    /**
     * Resource path that the constructor resolves as an XSD resource URL for schema validation.
     */
    private static final String SCHEMA_URL = "com/hello2morrow/sonargraph/languageprovider/java/persistence/system/settings/javaSoftwareSystemSettings";

    /**
     * Warning causes for ignore patterns; both names are derived from the constant name, so
     * renaming a constant changes the text users see.
     */
    private enum MessageCause implements OperationResult.IMessageCause
    {
        /**
         * Used for empty patterns, wildcard patterns that fail to compile, and plain names that
         * fail the name check.
         */
        INVALID_IGNORE_ACCESS_PATTERN,
        /**
         * Used when the same pattern appears twice within one kind (type, method or field).
         */
        DUPLICATE_IGNORE_ACCESS_PATTERN;

        @Override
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
     * Written into every saved document by convertPojoToXml.
     */
    private final Version m_version;
    /**
     * Built once per instance and reused by every adapter that createJaxbAdapter makes.
     */
    private final XmlPersistenceContext m_persistenceContext;

    /**
     * Resolves the schema resource once here, so every load and save of this instance validates
     * against the same schema.
     */
    public JavaSoftwareSystemSettingsPersistence(final Version version)
    {
        assert version != null : "Parameter 'version' of method 'JavaSoftwareSystemSettingsPersistence' must not be null";

        m_version = version;
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME,
                JavaResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
    }

    private JaxbAdapter<JAXBElement<XsdSoftwareSystemSettings>> createJaxbAdapter()
    {
        // Taking the class loader of the generated ObjectFactory lets the JAXB adapter find the
        // generated classes of this package.
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        final JaxbAdapter<JAXBElement<XsdSoftwareSystemSettings>> adapter = JaxbAccess.createJaxbAdapter(classLoader,
                m_persistenceContext);
        return adapter;
    }

    /**
     * Wraps the stream load with file checks, so the returned result carries file-level errors on
     * top of the stream's warnings and errors.
     */
    public OperationResult load(final TFile file, final NamedElement parent)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert parent != null : "Parameter 'parent' of method 'load' must not be null";

        final OperationResult result = new OperationResult(String.format("Load Java system settings file '%s'", file.getName()));

        // A missing or unreadable file is reported without opening a stream, and nothing is
        // attached to the parent.
        if (!file.exists() || !file.canRead())
        {
            result.addError(IOMessageCause.READ_ERROR, String.format("Cannot read Java system settings file '%s'", file.getNormalizedAbsolutePath()));
            return result;
        }

        // try-with-resources closes the stream even when the stream load throws; an IOException
        // from opening or closing lands in the catch below.
        try (InputStream in = new TFileInputStream(file))
        {
            final OperationResult loadResult = load(in, parent);
            result.addMessagesFrom(loadResult);

            // Checked after the stream load's messages have been copied in, so a format error from
            // loadFromStream also gets this file-level error naming the path.
            if (result.isFailure())
            {
                result.addError(IOMessageCause.READ_ERROR,
                        String.format("Failed to process Java system settings file '%s'", file.getNormalizedAbsolutePath()));
            }
        }
        catch (final IOException e)
        {
            // The exception is passed along with the message so its cause stays in the result.
            result.addError(IOMessageCause.IO_EXCEPTION, String.format("Cannot read Java system settings file '%s'", file.getNormalizedAbsolutePath()),
                    e);
        }
        return result;
    }

    /**
     * Validation for patterns that contain wildcard characters; validity means only that compiling
     * does not throw IllegalArgumentException.
     */
    private boolean isCustomPatternValid(final String kind, final String pattern, final OperationResult result)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'isCustomPatternValid' must not be empty";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'isCustomPatternValid' must not be empty";
        assert result != null : "Parameter 'result' of method 'isCustomPatternValid' must not be null";

        try
        {
            // The compiled pattern is discarded; this call only checks the syntax.
            CustomPattern.compileWildcardPattern(pattern, false);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            result.addWarning(MessageCause.INVALID_IGNORE_ACCESS_PATTERN, "Ignore " + kind + " access not valid '" + pattern + "'.");
            return false;
        }
    }

    /**
     * Validation for patterns without wildcard characters, which must pass JavaNameUtility's
     * package-name check; an empty set is given as its second argument.
     */
    private boolean isFullyQualifiedNameValid(final String kind, final String pattern, final OperationResult result)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'isFullyQualifiedNameValid' must not be empty";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'isFullyQualifiedNameValid' must not be empty";
        assert result != null : "Parameter 'result' of method 'isFullyQualifiedNameValid' must not be null";

        if (!JavaNameUtility.isValidPackageName(pattern, Collections.<String> emptySet()))
        {
            result.addWarning(MessageCause.INVALID_IGNORE_ACCESS_PATTERN, "Ignore " + kind + " access not valid '" + pattern + "'.");
            return false;
        }
        return true;
    }

    //Pattern is valid if not empty and not yet added to provided patterns
    private final boolean isPatternValid(final String kind, final String pattern, final Set<String> patternsProvided, final OperationResult result)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'isPatternValid' must not be empty";
        assert patternsProvided != null : "Parameter 'patternsProvided' of method 'isPatternValid' must not be null";
        assert result != null : "Parameter 'result' of method 'isPatternValid' must not be null";

        // Null and empty patterns fall through to the warning below. A non-empty pattern is
        // recorded in the set before its syntax is checked, so an invalid pattern listed twice
        // gives one invalid warning, then one duplicate warning.
        if (pattern != null && !pattern.isEmpty())
        {
            if (!patternsProvided.add(pattern))
            {
                result.addWarning(MessageCause.DUPLICATE_IGNORE_ACCESS_PATTERN, "Ignored duplicate ignore " + kind + " access '" + pattern + "'.");
                return false;
            }
            return true;
        }
        result.addWarning(MessageCause.INVALID_IGNORE_ACCESS_PATTERN, "Ignored empty ignore " + kind + " access.");
        return false;
    }

    /**
     * Pattern warnings are added to the same result that loadFromStream returns, so callers see
     * format errors and pattern warnings together.
     */
    private OperationResult load(final InputStream in, final NamedElement parent)
    {
        assert in != null : "Parameter 'in' of method 'load' must not be null";
        assert parent != null : "Parameter 'parent' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdSoftwareSystemSettings> result = loadFromStream(in);
        // On failure nothing is attached to the parent and the failed result is returned as is.
        if (result.isSuccess())
        {
            final XsdSoftwareSystemSettings xsdSoftwareSystemSettings = result.getOutcome();
            assert xsdSoftwareSystemSettings != null : "'xsdSoftwareSystemSettings' of method 'load' must not be null";

            final XsdIgnoreAccessConfiguration xsdIgnoreAccessConfiguration = xsdSoftwareSystemSettings.getIgnoreAccess();
            // Without an ignore-access section in the file, no JavaUserDefinedIgnoreAccess child
            // is created at all.
            if (xsdIgnoreAccessConfiguration != null)
            {
                final JavaUserDefinedIgnoreAccess ignoreAccess = new JavaUserDefinedIgnoreAccess(parent);
                // Attached to the parent before the patterns are checked, so it stays there even
                // when every pattern is rejected.
                parent.addChild(ignoreAccess);

                /* The ignore definitions are added as children of the ignore access. Invalid or duplicate
                 * patterns are skipped with a warning. Modifier and location are not specified.
                 */
                final Set<String> patternsProvided = new THashSet<>();
                // Example: types "a.B", "a.B", "" give one IgnoreTypeAccess for "a.B", then a
                // duplicate warning, then an empty-pattern warning.
                for (final XsdIgnoreTypeAccess nextIgnoreAccess : xsdIgnoreAccessConfiguration.getType())
                {
                    final String nextPattern = nextIgnoreAccess.getName();
                    final boolean patternIsValid = isPatternValid("type", nextPattern, patternsProvided, result);
                    if (patternIsValid)
                    {
                        // A pattern with a wildcard character goes to the wildcard compiler; any
                        // other pattern must pass the name check. Only patterns that pass are
                        // added.
                        final boolean validCustomOrFQNPattern = CustomPattern.containsWildcardPatternCharacter(nextPattern)
                                ? isCustomPatternValid("type", nextPattern, result)
                                : isFullyQualifiedNameValid("type", nextPattern, result);
                        if (validCustomOrFQNPattern)
                        {
                            ignoreAccess.addChild(new IgnoreTypeAccess(ignoreAccess, null, null, nextPattern));
                        }
                    }
                }

                // The set is cleared per kind, so "a.B" listed once as a type and once as a method
                // is accepted both times.
                patternsProvided.clear();
                for (final XsdIgnoreMethodAccess nextIgnoreAccess : xsdIgnoreAccessConfiguration.getMethod())
                {
                    final String nextPattern = nextIgnoreAccess.getName();
                    final boolean patternIsValid = isPatternValid("method", nextPattern, patternsProvided, result);
                    if (patternIsValid)
                    {
                        final boolean validCustomOrFQNPattern = CustomPattern.containsWildcardPatternCharacter(nextPattern)
                                ? isCustomPatternValid("method", nextPattern, result)
                                : isFullyQualifiedNameValid("method", nextPattern, result);
                        if (validCustomOrFQNPattern)
                        {
                            // The method and field constructors take one more leading null than
                            // the type constructor; the pattern is always the last argument.
                            ignoreAccess.addChild(new IgnoreMethodAccess(ignoreAccess, null, null, null, nextPattern));
                        }
                    }
                }

                // Cleared again so field patterns are checked for duplicates only among fields.
                patternsProvided.clear();
                for (final XsdIgnoreFieldAccess nextIgnoreAccess : xsdIgnoreAccessConfiguration.getField())
                {
                    final String nextPattern = nextIgnoreAccess.getName();
                    final boolean patternIsValid = isPatternValid("field", nextPattern, patternsProvided, result);
                    if (patternIsValid)
                    {
                        final boolean validCustomOrFQNPattern = CustomPattern.containsWildcardPatternCharacter(nextPattern)
                                ? isCustomPatternValid("field", nextPattern, result)
                                : isFullyQualifiedNameValid("field", nextPattern, result);
                        if (validCustomOrFQNPattern)
                        {
                            ignoreAccess.addChild(new IgnoreFieldAccess(ignoreAccess, null, null, null, nextPattern));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unmarshals the stream into the root XSD object, putting it in the result's outcome only when
     * no error was recorded.
     */
    private OperationResultWithOutcome<XsdSoftwareSystemSettings> loadFromStream(final InputStream inputStream)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'internLoadFromStream' must not be null";

        final OperationResultWithOutcome<XsdSoftwareSystemSettings> result = new OperationResultWithOutcome<>(
                "Loading Java system settings from stream");
        // The handler writes JAXB validation events into the result, so schema violations show up
        // as failure in the check below.
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
        @SuppressWarnings("unchecked")
        JAXBElement<XsdSoftwareSystemSettings> element = createJaxbAdapter().load(inputStream,
                eventHandler);

        // On failure the element is never unwrapped and the outcome stays unset; the caller checks
        // isSuccess before using it.
        if (result.isFailure())
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Java system settings loaded from stream is corrupt");
            return result;
        }
        // The JAXB root element is only a wrapper; its value is the settings object.
        result.setOutcome(element.getValue());
        return result;
    }

    /**
     * Opens the file for writing and delegates to the stream save; errors from the stream save are
     * copied into this result.
     */
    public OperationResult save(final NamedElement parent, final TFile file)
    {
        assert parent != null : "Parameter 'parent' of method 'save' must not be null";
        assert file != null : "Parameter 'file' of method 'save' must not be null";

        OperationResult result = new OperationResult("Save Java system settings to file '" + file.getNormalizedAbsolutePath() + "'");

        // try-with-resources closes the output stream after marshalling; an IOException from
        // opening, writing or closing becomes a WRITE_ERROR.
        try (OutputStream out = new TFileOutputStream(file))
        {
            final OperationResult saveResult = save(parent, out);
            result.addMessagesFrom(saveResult);
        }
        catch (IOException e)
        {
            result.addError(IOMessageCause.WRITE_ERROR,
                    String.format("Failed to save Java system settings to file '%s'", file.getNormalizedAbsolutePath()), e);
        }
        return result;
    }

    /**
     * Builds the XSD tree from the model: version, then type, method and field patterns in that
     * order, each taken from the element's short name.
     */
    private JAXBElement<XsdSoftwareSystemSettings> convertPojoToXml(final NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'convertPojoToXml' must not be null";

        final ObjectFactory xsdObjectFactory = new ObjectFactory();
        final XsdSoftwareSystemSettings xsdSoftwareSystemSettings = xsdObjectFactory.createXsdSoftwareSystemSettings();
        xsdSoftwareSystemSettings.setVersion(m_version.toString());

        final XsdIgnoreAccessConfiguration xsdIgnoreAccessConfiguration = xsdObjectFactory.createXsdIgnoreAccessConfiguration();
        // Set even when the parent has no JavaIgnoreAccess child, so the written document then
        // holds an empty ignore-access configuration.
        xsdSoftwareSystemSettings.setIgnoreAccess(xsdIgnoreAccessConfiguration);

        // getUniqueChild selects the single JavaIgnoreAccess child of the parent; when it returns
        // null, only the version and the empty configuration are written.
        final JavaIgnoreAccess ignoreAccess = parent.getUniqueChild(JavaIgnoreAccess.class);
        if (ignoreAccess != null)
        {
            for (final IgnoreTypeAccess next : ignoreAccess.getChildren(IgnoreTypeAccess.class))
            {
                final XsdIgnoreTypeAccess nextXsd = xsdObjectFactory.createXsdIgnoreTypeAccess();
                // The short name is written back as the pattern, the value that load reads with
                // getName.
                nextXsd.setName(next.getShortName());
                xsdIgnoreAccessConfiguration.getType().add(nextXsd);
            }

            for (final IgnoreMethodAccess next : ignoreAccess.getChildren(IgnoreMethodAccess.class))
            {
                final XsdIgnoreMethodAccess nextXsd = xsdObjectFactory.createXsdIgnoreMethodAccess();
                nextXsd.setName(next.getShortName());
                xsdIgnoreAccessConfiguration.getMethod().add(nextXsd);
            }

            for (final IgnoreFieldAccess next : ignoreAccess.getChildren(IgnoreFieldAccess.class))
            {
                final XsdIgnoreFieldAccess nextXsd = xsdObjectFactory.createXsdIgnoreFieldAccess();
                nextXsd.setName(next.getShortName());
                xsdIgnoreAccessConfiguration.getField().add(nextXsd);
            }
        }

        // Wraps the settings in the schema's root element so the adapter can marshal it.
        return xsdObjectFactory.createSystemSettings(xsdSoftwareSystemSettings);
    }

    /**
     * Converts the model and marshals it to the stream, collecting failures in a fresh result for
     * the file-level save to merge.
     */
    private final OperationResult save(final NamedElement parent, final OutputStream out)
    {
        assert parent != null : "Parameter 'parent' of method 'save' must not be null";
        assert out != null : "Parameter 'out' of method 'save' must not be null";

        OperationResult result = new OperationResult("Saving Java system settings to stream");
        final JAXBElement<XsdSoftwareSystemSettings> element = convertPojoToXml(parent);

        if (element == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Failed to convert Java system settings to XML.");
            return result;
        }

        try
        {
            // A fresh adapter per save; it reuses the instance's persistence context and writes
            // straight to the caller's stream, which this method does not close.
            createJaxbAdapter().save(element, out);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }

        return result;
    }
}
