/*
 * Runs a selected delete refactoring definition in Eclipse: getRefactoringDefinitionClass names
 * the definition type this handler serves, and performExecute hands the whole non-empty element
 * list, together with that definition, to the refactoring controller.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.ide.eclipse.refactoring.EclipseRefactoringController;

import java.util.List;

public final class DeleteRefactoringHandler extends RefactoringHandler<DeleteRefactoringDefinition>
{
    public DeleteRefactoringHandler()
    {
    }

    @Override
    protected Class<DeleteRefactoringDefinition> getRefactoringDefinitionClass()
    {
        return DeleteRefactoringDefinition.class;
    }

    @Override
    protected void performExecute(EclipseRefactoringController controller, List<NamedElement> elements, DeleteRefactoringDefinition refactoring)
    {
        // Both assertions only fire when assertions are enabled; callers must supply a controller
        // and at least one element.
        assert controller != null : "Parameter 'controller' of method 'performExecute' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'performExecute' must not be empty";

        // All relevant elements are deleted in one call.
        controller.delete(elements, refactoring);
    }
}
