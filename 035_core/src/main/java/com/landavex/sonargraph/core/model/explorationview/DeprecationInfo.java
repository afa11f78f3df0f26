/*
 * Marks a causes-and-resolution record as describing a deprecation, adding no behaviour to its
 * base class.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Set;

public final class DeprecationInfo extends CausesAndResolutionInfo
{
    DeprecationInfo(Set<String> deprecationCauses, Resolution resolution)
    {
        super(deprecationCauses, resolution);
    }
}
