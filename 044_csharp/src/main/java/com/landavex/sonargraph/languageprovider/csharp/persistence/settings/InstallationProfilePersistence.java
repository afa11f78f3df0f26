/*
 * Loads, saves and deletes C# installation profiles kept as XML files named after the profile plus
 * a fixed extension, inside the directories of a search path. Reading goes from a file stream
 * through a JAXB adapter, validated against a bundled schema, into an InstallationProfile, or a
 * GeneratedInstallationProfile when the XML's generated flag is set. A signature child, hashed
 * from name and directory template, is attached after a single-profile load or a successful save.
 * Saving and deleting are refused unless the profile's directory equals one of the search-path
 * directories, and saving keeps a backup of an existing file until the write succeeds.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter.CSharpResourceType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.GeneratedInstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileSignature;
import com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.ObjectFactory;
import com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.XsdInstallationProfile;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstallationProfilePersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationProfilePersistence.class);
    /**
     * The generated ObjectFactory's package name doubles as the JAXB context path and as the base
     * of the schema resource path.
     */
    private static final String XSD_NAMESPACE = ObjectFactory.class.getPackage().getName();
    /**
     * Turns the package into a slash path and appends the schema name, so a package "a.b.settings"
     * gives "a/b/settings/installationProfile", which createJaxbAdapter resolves as an XSD
     * resource.
     */
    private static final String SCHEMA_URL = new StringBuilder(XSD_NAMESPACE.replace('.', '/')).append("/installationProfile").toString();

    private final SearchPath m_searchPath;
    /**
     * Null until loadAllProfiles runs, which replaces it with a fresh map on each call; outer keys
     * follow search-path directory order because it is a LinkedHashMap, inner keys are profile
     * names.
     */
    private Map<TFile, Map<String, InstallationProfile>> m_allProfilesMap;

    public InstallationProfilePersistence(SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'ProfileLoader' must not be null";

        // Stores the object returned by copy(); getSearchPath hands out this stored instance, not
        // the constructor argument.
        m_searchPath = searchPath.copy();
    }

    /**
     * For profile id "net48" this gives "net48" followed by the installation-profile extension;
     * the same rule builds lookup, save, delete and backup file names.
     */
    public static String getFileName(String profileId)
    {
        assert profileId != null : "Parameter 'profileId' of method 'getFileName' must not be null";

        return profileId + CSharpResourceType.INSTALLATION_PROFILE.getExtension();
    }

    /**
     * Returns null without adding any message when no matching file is on the search path, and
     * null when loading fails; only a successful load gets its signature attached here.
     */
    public final InstallationProfile loadProfile(NamedElement parent, String profileId, OperationResult result)
    {
        assert parent != null : "Parameter 'parent' of method 'loadProfile' must not be null";
        assert profileId != null : "Parameter 'profileId' of method 'loadProfileFromFile' must not be null";
        assert result != null : "Parameter 'result' of method 'loadProfileFromFile' must not be null";

        final String fileName = getFileName(profileId);
        final TFile profileFile = m_searchPath.locateFile(fileName);
        if (profileFile == null)
        {
            return null;
        }
        final InstallationProfile profile = loadProfileFromFile(profileFile, parent, result);
        // Both checks are kept. An IOException in loadProfileFromFile returns null and adds an
        // error to result.
        if (result.isFailure() || profile == null)
        {
            return null;
        }

        // The signature is added only on this path and after a save; profiles from
        // loadProfilesFromDir or loadAllProfiles do not get one.
        profile.addChild(createDefinitionSignature(profile));

        return profile;
    }

    private InstallationProfileSignature createDefinitionSignature(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'createDefinitionSignature' must not be null";

        // Hashes the plain concatenation of name and template, so name "p" with template "x"
        // hashes "px"; a null template would be concatenated as the text "null".
        return new InstallationProfileSignature(profile,
                HashSupport.SHA.getHexString(profile.getName() + profile.getAssemblyDirectoryTemplateText()));
    }

    private JaxbAdapter<JAXBElement<XsdInstallationProfile>> createJaxbAdapter()
    {
        // Uses the class loader of the generated classes so JAXB can find them alongside the
        // schema.
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        final XmlPersistenceContext persistenceContext = new XmlPersistenceContext(XSD_NAMESPACE,
                CSharpResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));

        return JaxbAccess.createJaxbAdapter(classLoader, persistenceContext);
    }

    /**
     * Writes the profile to "<name><extension>" in the profile's directory, but only when that
     * directory is a search-path directory; every failure is reported through result and ends the
     * method early.
     */
    public final void saveProfile(InstallationProfile profile, OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'saveProfile' must not be null";
        assert profile.getName() != null && profile.getName().length() > 0 : "'profile.getName()' of method 'saveProfile' must not be empty";
        assert profile.getDirectoryFile() != null : "'profile.getName()' of method 'saveProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'saveProfile' must not be null";

        final TFile dir = profile.getDirectoryFile();

        // Checked before anything on disk is touched, so a rejected save creates or changes no
        // file.
        if (!checkIfProfileDirExistsInSearchPath(profile))
        {
            result.addError(IOMessageCause.DIRECTORY_NOT_FOUND, "Specified directory '" + dir.getNormalizedAbsolutePath()
                    + "' for saving profile '" + profile.getName() + "' does not match any of the directories of the search path.");
            return;
        }

        final TFile profileFile = new TFile(dir, getFileName(profile.getName()));
        TFile oldProfile = null;
        // An existing file is first copied to "<name>_backup" with the same extension in the same
        // directory, so a failed write still leaves the previous content recoverable.
        if (profileFile.exists())
        {
            LOGGER.info("Replacing existing profile '" + profileFile.getNormalizedAbsolutePath());
            oldProfile = new TFile(dir, getFileName(profile.getName() + "_backup"));
            try
            {
                TFile.cp(profileFile, oldProfile);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, ex);
                LOGGER.error("Failed to backup profile file '" + profileFile.getNormalizedAbsolutePath() + "' before replacement.");
                // Stops before writing, leaving the existing profile file unchanged when the
                // backup cannot be made.
                return;
            }
        }
        else
        {
            try
            {
                // A new empty file is created first so that write permission can be tested before
                // serialising.
                profileFile.createNewFile();
            }
            catch (final IOException ex)
            {
                addIoExceptionToResult(result, profileFile, null, ex);
                return;
            }

            if (!profileFile.canWrite())
            {
                result.addError(IOMessageCause.NO_PERMISSION, "C# profile file '" + profileFile.getNormalizedAbsolutePath() + "' cannot be written");
                // Removes the empty file again so no unusable profile file is left in the
                // directory.
                profileFile.delete();
                return;
            }
        }

        // Conversion happens before the try block; only saving and backup removal can raise the
        // IOException handled below.
        final JAXBElement<XsdInstallationProfile> xsdElement = convertPojoToXml(profile);
        try
        {
            final JaxbAdapter<JAXBElement<XsdInstallationProfile>> jaxbAdapter = createJaxbAdapter();
            JaxbAccess.save(jaxbAdapter, xsdElement, profileFile);
            // The signature is attached only once the XML has been written.
            profile.addChild(createDefinitionSignature(profile));

            // The backup is removed only after a successful write; failing to remove it is a
            // warning, not an error, because the profile itself was saved.
            if (oldProfile != null && oldProfile.exists())
            {
                try
                {
                    oldProfile.rm();
                }
                catch (final IOException ex)
                {
                    result.addWarning(IOMessageCause.FAILED_TO_DELETE, "Deleting the backup file '" + oldProfile.getNormalizedAbsolutePath()
                            + "' failed: " + ExceptionUtility.collectFirstAndLast(ex));
                }
            }
        }
        catch (final IOException e)
        {
            // With a backup, the file is kept and its path is reported in the error; without one,
            // the file created above is deleted so a failed first save leaves nothing behind.
            addIoExceptionToResult(result, profileFile, oldProfile, e);
            if (oldProfile == null)
            {
                profileFile.delete();
            }
        }
    }

    /**
     * Builds one WRITE_ERROR message from the target path and the exception summary, adding the
     * backup path when a backup exists.
     */
    private void addIoExceptionToResult(final OperationResult result, final TFile profileFile, final TFile oldProfile, final IOException e)
    {
        final StringBuilder error = new StringBuilder();
        error.append("Failed to save profile to file '");
        error.append(profileFile.getNormalizedAbsolutePath());
        error.append("': ");
        error.append(ExceptionUtility.collectFirstAndLast(e));
        if (oldProfile != null)
        {
            error.append("Previous version of profile has been saved as: ");
            error.append(oldProfile.getNormalizedAbsolutePath());
        }
        result.addError(IOMessageCause.WRITE_ERROR, error.toString());
    }

    /**
     * Compares normalized absolute paths for exact equality, so a subdirectory of a search-path
     * directory does not count as a match.
     */
    private boolean checkIfProfileDirExistsInSearchPath(InstallationProfile profile)
    {
        final TFile dir = profile.getDirectoryFile();
        final String profileParentPath = dir.getNormalizedAbsolutePath();
        for (final TFile path : m_searchPath.getDirectories())
        {
            if (profileParentPath.equals(path.getNormalizedAbsolutePath()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each directory is loaded with its own OperationResult whose messages are then merged into
     * result, so one directory's failures do not stop the others; a directory with no profiles
     * still appears with an empty inner map.
     */
    public Map<TFile, Map<String, InstallationProfile>> loadAllProfiles(NamedElement parent, OperationResult result)
    {
        assert parent != null : "Parameter 'parent' of method 'loadAllProfiles' must not be null";
        assert result != null : "Parameter 'result' of method 'loadAllProfiles' must not be null";

        m_allProfilesMap = new LinkedHashMap<>();
        for (final TFile dir : m_searchPath.getDirectories())
        {
            final OperationResult innerResult = new OperationResult("Load all profiles from directory '" + dir.getNormalizedAbsolutePath() + "'");
            final Map<String, InstallationProfile> profiles = new HashMap<>();
            for (final InstallationProfile profile : loadProfilesFromDir(dir, parent, innerResult))
            {
                // Names come from file names, which are unique within one directory, so entries
                // are not overwritten here; equal names in different directories stay apart under
                // different keys.
                profiles.put(profile.getName(), profile);
            }

            result.addMessagesFrom(innerResult);

            m_allProfilesMap.put(dir, profiles);
        }

        return m_allProfilesMap;
    }

    /**
     * Returns null and adds an error on read, validation or conversion-stage failure; validation
     * events go into result through the event handler.
     */
    public InstallationProfile loadProfileFromFile(final TFile profileFile, final NamedElement parent, final OperationResult result)
    {
        assert profileFile != null : "Parameter 'profileFile' of method 'loadProfileFromFile' must not be null";
        assert profileFile.exists() : "Parameter 'profileFile' of method 'loadProfileFromFile' must be an existant file";
        assert parent != null : "Parameter 'parent' of method 'loadProfileFromFile' must not be null";

        try (InputStream is = new TFileInputStream(profileFile))
        {
            final JaxbAdapter<JAXBElement<XsdInstallationProfile>> jaxbAdapter = createJaxbAdapter();
            final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
            final JAXBElement<XsdInstallationProfile> xsdElement = jaxbAdapter.load(is, eventHandler);
            // isSuccess looks at the whole result, so one that already holds errors from earlier
            // work makes this return null even for a valid file.
            if (result.isSuccess())
            {
                // The JAXB element is unwrapped and converted; the file itself decides the
                // profile's name and directory.
                return convertXmlToPojo(xsdElement.getValue(), profileFile, parent);
            }
            result.addError(CSharpCauses.INSTALLATION_PROFILE_HAS_ERRORS, "Could not load the profile from file '"
                    + profileFile.getNormalizedAbsolutePath());
            return null;
        }
        catch (final FileNotFoundException e)
        {
            result.addError(IOMessageCause.READ_ERROR, "Failed to load settings from file [" + profileFile.getAbsolutePath() + "]: " + e.getMessage());
            return null;
        }
        catch (final IOException exc)
        {
            // Any IOException other than FileNotFoundException is logged and added to result.
            LOGGER.warn("Unable to close resource for '" + profileFile + "'", exc);
            result.addError(IOMessageCause.READ_ERROR, "Failed to load settings from file [" + profileFile.getAbsolutePath() + "]: "
                    + ExceptionUtility.collectFirstAndLast(exc));
            return null;
        }
    }

    /**
     * The profile name is the file name without extension and its directory is the file's parent,
     * so renaming or moving the file renames or moves the profile regardless of the XML content.
     */
    private InstallationProfile convertXmlToPojo(final XsdInstallationProfile profileXml, final TFile profileFile, final NamedElement parent)
    {
        assert profileFile != null : "Parameter 'profileFile' of method 'convertXmlToPojo' must not be null";
        assert parent != null : "Parameter 'parent' of method 'convertXmlToPojo' must not be null";

        InstallationProfile pojo = null;
        final String name = FileUtility.getFileNameWithoutExtension(profileFile);
        if (profileXml.isGenerated())
        {
            pojo = new GeneratedInstallationProfile(parent, profileFile.getParentFile(), name);
        }
        else
        {
            pojo = new InstallationProfile(parent, profileFile.getParentFile(), name);
        }

        pojo.setDescription(profileXml.getDescription());
        final String directoryText = profileXml.getDirectories();
        pojo.setAssemblyDirectoriesText(directoryText);
        final List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<>();
        for (final String next : profileXml.getAssembly())
        {
            // Every listed assembly gets INSTALLATION scope and null as its third constructor
            // argument.
            assemblies.add(new CSharpAssemblyReferenceInfo(SettingScope.INSTALLATION, next, null));
        }
        pojo.setAssemblies(assemblies);

        return pojo;
    }

    /**
     * The generated flag follows the runtime type, so converting back with convertXmlToPojo
     * restores the same subclass.
     */
    private JAXBElement<XsdInstallationProfile> convertPojoToXml(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'convertPojoToXml' must not be null";

        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdInstallationProfile xsdInstallationProfile = objectFactory.createXsdInstallationProfile();
        // The wrapper element holds the object that is filled in below, so later setter calls are
        // reflected in the returned element.
        final JAXBElement<XsdInstallationProfile> xsdElement = objectFactory.createInstallationProfile(xsdInstallationProfile);

        if (profile instanceof GeneratedInstallationProfile)
        {
            xsdInstallationProfile.setGenerated(true);
        }
        else
        {
            xsdInstallationProfile.setGenerated(false);
        }

        xsdInstallationProfile.setDescription(profile.getDescription());

        final String assemblyDirTemplateText = profile.getAssemblyDirectoryTemplateText();
        // A null or empty template leaves the directories element unset instead of writing an
        // empty value.
        if (assemblyDirTemplateText != null && assemblyDirTemplateText.length() > 0)
        {
            xsdInstallationProfile.setDirectories(assemblyDirTemplateText);
        }

        for (final CSharpAssemblyReferenceInfo assembly : profile.getAssemblies())
        {
            xsdInstallationProfile.getAssembly().add(assembly.getName());
        }

        // Each save stamps a last-modified value from XmlUtility, so saving unchanged content
        // still changes the file.
        xsdInstallationProfile.setLastModifiedDate(XmlUtility.createDateTimeObject());

        return xsdElement;
    }

    /**
     * Loads every file whose name ends with the profile extension, in listFiles order; a leftover
     * "<name>_backup" file also matches and loads as a profile named "<name>_backup".
     */
    public List<InstallationProfile> loadProfilesFromDir(TFile dir, NamedElement parent, OperationResult result)
    {
        assert dir != null : "Parameter 'dir' of method 'loadProfilesFromDir' must not be null";
        assert parent != null : "Parameter 'parent' of method 'loadProfilesFromDir' must not be null";
        assert result != null : "Parameter 'result' of method 'loadProfilesFromDir' must not be null";

        final List<InstallationProfile> profiles = new ArrayList<>();
        for (final TFile file : dir.listFiles())
        {
            // endsWith is case-sensitive, so a file whose extension differs only in case is
            // skipped.
            if (file.getName().endsWith(CSharpResourceType.INSTALLATION_PROFILE.getExtension()) == false)
            {
                continue;
            }

            // Each file gets its own result, so one broken file's errors do not make
            // loadProfileFromFile reject the files after it.
            final OperationResult loadProfileResult = new OperationResult("Load profile from file: " + file.getAbsolutePath());
            final InstallationProfile profile = loadProfileFromFile(file, parent, loadProfileResult);
            result.addMessagesFrom(loadProfileResult);

            // Files that failed to load are left out of the list; their messages stay in result.
            if (profile != null)
            {
                profiles.add(profile);
            }
        }

        return profiles;
    }

    /**
     * Returns the stored instance itself, so changes made by callers affect later lookups and
     * directory checks.
     */
    public SearchPath getSearchPath()
    {
        return m_searchPath;
    }

    /**
     * A missing file is only logged at debug level and adds no message, and in that case the
     * search-path check is never reached.
     */
    public void delete(InstallationProfile profile, OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'delete' must not be null";
        assert result != null : "Parameter 'result' of method 'delete' must not be null";

        final TFile profileFile = new TFile(profile.getDirectoryFile(), getFileName(profile.getName()));
        if (!profileFile.exists())
        {
            LOGGER.debug("File to be deleted '" + profileFile.getAbsolutePath() + "' does not exist.");
            return;
        }

        // A profile outside the search-path directories is reported as an error and its file is
        // left in place.
        if (!checkIfProfileDirExistsInSearchPath(profile))
        {
            result.addError(IOMessageCause.DIRECTORY_NOT_FOUND, "Specified directory '" + profile.getDirectoryFile().getNormalizedAbsolutePath()
                    + "' for deleting profile '" + profile.getName() + "' does not match any of the directories of the search path.");
            return;
        }

        try
        {
            profileFile.rm();
        }
        catch (final IOException ex)
        {
            // The message puts the exception summary on its own line after the file path.
            result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to delete profile '" + profileFile.getNormalizedAbsolutePath() + "'"
                    + StringUtility.LINE_SEPARATOR + ExceptionUtility.collectFirstAndLast(ex));
        }
    }
}
