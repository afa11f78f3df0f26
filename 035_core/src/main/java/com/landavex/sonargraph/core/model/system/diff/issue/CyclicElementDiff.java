/*
 * Diff entry for one element taking part in a cycle, pairing a baseline INamedElement with a
 * current NamedElement. Both constructors only delegate to the superclass. The entry reports no
 * change description, even when one was passed to the second constructor.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.NamedElementDiff;
import com.landavex.sonargraph.integration.access.model.INamedElement;

public final class CyclicElementDiff extends NamedElementDiff<INamedElement, NamedElement>
{
    public CyclicElementDiff(NamedElement parent, INamedElement baseline, NamedElement current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public CyclicElementDiff(NamedElement parent, INamedElement baseline, NamedElement current, IDiffElement.Change change,
            String changeDescription)
    {
        super(parent, baseline, current, change, changeDescription);
    }

    @Override
    public boolean providesChangeDescription()
    {
        return false;
    }
}
