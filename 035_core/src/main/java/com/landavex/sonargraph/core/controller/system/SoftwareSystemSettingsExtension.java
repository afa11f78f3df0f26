/*
 * Manages one language's settings file element in a software system's settings directory, and ties
 * that element into file refresh, export, import and discard. Subclasses supply the language and
 * the load, save and default-restoring steps, while the shared code decides when the element is
 * created, replaced, reset or removed. Every lookup filters the settings directory's children by
 * this extension's language and expects at most one match. Refresh runs in two phases:
 * prepareRefresh feeds a delta detector and reports what will happen, then refreshFiles visits the
 * delta and changes the model. Content is always loaded into a fresh PersistenceRoot first, and
 * the element's children are only replaced after a successful load.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.SoftwareSystemDefinitionFileReadError;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.ImportQualityModelCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystemSettingsDirectory;
import com.landavex.sonargraph.core.model.system.settings.PersistenceRoot;
import com.landavex.sonargraph.core.model.system.settings.SoftwareSystemSettingsFile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The class serves as its own delta key, as a provider of modifiable files and as a quality model
 * provider, so one instance is the single point for all settings file handling of its language.
 */
public abstract class SoftwareSystemSettingsExtension extends Extension implements IModifiableFileDeltaKey, IModifiableFileProvider, IQualityModelProvider
{
    /**
     * Name of the XML root element that identifies a system settings document.
     */
    private static final String ROOT_ELEMENT = "systemSettings";

    /**
     * Static, so callers can test a document's root element before any extension exists; for
     * example "systemSettings" yields true and any other non-empty name yields false.
     */
    public static boolean isValidRootElement(String rootElement)
    {
        // Callers must pass a non-empty name; an empty or null value trips this assertion when
        // assertions are enabled.
        assert rootElement != null && rootElement.length() > 0 : "Parameter 'rootElement' of method 'isValidRootElement' must not be empty";

        return ROOT_ELEMENT.equals(rootElement);
    }

    /**
     * Set once in the constructor and exposed to subclasses only through getInstallation.
     */
    private final Installation m_installation;
    /**
     * The owning system; every directory and file lookup in this class starts from its unique
     * Files child.
     */
    private final SoftwareSystem m_softwareSystem;

    /**
     * Both arguments are required, and assertions reject null.
     */
    protected SoftwareSystemSettingsExtension(Installation installation, SoftwareSystem softwareSystem)
    {
        super();

        assert installation != null : "Parameter 'installation' of method 'SoftwareSystemSettingsExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SoftwareSystemSettingsExtension' must not be null";
        m_softwareSystem = softwareSystem;
        m_installation = installation;
    }

