/*
 * Keeps a model that reports itself as not modifiable and not based on any other virtual model,
 * while collecting issue changes in an IssueDelta and refactoring changes in a flag. Callers
 * record changes through issuesAdded, issuesRemoved and refactoringsModified. The haveBeenModified
 * checks read that state without changing it, while the consume methods return it and reset it.
 * Every one of these change-tracking methods is synchronized on the instance.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class UnmodifiableRootModel extends VirtualModel
{
    private IssueDelta m_delta = new IssueDelta();
    private boolean m_refactoringsModified;

    public UnmodifiableRootModel(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final boolean isModifiable()
    {
        return false;
    }

    @Override
    public final String getBasedOnVirtualModel()
    {
        return null;
    }

    @Override
    public final synchronized void issuesAdded(List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'issuesAdded' must not be empty";
        m_delta.issuesAdded(issues);
    }

    @Override
    public final synchronized void issuesRemoved(List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'issuesRemoved' must not be empty";
        m_delta.issuesRemoved(issues);
    }

    @Override
    public final synchronized IssueDelta consumeIssueDelta()
    {
        // Returns the current delta and installs a fresh one under the same lock, so changes
        // recorded after this call go only into the next delta.
        final IssueDelta delta = m_delta;
        m_delta = new IssueDelta();
        return delta;
    }

    @Override
    public final synchronized boolean haveIssuesBeenModified()
    {
        if (m_delta.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public synchronized void refactoringsModified()
    {
        m_refactoringsModified = true;
    }

    @Override
    public final synchronized boolean haveRefactoringsBeenModified()
    {
        return m_refactoringsModified;
    }

    @Override
    public synchronized boolean consumeRefactoringsModified()
    {
        final boolean modified = m_refactoringsModified;
        m_refactoringsModified = false;
        return modified;
    }
}
