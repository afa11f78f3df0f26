/*
 * Orders named elements in the architecture tree before the inherited comparison runs.
 * Architecture elements come first, ordered by their line number, then non-external elements, then
 * external ones; only pairs that tie on these rules fall through to the superclass pre-comparison.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewComparator;

final class ArchitectureViewComparator extends NamedElementViewComparator
{
    ArchitectureViewComparator(final CategoryProvider categoryProvider)
    {
        super(categoryProvider);
    }

    @Override
    public int preCompare(final NamedElement e1, final NamedElement e2)
    {
        if (e1 instanceof ArchitectureElement && e2 instanceof ArchitectureElement)
        {
            return e1.getLineNumber() - e2.getLineNumber();
        }

        if (e1 instanceof ArchitectureElement)
        {
            return -1;
        }
        if (e2 instanceof ArchitectureElement)
        {
            return 1;
        }

        final boolean isE1External = e1.isExternal();
        final boolean isE2External = e2.isExternal();
        if (isE1External != isE2External)
        {
            if (isE1External)
            {
                return 1;
            }
            else if (isE2External)
            {
                return -1;
            }
        }

        return super.preCompare(e1, e2);
    }
}
