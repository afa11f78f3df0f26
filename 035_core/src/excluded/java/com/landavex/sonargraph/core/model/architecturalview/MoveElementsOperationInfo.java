/*
 * Collects the outcome of moving a selection of elements in an architectural view representation
 * to one target. It records which artifacts move, which assignable nodes are refactored, assigned
 * or both, and which elements cannot move and why. Each successful add stores the element in its
 * category set, records its relative path and appends a readable line to an ordered message set,
 * while not-movable adds record only a reason and a message. Applicability depends only on whether
 * a relative path was recorded, so the set getters assert it and belong after at least one
 * successful add. getInfo condenses the categories into a short label and toString lists every
 * collection.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class MoveElementsOperationInfo
{
    /**
     * Insertion-ordered maps from element to the reason it cannot move; each reason is also copied
     * into m_elementInfo as a message.
     */
    private final Map<ArtifactNode, String> m_notMovableArtifacts = new LinkedHashMap<>();
    private final Map<AssignableNode, String> m_notMovableAssignables = new LinkedHashMap<>();
    private final Set<ArtifactNode> m_movables = new LinkedHashSet<>();
    /**
     * The three assignable categories; the asserts in their add methods keep them disjoint, so an
     * assignable lands in at most one of them.
     */
    private final Set<AssignableNode> m_refactorableAndAssignables = new LinkedHashSet<>();
    private final Set<AssignableNode> m_refactorables = new LinkedHashSet<>();
    private final Set<AssignableNode> m_assignables = new LinkedHashSet<>();
    /**
     * A TreeSet, so paths come out sorted and deduplicated: two elements sharing a path count
     * once. Only the successful add methods feed it, which makes it the sole basis of
     * isApplicable.
     */
    private final Set<String> m_relativePaths = new TreeSet<>();
    /**
     * Insertion order is kept, but equal messages collapse; for example two moved artifacts both
     * named "A" leave a single "'A' moved" line.
     */
    private final Set<String> m_elementInfo = new LinkedHashSet<>();
    /**
     * Set by the not-movable and free-form adds only, never by successful adds, and never cleared.
     */
    private boolean m_hasAdditionalElementInfo = false;

    private final ArchitecturalViewRepresentation m_representation;
    private final MovableTargetInfo m_targetInfo;

    public MoveElementsOperationInfo(ArchitecturalViewRepresentation representation, MovableTargetInfo targetInfo)
    {
        assert representation != null : "Parameter 'representation' of method 'MoveElementsOperationInfo' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'MoveElementsOperationInfo' must not be null";

        m_representation = representation;
        m_targetInfo = targetInfo;
    }

    public ArchitecturalViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public String getInfo()
    {
        // When nothing succeeded this returns the empty string, even if not-movable reasons were
        // recorded.
        if (!isApplicable())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        if (!m_movables.isEmpty())
        {
            builder.append("Move");
        }

        // Only one assignable label is appended, the combined category taking priority. Example:
        // movables and refactorables non-empty, combined set empty, gives "Move, Refactoring", and
        // the assignment branch is skipped whatever m_assignables holds.
        if (!m_refactorableAndAssignables.isEmpty())
        {
            // A separator is needed only when "Move" was already appended.
            if (builder.length() > 0)
            {
                builder.append(", ");
            }

            builder.append("Refactoring, Assignment");
        }
        else if (!m_refactorables.isEmpty())
        {
            if (builder.length() > 0)
            {
                builder.append(", ");
            }

            builder.append("Refactoring");
        }
        else if (!m_assignables.isEmpty())
        {
            if (builder.length() > 0)
            {
                builder.append(", ");
            }

            builder.append("Assignment");
        }

        return builder.toString();
    }

    public MovableTargetInfo getTargetInfo()
    {
        return m_targetInfo;
    }

    public void addNotMovable(ArtifactNode artifact, String info)
    {
        assert artifact != null : "Parameter 'artifact' of method 'addNotMovable' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addNotMovable' must not be empty";
        // Artifacts are either movable or not movable, never both; the check runs only when
        // assertions are enabled.
        assert !m_movables.contains(artifact) : "Artifact already added as movable: " + artifact;

        // Map.put returns the earlier reason, so recording a second reason for the same artifact
        // replaces the first and trips the next assert.
        final String previous = m_notMovableArtifacts.put(artifact, info);

        assert previous == null : "'previous' of method 'addNotMovable' must be null";

        // Example: an artifact named Foo with reason "cycle" yields the message "'Foo' not moved:
        // cycle".
        m_elementInfo.add("'" + artifact.getName() + "' not moved: " + info);
        m_hasAdditionalElementInfo = true;
    }

    public void addMovableArtifact(ArtifactNode artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'addMovableArtifact' must not be null";
        assert !m_notMovableArtifacts.containsKey(artifact) : "Artifact already added as not movable: " + artifact;

        // Set.add returns false for an artifact already present, which the assert below reports.
        final boolean success = m_movables.add(artifact);

        assert success : "Movable artifact already added: " + artifact;

        // Recording the path is what makes the operation applicable.
        m_relativePaths.add(artifact.getRelativePath());

        m_elementInfo.add("'" + artifact.getName() + "' moved");
    }

    public void addNotMovable(AssignableNode assignable, String info)
    {
        assert assignable != null : "Parameter 'assignable' of method 'addNotMovable' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addNotMovable' must not be empty";

        // Unlike the artifact overload, this checks only for a repeated reason, not against the
        // success sets.
        final String previous = m_notMovableAssignables.put(assignable, info);

        assert previous == null : "'previous' of method 'addNotMovable' must be null";

        m_elementInfo.add("'" + assignable.getName() + "' not moved: " + info);
        m_hasAdditionalElementInfo = true;
    }

    /**
     * Each of the three assignable add methods asserts the element is absent from the not-movable
     * map and from the other two categories before adding it to its own.
     */
    public void addRefactorableAndAssignable(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addRefactorableAndAssignable' must not be null";
        assert !m_notMovableAssignables.containsKey(assignable) : "Assignable already added as not movable: " + assignable;
        assert !m_refactorables.contains(assignable) : "Assignable already added as refactorable: " + assignable;
        assert !m_assignables.contains(assignable) : "Assignable already added as assignable: " + assignable;

        final boolean success = m_refactorableAndAssignables.add(assignable);

        assert success : "Movable assignable already added: " + assignable;

        m_relativePaths.add(assignable.getRelativePath());

        m_elementInfo.add("'" + assignable.getName() + "' refactored and assigned");
    }

    public void addRefactorable(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addRefactorable' must not be null";
        assert !m_notMovableAssignables.containsKey(assignable) : "Assignable already added as not movable: " + assignable;
        assert !m_refactorableAndAssignables.contains(assignable) : "Assignable already added as refactorable and assignable: " + assignable;
        assert !m_assignables.contains(assignable) : "Assignable already added as assignable: " + assignable;

        final boolean success = m_refactorables.add(assignable);

        assert success : "Movable assignable already added: " + assignable;

        // Several assignables under one relative path add a single entry to the path set.
        m_relativePaths.add(assignable.getRelativePath());

        m_elementInfo.add("'" + assignable.getName() + "' refactored");
    }

    public void addAssignable(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addAssignable' must not be null";
        assert !m_notMovableAssignables.containsKey(assignable) : "Assignable already added as not movable: " + assignable;
        assert !m_refactorableAndAssignables.contains(assignable) : "Assignable already added as refactorable and assignable: " + assignable;
        assert !m_refactorables.contains(assignable) : "Assignable already added as refactorable: " + assignable;

        final boolean success = m_assignables.add(assignable);

        assert success : "Movable assignable already added: " + assignable;

        m_relativePaths.add(assignable.getRelativePath());

        m_elementInfo.add("'" + assignable.getName() + "' assigned");
    }

    /**
     * Adds a free-form message and marks additional info without affecting applicability.
     */
    public void addElementInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addElementInfo' must not be empty";

        m_elementInfo.add(info);
        m_hasAdditionalElementInfo = true;
    }

    /**
     * True once at least one movable, refactorable or assignable element has been added;
     * not-movable entries alone leave it false.
     */
    public boolean isApplicable()
    {
        return !m_relativePaths.isEmpty();
    }

    /**
     * True when something beyond plain success messages was recorded, that is a not-movable
     * reason or a free-form message. Example: two moved artifacts plus one not-movable reason
     * give true.
     */
    public boolean hasAdditionalElementInfo()
    {
        if (m_hasAdditionalElementInfo)
        {
            return true;
        }
        return false;

    }

    public List<String> getRelativePaths()
    {
        assert isApplicable() : "Not applicable: " + this;

        // Returns a sorted copy, so the caller may modify it without affecting this object.
        return new ArrayList<>(m_relativePaths);
    }

    public Set<ArtifactNode> getMovables()
    {
        assert isApplicable() : "Not applicable: " + this;

        // A read-only view that still reflects elements added after the call.
        return Collections.unmodifiableSet(m_movables);
    }

    public Set<AssignableNode> getRefactorableAndAssignables()
    {
        assert isApplicable() : "Not applicable: " + this;

        return Collections.unmodifiableSet(m_refactorableAndAssignables);
    }

    public Set<AssignableNode> getRefactorables()
    {
        assert isApplicable() : "Not applicable: " + this;

        return Collections.unmodifiableSet(m_refactorables);
    }

    public Set<AssignableNode> getAssignables()
    {
        assert isApplicable() : "Not applicable: " + this;

        return Collections.unmodifiableSet(m_assignables);
    }

    public List<String> getElementInfo()
    {
        // No applicability assert here, so not-movable reasons can be read even when nothing
        // moved; the copy is in insertion order.
        return new ArrayList<>(m_elementInfo);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        // Each section below prints its count, then its entries numbered from 1 on separate lines.
        builder.append("Move element(s) to: ");
        builder.append(m_targetInfo);
        builder.append("\n");

        builder.append(m_notMovableArtifacts.size()).append(" not movable artifact(s)");
        // The counter restarts at 1 for every section.
        int i = 1;
        for (Map.Entry<ArtifactNode, String> nextEntry : m_notMovableArtifacts.entrySet())
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(nextEntry.getKey().getName()).append(": ").append(nextEntry.getValue());
            i++;
        }

        builder.append("\n");

        builder.append(m_notMovableAssignables.size()).append(" not movable assignable(s)");
        i = 1;
        for (Map.Entry<AssignableNode, String> nextEntry : m_notMovableAssignables.entrySet())
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(nextEntry.getKey().getName()).append(": ").append(nextEntry.getValue());
            i++;
        }

        builder.append("\n");
        builder.append(m_movables.size()).append(" movable artifact(s)");
        i = 1;
        for (ArtifactNode next : m_movables)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_assignables.size()).append(" assignable(s)");
        i = 1;
        for (AssignableNode next : m_assignables)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_refactorableAndAssignables.size()).append(" refactorable and assignable(s)");
        i = 1;
        for (AssignableNode next : m_refactorableAndAssignables)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_refactorables.size()).append(" refactorable(s)");
        i = 1;
        for (AssignableNode next : m_refactorables)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        // Paths print in sorted order, unlike the insertion-ordered sections above.
        builder.append(m_relativePaths.size()).append(" movable relative path(s)");
        i = 1;
        for (String next : m_relativePaths)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next);
            i++;
        }

        builder.append("\n");
        // Message lines appear in the order they were first added, including not-movable reasons
        // and free-form info.
        builder.append(m_elementInfo.size()).append(" element(s)");
        i = 1;
        for (String next : m_elementInfo)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next);
            i++;
        }

        return builder.toString();
    }
}
