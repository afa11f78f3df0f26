/*
 * Gathers, for one move, assign or refactor request against a target, which artifact and
 * assignable nodes will be moved, assigned or refactored and which are rejected, with the relative
 * paths involved and readable messages for each element. Callers fill it through the add methods
 * and then query it. isApplicable turns true once any element is accepted, and several getters and
 * setAdditionalOverallInfo assert it. All collections keep insertion order, so messages, paths and
 * toString sections follow the order of the calls. The add methods assert that an assignable is in
 * at most one of the assign, refactor and refactor-and-assign sets.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The information about a move/assign/refactor operation.
 */
public final class MoveElementsInfo

{
    /**
     * Rejected artifacts mapped to their reason. addNotMovable asserts each key is new; besides
     * that check, only toString reads this map.
     */
    private final Map<ArtifactNode, String> m_notMovableArtifacts = new LinkedHashMap<>();
    /**
     * Rejected assignables mapped to their reason; apart from the duplicate-key check, only
     * toString and the add methods' assertions read it.
     */
    private final Map<AssignableNode, String> m_notMovableAssignables = new LinkedHashMap<>();
    /**
     * Accepted artifacts; the assertions in both artifact add methods keep this set disjoint from
     * m_notMovableArtifacts.
     */
    private final Set<ArtifactNode> m_toBeMoved = new LinkedHashSet<>();
    private final Set<AssignableNode> m_toBeAssigned = new LinkedHashSet<>();
    
    /**
     * Assignables to refactor without assigning; getAssignablesToRefactor merges this set with the
     * next one.
     */
    private final Set<AssignableNode> m_toBeRefactored = new LinkedHashSet<>();
    private final Set<AssignableNode> m_toBeRefactoredAndAssigned = new LinkedHashSet<>();
    
    /**
     * Relative paths of every accepted element. Because it is a set, two elements sharing a path
     * give one entry. Whether it is empty alone decides isApplicable.
     */
    private final Set<String> m_relativePaths = new LinkedHashSet<>();
    /**
     * One message per add call; as a set, an identical message added twice is kept once.
     */
    private final Set<String> m_elementInfo = new LinkedHashSet<>();
    /**
     * Set by not-movable additions and addElementInfo and never reset, so it stays true for the
     * rest of this object's life.
     */
    private boolean m_hasAdditionalElementInfo = false;
    private final ExplorationViewRepresentation m_representation;
    private final MovableTargetInfo m_targetInfo;

    /**
     * Free text that getInfo appends last; it can be set at most once.
     */
    private String m_additionalInfo;

