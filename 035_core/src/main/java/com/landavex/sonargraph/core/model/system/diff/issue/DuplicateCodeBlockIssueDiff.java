/*
 * Represents how one duplicate-code-block issue differs between a baseline snapshot from the
 * integration-access model and the current core model. It adds a duplicate-specific change kind
 * and an optional override for the change description. Each accessor reads from the current issue
 * when one exists and otherwise falls back to the baseline, so a block that exists only in the
 * baseline still reports its name, size and occurrence count.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockIssue;

@SuppressWarnings("cast")
public final class DuplicateCodeBlockIssueDiff extends CompositeIssueDiff<IDuplicateCodeBlockIssue, DuplicateCodeBlockIssue>
{
    /**
     * Kinds of change for a duplicate block. This class only stores and returns the value; the
     * caller that builds the diff chooses it.
     */
    public enum DuplicateChange
    {
        UNMODIFIED,
        OCCURRENCES,
        INVOLVED_LINES,
        REMOVED,
        ADDED;
    }

    private final String m_changeDescription;
    private final DuplicateChange m_duplicateChange;

    public DuplicateCodeBlockIssueDiff(NamedElement parent, IDuplicateCodeBlockIssue base, DuplicateCodeBlockIssue current,
            Change change, String changeDescription, DuplicateChange duplicateChange)
    {
        super(parent, base, current, change);
        // The duplicate change kind must be non-null, which is checked only when assertions are
        // enabled. The change description may be null, and then getChangeDescription falls back to
        // the superclass.
        assert duplicateChange != null : "Parameter 'duplicateChange' of method 'DuplicateCodeBlockIssueDiff' must not be null";
        m_changeDescription = changeDescription;
        m_duplicateChange = duplicateChange;
    }

    @Override
    public String getAffectedElementPresentationName(boolean shortName)
    {
        if (getCurrent() != null)
        {
            return getCurrent().getAffectedElement().getPresentationName(shortName);
        }
        // The baseline fallback uses the first affected named element, so that list must not be
        // empty. It always returns the presentation name and ignores shortName.
        return getBaseline().getAffectedNamedElements().get(0).getPresentationName();
    }

    @Override
    @Property
    public String getChangeDescription()
    {
        if (m_changeDescription == null)
        {
            return super.getChangeDescription();
        }
        return m_changeDescription;
    }

    public int getBlockSize()
    {
        if (getCurrent() != null)
        {
            // The current issue's affected element is cast to DuplicateCodeBlock, so any other
            // element type throws ClassCastException here.
            return ((DuplicateCodeBlock) getCurrent().getAffectedElement()).getBlockSize();
        }
        return getBaseline().getBlockSize();
    }

    public int getNumberOfOccurrences()
    {
        if (getCurrent() != null)
        {
            // In the current model the occurrences are the block's children. In the baseline they
            // are counted from the occurrences list.
            return ((DuplicateCodeBlock) getCurrent().getAffectedElement()).getNumberOfChildren();
        }
        return getBaseline().getOccurrences().size();
    }

    @Override
    public String getImageResourceName()
    {
        return DuplicateCodeBlock.class.getSimpleName();
    }

    public DuplicateChange getDuplicateChange()
    {
        return m_duplicateChange;
    }
}
