/*
 * Declares an extension contract for turning visible elements into refactorings or violation
 * resolutions. Each check method returns a data object describing a possible refactoring. For a
 * delete, that DeleteRefactoringData goes straight to createDeleteRefactoring. For a move or
 * rename, the returned info is first converted by getMoveRenameRefactoringData, and the resulting
 * RefactoringData goes to createMoveRenameRefactoring.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public interface ITransferHandler extends IExtension
{
    public DeleteRefactoringData isDeleteRefactoringPossible(List<Element> visibleElements, StructureMode structureMode);

    public MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(List<Element> visibleElements);

    public RefactoringData getMoveRenameRefactoringData(MoveRenameRefactoringInfo info);

    /**
     * Like the other create methods, this returns nothing and reports its outcome through the
     * OperationResult argument.
     */
    public void createDeleteRefactoring(IWorkerContext workerContext, DeleteRefactoringData refactoringData, String configurationName, Priority priority,
            String problemDescription, OperationResult result);

    public void createMoveRenameRefactoring(IWorkerContext workerContext, RefactoringData refactoringData, String configurationName, Priority priority,
            String problemDescription, OperationResult result);

    public void createIgnoreViolationResolution(ArchitectureFile parent, String problemDescription, List<ParserDependency> resolvedDependencies,
            OperationResult result);
}
