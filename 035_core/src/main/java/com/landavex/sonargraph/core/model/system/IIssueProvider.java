package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;

public interface IIssueProvider extends IExtension
{
    List<Resolution> getResolutions(List<Element> selection);

    boolean associatedResolvableIssuesExist(IContext contextToUse, List<Element> selectedElements);

    List<Issue> getAssociatedResolvableIssues(IContext contextToUse, List<Element> selectedElements);

    /**
     * Returns a list of elements rather than a boolean.
     */
    List<Element> isTodoPossible(List<Element> selected);

    boolean isCreatePatternBasedCycleIgnoreFilterPossible();

    /**
     * Returns DeleteRefactoringData rather than a boolean; the StructureMode argument is passed
     * with the elements.
     */
    DeleteRefactoringData isDeleteRefactoringPossible(List<Element> elements, StructureMode structureMode);

    /**
     * Starts a chain that passes a MoveRenameRefactoringInfo along.
     * isPossibleMoveRefactoringTarget takes that info plus a new target and returns another info,
     * and getMoveRenameRefactoringData turns an info into RefactoringData.
     */
    MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(List<Element> elements);

    MoveRenameRefactoringInfo isPossibleMoveRefactoringTarget(MoveRenameRefactoringInfo moveInfo, Element newTarget);

    RefactoringData getMoveRenameRefactoringData(MoveRenameRefactoringInfo moveInfo);

    boolean isPatternEditable(Resolution restorableElement);

    List<String> getNamedElementPatterns(Resolution resolution);

    /**
     * Dependency patterns come back as pairs of strings, while getNamedElementPatterns returns
     * single strings.
     */
    List<Pair<String, String>> getDependencyPatterns(Resolution restorableElement);

    List<Element> getShowInViewElementsForResolutionBasedView(List<Element> selectedElements, Class<? extends Resolution> resolutionType);

    List<FilePath> getAffectedPhysicalSourceFiles(Issue issue);

    List<RefactoringDefinition> getRefactoringDefinitions(List<Element> selectedElements);

    List<Issue> getIssues(List<Element> selectedElements);

    List<Resolution> getResolutionsForMatchingInfoUpdate(List<Element> disappearedList);

    /**
     * Get NamedElements related to an issue to be resolved via refactoring.
     */
    List<NamedElement> getRelevantNamedElements(RefactoringDefinition rd);

}
