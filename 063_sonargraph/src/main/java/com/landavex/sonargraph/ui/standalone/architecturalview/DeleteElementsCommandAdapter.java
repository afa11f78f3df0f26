/*
 * Lets the user delete elements selected in an architectural view. `applicable` requires the
 * software-system-opened workbench state and a selection made entirely of
 * `ArchitecturalViewElement` objects. The `IArchitecturalViewProvider` extension must also report
 * a deletion type other than `NONE`; the action is then labelled with the view file's path.
 * `apply` filters the same selection, passes it to `DeleteElementsCommand` through an interaction
 * and runs the command via `UserInterfaceAdapter`. The interaction supplies the elements and
 * forwards the result, with no confirmation step.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteElementsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteElementsCommand.IDeleteElementsInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.ElementsData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class DeleteElementsCommandAdapter extends ArchitecturalViewCommandAdapter
{
    public DeleteElementsCommandAdapter()
    {
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        final Applicable applicable;

        // Rejects the action when no system is open or nothing is selected. `getSoftwareSystem`
        // below depends on this state check having passed.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && !elements.isEmpty())
        {
            // An empty result means the selection is not purely view elements, and the action is
            // rejected.
            final List<ArchitecturalViewElement> viewElements = CommandHandler
                    .getMultipleSelectionIfAllAreAssignable(ArchitecturalViewElement.class, elements);

            if (!viewElements.isEmpty())
            {
                final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                        IArchitecturalViewProvider.class);

                // Any operation type other than `NONE` counts as possible. The exact type does not
                // affect the label.
                final DeleteElementsOperationType type = architecturalViewProvider.isDeleteElementsPossible(viewElements);
                if (type != DeleteElementsOperationType.NONE)
                {
                    // The owning view file is resolved from the whole element list and asserted
                    // non-null. A deletable selection is expected to belong to one file.
                    final ArchitecturalViewFile file = architecturalViewProvider.getArchitecturalViewFile(viewElements);
                    assert file != null : "'file' of method 'applicable' must not be null";
                    if (viewElements.size() == 1)
                    {
                        // One element in a view at path p gives "Element In Architectural View
                        // [p]" with short name "Element". More than one gives the plural forms.
                        applicable = new Applicable("Element In Architectural View [" + file.getIdentifyingPath() + "]", "Element");
                    }
                    else
                    {
                        applicable = new Applicable("Elements In Architectural View [" + file.getIdentifyingPath() + "]", "Elements");
                    }
                }
                else
                {
                    applicable = null;
                }
            }
            else
            {
                applicable = null;
            }

        }
        else
        {
            applicable = null;
        }

        return applicable;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        // An open system is not asserted here, unlike the dependency and view-file adapters. The
        // precondition is still that `applicable` passed for these elements.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        // Re-filters the raw elements; for the same selection this gives the list `applicable`
        // accepted.
        final List<ArchitecturalViewElement> viewElements = CommandHandler.getMultipleSelectionIfAllAreAssignable(
                ArchitecturalViewElement.class, elements);

        assert viewElements != null && !viewElements.isEmpty() : "'viewElements' of method 'apply' must not be empty";

        // The interaction captures the filtered list. `collect` writes it into the command's data
        // object.
        final DeleteElementsCommand command = new DeleteElementsCommand(provider, new IDeleteElementsInteraction()
        {
            @Override
            public boolean collect(ElementsData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setElements(viewElements);
                return true;
            }

            @Override
            public void processDeleteElementsResult(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processDeleteElementsResult' must not be null";
                // Forwards the deletion outcome to the UI adapter for handling.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });

        // Starts the command through the UI adapter.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
