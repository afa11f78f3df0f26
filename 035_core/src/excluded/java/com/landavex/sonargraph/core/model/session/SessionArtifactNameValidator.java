/*
 * Checks proposed artifact names and derives a legal name from any text. A legal name starts with
 * a Java identifier start character and continues with identifier part characters or '-'. The
 * static createValidArtifactName reshapes a proposal to that form, while isValid reports errors
 * for the trimmed input. Once the characters pass, isValid scans the ArtifactNode children of the
 * parent's session element for a case-insensitive name clash, skipping the node being edited and
 * any node in the ignore set. setParent points the same validator at another parent before later
 * isValid calls.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SessionArtifactNameValidator implements ITextValidator
{
    private static final char UNDERSCORE = '_';

    /**
     * Replaces each illegal character with an underscore instead of dropping it, so the result is
     * as long as the proposal. For example "1st core" becomes "_st_core", and a leading '-'
     * becomes '_' because '-' is accepted only after the first position. It does not check for
     * clashes with existing names.
     */
    public static String createValidArtifactName(String proposal)
    {
        assert proposal != null && proposal.length() > 0 : "Parameter 'proposal' of method 'createValidArtifactName' must not be empty";

        final StringBuilder builder = new StringBuilder();

        final char firstChar = proposal.charAt(0);
        if (!Character.isJavaIdentifierStart(firstChar))
        {
            builder.append(UNDERSCORE);
        }
        else
        {
            builder.append(firstChar);
        }
        for (int i = 1; i < proposal.length(); i++)
        {
            final char c = proposal.charAt(i);
            if ((c == '-') || Character.isJavaIdentifierPart(c))
            {
                builder.append(c);
            }
            else
            {
                builder.append(UNDERSCORE);
            }
        }
        return builder.toString();
    }

    private static final String ARTIFACT_NAME_INFO = "Allowed are letters, digits, '_' and '-'. Must begin with a letter.";

    private final Set<ArtifactNode> m_ignore;
    private final ArtifactNode m_artifactNodeToBeEdited;
    private IAssignableTarget m_parent;

    /**
     * Excludes one node, compared by identity, from the clash check, so that node may keep its own
     * name; the ignore set stays empty.
     */
    public SessionArtifactNameValidator(IAssignableTarget parent, ArtifactNode artifactNodeToBeEdited)
    {
        assert parent != null : "Parameter 'parent' of method 'SessionArtifactNameValidator' must not be null";
        m_ignore = Collections.emptySet();
        m_artifactNodeToBeEdited = artifactNodeToBeEdited;
        m_parent = parent;
    }

    /**
     * Copies the ignore set, so later changes to the caller's set do not affect validation; no
     * single node is excluded by identity.
     */
    public SessionArtifactNameValidator(IAssignableTarget parent, Set<ArtifactNode> ignore)
    {
        assert parent != null : "Parameter 'parent' of method 'SessionArtifactNameValidator' must not be null";
        assert ignore != null : "Parameter 'ignore' of method 'SessionArtifactNameValidator' must not be null";
        m_ignore = new HashSet<>(ignore);
        m_artifactNodeToBeEdited = null;
        m_parent = parent;
    }

    public void setParent(IAssignableTarget parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
        m_parent = parent;
    }

    public IAssignableTarget getParent()
    {
        return m_parent;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        assert m_parent != null : "Parameter 'm_parent' of method 'isValid' must not be null";

        // The flag passed to the result compares the untrimmed strings, so "a" and " a " differ
        // here although both are checked as "a".
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

        if (newInput != null)
        {
            newInput = newInput.trim();
        }

        // Null and whitespace-only input both end up here as empty and get the "Must not be empty"
        // error.
        if ((newInput != null) && !newInput.isEmpty())
        {
            boolean isValid = true;
            // A first character that is not an identifier start fails at once and the loop is
            // skipped; '-' is rejected in this position though accepted later.
            if (!Character.isJavaIdentifierStart(newInput.charAt(0)))
            {
                isValid = false;
            }
            else
            {
                for (int i = 1; i < newInput.length(); i++)
                {
                    final char c = newInput.charAt(i);
                    if ((c == '-') || Character.isJavaIdentifierPart(c))
                    {
                        continue;
                    }

                    isValid = false;
                    break;
                }
            }
            if (!isValid)
            {
                result.addError(ARTIFACT_NAME_INFO);
            }

            // The clash scan runs only when the result reports no failure, so a name with illegal
            // characters is not also reported as a duplicate.
            if (!result.isFailure())
            {
                for (final ArtifactNode next : m_parent.getSessionElement().getChildren(ArtifactNode.class))
                {
                    if (next == m_artifactNodeToBeEdited)
                    {
                        continue;
                    }
                    // The comparison ignores case, so "Core" clashes with an existing "core"; the
                    // loop stops at the first clash, adding at most one duplicate error.
                    if (next.getShortName().equalsIgnoreCase(newInput) && !m_ignore.contains(next))
                    {
                        result.addError("Artifact with name '" + newInput + "' already exists");
                        break;
                    }
                }
            }
        }
        else
        {
            result.addError("Must not be empty");
        }

        return result;
    }
}
