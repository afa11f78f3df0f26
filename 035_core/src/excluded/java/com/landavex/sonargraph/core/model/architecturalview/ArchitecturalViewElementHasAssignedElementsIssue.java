/*
 * Issue raised on an architectural view element that has assigned elements. It carries a
 * description supplied by the caller and always reports the identifier
 * CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_ASSIGNED_ELEMENTS. Construction only passes the
 * element and the description to the base class.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewElementHasAssignedElementsIssue extends CoreIssueWithDescription
   {
   public ArchitecturalViewElementHasAssignedElementsIssue(NamedElement element, String description)
      {
      super(element, description);
      }

   @Override
   public IIssueId getId()
      {
      return CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_ASSIGNED_ELEMENTS;
      }
   }
