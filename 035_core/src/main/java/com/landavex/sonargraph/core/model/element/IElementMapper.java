/*
 * Maps issue-bearing elements to mapped and original counterparts, reports refactoring state and
 * receives element-removal notices.
 */
package com.landavex.sonargraph.core.model.element;

public interface IElementMapper
{

    public <T extends ElementWithIssues> T mapElement(T element);

    public <T extends ElementWithIssues> T getOriginal(T element);

    public RefactoringState getRefactoringState(Element element);

    public void elementRemoved(Element element);
}
