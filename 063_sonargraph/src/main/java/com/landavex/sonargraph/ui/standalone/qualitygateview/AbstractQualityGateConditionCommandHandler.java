/*
 * Adds a condition to a quality gate, starting from one selected element of the parent type passed
 * to the constructor. Execution first runs a command that fetches the available issue ids and
 * metric descriptors. When that command succeeds, its callback opens a wizard built by the
 * subclass through the user interface adapter. If the user confirms the dialog, a create-condition
 * command is run. That command collects the enclosing gate, the selected parent and the wizard's
 * condition info. The parent class governs both whether the handler is enabled and the cast made
 * at execution.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.CreateQualityGateConditionCommand;
import com.landavex.sonargraph.core.command.system.qualitygate.RequestAvailableIssueIdsAndMetricDescriptorsCommand;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.List;
import java.util.Set;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * T is the wizard type a subclass builds; P is the element type under which the new condition is
 * created.
 */
abstract class AbstractQualityGateConditionCommandHandler<T extends AbstractQualityGateConditionWizard<?>, P extends NamedElement>
        extends SelectionBasedCommandHandler
{
    /**
     * Runtime class of P, kept because the generic type is erased at runtime; used for the
     * assignability checks in internalCanExecute and execute.
     */
    private final Class<P> m_parentClass;

    public AbstractQualityGateConditionCommandHandler(final Class<P> parentClass)
    {
        assert parentClass != null : "Parameter 'parentClass' of method 'AbstractQualityGateConditionCommandHandler' must not be null";
        m_parentClass = parentClass;
    }

    /**
     * Called from openWizard only after the request command has delivered its results; the
     * returned wizard must supply getConditionInfo once its dialog closes with OK.
     */
    protected abstract T createWizard(IQualityGateProvider qualityGateProvider, Set<IIssueId> issueIds,
            Set<IMetricDescriptor> metricDescriptors);

    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_QUALITY_GATE_CONDITION;
    }

    /**
     * Enabled only when exactly one element is selected and a software system is open. Because
     * isAssignableFrom is used, subclasses of P also qualify. For example, a selection of two
     * elements yields false without any of their types being examined.
     */
    protected final boolean internalCanExecute(final IEclipseContext eclipseContext, final MMenuItem menuItem,
            final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        if (selection.size() == 1 && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final Element selected = selection.getElements().get(0);
            return m_parentClass.isAssignableFrom(selected.getClass());
        }
        return false;
    }

    public final IContextMenuContributor createContextMenuContributor()
    {
        // Always reports true, so menu visibility never filters; whether the command can run is
        // decided by internalCanExecute.
        return new IContextMenuContributor()
            {
                public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
                {
                    return true;

                }
            };
    }

    @SuppressWarnings("unchecked")
    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        // These assertions restate the conditions internalCanExecute checks, so they hold when
        // execution follows that enablement check.
        assert selection.getElements().size() == 1 : "Unexpected number of seelcted elements: " + selection.getElements().size();
        assert m_parentClass.isAssignableFrom(selection.getElements().get(0).getClass()) : "Unexpected class: "
                + selection.getElements().get(0).getClass();

        // The cast is unchecked because P is erased, which is why the method suppresses the
        // warning; the assertion above ties the element to m_parentClass.
        final P selectedParentElement = (P) selection.getElements().get(0);
        // The condition is later created in this enclosing gate, under the selected element as
        // parent.
        final QualityGate qualityGate = selectedParentElement.getParent(QualityGate.class);
        assert qualityGate != null : "Quality Gate must not be null";

        final RequestAvailableIssueIdsAndMetricDescriptorsCommand requestCommand = new RequestAvailableIssueIdsAndMetricDescriptorsCommand(
                WorkbenchRegistry.getInstance().getProvider());

        // The request command runs first, and the wizard is opened only inside its result
        // callback. This ordering lets the wizard receive the issue ids and metric descriptors
        // that the command returns.
        UserInterfaceAdapter.getInstance().run(requestCommand, new CommandResultConsumer()
            {
                @Override
                public void consume(final CommandException resultOfExecutedCommand)
                {
                    // A non-null exception goes to the default consumer handling, and no wizard is
                    // opened.
                    if (resultOfExecutedCommand != null)
                    {
                        super.consume(resultOfExecutedCommand);
                    }
                    else
                    {
                        // A null result with no exception also ends without a wizard. The result's
                        // first part holds the issue ids and its second part the metric
                        // descriptors, matching openWizard's parameters.
                        if (requestCommand.getResult() != null)
                        {
                            UserInterfaceAdapter.getInstance().displayUiElement(
                                    () -> openWizard(selectedParentElement, qualityGate, requestCommand.getResult().getFirst(),
                                            requestCommand.getResult().getSecond()));
                        }
                    }
                }
            });
    }

    private void openWizard(final P selectedParentElement, final QualityGate qualityGate, final Set<IIssueId> issueIds,
            final Set<IMetricDescriptor> metricDescriptors)
    {
        // The provider handed to the wizard comes from the open software system's extension, not
        // from the selected element or its gate.
        final AbstractQualityGateConditionWizard<?> wizard = createWizard(
                WorkbenchRegistry.getInstance().getSoftwareSystem().getExtension(IQualityGateProvider.class), issueIds,
                metricDescriptors);
        final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(
                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard);

        // Any return code other than OK, such as a cancel, creates nothing.
        if (wizardDialog.open() == Window.OK)
        {
            final CreateQualityGateConditionCommand command = new CreateQualityGateConditionCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new CreateQualityGateConditionCommand.ICreateConditionInteraction()
                    {
                        // The wizard's condition info is read here, after its dialog has closed
                        // with OK; the gate and parent were captured before the dialog opened.
                        public boolean collect(final CreateQualityGateConditionCommand.InteractionData data)
                        {
                            data.setQualityGate(qualityGate);
                            data.setParent(selectedParentElement);
                            data.setConditionInfo(wizard.getConditionInfo());
                            return true;
                        }

                        public void processResult(final OperationResultWithOutcome<IQualityGateCondition> result)
                        {
                            // The outcome of the creation, success or failure, is handed to the
                            // adapter for processing.
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
