package com.landavex.sonargraph.core.persistence.diff;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the views on a system diff that the HTML diff report renders.
 */
public abstract class AbstractHtmlInfo
{
    private final SoftwareSystemDiff m_softwareSystemDiff;

    protected AbstractHtmlInfo(final SoftwareSystemDiff softwareSystemDiff)
    {
        assert softwareSystemDiff != null : "Parameter 'softwareSystemDiff' of method 'AbstractHtmlInfo' must not be null";
        m_softwareSystemDiff = softwareSystemDiff;
    }

    public final SoftwareSystemDiff getSoftwareSystemDiff()
    {
        return m_softwareSystemDiff;
    }

    public String getTitle()
    {
        return m_softwareSystemDiff.getName();
    }

    public abstract boolean hasChanges();

    /**
     * @return a new, modifiable list holding the elements of the given list whose change is not UNMODIFIED, in their order
     */
    protected static <T extends IDiffElement> List<T> removeUnmodifiedChildrenFromList(final List<T> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'removeUnmodifiedChildrenFromList' must not be null";
        final List<T> result = new ArrayList<>(elements.size());
        for (final T next : elements)
        {
            if (next.getChange() != IDiffElement.Change.UNMODIFIED)
            {
                result.add(next);
            }
        }
        return result;
    }
}
