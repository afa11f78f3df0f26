/*
 * Collects why a refactoring could or could not be applied. It records an applicability state,
 * duplicate names among the elements to be refactored, pairs of elements whose target already
 * exists, a missing language, a missing target root directory and an invalid-pattern flag. Most
 * recording methods also set the state as a side effect. getInformation turns the recorded details
 * into a message, checking them in a fixed priority order, and toString prefixes that message with
 * the state's standard name.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApplicabilityInfo
{
    public enum Applicability implements IStandardEnumeration
    {
        /**
         * Only APPLIED and PARTIALLY_APPLIED are applicable; every other constant, including
         * POTENTIALLY_DONE, reports false.
         */
        NOT_APPLIED(false), LANGUAGE_NOT_AVAILABLE(false), TARGET_ROOT_DIRECTORY_NOT_FOUND(false), NO_ELEMENT_MATCHED(false), APPLIED(true), PARTIALLY_APPLIED(
                true), POTENTIALLY_DONE(false), NONE(false);

        private final boolean m_isApplicable;

        private Applicability(boolean isApplicable)
        {
            m_isApplicable = isApplicable;
        }

        public boolean isApplicable()
        {
            return m_isApplicable;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Starts at NONE, which is also the value reset restores.
     */
    private Applicability m_applicability = Applicability.NONE;
    private Set<String> m_toBeRefactoredCollision;
    private Map<NamedElement, NamedElement> m_toBeRefactoredToExistingTargetCollision;
    private String m_languageNotAvailable;
    private String m_targetRootDirectoryNotFound;
    private boolean m_invalidMatchingPatternUsed;

    /**
     * Only the state and the two collision collections are cleared; the language, target root
     * directory and invalid-pattern details survive, so getInformation still reports them after a
     * reset.
     */
    public void reset()
    {
        m_toBeRefactoredCollision = null;
        m_toBeRefactoredToExistingTargetCollision = null;
        m_applicability = Applicability.NONE;
    }

    public void invalidMatchingPatternUsed()
    {
        // Only the flag is set and the applicability is left unchanged; the flag appears in the
        // message only when no language, directory or collision detail takes priority.
        m_invalidMatchingPatternUsed = true;
    }

    public void languageNotAvailable(String language)
    {
        assert language != null : "Parameter 'language' of method 'languageNotAvailable' must not be null";
        m_languageNotAvailable = language;
        // Overwrites whatever state was set before; a later first collision would switch it to
        // NOT_APPLIED.
        m_applicability = Applicability.LANGUAGE_NOT_AVAILABLE;
    }

    public void targetRootDirectoryNotFound(String targetRootDirectory)
    {
        assert targetRootDirectory != null && targetRootDirectory.length() > 0 : "Parameter 'targetRootDirectory' of method 'targetRootDirectoryNotFound' must not be empty";
        m_targetRootDirectoryNotFound = targetRootDirectory;
        m_applicability = Applicability.TARGET_ROOT_DIRECTORY_NOT_FOUND;
    }

    public void addCollidingInToBeRefactoredElements(String toBeRefactored)
    {
        assert toBeRefactored != null : "Parameter 'toBeRefactored' of method 'addCollidingInToBeRefactoredElements' must not be null";
        // The state becomes NOT_APPLIED only when the set is first created, so a setApplicability
        // call made after the first collision is not overridden by further collisions.
        if (m_toBeRefactoredCollision == null)
        {
            m_toBeRefactoredCollision = new HashSet<>();
            m_applicability = Applicability.NOT_APPLIED;
        }
        // Adding the same name twice keeps one entry, so it counts as a single collision.
        m_toBeRefactoredCollision.add(toBeRefactored);
    }

    public void addAlreadyExistingTargetElement(NamedElement toBeRefactored, NamedElement existingTarget)
    {
        assert toBeRefactored != null : "Parameter 'toBeRefactored' of method 'addAlreadyExistingTargetElement' must not be null";
        assert existingTarget != null : "Parameter 'existingTarget' of method 'addAlreadyExistingTargetElement' must not be null";
        if (this.m_toBeRefactoredToExistingTargetCollision == null)
        {
            this.m_toBeRefactoredToExistingTargetCollision = new HashMap<>();
            m_applicability = Applicability.NOT_APPLIED;
        }
        // A second existing target for the same element replaces the first, so each element yields
        // at most one collision entry.
        this.m_toBeRefactoredToExistingTargetCollision.put(toBeRefactored, existingTarget);
    }

    public void setApplicability(Applicability applicability)
    {
        assert applicability != null : "Parameter 'applicability' of method 'setApplicability' must not be null";
        m_applicability = applicability;
    }

    public Applicability getApplicability()
    {
        return m_applicability;
    }

    private int getNumberOfCollisions()
    {
        // A null collection counts as zero. For example, 2 duplicate names and 1 existing target
        // give 3.
        return (m_toBeRefactoredCollision != null ? m_toBeRefactoredCollision.size() : 0)
                + (m_toBeRefactoredToExistingTargetCollision != null ? m_toBeRefactoredToExistingTargetCollision.size() : 0);
    }

    private List<String> getColliding()
    {
        if (m_toBeRefactoredCollision == null || m_toBeRefactoredCollision.isEmpty())
        {
            return Collections.emptyList();
        }

        List<String> colliding = new ArrayList<>(m_toBeRefactoredCollision.size());
        for (String next : m_toBeRefactoredCollision)
        {
            colliding.add("'" + next + "' more than once found in to be refactored elements");
        }
        return colliding;
    }

    private List<String> getCollidingTargets()
    {
        if (m_toBeRefactoredToExistingTargetCollision == null || m_toBeRefactoredToExistingTargetCollision.isEmpty())
        {
            return Collections.emptyList();
        }

        List<String> collidingTargets = new ArrayList<>(m_toBeRefactoredToExistingTargetCollision.size());
        for (Map.Entry<NamedElement, NamedElement> nextEntry : m_toBeRefactoredToExistingTargetCollision.entrySet())
        {
            collidingTargets.add("'" + nextEntry.getKey().getName() + "' collides with '" + nextEntry.getValue().getName() + "'");
        }
        return collidingTargets;
    }

    public String getInformation()
    {
        // Only the first recorded detail is reported, in this order: language, target root
        // directory, collisions, invalid pattern. An empty string means none of them was recorded.
        if (m_languageNotAvailable != null)
        {
            return "'" + m_languageNotAvailable + "' not available.";
        }

        if (m_targetRootDirectoryNotFound != null)
        {
            return "'" + m_targetRootDirectoryNotFound + "' not found.";
        }

        final int numberOfCollisions = getNumberOfCollisions();
        if (numberOfCollisions > 0)
        {
            final StringBuilder builder = new StringBuilder(Integer.toString(numberOfCollisions));
            builder.append(" colliding element(s)");

            // Numbering runs on across both lists. With 2 duplicate names and 1 existing target,
            // the header '3 colliding element(s)' is followed by lines [1] to [3]. Order within
            // each list follows HashSet or HashMap iteration and is not fixed.
            int i = 1;
            for (final String next : getColliding())
            {
                builder.append(StringUtility.LINE_SEPARATOR);
                builder.append("[").append(i).append("] ");
                builder.append(next);
                ++i;
            }

            for (final String next : getCollidingTargets())
            {
                builder.append(StringUtility.LINE_SEPARATOR);
                builder.append("[").append(i).append("] ");
                builder.append(next);
                ++i;
            }

            return builder.toString();
        }

        if (m_invalidMatchingPatternUsed)
        {
            return "Invalid matching pattern(s) used";
        }

        return "";
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // No separator is inserted, so the standard name runs straight into the information text;
        // when nothing is recorded, only the name remains.
        builder.append(m_applicability.getStandardName());
        builder.append(getInformation());
        return builder.toString();
    }
}
