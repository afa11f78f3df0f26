/*
 * Adds diff information to an issue wrapper: one overall change for the issue, an optional change
 * description and, when built from a map, a change and description per file. The overall change
 * puts its presentation name in brackets at the start of the text from getIssueDescription. It
 * also sets severity, lowering unmodified and improved issues to INFO. Lookups for a single file
 * go through the map, whose key set also becomes the base wrapper's affected source files.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.Map;

@SuppressWarnings("nls")
public abstract class AbstractIssueDiffDto extends AbstractIssueDto
{
    /**
     * Null when the collection constructor is used; getIssueDescription(TFile) checks for that and
     * falls back to the overall description.
     */
    private final Map<TFile, Pair<IDiffElement.Change, String>> m_fileToChangeMap;
    private final IDiffElement.Change m_change;
    private final String m_changeDescription;

    /**
     * Stores no per-file changes; the change description may be null or blank here, and
     * getIssueDescription then uses the plain description instead.
     */
    public AbstractIssueDiffDto(Issue issue, ResourceInfo resourceInfo, String issueDescription, Collection<TFile> affectedPhysicalSourceFiles,
            IDiffElement.Change change, String changeDescription)
    {
        super(issue, resourceInfo, issueDescription, affectedPhysicalSourceFiles);
        m_fileToChangeMap = null;
        m_change = change;
        m_changeDescription = changeDescription;
    }

    public AbstractIssueDiffDto(Issue issue, ResourceInfo scope, String issueDescription,
            Map<TFile, Pair<IDiffElement.Change, String>> resourceFilesToChanges, IDiffElement.Change change, String changeDescription)
    {
        // The map's key set is handed on as the affected-file collection, so each affected file is
        // also a key for the per-file lookups.
        super(issue, scope, issueDescription, resourceFilesToChanges.keySet());

        assert resourceFilesToChanges != null : "Parameter 'resourceFilesToChanges' of method 'CycleGroupIssueDiffDto' must not be null";
        assert change != null : "Parameter 'change' of method 'CycleGroupIssueDiffDto' must not be null";
        assert changeDescription != null : "Parameter 'changeDescription' of method 'CycleGroupIssueDiffDto' must not be null";

        m_fileToChangeMap = resourceFilesToChanges;
        m_change = change;
        m_changeDescription = changeDescription;
    }

    public final IDiffElement.Change getChange()
    {
        return m_change;
    }

    public final IDiffElement.Change getChange(TFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getChange' must not be null";

        // Every queried file must be a key of the per-file map, as the assert below demands.
        final Pair<IDiffElement.Change, String> changeAndDescription = m_fileToChangeMap.get(sourceFile);
        assert changeAndDescription != null : "'changeAndDescription' must not be null for " + sourceFile;

        return changeAndDescription.getFirst();
    }

    @Override
    public Severity getSeverity()
    {
        // Unmodified and improved issues appear as INFO whatever the issue's own severity; every
        // other change, e.g. a new or worse issue, keeps the issue's severity.
        if (m_change == IDiffElement.Change.UNMODIFIED || m_change == IDiffElement.Change.IMPROVED)
        {
            return Severity.INFO;
        }
        return super.getSeverity();
    }

    protected String getChangeDescription()
    {
        return m_changeDescription;
    }

    protected String getPlainIssueDescription()
    {
        return super.getIssueDescription();
    }

    @Override
    public String getIssueDescription()
    {
        final StringBuilder result = new StringBuilder();
        result.append("[").append(m_change.getPresentationName()).append("] ");
        if (m_changeDescription != null && !m_changeDescription.trim().isEmpty())
        {
            result.append(getId().getPresentationName()).append(": ");
            result.append(m_changeDescription);
        }
        else
        {
            result.append(getPlainIssueDescription());
        }
        return result.toString();
    }

    @Override
    public String getIssueDescription(TFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getIssueDescription' must not be null";

        if (m_fileToChangeMap != null)
        {
            final StringBuilder result = new StringBuilder();
            // Calling through this keeps any subclass override of getIssueDescription() as the
            // prefix.
            result.append(this.getIssueDescription());

            final Pair<IDiffElement.Change, String> changeAndDescription = m_fileToChangeMap.get(sourceFile);
            assert changeAndDescription != null : "'changeAndDescription' must not be null for " + sourceFile;
            // The file's own change follows, so the text reads "[P] I: D [F] E" with file change F
            // and file description E; an empty E leaves the text ending in "] ".
            result.append(" [").append(changeAndDescription.getFirst().getPresentationName()).append("] ");

            final String description = changeAndDescription.getSecond();
            if (!description.isEmpty())
            {
                result.append(changeAndDescription.getSecond());
            }

            return result.toString();
        }

        // Without a per-file map every file gets the same overall description.
        return this.getIssueDescription();
    }
}
