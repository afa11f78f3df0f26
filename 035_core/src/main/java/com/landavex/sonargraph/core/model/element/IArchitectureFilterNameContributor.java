package com.landavex.sonargraph.core.model.element;

/**
 * Interface for elements contributing a part to the architecture filter
 * name.
 */
public interface IArchitectureFilterNameContributor extends IFilterNameProvider
{
    /**
     * The empty default means an element contributes nothing to the name unless it overrides this.
     */
    default String getArchitectureFilterNamePart()
    {
        return ""; //$NON-NLS-1$
    }
}
