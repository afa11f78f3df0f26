/*
 * Extends IRefactoringProcessor with checks and data for delete and move/rename refactorings on a
 * selection of elements. The delete check returns DeleteRefactoringData, which is then used to
 * collect affected elements. The move/rename check returns MoveRenameRefactoringInfo, which can be
 * tested against a target and turned into RefactoringData.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;
import java.util.Set;

public interface IRefactoringProvider extends IRefactoringProcessor
{
    DeleteRefactoringData isDeleteRefactoringPossible(List<Element> selectedElements, StructureMode currentMode);

    /**
     * Returns nothing, so the collected elements, element pairs and parser dependencies reach the
     * caller only through the four sets passed in.
     */
    void collectElementsForDeleteRefactoring(DeleteRefactoringData data, Set<ElementWithIssues> elementsWithIssues, Set<NamedElement> namedElements,
            Set<Pair<NamedElement, NamedElement>> namedElementPairs, Set<ParserDependency> parserDependencies);

    MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(List<Element> selectedElements);

    /**
     * Takes the info from an earlier move/rename check plus the element under the mouse and
     * returns MoveRenameRefactoringInfo for that target.
     */
    MoveRenameRefactoringInfo isPossibleMoveRefactoringTarget(MoveRenameRefactoringInfo moveRenameInfo, Element elementUnderMouse);

    RefactoringData getMoveRenameRefactoringData(MoveRenameRefactoringInfo moveRenameInfo);

}
