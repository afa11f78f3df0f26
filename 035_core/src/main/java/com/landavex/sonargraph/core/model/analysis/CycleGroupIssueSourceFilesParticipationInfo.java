/*
 * Keeps, for one issue id, a map from cycle group issues to the source files involved in each. add
 * stores the given set as a list, replacing any earlier entry for the same issue.
 * getCycleGroupToSourceFiles exposes the map read-only. Both persist methods return false, so the
 * information is never persisted. finishModification marks it processed, which callers can check
 * through isProcessed.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CycleGroupIssueSourceFilesParticipationInfo extends NamedElement
{
    /**
     * Trove hash map keyed by issue; each value is the list built from the set passed to add.
     */
    private final THashMap<CycleGroupIssue, List<SourceFile>> m_cycleGroupToInvolvedSourceFiles = new THashMap<>();
    private final IIssueId m_issueId;

    public CycleGroupIssueSourceFilesParticipationInfo(NamedElement parent, IIssueId issueId)
    {
        super(parent);
        assert issueId != null : "Parameter 'issueId' of method 'CycleGroupIssueSourceFilesParticipationInfo' must not be null";
        m_issueId = issueId;
    }

    public IIssueId getIssueId()
    {
        return m_issueId;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public boolean persist()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return "Cache";
    }

    @Override
    public String getShortName()
    {
        return this.getClass().getSimpleName();
    }

    /**
     * False until finishModification is called; nothing here resets it.
     */
    private boolean m_processed;

    @Override
    public void finishModification()
    {
        m_processed = true;
    }

    public boolean isProcessed()
    {
        return m_processed;
    }

    public synchronized void add(CycleGroupIssue cycle, Set<SourceFile> sourceFiles)
    {
        assert cycle != null : "Parameter 'cycle' of method 'add' must not be null";
        assert sourceFiles != null && !sourceFiles.isEmpty() : "Parameter 'sourceFiles' of method 'add' must not be empty";

        // Copying into a list detaches the stored value from the caller's set; its order follows
        // the set's iteration order.
        final List<SourceFile> list = new ArrayList<>(sourceFiles);
        // A second add for the same issue replaces the earlier list instead of merging it.
        m_cycleGroupToInvolvedSourceFiles.put(cycle, list);
    }

    public Map<CycleGroupIssue, List<SourceFile>> getCycleGroupToSourceFiles()
    {
        // A view rather than a copy, so entries added later through add show up in it.
        return Collections.unmodifiableMap(m_cycleGroupToInvolvedSourceFiles);
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        final int size = m_cycleGroupToInvolvedSourceFiles.size();

        builder.append("\n").append("Involved source files in ").append(size).append(" cycles: ");

        for (Map.Entry<CycleGroupIssue, List<SourceFile>> nextEntry : m_cycleGroupToInvolvedSourceFiles.entrySet())
        {
            // For each entry, appends the issue's name and the size of its source file list.
            builder.append("\nIn cycle ").append(nextEntry.getKey().getName()).append(" are  ").append(nextEntry.getValue().size()).append(" issue(s)");
        }
        return builder.toString();
    }
}
