package com.landavex.sonargraph.core.model.element;

/**
 * Interface for elements providing a prefix for the workspace filter name.
 */
public interface IWorkspaceFilterNamePrefixProvider extends IFilterNameProvider
{
    /**
     * Empty by default, so no prefix is added unless an implementer overrides this.
     */
    default String getWorkspaceFilterNamePrefix()
    {
        return ""; //$NON-NLS-1$
    }
}
