/*
 * A delete action adapter that removes quality gate elements selected in the UI. applicable asks
 * the system's quality gate provider which of the selected elements can be deleted, and it labels
 * the action by how many there are. apply asks for the same deletable list again and wraps it in a
 * delete command. That command's interaction fills in the elements and their owning quality gate
 * with no dialog. The command runs through the user interface adapter, which also handles its
 * result.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.DeleteQualityGateElementsCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class DeleteQualityGateElementsCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_QUALITY_GATE_ELEMENTS;
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        //@formatter:off
        if(WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && !elements.isEmpty())
        //@formatter:on
        {
            // Reached only when a software system is open and the selection is not empty.
            // Otherwise the method falls through to the final null, meaning the action is not
            // offered.
            final SoftwareSystem system = provider.getSoftwareSystem();
            final IQualityGateProvider qualityGateProvider = system.getExtension(IQualityGateProvider.class);
            final List<IQualityGateElement> deletables = qualityGateProvider.getDeletableElements(elements);

            // The provider filters the selection, so a selection that holds no deletable quality
            // gate elements also gets null and the action stays hidden.
            if (deletables.isEmpty())
            {
                return null;
            }
            else if (deletables.size() == 1)
            {
                // One deletable element labels the action with its own presentation kind. Two or
                // more use the generic plural label below.
                return new Applicable(deletables.get(0).getPresentationKind());
            }
            else
            {
                return new Applicable("Quality Gate Elements");
            }

        }
        return null;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        final SoftwareSystem system = provider.getSoftwareSystem();
        final IQualityGateProvider qualityGateProvider = system.getExtension(IQualityGateProvider.class);

        // The deletable list is computed again from the same selection instead of being cached
        // from applicable. The assertion expects it to be non-empty, as applicable ensured before
        // offering the action.
        final List<IQualityGateElement> deletables = qualityGateProvider.getDeletableElements(elements);
        assert deletables != null && !deletables.isEmpty() : "Parameter 'deletables' of method 'apply' must not be empty";

        // The owning quality gate is taken from the first deletable only, and the element is cast
        // to NamedElement to reach its parent. That assumes all deleted elements belong to that
        // one gate.
        final QualityGate qualityGate = ((NamedElement) deletables.get(0)).getParent(QualityGate.class);

        final DeleteQualityGateElementsCommand command = new DeleteQualityGateElementsCommand(provider,
                new DeleteQualityGateElementsCommand.IDeleteInteraction()
                {
                    @Override
                    public boolean collect(final DeleteQualityGateElementsCommand.DeleteInteractionData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // Returning true with the data already filled lets the command go ahead
                        // with the precomputed elements and gate, without asking the user
                        // anything.
                        data.setElementsToDelete(deletables);
                        data.setQualityGate(qualityGate);
                        return true;
                    }

                    @Override
                    public void handleResult(final OperationResultWithOutcome<QualityGate> result)
                    {
                        assert result != null : "Parameter 'result' of method 'processDeleteOperationsResult' must not be null";
                        // The command's outcome is handed to the user interface adapter for
                        // display.
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });

        // The command is started through the user interface adapter rather than run directly.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
