/*
 * Checks a proposed artifact name for an architectural view. The trimmed input must pass
 * ArtifactNameUtility.isNameValid and must not equal the short name of any ArtifactNode child of
 * the current target's architectural view element, except nodes in the ignore set. The target can
 * be replaced with setAssignableTargetInfo, and later isValid calls check against the new target.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecture.ArtifactNameUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.HashSet;
import java.util.Set;

public final class ArchitecturalViewArtifactNameValidator implements ITextValidator
{
    private final Set<ArtifactNode> m_ignore;
    private AssignableTargetInfo m_assignableTargetInfo;

    public ArchitecturalViewArtifactNameValidator(AssignableTargetInfo assignableTargetInfo, Set<ArtifactNode> ignore)
    {
        assert assignableTargetInfo != null : "Parameter 'parent' of method 'ArchitecturalViewArtifactNameValidator' must not be null";
        // Copied, so later changes to the caller's set do not change which nodes are skipped.
        m_ignore = new HashSet<>(ignore);
        m_assignableTargetInfo = assignableTargetInfo;
    }

    public void setAssignableTargetInfo(AssignableTargetInfo assignableTargetInfo)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'setAssignableTargetInfo' must not be null";
        m_assignableTargetInfo = assignableTargetInfo;
    }

    public AssignableTargetInfo getAssignableTargetInfo()
    {
        return m_assignableTargetInfo;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // Passes whether the input changed, compared before trimming, so ' a' against 'a' still
        // counts as a change.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        if (newInput != null)
        {
            newInput = newInput.trim();
        }

        // A null result from isNameValid is treated as valid; any other value is used as the error
        // text.
        final String invalidInfo = ArtifactNameUtility.isNameValid(newInput);
        if (invalidInfo == null)
        {
            for (final ArtifactNode next : m_assignableTargetInfo.getTarget().getArchitecturalViewElement().getChildren(ArtifactNode.class))
            {
                // The comparison is case sensitive; the first clash adds one error and ends the
                // scan.
                if (!m_ignore.contains(next) && next.getShortName().equals(newInput))
                {
                    result.addError("Artifact with name '" + newInput + "' already exists");
                    break;
                }
            }
        }
        else
        {
            result.addError(invalidInfo);
        }
        return result;
    }

}
