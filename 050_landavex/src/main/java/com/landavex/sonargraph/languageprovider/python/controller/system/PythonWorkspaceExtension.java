/*
 * Sets up a Python software system in three steps. It creates a manual Python module named after
 * the system through the workspace extension, then attaches the given root directory to that
 * module. If an interpreter path is given, it also stores that path in the Python settings of the
 * installation. The system passed to the constructor is the only state kept.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class PythonWorkspaceExtension extends Extension
{
    /**
     * Source of the extensions used below, of the new module's name, and owner of the root
     * directory that gets attached.
     */
    private final SoftwareSystem m_softwareSystem;

    public PythonWorkspaceExtension(final SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'PythonWorkspaceExtension' must not be null";
        m_softwareSystem = system;
    }

    /**
     * If interpreterPath is null, the interpreter settings are left untouched.
     */
    public void initPythonSystem(final IWorkerContext workerContext, final OperationResult result, final TFile rootDirectory,
            final TFile interpreterPath, final boolean forceSkeletonGeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initPythonSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'initPythonSystem' must not be null";
        assert rootDirectory != null : "Parameter 'rootDirectory' of method 'initPythonSystem' must not be null";

        final WorkspaceExtension wsExt = m_softwareSystem.getExtension(WorkspaceExtension.class);

        final OperationResultWithOutcome<Module> moduleResult = wsExt.createModule(workerContext, PythonModuleType.PYTHON_MANUAL_MODULE,
                m_softwareSystem.getName(), "");
        // On failure, the messages are copied into the caller's result and the method returns
        // early, so no root directory or interpreter setting is added.
        if (moduleResult.isFailure())
        {
            result.addMessagesFrom(moduleResult);
            return;
        }

        final Module module = moduleResult.getOutcome();
        // The directory is stored in normalized absolute form.
        module.addChild(new GenericRootDirectory(m_softwareSystem, module, rootDirectory.getNormalizedAbsoluteFile()));

        if (interpreterPath != null)
        {
            // The Python settings are reached through the installation of the system's provider,
            // not through the system itself.
            final PythonSettingsExtension settingsExt = m_softwareSystem
                    .getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(PythonSettingsExtension.class);
            settingsExt.setSystemInterpreterPath(workerContext, m_softwareSystem, interpreterPath.getNormalizedAbsolutePath(), forceSkeletonGeneration);
        }
    }
}
