/*
 * Read-only virtual model holding the parser's issues: isModifiable is false, and its short name
 * and description are fixed. When an issue is added or removed, the base class updates its own
 * bookkeeping first. The same issue is then passed to the dependent virtual model if one is set,
 * and finally the listener, if set, is notified without the issue. The query helpers keep only
 * issues whose id reports isFactsModelIssue.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The facts model represents the unchangeable parser model and forwards issue changes to an optional
 * dependent virtual model.
 */
public final class FactsModel extends VirtualModel
{
    /**
     * Optional downstream model that mirrors issue additions and removals; while it is null,
     * nothing is forwarded. It must not be this instance, or forwarding would call straight back
     * into these overrides.
     */
    private VirtualModel m_dependentModel;
    /**
     * Optional listener; every notify method below does nothing while it is null.
     */
    private IVirtualModelListener m_listener;

    public FactsModel(NamedElement parent)
    {
        super(parent);
    }

    public void setListener(IVirtualModelListener listener)
    {
        m_listener = listener;
    }

    public void setDependentVirtualModel(VirtualModel model)
    {
        assert model == null || model != this : "Model must be a different instance: " + model;
        m_dependentModel = model;
    }

    @Override
    public boolean isModifiable()
    {
        return false;
    }

    @Override
    public String getShortName()
    {
        return "Parser";
    }

    @Property
    @Override
    public String getDescription()
    {
        return "Represents the unchangeable parser model";
    }

    public void initializeFrom(FactsModel from)
    {
        assert from != null : "Parameter 'from' of method 'copyFrom' must not be null";
        assert this != from : "Same instance";
        // Copies the other model's element-with-issues entries into this one via putAll. It
        // notifies neither the listener nor the dependent model.
        getElementWithIssues().putAll(from.getElementWithIssues());
    }

    void refactoringModified()
    {
        if (m_listener != null)
        {
            m_listener.refactoringModified();
        }
    }

    void issueAdded()
    {
        if (m_listener != null)
        {
            m_listener.issueAdded();
        }
    }

    void issueRemoved()
    {
        if (m_listener != null)
        {
            m_listener.issueRemoved();
        }
    }

    void issueModified()
    {
        if (m_listener != null)
        {
            m_listener.issueModified();
        }
    }

    @Override
    protected void issueRemoved(Issue issue)
    {
        super.issueRemoved(issue);
        if (m_dependentModel != null)
        {
            m_dependentModel.issueRemoved(issue);
        }
        issueRemoved();
    }

    @Override
    protected void issueAdded(Issue issue)
    {
        super.issueAdded(issue);
        if (m_dependentModel != null)
        {
            m_dependentModel.issueAdded(issue);
        }
        issueAdded();
    }

    /**
     * Synchronized on this model. It narrows all tracked issues to facts-model ids and passes the
     * deletion, exclusion and preview-only flags on to getRelevantIssues.
     */
    synchronized List<Issue> getAllFactsModelIssues(boolean includingForDeletedElements, boolean includingExcluded,
            boolean includePreviewOnly)
    {
        return getRelevantIssues(issue -> issue.getId().isFactsModelIssue(), getElementWithIssues(), includingForDeletedElements, includingExcluded,
                includePreviewOnly);
    }

    synchronized List<Issue> getAllFactsModelElementIssues(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'getAllElementIssues' must not be null";
        return getRelevantIssues(issue -> issue.getId().isFactsModelIssue(), element.getOriginal(), getElementWithIssues().get(element.getOriginal()));
    }

    static List<IIssueId> getFactsModelIssues(IIssueId... ids)
    {
        assert ids != null : "Parameter 'ids' of method 'getFactsModelIssues' must not be null";
        // With no ids given, it returns an empty immutable list. Otherwise it returns a new list
        // of the ids whose isFactsModelIssue is true; for example, three ids of which one
        // qualifies give a one-element list.
        if (ids.length == 0)
        {
            return Collections.<IIssueId> emptyList();
        }
        final List<IIssueId> factsModelIssueIds = new ArrayList<>(ids.length);
        for (IIssueId nextId : ids)
        {
            if (nextId.isFactsModelIssue())
            {
                factsModelIssueIds.add(nextId);
            }
        }
        return factsModelIssueIds;
    }
}
