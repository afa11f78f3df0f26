/*
 * Provides the common base for refactoring task definitions, each reporting the REFACTORING
 * resolution kind, matching elements by fully qualified name and taking its image from the
 * refactoring type a subclass supplies. It also keeps a status record and a lazily created set of
 * elements that may already have had the refactoring applied. Both reset variants clear that set
 * before delegating to the superclass, so candidates gathered in one pass do not carry over into
 * the next.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.GeneratedIssueBasedTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class RefactoringDefinition extends GeneratedIssueBasedTaskDefinition
{
    private final StatusInfo m_statusInfo = new StatusInfo();
    /**
     * Stays null until the first candidate is added; the LinkedHashSet drops duplicate elements
     * and keeps insertion order.
     */
    private Set<NamedElement> m_potentiallyDoneElements;

    public RefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, assignee, description, priority);
    }

    @Override
    public final ResolutionKind getKind()
    {
        return ResolutionKind.REFACTORING;
    }

    @Override
    public String getFullyQualifiedNameToBeMatched(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFullyQualifiedNameToBeMatched' must not be null";
        return element.getFullyQualifiedName();
    }

    @Override
    public final String getPresentationKind()
    {
        return "Refactoring";
    }

    @Property
    public abstract RefactoringType getRefactoringType();

    public abstract String getProvider();

    @Override
    public final String getImageResourceName()
    {
        // Relies on the subclass returning a non-null type; for RENAME this yields the image
        // shared with the other move/rename types.
        return getRefactoringType().getImageResourceName();
    }

    @Override
    public String toString()
    {
        return super.toString() + ", Description: " + getDescription();
    }

    //Methods related to status information

    @Property
    public final StatusInfo.Status getStatus()
    {
        return m_statusInfo.getStatus();
    }

    public final StatusInfo getStatusInfo()
    {
        return m_statusInfo;
    }

    /*
     * Collects elements that are candidates for being 'done' with respect to this refactoring definition.
     */
    public final void addPotentiallyDoneElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addPotentiallyDoneElement' must not be null";
        if (m_potentiallyDoneElements == null)
        {
            m_potentiallyDoneElements = new LinkedHashSet<>();
        }
        m_potentiallyDoneElements.add(element);
    }

    public final List<NamedElement> getPotentiallyDoneElements()
    {
        if (m_potentiallyDoneElements != null)
        {
            final List<NamedElement> potentiallyDone = new ArrayList<>();
            // Each stored element is mapped to its representative in a fresh list, so two distinct
            // stored elements with the same representative appear twice.
            m_potentiallyDoneElements.forEach(p -> potentiallyDone.add(p.getRepresentative()));
            return potentiallyDone;
        }
        // With no candidates collected the field is still null, and an empty immutable list is
        // returned instead of null.
        return Collections.emptyList();
    }

    @IntProperty(undefinedValue = 0)
    public final int getNumberOfPotentiallyDoneElements()
    {
        // Counts the stored elements rather than their representatives, and gives 0 when the set
        // was never created, matching the undefined value declared on the annotation.
        return m_potentiallyDoneElements != null ? m_potentiallyDoneElements.size() : 0;
    }

    @Override
    public void reset(IIssue accessor)
    {
        // After this the next addPotentiallyDoneElement call starts a new set.
        m_potentiallyDoneElements = null;
        super.reset(accessor);
    }

    @Override
    public List<IIssue> reset()
    {
        m_potentiallyDoneElements = null;
        return super.reset();
    }
}
