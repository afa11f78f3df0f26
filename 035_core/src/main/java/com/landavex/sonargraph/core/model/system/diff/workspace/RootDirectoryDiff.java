/*
 * Diff entry for a module root directory, pairing a baseline IRootDirectory with the current
 * RootDirectoryPath and a change kind. It can carry an explicit change description, which is
 * handed on to NamedElementDiff.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.NamedElementDiff;
import com.landavex.sonargraph.integration.access.model.IRootDirectory;

public final class RootDirectoryDiff extends NamedElementDiff<IRootDirectory, RootDirectoryPath>
{
    public RootDirectoryDiff(final NamedElement parent, final IRootDirectory baseline, final RootDirectoryPath current,
            final IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public RootDirectoryDiff(final NamedElement parent, final IRootDirectory baseline, final RootDirectoryPath current,
            final IDiffElement.Change change, final String changeDescription)
    {
        super(parent, baseline, current, change, changeDescription);
    }

    @Override
    public String getShortName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getName();
        }
        return getBaseline().getName();
    }

    @Override
    public String getChangeDescription()
    {
        // Added and removed roots return an empty description. Every other change kind defers to
        // NamedElementDiff, which receives the text given to the second constructor.
        if (getChange() != IDiffElement.Change.ADDED && getChange() != IDiffElement.Change.REMOVED)
        {
            return super.getChangeDescription();
        }
        return "";
    }

    @Override
    public String getImageResourceName()
    {
        // The current path supplies its own image name. A removed root, which has only the
        // baseline, falls back to the RootDirectoryPath class's simple name.
        if (getCurrent() != null)
        {
            return getCurrent().getImageResourceName();
        }
        return RootDirectoryPath.class.getSimpleName();
    }
}
