/*
 * Runs a selected move-and-rename refactoring definition in Eclipse: the definition class returned
 * here ties the handler to that type, and performExecute applies it element by element through the
 * refactoring controller.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.ide.eclipse.refactoring.EclipseRefactoringController;

import java.util.List;

/**
 * Applies a selected move-and-rename refactoring definition to each named element that the issue
 * provider reports as relevant to it.
 */
public final class MoveRenameRefactoringHandler extends RefactoringHandler<MoveRenameRefactoringDefinition>
{
    public MoveRenameRefactoringHandler()
    {
    }

    @Override
    protected Class<MoveRenameRefactoringDefinition> getRefactoringDefinitionClass()
    {
        return MoveRenameRefactoringDefinition.class;
    }

    @Override
    protected void performExecute(EclipseRefactoringController controller, List<NamedElement> elements, MoveRenameRefactoringDefinition refactoring)
    {
        assert controller != null : "Parameter 'controller' of method 'performExecute' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'performExecute' must not be empty";

        // Each element gets its own moveAndRename call with the same definition, in list order, so
        // a list of three elements yields three controller calls.
        for (final NamedElement next : elements)
        {
            controller.moveAndRename(next, refactoring);
        }
    }
}
