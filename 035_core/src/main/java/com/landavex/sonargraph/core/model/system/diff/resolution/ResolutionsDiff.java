/*
 * Groups resolution diff entries under a parent. Its container name is the simple class name,
 * "ResolutionsDiff".
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class ResolutionsDiff extends StructureContainerDiff
{
    public ResolutionsDiff(NamedElement parent)
    {
        super(parent, ResolutionsDiff.class.getSimpleName());
    }
}
