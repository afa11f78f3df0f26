/*
 * Collects how each artifact and assignable node picked for a move will be handled: moved,
 * assigned, refactored, refactored and assigned, or rejected with a reason. Every accepted node
 * records its relative path, and every add records a readable line. The path set decides
 * isApplicable, and the lines feed getElementInfo and the count check in hasAdditionalElementInfo.
 * Callers fill it through the add methods first. The path and node getters assert that at least
 * one node was accepted, and setAdditionalOverallInfo may only follow such an add.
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

public final class MoveElementsInfo
{
    /**
     * Rejected artifacts and assignables, each mapped to its non-empty reason in insertion order;
     * the same node may be rejected only once, as the put result must be null.
     */
    private final Map<ArtifactNode, String> m_notMovableArtifacts;
    private final Map<AssignableNode, String> m_notMovableAssignables;

    /**
     * The accepted categories; the add methods assert that no node is added twice to its set and
     * that an assignable sits in at most one of the three assignable sets.
     */
    private final Set<ArtifactNode> m_toBeMoved;
    private final Set<AssignableNode> m_toBeAssigned;
    private final Set<AssignableNode> m_toBeRefactored;
    private final Set<AssignableNode> m_toBeRefactoredAndAssigned;

    /**
     * Sorted, de-duplicated relative paths of accepted nodes only; whether it is empty alone
     * decides isApplicable.
     */
    private final Set<String> m_relativePaths;
    /**
     * Readable one-line entries in insertion order; identical strings collapse, so two nodes with
     * the same name and outcome yield a single line.
     */
    private final Set<String> m_elementInfo;
    private final MovableTargetInfo m_targetInfo;
    /**
     * Optional extra summary text, set at most once and appended last by getInfo.
     */
    private String m_additionalInfo;
    private final ArchitecturalViewRepresentation m_representation;

    public MoveElementsInfo(ArchitecturalViewRepresentation representation, MovableTargetInfo targetInfo)
    {
        m_notMovableArtifacts = new LinkedHashMap<>();
        m_notMovableAssignables = new LinkedHashMap<>();
        m_toBeMoved = new LinkedHashSet<>();
        m_toBeAssigned = new LinkedHashSet<>();
        m_toBeRefactored = new LinkedHashSet<>();
        m_toBeRefactoredAndAssigned = new LinkedHashSet<>();
        m_relativePaths = new TreeSet<>();
        m_elementInfo = new LinkedHashSet<>();

        assert representation != null : "Parameter 'representation' of method 'MoveElementsInfo' must not be null";
        m_representation = representation;
        assert targetInfo != null : "Parameter 'targetInfo' of method 'MoveElementsInfo' must not be null";
        m_targetInfo = targetInfo;
    }

    public ArchitecturalViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public void setAdditionalOverallInfo(String info)
    {
        // Accepted only once and only after some node was accepted, since getInfo returns an empty
        // string before that anyway.
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'setAdditionalOverallInfo' must not be empty";
        assert isApplicable() : "Not applicable";
        assert m_additionalInfo == null : "'m_additionalInfo' of method 'setAdditionalOverallInfo' must be null";
        m_additionalInfo = info;
    }

    public boolean containsRefactoring()
    {
        // True if either refactoring set is non-empty; moves or plain assignments alone do not
        // count.
        return !m_toBeRefactoredAndAssigned.isEmpty() || !m_toBeRefactored.isEmpty();
    }

    public String getInfo()
    {
        // With no accepted node the summary is empty, even if rejections or free-form lines were
        // recorded.
        if (!isApplicable())
        {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Builds a comma-separated summary: 'move' when artifacts move, then at most one
        // assignable label picked by priority (refactor-and-assign, then refactor, then assign),
        // then the extra text; e.g. one moved artifact, one refactored and one assigned assignable
        // plus extra 'x' give 'move, refactoring, x', with the assignment unnamed because the
        // refactoring branch wins.
        if (!m_toBeMoved.isEmpty())
        {
            builder.append("move");
        }
        if (!m_toBeRefactoredAndAssigned.isEmpty())
        {
            // The separator is added only when text precedes it, so the result never starts with a
            // comma.
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append("refactoring, assignment");
        }
        else if (!m_toBeRefactored.isEmpty())
        {
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append("refactoring");
        }
        else if (!m_toBeAssigned.isEmpty())
        {
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append("assignment");
        }

        if (m_additionalInfo != null)
        {
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append(m_additionalInfo);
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
        // Only artifacts are checked against the movable set here; like every check in this class,
        // it runs only with assertions enabled.
        assert (!m_toBeMoved.contains(artifact)) : "Artifact already added as movable: " + artifact;
        final String previous = m_notMovableArtifacts.put(artifact, info);
        assert previous == null : "'previous' of method 'addNotMovable' must be null";
        // A rejection adds a line but no relative path, so it never makes the info applicable.
        m_elementInfo.add("'" + artifact.getName() + "' not movable: " + info);
    }

    public void addToBeMoved(ArtifactNode artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'addToBeMoved' must not be null";
        assert (!m_notMovableArtifacts.containsKey(artifact)) : "Artifact already added as not movable: " + artifact;
        final boolean success = m_toBeMoved.add(artifact);
        assert success : "Movable artifact already added: " + artifact;
        // This path is what makes the info applicable; equal paths from different artifacts
        // collapse in the sorted set.
        m_relativePaths.add(artifact.getRelativePath());
        m_elementInfo.add("'" + artifact.getName() + "' movable");
    }

    public void addNotMovable(AssignableNode assignable, String info)
    {
        assert assignable != null : "Parameter 'assignable' of method 'addNotMovable' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addNotMovable' must not be empty";
        // The reason is mapped once per assignable; a second rejection of the same node trips the
        // assert.
        final String previous = m_notMovableAssignables.put(assignable, info);
        assert previous == null : "'previous' of method 'addNotMovable' must be null";
        m_elementInfo.add("'" + assignable.getName() + "' not movable: " + info);
    }

    public void addToBeAssigned(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addToBeAssigned' must not be null";
        // Assignment, refactoring and refactor-and-assign exclude each other for one assignable;
        // each of the three add methods checks the other two sets.
        assert (!m_notMovableAssignables.containsKey(assignable)) : "Assignable already added as not movable: " + assignable;
        assert (!m_toBeRefactoredAndAssigned.contains(assignable)) : "Assignable already added as refactorable and assignable: " + assignable;
        assert (!m_toBeRefactored.contains(assignable)) : "Assignable already added as refactorable: " + assignable;

        final boolean success = m_toBeAssigned.add(assignable);
        assert success : "Movable assignable already added: " + assignable;
        m_relativePaths.add(assignable.getRelativePath());
        m_elementInfo.add("'" + assignable.getName() + "' assigned");
    }

    public void addToBeRefactoredAndAssigned(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addToBeRefactoredAndAssigned' must not be null";
        assert (!m_notMovableAssignables.containsKey(assignable)) : "Assignable already added as not movable: " + assignable;
        assert (!m_toBeRefactored.contains(assignable)) : "Assignable already added as refactorable: " + assignable;
        assert (!m_toBeAssigned.contains(assignable)) : "Assignable already added as assignable: " + assignable;

        final boolean success = m_toBeRefactoredAndAssigned.add(assignable);
        assert success : "Movable assignable already added: " + assignable;
        m_relativePaths.add(assignable.getRelativePath());
        m_elementInfo.add("'" + assignable.getName() + "' refactored and assigned");
    }

    public void addToBeRefactored(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addToBeRefactored' must not be null";
        assert (!m_notMovableAssignables.containsKey(assignable)) : "Assignable already added as not movable: " + assignable;
        assert (!m_toBeRefactoredAndAssigned.contains(assignable)) : "Assignable already added as refactorable and assignable: " + assignable;
        assert (!m_toBeAssigned.contains(assignable)) : "Assignable already added as assignable: " + assignable;

        final boolean success = m_toBeRefactored.add(assignable);
        assert success : "Movable assignable already added: " + assignable;
        m_relativePaths.add(assignable.getRelativePath());
        m_elementInfo.add("'" + assignable.getName() + "' refactored");
    }

    /**
     * A free-form line with no path, so it raises the line count for hasAdditionalElementInfo but
     * does not affect isApplicable.
     */
    public void addElementInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addElementInfo' must not be empty";
        m_elementInfo.add(info);
    }

    public boolean isApplicable()
    {
        return !m_relativePaths.isEmpty();
    }

    public boolean hasArtifactsToMove()
    {
        return !m_toBeMoved.isEmpty();
    }

    public boolean hasAssignablesToAssign()
    {
        return !m_toBeAssigned.isEmpty();
    }

    public boolean hasAssignablesToRefactor()
    {
        return !m_toBeRefactoredAndAssigned.isEmpty() || !m_toBeRefactored.isEmpty();
    }

    public boolean hasAdditionalElementInfo()
    {
        // Compares the number of lines with the number of distinct paths: two moved artifacts plus
        // one rejected artifact give 3 lines against 2 paths, so true; two moved artifacts with
        // distinct paths and nothing else give 2 against 2, so false.
        return m_elementInfo.size() > m_relativePaths.size();
    }

    public List<String> getRelativePaths()
    {
        assert isApplicable() : "Not applicable: " + this;
        // A fresh list in the set's sorted string order, so caller changes do not reach this
        // object.
        return new ArrayList<>(m_relativePaths);
    }

    public Set<ArtifactNode> getArtifactsToToMove()
    {
        assert isApplicable() : "Not applicable: " + this;
        // A read-only view, not a copy, so later adds show through it.
        return Collections.unmodifiableSet(m_toBeMoved);
    }

    public Set<AssignableNode> getAssignablesToAssign()
    {
        assert isApplicable() : "Not applicable: " + this;
        return Collections.unmodifiableSet(m_toBeAssigned);
    }

    public Set<AssignableNode> getAssignablesToRefactor()
    {
        assert isApplicable() : "Not applicable: " + this;
        // A new set on each call, with refactor-and-assign nodes first and refactor-only nodes
        // after them; later adds do not show through it.
        final Set<AssignableNode> all = new LinkedHashSet<>(m_toBeRefactoredAndAssigned);
        all.addAll(m_toBeRefactored);
        return Collections.unmodifiableSet(all);
    }

    public List<String> getElementInfo()
    {
        // A copy in insertion order, returned even when not applicable, so rejection reasons can
        // still be shown.
        return new ArrayList<>(m_elementInfo);
    }

    @SuppressWarnings("boxing")
    @Override
    public String toString()
    {
        // Debug dump: a size header for each category, then its entries numbered from 1, with the
        // counter reset for each section.
        final StringBuilder builder = new StringBuilder();

        builder.append("### ").append(MoveElementsInfo.class.getSimpleName()).append(" ###").append("\n");
        builder.append("Move element(s) to: ").append(m_targetInfo);
        builder.append("\n");
        builder.append(m_notMovableArtifacts.size()).append(" not movable artifact(s)");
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
        builder.append(m_toBeMoved.size()).append(" artifact(s) to move");
        i = 1;
        for (ArtifactNode next : m_toBeMoved)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_toBeAssigned.size()).append(" assignable(s) to assign");
        i = 1;
        for (AssignableNode next : m_toBeAssigned)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_toBeRefactoredAndAssigned.size()).append(" assignable(s) to refactor and assign");
        i = 1;
        for (AssignableNode next : m_toBeRefactoredAndAssigned)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_toBeRefactored.size()).append(" assignable(s) to refactor");
        i = 1;
        for (AssignableNode next : m_toBeRefactored)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getName());
            i++;
        }

        builder.append("\n");
        builder.append(m_relativePaths.size()).append(" movable relative path(s)");
        i = 1;
        for (String next : m_relativePaths)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next);
            i++;
        }

        builder.append("\n");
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
