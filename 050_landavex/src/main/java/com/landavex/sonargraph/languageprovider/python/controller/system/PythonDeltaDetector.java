/*
 * Decides which directories the generic delta detection for a Python module looks at, and gives
 * the base detector the Python parser error and warning issue ids.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.sonargraph.core.controller.generic.GenericDeltaDetector;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PythonDeltaDetector extends GenericDeltaDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PythonDeltaDetector.class);

    public PythonDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter, Module module,
            List<String> ignoreDirectories)
    {
        super(workerContext, languageProvider, filter, module, ignoreDirectories,
                new IIssueId[] { PythonIssueId.PYTHON_PARSER_ERROR, PythonIssueId.PYTHON_PARSER_WARNING });
    }

    /** Skips hidden directories and virtual environment directories (those containing a pyvenv.cfg). */
    @Override
    public boolean includeDirectory(TFile dir)
    {
        // Only the last name element is tested, so a directory such as ".venv" is excluded here
        // before any pyvenv.cfg check and is logged.
        if (dir.getName().startsWith("."))
        {
            LOGGER.info("Excluding directory {}", dir.getName());
            return false;
        }
        // Looks for pyvenv.cfg only directly inside dir, not in subfolders. Directories excluded
        // this way are not logged.
        return !new TFile(dir, "pyvenv.cfg").exists();
    }
}
