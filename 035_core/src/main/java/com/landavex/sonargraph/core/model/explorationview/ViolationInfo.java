/*
 * Marks a causes-and-resolution record as describing a violation, adding no behaviour to its base
 * class.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Set;

public final class ViolationInfo extends CausesAndResolutionInfo
{
    ViolationInfo(Set<String> violationCauses, Resolution resolution)
    {
        super(violationCauses, resolution);
    }
}
