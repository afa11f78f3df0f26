/*
 * Specialises the edit-operation adapter for operations that create an artifact from elements.
 * isEditPossible delegates to the operation provider, and createCommand builds an
 * EditCreateArtifactFromElementsOperationCommand with an anonymous interaction object. Through
 * that object the command reads back the edit info, asks the user for new data by showing a wizard
 * dialog preloaded with the info, and passes its OperationResult to UserInterfaceAdapter for
 * processing. The command therefore drives the order of the steps, while this class only supplies
 * the user-facing parts.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactFromElementsData;
import com.landavex.sonargraph.core.command.system.architecturalview.EditArtifactOperationCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.EditCreateArtifactFromElementsOperationCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public final class EditCreateArtifactFromElementsOperationAdapter extends EditArtifactOperationAdapter<EditCreateArtifactFromElementsOperationInfo>
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACT_FROM_ELEMENTS_OPERATION;
    }

    @Override
    protected EditCreateArtifactFromElementsOperationInfo isEditPossible(IArchitecturalViewOperationProvider provider,
            ArchitecturalViewOperation operation)
    {
        assert provider != null : "Parameter 'provider' of method 'isEditPossible' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isEditPossible' must not be null";

        // A null answer from the provider makes the base adapter treat the operation as not
        // editable.
        return provider.isEditCreateArtifactFromElementsOperationPossible(operation);
    }

    @Override
    protected EditArtifactOperationCommand<?> createCommand(ISoftwareSystemProvider provider, final EditCreateArtifactFromElementsOperationInfo info)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert info != null : "Parameter 'info' of method 'createCommand' must not be null";

        final EditCreateArtifactFromElementsOperationCommand command = new EditCreateArtifactFromElementsOperationCommand(provider,
                new EditCreateArtifactFromElementsOperationCommand.IEditCreateArtifactFromElementsOperationInteraction()
                {
                    @Override
                    public EditCreateArtifactFromElementsOperationInfo getEditOperationInfo()
                    {
                        // Returns the same info instance that was accepted by isEditPossible.
                        return info;
                    }

                    @Override
                    public boolean collect(CreateArtifactFromElementsData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // The dialog work is wrapped in a runnable so it can be handed to
                        // UserInterfaceAdapter, which hands the boolean answer back through
                        // setResult.
                        final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
                        {
                            @Override
                            public void run()
                            {
                                // The wizard is created from the captured info, so it opens
                                // already filled with the operation's current settings.
                                final EditCreateArtifactFromElementsOperationWizard wizard = new EditCreateArtifactFromElementsOperationWizard(info);
                                final WizardDialog dialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance()
                                        .getMainApplicationWindowShell(), wizard);
                                // Blocking makes open() return only after the dialog closes, so
                                // the return code is final when it is checked.
                                dialog.setBlockOnOpen(true);
                                final int result = dialog.open();
                                if (result == Window.OK)
                                {
                                    // Data is copied out of the wizard only on OK, so a cancelled
                                    // edit leaves data untouched.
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
                        // getResult is unboxed to boolean, so the runnable must have run and set a
                        // result before displayUiElementWithResult returns.
                        return runnable.getResult();
                    }

                    @Override
                    public void processEditCreateArtifactFromElementsOperationResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processEditCreateArtifactFromElementsOperationResult' must not be null";
                        // The outcome of the edit is passed to UserInterfaceAdapter for
                        // processing.
                        UserInterfaceAdapter.getInstance().process(result);

                    }
                });
        return command;
    }
}
