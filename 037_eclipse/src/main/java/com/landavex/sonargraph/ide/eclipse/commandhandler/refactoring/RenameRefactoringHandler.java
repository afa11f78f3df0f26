/*
 * Runs a selected rename refactoring definition in Eclipse: the definition class returned here
 * ties the handler to that type, and performExecute renames each given element through the
 * refactoring controller.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.ide.eclipse.refactoring.EclipseRefactoringController;

import java.util.List;

public final class RenameRefactoringHandler extends RefactoringHandler<RenameRefactoringDefinition>
{
    public RenameRefactoringHandler()
    {
    }

    @Override
    protected Class<RenameRefactoringDefinition> getRefactoringDefinitionClass()
    {
        return RenameRefactoringDefinition.class;
    }

    @Override
    protected void performExecute(EclipseRefactoringController controller, List<NamedElement> elements, RenameRefactoringDefinition refactoring)
    {
        assert controller != null : "Parameter 'controller' of method 'performExecute' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'performExecute' must not be empty";

        // The controller is called once per element with the same definition, in list order; an
        // empty list is ruled out by the assertion above.
        for (final NamedElement next : elements)
        {
            controller.rename(next, refactoring);
        }
    }
}
