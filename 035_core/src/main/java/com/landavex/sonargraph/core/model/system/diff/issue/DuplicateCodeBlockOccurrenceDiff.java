/*
 * Compares one occurrence of a duplicate code block between the baseline and the current model. It
 * carries a detailed change kind, and an optional description that it reports only when one was
 * given. Every accessor prefers the current occurrence and falls back to the baseline, whose
 * accessors differ in name and form. For example, the baseline has no line-range string, so
 * getLineRange builds one from the start line and block size.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.SingleElementDiff;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockOccurrence;

public final class DuplicateCodeBlockOccurrenceDiff extends SingleElementDiff<IDuplicateCodeBlockOccurrence, DuplicateCodeBlockOccurrence>
{
    /**
     * Each detail carries a numeric score. All constants pass one explicitly, with UNMODIFIED at
     * 1.0 down to REMOVED and ADDED at -0.5, so the no-argument constructor's 0.0 is never used by
     * them.
     */
    public enum OccurrenceChangeDetail implements IStandardEnumeration
    {
        UNMODIFIED(1.0),
        MODIFIED(0.9),
        REMOVED(-0.5),
        ADDED(-0.5),
        EXTENDED(0.75),
        REDUCED(0.75),
        MOVED(0.5);

        final double m_score;

        OccurrenceChangeDetail()
        {
            m_score = 0.0;
        }

        OccurrenceChangeDetail(double score)
        {
            m_score = score;
        }

        @Override
        public String getStandardName()
        {
            // Both the standard and the presentation names are derived from the constant name by
            // StringUtility.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        @Override
        public String toString()
        {
            // Returning the presentation name means string concatenation and default list
            // rendering show the readable form.
            return getPresentationName();
        }

        public double getScore()
        {
            return m_score;
        }

        /**
         * Maps a detail to the coarser Change. EXTENDED becomes WORSENED, REDUCED becomes
         * IMPROVED, and both MODIFIED and MOVED become MODIFIED.
         */
        public Change convertToChange()
        {
            switch (this)
            {
                case UNMODIFIED:
                    return Change.UNMODIFIED;
                case MODIFIED:
                    return Change.MODIFIED;
                case REMOVED:
                    return Change.REMOVED;
                case ADDED:
                    return Change.ADDED;
                case EXTENDED:
                    return Change.WORSENED;
                case REDUCED:
                    return Change.IMPROVED;
                case MOVED:
                    return Change.MODIFIED;
            }
            // Not reached for the current constants, but the compiler needs a return after a
            // switch with no default.
            return null;
        }
    }

    private final String m_changeDescription;
    private final OccurrenceChangeDetail m_changeDetail;

    public DuplicateCodeBlockOccurrenceDiff(NamedElement parent, IDuplicateCodeBlockOccurrence base, DuplicateCodeBlockOccurrence current,
            Change change, OccurrenceChangeDetail changeDetail, String changeDescription)
    {
        super(parent, base, current, change);
        // Neither argument is checked here. A null description makes providesChangeDescription
        // return false.
        m_changeDetail = changeDetail;
        m_changeDescription = changeDescription;
    }

    @Override
    public String getShortName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getShortName();
        }
        // The baseline side uses getName, because it is read through the integration-access
        // interface.
        return getBaseline().getName();
    }

    public OccurrenceChangeDetail getChangeDetail()
    {
        return m_changeDetail;
    }

    @Override
    @Property
    public String getChangeDescription()
    {
        if (!providesChangeDescription())
        {
            // Returns an empty string instead of null when no description was supplied.
            return "";
        }
        return m_changeDescription;
    }

    @Override
    public boolean providesChangeDescription()
    {
        if (m_changeDescription != null)
        {
            return true;
        }
        return false;
    }

    public int getTolerance()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getToleranceAsInt();
        }
        return getBaseline().getTolerance();
    }

    public int getBlockSize()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getBlockSize();
        }
        return getBaseline().getBlockSize();
    }

    public String getIdentifyingPath()
    {
        if (getCurrent() != null)
        {
            // The path comes from the occurrence's source file on whichever side is present.
            return getCurrent().getSourceFile().getIdentifyingPath();
        }
        return getBaseline().getSourceFile().getIdentifyingPath();
    }

    @Override
    public String getImageResourceName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getImageResourceName();
        }
        // The baseline side takes its image from the source file, not from the occurrence.
        return getBaseline().getSourceFile().getImageResourceName();
    }

    public int getBlockStart()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getBlockBegin();
        }
        return getBaseline().getStartLine();
    }

    public String getLineRange()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getLineRange();
        }
        int start = getBaseline().getStartLine();
        int end = start + getBaseline().getBlockSize() - 1;
        return start + "-" + end;
    }
}
