/*
 * Dynamic provider id keyed by an architecture file's identifying path; isDynamic always reports
 * true.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.path.DynamicProviderId;

public final class ArchitectureProviderId extends DynamicProviderId
{
    public ArchitectureProviderId(String identifyingPath)
    {
        super(identifyingPath);
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }
}
