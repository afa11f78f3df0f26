/*
 * Rescans a C++ module whose source list comes from a Visual Studio project file instead of a
 * directory walk. It first has the system's Visual Studio extension sync the module with the
 * project file. The resulting delta becomes deleted and modified marks on the inherited change
 * tracker, looked up through the base detector's visited-file map. It then picks the one usable
 * import source root and feeds the project file's source files to consume under it. Finally it
 * processes the tracked changes with the module settings in place, and removes the root the delta
 * marks as gone.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.RootDirectorySupport;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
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

public final class CPlusPlusVsProjectModuleScanner extends CppDeltaDetector
{
    private static final Logger logger = LoggerFactory.getLogger(CPlusPlusVsProjectModuleScanner.class);

    public CPlusPlusVsProjectModuleScanner(IWorkerContext context, ILanguageProvider languageProvider, IWorkspaceFilter workspaceFilter,
            com.landavex.sonargraph.core.model.workspace.Module module, boolean forced)
    {
        // The base detector gets an empty file list, because the files to scan are read from the
        // project file in scanDirectories.
        super(context, languageProvider, workspaceFilter, module, new ArrayList<FilePath>(), forced);
    }

    @Override
    protected void scanDirectories(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

        // The owning SoftwareSystem must carry a VisualStudioProjectExtension, and the module must
        // be a CPlusPlusVsProjectFileBasedModule for the cast to succeed.
        final VisualStudioProjectExtension extension = module.getParent(SoftwareSystem.class).getExtension(VisualStudioProjectExtension.class);
        final OperationResultWithOutcome<VisualStudioProjectFileDelta> projectFileResult = extension.updateModuleDependenciesFromProjectFile((CPlusPlusVsProjectFileBasedModule) module);
        // Messages are copied before the failure check, so sync errors reach the caller even on
        // the early return below.
        result.addMessagesFrom(projectFileResult);
        logger.debug("Synchronization done");
        if (projectFileResult.isFailure())
        {
            logger.error("Failed to analyze Visual Project file for module '" + module.getName() + "'");
            return;
        }
        final VisualStudioProjectFileDelta vsProjectFileDelta = projectFileResult.getOutcome();
        // When a whole root is dropped, every removed file that maps to a visited path is marked
        // deleted, with no stop at the first change, and the visited map is then emptied.
        if (vsProjectFileDelta.getRootDirectoryToRemove() != null)
        {
            for (final TFile removedFile : vsProjectFileDelta.getRemovedFiles())
            {
                final FilePath toRemove = visitedFiles.get(removedFile);
                if (toRemove != null && !changeTracker.isDeleted(toRemove))
                {
                    changeTracker.deleted(toRemove);
                }
            }
            //The whole root goes away, so no visited file is kept
            visitedFiles.clear();
        }
        else
        {
            // With firstModificationOnly set, each loop stops at its first newly recorded change.
            // Paths already marked deleted do not count. The modified-options loop below still
            // runs after this one breaks.
            for (final TFile removedFile : vsProjectFileDelta.getRemovedFiles())
            {
                final FilePath toRemove = visitedFiles.get(removedFile);
                if (toRemove != null && !changeTracker.isDeleted(toRemove))
                {
                    changeTracker.deleted(toRemove);
                    if (firstModificationOnly)
                    {
                        break;
                    }
                }
            }
            for (final TFile fileWithModifiedOptions : vsProjectFileDelta.getFilesWithModifiedOptions())
            {
                final FilePath modified = visitedFiles.get(fileWithModifiedOptions);
                if (modified != null && !changeTracker.isModified(modified))
                {
                    changeTracker.modified(modified);
                    if (firstModificationOnly)
                    {
                        break;
                    }
                }
            }
        }

        logger.debug("Before consume all files...");
        final VisualStudioProjectFile projectFile = module.getUniqueExistingChild(ModuleSettings.class).getUniqueExistingChild(VisualStudioProjectFile.class);
        final List<RootDirectoryPath> roots = new ArrayList<>();
        for (final CPlusPlusVsProjectImportSourceDirectoryPath rootDirectory : module.getChildren(CPlusPlusVsProjectImportSourceDirectoryPath.class))
        {
            // This is an identity comparison. The root being removed is only prepared for removal
            // here; the actual remove() runs after the changes are processed.
            if (rootDirectory == vsProjectFileDelta.getRootDirectoryToRemove())
            {
                RootDirectorySupport.prepareRemoval(rootDirectory);
            }
            else if (RootDirectorySupport.isExistingDirectory(rootDirectory))
            {
                roots.add(rootDirectory);
            }
            else
            {
                logger.warn("Root directory is not a directory or does not exist: {}", rootDirectory);
            }
        }

        // Even with no usable root, the delta's deletions must still be processed and the marked
        // root removed, so the same steps as the normal path run here before returning.
        if (roots.isEmpty())
        {
            logger.error("No existing source root directory for module '" + module.getName() + "'");
            // The module is set only while processModifiedAndDeletedFiles runs and is reset to
            // null right after, so processing elsewhere does not see these settings.
            updateModuleSettings((CPlusPlusModule)module);
            processModifiedAndDeletedFiles();
            updateModuleSettings(null);
            if (vsProjectFileDelta.getRootDirectoryToRemove() != null)
            {
                vsProjectFileDelta.getRootDirectoryToRemove().remove();
            }
            return;
        }

        // One work block is opened per root. Only the first root is scanned, so any extra roots in
        // a build without assertions go unprocessed.
        progressMonitor.beginBlockOfWork(roots.size());
        // Any roots beyond the first are ignored.
        assert roots.size() == 1 : "We expect only a single source root directory for Visual Studio project file base C++ module";
        currentRoot = roots.get(0);
        final String rootPath = currentRoot.getFile().getAbsolutePath();

        progressMonitor.working("Processing " + rootPath, true);
        if (logger.isDebugEnabled())
        {
            logger.debug("Processing " + rootPath);
        }

        for (final TFile sourceFile : projectFile.getSourceFiles())
        {
            if (progressMonitor.hasBeenCanceled())
            {
                // Setting the tracker to null marks the scan as cancelled. The block after the
                // loop checks for this and then skips work completion and change processing.
                changeTracker = null;
                break;
            }

            // A file whose extension equals the C source type's default extension is consumed as
            // C. Every other listed file is consumed as C++, whatever its extension.
            if (CPlusPlusFileType.C_SOURCE.getDefaultExtension().equals(FileUtility.getExtension(sourceFile)))
            {
                consume(currentRoot.getFile(), sourceFile, CPlusPlusFileType.C_SOURCE);
            }
            else
            {
                consume(currentRoot.getFile(), sourceFile, CPlusPlusFileType.CPP_SOURCE);
            }
            // Stopping here keeps the tracker, so changes found so far are still processed below,
            // unlike after a cancel.
            if (shouldSkipAnalysis())
            {
                break;
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("All files retrieved from Visual Studio " + rootPath);
        }

        if (changeTracker != null)
        {
            progressMonitor.workItemCompleted();
            updateModuleSettings((CPlusPlusModule)module);
            processModifiedAndDeletedFiles();
            updateModuleSettings(null);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Modifications have been visited " + rootPath);
        }

        // The marked root is removed last, after change processing, and this happens even when the
        // scan was cancelled.
        final RootDirectoryPath toBeRemovedRoot = vsProjectFileDelta.getRootDirectoryToRemove();
        if (toBeRemovedRoot != null)
        {
            toBeRemovedRoot.remove();
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("scanDirectories finished " + rootPath);
        }
    }
}