    /**
     * Looks for an element of this extension's language among the settings directory's children
     * and, only when none is found, adds a new model element whose path is the standard file name
     * inside the settings directory. Calling it again is harmless because an existing element is
     * left as it is.
     */
    private void createSoftwareSystemSettingsFileIfItDoesNotExist()
    {
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final SoftwareSystemSettingsDirectory settingsDirectory = files.getSoftwareSystemSettingsDirectory();

        final List<SoftwareSystemSettingsFile> existingFiles = settingsDirectory.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                // The children are requested by SoftwareSystemSettingsFile class, so the filter
                // expects only that type; the language comparison is what separates the files of
                // different languages.
                assert namedElement != null && namedElement instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'createSoftwareSystemSettingsFileIfItDoesNotExist': "
                        + namedElement;
                return getLanguage().equals(namedElement.getLanguage());
            }
        }, SoftwareSystemSettingsFile.class);
        // Invariant kept throughout this class: at most one settings file element per language.
        assert existingFiles.size() <= 1 : "More than on file exist: " + existingFiles;

        if (existingFiles.isEmpty())
        {
            final SoftwareSystemSettingsFile settingsFile = new SoftwareSystemSettingsFile(
                    settingsDirectory,
                    new TFile(settingsDirectory.getFile(), getFileName()),
                    files,
                    getLanguage());
            settingsDirectory.addChild(settingsFile);
        }
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";
        // Only the extension whose language matches the system's language gets its element during
        // initialization. Elements for other languages appear later through
        // aboutToCreateFirstModule, an added file during refresh, or an import.
        if (getSoftwareSystem().getLanguage().equals(getLanguage()))
        {
            createSoftwareSystemSettingsFileIfItDoesNotExist();
        }
    }

    @Override
    public void finishSoftwareSystemInitializationInRestore(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitializationInRestore' must not be null";
        // Applies the same language rule as fresh initialization, so a restored system ends up
        // with the same elements as a new one.
        if (getSoftwareSystem().getLanguage().equals(getLanguage()))
        {
            createSoftwareSystemSettingsFileIfItDoesNotExist();
        }
    }

    /*
     * Callback invoked before the first module is created; ensures the settings file element exists.
     */
    void aboutToCreateFirstModule()
    {
        createSoftwareSystemSettingsFileIfItDoesNotExist();
    }

    /*
     * Callback invoked when the last module is deleted.
     * In this case we do not need a file if it does not exist.
     */
    void lastModuleDeleted()
    {
        // Passing true asserts that exactly one element exists, so this callback relies on
        // aboutToCreateFirstModule having created it. The element is removed only when it reports
        // that it does not exist, and an existing one is kept.
        final SoftwareSystemSettingsFile settingsFile = getSoftwareSystemSettingsFile(true);
        if (!settingsFile.exists())
        {
            settingsFile.remove();
        }
    }

    /**
     * Selects which settings files this extension handles and, through getFileName, the name of
     * its file.
     */
    protected abstract Language getLanguage();

    /**
     * Reads contentFile into root and records any changes in modifications. Every caller passes a
     * new PersistenceRoot and moves its children only if the result is a success. The
     * modifications set may be null when discardFiles' caller passes null.
     */
    protected abstract OperationResult loadSettingsFileContentInto(TFile contentFile, NamedElement root, EnumSet<Modification> modifications);

    /**
     * Writes the given element to targetFile. exportFile, importContent and save use it, and only
     * save and importContent update the element's flags afterwards.
     */
    protected abstract OperationResult saveSettingsFile(SoftwareSystemSettingsFile settingsFile, TFile targetFile);

    /**
     * Resets the in-memory settings; called when the file is deleted on disk and when files are
     * discarded.
     */
    protected abstract void restoreDefaults(EnumSet<Modification> modifications);

    //Used as key for modifiable file delta
    private IModifiableFileDeltaKey getModifiableFileDeltaKey()
    {
        return this;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    /**
     * The name is derived from the language, for example a standard name of "Java" gives
     * "JavaSystemSettings.xml". Detection, export and import all match files by this exact name.
     */
    protected final String getFileName()
    {
        return getLanguage().getStandardName() + "SystemSettings.xml";
    }

    /**
     * Returns the element of this language if there is one, otherwise creates and adds it. The
     * file argument is only checked, by assertion, against the path of a newly created element; an
     * existing element is returned without comparing.
     */
    private SoftwareSystemSettingsFile getOrCreateSoftwareSystemSettingsFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getOrCreateSoftwareSystemSettingsFile' must not be null";

        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final SoftwareSystemSettingsDirectory settingsDirectory = files.getSoftwareSystemSettingsDirectory();

        final List<SoftwareSystemSettingsFile> existingFiles = settingsDirectory.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'getOrCreateSoftwareSystemSettingsFile': "
                        + namedElement;
                return getLanguage().equals(namedElement.getLanguage());
            }
        }, SoftwareSystemSettingsFile.class);
        assert existingFiles.size() <= 1 : "More than on file exist: " + existingFiles;

        // An existing element wins, even if it was created from a different path than the one
        // passed in.
        if (!existingFiles.isEmpty())
        {
            return existingFiles.get(0);
        }

        final SoftwareSystemSettingsFile settingsFile = new SoftwareSystemSettingsFile(
                settingsDirectory,
                new TFile(settingsDirectory.getFile(), getFileName()),
                files,
                getLanguage());
        settingsDirectory.addChild(settingsFile);

        // A newly created element always uses the standard path, so a caller's file that points
        // elsewhere trips this assertion.
        assert FileUtility.areEqual(file, settingsFile.getFile()) : "Different files: " + file + "/" + settingsFile.getFile();

        return settingsFile;
    }

    /**
     * With fileMustExist true, exactly one element is expected, and with assertions disabled an
     * empty list makes get(0) throw IndexOutOfBoundsException. With false, it returns null when no
     * element of this language exists.
     */
    private SoftwareSystemSettingsFile getSoftwareSystemSettingsFile(boolean fileMustExist)
    {
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final SoftwareSystemSettingsDirectory settingsDirectory = files.getSoftwareSystemSettingsDirectory();

        final List<SoftwareSystemSettingsFile> existing = settingsDirectory.getChildren(new NamedElement.IFilter()
        {

            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'accept': "
                        + namedElement;
                return getLanguage().equals(namedElement.getLanguage());
            }
        }, SoftwareSystemSettingsFile.class);

        if (fileMustExist)
        {
            assert existing.size() == 1 : "Exactly one file expected: " + existing;
            return existing.get(0);
        }
        else
        {
            assert existing.size() <= 1 : "More than 1 file exists: " + existing;
            return existing.isEmpty() ? null : existing.get(0);
        }
    }

    /**
     * Accessor for subclasses that requires the element to be present already.
     */
    protected final SoftwareSystemSettingsFile getSoftwareSystemSettingsFile()
    {
        return getSoftwareSystemSettingsFile(true);
    }

    @Override
    public final List<IModifiableFile> getAvailableFiles()
    {
        final List<IModifiableFile> available = getSoftwareSystem()
                .getUniqueExistingChild(Files.class)
                .getSoftwareSystemSettingsDirectory()
                .getChildren(SoftwareSystemSettingsFile.class)
                .stream()
                .filter(f -> f.existsOnDisk() && f.getLanguage().equals(getLanguage()))
                .collect(Collectors.toList());
        assert available.size() <= 1 : "At most one file expected: " + available;
        return available;
    }

    @Override
    public final void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final SoftwareSystemSettingsDirectory settingsDirectory = getSoftwareSystem().getUniqueExistingChild(Files.class).getSoftwareSystemSettingsDirectory();
        // The directory is made to exist first; if that fails, result is no longer a success and
        // the sync check below is skipped.
        settingsDirectory.enforceExistence(result);
        final IModifiableFileAccess access = new IModifiableFileAccess()
        {
            @Override
            public boolean accept(String fileName)
            {
                assert fileName != null : "Parameter 'fileName' of method 'accept' must not be null";
                return getFileName().equals(fileName);
            }
        };

        // The check uses the whole result, so an error already in result before this call also
        // skips it.
        if (result.isSuccess()
                && settingsDirectory.isOutOfSync(access, new String[][]
                { CoreFileType.SOFTWARE_SYSTEM_SETTINGS.getExtensions() }))
        {
            result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system files");
        }
    }

    @Override
    public final void exportFile(IModifiableFile file, TFile targetFile, OperationResult result)
    {
        // Only SoftwareSystemSettingsFile elements are expected, and other types trip the
        // assertion.
        assert file != null && file instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'exportFile': " + file;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";
        // Only the save messages are merged into result; the element's needsSave and existsOnDisk
        // flags are not changed by an export.
        result.addMessagesFrom(saveSettingsFile((SoftwareSystemSettingsFile) file, targetFile));
    }

    /**
     * Does nothing unless the system is being opened or is in SYSTEM mode. When it runs, it
     * registers a provider with the detector, and outside system open it also adds one info line
     * per pending change to prepareRefreshResult without changing the model.
     */
    @Override
    public final void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen, final PrepareRefreshResult prepareRefreshResult)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        if (onSystemOpen || m_softwareSystem.getMode() == SoftwareSystemMode.SYSTEM)
        {
            deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
            {

                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return getModifiableFileDeltaKey();
                }

                @Override
                public boolean exists(IModifiableFile modifiableFile)
                {
                    // During system open this always reports false. Later only an element whose
                    // short name equals getFileName reports its on-disk flag; for example, after
                    // the file was loaded, true is returned, and a file of another language
                    // reports false.
                    if (!onSystemOpen && modifiableFile instanceof SoftwareSystemSettingsFile
                            && getFileName().equals(((SoftwareSystemSettingsFile) modifiableFile).getShortName()))
                    {
                        return ((SoftwareSystemSettingsFile) modifiableFile).existsOnDisk();
                    }
                    return false;
                }

                @Override
                public boolean accept(TFile file)
                {
                    assert file != null : "Parameter 'file' of method 'accept' must not be null";
                    // Only a file with exactly the standard name is picked up, so settings files
                    // of other languages in the same directory are ignored by this provider.
                    return getFileName().equals(file.getName());
                }

                @Override
                public boolean recursive()
                {
                    // No subdirectories are requested; only direct children of the settings
                    // directory are relevant.
                    return false;
                }

                @Override
                public DirectoryPath getDirectoryPath()
                {
                    return getSoftwareSystem().getUniqueExistingChild(Files.class).getSoftwareSystemSettingsDirectory();
                }

                @Override
                public List<IFileType> getFileTypes()
                {
                    return Collections.singletonList(CoreFileType.SOFTWARE_SYSTEM_SETTINGS);
                }

                @Override
                public String getImageResource(IFileType fileType)
                {
                    // The same image name is used for every file type.
                    return SoftwareSystemSettingsFile.class.getSimpleName();
                }
            });

            // On system open no messages are produced; the visit only serves to describe upcoming
            // changes during a later refresh.
            if (!onSystemOpen)
            {
                deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
                {

                    @Override
                    public IModifiableFileDeltaKey getKey()
                    {
                        return getModifiableFileDeltaKey();

                    }

                    @Override
                    public void visitModified(IModifiableFile modified)
                    {
                        assert modified != null && modified instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'visitModified': " + modified;
                        prepareRefreshResult.addInfo(getFileName() + " will be re-loaded");
                    }

                    @Override
                    public void visitDeleted(IModifiableFile deleted)
                    {
                        assert deleted != null && deleted instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'visitDeleted': " + deleted;
                        prepareRefreshResult.addInfo(getFileName() + " will be set to defaults");
                    }

                    @Override
                    public void visitAdded(ModifiableFileCandidate added)
                    {
                        assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                        prepareRefreshResult.addInfo(getFileName() + " will be loaded");
                    }

                }, false);
            }
        }
    }

    /**
     * Applies the delta found by prepareRefresh to the model. A modified file is reloaded, a
     * deleted file leads to defaults, and an added file is loaded into an existing or new element.
     * Load messages are merged into result in every case.
     */
    @Override
    public final void refreshFiles(final IWorkerContext workerContext, ModifiableFileDelta delta, final EnumSet<Modification> modifications, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        delta.visit(new ModifiableFileDelta.IVisitor()
        {

            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return getModifiableFileDeltaKey();
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'visitModified': " + modified;

                // A modified file must already have an element, and it must be the same object the
                // delta reports.
                final SoftwareSystemSettingsFile settingsFile = getSoftwareSystemSettingsFile(true);
                assert modified == settingsFile : "Different files";
                // Old read errors are cleared before reloading, so they do not outlive a new load
                // attempt.
                settingsFile.removeIssues(CoreIssueId.SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR);

                final PersistenceRoot root = new PersistenceRoot();
                // Loading into a separate root keeps the current children intact if the file
                // cannot be read.
                final OperationResult loadResult = loadSettingsFileContentInto(settingsFile.getFile(), root, modifications);
                if (loadResult.isSuccess())
                {
                    // On success the old children are discarded before the new ones are moved in,
                    // and the timestamp is reset so the file is treated as current.
                    settingsFile.forgetChildren(true);
                    root.transferChildrenTo(settingsFile);
                    ((SoftwareSystemSettingsFile) modified).resetTimestamp();
                }
                result.addMessagesFrom(loadResult);

            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'visitDeleted': " + deleted;

                final SoftwareSystemSettingsFile settingsFile = getSoftwareSystemSettingsFile(true);
                assert deleted == settingsFile : "Different files";
                // Defaults are restored before the element changes, whatever its language is.
                restoreDefaults(modifications);

                // The element for the system's own language stays in the model, marked as absent
                // on disk and emptied, matching the rule that initialization always creates it.
                // Elements of other languages are removed completely.
                if (getSoftwareSystem().getLanguage().equals(getLanguage()))
                {
                    settingsFile.setExistsOnDisk(false);
                    settingsFile.forgetChildren(true);
                }
                else
                {
                    settingsFile.remove();
                }
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                // Creates the element when none exists yet, so an added file of a non-primary
                // language gets a model element here.
                final SoftwareSystemSettingsFile settingsFile = getOrCreateSoftwareSystemSettingsFile(added.getFile());

                final PersistenceRoot root = new PersistenceRoot();
                // Reads from the element's own path; a newly created element's path is asserted to
                // equal the added file.
                final OperationResult addedResult = loadSettingsFileContentInto(settingsFile.getFile(), root, modifications);
                if (addedResult.isSuccess())
                {
                    // On success the element takes the loaded children and is marked as on disk
                    // and in sync with it, so it does not need a save.
                    root.transferChildrenTo(settingsFile);
                    settingsFile.setExistsOnDisk(true);
                    settingsFile.setNeedsSave(false);
                }
                else
                {
                    // A failed read is attached to the element as an issue, and the element keeps
                    // its previous state.
                    settingsFile.addIssue(new SoftwareSystemDefinitionFileReadError(settingsFile, "Unable to read: " + addedResult.toString()));
                }
                result.addMessagesFrom(addedResult);
            }
        }, true);
    }

    @Override
    public final void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        // Moves the settings directory to a "Settings" folder under the given quality model
        // directory; for example a root "qm" gives "qm/./Settings", matching
        // getExportBaseDirectory.
        getSoftwareSystem().getUniqueExistingChild(Files.class).getSoftwareSystemSettingsDirectory().setPath(new TFile(qualityModel, "./Settings"));
    }

    @Override
    public final boolean exports(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";

        // Returns true only when both the file type and the exact name match, so a settings file
        // of another language with a different name gives false.
        if (CoreFileType.SOFTWARE_SYSTEM_SETTINGS.equals(modifiableFile.getFileType()) && getFileName().equals(modifiableFile.getFile().getName()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final String getExportBaseDirectory()
    {
        return "Settings";
    }

    /**
     * Does nothing when no element of this language exists, not even recording a modification.
     */
    @Override
    public final void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'discardFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        final SoftwareSystemSettingsFile settingsFile = getSoftwareSystemSettingsFile(false);
        if (settingsFile != null)
        {
            // Only a file present on disk resets the settings to defaults and is deleted through
            // SoftwareSystemFilesDirectory; an element known only in the model skips both steps.
            if (settingsFile.existsOnDisk())
            {
                restoreDefaults(modifications);
                SoftwareSystemFilesDirectory.removeFile(settingsFile.getFile(), false, result);
            }

            // The modification is recorded whenever an element exists, even if nothing was on
            // disk; a null set is allowed and skipped.
            if (modifications != null)
            {
                modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
            }
        }
    }

    /**
     * Loads contentFile, replaces the element's children, then saves the element to its own path.
     * The returned result carries both load and save messages, and a failed load leaves the
     * element untouched.
     */
    private OperationResult importContent(TFile contentFile, SoftwareSystemSettingsFile settingsFile, EnumSet<Modification> modifications)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'importContent' must not be null";
        assert settingsFile != null : "Parameter 'settingsFile' of method 'importContent' must not be null";

        final OperationResult result = new OperationResult("Import System Settings Content '" + getLanguage() + "'");
        final PersistenceRoot root = new PersistenceRoot();
        final OperationResult loadResult = loadSettingsFileContentInto(contentFile, root, modifications);
        result.addMessagesFrom(loadResult);

        if (loadResult.isSuccess())
        {
            settingsFile.forgetChildren(true);
            root.transferChildrenTo(settingsFile);
            settingsFile.resetTimestamp();
            // Marked as needing save before writing, so if the save fails the element stays marked
            // unsaved and only the successful branch below clears the flag.
            settingsFile.setNeedsSave(true);

            final OperationResult saveResult = saveSettingsFile(settingsFile, settingsFile.getFile());

            result.addMessagesFrom(saveResult);

            if (saveResult.isSuccess())
            {
                // Only a successful save marks the file as present on disk and in sync.
                settingsFile.setExistsOnDisk(true);
                settingsFile.setNeedsSave(false);
            }
        }
        return result;
    }

    /**
     * Returns the first included candidate of the settings file type whose name equals
     * getFileName, or null; candidates of other languages differ by name and are skipped.
     */
    private ImportQualityModelCandidate getImportCandidate(ImportQualityModel importQualityModel)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'getImportCandidate' must not be null";

        for (ImportQualityModelCandidate candidate : importQualityModel.getCandidatesByFileType(CoreFileType.SOFTWARE_SYSTEM_SETTINGS))
        {
            if (candidate.isIncluded() && candidate.getModifiableFile().getFile().getName().equals(getFileName()))
            {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Imports the settings file of this language from a quality model, if the model offers an
     * included candidate for it. No candidate means nothing is imported and result stays
     * unchanged.
     */
    @Override
    public final void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importFiles' must not be null";
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'importFiles' must not be null";

        final ImportQualityModelCandidate candidate = getImportCandidate(importQualityModel);

        if (candidate != null)
        {
            final TFile contentFile = candidate.getModifiableFile().getFile();
            // New content goes into the element found or created by
            // getOrCreateSoftwareSystemSettingsFile when current content is to be discarded or
            // when the candidate is not yet in the model.
            if (importQualityModel.discardCurrentContent() || !candidate.isAlreadyInModel())
            {
                final OperationResult importContentResult = importContent(contentFile, getOrCreateSoftwareSystemSettingsFile(contentFile), modifications);
                result.addMessagesFrom(importContentResult);
            }
            else if (!importQualityModel.discardCurrentContent())
            {
                // Reached only when the candidate is already in the model and current content is
                // kept. The import then targets the element that exists on disk, and nothing
                // happens if there is none.
                final List<IModifiableFile> availableFiles = getAvailableFiles();
                if (!availableFiles.isEmpty())
                {
                    assert availableFiles.size() == 1 : "Exactly one file expected: " + availableFiles;
                    IModifiableFile availableFile = availableFiles.get(0);
                    assert availableFile instanceof SoftwareSystemSettingsFile : "Unexpected class in method 'importFiles': " + availableFile;
                    final OperationResult importContentResult = importContent(contentFile, (SoftwareSystemSettingsFile) availableFile, modifications);
                    // After a successful import the element is told it was reloaded, using the
                    // written file's last-modified time.
                    if (importContentResult.isSuccess())
                    {
                        ((SoftwareSystemSettingsFile) availableFile).reloaded(availableFile.getFile().lastModified(), false);
                    }
                    result.addMessagesFrom(importContentResult);
                }
            }
        }
    }

    /**
     * Writes the element to its own path and returns the save result to the caller. The element
     * must be the single element of this language, which the assertion checks.
     */
    public final OperationResult save(SoftwareSystemSettingsFile settingsFile)
    {
        assert settingsFile != null : "Parameter 'settingsFile' of method 'save' must not be null";
        assert settingsFile == getSoftwareSystemSettingsFile(true) : "Different files";
        final OperationResult saveResult = saveSettingsFile(settingsFile, settingsFile.getFile());
        // needsSave is cleared only on success, so a failed save leaves the element marked for a
        // later attempt.
        if (saveResult.isSuccess())
        {
            settingsFile.setNeedsSave(false);
        }
        return saveResult;
    }
}
