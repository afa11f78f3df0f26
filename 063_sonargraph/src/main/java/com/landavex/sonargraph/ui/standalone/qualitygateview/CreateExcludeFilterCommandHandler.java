/*
 * Handler that creates an exclude filter under a selected current-system or baseline condition
 * group of a quality gate. It is executable only while a software system is open and exactly one
 * element of either group type is selected. Execution first runs a command that fetches the
 * available issue IDs and metric descriptors. When that command returns a result, the handler
 * opens the filter wizard through the UI adapter. If the wizard closes with OK, a create command
 * is run whose interaction supplies the gate, the parent group and the wizard's filter info, and
 * the adapter then processes the outcome.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.CreateQualityGateExcludeFilterCommand;
import com.landavex.sonargraph.core.command.system.qualitygate.RequestAvailableIssueIdsAndMetricDescriptorsCommand;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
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

public final class CreateExcludeFilterCommandHandler extends SelectionBasedCommandHandler
{

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_QUALITY_GATE_EXCLUDE_FILTER;
    }

    @Override
    protected boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        // Multiple or empty selections, or no open system, disable the command before the element
        // type is looked at.
        if (selection.size() != 1 || !WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return false;
        }

        final Element selected = selection.getElements().get(0);
        // Only these two condition group types can own an exclude filter through this command.
        if (selected instanceof CurrentSystemConditions || selected instanceof DiffAgainstBaselineConditions)
        {
            return true;
        }
        return false;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The contributor offers the entry for every view and every selection.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true;
            }
        };
    }

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // These assertions repeat the checks made by internalCanExecute and only run when
        // assertions are enabled.
        assert selection.getElements().size() == 1 : "Unexpected number of seelcted elements: " + selection.getElements().size();
        final Element selectedElement = selection.getElements().get(0);
        assert selectedElement instanceof CurrentSystemConditions || selectedElement instanceof DiffAgainstBaselineConditions;
        final NamedElement conditions = (NamedElement) selectedElement;
        // The enclosing quality gate is looked up from the selected group, because the create
        // command needs both.
        final QualityGate qualityGate = conditions.getParent(QualityGate.class);
        assert qualityGate != null : "Quality Gate must not be null";

        final RequestAvailableIssueIdsAndMetricDescriptorsCommand requestCommand = new RequestAvailableIssueIdsAndMetricDescriptorsCommand(
                WorkbenchRegistry.getInstance().getProvider());
        // The request runs through the UI adapter; the wizard opens only after the consumer
        // receives a non-null result.
        UserInterfaceAdapter.getInstance().run(requestCommand, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                // On failure the exception goes to the default handling in CommandResultConsumer,
                // and the wizard is not opened.
                if (exception != null)
                {
                    super.consume(exception);
                }
                else if (requestCommand.getResult() != null)
                {
                    // The result pair carries the issue IDs first and the metric descriptors
                    // second, matching the order of the openWizard parameters.
                    UserInterfaceAdapter.getInstance()
                            .displayUiElement(() -> openWizard(conditions, qualityGate, requestCommand.getResult().getFirst(),
                                    requestCommand.getResult().getSecond()));
                }
            }
        });
    }

    /**
     * Shows the filter wizard modally on the main window shell and creates the filter only if the
     * user confirms.
     */
    private void openWizard(NamedElement conditions, QualityGate qualityGate, Set<IIssueId> issueIds, Set<IMetricDescriptor> metricDescriptors)
    {
        final QualityGateExcludeFilterWizard wizard = new QualityGateExcludeFilterWizard(
                WorkbenchRegistry.getInstance().getSoftwareSystem().getExtension(IQualityGateProvider.class), issueIds, metricDescriptors);
        final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                wizard);
        // Cancelling the dialog leaves the model unchanged, because no command is built.
        if (wizardDialog.open() == Window.OK)
        {
            final CreateQualityGateExcludeFilterCommand command = new CreateQualityGateExcludeFilterCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new CreateQualityGateExcludeFilterCommand.ICreateFilterInteraction()
                    {
                        @Override
                        public boolean collect(CreateQualityGateExcludeFilterCommand.InteractionData data)
                        {
                            data.setQualityGate(qualityGate);
                            data.setParent(conditions);
                            data.setFilterInfo(wizard.getFilterInfo());
                            return true;
                        }

                        @Override
                        public void processResult(OperationResultWithOutcome<QualityGateExcludeFilter> result)
                        {
                            // The outcome of the create operation is passed unchanged to the UI
                            // adapter.
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            // The create command is run through the same adapter as the earlier request.
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
