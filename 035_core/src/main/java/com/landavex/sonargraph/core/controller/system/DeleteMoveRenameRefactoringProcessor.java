/*
 * Extends IRefactoringProcessor with operations that build delete data for a list of elements and
 * collect what a delete affects, and with operations that build and extend move/rename info before
 * turning it into refactoring data.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;

import java.util.List;
import java.util.Set;

public interface DeleteMoveRenameRefactoringProcessor extends IRefactoringProcessor
{
    DeleteRefactoringData createDeleteRefactoringData(List<Element> elements, StructureMode structureMode);

    /**
     * Returns nothing and fills the four sets passed in, so the caller creates and owns them.
     */
    void collectDeleteDependencies(final DeleteRefactoringData data, final Set<ElementWithIssues> affectedElements, final Set<NamedElement> affectedNamedElements,
            final Set<Pair<NamedElement, NamedElement>> endPoints, final Set<ParserDependency> parserDependencies);

    MoveRenameRefactoringInfo createMoveRenameInfo(List<Element> elements);

    /**
     * Returns a MoveRenameRefactoringInfo, so callers should continue with the returned value.
     */
    MoveRenameRefactoringInfo addElementToMoveRenameInfo(MoveRenameRefactoringInfo info, Element element);

    /**
     * Takes the info produced by the two methods above.
     */
    RefactoringData createRefactoringData(MoveRenameRefactoringInfo info);
}
