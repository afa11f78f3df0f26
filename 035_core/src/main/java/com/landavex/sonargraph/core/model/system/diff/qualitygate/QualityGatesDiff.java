/*
 * Top container diff for all quality gates, wrapping the current QualityGates element under a
 * fixed display name that marks them as checked.
 */
package com.landavex.sonargraph.core.model.system.diff.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;

public final class QualityGatesDiff extends StructureContainerDiff
{

    public QualityGatesDiff(NamedElement parent, QualityGates currentElement)
    {
        super(parent, currentElement, "Quality Gates (Checked)");
    }
}
