/*
 * Identifies an architectural view as a dynamic provider, named after its identifying path. The
 * path is passed to the superclass wrapped as Architectural view '<path>' and must not be empty.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.path.DynamicProviderId;

public final class ArchitecturalViewProviderId extends DynamicProviderId
{
    public ArchitecturalViewProviderId(String identifyingPath)
    {
        super("Architectural view '" + identifyingPath + "'");
        // Checked after super(...), which has to be the constructor's first statement.
        assert (identifyingPath != null && identifyingPath.length() > 0) : "Parameter 'identifyingPath' of method 'ArchitecturalViewProviderId' must not be empty";
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }
}
