/*
 * Handles snapshot archives for one software system: reading, saving, applying, attaching and
 * extracting them. Static helpers scan the top level of a snapshot archive for the system
 * directory (an entry whose name ends in the software-system extension) and a root ".xml"
 * baseline. They check or perform the copy of these into a target directory, load a standalone
 * system, and reapply component filter patterns from the system file. Instance methods act on the
 * bound SoftwareSystem: they save synchronously through SnapshotWriter or in the background
 * through WriteSnapshotExecutor, apply the last snapshot, and load or attach a snapshot. For a
 * system extracted from a snapshot, finishSuccessfulExtraction must run first, because it records
 * the file list, baseline and timestamp that offerSaveToOnExtractedAndAttachedSoftwareSystemClose
 * later asserts and compares against.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controllerinterface.system.ISnapshotExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SnapshotSavedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemFromSnapshotCreator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotBaseDirectory;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotProcessor;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotReader;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotWriter;
import com.landavex.sonargraph.core.persistence.system.SoftwareSystemComponentFilterReader;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SnapshotExtension extends Extension implements ISnapshotExtension, ISnapshotController
{
    /**
     * Warning text added by applyLastSnapshot on each of its failure paths: read failure, transfer
     * reporting failure, and any Throwable thrown during transfer.
     */
    private static final String SNAPSHOT_NOT_APPLIED_MESSAGE = "Snapshot file is corrupt, its format has changed or essential contained information has changed."; //$NON-NLS-1$

    /**
     * Path validator for snapshot locations whose existence and readability checks go to the plain
     * file system entry named by FileUtility.getIdentifyingPath rather than through the TFile
     * itself.
     */
    private static class SnapshotFilePathValidator extends StandardFilePathValidator
    {
        public SnapshotFilePathValidator()
        {
            super(CoreFileType.SNAPSHOT);

        }

        @Override
        protected boolean exists(TFile file)
        {
            assert file != null : "Parameter 'file' of method 'exists' must not be null";

            // The TFile is turned into a java.io.File on its identifying path, so the check sees
            // the archive file as an ordinary file on disk.
            final File asFile = new File(FileUtility.getIdentifyingPath(file));
            return asFile.exists();
        }

        @Override
        protected boolean canRead(TFile file)
        {
            assert file != null : "Parameter 'file' of method 'canRead' must not be null";

            // Same conversion as in exists, so both checks judge the identical path.
            final File asFile = new File(FileUtility.getIdentifyingPath(file));
            return asFile.canRead();
        }
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(SnapshotExtension.class);

    /**
     * Supplies the class loader handed to SnapshotReader.readSnapshot and resolves language names
     * recorded in a snapshot; a null language means the language is not available.
     */
    private final LanguageProviderAccessor m_languageProviderAccessor;
    /**
     * Passed to every readSnapshot call so the reader can build the SoftwareSystem instance that
     * receives the snapshot content.
     */
    private final ISoftwareSystemFromSnapshotCreator m_creator;
    /**
     * The system this extension belongs to; target of apply and attach, source for save, and base
     * for mapping root directories in loadSnapshot.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Created once per extension in the constructor; runs the background save started by
     * saveSnapshot() and answers cancel and await requests.
     */
    private final WriteSnapshotExecutor m_writeSnapshotExecutor;
    /**
     * Decides whether saveSnapshot() blocks until the background write has finished.
     */
    private final ISoftwareSystemProvider.BackgroundTaskExecutionMode m_backgroundTaskExecutionMode;
    /**
     * Brackets attaching: aboutToPerformParserModelRefresh returns the VirtualModel that must be
     * handed back to parserModelRefreshPerformed after the data transfer.
     */
    private final FinishModelProcessor m_finishModelProcessor;

    /**
     * Returns a new validator on each call; it holds no state, so instances are interchangeable.
     */
    static IPathValidator getLocationValidator()
    {
        return new SnapshotFilePathValidator();
    }

    /**
     * Dry run of extractSystemDefinitionFilesSnapshot: it applies the same top-level scan but
     * copies nothing. The outcome lists the targets under targetDirectory that already exist and
     * would be overwritten: the system directory first, then the baseline, so 0 to 2 entries. An
     * empty list means nothing is replaced. Finding no system directory, or more than one system
     * directory or root ".xml" file, is an error.
     */
    static OperationResultWithOutcome<List<TFile>> isOpenSnapshotAttachedPossible(IWorkerContext workerContext, TFile snapshotFile, TFile targetDirectory)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'isOpenSnapshotAttachedPossible' must not be null";
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'isOpenSnapshotAttachedPossible' must not be null";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'isOpenSnapshotAttachedPossible' must not be null";

        final OperationResultWithOutcome<List<TFile>> result = new OperationResultWithOutcome<List<TFile>>(
                "Is open snapshot attached from '" + snapshotFile.getAbsolutePath() + "' possible");

        TFile targetSystemDirectory = null;
        TFile targetBaseline = null;

        // Listing the snapshot TFile enumerates the top-level entries of the archive; a null
        // listing skips the loop, leaves targetSystemDirectory null and ends in the error below.
        final TFile[] files = snapshotFile.listFiles();
        if (files != null)
        {
            for (TFile nextFile : files)
            {
                // The system-extension test comes before the ".xml" test, so an entry name
                // matching both counts as the system directory.
                if (nextFile.getName().endsWith(CoreFileType.SOFTWARE_SYSTEM.getDefaultExtension()))
                {
                    if (targetSystemDirectory != null)
                    {
                        result.addError(IOMessageCause.READ_ERROR, "Duplicate system directory found");
                        return result;
                    }
                    // Only the target path is built here, with the same name under
                    // targetDirectory; nothing is read or copied in this dry run.
                    targetSystemDirectory = new TFile(targetDirectory, nextFile.getName());
                }
                else if (nextFile.getName().endsWith(".xml"))
                {
                    if (targetBaseline != null)
                    {
                        result.addError(IOMessageCause.READ_ERROR, "Duplicate baseline found");
                        return result;
                    }
                    targetBaseline = new TFile(targetDirectory, nextFile.getName());
                }
            }
        }

        // A root baseline without a system directory does not count; the method still reports that
        // no system directory was found.
        if (targetSystemDirectory != null)
        {
            final List<TFile> replace = new ArrayList<TFile>(2);
            // Only targets that already exist are listed. Example: targetDirectory holds the
            // system directory from an earlier extraction but no baseline, so the outcome has one
            // entry.
            if (targetSystemDirectory.exists())
            {
                replace.add(targetSystemDirectory);
            }
            if (targetBaseline != null && targetBaseline.exists())
            {
                replace.add(targetBaseline);
            }
            result.setOutcome(replace);
            return result;
        }
        result.addError(IOMessageCause.READ_ERROR, "Unable to locate system directory in '" + snapshotFile.getAbsolutePath() + "'");
        return result;
    }

    /**
     * Result of an extraction, consumed by finishSuccessfulExtraction or finishFailedExtraction;
     * the system directory is asserted non-null, while the baseline is null when the archive had
     * no root ".xml" entry.
     */
    static final class ExtractionInfo
    {
        private final TFile m_targetSystemDirectory;
        private final TFile m_targetBaseline;

        ExtractionInfo(TFile targetSystemDirectory, TFile targetBaseline)
        {
            assert targetSystemDirectory != null : "Parameter 'targetSystemDirectory' of method 'ExtractionInfo' must not be null";

            m_targetSystemDirectory = targetSystemDirectory;
            m_targetBaseline = targetBaseline;
        }

        TFile getTargetSystemDirectory()
        {
            return m_targetSystemDirectory;
        }

        public TFile getTargetBaseline()
        {
            return m_targetBaseline;
        }
    }

    /**
     * Copies the system directory and the optional root ".xml" baseline from the snapshot archive
     * into targetDirectory, using the same top-level scan as isOpenSnapshotAttachedPossible, and
     * returns the target paths. Problems are thrown as IOException rather than collected. Copying
     * happens inside the scan, so content copied before a duplicate is detected stays in
     * targetDirectory.
     */
    static ExtractionInfo extractSystemDefinitionFilesSnapshot(IWorkerContext workerContext, TFile snapshotFile, TFile targetDirectory)
            throws IOException
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'extractSystemDefinitionFilesSnapshot' must not be null";
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'extractSystemDefinitionFilesSnapshot' must not be null";
        assert targetDirectory != null : "Parameter 'targetSystemDirectory' of method 'extractSystemDefinitionFilesSnapshot' must not be null";

        workerContext.working("Extract system definition files", true);

        TFile targetSystemDirectory = null;
        TFile targetBaseline = null;

        final TFile[] files = snapshotFile.listFiles();
        if (files != null)
        {
            for (TFile nextFile : files)
            {
                if (nextFile.getName().endsWith(CoreFileType.SOFTWARE_SYSTEM.getDefaultExtension()))
                {
                    if (targetSystemDirectory != null)
                    {
                        // A second system directory aborts here, after the first one has already
                        // been copied to its target.
                        throw new IOException("Duplicate system directory found");
                    }
                    targetSystemDirectory = new TFile(targetDirectory, nextFile.getName());
                    if (targetSystemDirectory.exists())
                    {
                        // An existing target directory is removed first, so files left from an
                        // earlier extraction do not mix with the copied content.
                        TFile.rm_r(targetSystemDirectory);
                    }
                    // TrueZIP's recursive copy that preserves attributes; TArchiveDetector.NULL on
                    // both sides treats nothing as an archive, so nested archive-like files are
                    // copied byte for byte.
                    TFile.cp_rp(nextFile, targetSystemDirectory, TArchiveDetector.NULL, TArchiveDetector.NULL);
                }
                else if (nextFile.getName().endsWith(".xml"))
                {
                    if (targetBaseline != null)
                    {
                        throw new IOException("Duplicate baseline found");
                    }
                    targetBaseline = new TFile(targetDirectory, nextFile.getName());
                    // The baseline is copied with TFile.cp and is not removed beforehand, unlike
                    // the system directory above.
                    TFile.cp(nextFile, targetBaseline);
                }
            }
        }

        // The baseline is optional, but the system directory is required; without it the caller
        // receives no ExtractionInfo.
        if (targetSystemDirectory == null)
        {
            throw new IOException("Unable to locate system definition files.");
        }

        return new ExtractionInfo(targetSystemDirectory, targetBaseline);
    }

    /**
     * Loads a standalone system from a snapshot archive. Unlike loadSnapshot, it passes no
     * existing system to readSnapshot, maps root directories onto the loaded system's own
     * directory, and records any IOException as an error rather than only logging it. The outcome
     * is set only when result ends up successful.
     */
    static OperationResultWithOutcome<SoftwareSystem> load(IWorkerContext workerContext, ISoftwareSystemFromSnapshotCreator creator,
            TFile snapshotFile, LanguageProviderAccessor accessor)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert creator != null : "Parameter 'creator' of method 'load' must not be null";
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'load' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'load' must not be null";

        //Make sure we read the current content of the snapshot file
        snapshotFile.toNonArchiveFile().setReadOnly();
        TrueZipFacade.clear(snapshotFile);

        final OperationResultWithOutcome<SoftwareSystem> result = new OperationResultWithOutcome<SoftwareSystem>("Load snapshot from: "
                + snapshotFile.getAbsolutePath());

        // The archive check comes after the read-only flag and cache clear, so those also run for
        // a file that is then rejected.
        if (!FileUtility.isArchive(snapshotFile))
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Snapshot file must be an archive.");
            return result;
        }

        SoftwareSystem softwareSystem = null;

        workerContext.working("Loading snapshot", true);
        try (SnapshotReader reader = new SnapshotReader(snapshotFile))
        {
            if (reader.open(result))
            {
                // The null third argument is where loadSnapshot and applyLastSnapshot pass the
                // bound system.
                softwareSystem = reader.readSnapshot(accessor.getClassLoader(), creator, null, result);
                if (result.isSuccess())
                {
                    // Root directories are mapped only after a successful read; the
                    // SnapshotBaseDirectory is built from the loaded system and its directory
                    // file.
                    reader.mapRootDirectories(softwareSystem, new SnapshotBaseDirectory(softwareSystem, softwareSystem.getDirectoryFile()), result);
                }

                if (result.isSuccess())
                {
                    // Each language recorded in the snapshot must be known to the accessor. Each
                    // missing one adds its own error carrying the language name, and the loop
                    // continues, so one result lists every unavailable language.
                    for (String lang : reader.getLanguages())
                    {
                        final Language language = accessor.getLanguage(lang);
                        if (language == null)
                        {
                            result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, lang);
                        }
                    }

                }
            }
        }
        catch (final IOException ex)
        {
            // Any IOException from opening, reading or closing the reader becomes an error, which
            // also prevents the outcome from being set below.
            result.addError(IOMessageCause.IO_EXCEPTION, ex.getMessage());
        }

        if (result.isSuccess())
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'load' must not be null";
            // On any error the outcome stays unset, so callers must check isSuccess before using
            // it.
            result.setOutcome(softwareSystem);
        }

        return result;
    }

    /**
     * Reapplies the component filter patterns from "system.sonargraph" inside the snapshot's
     * system directory to the workspace of softwareSystem. It searches the top level of the
     * archive for the first system directory, then searches that directory for the system file by
     * case-insensitive name. If either is missing, nothing happens. A failed read is only logged,
     * and the existing filters are then left unchanged.
     */
    static void finishOpenSnapshot(SoftwareSystem softwareSystem, TFile snapshotFile)
    {
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'finishOpenSnapshot' must not be null";

        TFile systemDirectory = null;

        final TFile[] files = snapshotFile.listFiles();
        if (files != null)
        {
            for (final TFile nextFile : files)
            {
                if (nextFile.getName().endsWith(CoreFileType.SOFTWARE_SYSTEM.getDefaultExtension()))
                {
                    systemDirectory = nextFile;
                    // The first match wins; unlike the extraction scan, a second system directory
                    // is not reported here.
                    break;
                }
            }
        }

        TFile systemFile = null;
        if (systemDirectory != null)
        {
            final TFile[] filesInSystemDirectory = systemDirectory.listFiles();
            if (filesInSystemDirectory != null)
            {
                for (final TFile nextFile : filesInSystemDirectory)
                {
                    if (nextFile.getName().equalsIgnoreCase("system.sonargraph"))
                    {
                        systemFile = nextFile;
                        break;
                    }
                }
            }
        }

        if (systemFile != null)
        {
            LOGGER.debug("Read system file");

            final OperationResultWithOutcome<SoftwareSystemComponentFilterReader.ComponentFilterPatterns> result = SoftwareSystemComponentFilterReader
                    .read(systemFile);
            if (result.isSuccess())
            {
                final SoftwareSystemComponentFilterReader.ComponentFilterPatterns componentFilterPatterns = result.getOutcome();
                // When the file has no patterns at all, the workspace filters are left as they
                // are.
                if (componentFilterPatterns.hasPatterns())
                {
                    final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
                    // Each filter is replaced only when the file carries patterns for it. Example:
                    // a file with only issue-filter patterns leaves the production code filter
                    // untouched.
                    if (componentFilterPatterns.hasProductionCodeFilterPatterns())
                    {
                        final ProductionCodeFilter filter = workspace.getProductionCodeFilter();
                        // All existing patterns are removed before the includes and then the
                        // excludes from the file are added, so the filter ends up holding exactly
                        // the file's patterns.
                        filter.removeChildren(Pattern.class);

                        for (final String next : componentFilterPatterns.getProductionCodeFilterIncludes())
                        {
                            final WildcardPatternInclude wildcardPatternInclude = new WildcardPatternInclude(filter, next);
                            filter.addChild(wildcardPatternInclude);
                        }
                        for (final String next : componentFilterPatterns.getProductionCodeFilterExcludes())
                        {
                            final WildcardPatternExclude wildcardPatternExclude = new WildcardPatternExclude(filter, next);
                            filter.addChild(wildcardPatternExclude);
                        }
                    }

                    if (componentFilterPatterns.hasIssueFilterPatterns())
                    {
                        final IssueFilter filter = workspace.getIssueFilter();
                        // Same replacement as for the production code filter: clear the existing
                        // patterns, then add includes followed by excludes.
                        filter.removeChildren(Pattern.class);

                        for (final String next : componentFilterPatterns.getIssueFilterIncludes())
                        {
                            final WildcardPatternInclude wildcardPatternInclude = new WildcardPatternInclude(filter, next);
                            filter.addChild(wildcardPatternInclude);
                        }
                        for (final String next : componentFilterPatterns.getIssueFilterExcludes())
                        {
                            final WildcardPatternExclude wildcardPatternExclude = new WildcardPatternExclude(filter, next);
                            filter.addChild(wildcardPatternExclude);
                        }
                    }
                }
                // Warnings do not stop the patterns from being applied; they are only logged after
                // the filters have been updated.
                if (result.containsWarning())
                {
                    LOGGER.warn("Reading system file produced warning(s): " + result);
                }
            }
            else
            {
                // Failure is only logged; nothing is returned to the caller, and the workspace
                // filters keep their previous patterns.
                LOGGER.error("Unable to read system file: " + result);
            }
            LOGGER.debug("Read system file - done");
        }
    }

    /**
     * Stores the collaborators and creates a dedicated WriteSnapshotExecutor for the system, so
     * every background save of this extension goes through that one executor.
     */
    public SnapshotExtension(LanguageProviderAccessor accessor, ISoftwareSystemFromSnapshotCreator creator, SoftwareSystem softwareSystem,
            ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode, FinishModelProcessor finishModelProcessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'SnapshotFunctionalExtension' must not be null";
        assert creator != null : "Parameter 'creator' of method 'SnapshotExtension' must not be null";
        assert softwareSystem != null : "'softwareSystem' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'SnapshotFunctionalExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'SnapshotExtension' must not be null";

        m_languageProviderAccessor = accessor;
        m_creator = creator;
        m_softwareSystem = softwareSystem;
        m_writeSnapshotExecutor = new WriteSnapshotExecutor(softwareSystem);
        m_backgroundTaskExecutionMode = backgroundTaskExecutionMode;
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Reads the bound system's own snapshot file and transfers its data into m_softwareSystem.
     * Returns true only when the transfer succeeded, after setting MODEL_LOADED and remembering
     * the applied snapshot. A missing file returns false without adding any message. Every other
     * failure adds the FAILED_TO_APPLY_SNAPSHOT warning, so the failure appears as a warning
     * rather than as an error.
     */
    boolean applyLastSnapshot(IWorkerContext workerContext, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyLastSnapshot' must not be null";
        assert result != null : "Parameter 'result' of method 'applyLastSnapshot' must not be null";

        final TFile snapshotFile = SnapshotProcessor.getSnapshotFile(m_softwareSystem);
        if (snapshotFile.exists())
        {
            workerContext.working("Load and apply snapshot", true);

            SoftwareSystem softwareSystemFromSnapshot = null;
            try (SnapshotReader reader = new SnapshotReader(snapshotFile))
            {
                if (reader.open(result))
                {
                    workerContext.working("Load snapshot", true);
                    // The bound system is passed to the reader here, unlike the static load
                    // method.
                    softwareSystemFromSnapshot = reader.readSnapshot(m_languageProviderAccessor.getClassLoader(), m_creator, m_softwareSystem,
                            result);
                }
            }
            catch (final IOException exc)
            {
                // An IOException here is only logged; it adds nothing to result, so the success
                // check below depends only on what the reader reported.
                LOGGER.warn("Unable to close resource for '" + snapshotFile + "'", exc);
            }
            if (result.isSuccess())
            {
                assert softwareSystemFromSnapshot != null : "'softwareSystem' of method 'applyLastSnapshot' must not be null";
                try
                {
                    // A separate result lets the transfer's own success decide the return value;
                    // its messages are then copied into the caller's result either way.
                    final OperationResult applySnapshotResult = new OperationResult("Applying snapshot");
                    SoftwareSystemDataTransferExtension.transferDataInSnapshotApply(m_languageProviderAccessor, softwareSystemFromSnapshot,
                            m_softwareSystem, applySnapshotResult);
                    result.addMessagesFrom(applySnapshotResult);
                    if (applySnapshotResult.isSuccess())
                    {
                        m_softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);
                        m_softwareSystem.setLastAppliedSnapshot(snapshotFile);
                        return true;
                    }
                    result.addWarning(SoftwareSystemMessageCause.FAILED_TO_APPLY_SNAPSHOT, SNAPSHOT_NOT_APPLIED_MESSAGE);
                    return false;
                }
                catch (final Throwable t)
                {
                    LOGGER.error("Failed to apply snapshot", t);
                    result.addWarning(SoftwareSystemMessageCause.FAILED_TO_APPLY_SNAPSHOT, SNAPSHOT_NOT_APPLIED_MESSAGE);
                    return false;
                }
            }
            // Reached when opening or reading the snapshot failed; the state of m_softwareSystem
            // is left unchanged.
            result.addWarning(SoftwareSystemMessageCause.FAILED_TO_APPLY_SNAPSHOT, SNAPSHOT_NOT_APPLIED_MESSAGE);
        }
        return false;
    }

    @Override
    public OperationResult saveSnapshot(IWorkerContext workerContext, ISnapshotProcessor.Mode mode, TFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'saveSnapshot' must not be null";
        assert mode != null : "Parameter 'mode' of method 'saveSnapshot' must not be null";
        assert file != null : "Parameter 'file' of method 'saveSnapshot' must not be null";

        final OperationResult result = new OperationResult("Save snapshot");

        final List<String> allowedExtensions = Arrays.asList(CoreFileType.SNAPSHOT.getExtensions());
        if (!allowedExtensions.contains(FileUtility.getExtension(file)))
        {
            result.addError(IOMessageCause.UNEXPECTED_FILE_EXTENSION, "Not an allowed snapshot file extension '" + FileUtility.getExtension(file)
                    + "'");
            return result;
        }

        if (file.exists())
        {
            // An existing file that is not an archive is refused, so an unrelated file with a
            // snapshot extension is not deleted.
            if (!FileUtility.isArchive(file))
            {
                result.addError(IOMessageCause.NOT_A_FILE, "Snapshot file '" + file.getNormalizedAbsolutePath()
                        + "' already exists, but is not a snapshot file and thus won't be removed automatically.");
                return result;
            }
            // Deleted through java.io.File on the raw path, so the archive is removed as a plain
            // file on disk rather than through TrueZIP's archive view.
            final File standardFile = new File(file.getPath());
            standardFile.delete();
        }
        else if (!file.getParentFile().exists())
        {
            try
            {
                // The true argument makes TrueZIP create missing ancestor directories as well.
                file.getParentFile().mkdir(true);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex, "Failed to create directory for snapshot.");
                return result;
            }
        }
        else
        {
            // Writability is checked only when the parent already existed; a directory created
            // just above is not checked again.
            if (!file.getParentFile().canWrite())
            {
                result.addError(IOMessageCause.NO_PERMISSION, "No write permission for directory '" + file.getParentFile().getNormalizedAbsolutePath()
                        + "'");
                return result;
            }
        }

        final SnapshotWriter snapshotWriter = new SnapshotWriter(m_softwareSystem, mode);
        snapshotWriter.writeSnapshot(workerContext, file, result);

        if (result.isSuccess())
        {
            EventManager.getInstance()
                    .dispatch(
                            this,
                            new SnapshotSavedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), FileUtility
                                    .convertPathToUniversalForm(FileUtility.getCanonicalFilePath(file))));
        }
        return result;
    }

    @Override
    public void saveSnapshot()
    {
        m_writeSnapshotExecutor.run(ISnapshotProcessor.Mode.WORKSPACE);
        if (m_backgroundTaskExecutionMode == ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            m_writeSnapshotExecutor.awaitCompletion();
        }
    }

    /**
     * Removes the snapshot file of the given system, which need not be the bound one. Failure is
     * logged and reported as false; there is no result object.
     */
    public boolean deleteSnapshot(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'deleteSnapshot' must not be null";

        final TFile snapshotFile = SnapshotProcessor.getSnapshotFile(softwareSystem);

        try
        {
            // The parameterless clear runs before removal; the other call sites in this class
            // clear one file instead.
            TrueZipFacade.clear();
            snapshotFile.rm_r();
            return true;
        }
        catch (final IOException e)
        {
            LOGGER.error("Unable to delete snapshot file", e);
            return false;
        }
    }

    @Override
    public boolean cancelSaveSnapshot()
    {
        return m_writeSnapshotExecutor.cancel();
    }

    @Override
    public void waitForSaveToComplete()
    {
        m_writeSnapshotExecutor.awaitCompletion();
    }

    @Override
    public String getDefaultSnapshotName()
    {
        return String.format("%s_%s", m_softwareSystem.getName(), Iso8601DateFormat.formatDateAndTimeForFileName(new Date()));
    }

    @Override
    public List<String> getPossibleSnapshotExtensions()
    {
        final List<String> extensions = new ArrayList<String>(CoreFileType.SNAPSHOT.getExtensions().length);

        for (final String next : CoreFileType.SNAPSHOT.getExtensions())
        {
            extensions.add("*" + next); //$NON-NLS-1$
        }
        return extensions;
    }

    @Override
    public OperationResultWithOutcome<SoftwareSystem> loadSnapshot(IWorkerContext workerContext, TFile snapshotFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadSnapshot' must not be null";
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'loadSnapshot' must not be null";

        final OperationResultWithOutcome<SoftwareSystem> result = new OperationResultWithOutcome<SoftwareSystem>("Load snapshot '"
                + snapshotFile.getAbsolutePath() + "'");

        if (!snapshotFile.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Snapshot file not found.");
            return result;
        }

        if (!FileUtility.isArchive(snapshotFile))
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Snapshot file must be an archive.");
            return result;
        }

        SoftwareSystem systemLoadedFromSnapshot = null;
        try (SnapshotReader reader = new SnapshotReader(snapshotFile))
        {
            if (reader.open(result))
            {
                workerContext.working("Load snapshot", true);
                systemLoadedFromSnapshot = reader.readSnapshot(m_languageProviderAccessor.getClassLoader(), m_creator, m_softwareSystem, result);
                if (result.isSuccess())
                {
                    // The base directory pairs m_softwareSystem with the loaded system's
                    // directory, where the static load method uses the loaded system for both.
                    reader.mapRootDirectories(systemLoadedFromSnapshot,
                            new SnapshotBaseDirectory(m_softwareSystem, systemLoadedFromSnapshot.getDirectoryFile()), result);
                }

                if (result.isSuccess())
                {
                    for (final String lang : reader.getLanguages())
                    {
                        final Language language = m_languageProviderAccessor.getLanguage(lang);
                        if (language == null)
                        {
                            result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, lang);
                        }
                    }
                }
            }
        }
        catch (final IOException exc)
        {
            // An IOException, whether from reading or closing, is only logged as a warning and
            // adds no error, so success depends on what the reader reported.
            LOGGER.warn("Unable to close resource for '" + snapshotFile + "'", exc);
        }

        if (result.isSuccess())
        {
            result.setOutcome(systemLoadedFromSnapshot);

            assert systemLoadedFromSnapshot != null;
            // The source file is recorded on the loaded system only on success; a failed load
            // leaves the returned result without an outcome.
            systemLoadedFromSnapshot.setLoadedFromSnapshot(snapshotFile);
        }

        // Runs after the read whether it succeeded or not; the two early returns above leave
        // before any reading and skip it.
        TrueZipFacade.clear(snapshotFile);

        return result;
    }

    @Override
    public OperationResult attachSnapshot(IWorkerContext workerContext, SoftwareSystem sourceSoftwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'attachSnapshot' must not be null";
        assert sourceSoftwareSystem != null : "Parameter 'sourceSoftwareSystem' of method 'attachSnapshot' must not be null";
        assert m_softwareSystem != sourceSoftwareSystem : "Same instances";
        assert m_softwareSystem.getState() == SoftwareSystemState.OPENED : "System has already a parser model";

        final TFile snapshotFile = sourceSoftwareSystem.getSnapshot();
        assert snapshotFile != null : "'snapshotFile' of method 'attachSnapshot' must not be null";

        final OperationResult result = new OperationResult("Attach snapshot '" + snapshotFile.getAbsolutePath() + "'");

        if (!m_softwareSystem.getLanguage().equals(sourceSoftwareSystem.getLanguage()))
        {
            //Source and target systems might not have the same language
            result.addError(SoftwareSystemMessageCause.LANGUAGES_DO_NOT_MATCH, "The '" + sourceSoftwareSystem.getLanguage().getPresentationName()
                    + "' snapshot cannot be attached to a '" + m_softwareSystem.getLanguage() + "' system.");
            return result;
        }

        // resetTo is captured before the transfer changes the model and is handed back to
        // parserModelRefreshPerformed below; this bracket must enclose the transfer and the state
        // change.
        final VirtualModel resetTo = m_finishModelProcessor.aboutToPerformParserModelRefresh(workerContext, m_softwareSystem);
        SoftwareSystemDataTransferExtension.transferDataInAttachSnapshot(m_languageProviderAccessor, sourceSoftwareSystem, m_softwareSystem);

        m_softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);
        // The false flag here contrasts with true in the package-private variant, which is the
        // only difference in the attachment call itself.
        m_softwareSystem.setAttachedToSnapshot(snapshotFile, false);

        m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).finishApplySnapshot(workerContext, m_softwareSystem, null);

        m_finishModelProcessor.parserModelRefreshPerformed(workerContext, m_softwareSystem, resetTo, result);

        final ModifiableModel modifiableModel = m_softwareSystem.getCurrentModel(ModifiableModel.class);
        // Only a current ModifiableModel is flagged; without one this step is skipped.
        if (modifiableModel != null)
        {
            modifiableModel.setNeedsApplication();
        }

        // The modification is announced only after the refresh is completed, and automated
        // analyzers then run on the attached model.
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.of(Modification.WORKSPACE_MODIFIED), result);
        m_softwareSystem.getExtension(AnalyzerExtension.class).runAutomatedAnalyzers(workerContext);

        return result;
    }

    /**
     * Variant that takes the caller's result and treats matching languages as a precondition
     * (asserted, not reported). It attaches with the flag true and stops after
     * parserModelRefreshPerformed. It does not flag the modifiable model, finish a modification or
     * run automated analyzers.
     */
    void attachSnapshot(IWorkerContext workerContext, SoftwareSystem sourceSoftwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'attachSnapshot' must not be null";
        assert sourceSoftwareSystem != null : "Parameter 'sourceSoftwareSystem' of method 'attachSnapshot' must not be null";
        assert result != null : "Parameter 'result' of method 'attachSnapshot' must not be null";
        assert m_softwareSystem != sourceSoftwareSystem : "Same instances";
        assert m_softwareSystem.getState() == SoftwareSystemState.OPENED : "System has already a parser model";
        assert m_softwareSystem.getLanguage().equals(sourceSoftwareSystem.getLanguage()) : "Languages do not match";

        workerContext.working("Attach snapshot", true);

        final TFile snapshotFile = sourceSoftwareSystem.getSnapshot();
        assert snapshotFile != null : "'snapshotFile' of method 'attachSnapshot' must not be null";

        final VirtualModel resetTo = m_finishModelProcessor.aboutToPerformParserModelRefresh(workerContext, m_softwareSystem);
        SoftwareSystemDataTransferExtension.transferDataInAttachSnapshot(m_languageProviderAccessor, sourceSoftwareSystem, m_softwareSystem);

        m_softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);
        m_softwareSystem.setAttachedToSnapshot(snapshotFile, true);

        m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).finishApplySnapshot(workerContext, m_softwareSystem, null);

        m_finishModelProcessor.parserModelRefreshPerformed(workerContext, m_softwareSystem, resetTo, result);
    }

    /**
     * Extracted baseline as recorded by finishSuccessfulExtraction; stays null when the extraction
     * had no baseline.
     */
    private File m_extractedBaseline;
    /**
     * Every regular file under the extracted system directory at the end of extraction; compared
     * against the directory at close time.
     */
    private List<File> m_extractedFileList;
    /**
     * Long.MIN_VALUE marks that no extraction has been recorded yet; the close check asserts it
     * was replaced.
     */
    private long m_extractedTimestamp = Long.MIN_VALUE;

    /**
     * Answers whether the extracted system changed since finishSuccessfulExtraction, so that
     * saving back is worth offering. It returns true in these cases: the active baseline is newer
     * than the extraction, a baseline appeared or disappeared, the active and extracted baselines
     * differ, the file count differs, or a recorded file is missing or newer. Example: 10 files
     * recorded and one added gives 11 ≠ 10, so the result is true.
     */
    boolean offerSaveToOnExtractedAndAttachedSoftwareSystemClose()
    {
        assert m_softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT : "Wrong mode: " + m_softwareSystem.getMode();
        assert m_extractedFileList != null : "'m_extractedFileList' of method 'offerSaveToOnExtractedAndAttachedSoftwareSystemClose' must not be null";
        assert m_extractedTimestamp != Long.MIN_VALUE : "Extraction timestamp not set";

        final TFile directory = m_softwareSystem.getSystemDirectoryFile();
        assert directory != null : "'directory' of method 'prepareExtractedAndAttachedSoftwareSystemClose' must not be null";

        final TFile baseline = m_softwareSystem.getExtension(SystemDiffExtension.class).getActiveBaselineFile();
        // A baseline modified after the recorded timestamp counts as a change even if it is the
        // extracted one.
        if (baseline != null && baseline.lastModified() > m_extractedTimestamp)
        {
            return true;
        }
        // Exactly one of the two being null means a baseline was added or removed since
        // extraction.
        if ((baseline == null && m_extractedBaseline != null) || (baseline != null && m_extractedBaseline == null))
        {
            return true;
        }
        if (baseline != null && m_extractedBaseline != null)
        {
            if (!FileUtility.areEqual(baseline, new TFile(m_extractedBaseline)))
            {
                return true;
            }
        }
        final List<File> fileList = createFileList(directory);
        // The count comparison catches added files; the loop below catches removed and modified
        // ones. Example: one file replaced by another under a new name keeps the count, but the
        // old file no longer exists, so the result is true.
        if (fileList.size() != m_extractedFileList.size())
        {
            return true;
        }
        for (final File nextFile : m_extractedFileList)
        {
            // exists is tested first, so a deleted file counts as a change rather than being
            // judged by its modification time.
            if (!nextFile.exists() || nextFile.lastModified() > m_extractedTimestamp)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Validator for the save-to target chosen at close. A missing target or a directory is an
     * error. A name without the default snapshot extension only warns, because
     * prepareExtractedAndAttachedSoftwareSystemClose appends that extension itself.
     */
    IPathValidator getPathValidatorOnExtractedAndAttachedSoftwareSystemClose()
    {
        return new IPathValidator()
        {
            @Override
            public PathType getType()
            {
                return PathType.FILE;
            }

            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                final ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput));

                if (newInput == null)
                {
                    result.addError("A target file must be specified.");
                }
                else if (newInput.isDirectory())
                {
                    result.addError("A target file must be specified not a directory.");
                }
                else if (!newInput.getName().endsWith(CoreFileType.SNAPSHOT.getDefaultExtension()))
                {
                    result.addWarning("'" + CoreFileType.SNAPSHOT.getDefaultExtension() + "' extension will be added automatically.");
                }

                return result;
            }
        };
    }

    /**
     * Builds the target snapshot in targetFilePath + ".tmp" and then moves it into place. The new
     * archive holds the system directory as it is now on disk and the non-system entries of the
     * source snapshot, without their root ".xml" files. It also holds analyzer results, taken from
     * disk when a disk copy exists and otherwise from the source, plus the active baseline at the
     * root. The source is fully read before the target is deleted, so source and target may be the
     * same path.
     */
    private void saveSnapshotTo(String sourceFilePath, String targetFilePath, OperationResult result)
    {
        assert sourceFilePath != null && sourceFilePath.length() > 0 : "Parameter 'sourceFilePath' of method 'saveSnapshotTo' must not be empty";
        assert targetFilePath != null && targetFilePath.length() > 0 : "Parameter 'targetFilePath' of method 'saveSnapshotTo' must not be empty";
        assert result != null : "Parameter 'result' of method 'saveSnapshotTo' must not be null";

        final File sourceFile = new File(sourceFilePath);
        final File targetFile = new File(targetFilePath);

        final String tmpTargetFilePath = targetFilePath + ".tmp"; //$NON-NLS-1$
        final String systemDirectoryName = m_softwareSystem.getSystemDirectoryFile().getName();
        final File systemDirectory = new File(m_softwareSystem.getSystemDirectoryFile().getAbsolutePath());

        // One 256 KiB direct buffer is reused for every entry copied below; copyContent leaves it
        // cleared after each use.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 256);

        final File analyzerResultDirectory = new File(m_softwareSystem.getHiddenDataDirectory(), "AnalyzerResults");
        // Decided once before copying, so every analyzer result in the new archive comes from a
        // single place, either all from disk or all from the source snapshot.
        final boolean fetchAnalyzerResultsFromDisk = analyzerResultDirectory.exists();

        try (FileInputStream fis = new FileInputStream(sourceFile);
             ZipInputStream zis = new ZipInputStream(fis);
             ReadableByteChannel rbc = Channels.newChannel(zis);
             FileOutputStream fos = new FileOutputStream(tmpTargetFilePath);
             ZipOutputStream zos = new ZipOutputStream(fos);
             WritableByteChannel wbc = Channels.newChannel(zos);)
        {
            // The system directory is written first, with entries under its own directory name, so
            // the source entries with that prefix are skipped below.
            copyDirectoryToSnapshot(systemDirectoryName, systemDirectory, zos, wbc, buffer);

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null)
            {
                final String entryName = ze.getName();
                if (!entryName.startsWith(systemDirectoryName)) //We have already copied the contents of this directory
                {
                    // Analyzer results of the existing snapshot are only kept if there are none on disk
                    if (entryName.startsWith("AnalyzerResults"))
                    {
                        if (!fetchAnalyzerResultsFromDisk) // otherwise the analyzer results on disk are copied later on
                        {
                            final ZipEntry ze2 = new ZipEntry(entryName);
                            // Carried-over analyzer entries keep their original time. The entries
                            // copied at the next put receive a fresh ZipEntry without a time,
                            // which ZipOutputStream sets to the time of writing.
                            ze2.setLastModifiedTime(ze.getLastModifiedTime()); // preserve timestamp

                            zos.putNextEntry(ze2);
                            // rbc wraps zis, so copying stops at the end of the current entry, and
                            // the next getNextEntry moves on.
                            copyContent(buffer, rbc, wbc);
                            zos.closeEntry();
                        }
                    }
                    else
                    {
                        // Example: "baseline.xml" at the root is skipped, while "dir/config.xml"
                        // and root files with other extensions are copied.
                        if (!entryName.endsWith(".xml") || entryName.contains("/")) //Ignore baseline on root, the active baseline is written instead
                        {
                            zos.putNextEntry(new ZipEntry(entryName));
                            copyContent(buffer, rbc, wbc);
                            zos.closeEntry();
                        }
                    }
                }
            }

            if (fetchAnalyzerResultsFromDisk)
            {
                // Disk analyzer results use the "AnalyzerResults" prefix, so they take the place
                // of the source entries skipped above.
                copyDirectoryToSnapshot("AnalyzerResults", analyzerResultDirectory, zos, wbc, buffer);
            }

            final TFile baseLine = m_softwareSystem.getExtension(SystemDiffExtension.class).getActiveBaselineFile();
            if (baseLine != null)
            {
                // The active baseline goes to the archive root under its own file name, which is
                // where the extraction scan looks for a baseline.
                zos.putNextEntry(new ZipEntry(baseLine.getName()));
                try (final FileInputStream fis2 = new FileInputStream(baseLine); final ReadableByteChannel rbc2 = Channels.newChannel(fis2);)
                {
                    copyContent(buffer, rbc2, wbc);
                }
                zos.closeEntry();
            }
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, e);
            // On failure the partial temporary file is removed, and the existing target file is
            // left unchanged.
            final File toDelete = new File(tmpTargetFilePath);
            toDelete.delete();
            return;
        }

        try
        {
            if (targetFile.exists())
            {
                // The cached archive state of the target is cleared before deletion, and the
                // target is then deleted so that Files.move, called without a replace option, has
                // a free target path.
                TrueZipFacade.clear(new TFile(targetFile));
                targetFile.delete();
            }

            Files.move(Paths.get(tmpTargetFilePath), targetFile.toPath());
        }
        catch (final IOException e)
        {
            // A failure while replacing the target is recorded as an error.
            result.addError(IOMessageCause.IO_EXCEPTION, e);
        }
    }

    /**
     * Copies everything readable from rbc to wbc through the shared buffer, ending when read
     * returns no more bytes (-1 at the end of a stream or zip entry). The buffer is cleared after
     * each round, so it is empty again for the next caller.
     */
    private void copyContent(ByteBuffer buffer, ReadableByteChannel rbc, WritableByteChannel wbc) throws IOException
    {
        assert rbc != null : "Parameter 'rbc' of method 'copyContent' must not be null";
        assert wbc != null : "Parameter 'wbc' of method 'copyContent' must not be null";

        while (rbc.read(buffer) > 0)
        {
            buffer.flip(); //Set limit to current location and reset location to 0
            wbc.write(buffer);
            buffer.clear(); //Set location to 0 and limit to capacity for next read
        }
    }

    /**
     * Writes each regular file under dir as a zip entry named prefix, slash and the relative path,
     * carrying the file's modification time. Example: prefix "AnalyzerResults" and file
     * dir/a/b.txt give the entry "AnalyzerResults/a/b.txt". Empty directories produce no entries.
     */
    private void copyDirectoryToSnapshot(String prefix, File dir, ZipOutputStream zos, WritableByteChannel wbc, ByteBuffer buffer) throws IOException
    {
        assert dir != null : "Parameter 'dir' of method 'copyDirectoryToSnapshot' must not be null";

        // A null listing, for something that is not a directory or cannot be read, writes nothing
        // for it.
        final File[] files = dir.listFiles();
        if (files != null)
        {
            for (final File file : files)
            {
                if (file.isDirectory())
                {
                    copyDirectoryToSnapshot(String.format("%s/%s", prefix, file.getName()), file, zos, wbc, buffer); //$NON-NLS-1$
                }
                else
                {
                    final ZipEntry ze = new ZipEntry(String.format("%s/%s", prefix, file.getName())); //$NON-NLS-1$
                    ze.setLastModifiedTime(FileTime.fromMillis(file.lastModified()));
                    zos.putNextEntry(ze);
                    try (FileInputStream fis2 = new FileInputStream(file); final ReadableByteChannel rbc2 = Channels.newChannel(fis2);)
                    {
                        copyContent(buffer, rbc2, wbc);
                    }
                    zos.closeEntry();
                }
            }
        }
    }

    /**
     * Removes what an extraction copied. Each deletion is attempted independently, and failures
     * become warnings, so cleanup never turns result into a failure.
     */
    static void finishFailedExtraction(ExtractionInfo extractionInfo, OperationResult result)
    {
        assert extractionInfo != null : "Parameter 'extractionInfo' of method 'finishFailedExtraction' must not be null";
        assert result != null : "Parameter 'result' of method 'finishFailedExtraction' must not be null";

        try
        {
            extractionInfo.getTargetSystemDirectory().rm_r();
        }
        catch (final IOException e)
        {
            result.addWarning(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, e);
        }
        final TFile targetBaseline = extractionInfo.getTargetBaseline();
        if (targetBaseline != null)
        {
            try
            {
                targetBaseline.rm();
            }
            catch (final IOException e)
            {
                result.addWarning(IOMessageCause.FAILED_TO_DELETE, e);
            }
        }
    }

    /**
     * Depth-first collection of regular files only; directories themselves are not added, and an
     * unlistable directory contributes nothing.
     */
    private void collectFiles(File file, List<File> collector)
    {
        assert file != null : "Parameter 'file' of method 'collectFiles' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectFiles' must not be null";

        final File[] fileList = file.listFiles();
        if (fileList == null)
        {
            return;
        }
        for (final File nextFile : fileList)
        {
            if (nextFile.isDirectory())
            {
                collectFiles(nextFile, collector);
            }
            else
            {
                collector.add(nextFile);
            }
        }
    }

    /**
     * Wraps collectFiles with a new list; the order follows File.listFiles and is not sorted.
     */
    private List<File> createFileList(File directory)
    {
        assert directory != null : "Parameter 'directory' of method 'createFileList' must not be null";

        final List<File> files = new ArrayList<>();
        collectFiles(directory, files);
        return files;
    }

    /**
     * Records the state that offerSaveToOnExtractedAndAttachedSoftwareSystemClose compares
     * against: the extracted files as plain java.io.File paths, the baseline, and the current
     * time. The timestamp is taken after the list is built, so files written during extraction
     * count as unchanged. Without a baseline, m_extractedBaseline keeps its previous value.
     */
    void finishSuccessfulExtraction(ExtractionInfo extractionInfo, OperationResult result)
    {
        assert extractionInfo != null : "Parameter 'extractionInfo' of method 'finishSuccessfulExtraction' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSuccessfulExtraction' must not be null";

        m_extractedFileList = createFileList(new File(extractionInfo.getTargetSystemDirectory().getAbsolutePath()));
        final TFile targetBaseline = extractionInfo.getTargetBaseline();
        if (targetBaseline != null)
        {
            m_extractedBaseline = new File(targetBaseline.getAbsolutePath());
        }
        m_extractedTimestamp = System.currentTimeMillis();
    }

    /**
     * Runs the close-time steps for an extracted and attached system. With saveTo set, it waits
     * for analyzers so that the on-disk analyzer results are complete, then rewrites the attached
     * snapshot into the target path. With delete set, it removes the extracted system directory
     * and baseline. The two steps are independent, and the errors from both are collected in one
     * result.
     */
    OperationResult prepareExtractedAndAttachedSoftwareSystemClose(IWorkerContext workerContext, TFile saveTo, boolean delete)
    {
        assert m_softwareSystem.getMode().equals(SoftwareSystemMode.SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT) : "Wrong mode: "
                + m_softwareSystem.getMode();
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareExtractedAndAttachedSoftwareSystemClose' must not be null";

        final OperationResult result = new OperationResult("Prepare extracted and attached system close");
        if (saveTo != null)
        {
            workerContext.working("Check analyzers", true);
            m_softwareSystem.getExtension(AnalyzerExtension.class).waitForAnalyzersToComplete(workerContext);

            final String targetSnapshotFilePath;
            if (saveTo.getName().endsWith(CoreFileType.SNAPSHOT.getDefaultExtension()))
            {
                targetSnapshotFilePath = saveTo.getAbsolutePath();
            }
            else
            {
                // Example: saveTo "/work/report" becomes "/work/report" followed by the default
                // snapshot extension, matching the warning given by the close path validator.
                targetSnapshotFilePath = saveTo.getAbsolutePath() + CoreFileType.SNAPSHOT.getDefaultExtension();
            }

            workerContext.working("Update target snapshot file '" + targetSnapshotFilePath + "'", true);

            final TFile sourceSnapshotFile = m_softwareSystem.getSnapshot();
            assert sourceSnapshotFile != null : "'sourceSnapshotFile' of method 'prepareExtractedAndAttachedSoftwareSystemClose' must not be null";
            // The currently attached snapshot serves as the source, so its non-system content is
            // carried into the target.
            saveSnapshotTo(sourceSnapshotFile.getAbsolutePath(), targetSnapshotFilePath, result);
        }
        if (delete)
        {
            workerContext.working("Delete extracted system files", true);

            final TFile directory = m_softwareSystem.getSystemDirectoryFile();
            assert directory != null : "Parameter 'directory' of method 'prepareExtractedAndAttachedSoftwareSystemClose' must not be null";
            try
            {
                TFile.rm_r(directory);
            }
            catch (final IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, e);
            }

            // Only a baseline recorded at extraction is deleted; any other active baseline file is
            // left in place.
            if (m_extractedBaseline != null)
            {
                try
                {
                    TFile.rm(m_extractedBaseline);
                }
                catch (final IOException e)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE, e);
                }
            }
        }
        return result;
    }
}
