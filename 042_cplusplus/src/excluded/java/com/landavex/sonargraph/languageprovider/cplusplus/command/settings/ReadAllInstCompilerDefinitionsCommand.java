/*
 * Reads every installation compiler definition known to the installation's C++ extension, grouped
 * as a map from each directory to the definition files found in it. The extension is looked up
 * once when the command is built. Running the command fills the map, and getDefinitions returns
 * it, or null before a run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public final class ReadAllInstCompilerDefinitionsCommand extends SoftwareSystemCommand
{
    /**
     * Field initializers run after super(provider) returns, so getController can be used here; the
     * lookup finishes before the constructor's assertion checks its result.
     */
    private final ICPlusPlusInstallationExtension installationExtension = (ICPlusPlusInstallationExtension) getController().getInstallation()
            .getExtension(ICPlusPlusInstallationExtension.class);
    private Map<TFile, List<TFile>> definitionsByDir;

    public ReadAllInstCompilerDefinitionsCommand(ISoftwareSystemProvider provider)
    {
        super(provider);

        assert installationExtension != null : "Extension of type '" + ICPlusPlusInstallationExtension.class.getName() + "' must exist";
    }

    @Override
    public final ICommandId getCommandId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEF_READ_ALL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        definitionsByDir = installationExtension.listAllInstCompilerDefinitions();
    }

    public Map<TFile, List<TFile>> getDefinitions()
    {
        return definitionsByDir;
    }
}
