/*
 * Abstract base for a derived view of a software system that fixes at construction a root element,
 * a domain, an endpoint type and a numeric id, and keeps an editable set of original input nodes.
 * The id serves as the short name and ends the presentation name; it is either passed in or drawn
 * from a counter shared by all instances. The node set is ordered and deduplicated by fully
 * qualified name, and the constructor and add and remove methods work on getOriginal() of the
 * elements handed in.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class Representation extends NamedElementContainer
{
    /**
     * Sentinel for nameSuffix that means take the next value of s_nameCounter instead of a given
     * id.
     */
    public static final int NEW_NAME_SUFFIX = -1;

    private static int s_nameCounter = 0;

    private final NamedElement m_rootElement;
    private final IDomainRoot.Domain m_domain;
    /**
     * Compared by fully qualified name only, so two elements with equal names count as one and the
     * first one added is kept.
     */
    private final Set<NamedElement> m_originalNodes;
    private final EndpointType m_endpointType;
    private final int m_id;

    protected Representation(SoftwareSystem softwareSystem, NamedElement parent, Collection<NamedElement> originalNodes, IDomainRoot.Domain domain,
            EndpointType endpointType, int nameSuffix)
    {
        super(parent);

        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'Representation' must not be null";
        assert originalNodes != null : "Parameter 'originalNodes' of method 'Representation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'Representation' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'Representation' must not be null";

        m_rootElement = RepresentationUtility.getRootElementForRepresentation(softwareSystem, originalNodes, domain);
        m_originalNodes = new TreeSet<>(Comparator.comparing(NamedElement::getFullyQualifiedName));
        originalNodes.stream().map(namedElement -> namedElement.getOriginal()).forEach(e -> m_originalNodes.add(e));
        m_domain = domain;
        m_endpointType = endpointType;
        // Post-increment: the first representation built with NEW_NAME_SUFFIX gets id 0 and the
        // next gets 1, counted across all subclasses in the process.
        m_id = nameSuffix == NEW_NAME_SUFFIX ? s_nameCounter++ : nameSuffix;
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public final String getShortName()
    {
        return Integer.toString(m_id);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The shortName flag is ignored. For example, a subclass named X with id 3 yields
        // "X|...|3", and the root element is always shown by its short presentation name.
        return this.getClass().getSimpleName() + "|" + m_endpointType.getPresentationName() + "|" + m_domain.getPresentationName() + "|"
                + m_rootElement.getPresentationName(true) + "|" + getShortName();
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return m_domain;
    }

    public final EndpointType getEndpointType()
    {
        return m_endpointType;
    }

    public final int getId()
    {
        return m_id;
    }

    public final NamedElement getRootElement()
    {
        return m_rootElement;
    }

    public final boolean isLogicalRepresentation()
    {
        return m_domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || m_domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE
                || m_domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL;
    }

    /**
     * This set is sorted ASC by fully qualified name.
     */
    public final Set<NamedElement> getOriginalNodes()
    {
        return Collections.unmodifiableSet(m_originalNodes);
    }

    /**
     * Unlike the constructor and addToOriginalInput, this stores the given elements as they are
     * rather than their getOriginal().
     */
    public final void setOriginalNodes(Collection<NamedElement> originalNodes)
    {
        assert originalNodes != null : "Parameter 'originalNodes' of method 'setOriginalNodes' must not be null";
        m_originalNodes.clear();
        m_originalNodes.addAll(originalNodes);
    }

    public final void removeFromOriginalInput(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'removeFromOriginalInput' must not be null";
        // Removal goes through the name comparator, so any stored element with the same fully
        // qualified name as the original is removed.
        m_originalNodes.remove(namedElement.getOriginal());
    }

    protected final Iterator<NamedElement> getOriginalNodesIterator()
    {
        // Iterates the live set, so removing through the iterator changes this representation's
        // nodes.
        return m_originalNodes.iterator();
    }

    public final void addToOriginalInput(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'addToOriginalInput' must not be null";
        m_originalNodes.add(namedElement.getOriginal());
    }

    @Override
    public final void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Only checks the argument and invokes no visit method, so this element does not call back
        // into the visitor.
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }
}
