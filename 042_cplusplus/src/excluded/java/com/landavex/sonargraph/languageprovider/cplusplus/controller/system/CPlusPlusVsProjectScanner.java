/*
 * Scans a C++ module whose sources are listed in a Visual Studio project file and records the
 * resulting model changes. The system's Visual Studio extension first updates the module from the
 * project file and returns a delta. That delta becomes deletions and modifications of already
 * known paths, using the inherited pathsByFile map and modelChanges. The module's existing import
 * source root is then chosen and each listed source file is consumed under it. The scan is
 * finished and completed unless the worker was canceled, and a root named by the delta for removal
 * is dropped from the model last.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.parser.ParserUtility;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Module;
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

public final class CPlusPlusVsProjectScanner extends AbstractSourceScanner
    {
        private static final Logger logger = LoggerFactory.getLogger(CPlusPlusVsProjectScanner.class);

        public CPlusPlusVsProjectScanner(IWorkerContext workerContext, CPlusPlusLanguageProviderExtension languageProvider, Module module)
        {
            super(workerContext, languageProvider, module, new ArrayList<>());
        }

        @Override
        protected void scanDirectories(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

            // The module must sit under a SoftwareSystem that holds a
            // CPlusPlusVisualStudioExtension, and the cast below requires a
            // CPlusPlusVsProjectFileBasedModule.
            final CPlusPlusVisualStudioExtension extension = ((SoftwareSystem) module.getParent(SoftwareSystem.class)).getExtension(CPlusPlusVisualStudioExtension.class);

            final OperationResultWithOutcome<VisualStudioProjectFileDelta> projectFileResult = extension.updateModuleDependenciesFromProjectFile((CPlusPlusVsProjectFileBasedModule) module);
            // Messages are copied into result before the failure check, so errors reach the caller
            // even when the scan stops here.
            result.addMessagesFrom(projectFileResult);

            if (projectFileResult.isFailure())
            {
                logger.error("Failed to analyze Visual Project file for module '" + module.getName() + "'");
                // Returning here skips completeScan, so no change is applied for this run.
                return;
            }

            final VisualStudioProjectFileDelta vsProjectFileDelta = projectFileResult.getOutcome();

            // When a whole root is going away, each removed file is marked deleted and the path
            // map is emptied. Option changes are not looked at in this case.
            if (vsProjectFileDelta.getRootDirectoryToRemove() != null)
            {
                for (TFile removedFile : vsProjectFileDelta.getRemovedFiles())
                {
                    final FilePath toRemove = pathsByFile.get(removedFile);
                    // The isDeleted check keeps a path that is already recorded as deleted from
                    // being recorded a second time.
                    if (toRemove != null && !modelChanges.isDeleted(toRemove))
                    {
                        modelChanges.deleted(toRemove);
                    }
                }
                pathsByFile.clear();
            }
            else
            {
                for (TFile removedFile : vsProjectFileDelta.getRemovedFiles())
                {
                    final FilePath toRemove = pathsByFile.get(removedFile);
                    if (toRemove != null && !modelChanges.isDeleted(toRemove))
                    {
                        modelChanges.deleted(toRemove);
                    }
                }

                // Files whose compile options changed in the project file stay in the model but
                // are marked modified.
                for (TFile fileWithModifiedOptions : vsProjectFileDelta.getFilesWithModifiedOptions())
                {
                    final FilePath modified = pathsByFile.get(fileWithModifiedOptions);
                    if (modified != null && !modelChanges.isModified(modified))
                    {
                        modelChanges.modified(modified);
                    }
                }
            }

            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);

            //Only consider project root directory that are still valid.
            final List<RootDirectoryPath> roots = new ArrayList<>();
            for (CPlusPlusVsProjectImportSourceDirectoryPath rootDirectory : module.getChildren(CPlusPlusVsProjectImportSourceDirectoryPath.class))
            {
                // The comparison is by identity. That root is not scanned, and its missing-path
                // and read-permission issues are cleared before the root itself is removed at the
                // end.
                if (rootDirectory == vsProjectFileDelta.getRootDirectoryToRemove())
                {
                    rootDirectory.removeIssues(new IIssueId[] {CoreIssueId.ROOT_PATH_DOES_NOT_EXIST, CoreIssueId.ROOT_PATH_NO_READ_PERMISSION});
                    continue;
                }

                if (ParserUtility.isExistingDirectory(rootDirectory))
                {
                    roots.add(rootDirectory);
                }
                else
                {
                    logger.warn("Root directory is not a directory or does not exist: {}", rootDirectory);
                }
            }
            // The block gets one unit per valid root, so zero or one, matching the single
            // workItemCompleted call below.
            workerContext.beginBlockOfWork(roots.size());

            // At most one valid root remains. Without one no file is consumed, but the scan is
            // still completed, so the changes recorded above are applied.
            assert roots.size() <= 1 : "We expect only a single source root directory for Visual Studio project file base C++ module";

            //Create and add new files that are contained in the current Visual Studio Project file
            //NOTE: We only have a single root directory. Therefore there is no need to consider all roots.
            if (!roots.isEmpty())
            {
                currentRoot = roots.get(0);
                workerContext.working("Processing " + currentRoot.getFile().getAbsolutePath(), true);

                for (TFile sourceFile : projectFile.getSourceFiles())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        // Setting modelChanges to null makes the completion block below skip, so a
                        // canceled scan applies nothing.
                        modelChanges = null;
                        break;
                    }

                    // The match is exact and case-sensitive. "a.c" is consumed as C source, while
                    // "a.C" or "a.cpp" is consumed as C++ source.
                    if (".c".equals(FileUtility.getExtension(sourceFile)))
                    {
                        consume(currentRoot.getFile(), sourceFile, CPlusPlusFileType.C_SOURCE);
                    }
                    else
                    {
                        consume(currentRoot.getFile(), sourceFile, CPlusPlusFileType.CPP_SOURCE);
                    }
                }
            }

            if (modelChanges != null)
            {
                // A work item is only completed when one was begun, which is when a root existed.
                if (!roots.isEmpty())
                {
                    workerContext.workItemCompleted();
                }
                // The order matters: the module scan is finished first, then the scan is completed
                // and the listeners are told. The null argument passes no extra data.
                finishModuleScan((CPlusPlusModule) module);
                completeScan();
                onScanCompleted(null);
            }

            RootDirectoryPath toBeRemovedRoot = vsProjectFileDelta.getRootDirectoryToRemove();
            // Removal runs even after a cancel or when no root was valid, so a dropped root never
            // stays in the model.
            if (toBeRemovedRoot != null)
            {
                toBeRemovedRoot.remove();
            }
        }
    }
