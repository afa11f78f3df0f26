/*
 * Binds the generic refactoring command handler to move definitions. The base class resolves the
 * selected MoveRefactoringDefinition and its relevant named elements, and this subclass hands both
 * to the controller's move operation.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.ide.eclipse.refactoring.EclipseRefactoringController;

import java.util.List;

public final class MoveRefactoringHandler extends RefactoringHandler<MoveRefactoringDefinition>
{
    public MoveRefactoringHandler()
    {
    }

    /**
     * Selects MoveRefactoringDefinition as the element type that enables this handler in the
     * context menu, in canExecute and in execute.
     */
    @Override
    protected Class<MoveRefactoringDefinition> getRefactoringDefinitionClass()
    {
        return MoveRefactoringDefinition.class;
    }

    @Override
    protected void performExecute(EclipseRefactoringController controller, List<NamedElement> elements, MoveRefactoringDefinition refactoring)
    {
        assert controller != null : "Parameter 'controller' of method 'performExecute' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'performExecute' must not be empty";
        assert refactoring != null : "Parameter 'refactoring' of method 'performExecute' must not be null";

        // Unlike the rename handlers, the complete list of relevant elements is moved in one call,
        // so several elements per definition are allowed here.
        controller.move(elements, refactoring);
    }
}
