/*
 * Node of the namespace tree used during type inference. It resolves simple names relative to
 * itself and gathers extension methods from the types it contains. lookup builds a qualified name
 * from this node's full name, checks the direct child namespaces for it, and otherwise asks the
 * registry for a type; lookupElement converts that result to a NamedElement. getExtensionMethods
 * initialises each LogicalType child with the registry before reading its extensions.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A namespace of the type registry, keyed by its full name. Its children are the nested
 * namespaces and the logical types declared in it; a node without parent is the global namespace.
 */
public final class NamespaceNode extends NamedElementContainer implements ILogicalNamespace
{
    /**
     * The same object goes to the super constructor; it is kept here as well so getParent can
     * return it typed as NamespaceNode.
     */
    private final NamespaceNode m_parent;
    /**
     * Full dotted name; qualify and lookup compare against it, so children must be created with
     * their full names.
     */
    private final String m_name;

    public NamespaceNode(final NamespaceNode parent, final String name)
    {
        super(parent);
        assert name != null : "Parameter 'name' of method 'NamespaceNode' must not be null";
        m_parent = parent;
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getShortName()
    {
        final int pos = m_name.lastIndexOf('.');
        // The last segment after the final dot: 'A.B.C' gives 'C', and a name without a dot, such
        // as 'A', is returned whole.
        return pos == -1 ? m_name : m_name.substring(pos + 1);
    }

    @Override
    public boolean isValid()
    {
        // Every node reports itself valid; no state is checked.
        return true;
    }

    @Override
    public NamespaceNode getParent()
    {
        return m_parent;
    }

    public ILogicalNamespace getLogicalNamespace()
    {
        // The node is its own logical namespace, so callers get this same object back.
        return this;
    }

    private String qualify(final String name)
    {
        // Below the root, names are prefixed with the full name: in node 'A.B', qualify("C") gives
        // 'A.B.C'. The root returns the name unchanged, so its own name never enters qualified
        // names.
        return m_parent == null ? name : m_name + '.' + name;
    }

    /**
     * A nested namespace first, then a type of this namespace that the anchor can access.
     */
    @Override
    public ILogicalElement lookup(final IRegistry registry, final String name, final IWorkspaceDependencyElement anchor)
    {
        assert registry != null : "Parameter 'registry' of method 'lookup' must not be null";
        assert name != null : "Parameter 'name' of method 'lookup' must not be null";
        final String qualifiedName = qualify(name);
        for (final NamedElement child : getChildren())
        {
            // Only direct children are checked, each by its full name, and the first match wins:
            // lookup of 'B' in node 'A' looks for a child named 'A.B'.
            if (child instanceof NamespaceNode && ((NamespaceNode) child).getName().equals(qualifiedName))
            {
                return (NamespaceNode) child;
            }
        }
        // With no matching nested namespace, the registry's answer is returned as is; it may be
        // null, which lookupElement handles.
        return registry.getTypeByLogicalName(qualifiedName, anchor);
    }

    @Override
    public NamedElement lookupElement(final IRegistry registry, final String name, final IWorkspaceDependencyElement anchor)
    {
        final ILogicalElement element = lookup(registry, name, anchor);
        // A null from lookup becomes a null element rather than an exception.
        return element != null ? element.asElement() : null;
    }

    @Override
    public NamedElement asElement()
    {
        // The node itself serves as the model element.
        return this;
    }

    /**
     * The extension methods declared by the types of this namespace.
     */
    public List<ExtensionMethodInfo> getExtensionMethods(final IRegistry registry)
    {
        assert registry != null : "Parameter 'registry' of method 'getExtensionMethods' must not be null";
        final List<ExtensionMethodInfo> result = new ArrayList<>();
        for (final NamedElement child : getChildren())
        {
            // Only LogicalType children contribute; nested namespaces are not searched, so their
            // types' extensions are not included.
            if (child instanceof LogicalType)
            {
                final LogicalType type = (LogicalType) child;
                // init is called on every call of this method, before each type's getExtensions is
                // read.
                type.init(registry);
                result.addAll(type.getExtensions());
            }
        }
        return result;
    }
}
