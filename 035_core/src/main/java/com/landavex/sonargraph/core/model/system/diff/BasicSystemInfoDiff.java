/*
 * Diff container node named "BasicSystemInfo", built with the three-argument base constructor and
 * null as its middle argument.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class BasicSystemInfoDiff extends StructureContainerDiff
    {
    public BasicSystemInfoDiff(NamedElement parent)
        {
        super(parent, null, "BasicSystemInfo");
        }
    }
