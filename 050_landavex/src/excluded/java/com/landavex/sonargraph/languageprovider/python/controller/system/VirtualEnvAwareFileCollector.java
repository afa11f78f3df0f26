/*
 * Extends the base file collector with a directory check that rejects any directory directly
 * containing a pyvenv.cfg file, so Python virtual environments are treated as not part of the
 * module.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.BaseFileCollector;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.workspace.Module;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class VirtualEnvAwareFileCollector extends BaseFileCollector
{

    public VirtualEnvAwareFileCollector(IWorkerContext workerContext, ILanguageProvider languageProvider, WorkspaceFilter filter, Module module,
            List<String> ignoreDirectories)
    {
        // Every argument, including the ignore list, goes unchanged to the base collector, and
        // this class keeps no state of its own.
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
    }

    // Directories holding a virtual environment (marked by pyvenv.cfg) are skipped
    public boolean includeDirectory(TFile dir)
    {
        // Only the directory's own entries are checked, so a pyvenv.cfg deeper down does not
        // reject this directory.
        return !new TFile(dir, "pyvenv.cfg").exists();
    }
}
