/*
 * Diff node for a single architecture file that pairs a baseline system file with the current
 * ArchitectureFile. The display name comes from the current file when it exists, otherwise from
 * the baseline. No change description is offered.
 */
package com.landavex.sonargraph.core.model.system.diff.architecture;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SingleElementDiff;
import com.landavex.sonargraph.integration.access.model.ISystemFile;

public final class ArchitectureModelDiff extends SingleElementDiff<ISystemFile, ArchitectureFile>
{
    public ArchitectureModelDiff(NamedElement parent, ISystemFile baseline, ArchitectureFile current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public boolean providesChangeDescription()
    {
        return false;
    }

    @Override
    public String getShortName()
    {
        // The current side uses its short presentation name (argument true), while the baseline
        // side uses its plain presentation name. At least one side must be non-null.
        if (getCurrent() != null)
        {
            return getCurrent().getPresentationName(true);
        }
        return getBaseline().getPresentationName();
    }

    @Override
    public String getImageResourceName()
    {
        return "ArchitectureFile";
    }
}