    public MoveElementsInfo(ExplorationViewRepresentation representation, MovableTargetInfo targetInfo)
    {
        assert representation != null : "Parameter 'representation' of method 'MoveElementsInfo' must not be null";

        assert targetInfo != null : "Parameter 'targetInfo' of method 'MoveElementsInfo' must not be null";

        m_representation = representation;
        m_targetInfo = targetInfo;
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public void setAdditionalOverallInfo(String info)
    {
        // Requires non-empty text, at least one accepted element, and no earlier call.
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'setAdditionalOverallInfo' must not be empty";
        assert isApplicable() : "Not applicable";
        assert m_additionalInfo == null : "'m_additionalInfo' of method 'setAdditionalOverallInfo' must be null";

        m_additionalInfo = info;
    }
    
    /**
     * Gives the same answer as hasAssignablesToRefactor.
     */
    public boolean containsRefactoring()
    {
        if(m_toBeRefactoredAndAssigned.isEmpty() && m_toBeRefactored.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Builds a comma-separated summary. The refactoring and assignment parts form an else-if
     * chain, so only the first non-empty set among refactor-and-assign, refactor and assign is
     * reported. Example: one moved artifact, one refactor-only assignable and additional info "x"
     * give "move, refactoring, x".
     */
    public String getInfo()
    {
        // Nothing accepted yields an empty string; in that state additional info cannot have been
        // set, because its setter asserts applicability.
        if (!isApplicable())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        if (!m_toBeMoved.isEmpty())
        {
            builder.append("move");
        }
        if (!m_toBeRefactoredAndAssigned.isEmpty())
        {
            // A separator is written only when earlier text exists, so the result never starts
            // with ", ".
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append("refactoring, assignment");
        }
        else if(!m_toBeRefactored.isEmpty())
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

        // Keeps an artifact from being both accepted and rejected; addToBeMoved checks the reverse
        // direction.
        assert !m_toBeMoved.contains(artifact) : "Artifact already added as movable: " + artifact;

        // Map.put returns the replaced value, so a non-null result means this artifact was
        // rejected twice.
        final String previous = m_notMovableArtifacts.put(artifact, info);
        assert previous == null : "'previous' of method 'addNotMovable' must be null";

        // For an artifact named Foo with reason "cycle", the message reads 'Foo' not movable:
        // cycle.
        m_elementInfo.add("'" + artifact.getName() + "' not movable: " + info);
        m_hasAdditionalElementInfo = true;
    }

    public void addToBeMoved(ArtifactNode artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'addToBeMoved' must not be null";

        assert !m_notMovableArtifacts.containsKey(artifact) : "Artifact already added as not movable: " + artifact;

        final boolean success = m_toBeMoved.add(artifact);
        assert success : "Movable artifact already added: " + artifact;

        // Only accepted elements contribute paths, and paths are what make the info applicable.
        m_relativePaths.add(artifact.getRelativePath());
        m_elementInfo.add("'" + artifact.getName() + "' movable");
    }

    public void addNotMovable(AssignableNode assignable, String info)
    {
        assert assignable != null : "Parameter 'assignable' of method 'addNotMovable' must not be null";

        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addNotMovable' must not be empty";

        // This variant checks only the not-movable map for an earlier entry.
        final String previous = m_notMovableAssignables.put(assignable, info);
        assert previous == null : "'previous' of method 'addNotMovable' must be null";

        m_elementInfo.add("'" + assignable.getName() + "' not movable: " + info);
        m_hasAdditionalElementInfo = true;
    }

    public void addToBeAssigned(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addToBeAssigned' must not be null";

        assert !m_notMovableAssignables.containsKey(assignable) : "Assignable already added as not movable: " + assignable;
        assert !m_toBeRefactoredAndAssigned.contains(assignable) : "Assignable already added as refactorable and assignable: " + assignable;
        assert !m_toBeRefactored.contains(assignable) : "Assignable already added as refactorable: " + assignable;

        // Set.add returns false for an element already present, which the next assertion reports.
        final boolean success = m_toBeAssigned.add(assignable);
        assert success : "Movable assignable already added: " + assignable;

        m_relativePaths.add(assignable.getRelativePath());
        m_elementInfo.add("'" + assignable.getName() + "' assigned");
    }

    public void addToBeRefactoredAndAssigned(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addToBeRefactoredAndAssigned' must not be null";

        assert !m_notMovableAssignables.containsKey(assignable) : "Assignable already added as not movable: " + assignable;
        assert !m_toBeRefactored.contains(assignable) : "Assignable already added as refactorable: " + assignable;
        assert !m_toBeAssigned.contains(assignable) : "Assignable already added as assignable: " + assignable;

        // Same duplicate check as above, for the refactor-and-assign set.
        final boolean success = m_toBeRefactoredAndAssigned.add(assignable);
        assert success : "Movable assignable already added: " + assignable;

        m_relativePaths.add(assignable.getRelativePath());
        m_elementInfo.add("'" + assignable.getName() + "' refactored and assigned");
    }
    
    public void addToBeRefactored(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'artifact' of method 'addToBeRefactored' must not be null";

        assert !m_notMovableAssignables.containsKey(assignable) : "Assignable already added as not movable: " + assignable;
        assert !m_toBeRefactoredAndAssigned.contains(assignable) : "Assignable already added as refactorable and assignable: " + assignable;
        assert !m_toBeAssigned.contains(assignable) : "Assignable already added as assignable: " + assignable;

        // Same duplicate check, for the refactor-only set.
        final boolean success = m_toBeRefactored.add(assignable);
        assert success : "Movable assignable already added: " + assignable;

        m_relativePaths.add(assignable.getRelativePath());
        m_elementInfo.add("'" + assignable.getName() + "' refactored");
    }

    /** Use only when there is no specific methods available. */
    public void addElementInfo(String info)
    {
        // Also marks additional element info, so hasAdditionalElementInfo reports true even when
        // no element was rejected.
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addElementInfo' must not be empty";

        m_elementInfo.add(info);
        m_hasAdditionalElementInfo = true;
    }

    public boolean isApplicable()
    {
        // Not-movable entries and free-form messages add no paths, so an info holding only
        // rejections is not applicable.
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
        if(m_toBeRefactoredAndAssigned.isEmpty() && m_toBeRefactored.isEmpty())
        {
            return false;
        }
        return true;
    }

    public boolean hasAdditionalElementInfo()
    {
        // True once a not-movable entry or a free-form message was added.
        if (m_hasAdditionalElementInfo)
        {
            return true;
        }
        return false;
    }

    public List<String> getRelativePaths()
    {
        assert isApplicable() : "Not applicable: " + this;

        // Returns a copy, which later add calls do not change.
        return new ArrayList<>(m_relativePaths);
    }

    public Set<ArtifactNode> getArtifactsToToMove()
    {
        assert isApplicable() : "Not applicable: " + this;

        // The unmodifiable wrapper is a view, so it shows elements added after this call.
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

        // A fresh set, with refactor-and-assign elements first and refactor-only ones after, so
        // unlike the other set getters it is a snapshot.
        Set<AssignableNode> all = new LinkedHashSet<>(m_toBeRefactoredAndAssigned);
        all.addAll(m_toBeRefactored);
        return Collections.unmodifiableSet(all);
    }

    public List<String> getElementInfo()
    {
        // Has no applicability assertion, so callers may read messages even when every element was
        // rejected.
        return new ArrayList<>(m_elementInfo);
    }

    @Override
    public String toString()
    {
        // Writes a header, the target, then eight sections, each a count line followed by one
        // numbered line per entry. Example: artifacts A and B to move give "2 artifact(s) to
        // move", "[1] A", "[2] B".
        final StringBuilder builder = new StringBuilder("### ");
        builder.append(getClass().getSimpleName()).append(" ###").append("\n");

        builder.append("Move element(s) to: ").append(m_targetInfo);
        builder.append("\n");

        builder.append(m_notMovableArtifacts.size()).append(" not movable artifact(s)");
        // The counter restarts at 1 for each section.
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

        // The last section ends without a trailing newline.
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
