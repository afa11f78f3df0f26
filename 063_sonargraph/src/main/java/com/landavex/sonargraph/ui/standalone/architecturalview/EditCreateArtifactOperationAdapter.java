/*
 * Connects the command that edits a create-artifact operation to the standalone user interface.
 * isEditPossible asks the operation provider for an edit info object. createCommand wraps that
 * info in an EditCreateArtifactOperationCommand whose interaction callbacks hand back the info,
 * collect the user's input and report the outcome. Collecting opens a blocking
 * EditCreateArtifactOperationWizard on the main window shell through the user interface adapter.
 * It returns true only when the dialog ends with OK, and only then is CreateArtifactData filled.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactData;
import com.landavex.sonargraph.core.command.system.architecturalview.EditArtifactOperationCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.EditCreateArtifactOperationCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public final class EditCreateArtifactOperationAdapter extends EditArtifactOperationAdapter<EditCreateArtifactOperationInfo>
{

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // This command id ties the adapter to the core edit command for create-artifact
        // operations.
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACT_OPERATION;
    }

    @Override
    protected EditCreateArtifactOperationInfo isEditPossible(final IArchitecturalViewOperationProvider provider,
            final ArchitecturalViewOperation operation)
    {
        assert provider != null : "Parameter 'provider' of method 'isEditPossible' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isEditPossible' must not be null";

        // The provider's answer is returned unchanged. Any decision about whether editing is
        // possible is made there.
        return provider.isEditCreateArtifactOperationPossible(operation);
    }

    @Override
    protected EditArtifactOperationCommand<?> createCommand(final ISoftwareSystemProvider provider, final EditCreateArtifactOperationInfo info)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert info != null : "Parameter 'info' of method 'createCommand' must not be null";

        // The same info object is captured by the anonymous interaction, so getEditOperationInfo
        // and the wizard both work on the instance passed in.
        return new EditCreateArtifactOperationCommand(provider, new EditCreateArtifactOperationCommand.IEditCreateArtifactOperationInteraction()
        {
            @Override
            public EditCreateArtifactOperationInfo getEditOperationInfo()
            {
                return info;
            }

            @Override
            public boolean collect(final CreateArtifactData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // The wizard runs inside a RunnableWithResult handed to the user interface
                // adapter. collect then reads the Boolean that run stored.
                final RunnableWithResult<Boolean> runnable = new RunnableWithResult<>()
                {
                    @Override
                    public void run()
                    {
                        final EditCreateArtifactOperationWizard wizard = new EditCreateArtifactOperationWizard(info);
                        final WizardDialog dialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance()
                                .getMainApplicationWindowShell(), wizard);
                        // With blocking on, open returns only after the dialog closes, so its
                        // return code can be tested and the data filled within the same run.
                        dialog.setBlockOnOpen(true);
                        if (dialog.open() == Window.OK)
                        {
                            // The data is filled only on OK. On cancel it is left as passed in,
                            // and false is reported instead.
                            wizard.collectData(data);
                            setResult(Boolean.TRUE);
                        }
                        else
                        {
                            setResult(Boolean.FALSE);
                        }
                    }
                };
                UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                // The value unboxed here is the one set by run, and both branches of run set one.
                return (runnable.getResult()).booleanValue();
            }

            @Override
            public void processEditCreateArtifactOperationResult(final OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processEditCreateArtifactOperationResult' must not be null";
                // The command's result goes unchanged to the user interface adapter for
                // processing.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });
    }
}
