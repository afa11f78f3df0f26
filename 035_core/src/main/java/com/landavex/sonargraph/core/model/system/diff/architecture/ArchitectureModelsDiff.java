/*
 * Container diff node that groups architecture diffs for the given current Architecture under the
 * fixed label "Architecture (Checked)", shown with the directory-path image.
 */
package com.landavex.sonargraph.core.model.system.diff.architecture;

import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class ArchitectureModelsDiff extends StructureContainerDiff
{
    public ArchitectureModelsDiff(NamedElement parent, Architecture currentElement)
    {
        super(parent, currentElement, "Architecture (Checked)");
    }

    @Override
    public String getImageResourceName()
    {
        return "DirectoryPath";
    }
}
