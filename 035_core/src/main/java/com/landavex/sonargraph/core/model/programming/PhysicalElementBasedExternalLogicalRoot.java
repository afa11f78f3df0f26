/*
 * A logical root that stands in for one external physical element, passing its name, language,
 * image, description and qualified-name part on to that element. It also keeps a lookup from
 * physical elements to the ExternalElementContainer children beneath it. A child added through
 * addChild is registered under its own external element, and addMapping lets further elements
 * point at an existing container. getGlobalNamespaceFor relies on that lookup, so the container's
 * element must be registered by either route before it is asked. Visitors that implement the
 * nested IVisitor get a dedicated callback; any other visitor falls back to the LogicalRoot
 * handling.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IExternalContainer;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class PhysicalElementBasedExternalLogicalRoot extends LogicalRoot implements IArchitectureFilterNamePrefixProvider, IArchitectureFilterNameProvider
{
    /**
     * Keys are external elements from addChild or files from addMapping; putting an existing key
     * again replaces its earlier container.
     */
    private final Map<NamedElement, ExternalElementContainer> m_elementToExternalElementContainer = new THashMap<>();
    private final NamedElement m_element;

    public PhysicalElementBasedExternalLogicalRoot(NamedElement parent, NamedElement element)
    {
        super(parent);
        // Both checks run only with assertions enabled; the second requires an external element
        // because isExternal always answers true.
        assert element != null : "Parameter 'element' of method 'PhysicalElementBasedLogicalRoot' must not be null";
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
        // The child must be an ExternalElementContainer; otherwise the cast below throws after
        // super.addChild has already taken the child.
        assert child instanceof ExternalElementContainer : "Parameter 'child' of method 'addChild' must not be null";
        super.addChild(child);

        final ExternalElementContainer container = (ExternalElementContainer)child;
        // The container is registered under its own external element, so getGlobalNamespaceFor can
        // find it from that element.
        m_elementToExternalElementContainer.put(container.getExternal(), container);
    }

    /**
     * Points an extra element, such as a file, at an existing container without adding a child.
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
        assert container.getLanguage() == this.getLanguage() : "not the same language (container/this): " + container.getLanguage() + "/"
                + this.getLanguage();

        // The lookup is keyed by the container's element, so it needs an earlier addChild or
        // addMapping for that element; with assertions off a missing entry fails with a
        // NullPointerException on the next line.
        final ExternalElementContainer logicalContainer = m_elementToExternalElementContainer.get(container.getElement());
        assert logicalContainer != null : "Missing external element container for " + container.getElement();
        // Yields the first child namespace that reports itself global, or null when there is none.
        return logicalContainer.getChildren(LogicalNamespace.class).stream().filter(lns -> lns.isGlobal()).findFirst().orElse(null);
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
        return m_element.getShortName() + "/";
    }

    @Override
    public String getArchitectureFilterName()
    {
        return m_element.getShortName() + "/**";
    }

    @Override
    public Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor callers get the typed callback instead of the generic LogicalRoot traversal.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitPhysicalElementBasedExternalLogicalRoot(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitPhysicalElementBasedExternalLogicalRoot(PhysicalElementBasedExternalLogicalRoot root);
    }
}
