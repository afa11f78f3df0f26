/*
 * Lets the user edit one selected quality gate condition or exclude filter. `applicable` offers
 * the edit only while a software system is open and exactly one such element is selected. `apply`
 * reads the element's editable info from the system's quality gate provider, then runs a request
 * command for the available issue ids and metric descriptors. Only when that command ends without
 * an exception and with a result does it schedule the matching wizard on the UI. A wizard
 * confirmed with OK leads to an edit command, whose interaction supplies the edited element, its
 * parent quality gate and the info the wizard holds after editing.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.EditQualityGateConditionCommand;
import com.landavex.sonargraph.core.command.system.qualitygate.EditQualityGateExcludeFilterCommand;
import com.landavex.sonargraph.core.command.system.qualitygate.RequestAvailableIssueIdsAndMetricDescriptorsCommand;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.WizardDialog;

public class EditQualityGateElementCommandAdapter extends CompositeCommandAdapter
{

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // The condition edit id is reported for both element kinds this adapter handles, exclude
        // filters included.
        return CoreCommandId.EDIT_QUALITY_GATE_CONDITION;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Returning null means the command is not offered; this happens with no open system, an
        // empty selection or a multi-selection.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && elements.size() == 1)
        {
            final Element first = elements.get(0);
            if (first instanceof IQualityGateCondition || first instanceof QualityGateExcludeFilter)
            {
                // The cast relies on both accepted types being quality gate elements; the
                // presentation kind of the selected element is what the returned `Applicable`
                // carries.
                final IQualityGateElement qualityGateElement = (IQualityGateElement) first;
                return new Applicable(qualityGateElement.getPresentationKind());
            }
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "elements must not be null";
        // These assertions repeat what `applicable` checked, so `apply` must only be called after
        // `applicable` returned non-null for the same list.
        assert elements.size() == 1 : "Unexpected number of elements: " + elements.size();
        assert elements.get(0) instanceof IQualityGateElement : "Unexpected element: " + elements.get(0).getClass()
                .getCanonicalName();

        final IQualityGateProvider qualityGateProvider = provider.getSoftwareSystem()
                .getExtension(IQualityGateProvider.class);

        if (elements.get(0) instanceof IQualityGateCondition)
        {
            final IQualityGateCondition conditionToEdit = (IQualityGateCondition) elements.get(0);
            // The interface is viewed as a `NamedElement` so that its parent quality gate can be
            // found later in the edit command's `collect`.
            @SuppressWarnings("synthetic-access")
            final NamedElement conditionElement = (NamedElement) conditionToEdit;
            // The editable info is fetched once, before the request command runs, and is captured
            // by the consumer below, so the wizard edits this snapshot.
            final IQualityGateConditionInfo conditionInfo = qualityGateProvider.getEditableInfoForCondition(conditionToEdit);

            @SuppressWarnings("synthetic-access")
            final RequestAvailableIssueIdsAndMetricDescriptorsCommand requestCommand = new RequestAvailableIssueIdsAndMetricDescriptorsCommand(
                    provider);
            // The available issue ids and metric descriptors are only known after this request
            // command finishes; the consumer is the only place the wizard is opened from.
            UserInterfaceAdapter.getInstance().run(requestCommand, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    // A failed request goes to the base consumer and no wizard opens.
                    if (exception != null)
                    {
                        super.consume(exception);
                    }
                    else if (requestCommand.getResult() != null)
                    {
                        // `getFirst` supplies the issue ids and `getSecond` the metric
                        // descriptors, matching the parameter order of
                        // `openQualityGateConditionWizard`; opening is routed through
                        // `displayUiElement` so the dialog appears in the UI context.
                        UserInterfaceAdapter.getInstance()
                                .displayUiElement(
                                        () -> openQualityGateConditionWizard(qualityGateProvider, conditionToEdit, conditionElement, conditionInfo,
                                                requestCommand.getResult().getFirst(), requestCommand.getResult().getSecond()));
                    }
                }
            });
        }
        else if (elements.get(0) instanceof QualityGateExcludeFilter)
        {
            // The filter branch follows the same request-then-wizard sequence as the condition
            // branch; the local name `conditionToEdit` holds the exclude filter here.
            final QualityGateExcludeFilter conditionToEdit = (QualityGateExcludeFilter) elements.get(0);
            // As with conditions, the filter info is captured before the request starts and handed
            // to the wizard unchanged.
            final QualityGateExcludeFilterInfo filterInfo = qualityGateProvider.getEditableInfoForFilter(conditionToEdit);

            @SuppressWarnings("synthetic-access")
            final RequestAvailableIssueIdsAndMetricDescriptorsCommand requestCommand = new RequestAvailableIssueIdsAndMetricDescriptorsCommand(
                    provider);
            UserInterfaceAdapter.getInstance().run(requestCommand, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    if (exception != null)
                    {
                        super.consume(exception);
                    }
                    else if (requestCommand.getResult() != null)
                    {
                        // The same result pair is passed on: issue ids first, metric descriptors
                        // second.
                        UserInterfaceAdapter.getInstance()
                                .displayUiElement(
                                        () -> openExcludeFilterWizard(qualityGateProvider, conditionToEdit, filterInfo,
                                                requestCommand.getResult().getFirst(), requestCommand.getResult().getSecond()));
                    }
                }
            });
        }
    }

    /**
     * Shows the exclude filter wizard modally and, on OK, runs the command that replaces the
     * filter's settings with the edited info.
     */
    private void openExcludeFilterWizard(IQualityGateProvider qualityGateProvider, final QualityGateExcludeFilter conditionToEdit,
            QualityGateExcludeFilterInfo filterInfo, Set<IIssueId> issueIds, Set<IMetricDescriptor> metricDescriptors)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'openExcludeFilterWizard' must not be null";
        assert conditionToEdit != null : "Parameter 'conditionToEdit' of method 'openExcludeFilterWizard' must not be null";
        assert filterInfo != null : "Parameter 'filterInfo' of method 'openExcludeFilterWizard' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'openExcludeFilterWizard' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'openExcludeFilterWizard' must not be null";

        final QualityGateExcludeFilterWizard wizard = new QualityGateExcludeFilterWizard(qualityGateProvider, filterInfo, issueIds,
                metricDescriptors);
        final WizardDialog wizardDialog = SonargraphWizardAdapter
                .createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard);
        // A return code of 0 is the JFace OK code; cancelling the dialog leaves the filter
        // untouched and runs no command.
        if (wizardDialog.open() == 0)
        {
            // The command uses the provider from the workbench registry, not the provider passed
            // to `apply`.
            final EditQualityGateExcludeFilterCommand command = new EditQualityGateExcludeFilterCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new EditQualityGateExcludeFilterCommand.IEditFilterInteraction()
                    {

                        @Override
                        public boolean collect(EditQualityGateExcludeFilterCommand.InteractionData data)
                        {
                            // `collect` always returns true after filling the data, and the parent
                            // quality gate is looked up from the filter itself.
                            data.setExcludeFilterToEdit(conditionToEdit);
                            data.setQualityGate(conditionToEdit.getParent(QualityGate.class));
                            // The wizard's info is read when the command collects its data, after
                            // the dialog has closed with OK.
                            data.setFilterInfo(wizard.getFilterInfo());
                            return true;
                        }

                        @Override
                        public void processResult(OperationResultWithOutcome<QualityGateExcludeFilter> result)
                        {
                            // The outcome of the edit goes to the shared UI result handling.
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    /**
     * Condition counterpart of `openExcludeFilterWizard`: `createWizard` picks the wizard type for
     * the info, and an OK result runs the condition edit command.
     */
    private void openQualityGateConditionWizard(IQualityGateProvider qualityGateProvider, final IQualityGateCondition conditionToEdit,
            final NamedElement conditionElement, IQualityGateConditionInfo conditionInfo, Set<IIssueId> issueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'handleQualityGateCondition' must not be null";
        assert conditionToEdit != null : "Parameter 'conditionToEdit' of method 'handleQualityGateCondition' must not be null";
        assert conditionElement != null : "Parameter 'conditionElement' of method 'handleQualityGateCondition' must not be null";
        assert conditionInfo != null : "Parameter 'conditionInfo' of method 'handleQualityGateCondition' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'handleQualityGateCondition' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'handleQualityGateCondition' must not be null";

        AbstractQualityGateConditionWizard<?> wizard = createWizard(qualityGateProvider, conditionInfo, issueIds, metricDescriptors);
        final WizardDialog wizardDialog = SonargraphWizardAdapter
                .createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard);
        if (wizardDialog.open() == 0)
        {
            final EditQualityGateConditionCommand command = new EditQualityGateConditionCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new EditQualityGateConditionCommand.IEditConditionInteraction()
                    {

                        @Override
                        public boolean collect(EditQualityGateConditionCommand.InteractionData data)
                        {
                            data.setConditionToEdit(conditionToEdit);
                            // `conditionElement` is the same object as `conditionToEdit`, used
                            // here through its `NamedElement` view to find the owning quality
                            // gate.
                            data.setQualityGate(conditionElement.getParent(QualityGate.class));
                            // Like the filter case, the edited info is taken from the wizard at
                            // collect time.
                            data.setConditionInfo(wizard.getConditionInfo());
                            return true;
                        }

                        @Override
                        public void processResult(OperationResultWithOutcome<IQualityGateCondition> result)
                        {
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    /**
     * Chooses the wizard by the runtime type of the info: current-issue infos get
     * `CurrentConditionWizard`, issue-diff-against-baseline infos get
     * `BaselineIssueConditionWizard`, and metric-value-diff infos get
     * `BaselineMetricConditionWizard`.
     */
    private AbstractQualityGateConditionWizard<?> createWizard(IQualityGateProvider qualityGateProvider,
            IQualityGateConditionInfo conditionInfo, Set<IIssueId> issueIds, Set<IMetricDescriptor> metricDescriptors)
    {
        final AbstractQualityGateConditionWizard<?> wizard;
        if (conditionInfo instanceof AbstractCurrentIssueQualityGateConditionInfo)
        {
            wizard = new CurrentConditionWizard(qualityGateProvider, (AbstractCurrentIssueQualityGateConditionInfo) conditionInfo, issueIds,
                    metricDescriptors);
        }
        else if (conditionInfo instanceof AbstractIssueDiffAgainstBaselineConditionInfo)
        {
            wizard = new BaselineIssueConditionWizard(qualityGateProvider, (AbstractIssueDiffAgainstBaselineConditionInfo) conditionInfo,
                    issueIds, metricDescriptors);
        }
        else if (conditionInfo instanceof MetricValueDiffQualityGateConditionInfo)
        {
            wizard = new BaselineMetricConditionWizard(qualityGateProvider, (MetricValueDiffQualityGateConditionInfo) conditionInfo, issueIds,
                    metricDescriptors);
        }
        else
        {
            // Any other info type trips this assertion.
            assert false : "Unsupported conditionInfo: " + conditionInfo.getClass().getCanonicalName();
            wizard = null;
        }
        return wizard;
    }
}
