package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;
import java.util.Set;

/**
 * Carries out refactorings on the model. Each operation returns a set of named elements and takes
 * errorMessages to collect error text; delete also takes errorsFiles pairs. All take the shared
 * RefactoringStateHandler.
 */
public interface IRefactoringProcessor
{
    /**
     * Tests whether or not the move/rename refactoring of the given element to the given target name is possible.
     */
    boolean isMoveRenameRefactoringPossible(String targetName, NamedElement element);

    /**
     * Deletes the given elements and dependencies.
     */
    Set<NamedElement> delete(DeleteRefactoringDefinition refactoring, List<NamedElement> deletionClosure, List<Dependency> additionalDeletes,
            List<String> errorMessages, List<Pair<String, String>> errorsFiles, RefactoringStateHandler refactoringStateHandler);

    /**
     * Renames the given elements.
     */
    Set<NamedElement> rename(RenameRefactoringDefinition refactoring, List<NamedElement> renameSet, List<String> errorMessages,
            RefactoringStateHandler refactoringStateHandler);

    /**
     * Moves and renames the given elements.
     */
    Set<NamedElement> moveRename(MoveRenameRefactoringDefinition refactoring, List<NamedElement> moveSet, List<String> errorMessages,
            RefactoringStateHandler refactoringStateHandler);

    /**
     * Performs the move of the elements into the target element.
     */
    Set<NamedElement> move(MoveRefactoringDefinition refactoring, List<NamedElement> moveSet, List<String> errorMessages,
            RefactoringStateHandler refactoringStateHandler);

}
