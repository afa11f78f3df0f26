/*
 * Violation variant of CausesAndResolutionInfo, built by isViolation from causes and resolution.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import java.util.Set;

public final class ViolationInfo extends CausesAndResolutionInfo
{
    public ViolationInfo(Set<String> violationCauses, Resolution resolution)
    {
        super(violationCauses, resolution);
    }
}
