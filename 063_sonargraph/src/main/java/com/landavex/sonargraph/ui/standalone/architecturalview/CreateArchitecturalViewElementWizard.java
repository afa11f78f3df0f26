/*
 * Wizard that finishes an architectural-view element creation described by a
 * RecursiveElementCreationInfo. addPages adds a single CreateElementWizardPage. performFinish uses
 * the info's validator action to pick the command to run. CREATE_ELEMENT runs a
 * CreateElementCommand with the info and the name entered on the page. MODIFY_FOCUS runs an
 * ApplyFocusOperationCommand that first opens a FocusDialog on the focus properties and then adds
 * the validator's node to the focus. Both commands send their results to
 * UserInterfaceAdapter.process.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand.FocusOperationtData;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateElementCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateElementCommand.CreateElementData;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.IRecursiveElementCreationValidator;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;

public final class CreateArchitecturalViewElementWizard extends ArchitecturalViewWizard
{
    /**
     * Supplied by the caller and never null. It feeds both the wizard page and the choice of
     * command in performFinish.
     */
    private final RecursiveElementCreationInfo m_creationInfo;

    public CreateArchitecturalViewElementWizard(final RecursiveElementCreationInfo creationInfo)
    {
        super("Create Element");
        assert creationInfo != null : "Parameter 'creationInfo' of method 'CreateArchitecturalViewElementWizard' must not be null";
        m_creationInfo = creationInfo;
    }

    @Override
    public int getPreferredWidth()
    {
        // All four size hints return 150, so the preferred and the minimum size are both 150 by
        // 150.
        return 150;
    }

    @Override
    public int getPreferredHeight()
    {
        return 150;
    }

    @Override
    public int getMinimumWidth()
    {
        return 150;
    }

    @Override
    public int getMinimumHeight()
    {
        return 150;
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";
        // The only page receives the same creation info that the wizard holds.
        addPage(new CreateElementWizardPage(m_creationInfo));
    }

    @Override
    public boolean performFinish()
    {
        // When canFinish is false, nothing runs and false is returned, which under JFace keeps the
        // wizard open.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";
            // The page is looked up by its NAME constant. The cast holds because addPages adds
            // exactly this page type.
            final CreateElementWizardPage page = (CreateElementWizardPage) getPage(CreateElementWizardPage.NAME);
            assert page != null : "'page' of method 'performFinish' must not be null";
            Command command = null;
            // The validator in the creation info decides whether finishing creates an element or
            // changes the focus.
            final IRecursiveElementCreationValidator.Action action = m_creationInfo.getValidator().getAction();
            switch (action)
            {
                case CREATE_ELEMENT:
                    command = new CreateElementCommand(provider, new CreateElementCommand.ICreateElementInteraction()
                    {
                        @Override
                        public boolean collect(final CreateElementData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setCreationInfo(m_creationInfo);
                            // page is captured by the callback, so the element name is read when
                            // collect runs, not when the command is built.
                            data.setName(page.getElementName());
                            return true;
                        }

                        @Override
                        public void processCreateElementResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processCreateElementResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
                    break;
                case MODIFY_FOCUS:
                    command = new ApplyFocusOperationCommand(provider, new ApplyFocusOperationCommand.IApplyFocusOperationInteraction()
                    {
                        @Override
                        public boolean collect(final ExplorationViewFocusProperties properties)
                        {
                            assert properties != null : "Parameter 'properties' of method 'collect' must not be null";
                            /* Modify the Focus */
                            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<>()
                            {
                                @Override
                                public void run()
                                {
                                    // The dialog edits the properties object that the command
                                    // passed in and is parented on the main application window
                                    // shell.
                                    final FocusDialog dialog = new FocusDialog(
                                            WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), properties);
                                    if (dialog.open() == Window.OK)
                                    {
                                        // Confirming the dialog lets the focus operation continue
                                        // with the edited properties.
                                        setResult(Boolean.TRUE);
                                    }
                                    else
                                    {
                                        /**
                                         * If the dialog was canceled, we also cancel the operation to modify the focus
                                         */
                                        setResult(Boolean.FALSE);
                                    }
                                }
                            };
                            // The dialog is opened inside a RunnableWithResult given to
                            // displayUiElementWithResult, and collect returns the Boolean that the
                            // runnable stored. getResult is read right after this call, so the
                            // runnable must have set it by then.
                            UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                            return runnable.getResult();
                        }

                        @Override
                        public boolean collect(final FocusOperationtData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            // The focus request covers exactly one node: the one the validator
                            // names for the action.
                            final List<ArchitecturalViewNode> nodes = Collections.singletonList(m_creationInfo.getValidator()
                                    .getNodeForAction());
                            final IArchitecturalViewProvider facade = provider.getSoftwareSystem()
                                    .getExtension(IArchitecturalViewProvider.class);

                            // The node is added through ADD_TO_FOCUS. The request is built from
                            // the representation of that node, the one-node list and an empty
                            // list.
                            data.set(ExplorationViewFocusProperties.FocusType.ADD_TO_FOCUS, new ExplorationViewFocusRequest(
                                    facade.getArchitecturalViewRepresentation(nodes), nodes, Collections.emptyList()));
                            return true;
                        }

                        @Override
                        public void processApplyResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'res' of method 'processApplyResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
                    break;
                // NONE and any unhandled action leave command null, which the assertion after the
                // switch reports.
                case NONE:
                    assert false : "Unexpected action: " + action;
                    break;
                default:
                    assert false : "Unhandled action: " + action;
                    break;
            }
            assert command != null : "Parameter 'command' of method 'performFinish' must not be null";
            UserInterfaceAdapter.getInstance().run(command);
            // Returning true after starting the command lets JFace close the wizard.
            return true;
        }
        return false;
    }
}
