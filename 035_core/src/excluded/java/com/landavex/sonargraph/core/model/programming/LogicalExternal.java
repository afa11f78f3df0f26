/*
 * Logical root that stands for one external physical element: name, language, image, description
 * and presentation names all come from that wrapped element. Each ExternalElementContainer added
 * as a child is also indexed in a map by the element it represents, and addMapping can register
 * further keys for a container. getGlobalNamespaceFor uses that map to find a container's global
 * namespace. Visitors that implement the nested IVisitor get a dedicated callback; all others fall
 * back to the base class.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.LogicalStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IExternalContainer;

import java.util.HashMap;
import java.util.Map;

public final class LogicalExternal extends LogicalRoot implements IArchitectureFilterNamePrefixProvider, IArchitectureFilterNameProvider
{
    /**
     * Maps a represented element or a registered file to its container; putting an existing key
     * again replaces the earlier container.
     */
    private final Map<NamedElement, ExternalElementContainer> m_containerMap = new HashMap<>();
    private final NamedElement m_element;

    public LogicalExternal(NamedElement parent, NamedElement element)
    {
        super(parent);

        assert element != null : "Parameter 'element' of method 'LogicalExternal' must not be null";
        // Only external elements may be wrapped.
        assert element.isExternal() : "Must be external: " + element;

        m_element = element;
    }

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
        // Only ExternalElementContainer children are expected; with assertions off another type
        // passes this check and the cast below throws ClassCastException after the base class has
        // already added the child.
        assert child instanceof ExternalElementContainer : "Parameter 'child' of method 'addChild' must not be null";
        super.addChild(child);
        final ExternalElementContainer container = (ExternalElementContainer) child;
        // Indexes the child by the element it represents so later lookups by that element find it.
        m_containerMap.put(container.getRepresentedElement(), container);
    }

    /**
     * Lets more elements, such as several files, resolve to one container already known to this
     * root.
     */
    public void addMapping(NamedElement file, ExternalElementContainer container)
    {
        assert file != null : "Parameter 'file' of method 'addMapping' must not be null";
        assert container != null : "Parameter 'container' of method 'addMapping' must not be null";
        m_containerMap.put(file, container);
    }

    public LogicalNamespace getGlobalNamespaceFor(IExternalContainer container)
    {
        assert container != null : "Parameter 'container' of method 'getGlobalNamespaceFor' must not be null";
        assert container.getLanguage() == getLanguage();
        // The container's element must have been registered through addChild or addMapping
        // beforehand.
        final ExternalElementContainer logicalContainer = m_containerMap.get(container.getElement());
        assert logicalContainer != null;
        // Returns the first LogicalNamespace child that reports itself global, or null if the
        // container has none.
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
    public IStructureItem getStructureItem()
    {
        return LogicalStructureItem.LOGICAL_NAMESPACE_ROOT;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        return m_element.getShortName() + "/";
    }

    @Override
    public String getArchitectureFilterName()
    {
        return m_element.getShortName() + "/" + "**";
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A matching visitor gets only visitLogicalExternal; super.accept is skipped for it.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitLogicalExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitLogicalExternal(LogicalExternal external);
    }
}
