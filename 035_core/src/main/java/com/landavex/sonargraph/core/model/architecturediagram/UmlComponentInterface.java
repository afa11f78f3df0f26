/*
 * Represents an interface as an anchor in a UML component diagram and records three relations,
 * each filled through an add method and read through an unmodifiable view. The exported interfaces
 * sit in an unordered hash set. The links to other interface anchors sit in two tree sets ordered
 * by the comparator given to the constructor, so iterating getExportedByInfo and getExportsInfo
 * follows that comparator. The add methods reject null and, for anchor links, the anchor itself,
 * but only when assertions are enabled.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Anchor for an Interface. It records the interfaces it exports and, ordered by the given
 * comparator, the anchors it is exported by and the anchors it exports.
 */
public final class UmlComponentInterface extends UmlComponentAnchor<Interface>
{
    /**
     * Hash-based, so no order is kept, and an interface added twice (by equals) is stored once.
     */
    private final Set<Interface> m_exportedInterfaces = new THashSet<>();
    private final Set<UmlComponentInterface> m_exportedByInfo;
    private final Set<UmlComponentInterface> m_exportsInfo;

    public UmlComponentInterface(NamedElement parent, Interface inter, Comparator<UmlComponentAnchor<?>> comparator)
    {
        super(parent, inter);
        assert comparator != null : "Parameter 'comparator' of method 'UmlComponentInterface' must not be null";
        // A TreeSet uses the comparator for identity as well as order: two anchors that compare as
        // 0 count as one, and the second add is silently ignored. With assertions disabled, a null
        // comparator is not caught here.
        m_exportedByInfo = new TreeSet<>(comparator);
        m_exportsInfo = new TreeSet<>(comparator);
    }

    public UmlComponentInterface(NamedElement parent, Interface inter, boolean isPassThrough, Comparator<UmlComponentAnchor<?>> comparator)
    {
        super(parent, inter, isPassThrough);
        assert comparator != null : "Parameter 'comparator' of method 'UmlComponentInterface' must not be null";
        m_exportedByInfo = new TreeSet<>(comparator);
        m_exportsInfo = new TreeSet<>(comparator);
    }

    @Override
    public String getPresentationKind()
    {
        return "Interface";
    }

    public void addExportedInterface(Interface inter)
    {
        assert inter != null : "Parameter 'inter' of method 'addExportedInterface' must not be null";
        m_exportedInterfaces.add(inter);
    }

    public Set<Interface> getExportedInterfaces()
    {
        // The view is backed by the live set, so later adds show through to a caller already
        // holding it.
        return Collections.unmodifiableSet(m_exportedInterfaces);
    }

    public void addExportedByInfo(UmlComponentInterface inter)
    {
        assert inter != null : "Parameter 'inter' of method 'addExportedByInfo' must not be null";
        // A link from an anchor to itself is refused, but only when assertions are enabled.
        assert this != inter : "Same instances";
        m_exportedByInfo.add(inter);
    }

    public Set<UmlComponentInterface> getExportedByInfo()
    {
        return Collections.unmodifiableSet(m_exportedByInfo);
    }

    /**
     * Only this anchor's exports set changes; the other anchor's exported-by set is left
     * untouched, so callers that need both directions must add both.
     */
    public void addExportesInfo(UmlComponentInterface inter)
    {
        assert inter != null : "Parameter 'inter' of method 'addExportesInfo' must not be null";
        assert this != inter : "Same instances";
        m_exportsInfo.add(inter);
    }

    public Set<UmlComponentInterface> getExportsInfo()
    {
        return Collections.unmodifiableSet(m_exportsInfo);
    }
}
