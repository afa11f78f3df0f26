/*
 * Asks the interaction to fill a fresh data holder with a solution file and a configuration and
 * platform pair. It then fetches the VisualStudioImportApi extension from the installation, runs
 * computeProjectsForImport with those values and hands the result back to the interaction for
 * display. The data object is the only channel between the two interaction callbacks, so
 * collectImportData must fill it before the computation reads it. A false return from
 * collectImportData stops the command before anything is computed. The command is not undoable and
 * runs in modal activity mode.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.VisualStudioImportApi;

import java.util.List;

public class ComputeVisualProjectDependenciesCommand extends SonargraphCommand
{
    /**
     * Supplied at construction and used twice per run: once to gather the input and once to
     * receive the outcome.
     */
    private final ComputeVisualProjectDependenciesInteraction interaction;

    public interface ComputeVisualProjectDependenciesInteraction extends ICommandInteraction
    {
        boolean collectImportData(ComputeVisualProjectDependenciesData data);

        void showImportResult(OperationResultWithOutcome<List<IVisualStudioProjectReferenceInfo>> result);
    }

    /**
     * Mutable holder that collectImportData fills; the setters reject null, but the getters return
     * null for any value the interaction left unset.
     */
    public static final class ComputeVisualProjectDependenciesData implements ICommandInteractionData
    {
        private SolutionFileInfo.ConfigurationAndPlatform configurationPlatform;
        private SolutionFileInfo solutionFileInfo;

        public void setConfigurationPlatform(final SolutionFileInfo.ConfigurationAndPlatform configAndPlatform)
        {
            assert configAndPlatform != null : "Parameter 'configAndPlatform' of method 'setConfigurationPlatform' must not be null";
            configurationPlatform = configAndPlatform;
        }

        public SolutionFileInfo.ConfigurationAndPlatform getConfigurationPlatform()
        {
            return configurationPlatform;
        }

        public void setSolutionFileInfo(final SolutionFileInfo info)
        {
            assert info != null : "Parameter 'info' of method 'setSolutionFileInfo' must not be null";
            solutionFileInfo = info;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            return solutionFileInfo;
        }
    }

    public ComputeVisualProjectDependenciesCommand(final ISoftwareSystemProvider provider,
            final ComputeVisualProjectDependenciesInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'ComputeVisualProjectDependenciesCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final ComputeVisualProjectDependenciesData data = new ComputeVisualProjectDependenciesData();
        // A false return ends the run here, so nothing is computed and showImportResult is never
        // called.
        if (!interaction.collectImportData(data))
        {
            return;
        }

        // The importer comes from the installation's extensions rather than from a software
        // system's extensions.
        final VisualStudioImportApi importer = getController().getInstallation()
                .getExtension(VisualStudioImportApi.class);
        // The outcome, success or failure, goes to showImportResult unchanged; this command does
        // not inspect it.
        final OperationResultWithOutcome<List<IVisualStudioProjectReferenceInfo>> result = importer.computeProjectsForImport(workerContext,
                data.getSolutionFileInfo(), data.getConfigurationPlatform());
        interaction.showImportResult(result);
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.COMPUTE_VISUAL_STUDIO_PROJECT_DEPENDENCIES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
