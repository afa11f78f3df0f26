/*
 * Lets the user choose a C# build executor type and executable through an interaction, then has
 * the installation's profile extension check that choice and shows the resulting report.
 * internalRun creates an empty BuildExecutorData, the interaction fills it and returns whether the
 * user finished, and only then is the check run and its outcome stored for getResult. The static
 * factories hand out the executor and path validators, so an editor can validate input before the
 * command finishes.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.BuildExecutorValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ExecutablePathValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;

import de.schlichtherle.truezip.file.TFile;

public final class EditCSharpBuildExecutorCommand extends SonargraphCommand
{
    /**
     * Mutable holder passed to the interaction; both fields start null and stay null if the
     * interaction does not set them.
     */
    public final class BuildExecutorData implements ICommandInteractionData
    {
        private CSharpBuildExecutorType executorType;
        private TFile executable;

        public CSharpBuildExecutorType getExecutorType()
        {
            return executorType;
        }

        public void setExecutorType(CSharpBuildExecutorType executor)
        {
            executorType = executor;
        }

        public TFile getExecutable()
        {
            return executable;
        }

        public void setExecutable(TFile executable)
        {
            this.executable = executable;
        }
    }

    /**
     * Implemented by the caller; editExecutor returns true when the user completed the edit, and
     * showResult receives the check outcome only in that case.
     */
    public interface EditBuildExecutorInteraction extends ICommandInteraction
    {
        boolean editExecutor(BuildExecutorData data);

        void showResult(OperationResult result);
    }

    private final EditBuildExecutorInteraction interaction;
    /**
     * Stays null if the user cancels, since it is assigned only inside the finished branch of
     * internalRun.
     */
    private OperationResult result;

    public EditCSharpBuildExecutorCommand(ISoftwareSystemProvider controller, EditBuildExecutorInteraction interaction)
    {
        super(controller);
        assert interaction != null : "Parameter 'interaction' of method 'EditCSharpBuildExecutorCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.EDIT_BUILD_EXECUTOR;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    public static IModelValidator createExecutorValidator(CSharpBuildExecutorType executorType, TFile executable)
    {
        return new BuildExecutorValidator(executorType, executable);
    }

    public static IPathValidator createPathValidator()
    {
        return new ExecutablePathValidator();
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final BuildExecutorData data = new BuildExecutorData();
        // A false return means cancellation, and the command then ends without checking or showing
        // anything.
        final boolean userFinished = interaction.editExecutor(data);
        if (userFinished)
        {
            final Installation installation = getController().getInstallation();
            final InstallationProfileExtension instExtension = installation
                    .getExtension(InstallationProfileExtension.class);
            // The values are passed on as the interaction left them, possibly null; checking them
            // is left to the extension.
            result = instExtension.checkBuildExecutor(data.getExecutorType(), data.getExecutable());
            interaction.showResult(result);
        }
    }

    public OperationResult getResult()
    {
        return result;
    }
}
