/*
 * Deprecation variant of CausesAndResolutionInfo, built by isDeprecation from causes and
 * resolution.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import java.util.Set;

public final class DeprecationInfo extends CausesAndResolutionInfo
{
    public DeprecationInfo(Set<String> deprecationCauses, Resolution resolution)
    {
        super(deprecationCauses, resolution);
    }
}
