/*
 * Walks a directory tree depth first for makefiles and hands a description of each one to a
 * consumer. When built from a software system, it first maps the normalized absolute path of each
 * makefile-based module's makefile to that module. A makefile found in that map is reported with
 * an error naming the module instead of being analyzed. Other makefiles are analyzed with the
 * process environment, and their targets with source files, plus any errors, go into the
 * description. collect stores the start directory used for relative paths, and the walk stops when
 * the worker context reports cancellation.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.MakefileAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IMakefileCollector;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IMakefileCollectorConsumer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMakefileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MakefileCollector implements IMakefileCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MakefileCollector.class);

    /**
     * Stays empty when built from a base directory alone, so every makefile found is then
     * analyzed.
     */
    private final Map<TFile, Module> modulesByMakefile = new HashMap<>();
    private final TFile baseDirectory;
    /**
     * Set by collect before the walk starts; reported makefile paths are made relative to it,
     * while progress messages use the base directory.
     */
    private TFile startDirectory;

    public MakefileCollector(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'MakefileCollector' must not be null";
        for (final CPlusPlusMakefileBasedModule module : softwareSystem.getUniqueExistingChild(Workspace.class)
                .getChildren(CPlusPlusMakefileBasedModule.class))
        {
            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            final Makefile makefile = settings.getUniqueChild(Makefile.class);
            modulesByMakefile.put(makefile.getFile().getNormalizedAbsoluteFile(), module);
        }
        this.baseDirectory = softwareSystem.getDirectoryFile();
    }

    public MakefileCollector(TFile baseDirectory)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'MakefileCollector' must not be null";
        this.baseDirectory = baseDirectory;
    }

    @Override
    public void collect(IMakefileCollectorConsumer consumer, IWorkerContext workerContext, TFile startDirectory)
    {
        this.startDirectory = startDirectory;
        collectMakefiles(consumer, workerContext, this.startDirectory);
    }

    private void collectMakefiles(IMakefileCollectorConsumer consumer, IWorkerContext workerContext, TFile searchDirectory)
    {
        if (workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Canceled");
            return;
        }
        // Skips anything that is not a readable directory and skips archives; a directory with an
        // empty name, such as a file-system root, is not tested as an archive.
        if (!searchDirectory.isDirectory() || !searchDirectory.canRead() || (searchDirectory.getName().length() > 0
                && FileUtility.isArchive(searchDirectory)))
        {
            return;
        }

        workerContext.working(new StringBuilder("Searching in: ").append(FileUtility.calculateRelativePath(searchDirectory, baseDirectory))
                .toString(), true);
        // Lists entries matching a pattern that accepts either capitalization of the first letter.
        for (final TFile file : FileUtility.listFilesInDir(searchDirectory, "[Mm]akefile"))
        {
            // Cancellation is checked per file as well, so a large directory stops early.
            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Canceled");
                return;
            }
            // Entries named like makefiles that are directories or archives are ignored.
            if (!file.isDirectory() && !file.isArchive())
            {
                // Looked up by normalized absolute path, the same key form the constructor stores.
                final Module module = modulesByMakefile.get(file.getNormalizedAbsoluteFile());
                if (module == null)
                {
                    final MakefileAnalyzer analyzer = new MakefileAnalyzer(file);
                    final OperationResult result = analyzer.analyze(System.getenv());
                    final MakefileDto makefile = new MakefileDto(FileUtility.calculateRelativePath(file, this.startDirectory), file);

                    // A failed analysis still yields a description: the error messages are joined
                    // one per line and any targets the analyzer found are still added.
                    if (result.isFailure())
                    {
                        makefile.setErrorMessage(StringUtility.concat(result.getErrorMessages(), StringUtility.LINE_SEPARATOR));
                    }
                    for (final String nextTarget : analyzer.getTargetNames())
                    {
                        makefile.addTarget(nextTarget, analyzer.getSourceFiles(nextTarget));
                    }
                    consumer.consume(makefile);
                }
                else
                {
                    final MakefileDto makefile = new MakefileDto(FileUtility.calculateRelativePath(file, this.startDirectory), file);
                    makefile.setErrorMessage(String.format("Makefile is already used by module '%s'", module.getName()));
                    consumer.consume(makefile);
                }
            }
        }
        // Subdirectories are searched after the current directory's makefiles, so a parent's
        // makefiles reach the consumer before those of its children.
        for (final TFile nextDir : FileUtility.getSubDirectories(searchDirectory))
        {
            collectMakefiles(consumer, workerContext, nextDir);
        }
    }
}
