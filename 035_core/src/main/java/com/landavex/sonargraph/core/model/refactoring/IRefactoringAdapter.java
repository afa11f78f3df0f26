package com.landavex.sonargraph.core.model.refactoring;

/**
 * Maps source names to target names. LanguageSpecificRefactoringDefinition.getTargetFqName
 * receives an adapter of this type. Both methods return names as strings, not elements.
 */
public interface IRefactoringAdapter
{
    /**
     * Determines the name the source element should get.
     *
     * @param sourceElement is the element to be renamed
     * @param parentFqName is the parent fully qualified name
     * @param elementType is one of {@link MoveRenameRefactoringElementType}
     * @return the target element name
     */
    String getTargetElementName(String sourceElement, String parentFqName, MoveRenameRefactoringElementType elementType);

    /**
     * Determines the move-to parent of a source element.
     *
     * @param sourceParent is the parent of the source element
     * @param elementType is one of {@link MoveRenameRefactoringElementType}
     * @return the fully qualified name of the target parent
     */
    String getMoveToParentFqName(String sourceParent, MoveRenameRefactoringElementType elementType);
}
