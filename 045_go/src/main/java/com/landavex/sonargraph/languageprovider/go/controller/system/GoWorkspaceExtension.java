/*
 * Finds go.mod files under a directory and turns each one into a workspace module of a software
 * system, rooted at the directory that holds the go.mod. A module's name is read from the file's
 * first line that starts with "module " after trimming. initGoSoftwareSystem fills a fresh system,
 * while addModulesToSystem adds to a workspace that already has Go modules. Both read every file's
 * name first and return on the first unreadable or nameless file, before any module is created.
 * Then they create the modules, report name clashes, and pass the collected modification set to
 * the finish-model processor.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system;

import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoMessageCause;
import com.landavex.sonargraph.languageprovider.go.model.IGoWorkspaceProvider;
import com.landavex.sonargraph.languageprovider.go.model.path.GoFileType;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModuleType;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoWorkspaceExtension extends Extension implements IGoWorkspaceProvider
{
    /**
     * Both public methods call this processor as their last step to commit the module changes they
     * made.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    public GoWorkspaceExtension(IFinishModelProcessor finishModelProcessor)
    {
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Returns the text after "module " on the first line that starts with it once trimmed, trimmed
     * again, so "  module example.org/foo  " gives "example.org/foo". A file with no such line
     * gives null, and IOException is left to the callers, which report it.
     */
    private String extractModuleName(TFile goModFile) throws IOException
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(goModFile)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (line.startsWith("module "))
                {
                    return line.substring("module ".length()).trim();
                }
            }
            return null;
        }
    }

    /**
     * Collects each accepted go.mod during a directory scan, in the order the scanner delivers
     * them; the list itself is handed out, not a copy.
     */
    private static class Consumer implements DirectoryScanner.IFileConsumer
    {
        private final List<TFile> m_moduleFiles = new ArrayList<>();

        @Override
        public IFileType accepts(TFile file)
        {
            // Only files named exactly go.mod that can be read are accepted; returning null makes
            // the scanner skip the file.
            if (file.getName().equals("go.mod"))
            {
                if (file.canRead())
                {
                    return GoFileType.MODULE_FILE;
                }
            }
            return null;
        }

        @Override
        public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
        {
            m_moduleFiles.add(file);
        }

        @Override
        public boolean includeDirectory(TFile dir)
        {
            // Directories whose names begin with a dot are not descended into, so go.mod files
            // inside them are never found.
            return !dir.getName().startsWith(".");
        }

        List<TFile> getModuleFiles()
        {
            return m_moduleFiles;
        }
    }

    @Override
    public List<TFile> findGoModuleFiles(TFile root)
    {
        final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
        final Consumer consumer = new Consumer();
        scanner.scan(root, consumer);
        return consumer.getModuleFiles();
    }

    private void addModule(SoftwareSystem system, WorkspaceExtension wsExt, EnumSet<Modification> modification, TFile goModFile, final String name)
    {
        final com.landavex.sonargraph.core.model.workspace.Module module = wsExt.createModule(GoModuleType.GO_MODULE, name, "", modification);
        // The module root is the normalized absolute parent directory of go.mod, so the module
        // covers that whole directory tree.
        module.addChild(new GenericRootDirectory(system, module, goModFile.getParentFile().getNormalizedAbsoluteFile()));
    }

    public void initGoSoftwareSystem(OperationResult result, final SoftwareSystem system, List<TFile> goModFiles)
    {
        // Callers must supply a result and at least one go.mod file.
        assert result != null;
        assert goModFiles != null && !goModFiles.isEmpty();

        // Each file either appends a name here or ends the method, so this list stays
        // index-aligned with goModFiles; the second loop relies on that for moduleNames.get(i).
        final List<String> moduleNames = new ArrayList<>();
        final List<TFile> duplicateModules = new ArrayList<>();
        for (TFile goMod : goModFiles)
        {

            try
            {
                final String name = extractModuleName(goMod);
                if (name != null)
                {
                    // The first file with a name wins, and later files with the same name become
                    // duplicates, but their name is still appended to keep the alignment; for
                    // files a, b and c named x, y and x, only c is skipped and the list becomes
                    // [x, y, x].
                    if (moduleNames.contains(name))
                    {
                        duplicateModules.add(goMod);
                    }
                    moduleNames.add(name);
                }
                else
                {
                    result.addError(GoMessageCause.CANNOT_EXTRACT_MODULE_NAME, "Cannot extract module name from: " + goMod.getPath());
                    // Returning here happens before any module is created, so the system is left
                    // unchanged and finishModification is not called.
                    return;
                }
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, ex, "File '%s'", goMod.getPath());
                return;
            }
        }

        final WorkspaceExtension wsExt = system.getExtension(WorkspaceExtension.class);
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);

        for (int i = 0; i < goModFiles.size(); i++)
        {
            final TFile goModFile = goModFiles.get(i);
            if (duplicateModules.contains(goModFile))
            {
                //ignore module with duplicated name
                result.addWarning(GoMessageCause.DUPLICATE_MODULE_NAME,
                        String.format("Could not add module file '%s' since module name is already taken.", goModFile.getAbsolutePath()));
            }
            else
            {
                final String name = moduleNames.get(i);
                addModule(system, wsExt, modification, goModFile, name);
            }
        }

        // The first file can never be a duplicate, since no name comes before it, so at least one
        // module has been added by this point.
        system.setNeedsSave(true);
        m_finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, system, modification, result);
    }

    public void addModulesToSystem(IWorkerContext workerContext, OperationResult result, final SoftwareSystem system, List<TFile> goModFiles)
    {
        // Existing module names and go.mod files seed the lists, so a new file clashes with
        // existing modules as well as with new files accepted before it.
        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        final List<GoModule> modules = ws.getChildren(GoModule.class);
        final List<String> moduleNames = new ArrayList<>();
        final List<TFile> moduleFiles = new ArrayList<>();
        final List<TFile> failedModules = new ArrayList<>();
        // Names are kept per file here because rejected files are not appended to the lists, so
        // those lists cannot be used by index.
        final Map<TFile, String> moduleNameMap = new HashMap<>();

        for (GoModule mod : modules)
        {
            moduleNames.add(mod.getName());
            moduleFiles.add(mod.getGoModFile());
        }

        for (TFile modFile : goModFiles)
        {
            try
            {
                final String moduleName = extractModuleName(modFile);
                if (moduleName == null)
                {
                    result.addError(GoMessageCause.CANNOT_EXTRACT_MODULE_NAME, "Cannot extract module name from: " + modFile.getPath());
                    return;
                }
                moduleNameMap.put(modFile, moduleName);
                // A file is rejected when its name is already taken or the same file is already a
                // module; with an existing module x, new files named x and y reject the first and
                // add the second.
                if (moduleNames.contains(moduleName) || moduleFiles.contains(modFile))
                {
                    failedModules.add(modFile);
                }
                else
                {
                    moduleNames.add(moduleName);
                    moduleFiles.add(modFile);
                }
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, ex, "File '%s'", modFile.getPath());
                return;
            }
        }

        final WorkspaceExtension wsExt = system.getExtension(WorkspaceExtension.class);
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        // failure is true only when every given file was rejected; then the rejections are
        // reported as errors and the system is not marked for saving, otherwise as warnings. An
        // empty file list also gives 0 == 0, so nothing is added and nothing is marked.
        boolean failure = failedModules.size() == goModFiles.size();
        for (TFile modFile : goModFiles)
        {
            if (failedModules.contains(modFile))
            {
                if (failure)
                {
                    result.addError(GoMessageCause.DUPLICATE_MODULE_NAME,
                            String.format("Could not add module file '%s' since module name is already taken.", modFile.getAbsolutePath()));
                }
                else
                {
                    result.addWarning(GoMessageCause.DUPLICATE_MODULE_NAME,
                            String.format("Could not add module file '%s' since module name is already taken.", modFile.getAbsolutePath()));
                }
            }
            else
            {
                addModule(system, wsExt, modification, modFile, moduleNameMap.get(modFile));
            }
        }

        if (!failure)
        {
            system.setNeedsSave(true);
        }

        // This runs even on total failure; the modification set is then still empty, because only
        // createModule calls receive it.
        m_finishModelProcessor.finishModification(workerContext, system, modification, result);

    }
}
