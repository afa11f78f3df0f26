/*
 * Provider identifier built from an identifying path that always reports itself as dynamic.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.path.DynamicProviderId;

public final class ArchitectureViolationProviderId extends DynamicProviderId
{
    public ArchitectureViolationProviderId(String identifyingPath)
    {
        super(identifyingPath);
    }

    /**
     * The result is true whatever path was given.
     */
    @Override
    public boolean isDynamic()
    {
        return true;
    }
}
