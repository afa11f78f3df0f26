/*
 * An architecture element keeps a set of artifacts assigned to it and, on demand, builds beneath
 * itself a tree of proxy containers that mirrors the parent chain of each assigned artifact in
 * either the physical or the logical model. assignComponent adds to the set and marks the proxy
 * tree stale. getAllChildren rebuilds the tree lazily under this object's lock. clear drops both
 * the assignments and the proxy children. A map from real parents to proxy parents, local to one
 * build, lets artifacts with a common parent share one container chain. Children implementing
 * IArchitectureElement survive every rebuild and clear; only other children are removed.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IModelRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.LibraryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ArchitectureBaseElement extends NamedElementContainer
        implements IArchitectureDefinitionElement, IClearableArchitectureElement
{
    /**
     * Visitors implementing this get a dedicated callback from accept instead of the generic
     * container handling.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitArchitectureBaseElement(ArchitectureBaseElement baseElement);
    }

    /**
     * Assignments are held by set semantics, so assigning the same artifact twice keeps one entry
     * and builds one proxy.
     */
    private final Set<IAssignableToArtifact> m_assignedElements = new THashSet<>();
    /**
     * True only after buildProxyTree has run with no later assignment; assignComponent and clear
     * reset it, which forces the next getAllChildren to rebuild.
     */
    private boolean m_builtComponentProxyTree;

    public ArchitectureBaseElement(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        // The domain is not stored here but read from the nearest IDomainRoot ancestor.
        return getParent(IDomainRoot.class).getDomain();
    }

    public boolean isEmpty()
    {
        // Empty refers only to assignments; an element with nested architecture children but no
        // assigned artifacts still reports empty.
        return m_assignedElements.isEmpty();
    }

    @Override
    public List<NamedElement> getChildrenList()
    {
        List<NamedElement> result = new ArrayList<>();
        synchronized (this)
        {
            // The copy is taken under the same lock used while building and clearing proxies, so
            // callers can iterate it while another thread rebuilds the tree.
            result.addAll(super.getChildrenList()); //return a copy of the children list to avoid concurrent modifications
        }
        return result;
    }

    @Override
    public void clear()
    {
        m_assignedElements.clear();
        if (m_builtComponentProxyTree)
        {
            synchronized (this) //make sure to lock this object and not the list of children
            {
                List<NamedElement> children = getModifiableChildrenList();
                if (children != null && !children.isEmpty())
                {
                    // we remove all children, except the IArchitectureElement children
                    for (NamedElement nextChild : new ArrayList<NamedElement>(children))
                    {
                        if (!(nextChild instanceof IArchitectureElement))
                        {
                            nextChild.remove();
                        }
                    }
                }
                m_builtComponentProxyTree = false;
            }
        }
    }

    /**
     * Resolves, recursively, the proxy container standing for a real parent element, creating
     * missing containers from the top down. For example, the first artifact in directory D under
     * root path R under workspace W (whose parent is the model root) creates W's container under
     * this element, then R's under it, then D's; a second artifact in D finds D in the map and
     * creates nothing.
     */
    private NamedElement getParentProxyFor(NamedElement realParent, IArchitecturalModelProvider.ArchitectureModel model,
            Map<NamedElement, NamedElement> physicalToArchitectureProxyParents)
    {
        assert realParent != null : "Parameter 'realParent' of method 'getParentProxyFor' must not be null";
        assert model != null : "Parameter 'model' of method 'getParentProxyFor' must not be null";
        assert physicalToArchitectureProxyParents != null : "Parameter 'physicalToArchitectureProxyParents' of method 'getParentProxyFor' must not be null";

        NamedElement proxyParent = physicalToArchitectureProxyParents.get(realParent);
        if (proxyParent != null)
        {
            return proxyParent;
        }

        if (model.equals(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL))
        {
            // A parent directly under the model root becomes a top-level container attached to
            // this element, which ends the recursion.
            if (realParent.getParent() instanceof IModelRoot) //WorkspaceRootComponentContainer
            {
                proxyParent = new WorkspaceRootComponentContainer(this, realParent);
                addChild(proxyParent);
            }
            else
            {
                // The grandparent proxy is resolved first, so every container is attached to an
                // already existing proxy.
                NamedElement proxyGrandParent = getParentProxyFor(realParent.getParent(), model, physicalToArchitectureProxyParents);
                if (realParent instanceof NamespaceFragment)
                {
                    proxyParent = new NamespaceFragmentComponentContainer(proxyGrandParent, (NamespaceFragment)realParent);
                }
                else if (realParent instanceof RootDirectoryPath)
                {
                    proxyParent = new RootDirectoryPathComponentContainer(proxyGrandParent, (RootDirectoryPath)realParent);
                }
                else if (realParent instanceof DirectoryFragment)
                {
                    proxyParent = new DirectoryFragmentComponentContainer(proxyGrandParent, (DirectoryFragment)realParent);
                }
                else if (realParent instanceof LibraryPath)
                {
                    proxyParent = new LibraryComponentContainer(proxyGrandParent, (LibraryPath)realParent);
                }
                else
                {
                    assert false : "Unexpected class: " + realParent.getClass();
                }
                proxyGrandParent.addChild(proxyParent);
            }
        }
        else
        {
            assert model.equals(IArchitecturalModelProvider.ArchitectureModel.LOGICAL);
            if (realParent.getParent() instanceof IModelRoot) //WorkspaceRootComponentContainer
            {
                proxyParent = new WorkspaceRootComponentContainer(this, realParent);
                addChild(proxyParent);
            }
            else
            {
                NamedElement proxyGrandParent = getParentProxyFor(realParent.getParent(), model, physicalToArchitectureProxyParents);
                if (realParent instanceof LogicalModuleNamespace)
                {
                    proxyParent = new LogicalNamespaceContainer(proxyGrandParent, (LogicalModuleNamespace)realParent);
                }
                else if (realParent instanceof ExternalElementContainer)
                {
                    proxyParent = new ExternalLogicalNamespaceContainer(proxyGrandParent, (ExternalElementContainer)realParent);
                }
                else
                {
                    assert false : "Unexpected class: " + realParent.getClass();
                }
                proxyGrandParent.addChild(proxyParent);
            }
        }
        // Caching here covers both the root and nested cases, so each real parent gets one
        // container per build.
        physicalToArchitectureProxyParents.put(realParent, proxyParent);
        return proxyParent;
    }

    private final void addProxyFor(IAssignableToArtifact assignedElement, IArchitecturalModelProvider.ArchitectureModel model,
            Map<NamedElement, NamedElement> physicalToArchitectureProxyParents)
    {
        assert assignedElement != null : "Parameter 'assignedElement' of method 'addProxyFor' must not be null";
        assert model != null : "Parameter 'model' of method 'addProxyFor' must not be null";
        assert physicalToArchitectureProxyParents != null : "Parameter 'physicalToArchitectureProxyParents' of method 'addProxyFor' must not be null";

        // The artifact's proxy hangs under the proxy of its real parent, not directly under this
        // element.
        NamedElement parentProxy = getParentProxyFor(assignedElement.getNamedElement().getParent(), model, physicalToArchitectureProxyParents);
        AssignedElement proxy = new AssignedElement(parentProxy, assignedElement);
        parentProxy.addChild(proxy);
    }

    public void assignComponent(IAssignableToArtifact assignable)
    {
        assert assignable != null : "Parameter 'component' of method 'assignComponent' must not be null";
        m_assignedElements.add(assignable);
        // The flag is reset even when the artifact was already assigned, causing a rebuild that
        // yields the same tree.
        m_builtComponentProxyTree = false;
    }

    public final boolean contains(IAssignableToArtifact component)
    {
        assert component != null : "Parameter 'component' of method 'contains' must not be null";
        return m_assignedElements.contains(component);
    }

    public final boolean contains(Collection<? extends IAssignableToArtifact> components)
    {
        assert components != null : "Parameter 'components' of method 'contains' must not be null";
        return m_assignedElements.containsAll(components);
    }

    public Collection<IAssignableToArtifact> getAssignedElements()
    {
        // A read-only view: it reflects later assignments and clears rather than a snapshot.
        return Collections.unmodifiableSet(m_assignedElements);
    }

    @IntProperty
    public int getNumberOfAssignedElements()
    {
        return m_assignedElements.size();
    }

    @Override
    public boolean hasChildren()
    {
        // Counts assignments as children even before the proxy tree exists, since proxies only
        // appear once getAllChildren has built them.
        if (m_assignedElements.size() > 0 || super.getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    protected void buildProxyTree()
    {
        if (!m_builtComponentProxyTree)
        {
            // getChildrenList returns a copy, so removing old proxies here does not disturb the
            // loop; architecture children are left in place.
            for (NamedElement nextChild : getChildrenList())
            {
                if (!(nextChild instanceof IArchitectureElement))
                {
                    nextChild.remove();
                }
            }
            Map<NamedElement, NamedElement> physicalToArchitectureProxyParents = new THashMap<>();
            Collection<IAssignableToArtifact> assignedElements = getAssignedElements();
            // The model comes from this element or its nearest provider ancestor and decides which
            // container classes getParentProxyFor creates.
            IArchitecturalModelProvider.ArchitectureModel model = getParent(IArchitecturalModelProvider.class, ParentMode.SELF_OR_FIRST_PARENT).getModel();
            for (IAssignableToArtifact nextElement : assignedElements)
            {
                addProxyFor(nextElement, model, physicalToArchitectureProxyParents);
            }
            m_builtComponentProxyTree = true;
        }
    }

    @Override
    public final List<NamedElement> getAllChildren()
    {
        // The flag is checked once without the lock; buildProxyTree checks it again inside, so a
        // thread that waited for the lock does not rebuild a tree another thread just finished.
        if (!m_builtComponentProxyTree)
        {
            synchronized (this)
            {
                buildProxyTree();
            }
        }
        return getChildren();
    }

    public boolean checked()
    {
        // The checked status is taken from the nearest IArchitectureCheckStatusProvider ancestor.
        return getParent(IArchitectureCheckStatusProvider.class).isChecked();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitArchitectureBaseElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
