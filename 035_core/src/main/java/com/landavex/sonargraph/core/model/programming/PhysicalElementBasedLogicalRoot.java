/*
 * Represents one external physical element as a logical root: name, language, description, image
 * and presentation all come from that element. Children must be ExternalElementContainer
 * instances, and each one is indexed by its external element in a shared map. addMapping adds
 * further keys to the same map. getGlobalNamespaceFor resolves an IExternalContainer's element
 * through the map and returns the matching container's global namespace.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IExternalContainer;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class PhysicalElementBasedLogicalRoot extends LogicalRoot
        implements IArchitectureFilterNamePrefixProvider, IArchitectureFilterNameProvider
{
    /**
     * Several keys may point to one container, since addMapping can add extra keys. A put with an
     * existing key replaces the earlier container.
     */
    private final Map<NamedElement, ExternalElementContainer> m_elementToExternalElementContainer = new THashMap<>();
    private final NamedElement m_element;

    public PhysicalElementBasedLogicalRoot(NamedElement parent, NamedElement element)
    {
        super(parent);

        assert element != null : "Parameter 'element' of method 'PhysicalElementBasedLogicalRoot' must not be null";
        // Keeps the wrapped element consistent with isExternal, which returns true for this root.
        assert element.isExternal() : "Must be external: " + element;
        m_element = element;
    }

    @Override
    public NamedElement getPhysicalElement()
    {
        return m_element;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    @Override
    public void addChild(NamedElement child)
    {
        // Only ExternalElementContainer children are expected, because the cast below needs that
        // type to index the child.
        assert child instanceof ExternalElementContainer : "Parameter 'child' of method 'addChild' must not be null";
        super.addChild(child);

        ExternalElementContainer container = (ExternalElementContainer) child;
        // Indexing by the container's external element is what lets getGlobalNamespaceFor find
        // this child later.
        m_elementToExternalElementContainer.put(container.getExternal(), container);
    }

    /**
     * Lets another element, for example a file, resolve to an existing container without adding it
     * as a child again.
     */
    public void addMapping(NamedElement file, ExternalElementContainer container)
    {
        assert file != null : "Parameter 'file' of method 'addMapping' must not be null";
        assert container != null : "Parameter 'container' of method 'addMapping' must not be null";
        m_elementToExternalElementContainer.put(file, container);
    }

    public LogicalNamespace getGlobalNamespaceFor(IExternalContainer container)
    {
        assert container != null : "Parameter 'container' of method 'getGlobalNamespaceFor' must not be null";
        // Both the container's language and this root's language come from their elements, so a
        // mismatch means the container belongs to another root.
        assert container.getLanguage() == getLanguage() : "not the same language (container/this): " + container.getLanguage() + "/"
                + getLanguage();

        ExternalElementContainer logicalContainer = m_elementToExternalElementContainer.get(container.getElement());
        // A missing key yields null from the map, so the lookup below needs a prior addChild or
        // addMapping for this element.
        assert logicalContainer != null : "Missing external element container for " + container.getElement();

        // Looks only at the container's direct LogicalNamespace children and picks the first
        // global one. It returns null when none is global.
        return logicalContainer.getChildren(LogicalNamespace.class).stream().filter(lns -> lns.isGlobal()).findFirst()
                .orElse(null);
    }

    @Override
    public String getName()
    {
        return m_element.getName();
    }

    @Override
    public String getShortName()
    {
        return m_element.getShortName();
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Override
    public Language getLanguage()
    {
        return m_element.getLanguage();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_element.getFullyQualifiedNamePart();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return m_element.getPresentationName(parentIsPresented);
    }

    @Override
    public String getDescription()
    {
        return m_element.getDescription();
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.LOGICAL_NAMESPACE_ROOT;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        // For a short name of "lib" this gives "lib/".
        return m_element.getShortName() + "/"; //$NON-NLS-1$
    }

    @Override
    public String getArchitectureFilterName()
    {
        return m_element.getShortName() + "/" + "**"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor implementations get the dedicated callback, and any other visitor takes the
        // superclass path.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitLogicalExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor interface
     */
    public interface IVisitor extends INamedElementVisitor
    {
        public void visitLogicalExternal(PhysicalElementBasedLogicalRoot element);
    }
}
