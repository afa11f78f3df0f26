/*
 * Validates a proposed artifact name in an architectural view. The trimmed name must pass the
 * general artifact-name rules. It must also not equal the short name of any ArtifactNode child of
 * the current target's view element, except nodes in the ignore set. The target can be replaced
 * between calls through setAssignableTargetInfo, and the next isValid call then checks against the
 * new target's children.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecture.ArtifactNameUtility;

import java.util.HashSet;
import java.util.Set;

public final class ArchitecturalViewArtifactNameValidator implements ITextValidator
   {
   private final Set<ArtifactNode> m_ignore;

   private AssignableTargetInfo m_assignableTargetInfo;

   public ArchitecturalViewArtifactNameValidator(AssignableTargetInfo assignableTargetInfo, Set<ArtifactNode> ignore)
      {
      assert assignableTargetInfo != null : "Parameter 'parent' of method 'ArchitecturalViewArtifactNameValidator' must not be null";
      // Copies the ignore set, so later changes to the caller's set have no effect on validation.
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
      // The changed flag compares the untrimmed inputs, so a change that only adds surrounding
      // whitespace still counts as a change.
      final ValidationResult result = new ValidationResult(StringUtility.areEqual(currentInput, newInput) == false);

      if (newInput != null)
         {
         newInput = newInput.trim();
         }

      String invalidInfo = ArtifactNameUtility.isNameValid(newInput);
      if (invalidInfo == null)
         {
         // Stops at the first clash, so at most one duplicate-name error is added even if several
         // children share the name.
         for (ArtifactNode next : m_assignableTargetInfo.getTarget().getArchitecturalViewElement().getChildren(ArtifactNode.class))
            {
            if (m_ignore.contains(next) == false && next.getShortName().equals(newInput))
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
