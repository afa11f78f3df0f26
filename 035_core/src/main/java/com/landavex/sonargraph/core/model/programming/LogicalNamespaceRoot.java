/*
 * Collects the logical namespaces of one scope under a root. Namespaces are registered with
 * addLogicalNamespace. finishModification then orders them deepest first, drops and disconnects
 * the empty ones, and finishes the rest. It also records the single global namespace. The root is
 * never written to snapshots, because persist returns false for every mode.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class LogicalNamespaceRoot extends LogicalRoot implements ILanguageScope, ILogicalProgrammingElementContainer,
        IArchitectureFilterNamePrefixProvider, IDomainRoot
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitLogicalNamespaceRoot(LogicalNamespaceRoot namespaceRoot);
    }

    /**
     * After finishModification, this list holds only namespaces that have children, ordered
     * deepest first.
     */
    private final ArrayList<LogicalNamespace> m_logicalNamespaces = new ArrayList<>();
    /**
     * Stays null until finishModification has run, and remains null if no global namespace with
     * children exists.
     */
    private LogicalNamespace m_globalNamespace;

    public LogicalNamespaceRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    public abstract LogicalNamespaceScope getScope();

    public final void addLogicalNamespace(LogicalNamespace logicalNamespace)
    {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'addLogicalNamespace' must not be null";
        m_logicalNamespaces.add(logicalNamespace);
    }

    public final List<LogicalNamespace> getNonPartLogicalNamespaces()
    {
        final List<LogicalNamespace> nonParts = new ArrayList<>();
        // Keeps the registered namespaces that have at least one direct logical programming
        // element child.
        for (final LogicalNamespace next : m_logicalNamespaces)
        {
            if (!next.isPart())
            {
                nonParts.add(next);
            }
        }
        return nonParts;
    }

    public final LogicalNamespace getGlobalLogicalNamespace()
    {
        return m_globalNamespace;
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.LOGICAL_NAMESPACE_ROOT;
    }

    @Override
    public void finishModification()
    {
        m_logicalNamespaces.trimToSize();

        // The namespace separator is read from the language, which must be set at this point.
        final String namespaceSeparator = getLanguage().getNamespaceSeparator();
        // Deepest namespaces first
        Collections.sort(m_logicalNamespaces, new Comparator<LogicalNamespace>()
        {
            @Override
            public int compare(LogicalNamespace n1, LogicalNamespace n2)
            {
                assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
                assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

                // Depth is the number of separators in the full name. For example, "a.b.c" has 2
                // and "a" has 0, so "a.b.c" sorts first, and names of equal depth keep their order
                // because the sort is stable. Nested namespaces are therefore handled, and removed
                // if empty, before their parents run their own hasChildren check.
                final int depthN1 = StringUtility.countString(namespaceSeparator, n1.getName());
                final int depthN2 = StringUtility.countString(namespaceSeparator, n2.getName());

                return depthN2 - depthN1;
            }
        });

        LogicalNamespace globalNamespace = null;
        for (final Iterator<LogicalNamespace> iter = m_logicalNamespaces.iterator(); iter.hasNext();)
        {
            final LogicalNamespace next = iter.next();
            // An empty namespace is taken out of the list, removed from the tree, and disconnected
            // from its source namespaces.
            if (!next.hasChildren())
            {
                iter.remove();
                next.remove();
                next.disconnect();
            }
            else
            {
                next.finishModification();
                if (next.isGlobal())
                {
                    // Only one global namespace with children is expected.
                    assert globalNamespace == null : "'globalNamespace' of method 'finishModification' must be null";
                    globalNamespace = next;
                }
            }
        }
        m_globalNamespace = globalNamespace;

        // The superclass finishes only after the namespace list and the global namespace are
        // settled.
        super.finishModification();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalNamespaceRoot.IVisitor)
        {
            ((LogicalNamespaceRoot.IVisitor) visitor).visitLogicalNamespaceRoot(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
