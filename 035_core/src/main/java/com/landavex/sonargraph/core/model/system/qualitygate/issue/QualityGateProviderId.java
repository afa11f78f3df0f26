/*
 * Provider id built from an identifying path that is passed straight to DynamicProviderId, and
 * that always reports itself as dynamic.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.path.DynamicProviderId;

public final class QualityGateProviderId extends DynamicProviderId
{
    public QualityGateProviderId(String identifyingPath)
    {
        super(identifyingPath);
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }
}
