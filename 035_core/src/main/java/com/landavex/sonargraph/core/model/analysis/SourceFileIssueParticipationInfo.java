/*
 * Keeps, for each source file, the list of issues that file takes part in. add spreads one issue
 * over several files, while put sets one file's whole list from a set. finishModification shrinks
 * the stored lists, and readers get read-only views through getIssues or getSourceFileToIssues.
 * add, put, finishModification and getIssues synchronize on the instance.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores the participating issues for each {@link SourceFile}
 * @param <T> the specializing {@link Issue}
 */
public final class SourceFileIssueParticipationInfo<T extends Issue> extends NamedElement
{
    /**
     * The map owns each list. add appends to a list and put replaces it with a new list, so no
     * caller collection is ever stored.
     */
    private final THashMap<SourceFile, ArrayList<T>> m_sourceFileToIssue = new THashMap<>();

    public SourceFileIssueParticipationInfo(NamedElement parent)
    {
        super(parent);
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
        return getClass().getSimpleName();
    }

    /**
     * Appends the issue to each file's list and creates the list the first time a file is seen.
     * For example, adding issue X for {A, B} and then Y for {A} gives A two entries and B one.
     * Lists are not sets, so adding the same issue twice for a file stores it twice.
     */
    public synchronized void add(T issue, Set<SourceFile> sourceFiles)
    {
        assert issue != null : "Parameter 'issue' of method 'add' must not be null";
        assert sourceFiles != null && !sourceFiles.isEmpty() : "Parameter 'sourceFiles' of method 'add' must not be empty";

        sourceFiles.forEach(s ->
        {
            ArrayList<T> issues = m_sourceFileToIssue.get(s);
            if (issues == null)
            {
                issues = new ArrayList<>();
                m_sourceFileToIssue.put(s, issues);
            }
            issues.add(issue);
        });
    }

    /**
     * Replaces any list the file already had, so issues added earlier through add are dropped. The
     * set is copied into a new ArrayList, so later changes to the caller's set do not show here.
     */
    public synchronized void put(SourceFile sourceFile, Set<T> issues)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'put' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'put' must not be empty";

        final ArrayList<T> copy = new ArrayList<>(issues);
        m_sourceFileToIssue.put(sourceFile, copy);
    }

    @Override
    public synchronized void finishModification()
    {
        // Trim the issue lists to reduce memory consumption.
        m_sourceFileToIssue.values().forEach(i -> i.trimToSize());
        // The lists are trimmed first, then the base class finishes its own modification work.
        super.finishModification();
    }

    public synchronized List<T> getIssues(SourceFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'component' of method 'getIssues' must not be null";

        final List<T> issues = m_sourceFileToIssue.get(sourceFile);
        // A file with no entry gets an empty list, never null. Otherwise the caller gets a
        // read-only view of the stored list, which still shows issues appended to it later.
        return issues == null ? Collections.emptyList() : Collections.unmodifiableList(issues);
    }

    public Map<SourceFile, List<T>> getSourceFileToIssues()
    {
        // This is a read-only view backed by the live map, so later add or put calls show through
        // it.
        return Collections.unmodifiableMap(m_sourceFileToIssue);
    }

    @Override
    public String getDebugInfo()
    {
        StringBuilder builder = new StringBuilder(super.getDebugInfo());

        final int size = m_sourceFileToIssue.size();
        builder.append("\n").append("Source file issue participation entries: ").append(size);
        for (Map.Entry<SourceFile, ArrayList<T>> nextEntry : m_sourceFileToIssue.entrySet())
        {
            // Writes one line per file with its identifying path and its issue count.
            builder.append("\n").append(nextEntry.getKey().getIdentifyingPath()).append(" participates in ").append(nextEntry.getValue().size()).append(" issue(s)");
        }
        return builder.toString();
    }
}
