/*
 * Lets the user interface edit an operation that creates several artifacts for chosen elements.
 * isEditPossible delegates to the operation provider and returns its
 * EditCreateArtifactsForElementsOperationInfo. createCommand builds an
 * EditCreateArtifactsForElementsOperationCommand around an interaction. That interaction returns
 * the info, shows the wizard to gather input and passes the command's result to the user interface
 * adapter. The wizard is the multi-artifact EditCreateArtifactsForElementsOperationWizard, and the
 * data filled on OK is a CreateArtifactsForElementsData.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactsForElementsData;
import com.landavex.sonargraph.core.command.system.architecturalview.EditArtifactOperationCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.EditCreateArtifactsForElementsOperationCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public final class EditCreateArtifactsForElementsOperationAdapter extends EditArtifactOperationAdapter<EditCreateArtifactsForElementsOperationInfo>
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // This id selects the core command that edits create-artifacts-for-elements operations.
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACTS_FOR_ELEMENTS_OPERATION;
    }

    @Override
    protected EditCreateArtifactsForElementsOperationInfo isEditPossible(final IArchitecturalViewOperationProvider provider,
            final ArchitecturalViewOperation operation)
    {
        assert provider != null : "Parameter 'provider' of method 'isEditPossible' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isEditPossible' must not be null";
        // No check is made locally. The provider's info, or whatever it returns, is passed
        // straight back to the base adapter.
        return provider.isEditCreateArtifactsForElementsOperationPossible(operation);
    }

    @Override
    protected EditArtifactOperationCommand<?> createCommand(final ISoftwareSystemProvider provider, final EditCreateArtifactsForElementsOperationInfo info)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert info != null : "Parameter 'info' of method 'createCommand' must not be null";

        // The command is held in a local and returned. Its interaction captures info, so every
        // callback sees the same edit info.
        final EditCreateArtifactsForElementsOperationCommand command = new EditCreateArtifactsForElementsOperationCommand(provider,
                new EditCreateArtifactsForElementsOperationCommand.IEditCreateArtifactsForElementsOperationInteraction()
                {
                    @Override
                    public EditCreateArtifactsForElementsOperationInfo getEditOperationInfo()
                    {
                        return info;
                    }

                    @Override
                    public boolean collect(final CreateArtifactsForElementsData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // Dialog work is wrapped in a RunnableWithResult executed by the user
                        // interface adapter. Its Boolean result tells the command whether input
                        // was collected.
                        final RunnableWithResult<Boolean> runnable = new RunnableWithResult<>()
                        {
                            @Override
                            public void run()
                            {
                                final EditCreateArtifactsForElementsOperationWizard wizard = new EditCreateArtifactsForElementsOperationWizard(
                                        info);
                                final WizardDialog dialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance()
                                        .getMainApplicationWindowShell(), wizard);
                                // Blocking makes open wait until the wizard closes, so the OK test
                                // and collectData happen in the same run.
                                dialog.setBlockOnOpen(true);
                                if (dialog.open() == Window.OK)
                                {
                                    // collectData copies the selection, properties and target into
                                    // data only when the user confirmed with OK. A cancel leaves
                                    // data as it was and yields false.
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
                        // The result read here is the one set inside run, and run sets it on both
                        // paths.
                        return (runnable.getResult()).booleanValue();
                    }

                    @Override
                    public void processEditCreateArtifactsForElementsOperationResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processEditCreateArtifactsForElementsOperationResult' must not be null";
                        // The outcome is handed to the user interface adapter without change.
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
        return command;
    }
}
