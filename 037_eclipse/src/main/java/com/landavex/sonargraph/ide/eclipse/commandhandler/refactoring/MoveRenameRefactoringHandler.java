/*
 * Binds the generic refactoring command handler to move-and-rename definitions. It expects the
 * base class to supply exactly one relevant element and passes that element with the definition to
 * the controller's moveAndRename.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.ide.eclipse.refactoring.EclipseRefactoringController;

import java.util.List;

public final class MoveRenameRefactoringHandler extends RefactoringHandler<MoveRenameRefactoringDefinition>
{
    public MoveRenameRefactoringHandler()
    {
    }

    /**
     * Makes the base class match only MoveRenameRefactoringDefinition selections.
     */
    @Override
    protected Class<MoveRenameRefactoringDefinition> getRefactoringDefinitionClass()
    {
        return MoveRenameRefactoringDefinition.class;
    }

    @Override
    protected void performExecute(EclipseRefactoringController controller, List<NamedElement> elements, MoveRenameRefactoringDefinition refactoring)
    {
        assert controller != null : "Parameter 'controller' of method 'performExecute' must not be null";
        // The base class only makes sure the list is non-empty; this handler further requires
        // exactly one element, because moveAndRename takes a single element.
        assert elements != null && elements.size() == 1 : "Parameter 'elements' of method 'performExecute' must contain 1 element";

        controller.moveAndRename(elements.get(0), refactoring);
    }
}
