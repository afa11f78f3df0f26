/*
 * The unmodifiable root model for parser results. It stores and restores element issues through
 * snapshots and relays every issue add or remove to an optional active production model. The
 * issues are written after the superclass state, then a null string marks their end; retrieve
 * reads them back in the same order until it gets null. Both issue callbacks run the superclass
 * first, then the production model, then the issuesAdded or issuesRemoved notification with a
 * single-element list.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.io.IOException;
import java.util.Collections;

public final class ParserModel extends UnmodifiableRootModel
{
    public final static String PARSER_MODEL_NAME = "Parser";

    /**
     * May be null; when set, it receives every issue add or remove after this model has handled
     * it.
     */
    private VirtualModel m_activeProductionModel;

    public ParserModel(final NamedElement parent)
    {
        super(parent);
    }

    public void setActiveProductionModel(final VirtualModel model)
    {
        // Rejects only self-assignment; null is allowed and turns off forwarding.
        assert model == null || model != this : "Model must be a different instance: " + model;
        m_activeProductionModel = model;
    }

    public VirtualModel getActiveProductionModel()
    {
        return m_activeProductionModel;
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        for (final Issue next : getAllIssues(true, true, true))
        {
            // An issue is written only if both it and its affected element persist in the writer's
            // mode, so issues on non-persisted elements are skipped.
            if (next.getAffectedElement().persist(writer.getMode()) && next.persist(writer.getMode()))
            {
                writer.write(next);
            }
        }

        // The null string ends the issue list; retrieve depends on it to stop its read loop, so
        // store and retrieve must stay symmetric.
        writer.writeString(null); //termination for issues
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        Issue issue;
        while ((issue = reader.read(Issue.class)) != null)
        {
            // The cast requires every restored issue's affected element to be an
            // ElementWithIssues.
            addElementIssue((ElementWithIssues) issue.getAffectedElement(), issue);
        }
    }

    @Override
    public String getShortName()
    {
        return PARSER_MODEL_NAME;
    }

    @Property
    @Override
    public String getDescription()
    {
        return "Represents the unmodifiable parser model";
    }

    public void initializeFrom(final ParserModel from)
    {
        assert from != null : "Parameter 'from' of method 'copyFrom' must not be null";
        assert this != from : "Same instance";
        // putAll copies the entries into this model's map; the values are the same object
        // references as in 'from', not copies.
        getElementWithIssues().putAll(from.getElementWithIssues());
    }

    @Override
    protected void issueRemoved(final Issue issue)
    {
        super.issueRemoved(issue);

        if (m_activeProductionModel != null)
        {
            m_activeProductionModel.issueRemoved(issue);
        }

        issuesRemoved(Collections.singletonList(issue));
    }

    @Override
    protected void issueAdded(final Issue issue)
    {
        // Order matters: the superclass records the issue first, then the production model is
        // updated, then listeners are told through issuesAdded.
        super.issueAdded(issue);

        if (m_activeProductionModel != null)
        {
            m_activeProductionModel.issueAdded(issue);
        }

        issuesAdded(Collections.singletonList(issue));
    }
}
