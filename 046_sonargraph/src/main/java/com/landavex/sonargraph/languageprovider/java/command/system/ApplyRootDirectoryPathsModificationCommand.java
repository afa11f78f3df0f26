/*
 * Applies a root directory paths modification to the current software system as a modal command
 * that reports progress. internalRun hands an empty ApplyData to the interaction's collect. Only
 * when collect returns true does it fetch the Java workspace extension of the software system,
 * apply the modification the interaction stored, and pass the resulting OperationResult back
 * through processApplyResult. When collect returns false the run ends with no change and no result
 * callback.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.java.model.system.RootDirectoryPathsModification;

public final class ApplyRootDirectoryPathsModificationCommand
        extends SoftwareSystemBasedCommand<ApplyRootDirectoryPathsModificationCommand.IApplyInteraction>
{
    /**
     * The callbacks are used in a fixed order: collect fills the data and decides whether to go
     * on, and processApplyResult is called only after an apply has run.
     */
    public interface IApplyInteraction extends ICommandInteraction
    {
        boolean collect(ApplyData data);

        void processApplyResult(OperationResult result);
    }

    public final static class ApplyData implements ICommandInteractionData
    {
        private RootDirectoryPathsModification m_modification;

        public void setModification(RootDirectoryPathsModification modification)
        {
            assert modification != null : "Parameter 'modification' of method 'setModification' must not be null";

            m_modification = modification;
        }

        /**
         * Package-private, so only this command reads the value; the assertion means a collect
         * that returns true must first have called setModification.
         */
        RootDirectoryPathsModification getModification()
        {
            assert m_modification != null : "Parameter 'm_modification' of method 'getModification' must not be null";
            return m_modification;
        }
    }

    public ApplyRootDirectoryPathsModificationCommand(ISoftwareSystemProvider controller, IApplyInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.APPLY_ROOT_DIRECTORY_PATHS_MODIFICATION;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ApplyData data = new ApplyData();
        // A false return skips both the apply and the result callback.
        if (getInteraction().collect(data))
        {
            final IJavaWorkspaceExtension workspaceExtension = getController().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
            final OperationResult result = workspaceExtension.apply(workerContext, data.getModification());
            getInteraction().processApplyResult(result);
        }
    }
}
