/*
 * Reads and writes the C/C++ software system settings XML file, which holds an unbound external
 * filter made of include and exclude wildcard patterns. Loading goes from the file through a JAXB
 * adapter into the generated Xsd classes, then builds a user defined filter child under the given
 * parent element, dropping empty, duplicate or uncompilable patterns with warnings. Saving walks
 * the parent's filter children back into Xsd objects stamped with the configured version. Every
 * outcome is reported through OperationResult messages, and exceptions are caught and turned into
 * errors rather than thrown.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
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
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUnboundExternalFilter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUserDefinedUnboundExternalFilter;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.xml.bind.JAXBElement;

public final class CPlusPlusSoftwareSystemSettingsPersistence
{
    /**
     * Message causes for pattern warnings; both names are derived from the enum constant name, so
     * renaming a constant changes the text users see.
     */
    private static enum MessageCause implements OperationResult.IMessageCause
    {
        INVALID_PATTERN,
        DUPLICATE_PATTERN;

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

    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.settings";
    private static final String SCHEMA_URL = "com/hello2morrow/sonargraph/languageprovider/cplusplus/persistence/system/settings/cplusplusSoftwareSystemSettings";

    /**
     * Written into the version attribute of every saved file; it is not compared against the
     * version found in loaded files.
     */
    private final Version m_version;
    private final XmlPersistenceContext m_persistenceContext;

    public CPlusPlusSoftwareSystemSettingsPersistence(Version version)
    {
        assert version != null : "Parameter 'version' of method 'CPlusPlusSoftwareSystemSettingsPersistence' must not be null";
        m_version = version;
        // The JAXB context is bound to the generated classes of this package and to the schema
        // resource, so later loads are checked against that schema.
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME, CPlusPlusResourceProviderAdapter.getInstance()
                .getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
    }

    /**
     * A new adapter is built on each call, using the class loader of the generated ObjectFactory
     * so that JAXB can resolve the Xsd classes of this package.
     */
    private JaxbAdapter<JAXBElement<XsdSoftwareSystemSettings>> createJaxbAdapter()
    {
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        final JaxbAdapter<JAXBElement<XsdSoftwareSystemSettings>> adapter = JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
        return adapter;
    }

    private OperationResultWithOutcome<XsdSoftwareSystemSettings> loadFromStream(InputStream inputStream)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'internLoadFromStream' must not be null";

        // Parse and schema problems reach this result through the validation handler, which is why
        // the result is checked afterwards instead of the load call.
        final OperationResultWithOutcome<XsdSoftwareSystemSettings> result = new OperationResultWithOutcome<>("Loading C,C++ system settings from stream");
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
        final JAXBElement<XsdSoftwareSystemSettings> element = createJaxbAdapter().load(inputStream, eventHandler);

        if (result.isFailure())
        {
            // On failure the outcome is never set, so callers must check success before reading
            // it.
            result.addError(IOMessageCause.WRONG_FORMAT, "C,C++ system settings loaded from stream is corrupt");
            return result;
        }
        result.setOutcome(element.getValue());
        return result;
    }

    /**
     * The empty check runs first, so empty or null patterns never enter the set. Set.add returns
     * false when the pattern is already present, which detects duplicates and records new patterns
     * in the same step.
     */
    private final boolean isPatternValid(String kind, String pattern, Set<String> patternsProvided, OperationResult result)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'isPatternValid' must not be empty";
        assert patternsProvided != null : "Parameter 'patternsProvided' of method 'isPatternValid' must not be null";
        assert result != null : "Parameter 'result' of method 'isPatternValid' must not be null";
        if (pattern == null || pattern.isEmpty())
        {
            result.addWarning(MessageCause.INVALID_PATTERN, "Ignored empty " + kind + " pattern.");
            return false;
        }
        else if (!patternsProvided.add(pattern))
        {
            result.addWarning(MessageCause.DUPLICATE_PATTERN, "Ignored duplicate " + kind + " pattern '" + pattern + "'.");
            return false;
        }
        return true;
    }

    /**
     * The compiled pattern is thrown away; compiling only proves the pattern is legal, and an
     * IllegalArgumentException is downgraded to a warning.
     */
    private boolean isCustomPatternValid(String kind, String pattern, OperationResult result)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'isCustomPatternValid' must not be empty";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'isCustomPatternValid' must not be empty";
        assert result != null : "Parameter 'result' of method 'isCustomPatternValid' must not be null";
        try
        {
            CustomPattern.compileWildcardPattern(pattern, false);
        }
        catch (final IllegalArgumentException e)
        {
            result.addWarning(MessageCause.INVALID_PATTERN, "Ignore " + kind + " pattern '" + pattern + "'.");
            return false;
        }
        return true;
    }

    private OperationResult load(InputStream in, NamedElement parent)
    {
        assert in != null : "Parameter 'in' of method 'load' must not be null";
        assert parent != null : "Parameter 'parent' of method 'load' must not be null";
        final OperationResultWithOutcome<XsdSoftwareSystemSettings> result = loadFromStream(in);
        if (result.isSuccess())
        {
            final XsdSoftwareSystemSettings xsdSoftwareSystemSettings = result.getOutcome();
            assert xsdSoftwareSystemSettings != null : "'xsdSoftwareSystemSettings' of method 'load' must not be null";
            final XsdUnboundExternalFilter xsdUnboundExternalFilter = xsdSoftwareSystemSettings.getUnboundExternalFilter();
            if (xsdUnboundExternalFilter != null)
            {
                // The filter is attached to the parent as soon as the XML contains the element,
                // even when every pattern in it is later rejected.
                final CPlusPlusUserDefinedUnboundExternalFilter unboundExternalFilter = new CPlusPlusUserDefinedUnboundExternalFilter(parent);
                parent.addChild(unboundExternalFilter);
                final Set<String> patterns = new THashSet<>();
                for (final String nextInclude : xsdUnboundExternalFilter.getInclude())
                {
                    if (isPatternValid("include", nextInclude, patterns, result))
                    {
                        // Only patterns that contain wildcard characters are test compiled; plain
                        // patterns are added as they are.
                        if (CustomPattern.containsWildcardPatternCharacter(nextInclude))
                        {
                            if (isCustomPatternValid("include", nextInclude, result))
                            {
                                unboundExternalFilter.addChild(new WildcardPatternInclude(unboundExternalFilter, nextInclude));
                            }
                        }
                        else
                        {
                            unboundExternalFilter.addChild(new WildcardPatternInclude(unboundExternalFilter, nextInclude));
                        }
                    }
                }
                // Excludes are handled like includes, but after all of them, so their duplicate
                // checks see every include pattern.
                for (final String nextExclude : xsdUnboundExternalFilter.getExclude())
                {
                    if (isPatternValid("exclude", nextExclude, patterns, result))
                    {
                        if (CustomPattern.containsWildcardPatternCharacter(nextExclude))
                        {
                            if (isCustomPatternValid("exclude", nextExclude, result))
                            {
                                unboundExternalFilter.addChild(new WildcardPatternExclude(unboundExternalFilter, nextExclude));
                            }
                        }
                        else
                        {
                            unboundExternalFilter.addChild(new WildcardPatternExclude(unboundExternalFilter, nextExclude));
                        }
                    }
                }
            }
        }
        return result;
    }

    public OperationResult load(TFile file, NamedElement parent)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert parent != null : "Parameter 'parent' of method 'load' must not be null";
        final OperationResult result = new OperationResult("Load C,C++ system settings file '" + file.getName() + "'");
        // Missing or unreadable files are rejected before opening, so no stream is created and the
        // parent is left unchanged.
        if (!file.exists() || !file.canRead())
        {
            result.addError(IOMessageCause.READ_ERROR, String.format("Cannot read C,C++ system settings file '%s'", file.getNormalizedAbsolutePath()));
            return result;
        }
        try (final InputStream in = new TFileInputStream(file))
        {
            final OperationResult loadResult = load(in, parent);
            // The inner result's warnings and errors are copied here so that the caller gets one
            // result for the whole file.
            result.addMessagesFrom(loadResult);

            if (result.isFailure())
            {
                // The file path is added only after copying, so a failed stream load also names
                // the file that caused it.
                result.addError(IOMessageCause.READ_ERROR, String.format("Failed to process C,C++ system settings file '%s'", file.getNormalizedAbsolutePath()));
            }
        }
        catch (final IOException e)
        {
            // Covers both opening the stream and closing it at the end of the try-with-resources
            // block.
            result.addError(IOMessageCause.IO_EXCEPTION, String.format("Cannot read C,C++ system settings file '%s'", file.getNormalizedAbsolutePath()), e);
        }
        return result;
    }

    /**
     * Builds the XML tree from the model. The filter element is always created and set, so a saved
     * file contains an empty filter element even when the parent has no filter child.
     */
    private JAXBElement<XsdSoftwareSystemSettings> convertPojoToXml(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'convertPojoToXml' must not be null";
        final ObjectFactory xsdObjectFactory = new ObjectFactory();
        final XsdSoftwareSystemSettings xsdSoftwareSystemSettings = xsdObjectFactory.createXsdSoftwareSystemSettings();

        xsdSoftwareSystemSettings.setVersion(m_version.toString());
        final XsdUnboundExternalFilter xsdUnboundExternalFilter = xsdObjectFactory.createXsdUnboundExternalFilter();
        xsdSoftwareSystemSettings.setUnboundExternalFilter(xsdUnboundExternalFilter);
        final CPlusPlusUnboundExternalFilter unboundExternalFilter = parent.getUniqueChild(CPlusPlusUnboundExternalFilter.class);
        if (unboundExternalFilter != null)
        {
            // Includes are written before excludes, in the order getChildren returns them, and
            // each pattern is taken from the child's name.
            for (final WildcardPatternInclude next : unboundExternalFilter.getChildren(WildcardPatternInclude.class))
            {
                xsdUnboundExternalFilter.getInclude().add(next.getName());
            }
            for (final WildcardPatternExclude next : unboundExternalFilter.getChildren(WildcardPatternExclude.class))
            {
                xsdUnboundExternalFilter.getExclude().add(next.getName());
            }
        }
        final JAXBElement<XsdSoftwareSystemSettings> result = xsdObjectFactory.createSystemSettings(xsdSoftwareSystemSettings);
        return result;
    }

    private final OperationResult save(NamedElement parent, OutputStream out)
    {
        assert parent != null : "Parameter 'parent' of method 'save' must not be null";
        assert out != null : "Parameter 'out' of method 'save' must not be null";
        final OperationResult result = new OperationResult("Saving C,C++ system settings to stream");
        final JAXBElement<XsdSoftwareSystemSettings> element = convertPojoToXml(parent);
        if (element == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Failed to convert C,C++ system settings to XML.");
            return result;
        }
        try
        {
            // Writing happens directly into the caller's stream, which this method does not close.
            createJaxbAdapter().save(element, out);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
        return result;
    }

    public OperationResult save(NamedElement parent, TFile file)
    {
        assert parent != null : "Parameter 'parent' of method 'save' must not be null";
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        final OperationResult result = new OperationResult("Save C,C++ system settings to file '" + file.getNormalizedAbsolutePath() + "'");

        // The try-with-resources block closes the file stream after writing, and an IOException
        // while opening, writing or closing is reported as a write error for this file.
        try (final OutputStream out = new TFileOutputStream(file))
        {
            final OperationResult save = save(parent, out);
            result.addMessagesFrom(save);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, String.format("Failed to save C,C++ system settings to file '%s'", file.getNormalizedAbsolutePath()), ex);
        }
        return result;
    }
}
