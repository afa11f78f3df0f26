/*
 * Models one analyzer as a named element container whose name, description, language and
 * presentation text all come from its configurable analyzer id. The constructor adds an
 * AnalyzerResult child, which getResult and getState later look up, and configurations are found
 * among the children by class. Reading the child list, adding and removing children, and the
 * configuration and result lookups all lock on the analyzer instance, so these calls do not
 * interleave.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.ArrayList;
import java.util.List;

public class Analyzer extends NamedElementContainer implements IAnalyzer, ILanguageScope
{
    private final IConfigurableAnalyzerId m_id;

    public Analyzer(NamedElement parent, IConfigurableAnalyzerId id)
    {
        super(parent);

        assert id != null : "Parameter 'id' of method 'Analyzer' must not be null";

        m_id = id;

        // The result child is created here so that getResult, which looks for a unique existing
        // AnalyzerResult child, finds one from the start.
        addChild(new AnalyzerResult(this, m_id));
    }

    @Override
    public Language getLanguage()
    {
        return getId().getLanguage();
    }

    @Override
    public String getDescription()
    {
        return m_id.getDescription();
    }

    @Override
    public List<NamedElement> getChildrenList()
    {
        // Copies the children while holding the lock and returns the copy, so a caller can iterate
        // it outside the lock while other threads add or remove children.
        final List<NamedElement> result = new ArrayList<>();
        synchronized (this)
        {
            result.addAll(super.getChildrenList());
        }
        return result;
    }

    @Override
    public void addChild(NamedElement child)
    {
        synchronized (this)
        {
            super.addChild(child);
        }
    }

    @Override
    public void removeChild(NamedElement child)
    {
        synchronized (this)
        {
            super.removeChild(child);
        }
    }

    public synchronized <T extends AnalyzerConfiguration> T getConfiguration(Class<T> clazz)
    {
        return super.getUniqueChild(clazz);
    }

    public synchronized AnalyzerResult getResult()
    {
        return getUniqueExistingChild(AnalyzerResult.class);
    }

    /**
     * Not synchronized itself; only the result lookup inside getResult holds the lock.
     */
    public AnalyzerState getState()
    {
        return getResult().getState();
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every snapshot mode.
        return false;
    }

    @Override
    public String getShortName()
    {
        return m_id.getStandardName();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return m_id.getPresentationName();
    }

    @Override
    public IConfigurableAnalyzerId getId()
    {
        return m_id;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // The visitor is only checked by the assertion; nothing is visited.
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        //do nothing
    }

    @Override
    public String toString()
    {
        return m_id.getStandardName();
    }
}
