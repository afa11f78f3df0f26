/*
 * Detects changes for a C++ module built from a Visual Studio project file. It synchronizes the
 * module's project file through the system's Visual Studio extension and records removed files and
 * files with changed options into the inherited delta. It then passes the source files listed by
 * the project file to the inherited consume step under the one valid import root. Recorded changes
 * are visited with the module set as current, and any root that synchronization marked for removal
 * is removed last. State is shared with the base class through m_existingFiles, m_delta,
 * m_currentRootDirectory and m_workerContext, and a canceled run sets m_delta to null so nothing
 * is visited.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.RootDirectoryPathValidator;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusVsProjectImportSourceDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFileDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusVsProjectFileBasedModuleDeltaDetector extends CPlusPlusDeltaDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusVsProjectFileBasedModuleDeltaDetector.class);

    public CPlusPlusVsProjectFileBasedModuleDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider,
            IWorkspaceFilter filter, Module module, boolean firstModificationOnly)
    {
        // No directories are ignored; scanDirectories collects the roots itself from the module's
        // import source directories.
        super(workerContext, languageProvider, filter, module, new ArrayList<>(), firstModificationOnly);
    }

    /**
     * When synchronization fails, its messages still reach result, but nothing is recorded,
     * consumed or visited. Otherwise the steps run in this order: record delta entries, pick
     * roots, consume source files, visit changes, remove the marked root.
     */
    @Override
    protected void scanDirectories(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

        final CPlusPlusVisualStudioExtension extension = m_module.getParent(SoftwareSystem.class)
                .getExtension(CPlusPlusVisualStudioExtension.class);
        final OperationResultWithOutcome<VisualStudioProjectFileDelta> projectFileResult = extension
                .synchronize((CPlusPlusVsProjectFileBasedModule) m_module);
        // Messages are copied before the failure check, so a failed synchronization still reports
        // its reasons in the caller's result.
        result.addMessagesFrom(projectFileResult);
        LOGGER.debug("Synchronization done");

        if (projectFileResult.isFailure())
        {
            LOGGER.error("Failed to analyze Visual Project file for module '" + m_module.getName() + "'");
            return;
        }
        final VisualStudioProjectFileDelta vsProjectFileDelta = projectFileResult.getOutcome();

        // A non-null root to remove means the whole import directory goes away. Every removed file
        // still known in m_existingFiles is marked deleted without the first-modification
        // shortcut, and option changes are not recorded.
        if (vsProjectFileDelta.getRootDirectoryToRemove() != null)
        {
            for (TFile removedFile : vsProjectFileDelta.getRemovedFiles())
            {
                final FilePath toRemove = m_existingFiles.get(removedFile);
                // The isDeleted check keeps a file that appears twice in the removed list from
                // being recorded as deleted twice.
                if (toRemove != null && !m_delta.isDeleted(toRemove))
                {
                    m_delta.deleted(toRemove);
                }
            }
            //do not analyze files if the whole source directory will be removed
            m_existingFiles.clear();
        }
        else
        {
            // With m_firstModificationOnly set, the loop stops after the first newly recorded
            // deletion. Files unknown to m_existingFiles are skipped.
            for (TFile removedFile : vsProjectFileDelta.getRemovedFiles())
            {
                final FilePath toRemove = m_existingFiles.get(removedFile);
                if (toRemove != null && !m_delta.isDeleted(toRemove))
                {
                    m_delta.deleted(toRemove);
                    if (m_firstModificationOnly)
                    {
                        break;
                    }
                }
            }
            // Files whose compiler options changed count as modified even if their content did
            // not. The break ends only this loop, so with m_firstModificationOnly one deletion and
            // one modification can both be recorded.
            for (TFile fileWithModifiedOptions : vsProjectFileDelta.getFilesWithModifiedOptions())
            {
                final FilePath modified = m_existingFiles.get(fileWithModifiedOptions);
                if (modified != null && !m_delta.isModified(modified))
                {
                    m_delta.modified(modified);
                    if (m_firstModificationOnly)
                    {
                        break;
                    }
                }
            }
        }

        LOGGER.debug("Before consume all files...");
        // Both lookups use getUniqueExistingChild, so the module must carry module settings that
        // hold a project file child.
        final VisualStudioProjectFile projectFile = m_module.getUniqueExistingChild(ModuleSettings.class)
                .getUniqueExistingChild(VisualStudioProjectFile.class);

        final List<RootDirectoryPath> roots = new ArrayList<>();
        // A root marked for removal only has its validation issues cleared and is never scanned.
        // Any other root is kept only if RootDirectoryPathValidator accepts it; rejected roots are
        // logged and skipped.
        for (CPlusPlusVsProjectImportSourceDirectoryPath rootDirectory : m_module.getChildren(CPlusPlusVsProjectImportSourceDirectoryPath.class))
        {
            // The comparison is by reference against the root object held in the delta.
            if (rootDirectory == vsProjectFileDelta.getRootDirectoryToRemove())
            {
                RootDirectoryPathValidator.removeIssues(rootDirectory);
            }
            else if (RootDirectoryPathValidator.validate(rootDirectory))
            {
                roots.add(rootDirectory);
            }
            else
            {
                CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.warn("Root directory is not a directory or does not exist: {}",
                        rootDirectory);
            }
        }

        // One unit of work is begun per valid root; with zero roots the block still begins, with
        // size 0, before the early return.
        m_workerContext.beginBlockOfWork(roots.size());

        if (roots.isEmpty())
        {
            CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.warn("No valid source root directory for module '" + m_module.getName()
                    + "'");
            // Even with no root to scan, changes recorded above, such as deletions for a removed
            // root, are still visited before the marked root is removed.
            if (m_delta != null)
            {
                setCurrentModule((CPlusPlusModule) m_module);
                visitModifications();
                setCurrentModule(null);
            }
            final RootDirectoryPath rootToRemove = vsProjectFileDelta.getRootDirectoryToRemove();
            if (rootToRemove != null)
            {
                rootToRemove.remove();
            }
            return;
        }

        // Only roots.get(0) is processed. Without a valid root, the recorded changes are visited
        // and the root marked for removal is removed above.
        assert roots.size() == 1 : "We expect only a single source root directory for Visual Studio project file base C++ module";

        m_currentRootDirectory = roots.get(0);
        final String rootPath = m_currentRootDirectory.getFile().getAbsolutePath();
        m_workerContext.working("Processing " + rootPath, true);
        if (CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.isDebugEnabled())
        {
            CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.debug("Processing " + rootPath);
        }
        // Source files come from the project file's list, and each is consumed relative to the
        // chosen root directory's file.
        for (TFile sourceFile : projectFile.getSourceFiles())
        {
            // Setting m_delta to null on cancel makes the later visiting step and the
            // workItemCompleted call be skipped.
            if (m_workerContext.hasBeenCanceled())
            {
                m_delta = null;
                break;
            }
            // Only files whose extension equals the C source default extension are consumed as C;
            // any other extension is consumed as C++ source.
            if (CPlusPlusFileType.C_SOURCE.getDefaultExtension().equals(FileUtility.getExtension(sourceFile)))
            {
                consume(m_currentRootDirectory.getFile(), sourceFile, CPlusPlusFileType.C_SOURCE);
            }
            else
            {
                consume(m_currentRootDirectory.getFile(), sourceFile, CPlusPlusFileType.CPP_SOURCE);
            }

            // The base class's scanningIsDone ends the loop early whenever it returns true.
            if (scanningIsDone())
            {
                break;
            }
        }
        if (CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.isDebugEnabled())
        {
            CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.debug("All files retrieved from Visual Studio " + rootPath);
        }

        if (m_delta != null)
        {
            // Work completion is reported only for an uncanceled scan, matching the single unit
            // begun for the one root.
            m_workerContext.workItemCompleted();
            setCurrentModule((CPlusPlusModule) m_module);
            visitModifications();
            setCurrentModule(null);
        }
        if (CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.isDebugEnabled())
        {
            CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.debug("Modifications have been visited " + rootPath);
        }

        // Removal of the marked root comes after the changes for its files have been visited, and
        // it runs even after a canceled scan.
        final RootDirectoryPath toBeRemovedRoot = vsProjectFileDelta.getRootDirectoryToRemove();
        if (toBeRemovedRoot != null)
        {
            toBeRemovedRoot.remove();
        }
        if (CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.isDebugEnabled())
        {
            CPlusPlusVsProjectFileBasedModuleDeltaDetector.LOGGER.debug("scanDirectories finished " + rootPath);
        }
    }

}
