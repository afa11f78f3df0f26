/*
 * Acts as the root model element that holds a workspace's modules and its three filters as
 * children of a named-element container. The filters are not created up front: each filter getter
 * first calls createFiltersIfNecessary, which adds any missing WorkspaceFilter,
 * ProductionCodeFilter or IssueFilter, so the lookup that follows has a child to find. Module
 * children feed getUsedLanguages, and any snapshot component containers among the children are
 * handed out for snapshot processing. A flag for changed external configuration is kept here for
 * callers to set and read.
 */
package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.IWorkspace;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotComponentContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Workspace extends NamedElementContainer implements IWorkspace, IModelRoot
{
    public static final String NAME = "Workspace";

    /**
     * Only written through the setter; nothing in this class acts on it.
     */
    private boolean m_externalConfigurationChanged;

    public Workspace(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Answers true for every mode without looking at it.
     */
    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public String getDescription()
    {
        return "Filter, Modules and Parser Model";
    }

    /**
     * Each of the three checks is independent, so a workspace missing only one filter gets only
     * that one, and repeated calls leave existing children untouched.
     */
    private void createFiltersIfNecessary()
    {
        if (getUniqueChild(WorkspaceFilter.class) == null)
        {
            addChild(new WorkspaceFilter(this));
        }

        if (getUniqueChild(ProductionCodeFilter.class) == null)
        {
            addChild(new ProductionCodeFilter(this));
        }

        if (getUniqueChild(IssueFilter.class) == null)
        {
            addChild(new IssueFilter(this));
        }
    }

    public ProductionCodeFilter getProductionCodeFilter()
    {
        createFiltersIfNecessary();
        // The call above guarantees a child of this type, so the existing-child lookup always has
        // one to return; the same holds for the two getters below.
        return getUniqueExistingChild(ProductionCodeFilter.class);
    }

    public IssueFilter getIssueFilter()
    {
        createFiltersIfNecessary();
        return getUniqueExistingChild(IssueFilter.class);
    }

    public WorkspaceFilter getWorkspaceFilter()
    {
        createFiltersIfNecessary();
        return getUniqueExistingChild(WorkspaceFilter.class);
    }

    @Override
    public Set<Language> getUsedLanguages()
    {
        // Languages come from module children only; with no modules an immutable empty set is
        // returned without allocating a hash set.
        List<IModule> modules = getChildren(IModule.class);
        if (modules.isEmpty())
        {
            return Collections.emptySet();
        }
        // A set, so modules sharing a language count once: three modules of one language and one
        // of another yield two entries.
        Set<Language> languages = new THashSet<>();
        for (IModule nextModule : modules)
        {
            languages.add(nextModule.getLanguage());
        }
        return languages;
    }

    public void setExternalConfigurationChanged(boolean changed)
    {
        m_externalConfigurationChanged = changed;
    }

    public boolean isExternalConfigurationChanged()
    {
        return m_externalConfigurationChanged;
    }

    @Override
    public List<? extends ISnapshotComponentContainer> getComponentContainer()
    {
        return getChildren(ISnapshotComponentContainer.class);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the workspace-specific callback instead of the
        // container's generic handling; any other visitor falls back to the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitWorkspace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Lets a visitor handle the workspace node specifically; see accept for how it is chosen.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitWorkspace(Workspace workspace);
    }
}
