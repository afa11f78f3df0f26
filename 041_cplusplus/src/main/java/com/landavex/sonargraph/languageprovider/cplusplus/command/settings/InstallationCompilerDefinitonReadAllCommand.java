/*
 * Asks the installation's C++ extension to list all installation compiler definitions, in the form
 * of a map from one TFile to a list of TFiles, and exposes that map through getCompilerContexts.
 * The extension is looked up in the constructor and asserted to be present. internalRun then
 * performs a single listing call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public final class InstallationCompilerDefinitonReadAllCommand extends SonargraphCommand
{
    private final ICPlusPlusInstallationExtension m_provider;
    /**
     * Null until internalRun runs. It then holds the map exactly as listAllInstCompilerDefinitions
     * returned it.
     */
    private Map<TFile, List<TFile>> m_result;

    public InstallationCompilerDefinitonReadAllCommand(ISoftwareSystemProvider provider)
    {
        super(provider);

        m_provider = getController().getInstallation().getExtension(ICPlusPlusInstallationExtension.class);
        assert m_provider != null : "Extension of type '" + ICPlusPlusInstallationExtension.class.getName() + "' must exist";
    }

    @Override
    final public ICommandId getId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEF_READ_ALL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        m_result = m_provider.listAllInstCompilerDefinitions();
    }

    /**
     * Named differently from the other commands' getResult, but it returns the same stored map.
     */
    public Map<TFile, List<TFile>> getCompilerContexts()
    {
        return m_result;
    }
}
