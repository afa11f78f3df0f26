/*
 * Provides the shared base for adapters that edit one selected architectural view operation.
 * applicable() lets the command apply only if a software system is open, the selection yields a
 * single ArchitecturalViewOperation, and the subclass hook isEditPossible returns non-null info;
 * it then builds a label from the view file's identifying path. apply() repeats the same selection
 * and hook lookup, passes the info to the createCommand hook, and runs the resulting command
 * through UserInterfaceAdapter. Both public methods are final, so subclasses vary only the two
 * hooks, and apply relies on applicable having accepted the same selection.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.EditArtifactOperationCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.Collections;
import java.util.List;

public abstract class EditArtifactOperationAdapter<T extends EditOperationInfo> extends ArchitecturalViewCommandAdapter
{
    protected EditArtifactOperationAdapter()
    {
    }

    @Override
    public final Type getType()
    {
        return Type.EDIT;
    }

    /**
     * Hook shared by applicable and apply: a non-null result both marks the operation as editable
     * and carries the data later given to createCommand, so it should give the same answer for the
     * same operation in both calls.
     */
    protected abstract T isEditPossible(IArchitecturalViewOperationProvider architecturalViewProvider, ArchitecturalViewOperation operation);

    @Override
    public final Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Every early exit returns null rather than an Applicable, so the command is not offered
        // while no software system is opened or nothing is selected.
        if (!WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return null;
        }

        if (elements.isEmpty())
        {
            return null;
        }

        // Resolves the selection to exactly one ArchitecturalViewOperation; a null result ends the
        // check without calling the provider.
        final ArchitecturalViewOperation operation = CommandHandler.getSingleSelection(ArchitecturalViewOperation.class, elements, false);

        if (operation == null)
        {
            return null;
        }

        final IArchitecturalViewOperationProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                IArchitecturalViewOperationProvider.class);
        final T isEditPossible = isEditPossible(architecturalViewProvider, operation);

        // The view file is only looked up once the hook has accepted the operation, and is
        // asserted to exist because an editable operation is expected to belong to a file.
        if (isEditPossible != null)
        {
            final ArchitecturalViewFile file = architecturalViewProvider.getArchitecturalViewFile(Collections.singleton(operation));
            assert file != null : "'file' of method 'applicable' must not be null";

            // The label names the operation's file, e.g. a file with identifying path P gives
            // "Operation In Architectural View [P]".
            return new Applicable("Operation In Architectural View [" + file.getIdentifyingPath() + "]");
        }

        return null;
    }

    /**
     * Turns the info accepted by isEditPossible into the command that apply runs.
     */
    protected abstract EditArtifactOperationCommand<?> createCommand(ISoftwareSystemProvider provider, T info);

    @Override
    public final void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        // Unlike applicable, apply does not check the workbench state and only asserts the
        // selection and info, because it is expected to run after applicable accepted the same
        // elements.
        assert provider.hasSoftwareSystem() : "No system available";

        final ArchitecturalViewOperation operation = CommandHandler.getSingleSelection(ArchitecturalViewOperation.class, elements, false);
        assert operation != null : "Parameter 'operation' of method 'apply' must not be null";

        final IArchitecturalViewOperationProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                IArchitecturalViewOperationProvider.class);
        // The info is recomputed here instead of being kept from applicable, so the adapter holds
        // no state between the two calls.
        final T info = isEditPossible(architecturalViewProvider, operation);
        assert info != null : "'info' of method 'apply' must not be null";

        UserInterfaceAdapter.getInstance().run(createCommand(provider, info));
    }
}
