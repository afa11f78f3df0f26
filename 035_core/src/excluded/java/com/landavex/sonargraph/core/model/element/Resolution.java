/*
 * Holds a dated, described resolution together with the issue accessors attached to it. Subclasses
 * can supply a priority and an assignee by overriding defaults that otherwise return NONE and an
 * empty string. Accessors are added and removed one at a time, and both reset forms call reset on
 * each affected accessor before dropping it from the list. finishModification runs the parent's
 * finish step first and then trims the accessor list's spare capacity. The information text comes
 * from a unique IssueType child when one exists.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class Resolution extends NamedElementContainer implements IResolution
{
    /**
     * Keeps insertion order and allows duplicates, because addAccessor does not check for them, so
     * the match count counts every entry.
     */
    private final ArrayList<IIssueAccessor> m_accessors = new ArrayList<>();
    private final Date m_date;
    private String m_description;

    protected Resolution(NamedElement parent, Date date, String description)
    {
        super(parent);
        assert date != null : "Parameter 'date' of method 'Resolution' must not be null";

        m_date = date;
        // A null description is stored as an empty string, so getDescription never returns null,
        // and setDescription keeps the same rule.
        m_description = description == null ? "" : description;
    }

    /**
     * The name part is the decimal text of hashCode(); for example, a hash of 12345 gives "12345".
     */
    @Override
    public final String getFullyQualifiedNamePart()
    {
        //Name is created automatically
        return Integer.toString(this.hashCode());
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Reports false for every snapshot mode, and the method is final, so subclasses cannot
        // change this.
        return false;
    }

    @Override
    public final Date getDate()
    {
        return m_date;
    }

    @Property
    public String created()
    {
        // Formats the stored date with the locale's date-time format so it can be shown as a
        // property.
        return StringUtility.getDateTimeStringFromLocale(m_date);
    }

    @SuppressWarnings("static-method")
    @Override
    @Property
    public Priority getPriority()
    {
        //Intentionally empty - override to support priority
        return Priority.NONE;
    }

    @SuppressWarnings("static-method")
    @Override
    @Property
    public String getAssignee()
    {
        //Intentionally empty - override to support assignee
        return ""; //$NON-NLS-1$
    }

    @Override
    @Property
    public final String getDescription()
    {
        return m_description;
    }

    public final void setDescription(String description)
    {
        m_description = description == null ? "" : description;
    }

    @Override
    public final void finishModification()
    {
        super.finishModification();
        m_accessors.trimToSize();
    }

    public final List<IIssueAccessor> getAssociatedIssues()
    {
        return Collections.unmodifiableList(m_accessors);
    }

    @Override
    public final void addAccessor(IIssueAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'addAccessor' must not be null";
        m_accessors.add(accessor);
    }

    @Override
    public final void removeAccessor(IIssueAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'removeAccessor' must not be null";
        // Removes only the first equal entry, and an accessor that is not in the list leaves it
        // unchanged.
        m_accessors.remove(accessor);
    }

    public final int getMatchingElementsCount()
    {
        return m_accessors.size();
    }

    public void reset(IIssueAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'reset' must not be null";
        assert m_accessors.contains(accessor) : "Not found: " + accessor;

        // The accessor is reset before it is removed, and removal drops only its first occurrence.
        accessor.reset();
        m_accessors.remove(accessor);
    }

    public final List<IIssueAccessor> reset()
    {
        if (!m_accessors.isEmpty())
        {
            // A copy is taken before clearing so the caller receives the accessors that were
            // reset, while an empty list returns the shared immutable empty list.
            final List<IIssueAccessor> accessors = new ArrayList<>(m_accessors);

            for (IIssueAccessor nextAccessor : m_accessors)
            {
                nextAccessor.reset();
            }
            m_accessors.clear();
            return accessors;
        }
        return Collections.emptyList();
    }

    @Override
    public String getInformation()
    {
        final IssueType type = getUniqueChild(IssueType.class);
        // Without a unique IssueType child, the information is an empty string.
        return type == null ? "" : type.getInformation();
    }
}
