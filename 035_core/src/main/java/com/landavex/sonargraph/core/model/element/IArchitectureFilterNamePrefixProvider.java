package com.landavex.sonargraph.core.model.element;

/**
 * Interface for elements providing a prefix for the architecture filter
 * name.
 */
public interface IArchitectureFilterNamePrefixProvider extends IFilterNameProvider
{
    /**
     * Empty by default, so implementers add no prefix unless they override this.
     */
    default String getArchitectureFilterNamePrefix()
    {
        return ""; //$NON-NLS-1$
    }
}
