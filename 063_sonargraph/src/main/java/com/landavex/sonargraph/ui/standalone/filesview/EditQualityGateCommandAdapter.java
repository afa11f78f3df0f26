/*
 * Offers an edit action for one selected quality gate and opens a QualityGateWizard for it.
 * applicable and apply both resolve the gate through getQualityGate, so they agree on the target.
 * apply assumes applicable already returned non-null for the same selection. The wizard dialog is
 * parented on the main application window shell.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.ui.standalone.qualitygateview.QualityGateWizard;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class EditQualityGateCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_QUALITY_GATE_CORE_INFO;
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    /**
     * Yields null for empty or multi-element selections and for a single element that is not a
     * QualityGate.
     */
    private QualityGate getQualityGate(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getQualityGate' must not be null";

        if (elements.size() == 1)
        {
            return CommandHandler.getSingleSelection(QualityGate.class, elements, false);
        }
        return null;
    }

    @Override
    public
    Applicable applicable(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'applicable' must not be null";

        QualityGate qualityGate = getQualityGate(selectedElements);
        if (qualityGate != null)
        {
            // The label is the kind plus the identifying path in brackets, e.g. kind "Quality
            // Gate" and path "Gates/Default" give "Quality Gate [Gates/Default]". The kind alone
            // is the second argument.
            return new Applicable(qualityGate.getPresentationKind() + " [" + qualityGate.getIdentifyingPath() + "]",
                    qualityGate.getPresentationKind());
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'apply' must not be null";

        QualityGate qualityGate = getQualityGate(selectedElements);
        // With assertions disabled, a null gate would be passed on to the wizard constructor.
        assert qualityGate != null : "Variable 'qualityGate' of method 'apply' must not be null";

        final QualityGateWizard wizard = new QualityGateWizard(qualityGate);
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                wizard).open();
    }
}
