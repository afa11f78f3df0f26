/*
 * Converts workspace profiles between the in-memory model and the XML format defined by the
 * workspace profile schema, using JAXB adapters bound to a single persistence context built in the
 * constructor. Loading parses a stream or file into the generated Xsd types, checks for validation
 * problems, and then rebuilds the patterns, description, override flag and production code filter
 * of a profile. Saving runs the reverse conversion and writes to a stream or to the profile's own
 * file, creating missing directories first. Failures are reported through OperationResult objects
 * rather than thrown.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.WorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.WorkspaceProfiles;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.core.persistence.workspaceprofile.ObjectFactory;
import com.landavex.sonargraph.core.persistence.workspaceprofile.XsdWorkspaceProfile;
import com.landavex.sonargraph.core.persistence.workspaceprofile.XsdWorkspaceProfileFilter;
import com.landavex.sonargraph.core.persistence.workspaceprofile.XsdWorkspaceProfilePattern;
import com.landavex.sonargraph.core.persistence.workspaceprofile.XsdWorkspaceProfilePatterns;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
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

import javax.xml.bind.JAXBElement;

public final class WorkspaceProfilePersistence
{
    /**
     * Schema resource path, resolved as an XSD resource through the core resource provider when
     * the persistence context is built.
     */
    private final static String SCHEMA_URL = "com/hello2morrow/sonargraph/core/persistence/workspaceprofile/workspaceProfile"; //$NON-NLS-1$
    /**
     * Package of the generated JAXB classes that the persistence context binds to.
     */
    private final static String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.workspaceprofile"; //$NON-NLS-1$

    /**
     * Written as the version attribute of every profile saved by this instance.
     */
    private final Version m_version;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Parent for profiles created during a load when no existing profile is passed in.
     */
    private final WorkspaceProfiles m_workspaceProfiles;
    private final Files m_files;
    /**
     * Shared by every adapter from createJaxbAdapter, so all loads and saves use the same schema
     * and package.
     */
    private final XmlPersistenceContext m_persistenceContext;

    public WorkspaceProfilePersistence(Version version, SoftwareSystem softwareSystem)
    {
        assert version != null : "Parameter 'version' of method 'WorkspaceProfilePersistence' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WorkspaceProfilePersistence' must not be null";

        m_version = version;
        m_softwareSystem = softwareSystem;
        // Both lookups need an already populated system model, because the profiles container must
        // exist under the system directory.
        m_files = m_softwareSystem.getUniqueChild(Files.class);
        m_workspaceProfiles = m_files.getSystemDirectory().getUniqueExistingChild(WorkspaceProfiles.class);
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME, CoreResourceProviderAdapter.getInstance().getResourceUrl(
                ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
    }

    /**
     * Builds a fresh adapter on each call; the class loader of the generated ObjectFactory is used
     * so JAXB can find the generated classes.
     */
    private JaxbAdapter<JAXBElement<XsdWorkspaceProfile>> createJaxbAdapter()
    {
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
    }

    /**
     * Reads a profile from a stream into updateProfile, replacing its children; the stream is not
     * closed here.
     */
    public OperationResultWithOutcome<WorkspaceProfile> load(InputStream inputStream, WorkspaceProfile updateProfile)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'load' must not be null";
        assert updateProfile != null : "Parameter 'profile' of method 'load' must not be null";

        final OperationResultWithOutcome<WorkspaceProfile> loadResult = new OperationResultWithOutcome<>(
                "Loading workspace profile '" + updateProfile.getName() + "' from stream");
        final JaxbAdapter<JAXBElement<XsdWorkspaceProfile>> jaxbAdapter = createJaxbAdapter();
        // The handler writes validation problems straight into loadResult, so isSuccess below
        // already reflects them.
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(loadResult);
        final JAXBElement<XsdWorkspaceProfile> xsdWorkspaceProfile = jaxbAdapter.load(inputStream, eventHandler);
        if (loadResult.isSuccess())
        {
            // A null file is passed because updateProfile is never null here, so no new profile
            // has to be created.
            loadResult.setOutcome(convertProfileXmlToPojo(updateProfile, xsdWorkspaceProfile.getValue(), null));
        }
        return loadResult;
    }

    /**
     * updateProfile may be null, in which case a new profile attached to the file is built;
     * otherwise its content is replaced.
     */
    public OperationResultWithOutcome<WorkspaceProfile> load(WorkspaceProfile updateProfile, TFile profileFile)
    {
        assert profileFile != null : "Parameter 'file' of method 'load' must not be null";

        final OperationResultWithOutcome<WorkspaceProfile> loadResult = new OperationResultWithOutcome<>(
                "Loading workspace profile '" + profileFile.getAbsolutePath() + "'");
        try (final TFileInputStream inputStream = new TFileInputStream(profileFile))
        {
            final JaxbAdapter<JAXBElement<XsdWorkspaceProfile>> jaxbAdapter = createJaxbAdapter();
            // Validation messages are collected in a separate result so they can be merged below
            // into one error that names the file.
            final OperationResult readResult = new OperationResult("Read workspace profile");
            final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(readResult);
            final JAXBElement<XsdWorkspaceProfile> xsdWorkspaceProfile = jaxbAdapter.load(inputStream, eventHandler);
            if (!readResult.isSuccess())
            {
                // With two messages m1 and m2 the error reads "Workspace profile '<path>'."
                // followed by m1 and m2, each on its own line.
                final StringBuilder builder = new StringBuilder("Workspace profile '");
                builder.append(profileFile.getAbsolutePath()).append("'.");
                for (String next : readResult.getMessagesAsStringList())
                {
                    builder.append(StringUtility.LINE_SEPARATOR);
                    builder.append(next);
                }

                loadResult.addError(IOMessageCause.WRONG_FORMAT, builder.toString());
            }
            else
            {
                loadResult.setOutcome(convertProfileXmlToPojo(updateProfile, xsdWorkspaceProfile.getValue(), profileFile));
            }
        }
        catch (final FileNotFoundException ex)
        {
            loadResult.addError(IOMessageCause.FILE_NOT_FOUND, "Workspace profile not found at '" + profileFile.getAbsolutePath() + "'", ex);
        }
        catch (final IOException ex)
        {
            loadResult.addError(IOMessageCause.IO_EXCEPTION, ex, "Workspace profile could not be loaded from '" + profileFile.getAbsolutePath()
                    + "'");
        }
        return loadResult;
    }

    /**
     * Writes the profile to the file returned by its getFile, creating the parent directory chain
     * when it does not exist yet.
     */
    public OperationResult save(WorkspaceProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'save' must not be null";
        final OperationResult saveResult = new OperationResult("Saving workspace profile");

        final TFile workspaceProfileDirectory = profile.getFile().getParentFile();
        if (!workspaceProfileDirectory.exists())
        {
            final TFile workspaceDirectories = new TFile(workspaceProfileDirectory);
            try
            {
                // The true argument asks TrueZIP to create missing parent directories as well; on
                // failure nothing is written and the error is returned at once.
                workspaceDirectories.mkdir(true);
            }
            catch (final IOException ex)
            {
                saveResult.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex);
                return saveResult;
            }
        }

        try (final TFileOutputStream outputStream = new TFileOutputStream(profile.getFile()))
        {
            // Errors from serialization are added to the same saveResult, so the caller sees
            // directory, open and write problems in one place.
            save(outputStream, profile, saveResult);
        }
        catch (final FileNotFoundException ex)
        {
            saveResult.addError(IOMessageCause.FILE_NOT_FOUND, "WorkspaceProfile not found at '" + profile.getFile().getAbsolutePath() + "'",
                    ex);
        }
        catch (final IOException ex)
        {
            saveResult.addError(IOMessageCause.IO_EXCEPTION, ex);
        }
        return saveResult;
    }

    /**
     * Does not close the stream; any IOException from writing is recorded in the given result
     * instead of being thrown.
     */
    public void save(OutputStream outputStream, WorkspaceProfile profile, OperationResult result)
    {
        try
        {
            createJaxbAdapter().save(convertPojoToXml(profile), outputStream);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }
    }

    /**
     * Maps the model to the generated JAXB tree; a patterns element is always written, even when
     * it is empty.
     */
    private JAXBElement<XsdWorkspaceProfile> convertPojoToXml(WorkspaceProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'convertPojoToXml' must not be null";
        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdWorkspaceProfile xsdProfile = objectFactory.createXsdWorkspaceProfile();
        xsdProfile.setId(profile.getFileId());
        xsdProfile.setVersion(m_version.toString());

        final String description = profile.getDescription();
        // A blank description such as "   " is omitted from the XML altogether, not written as
        // whitespace.
        if (description != null && description.trim().length() > 0)
        {
            xsdProfile.setDescription(description);
        }

        final XsdWorkspaceProfilePatterns xsdPatterns = objectFactory.createXsdWorkspaceProfilePatterns();
        xsdProfile.setPatterns(xsdPatterns);
        for (IWorkspaceProfilePattern nextPattern : profile.getChildren(WorkspaceProfilePattern.class))
        {
            final XsdWorkspaceProfilePattern xsdPattern = objectFactory.createXsdWorkspaceProfilePattern();
            xsdPattern.setModuleMatcher(nextPattern.getModuleMatcher());
            xsdPattern.setRootPathMatcher(nextPattern.getRootPathMatcher());
            xsdPattern.setReplace(nextPattern.getRootPathReplacement());
            xsdPatterns.getPattern().add(xsdPattern);
        }

        // The filter child is required to exist, but its entries are only written when the profile
        // overrides the workspace filter.
        final ProductionCodeFilter filter = profile.getUniqueExistingChild(ProductionCodeFilter.class);
        xsdProfile.setOverrideWorkspaceFilter(profile.overrideWorkspaceFilter());
        // Without the override no filters element is emitted, so the workspace filter applies on
        // reload.
        if (!profile.overrideWorkspaceFilter())
        {
            return objectFactory.createWorkspaceProfile(xsdProfile);
        }

        final XsdWorkspaceProfileFilter xsdFilter = objectFactory.createXsdWorkspaceProfileFilter();
        xsdProfile.setFilters(xsdFilter);
        for (WildcardPatternInclude nextInclude : filter.getChildren(WildcardPatternInclude.class))
        {
            xsdFilter.getInclude().add(nextInclude.getName());
        }

        for (WildcardPatternExclude nextExclude : filter.getChildren(WildcardPatternExclude.class))
        {
            xsdFilter.getExclude().add(nextExclude.getName());
        }

        return objectFactory.createWorkspaceProfile(xsdProfile);
    }

    /**
     * Returns the updated or newly created profile, or null when the XML has no patterns element.
     */
    private WorkspaceProfile convertProfileXmlToPojo(WorkspaceProfile updateProfile, XsdWorkspaceProfile xsdWorkspaceProfile, TFile profileFile)
    {
        assert xsdWorkspaceProfile != null : "Parameter 'xsdWorkspaceProfile' of method 'convertProfileXmlToPojo' must not be null";
        // A patterns element is always written on save, so its absence means the input did not
        // come from this writer.
        if (xsdWorkspaceProfile.getPatterns() != null)
        {
            final WorkspaceProfile profile;
            if (updateProfile == null)
            {
                profile = new WorkspaceProfile(m_workspaceProfiles, profileFile, m_files);
            }
            else
            {
                profile = updateProfile;
                // Clears patterns and the old filter before rebuilding, so repeated loads do not
                // pile up children; the description is not reset and keeps its old value when the
                // XML has none.
                updateProfile.removeChildren();
            }

            for (final XsdWorkspaceProfilePattern xsdPattern : xsdWorkspaceProfile.getPatterns().getPattern())
            {
                final WorkspaceProfilePattern pattern = new WorkspaceProfilePattern(profile, xsdPattern.getModuleMatcher(),
                        xsdPattern.getRootPathMatcher(), xsdPattern.getReplace());
                profile.addChild(pattern);
            }

            final String description = xsdWorkspaceProfile.getDescription();
            if (description != null)
            {
                profile.setDescription(description);
            }

            // The flag is set before the filter is built, because the check below reads it back
            // from the profile.
            profile.setOverrideWorkspaceFilter(xsdWorkspaceProfile.isOverrideWorkspaceFilter());

            // A production code filter is always attached, even without the override, so later
            // code can fetch it as a unique existing child.
            final ProductionCodeFilter filters = new ProductionCodeFilter(profile);
            profile.addChild(filters);
            // Include and exclude entries from the XML are ignored unless the override flag is
            // set, matching what save writes.
            if (profile.overrideWorkspaceFilter() && xsdWorkspaceProfile.getFilters() != null)
            {
                for (String nextInclude : xsdWorkspaceProfile.getFilters().getInclude())
                {
                    final WildcardPatternInclude include = new WildcardPatternInclude(filters, nextInclude);
                    filters.addChild(include);
                }

                for (String nextExclude : xsdWorkspaceProfile.getFilters().getExclude())
                {
                    final WildcardPatternExclude exclude = new WildcardPatternExclude(filters, nextExclude);
                    filters.addChild(exclude);
                }
            }
            return profile;
        }

        // The identifier only serves the assertion message; the file path is used for a new
        // profile and the profile's own path otherwise.
        String identifier;
        if (updateProfile == null)
        {
            identifier = profileFile.getAbsolutePath();
        }
        else
        {
            identifier = updateProfile.getAbsolutePath();
        }
        // With assertions enabled this throws AssertionError; without them the method falls
        // through and returns null.
        assert false : "No moduleRefs or patterns found for workspace profile '" + identifier + "'";
        return null;
    }
}
