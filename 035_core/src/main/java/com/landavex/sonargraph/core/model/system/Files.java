/*
 * Models a software system's on-disk layout as a tree of named elements and acts as the listener
 * that records state changes of its modifiable files and directories. Construction builds the
 * tree: a base directory, under it a system directory named after the system plus a suffix,
 * holding the system file and a fixed set of sub-directories. Listener callbacks append each file
 * or directory to per-state collections. Each consume method hands back a copy and clears its
 * collection, so every change is reported once. Move and copy change the directory on disk and
 * then re-point every path in the tree; a per-system hidden data directory under the user home is
 * keyed by the system file id.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.dashboard.Dashboards;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.SoftwareSystemBaseDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.path.TreeMapsDirectory;
import com.landavex.sonargraph.core.model.path.VirtualModels;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also keeps the registry of live modifiable files, which the move, copy, save-check and lookup
 * methods iterate.
 */
public final class Files extends NamedElementContainer implements IFiles, IModifiablePathListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Files.class);

    private static final String NAME = "Files";

    /**
     * Appended to a system name to form its directory name, so "Demo" lives in "Demo.sonargraph".
     */
    private static final String SYSTEM_DIRECTORY_SUFFIX = ".sonargraph";

    /**
     * Registry of every modifiable file reported as created and not yet deleted, in creation
     * order; the per-state lists below are consumed independently of it.
     */
    private final List<IModifiableFile> m_modifiableFiles = new ArrayList<>();
    /**
     * Files changed since the last consume, each at most once; pathModified also adds renamed
     * files here.
     */
    private final List<IModifiableFile> m_modifiedModifiableFiles = new ArrayList<>();
    /**
     * A set, so repeated reports collapse into one entry and the consumed order is not defined.
     */
    private final Set<IModifiableFile> m_additionalInformationModifiedModifiableFiles = new HashSet<>();
    private final List<IModifiableFile> m_savedModifiableFiles = new ArrayList<>();
    private final List<IModifiableFile> m_createdModifiableFiles = new ArrayList<>();
    /**
     * A deleted file leaves the registry and all other state lists except the
     * additional-information set and the rename map, and lands here.
     */
    private final List<IModifiableFile> m_deletedModifiableFiles = new ArrayList<>();
    private final List<IModifiableFile> m_reloadedModifiableFiles = new ArrayList<>();

    /**
     * Directory events are only recorded, never checked against a registry; each list asserts
     * against duplicate reports.
     */
    private final List<IModifiableDirectory> m_createdModifiableDirectoryPaths = new ArrayList<>();
    private final List<IModifiableDirectory> m_modifiedModifiableDirectoryPaths = new ArrayList<>();
    private final List<IModifiableDirectory> m_deletedModifiableDirectoryPaths = new ArrayList<>();
    /**
     * Maps a file to the path it had before its first recorded change since the last consume.
     * LinkedHashMap keeps the report order. A repeated rename keeps the stored previous path and
     * the entry's position.
     */
    private final Map<IModifiableFile, String> m_pathModifiedModifiableFiles = new LinkedHashMap<>();

    /**
     * Supplies the product directory name that both hidden-directory calculations place under the
     * user home.
     */
    private final SonargraphProduct m_product;
    /**
     * When true, the hidden data directory gets a ".tmp" suffix, is cleared on construction and
     * removed by release.
     */
    private final boolean m_isTemporary;

    /**
     * Resolves <user home>/<product directory>/systems, the same parent that
     * getHiddenDataDirectoryFile builds in a single step.
     */
    public static TFile getHiddenSystemsDirectory(SonargraphProduct product)
    {
        assert product != null : "Parameter 'product' of method 'getHiddenSystemsDirectory' must not be null";
        TFile userHomeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        TFile sonargraphUserHomeDir = new TFile(userHomeDir, product.getDirectoryName());
        TFile sonargraphBaseDirectory = new TFile(sonargraphUserHomeDir, "systems");
        return sonargraphBaseDirectory;
    }

    /**
     * For "Demo" the result is "./Demo.sonargraph"; an empty name fails the assertion.
     */
    public static String getSystemDirectoryRelPath(String systemName)
    {
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'getRelPath' must not be empty";
        return "./" + systemName + SYSTEM_DIRECTORY_SUFFIX;
    }

    /**
     * Returns null when neither the system directory nor its system.sonargraph file exists; if
     * both exist, both messages are joined by a line separator, so callers test for null rather
     * than for an empty string.
     */
    public static String validateSystemOverwrite(TFile baseDirectory, String systemName)
    {
        assert baseDirectory != null : "Parameter 'directory' of method 'validateOverwrite' must not be null";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'validateOverwrite' must not be empty";
        final StringBuilder builder = new StringBuilder();
        final TFile systemDirectory = new TFile(baseDirectory, getSystemDirectoryRelPath(systemName));
        if (systemDirectory.exists())
        {
            builder.append("Directory '" + systemDirectory.getNormalizedAbsolutePath() + " already exists.");
        }
        final TFile systemFile = new TFile(systemDirectory, "system.sonargraph");
        if (systemFile.exists())
        {
            if (builder.length() > 0)
            {
                builder.append(StringUtility.LINE_SEPARATOR);
            }
            builder.append("System file '" + systemFile.getNormalizedAbsolutePath() + " already exists.");
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /**
     * With a null system name the directory is called "system" and no system file is added;
     * finishInitializationFromSnapshot must add it later, before anything that calls
     * getSoftwareSystemFile, which requires that child to exist.
     */
    private static void setupStructure(Files files, TFile systemBaseDirectory, String systemId, String systemName)
    {
        assert files != null : "Parameter 'files' of method 'setupStructure' must not be null";
        assert systemBaseDirectory != null : "Parameter 'systemBaseDirectory' of method 'setupStructure' must not be null";
        // Normalizing first makes every path derived below absolute and free of "." or ".."
        // segments.
        final TFile normalizedSystemBaseDirectory = systemBaseDirectory.getNormalizedAbsoluteFile();
        final SoftwareSystemBaseDirectory baseDirectory = new SoftwareSystemBaseDirectory(files, normalizedSystemBaseDirectory);
        files.addChild(baseDirectory);

        final String systemNameToUse;
        if (systemName != null)
        {
            assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'setupStructure' must not be empty";
            systemNameToUse = systemName;
        }
        else
        {
            systemNameToUse = "system";
        }

        final TFile directoryOfSystemFile = new TFile(normalizedSystemBaseDirectory, systemNameToUse + SYSTEM_DIRECTORY_SUFFIX);
        // The system directory stores its path relative to the base directory, which lets move and
        // copy re-point it by changing the base path alone.
        final String relPathSystemDirectory = FileUtility.calculateRelativePath(directoryOfSystemFile, normalizedSystemBaseDirectory);
        final SoftwareSystemDirectory softwareSystemDirectory = new SoftwareSystemDirectory(baseDirectory, relPathSystemDirectory);
        baseDirectory.addChild(softwareSystemDirectory);

        if (systemName != null)
        {
            assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'setupStructure' must not be empty";
            final TFile systemFile = new TFile(softwareSystemDirectory.getDirectoryFile(), "system.sonargraph");
            // The timestamp comes from lastModified, which is 0 for a file not yet on disk;
            // getConflictStates later compares against this stored value.
            SoftwareSystemFile file = new SoftwareSystemFile(softwareSystemDirectory, systemFile, systemFile.lastModified(), systemId, files);
            softwareSystemDirectory.addChild(file);
        }

        softwareSystemDirectory.addChild(new Analyzers(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new ArchitecturalViewsDirectory(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new TreeMapsDirectory(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new Architecture(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new Dashboards(softwareSystemDirectory));
        final VirtualModels virtualModels = new VirtualModels(softwareSystemDirectory);
        softwareSystemDirectory.addChild(virtualModels);
        // The parser model is the one virtual model created up front, nested below VirtualModels
        // rather than directly in the system directory.
        virtualModels.addChild(new ParserModel(virtualModels));
        softwareSystemDirectory.addChild(new GroovyScripts(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new PluginConfigurations(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new SoftwareSystemSettingsDirectory(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new WorkspaceProfiles(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new QualityGates(softwareSystemDirectory));
        softwareSystemDirectory.addChild(new BaselinesDirectory(softwareSystemDirectory));
    }

    /**
     * Builds only the placeholder structure with no system file and is never temporary; the system
     * id and name arrive later through finishInitializationFromSnapshot.
     */
    public Files(NamedElement parent, SonargraphProduct product, TFile systemBaseDirectory)
    {
        super(parent);
        assert product != null : "Parameter 'product' of method 'Files' must not be null";
        assert systemBaseDirectory != null : "Parameter 'systemBaseDirectory' of method 'Files' must not be null";
        m_product = product;
        m_isTemporary = false;
        setupStructure(this, systemBaseDirectory, null, null);
    }

    public Files(NamedElement parent, SonargraphProduct product, TFile systemBaseDirectory, String systemId, String systemName, boolean isTemporary)
    {
        super(parent);
        assert product != null : "Parameter 'product' of method 'Files' must not be null";
        assert systemBaseDirectory != null : "Parameter 'systemBaseDirectory' of method 'Files' must not be null";
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'Files' must not be empty";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'Files' must not be empty";
        m_product = product;
        m_isTemporary = isTemporary;
        setupStructure(this, systemBaseDirectory, systemId, systemName);
        // Leftover data from an earlier temporary instance with the same file id is removed so the
        // new instance starts empty; a failed delete is only logged and construction continues.
        if (m_isTemporary)
        {
            // Safe to call here because setupStructure has already added the system file whose id
            // names this directory.
            final TFile hiddenDataDirectoryFile = getHiddenDataDirectoryFile();
            if (hiddenDataDirectoryFile.exists())
            {
                try
                {
                    hiddenDataDirectoryFile.rm_r();
                }
                catch (final IOException e)
                {
                    LOGGER.warn("Unable to delete already existing temporary hidden data directory", e);
                }
            }
        }
    }

    /**
     * After the system directory's path changes, each SoftwareSystemFilesDirectory child must
     * recompute its own location, or it keeps pointing at the old directory.
     */
    private void reallocateSystemFileDirectories()
    {
        //special handling of file directories
        final List<SoftwareSystemFilesDirectory> directories = getUniqueExistingChild(SoftwareSystemBaseDirectory.class)
                .getUniqueExistingChild(SoftwareSystemDirectory.class)
                .getChildren(SoftwareSystemFilesDirectory.class);
        directories.forEach(d -> d.reallocate());
    }

    /**
     * Completes a structure built by the placeholder constructor: renames the system directory to
     * "<name>.sonargraph" under the current base, adds the system file and re-points the file
     * directories; calling it a second time trips the assertion on the existing system file.
     */
    public void finishInitializationFromSnapshot(String systemId, String systemName)
    {
        assert systemId != null : "Parameter 'systemId' of method 'finishInitializationFromSnapshot' must not be null";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'finishInitializationFromSnapshot' must not be empty";
        final SoftwareSystemDirectory softwareSystemDirectory = getUniqueExistingChild(SoftwareSystemBaseDirectory.class).getUniqueExistingChild(
                SoftwareSystemDirectory.class);
        final TFile softwareSystemDirectoryFile = new TFile(softwareSystemDirectory.getBaseDirectory().getDirectoryFile(),
                systemName + SYSTEM_DIRECTORY_SUFFIX);
        softwareSystemDirectory.setPath(softwareSystemDirectoryFile);
        SoftwareSystemFile softwareSystemFile = softwareSystemDirectory.getUniqueChild(SoftwareSystemFile.class);
        assert softwareSystemFile == null : "software system file already created: " + softwareSystemFile;

        final TFile systemFile = new TFile(softwareSystemDirectoryFile, "system.sonargraph");
        softwareSystemFile = new SoftwareSystemFile(softwareSystemDirectory, systemFile, systemFile.lastModified(), systemId, this);
        softwareSystemDirectory.addChild(softwareSystemFile);
        reallocateSystemFileDirectories();
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    /**
     * Writes nametag.txt into the hidden data directory, creating that directory if needed,
     * holding the system name and the absolute path of the system file; problems go into the
     * supplied result.
     */
    public void writeNameTag(String systemName, OperationResult result)
    {
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'createNameTag' must not be empty";
        assert result != null : "Parameter 'result' of method 'createNameTag' must not be null";

        final List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("Name", systemName));
        pairs.add(new Pair<>("Path", getSoftwareSystemFile().getAbsolutePath()));
        FileUtility.createPropertiesFile(getHiddenDataDirectory(), "nametag.txt", pairs, result);
    }

    /**
     * Computes the path without touching disk: <user home>/<product directory>/systems/<system
     * file id>, plus ".tmp" for temporary instances, so changing the system id moves the location.
     */
    private TFile getHiddenDataDirectoryFile()
    {
        TFile userHomeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        final TFile systemsInUserHomeDir = new TFile(userHomeDir, m_product.getDirectoryName() + "/systems");
        return new TFile(systemsInUserHomeDir, getSoftwareSystemFile().getFileId() + (m_isTemporary ? ".tmp" : ""));
    }

    /**
     * Creates the directory on demand; a failure is only logged, and the path is returned anyway,
     * so callers cannot tell from the return value whether it exists.
     */
    @Override
    public TFile getHiddenDataDirectory()
    {
        final TFile hiddenDataDirectory = getHiddenDataDirectoryFile();
        final OperationResult result = new OperationResult("Get or create hidden data directory");
        FileUtility.getOrCreateDirectory(hiddenDataDirectory, result);
        if (result.isFailure())
        {
            LOGGER.error("Failed to create hidden data directory: " + result.toString());
        }
        return hiddenDataDirectory;
    }

    /**
     * Does nothing for non-temporary systems; for temporary ones getHiddenDataDirectory may create
     * the directory first, which is then removed recursively, and a failed delete is only logged.
     */
    public void release()
    {
        if (m_isTemporary)
        {
            final TFile file = getHiddenDataDirectory();
            if (file != null)
            {
                try
                {
                    file.rm_r();
                }
                catch (final IOException e)
                {
                    LOGGER.warn("Unable to delete temporary hidden data directory", e);
                }
            }
        }
    }

    /**
     * Keeps the current base directory, so the info carries a null base and adaptFilesStructure
     * will not change the base path; only the system directory name changes.
     */
    public SystemDirectoryLocationInfo getSystemDirectoryLocationInfo(String newSystemName)
    {
        assert newSystemName != null && newSystemName.length() > 0 : "Parameter 'newSystemName' of method 'move' must not be empty";

        final SoftwareSystemDirectory softwareSystemDirectory = getSystemDirectory();
        final TFile currentSystemDirectory = softwareSystemDirectory.getFile();
        final TFile newSystemDirectory = new TFile(getBaseDirectory().getFile(), getSystemDirectoryRelPath(newSystemName));

        return new SystemDirectoryLocationInfo(currentSystemDirectory, newSystemDirectory, null);
    }

    /**
     * A null newBaseDirectory means keep the current base; it is still passed on as null, so only
     * a real new base later resets the base directory path.
     */
    public SystemDirectoryLocationInfo getSystemDirectoryLocationInfo(OperationResult result, String newSystemName, TFile newBaseDirectory)
    {
        assert result != null : "Parameter 'result' of method 'move' must not be null";
        assert newSystemName != null && newSystemName.length() > 0 : "Parameter 'newSystemName' of method 'move' must not be empty";

        final SoftwareSystemDirectory softwareSystemDirectory = getSystemDirectory();
        final TFile currentSystemDirectory = softwareSystemDirectory.getFile();
        final TFile baseDirectory = newBaseDirectory == null ? getBaseDirectory().getFile() : newBaseDirectory;
        final TFile newSystemDirectory = new TFile(baseDirectory, getSystemDirectoryRelPath(newSystemName));

        return new SystemDirectoryLocationInfo(currentSystemDirectory, newSystemDirectory, newBaseDirectory);
    }

    /**
     * Runs after the disk operation: the base path is set first because every other path is
     * derived from it, then the system directory, the file directories, the remaining directories
     * and finally every registered file are re-pointed.
     */
    private void adaptFilesStructure(OperationResult result, SystemDirectoryLocationInfo info, boolean createNewFileIds)
    {
        assert result != null : "Parameter 'result' of method 'copy' must not be null";
        assert info != null : "Parameter 'info' of method 'copy' must not be null";
        final TFile baseDir = info.getBaseDirectory();
        if (baseDir != null)
        {
            getBaseDirectory().setPath(baseDir);
        }

        // Passes only the new directory's path relative to its own parent, since the system
        // directory resolves itself against the base directory.
        getSystemDirectory().reallocate(FileUtility.calculateRelativePath(info.getNewDirectory(), info.getNewDirectory().getParentFile()));
        reallocateSystemFileDirectories();
        for (IModifiableDirectory nextDirectory : getChildrenRecursively(IModifiableDirectory.class, IModifiableFile.class))
        {
            nextDirectory.reallocate();
        }

        // Timestamps are reset because the recorded values describe the old location; with
        // createNewFileIds each file also gets a fresh id, so a copy does not share ids with the
        // original.
        for (IModifiableFile nextModifiableFile : m_modifiableFiles)
        {
            nextModifiableFile.reallocate();
            if (createNewFileIds)
            {
                nextModifiableFile.createNewFileId();
            }
            nextModifiableFile.resetTimestamp();
        }
    }

    /**
     * The model is adapted only after the move succeeds; if mv throws, the error goes into the
     * result and all paths still point at the old, unmoved location.
     */
    public void move(OperationResult result, SystemDirectoryLocationInfo info)
    {
        assert result != null : "Parameter 'result' of method 'move' must not be null";
        assert info != null : "Parameter 'info' of method 'move' must not be null";
        assert info.locationIsDifferent() : "Locations not different";
        try
        {
            info.getCurrentDirectory().mv(info.getNewDirectory());
            // Clears TrueZip state after the disk change, before the model is re-pointed at the
            // new location.
            TrueZipFacade.clear();
            adaptFilesStructure(result, info, false);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
        }
    }

    /**
     * Like move, but the original stays on disk and the copied files get new ids; on IOException
     * the model is left unchanged.
     */
    public void copy(OperationResult result, SystemDirectoryLocationInfo info)
    {
        assert result != null : "Parameter 'result' of method 'copy' must not be null";
        assert info != null : "Parameter 'info' of method 'copy' must not be null";
        assert info.locationIsDifferent() : "Locations not different";
        try
        {
            info.getCurrentDirectory().cp_r(info.getNewDirectory());
            TrueZipFacade.clear();
            adaptFilesStructure(result, info, true);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_COPY, ex);
        }
    }

    /**
     * Pure assertion helper with no effect when assertions are disabled: it checks that the file
     * is in none of the five state lists other than addedTo, and it is only used by created and
     * reloaded.
     */
    private void assertModifiableFileStateChange(String stateChange, List<IModifiableFile> addedTo, IModifiableFile modifiableFile)
    {
        assert stateChange != null && stateChange.length() > 0 : "Parameter 'stateChange' of method 'assertModifiableFileStateChange' must not be empty";
        assert addedTo != null : "Parameter 'addedTo' of method 'modifiableFileStateChange' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'modifiableFileStateChange' must not be null";
        if (m_modifiedModifiableFiles != addedTo)
        {
            if (m_modifiedModifiableFiles.contains(modifiableFile))
            {
                assert false : "Failed to set '" + modifiableFile.getIdentifyingPath() + "' as '" + stateChange + "' already contained as 'modified'";
            }
        }
        if (m_savedModifiableFiles != addedTo)
        {
            if (m_savedModifiableFiles.contains(modifiableFile))
            {
                assert false : "Failed to set '" + modifiableFile.getIdentifyingPath() + "' as '" + stateChange + "' already contained as 'saved'";
            }
        }

        if (m_createdModifiableFiles != addedTo)
        {
            if (m_createdModifiableFiles.contains(modifiableFile))
            {
                assert false : "Failed to set '" + modifiableFile.getIdentifyingPath() + "' as '" + stateChange + "' already contained as 'created'";
            }
        }

        if (m_deletedModifiableFiles != addedTo)
        {
            if (m_deletedModifiableFiles.contains(modifiableFile))
            {
                assert false : "Failed to set '" + modifiableFile.getIdentifyingPath() + "' as '" + stateChange + "' already contained as 'deleted'";
            }
        }
        if (m_reloadedModifiableFiles != addedTo)
        {
            if (m_reloadedModifiableFiles.contains(modifiableFile))
            {
                assert false : "Failed to set '" + modifiableFile.getIdentifyingPath() + "' as '" + stateChange + "' already contained as 'reloaded'";
            }
        }
    }

    /**
     * Registers the file and marks it created in one step; reporting the same file twice fails the
     * assertions.
     */
    @Override
    public void created(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'created' must not be null";
        assert !m_modifiableFiles.contains(modifiableFile) : "Already registered as modifiable file: " + modifiableFile;
        m_modifiableFiles.add(modifiableFile);
        assert !m_createdModifiableFiles.contains(modifiableFile) : "Already marked as 'created': " + modifiableFile;
        m_createdModifiableFiles.add(modifiableFile);
        assertModifiableFileStateChange("created", m_createdModifiableFiles, modifiableFile);
    }

    /**
     * Repeated reports keep one entry; the file must already be registered through created.
     */
    @Override
    public void modified(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'modified' must not be null";
        assert m_modifiableFiles.contains(modifiableFile) : "Not registered as modifiable file: " + modifiableFile;
        if (!m_modifiedModifiableFiles.contains(modifiableFile))
        {
            m_modifiedModifiableFiles.add(modifiableFile);
            assert !m_deletedModifiableFiles.contains(modifiableFile) : "Already marked as 'deleted': " + modifiableFile;
        }
    }

    /**
     * Unlike the other file callbacks, this one does not require the file to be registered.
     */
    @Override
    public void additionalInformationModified(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'additionalInformationModified' must not be null";
        m_additionalInformationModifiedModifiableFiles.add(modifiableFile);
    }

    @Override
    public void saved(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'saved' must not be null";
        assert m_modifiableFiles.contains(modifiableFile) : "Not registered as modifiable file: " + modifiableFile;
        if (!m_savedModifiableFiles.contains(modifiableFile))
        {
            m_savedModifiableFiles.add(modifiableFile);
        }
    }

    /**
     * Each file may be marked reloaded only once until consumed, and must not sit in any other
     * state list.
     */
    @Override
    public void reloaded(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'restored' must not be null";
        assert m_modifiableFiles.contains(modifiableFile) : "Not registered as modifiable file: " + modifiableFile;
        assert !m_reloadedModifiableFiles.contains(modifiableFile) : "Already marked as 'reloaded': " + modifiableFile;
        m_reloadedModifiableFiles.add(modifiableFile);
        assertModifiableFileStateChange("reloaded", m_reloadedModifiableFiles, modifiableFile);
    }

    /**
     * Removes the file from the registry and from the created, modified, saved and reloaded lists,
     * so consumers see only the deletion.
     */
    @Override
    public void deleted(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'deleted' must not be null";
        assert m_modifiableFiles.contains(modifiableFile) : "Not registered as modifiable file: " + modifiableFile;
        m_modifiableFiles.remove(modifiableFile);
        m_createdModifiableFiles.remove(modifiableFile);
        m_modifiedModifiableFiles.remove(modifiableFile);
        m_savedModifiableFiles.remove(modifiableFile);
        m_reloadedModifiableFiles.remove(modifiableFile);
        // The assertion fires if the file was already marked deleted before the last consume.
        assert !m_deletedModifiableFiles.contains(modifiableFile) : "File already marked as 'deleted' :" + modifiableFile;
        m_deletedModifiableFiles.add(modifiableFile);
    }

    @Override
    public void created(IModifiableDirectory directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'created' must not be null";
        assert !m_createdModifiableDirectoryPaths.contains(directoryPath) : "Already created: " + directoryPath;
        m_createdModifiableDirectoryPaths.add(directoryPath);
    }

    @Override
    public void modified(IModifiableDirectory directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'modified' must not be null";
        assert !m_modifiedModifiableDirectoryPaths.contains(directoryPath) : "Already modified: " + directoryPath;
        m_modifiedModifiableDirectoryPaths.add(directoryPath);
    }

    @Override
    public void deleted(IModifiableDirectory directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'deleted' must not be null";
        assert !m_deletedModifiableDirectoryPaths.contains(directoryPath) : "Already deleted: " + directoryPath;
        m_deletedModifiableDirectoryPaths.add(directoryPath);
    }

    /**
     * The caller owns the returned copy; a following call returns an empty list until new events
     * arrive. The other consume methods follow the same pattern.
     */
    public List<IModifiableFile> consumeModifiedModifiableFiles()
    {
        final List<IModifiableFile> modified = new ArrayList<>(m_modifiedModifiableFiles);
        m_modifiedModifiableFiles.clear();
        return modified;
    }

    /**
     * Copied from a HashSet, so the returned order is not defined.
     */
    public List<IModifiableFile> consumeAdditionalInformationModifiedModifiableFiles()
    {
        final List<IModifiableFile> modified = new ArrayList<>(m_additionalInformationModifiedModifiableFiles);
        m_additionalInformationModifiedModifiableFiles.clear();
        return modified;
    }

    public List<IModifiableFile> consumeSavedModifiableFiles()
    {
        final List<IModifiableFile> saved = new ArrayList<>(m_savedModifiableFiles);
        m_savedModifiableFiles.clear();
        return saved;
    }

    public List<IModifiableFile> consumeCreatedModifiableFiles()
    {
        final List<IModifiableFile> created = new ArrayList<>(m_createdModifiableFiles);
        m_createdModifiableFiles.clear();
        return created;
    }

    public List<IModifiableFile> consumeDeletedModifiableFiles()
    {
        final List<IModifiableFile> deleted = new ArrayList<>(m_deletedModifiableFiles);
        m_deletedModifiableFiles.clear();
        return deleted;
    }

    public List<IModifiableFile> consumeReloadedModifiableFiles()
    {
        final List<IModifiableFile> reloaded = new ArrayList<>(m_reloadedModifiableFiles);
        m_reloadedModifiableFiles.clear();
        return reloaded;
    }

    public List<IModifiableDirectory> consumeCreatedModifiableDirectoryPaths()
    {
        final List<IModifiableDirectory> created = new ArrayList<>(m_createdModifiableDirectoryPaths);
        m_createdModifiableDirectoryPaths.clear();
        return created;
    }

    public List<IModifiableDirectory> consumeModifiedModifiableDirectoryPaths()
    {
        final List<IModifiableDirectory> modified = new ArrayList<>(m_modifiedModifiableDirectoryPaths);
        m_modifiedModifiableDirectoryPaths.clear();
        return modified;
    }

    public List<IModifiableDirectory> consumeDeletedModifiableDirectoryPaths()
    {
        final List<IModifiableDirectory> deleted = new ArrayList<>(m_deletedModifiableDirectoryPaths);
        m_deletedModifiableDirectoryPaths.clear();
        return deleted;
    }

    /**
     * Keys keep their first-report order, and each value is the path from before the earliest
     * rename since the last consume.
     */
    public Map<IModifiableFile, String> consumePathModifiedModifiableFiles()
    {
        final Map<IModifiableFile, String> renamed = new LinkedHashMap<>(m_pathModifiedModifiableFiles);
        m_pathModifiedModifiableFiles.clear();
        return renamed;
    }

    /**
     * Each consume call stands left of "||", so it runs even after consumed is already true;
     * swapping the operands would short-circuit and leave later lists uncleared. If only the
     * deleted list held an entry, the result is true and all ten collections end up empty.
     */
    public boolean consumeAllModifiablePaths()
    {
        boolean consumed = false;
        consumed = !consumeModifiedModifiableFiles().isEmpty();

        consumed = !consumePathModifiedModifiableFiles().isEmpty() || consumed;
        consumed = !consumeAdditionalInformationModifiedModifiableFiles().isEmpty() || consumed;
        consumed = !consumeSavedModifiableFiles().isEmpty() || consumed;
        consumed = !consumeCreatedModifiableFiles().isEmpty() || consumed;
        consumed = !consumeDeletedModifiableFiles().isEmpty() || consumed;
        consumed = !consumeReloadedModifiableFiles().isEmpty() || consumed;

        consumed = !consumeCreatedModifiableDirectoryPaths().isEmpty() || consumed;
        consumed = !consumeModifiedModifiableDirectoryPaths().isEmpty() || consumed;
        consumed = !consumeDeletedModifiableDirectoryPaths().isEmpty() || consumed;

        return consumed;
    }

    /**
     * putIfAbsent keeps the earliest path: renaming a to b and then b to c records "a", not "b".
     * The file is also added once to the modified list, so consumers of modifications see renames
     * too.
     */
    @Override
    public void pathModified(IModifiableFile modifiableFile, String previousPath)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'moved' must not be null";
        assert previousPath != null && previousPath.length() > 0 : "Parameter 'previousPath' of method 'moved' must not be empty";
        m_pathModifiedModifiableFiles.putIfAbsent(modifiableFile, previousPath);
        if (!m_modifiedModifiableFiles.contains(modifiableFile))
        {
            m_modifiedModifiableFiles.add(modifiableFile);
        }
    }

    /**
     * Asks each registered file in registration order and returns an unmodifiable snapshot of
     * those needing save.
     */
    public List<IModifiableFile> getModifiableFilesNeedingSave()
    {
        final List<IModifiableFile> needingSave = new ArrayList<>();
        for (IModifiableFile next : m_modifiableFiles)
        {
            if (next.needsSave())
            {
                needingSave.add(next);
            }
        }
        return Collections.unmodifiableList(needingSave);
    }

    /**
     * Stops at the first file that needs saving; with no registered files it returns false.
     */
    @Override
    public boolean modifiableFilesNeedSave()
    {
        for (IModifiableFile next : m_modifiableFiles)
        {
            if (next.needsSave())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A read-only view of the live registry, so later created or deleted events show through it.
     */
    public List<IModifiableFile> getModifiableFiles()
    {
        return Collections.unmodifiableList(m_modifiableFiles);
    }

    /**
     * True when any state collection is non-empty; the rename map is not consulted, since a rename
     * also lands in the modified list, and the additional-information set counts only when
     * includeAdditionalInfo is true.
     */
    public boolean modifiableFilesOrDirectoriesModified(boolean includeAdditionalInfo)
    {
        return !(m_createdModifiableFiles.isEmpty() && m_createdModifiableDirectoryPaths.isEmpty() && m_modifiedModifiableDirectoryPaths.isEmpty()
                && m_deletedModifiableDirectoryPaths.isEmpty()
                && m_deletedModifiableFiles.isEmpty() && m_modifiedModifiableFiles.isEmpty() && m_reloadedModifiableFiles.isEmpty()
                && m_savedModifiableFiles.isEmpty() && (!includeAdditionalInfo || m_additionalInformationModifiedModifiableFiles.isEmpty()));
    }

    /**
     * Result of comparing a file that needs saving with its state on disk, as produced by
     * getConflictStates.
     */
    public enum ConflictState implements IStandardEnumeration
    {
        MODIFIED_ON_DISK("File has also been modified on disk"), DELETED_ON_DISK("File has been deleted on disk"), NO_CONFLICT(
                "File has not been changed or deleted on disk");

        private String m_presentationName;

        private ConflictState(String presentationName)
        {
            m_presentationName = presentationName;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant name, so renaming a constant changes its standard name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

    }

    /**
     * Files needing no save are left out, so the result may be shorter than the input. The
     * existence check comes before the timestamp check because a missing file's lastModified would
     * also differ. Example: stored timestamp 1000, disk 2000 gives MODIFIED_ON_DISK; equal values
     * give NO_CONFLICT.
     */
    public List<Pair<IModifiableFile, ConflictState>> getConflictStates(List<IModifiableFile> files)
    {
        assert files != null : "Parameter 'files' of method 'getConflictStates' must not be null";
        final List<Pair<IModifiableFile, ConflictState>> states = new ArrayList<>(files.size());
        for (IModifiableFile next : files)
        {
            if (!next.needsSave())
            {
                //skip files for which no changes need to be saved
                continue;
            }

            // A file never written to disk cannot conflict with anything there.
            if (!next.existsOnDisk())
            {
                states.add(new Pair<>(next, ConflictState.NO_CONFLICT));
                continue;
            }

            if (!next.getFile().exists())
            {
                states.add(new Pair<>(next, ConflictState.DELETED_ON_DISK));
                continue;
            }

            if (next.getFile().lastModified() != next.getTimestamp())
            {
                states.add(new Pair<>(next, ConflictState.MODIFIED_ON_DISK));
                continue;
            }
            states.add(new Pair<>(next, ConflictState.NO_CONFLICT));
        }
        return states;
    }

    /**
     * Returns false because this container has nothing of its own to write; its content lives in
     * its child files.
     */
    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false; //nothing to be done
    }

    /**
     * Asserts the single base directory child created by setupStructure.
     */
    public SoftwareSystemBaseDirectory getBaseDirectory()
    {
        final SoftwareSystemBaseDirectory baseDirectory = getUniqueChild(SoftwareSystemBaseDirectory.class);
        assert baseDirectory != null : "'baseDirectory' of method 'getBaseDirectory' must not be null";
        return baseDirectory;
    }

    /**
     * Walks base directory to system directory, asserting each step exists.
     */
    @Override
    public SoftwareSystemDirectory getSystemDirectory()
    {
        final SoftwareSystemBaseDirectory baseDirectory = getUniqueChild(SoftwareSystemBaseDirectory.class);
        assert baseDirectory != null : "'baseDirectory' of method 'getDataDirectory' must not be null";
        final SoftwareSystemDirectory systemDirectory = baseDirectory.getUniqueChild(SoftwareSystemDirectory.class);
        assert systemDirectory != null : "'systemDirectory' of method 'getDataDirectory' must not be null";
        return systemDirectory;
    }

    @Override
    public TFile getSystemDirectoryFile()
    {
        return getSystemDirectory().getDirectoryFile();
    }

    /**
     * Requires the system file child, so it cannot be used on a placeholder structure before
     * finishInitializationFromSnapshot.
     */
    public SoftwareSystemFile getSoftwareSystemFile()
    {
        return getSystemDirectory().getUniqueExistingChild(SoftwareSystemFile.class);
    }

    public Analyzers getAnalyzers()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        final Analyzers analyzerDirectory = systemDirectory.getUniqueExistingChild(Analyzers.class);
        return analyzerDirectory;
    }

    public SoftwareSystemSettingsDirectory getSoftwareSystemSettingsDirectory()
    {
        return getSystemDirectory().getUniqueExistingChild(SoftwareSystemSettingsDirectory.class);
    }

    public GroovyScripts getGroovyScripts()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(GroovyScripts.class);
    }

    public Dashboards getDashboards()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(Dashboards.class);
    }

    public Architecture getArchitecture()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(Architecture.class);
    }

    public VirtualModels getVirtualModels()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(VirtualModels.class);
    }

    public ArchitecturalViewsDirectory getArchitecturalViews()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(ArchitecturalViewsDirectory.class);
    }

    /**
     * Looks up whichever SoftwareSystemFilesDirectory subclass is asked for among the system
     * directory's children; the class must occur there exactly once.
     */
    public <D extends SoftwareSystemFilesDirectory> D getSoftwareSystemFilesDirectory(Class<D> directoryClass)
    {
        assert directoryClass != null : "Parameter 'directoryClass' of method 'getSoftwareSystemFilesDirectory' must not be null";
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(directoryClass);
    }

    public WorkspaceProfiles getWorkspaceProfilesDirectory()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(WorkspaceProfiles.class);
    }

    public PluginConfigurations getPluginConfigurationDirectory()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(PluginConfigurations.class);
    }

    public QualityGates getQualityGatesDirectory()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(QualityGates.class);
    }

    public BaselinesDirectory getBaselinesDirectory()
    {
        final SoftwareSystemDirectory systemDirectory = getSystemDirectory();
        return systemDirectory.getUniqueExistingChild(BaselinesDirectory.class);
    }

    @Override
    public ParserModel getParserModel()
    {
        // The parser model added by setupStructure beneath the virtual models directory.
        return getVirtualModels().getUniqueExistingChild(ParserModel.class);
    }

    @Override
    public List<VirtualModel> getAvailableVirtualModels()
    {
        // Searches the whole virtual models subtree, not only its direct children.
        return getVirtualModels().getChildrenRecursively(VirtualModel.class);
    }

    /**
     * Changing the id also changes the hidden data directory path, which
     * getHiddenDataDirectoryFile derives from the system file id.
     */
    @Override
    public void setSystemId(String systemId)
    {
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'setSystemId' must not be empty";
        getSoftwareSystemFile().setFileId(systemId);
    }

    @Override
    public TFile getSystemFile()
    {
        return getSoftwareSystemFile().getFile();
    }

    @Override
    public TFile getSystemBaseDirectory()
    {
        return getBaseDirectory().getDirectoryFile();
    }

    /**
     * The system's save state is that of its system file; the next three methods read from the
     * same file.
     */
    @Override
    public void setSystemNeedsSave(boolean needsSave)
    {
        getSoftwareSystemFile().setNeedsSave(needsSave);
    }

    @Override
    public boolean systemNeedsSave()
    {
        return getSoftwareSystemFile().needsSave();
    }

    @Override
    public long getSystemFileTimestamp()
    {
        return getSoftwareSystemFile().getTimestamp();
    }

    /**
     * Only checks the argument; no child of this container is visited.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    /**
     * Linear search over registered files, returning the first whose id equals fileId; deleted
     * files are no longer registered and cannot be found.
     */
    public Optional<IModifiableFile> findById(String fileId)
    {
        assert fileId != null : "Parameter 'fileId' of method 'findById' must not be null";
        return m_modifiableFiles.stream().filter(f -> f.getFileId().equals(fileId)).findFirst();
    }
}
