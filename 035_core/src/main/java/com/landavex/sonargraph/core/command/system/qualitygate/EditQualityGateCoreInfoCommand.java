/*
 * Changes a quality gate's name and description using values from the interaction. internalRun
 * fills an EditInteractionData through collect. The name and description come from the inherited
 * CreateQualityGateCommand.QualityGateInteractionData, and only the target gate is added here.
 * When collect returns true, editCoreInfo on the system's IQualityGateExtension gets the gate,
 * name and description. The plain OperationResult then goes to processResult, which
 * IEditInteraction inherits from ICommandInteractionWithResult.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditQualityGateCoreInfoCommand extends SoftwareSystemBasedCommand<EditQualityGateCoreInfoCommand.IEditInteraction>
{
    public interface IEditInteraction extends ICommandInteractionWithResult
    {
        boolean collect(EditInteractionData data);

        boolean confirmSaveOnEdit();
    }

    /**
     * Adds only the gate to edit. It stays null until setQualityGate runs, so collect has to call
     * it before internalRun reads it.
     */
    public static final class EditInteractionData extends CreateQualityGateCommand.QualityGateInteractionData
    {
        private QualityGate m_qualityGate;

        public void setQualityGate(QualityGate qualityGate)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'setQualityGate' must not be null";
            m_qualityGate = qualityGate;
        }

        public QualityGate getQualityGate()
        {
            return m_qualityGate;
        }
    }

    public EditQualityGateCoreInfoCommand(ISoftwareSystemProvider softwareSystemProvider, IEditInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_QUALITY_GATE_CORE_INFO;
    }

    @Override
    protected boolean isUndoable()
    {
        // Unlike the delete command, this one reports itself as undoable.
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final EditInteractionData data = new EditInteractionData();
        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
            final OperationResult result = extension.editCoreInfo(workerContext, data.getQualityGate(), data.getName(), data.getDescription());
            getInteraction().processResult(result);
        }
    }
}
