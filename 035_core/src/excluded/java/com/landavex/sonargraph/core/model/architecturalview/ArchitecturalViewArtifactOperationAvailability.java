/*
 * Describes whether a named operation on architectural view artifacts can be performed and which
 * artifact subtrees it must skip. The operation counts as available once a non-null assignable
 * target is set; setting null makes it unavailable again. Ignored subtrees accumulate across
 * addIgnoreSubTree calls.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElementUtility;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ArchitecturalViewArtifactOperationAvailability
   {
   private final Set<ArtifactNode> m_ignoreSubTrees = new HashSet<>();
   private final String m_operation;

   private IAssignableTarget m_assignableTarget;

   public ArchitecturalViewArtifactOperationAvailability(String operation)
      {
      assert operation != null && operation.length() > 0 : "Parameter 'operation' of method 'ArchitecturalViewArtifactOperationAvailability' must not be empty";
      m_operation = operation;
      }

   public void setAssignableTarget(IAssignableTarget assignableTarget)
      {
      m_assignableTarget = assignableTarget;
      }

   public IAssignableTarget getAssignableTarget()
      {
      return m_assignableTarget;
      }

   public boolean isAvailable()
      {
      if (m_assignableTarget != null)
         {
         return true;
         }
      return false;
      }

   /**
    * Merges the new start nodes with those already held, then replaces the set with what
    * NamedElementUtility.normalize returns for the union. An empty collection leaves the set
    * untouched.
    */
   public void addIgnoreSubTree(Collection<ArtifactNode> startNodes)
      {
      assert startNodes != null : "Parameter 'artifacts' of method 'addIgnoreSubTree' must not be null";

      if (startNodes.isEmpty() == false)
         {
         final Set<ArtifactNode> combined = new HashSet<>(m_ignoreSubTrees);
         combined.addAll(startNodes);
         m_ignoreSubTrees.clear();
         m_ignoreSubTrees.addAll(NamedElementUtility.normalize(combined, true));
         }
      }

   public Set<ArtifactNode> getIgnoreSubTrees()
      {
      // Read-only view of the live set, so later addIgnoreSubTree calls show through it.
      return Collections.unmodifiableSet(m_ignoreSubTrees);
      }

   @Override
   public String toString()
      {
      // Example: operation "Move" with a target and one ignored node N gives "Move [Available]",
      // then a line "Ignored sub tree: " followed by N's name.
      StringBuilder builder = new StringBuilder(m_operation);
      if (isAvailable())
         {
         builder.append(" [Available]");
         }
      else
         {
         builder.append(" [Not Available]");
         }
      for (ArtifactNode next : m_ignoreSubTrees)
         {
         builder.append("\n").append("Ignored sub tree: ").append(next.getName());
         }

      return builder.toString();
      }
   }
