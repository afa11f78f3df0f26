/*
 * Models a group of mutually cyclic elements as a container whose children are proxies wrapping
 * the real elements. addCyclicElement wraps each element in a proxy and flags the children as
 * unsorted. getCyclicNamedElements then sorts them lazily by the wrapped elements' fully qualified
 * names, so the derived name list and the hashed name part follow that order. The sorting flag,
 * the name part and the criticality are stored after the parent's attributes and read back under
 * the same keys. The name part is computed once and cached, so elements added after the first call
 * do not change it.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.HashSupport;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class CycleGroup extends NamedElementContainer
{
    private static final String IS_CRITICAL = "isCritical"; //$NON-NLS-1$
    private static final String FQ_NAME_PART = "fqNamePart"; //$NON-NLS-1$
    private static final String NEEDS_SORTING = "needsSorting"; //$NON-NLS-1$

    /**
     * Raised by addCyclicElement and cleared by getCyclicNamedElements, both synchronized, so the
     * sort runs only after new elements arrive.
     */
    private volatile boolean m_needsSorting;
    /**
     * Cached hex MD5 of the concatenated member names; it stays null until first requested or
     * restored.
     */
    private String m_fqNamePart;
    private boolean m_isCritical;

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeBoolean(NEEDS_SORTING, m_needsSorting);
        writer.writeString(FQ_NAME_PART, m_fqNamePart);
        writer.writeBoolean(IS_CRITICAL, m_isCritical);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_needsSorting = reader.readBoolean(NEEDS_SORTING);
        m_fqNamePart = reader.readString(FQ_NAME_PART);
        m_isCritical = reader.readBoolean(IS_CRITICAL);
    }

    protected CycleGroup(NamedElement parent)
    {
        super(parent);
    }

    /**
     * The one-argument constructor leaves criticality false; this one sets it explicitly.
     */
    protected CycleGroup(NamedElement parent, boolean isCritical)
    {
        super(parent);

        m_isCritical = isCritical;
    }

    @Override
    public final String getImageResourceName()
    {
        // Uses CycleGroup's own simple name rather than the subclass's, so every subclass shares
        // one image.
        return CycleGroup.class.getSimpleName();
    }

    public final boolean isCritical()
    {
        return m_isCritical;
    }

    /**
     * Overwrite to make it final and synchronized.
     */
    @Override
    final synchronized public void addChild(NamedElement child)
    {
        // Only proxies are accepted, which the comparator in getCyclicNamedElements relies on when
        // it unwraps children.
        assert child != null && child instanceof NamedElementProxy : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    public final synchronized void addCyclicElement(NamedElement cyclicElement)
    {
        assert cyclicElement != null : "Parameter 'cyclicElement' of method 'add' must not be null";

        // Raising the flag afterwards makes the next getCyclicNamedElements call re-sort the
        // children.
        addChild(new NamedElementProxy(this, cyclicElement));

        m_needsSorting = true;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        // The domain is taken from the first child, so an empty group yields null.
        final List<NamedElement> children = getModifiableChildrenList();
        //contradictory semantic if cycle group is empty?
        if (children == null || children.isEmpty())
        {
            return null;
        }
        return children.get(0).getDomain();
    }

    @Property
    public final int getNumberOfCyclicElements()
    {
        return getChildren().size();
    }

    public final synchronized Set<NamedElement> getCyclicNamedElements()
    {
        if (hasChildren())
        {
            if (m_needsSorting)
            {
                // The flag is cleared before sorting, while the lock is held, so a concurrent add
                // cannot be lost between sort and clear.
                m_needsSorting = false;

                final List<NamedElement> cyclicElements = getModifiableChildrenList();
                // Sorts the children list in place by the wrapped elements' fully qualified names,
                // e.g. "a.B" before "a.C".
                cyclicElements.sort(new Comparator<NamedElement>()
                {
                    @Override
                    public int compare(NamedElement ne1, NamedElement ne2)
                    {
                        assert ne1 != null && ne1 instanceof NamedElementProxy : "Unexpected class in method 'compare': " + ne1;
                        assert ne2 != null && ne2 instanceof NamedElementProxy : "Unexpected class in method 'compare': " + ne2;

                        return ne1.getElement().getFullyQualifiedName().compareTo(ne2.getElement().getFullyQualifiedName());
                    }
                });
            }

            // Unwraps each proxy; the LinkedHashSet keeps the sorted order and drops an element
            // that was added twice.
            final List<NamedElement> cyclicElements = getChildren(NamedElementProxy.class).stream().map(c -> c.getElement()).collect(Collectors.toList());
            return new LinkedHashSet<>(cyclicElements);
        }
        return Collections.emptySet();
    }

    public final Collection<String> getFullyQualifiedNamesOfInvolvedElements()
    {
        // Iterates the sorted set, so names come out in the same sorted order, with repeated names
        // dropped.
        final Set<String> fqNames = new LinkedHashSet<>();
        for (NamedElement nextCyclic : getCyclicNamedElements())
        {
            fqNames.add(nextCyclic.getFullyQualifiedName());
        }
        return fqNames;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        if (m_fqNamePart == null)
        {
            final StringBuilder sb = new StringBuilder();
            // Names are concatenated without a separator, so "a.b" followed by "c" hashes the same
            // as "a" followed by "bc".
            for (String next : getFullyQualifiedNamesOfInvolvedElements())
            {
                sb.append(next);
            }
            m_fqNamePart = HashSupport.MD5.getHexString(sb.toString());
        }
        return m_fqNamePart;
    }
}
