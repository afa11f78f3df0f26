/*
 * Reads and writes C# installation profiles as XML files kept in the directories of a search path
 * copied at construction. Loading finds a file named after the profile id, unmarshals it with a
 * JAXB adapter bound to the profile XSD, and turns it into an InstallationProfile or
 * GeneratedInstallationProfile whose assemblies are resolved through the injected locator. Each
 * loaded or saved profile gets a signature child hashed from its name and assembly directory
 * template. Saving and deleting are refused for directories outside the search path, and
 * overwriting keeps a backup copy until the new file is written. loadAllProfiles rebuilds the
 * directory-to-profiles map held in m_allProfilesMap on every call.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.JaxbAdapter;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.file.ValidationEventHandlerImpl;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.HashSupport;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.ResourceProviderRegistry;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.GeneratedInstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileSignature;
import com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.ObjectFactory;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallationProfilePersistence
{
    private final static Logger LOGGER = LoggerFactory.getLogger(InstallationProfilePersistence.class);

    /**
     * Appended to profile ids to form file names, and used as the suffix filter when scanning a
     * directory.
     */
    private final static String PROFILE_EXTENSION = CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension();

    /**
     * Resource name of the profile XSD, resolved through CSharpResourceProviderAdapter and passed
     * to the JAXB adapter for both loading and saving.
     */
    static final String SCHEMA_URL = "com/landavex/sonargraph/languageprovider/csharp"
            + "/persistenceprovider/impl/filebased/settings/installationProfile";

    /**
     * Holds the copy made in the constructor; lookups, the save and delete directory checks and
     * getSearchPath all use this instance.
     */
    private final SearchPath m_searchPath;
    /**
     * Null until loadAllProfiles runs, then replaced by a fresh LinkedHashMap whose key order
     * follows the search path's directory order.
     */
    private Map<TFile, Map<String, InstallationProfile>> m_allProfilesMap;
    private final IAssemblyLocator m_assemblyLocator;

    public InstallationProfilePersistence(SearchPath searchPath, IAssemblyLocator assemblyLocator)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'ProfileLoader' must not be null";
        assert assemblyLocator != null : "Parameter 'assemblyLocator' of method 'InstallationProfilePersistence' must not be null";

        m_searchPath = searchPath.copy();
        m_assemblyLocator = assemblyLocator;
    }

    /**
     * Example: profile id "Default" yields "Default" followed by PROFILE_EXTENSION.
     */
    public static String getFileName(String profileId)
    {
        return profileId + PROFILE_EXTENSION;
    }

    /**
     * Returns null when no search path directory yields the file, when loading reports failure, or
     * when no profile is produced; a signature is attached only to a successfully loaded profile.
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
        InstallationProfile profile = loadProfileFromFile(profileFile, parent, result);
        if (result.isFailure() || profile == null)
        {
            return null;
        }
        profile.addChild(createDefinitionSignature(profile));

        return profile;
    }

    /**
     * The hash input is the name directly followed by the template text, so name "A" with template
     * "BC" hashes the string "ABC".
     */
    private InstallationProfileSignature createDefinitionSignature(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'createDefinitionSignature' must not be null";
        return new InstallationProfileSignature(profile, HashSupport.SHA.getHexString(profile.getName() + profile.getAssemblyDirectoryTemplateText()));
    }

    /**
     * Writes the profile into its directory, which must equal one of the search path directories;
     * every failure is reported through result rather than thrown.
     */
    public final void saveProfile(InstallationProfile profile, OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'saveProfile' must not be null";
        assert profile.getName() != null && profile.getName().length() > 0 : "'profile.getName()' of method 'saveProfile' must not be empty";
        assert profile.getDirectoryFile() != null : "'profile.getName()' of method 'saveProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'saveProfile' must not be null";

        final TFile dir = profile.getDirectoryFile();
        if (!checkIfProfileDirExistsInSearchPath(profile))
        {
            result.addError(
                    IOMessageCause.DIRECTORY_NOT_FOUND,
                    "Specified directory '" + dir.getNormalizedAbsolutePath() + "' for saving profile '" + profile.getName()
                            + "' does not match any of the directories of the search path.", new Object[0]);
            return;
        }

        // The file name comes from the profile name, so saving writes to the same file that
        // loadProfile finds for that id.
        TFile profileFile = new TFile(dir, getFileName(profile.getName()));

        TFile oldProfile = null;
        if (profileFile.exists())
        {
            LOGGER.info("Replacing existing profile '" + profileFile.getNormalizedAbsolutePath());
            // The backup sits next to the original as the name plus "_backup", e.g.
            // "Default_backup" with the profile extension.
            oldProfile = new TFile(dir, getFileName(profile.getName() + "_backup"));

            try
            {
                // The copy is taken before anything is written, so a failed write leaves the
                // previous content recoverable; if the copy fails, the original file is left
                // untouched and nothing is saved.
                TFile.cp(profileFile, oldProfile);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, ex);
                LOGGER.error("Failed to backup profile file '" + profileFile.getNormalizedAbsolutePath() + "' before replacement.");

                return;
            }
        }
        else
        {
            //profile does not yet exist
            try
            {
                // An empty file is created first so that writability can be checked before any XML
                // is produced.
                profileFile.createNewFile();
            }
            catch (IOException ex)
            {
                addIoExceptionToResult(result, profileFile, null, ex);
                return;
            }

            if (!profileFile.canWrite())
            {
                result.addError(IOMessageCause.NO_PERMISSON, "C# profile file '" + profileFile.getNormalizedAbsolutePath() + "' cannot be written",
                        new Object[0]);
                // Removes the empty file just created so a failed save leaves no stray profile
                // behind.
                profileFile.delete();
                return;
            }
        }

        final com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile xmlProfile = convertPojoToXml(
                profile);

        try
        {
            final JaxbAdapter<com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile> jaxbAdapter = new JaxbAdapter<com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile>(
                    com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile.class, new URL[] { CSharpResourceProviderAdapter
                            .getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL) });
            jaxbAdapter.save(xmlProfile, profileFile);

            // The signature is added only after the XML has been written successfully.
            profile.addChild(createDefinitionSignature(profile));

            //Delete old profile if existed
            if (oldProfile != null && oldProfile.exists())
            {
                // The backup is removed only after a successful write; failing to remove it is
                // reported as a warning, not an error.
                try
                {
                    oldProfile.rm();
                }
                catch (IOException ex)
                {
                    result.addWarning(IOMessageCause.FAILED_TO_DELETE,
                            "Deleting the backup file '" + oldProfile.getNormalizedAbsolutePath() + "' failed: " + ExceptionUtility.collectFirstAndLast(ex),
                            new Object[0]);
                }
            }
        }
        catch (IOException e)
        {
            // When a backup exists the message names its path and the target file is kept;
            // otherwise the file created above is deleted.
            addIoExceptionToResult(result, profileFile, oldProfile, e);
            if (oldProfile == null)
            {
                profileFile.delete();
            }
        }
    }

    private void addIoExceptionToResult(OperationResult result, TFile profileFile, TFile oldProfile, IOException e)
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
        result.addError(IOMessageCause.WRITE_ERROR, error.toString(), new Object[0]);
    }

    /**
     * Matches only when the normalized absolute paths are equal as strings; a subdirectory of a
     * search path directory does not match.
     */
    private boolean checkIfProfileDirExistsInSearchPath(InstallationProfile profile)
    {
        final TFile dir = profile.getDirectoryFile();
        String profileParentPath = dir.getNormalizedAbsolutePath();
        for (TFile path : m_searchPath.getDirectories())
        {
            if (profileParentPath.equals(path.getNormalizedAbsolutePath()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each directory is loaded under its own OperationResult whose messages are merged into
     * result; a directory without readable profiles still gets an empty map, and profiles are
     * keyed by name.
     */
    public Map<TFile, Map<String, InstallationProfile>> loadAllProfiles(NamedElement parent, OperationResult result)
    {
        assert parent != null : "Parameter 'parent' of method 'loadAllProfiles' must not be null";
        assert result != null : "Parameter 'result' of method 'loadAllProfiles' must not be null";

        m_allProfilesMap = new LinkedHashMap<TFile, Map<String, InstallationProfile>>();
        for (TFile dir : m_searchPath.getDirectories())
        {
            final OperationResult innerResult = new OperationResult("Load all profiles from directory '" + dir.getNormalizedAbsolutePath() + "'");
            Map<String, InstallationProfile> profiles = new HashMap<String, InstallationProfile>();
            for (InstallationProfile profile : loadProfilesFromDir(dir, parent, innerResult))
            {
                profiles.put(profile.getName(), profile);
            }
            result.addMessagesFrom(innerResult);
            m_allProfilesMap.put(dir, profiles);
        }
        return m_allProfilesMap;
    }

    /**
     * The caller's result receives validation events from the handler; if it is not a success
     * after unmarshalling, an error is added and null returned. The input stream is closed in the
     * finally block on every path.
     */
    public InstallationProfile loadProfileFromFile(TFile profileFile, NamedElement parent, OperationResult result)
    {
        assert profileFile != null : "Parameter 'profileFile' of method 'loadProfileFromFile' must not be null";
        assert profileFile.exists() : "Parameter 'profileFile' of method 'loadProfileFromFile' must be an existant file";
        assert parent != null : "Parameter 'parent' of method 'loadProfileFromFile' must not be null";

        com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile profileXml = null;
        InputStream inputStream = null;
        try
        {
            inputStream = new TFileInputStream(profileFile);
            final JaxbAdapter<com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile> jaxbAdapter = new JaxbAdapter<com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile>(
                    com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile.class, new URL[] { CSharpResourceProviderAdapter
                            .getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL) });
            final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
            profileXml = jaxbAdapter.load(inputStream, eventHandler);

            if (!result.isSuccess())
            {
                result.addError(CSharpCauses.INSTALLATION_PROFILE_HAS_ERRORS, "Could not load the profile from file '" + profileFile.getNormalizedAbsolutePath(),
                        new Object[0]);
                return null;
            }
            return convertXmlToPojo(profileXml, profileFile, parent);
        }
        catch (FileNotFoundException e)
        {
            // A missing or unreadable file is reported as a read error instead of being thrown.
            result.addError(IOMessageCause.READ_ERROR, "Failed to load settings from file [" + profileFile.getAbsolutePath() + "]: " + e.getMessage(),
                    new Object[0]);
            return null;
        }
        finally
        {
            FileUtility.close(profileFile.getAbsolutePath(), inputStream);
        }
    }

    /**
     * The profile name comes from the file name without extension, not from the XML, and its
     * directory is the file's parent.
     */
    private InstallationProfile convertXmlToPojo(com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile profileXml,
            TFile profileFile, NamedElement parent)
    {
        assert profileFile != null : "Parameter 'profileFile' of method 'convertXmlToPojo' must not be null";
        assert parent != null : "Parameter 'parent' of method 'convertXmlToPojo' must not be null";

        InstallationProfile pojo = null;
        final String name = FileUtility.getFileNameWithoutExtension(profileFile);
        // The generated flag stored in the XML decides which profile class is created, mirroring
        // convertPojoToXml.
        if (profileXml.isGenerated())
        {
            pojo = new GeneratedInstallationProfile(parent, profileFile.getParentFile(), name);
        }
        else
        {
            pojo = new InstallationProfile(parent, profileFile.getParentFile(), name);
        }
        pojo.setDescription(profileXml.getDescription());

        String directoryText = profileXml.getDirectories();
        // Set before getAssemblyDirs is read below, so the locator searches the directories given
        // by this text.
        pojo.setAssemblyDirectoriesText(directoryText);

        List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<>();
        for (String next : profileXml.getAssembly())
        {
            // Each listed assembly name becomes an installation-scope reference whose third
            // argument is left null for the locator to work on.
            assemblies.add(new CSharpAssemblyReferenceInfo(SettingScope.INSTALLATION, next, null));
        }
        m_assemblyLocator.locate(new SearchPath(pojo.getAssemblyDirs()), assemblies);
        pojo.setAssemblies(assemblies);
        return pojo;
    }

    /**
     * Only the generated flag, description, directory template, assembly names and a timestamp are
     * written; the name is carried by the file name.
     */
    private com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile convertPojoToXml(
            InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'convertPojoToXml' must not be null";
        final com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings.InstallationProfile xml = new ObjectFactory()
                .createInstallationProfile();
        if (profile instanceof GeneratedInstallationProfile)
        {
            xml.setGenerated(true);
        }
        else
        {
            xml.setGenerated(false);
        }
        xml.setDescription(profile.getDescription());

        final String assemblyDirTemplateText = profile.getAssemblyDirectoryTemplateText();
        // The directories element is omitted for a null or empty template.
        if (assemblyDirTemplateText != null && assemblyDirTemplateText.length() > 0)
        {
            xml.setDirectories(assemblyDirTemplateText);
        }

        for (CSharpAssemblyReferenceInfo assembly : profile.getAssemblies())
        {
            xml.getAssembly().add(assembly.getName());
        }

        // Stamps the time of conversion, so every save records a new modification date.
        xml.setLastModifiedDate(XmlUtility.createDateTimeObject());

        return xml;
    }

    /**
     * Only files whose names end with PROFILE_EXTENSION are loaded; each is loaded under its own
     * result, and files that yield no profile are skipped.
     */
    public List<InstallationProfile> loadProfilesFromDir(TFile dir, NamedElement parent, OperationResult result)
    {
        assert dir != null : "Parameter 'dir' of method 'loadProfilesFromDir' must not be null";
        assert parent != null : "Parameter 'parent' of method 'loadProfilesFromDir' must not be null";
        assert result != null : "Parameter 'result' of method 'loadProfilesFromDir' must not be null";

        List<InstallationProfile> profiles = new ArrayList<InstallationProfile>();
        for (TFile file : dir.listFiles())
        {
            if (file.getName().endsWith(PROFILE_EXTENSION))
            {
                final OperationResult loadProfileResult = new OperationResult("Load profile from file: " + file.getAbsolutePath());
                InstallationProfile profile = loadProfileFromFile(file, parent, loadProfileResult);
                result.addMessagesFrom(loadProfileResult);
                if (profile != null)
                {
                    profiles.add(profile);
                }
            }
        }

        return profiles;
    }

    public SearchPath getSearchPath()
    {
        return m_searchPath;
    }

    /**
     * A missing file is only logged at debug level and returns before the search path check, so no
     * error is reported for it even outside the search path.
     */
    public void delete(InstallationProfile profile, OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'delete' must not be null";
        assert result != null : "Parameter 'result' of method 'delete' must not be null";
        TFile profileFile = new TFile(profile.getDirectoryFile(), getFileName(profile.getName()));
        if (!profileFile.exists())
        {
            LOGGER.debug("File to be deleted '" + profileFile.getAbsolutePath() + "' does not exist.");
            return;
        }
        if (!checkIfProfileDirExistsInSearchPath(profile))
        {
            result.addError(
                    IOMessageCause.DIRECTORY_NOT_FOUND,
                    "Specified directory '" + profile.getDirectoryFile().getNormalizedAbsolutePath() + "' for deleting profile " + "'"
                            + profile.getName() + "' does not match any of the directories of the search path.", new Object[0]);
            return;
        }
        try
        {
            profileFile.rm();
        }
        catch (IOException ex)
        {
            // A failed removal is reported as an error with the exception summary on a new line.
            result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to delete profile '" + profileFile.getNormalizedAbsolutePath() + "'"
                    + StringUtility.LINE_SEPARATOR + ExceptionUtility.collectFirstAndLast(ex), new Object[0]);
        }
    }
}
