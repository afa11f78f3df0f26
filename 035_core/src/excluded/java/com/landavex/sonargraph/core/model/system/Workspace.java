/*
 * Models a workspace node in the named-element tree that holds the filter and the language-scoped
 * children, and reports a fixed short name and description. The filter child is created on first
 * request and reused afterwards, the used languages are gathered from the children on each call,
 * and a plain flag records whether the external configuration changed. Visitors that implement the
 * nested interface get a dedicated callback; other visitors fall back to the container's own
 * handling.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.path.IWorkspace;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Workspace extends NamedElementContainer implements IWorkspace
{
    public static final String NAME = "Workspace";

    private boolean m_externalConfigurationChanged;

    public Workspace(NamedElement parent)
    {
        super(parent);
        m_externalConfigurationChanged = false;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns true for every mode.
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
        return "Filter, Modules and Facts Model";
    }

    @Override
    public String getImageResourceName()
    {
        return Module.class.getSimpleName();
    }

    public Filter getFilter()
    {
        // A null result means no filter exists yet, so one is created and attached; repeated calls
        // then return that same instance.
        Filter filter = getUniqueChild(Filter.class);

        if (filter == null)
        {
            filter = new Filter(this);
            addChild(filter);
        }

        return filter;
    }

    @Override
    public Set<Language> getUsedLanguages()
    {
        final List<ILanguageScope> languageScopes = getChildren(ILanguageScope.class);

        if (languageScopes.isEmpty())
        {
            // The shared empty set from Collections is immutable, so callers must not add to it.
            return Collections.emptySet();
        }

        // Scopes with the same language collapse into one entry, so two Java scopes yield a
        // one-element set.
        final Set<Language> languages = new HashSet<>(languageScopes.size());
        for (ILanguageScope nextModule : languageScopes)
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
    public void accept(INamedElementVisitor visitor)
    {
        // Only IVisitor implementations get visitWorkspace, and super.accept is then skipped.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitWorkspace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitWorkspace(Workspace workspace);
    }
}
