/*
 * Abstract diff node that groups other diff elements under a name, acting both as a container in
 * the element tree and as a diff element itself. It can point at the matching element of the
 * current system, from which it takes its image. Its change kind is either given at construction
 * or computed once by SystemDiffUtility on first request and then cached. Persisting it returns
 * false in every mode.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class StructureContainerDiff extends NamedElementContainer implements IDiffElement
{
    private final String m_name;
    private final String m_presentationName;
    /**
     * Not final: null means the change is not yet known, and getChange fills it in once.
     */
    private Change m_change;
    private final NamedElement m_currentElement;

    protected StructureContainerDiff(final NamedElement parent, final String name)
    {
        // With no current element, getImageResourceName returns null.
        this(parent, null, name);
    }

    protected StructureContainerDiff(final NamedElement parent, final NamedElement currentElement, final String name)
    {
        // The presentation name defaults to the short name, and the change stays null so that it
        // is computed lazily.
        this(parent, currentElement, name, name, null);
    }

    protected StructureContainerDiff(final NamedElement parent, final NamedElement currentElement, final String name, final String presentationName)
    {
        this(parent, currentElement, name, presentationName, null);
    }

    protected StructureContainerDiff(final NamedElement parent, final NamedElement currentElement, final String name, final String presentationName,
            final Change change)
    {
        super(parent);
        // Both names must be non-empty; these checks only run when assertions are enabled.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'StructureContainerDelta' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'StructureContainerDelta' must not be empty";

        m_currentElement = currentElement;
        m_name = name;
        m_presentationName = presentationName;
        m_change = change;
    }

    @Override
    public final NamedElement getElement()
    {
        // The container itself is the diff element, so callers get this node, not the current
        // element.
        return this;
    }

    @Override
    public NamedElement getCurrentElement()
    {
        return m_currentElement;
    }

    @Override
    @Property
    public Change getChange()
    {
        // Computed on the first call only; later calls return the cached value.
        if (m_change == null)
        {
            m_change = SystemDiffUtility.calculateChange(this, null);
        }
        return m_change;
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        return m_presentationName;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public final boolean persist(final ISnapshotProcessor.Mode mode)
    {
        // Final, so no subclass can make a diff node persist in any snapshot mode.
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        if (getCurrentElement() != null)
        {
            return getCurrentElement().getImageResourceName();
        }
        return null;
    }

    @Property
    @Override
    public String getChangeDescription()
    {
        // Only MODIFIED has a description; every other change kind gives an empty string.
        if (getChange() == Change.MODIFIED)
        {
            return "Contained elements changed.";
        }
        return "";
    }
}
