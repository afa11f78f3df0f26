package com.landavex.sonargraph.core.model.explorationview;

/**
 * Implemented by the elements that support rename refactoring.
 */
public interface IRenameRefactoringTarget
{
    ArchitecturalViewElement getArchitecturalViewElement();

    /**
     * Only takes the new name. The interface itself has no step that applies it.
     */
    void setNewName(String newName);
}
