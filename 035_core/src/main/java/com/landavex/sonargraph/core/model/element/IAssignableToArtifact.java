package com.landavex.sonargraph.core.model.element;

/**
 * Interface implemented by elements that can be assigned to artifacts.
 */
public interface IAssignableToArtifact extends IArchitectureFilterNameProvider, IWorkspaceFilterNameProvider
{
    NamedElement getNamedElement();

    /**
     * An element may implement this interface yet report that it cannot be assigned.
     */
    boolean isAssignable();
}
