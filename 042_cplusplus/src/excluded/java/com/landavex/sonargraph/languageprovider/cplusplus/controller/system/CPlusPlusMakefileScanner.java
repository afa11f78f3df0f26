/*
 * Brings a Makefile-based C/C++ module's model up to date with its Makefile. It asks the system's
 * Makefile extension for a delta, records removed files and files with changed options in
 * modelChanges, and then hands every source file the Makefile lists for its target to consume as C
 * or C++ source. Progress is reported as two work items, one for the analysis and one for the
 * files. A root directory that the delta marks for removal has its existence issues cleared and is
 * removed only after the scan has been completed.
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
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusMakefileDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMakefileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scanner for modules that scanDirectories casts to CPlusPlusMakefileBasedModule and
 * CPlusPlusModule, so any other module type fails with a ClassCastException.
 */
public class CPlusPlusMakefileScanner extends AbstractSourceScanner
    {
        private static final Logger logger = LoggerFactory.getLogger(CPlusPlusMakefileScanner.class);

        public CPlusPlusMakefileScanner(IWorkerContext workerContext, CPlusPlusLanguageProviderExtension languageProvider, Module module)
        {
            // The base class receives a new, empty, mutable list.
            super(workerContext, languageProvider, module, new ArrayList<>());
        }

        @Override
        protected void scanDirectories(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";

            // Two items: the first is completed after the Makefile analysis, the second after the
            // source files are consumed.
            workerContext.beginBlockOfWork(2); //Makefile project + directory

            workerContext.working("Analyzing Makefile of module '" + module.getName() + "'", true);
            // The extension is looked up on the SoftwareSystem that encloses the module, not on
            // the module itself.
            final CPlusPlusMakefileExtension extension = ((SoftwareSystem) module.getParent(SoftwareSystem.class)).getExtension(CPlusPlusMakefileExtension.class);
            final OperationResultWithOutcome<MakefileDelta> makefileResult = extension.computeMakefileDelta((CPlusPlusMakefileBasedModule) module);
            // Messages are copied before the failure check, so Makefile errors reach the caller's
            // result even when the method returns early.
            result.addMessagesFrom(makefileResult);
            workerContext.workItemCompleted();

            if (makefileResult.isFailure())
            {
                logger.error("Failed to analyze Makefile for module '" + module.getName() + "'");
                // Leaves modelChanges untouched, and the second work item is never completed.
                return;
            }

            final MakefileDelta makefileDelta = makefileResult.getOutcome();
            if (makefileDelta == null)
            {
                // With a null delta no changes are recorded and no source files are consumed.
                return;
            }

            workerContext.working("Applying detected modifications...", true);
            // When a root directory is to be removed, only removals are recorded and option
            // changes are ignored. pathsByFile is then emptied, so no later lookup in this scan
            // finds a path through it.
            if (makefileDelta.getRootDirectoryToRemove() != null)
            {
                for (TFile removedFile : makefileDelta.getRemovedFiles())
                {
                    final FilePath toRemove = pathsByFile.get(removedFile);
                    // The isDeleted check keeps a path from being recorded as deleted twice.
                    if (toRemove != null && !modelChanges.isDeleted(toRemove))
                    {
                        modelChanges.deleted(toRemove);
                    }
                }
                pathsByFile.clear();
            }
            else
            {
                for (TFile removedFile : makefileDelta.getRemovedFiles())
                {
                    final FilePath toRemove = pathsByFile.get(removedFile);
                    if (toRemove != null && !modelChanges.isDeleted(toRemove))
                    {
                        modelChanges.deleted(toRemove);
                    }
                }

                for (TFile fileWithModifiedOptions : makefileDelta.getFilesWithModifiedOptions())
                {
                    final FilePath modified = pathsByFile.get(fileWithModifiedOptions);
                    // The same guard applies here, so a path is marked modified at most once.
                    if (modified != null && !modelChanges.isModified(modified))
                    {
                        modelChanges.modified(modified);
                    }
                }
            }

            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            final Makefile makefile = settings.getUniqueChild(Makefile.class);

            // Every non-removed root is assigned in turn, so if there are several, the last one
            // stays as currentRoot.
            for (CPlusPlusMakefileDirectoryPath rootDirectory : module.getChildren(CPlusPlusMakefileDirectoryPath.class))
            {
                if (rootDirectory == makefileDelta.getRootDirectoryToRemove())
                {
                    // Only the two root-path issues are cleared; the root itself is removed at the
                    // end of the method.
                    rootDirectory.removeIssues(new IIssueId[] {CoreIssueId.ROOT_PATH_DOES_NOT_EXIST, CoreIssueId.ROOT_PATH_NO_READ_PERMISSION});

                }
                else
                {
                    currentRoot = rootDirectory;
                    // A missing directory is only logged; it stays currentRoot and scanning goes
                    // on.
                    if (!ParserUtility.isExistingDirectory(currentRoot))
                    {
                        logger.warn("Root directory is not a directory or does not exist: {}", currentRoot);
                    }
                }
            }

            //Create and add new files that are contained in the current Makefile
            final TFile directory = makefile.getFile().getParentFile();
            // Each file is consumed relative to the Makefile's parent directory, not relative to
            // currentRoot.
            for (TFile sourceFile : makefile.getSourceFilesForTarget())
            {
                if (workerContext.hasBeenCanceled())
                {
                    // Cancelling sets modelChanges to null and stops consuming, but the completion
                    // calls below still run.
                    modelChanges = null;
                    break;
                }

                // Only an extension equal to ".c" yields C_SOURCE: "main.c" is C, while "util.cc",
                // "x.C" or a header become CPP_SOURCE.
                if (".c".equals(FileUtility.getExtension(sourceFile)))
                {
                    consume(directory, sourceFile, CPlusPlusFileType.C_SOURCE);
                }
                else
                {
                    consume(directory, sourceFile, CPlusPlusFileType.CPP_SOURCE);
                }
            }

            workerContext.workItemCompleted();

            // The order is finishModuleScan, then completeScan, then onScanCompleted, which is
            // given null rather than result.
            finishModuleScan((CPlusPlusModule) module);
            completeScan();
            onScanCompleted(null);

            // The flagged root is removed last, so it is still a child of the module while the
            // scan is being finished.
            RootDirectoryPath toBeRemovedRoot = makefileDelta.getRootDirectoryToRemove();
            if (toBeRemovedRoot != null)
            {
                toBeRemovedRoot.remove();
            }
        }

    }
