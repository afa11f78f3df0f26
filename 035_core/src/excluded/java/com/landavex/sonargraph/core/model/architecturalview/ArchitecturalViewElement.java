/*
 * Base for elements shown in an architectural view. Each element represents one or more underlying
 * model elements, sits in a tree of such elements, and exposes presentation state such as level,
 * cycle index, depth, selection and visibility flags. Most state accessors return fixed defaults
 * here that subclasses can override. The final tree operations build relative paths, look up
 * children by name part or short name, and insert children. The element info and debug strings
 * collect that state for logging and diagnostics.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ArchitecturalViewElement extends NamedElementContainer implements IArchitecturalViewElement
   {
   /**
    * Accepts elements that are neither deleted nor removed by focus; with the defaults below every
    * element passes until a subclass reports otherwise.
    */
   public static final Predicate<ArchitecturalViewElement> VISIBLE = e -> !(e.isDeleted() || e.isRemovedByFocus());

   /**
    * Sentinels reported as undefined values through the IntProperty annotations on getLevel and
    * getCycleIndex.
    */
   public static final int NOT_LEVELIZED = 0;
   public static final int NOT_CYCLIC = -1;

   /**
    * Position value for appendOrInsertChild that means add at the end instead of at an index.
    */
   public static final int RELATIVE_INDEX_APPEND = -1;

   public static final int DEFAULT_DEPTH = 0;

   protected ArchitecturalViewElement(NamedElement parent)
      {
      super(parent);
      }

   /**
    * Each view element serves as its own element, and the next two overrides fix it as never
    * excluded and never ignoring issues.
    */
   @Override
   public final NamedElement getElement()
      {
      return this;
      }

   @Override
   public final boolean isExcluded()
      {
      return false;
      }

   @Override
   public final boolean ignoreIssues()
      {
      return false;
      }

   public int getRelativeIndexOffset()
      {
      return 0;
      }

   public int getRelativeIndex()
      {
      return 0;
      }

   /**
    * Subclasses return false to be skipped when getRelativePath builds the path; the walk still
    * continues past them to their parents.
    */
   protected boolean contributesFullyQualifiedNamePartToRelativePath()
      {
      return true;
      }

   @Property
   public final String getRelativePath()
      {
      // Walks from this element up through direct ArchitecturalViewElement parents, collecting
      // escaped name parts leaf first, then reverses them so the root comes first. Example: root
      // R, child X and grandchild Y give the parts Y, X, R and the path R, X, Y joined by
      // DESCRIPTOR_NAME_PARTS_SEPARATOR. If no element contributes, the result is an empty string.
      List<String> parts = new ArrayList<>(5);

      ArchitecturalViewElement current = this;
      while (current != null)
         {
         if (current.contributesFullyQualifiedNamePartToRelativePath())
            {
            parts.add(Element.escapeSpecialCharacters(current.getFullyQualifiedNamePart()));
            }
         current = current.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
         }
      if (parts.isEmpty())
         {
         return "";
         }
      else if (parts.size() == 1)
         {
         return parts.get(0);
         }
      else
         {
         Collections.reverse(parts);

         StringBuilder builder = new StringBuilder(parts.get(0));
         for (int i = 1; i < parts.size(); i++)
            {
            builder.append(DESCRIPTOR_NAME_PARTS_SEPARATOR).append(parts.get(i));
            }
         return builder.toString();
         }
      }

   /**
    * @param namePart     the name part to search
    * @param all flag if also nodes may be returned marked as removed by focus or deleted
    * @return the node which has the given <code>namePart</code> as {@link NamedElement#getFullyQualifiedNamePart()},
    *          or <code>null</code> if no such node exists at this level of the hierarchy
    */
   public final ArchitecturalViewElement resolveByRelativePathPart(String namePart, boolean all)
      {
      assert namePart != null && namePart.length() > 0 : "Parameter 'namePart' of method 'resolveByRelativePathPart' must not be empty";

      final ArrayList<NamedElement> children = getModifiableChildrenList();

      if (children == null)
         {
         return null;
         }
      // The first child whose name part matches decides the result: if that child is not visible
      // and all is false, null is returned without checking later children.
      for (NamedElement nextChild : children)
         {
         if (nextChild instanceof ArchitecturalViewElement && namePart.equals(nextChild.getFullyQualifiedNamePart()))
            {
            if ((all == false) && (VISIBLE.test((ArchitecturalViewElement)nextChild) == false))
               {
               return null;
               }
            else
               {
               return (ArchitecturalViewElement)nextChild;
               }
            }
         }
      return null;
      }

   public final ArchitecturalViewElement resolveByShortName(String shortName)
      {
      assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'resolveByShortName' must not be empty";

      // A missing children list means there are no children, so null is returned.
      final ArrayList<NamedElement> children = getModifiableChildrenList();

      if (children == null)
         {
         return null;
         }
      for (NamedElement nextChild : children)
         {
         // Matches on the raw presentation name rather than the name part and, unlike
         // resolveByRelativePathPart, applies no visibility check.
         if (nextChild instanceof ArchitecturalViewElement && shortName.equals(((ArchitecturalViewElement)nextChild).getRawPresentationName(true)))
            {
            return (ArchitecturalViewElement)nextChild;
            }
         }
      return null;
      }

   /**
    * Hook that appendOrInsertChild calls on the child after placing it in the list; the default
    * only checks its argument.
    */
   protected void addedAsChildTo(ArchitecturalViewElement parent)
      {
      assert parent != null : "Parameter 'parent' of method 'addedAsChildTo' must not be null";
      //nothing to do by default
      }

   public final void appendOrInsertChild(ArchitecturalViewElement child, int atPos)
      {
      assert child != null : "Parameter 'child' of method 'appendOrInsertChild' must not be null";
      assert atPos >= RELATIVE_INDEX_APPEND : "Invalid 'atPos':" + atPos;

      // Creates the children list on first insertion, because an element without children may hold
      // no list at all.
      ArrayList<NamedElement> children = getModifiableChildrenList();
      if (children == null)
         {
         children = new ArrayList<>();
         setModifiableChildrenList(children);
         }

      if (atPos == RELATIVE_INDEX_APPEND)
         {
         children.add(child);
         }
      else
         {
         // ArrayList.add with an index throws IndexOutOfBoundsException when atPos is greater than
         // the current number of children.
         children.add(atPos, child);
         }
      child.addedAsChildTo(this);
      }

   public abstract void setPresentationMode(PresentationMode mode);

   public abstract PresentationMode getPresentationMode();

   public abstract Set<ProgrammingElement> getProgrammingElements();

   @IntProperty
   public int getNumberOfProgrammingElements()
      {
      return getProgrammingElements().size();
      }

   /**
    * The default ignores the flag and returns all programming elements; subclasses may narrow the
    * result.
    */
   public Set<ProgrammingElement> getRelevantProgrammingElements(boolean recursively)
      {
      return getProgrammingElements();
      }

   public final Set<ProgrammingElement> getRelevantProgrammingElements()
      {
      // Requests a recursive collection in every presentation mode except FLAT.
      return getRelevantProgrammingElements(getPresentationMode() != PresentationMode.FLAT);
      }

   /**
    *
    * @return the first element in a sequence of elements that are represented by this presentation element.
    */
   public abstract NamedElement getFirstUnderlyingElement();

   public abstract List<NamedElement> getUnderlyingElements();

   public abstract boolean containsUnderlyingElement(NamedElement element);

   @Override
   public abstract Language getLanguage();

   @Override
   public final void remove()
      {
      super.remove();
      }

   @IntProperty(undefinedValue = NOT_LEVELIZED)
   public int getLevel()
      {
      return NOT_LEVELIZED;
      }

   @IntProperty(undefinedValue = NOT_CYCLIC)
   public int getCycleIndex()
      {
      return NOT_CYCLIC;
      }

   /**
    * The default depth handling does nothing, so getDepth stays at DEFAULT_DEPTH unless a subclass
    * overrides both methods.
    */
   public void updateDepth()
      {
      //nothing to do
      }

   public int getDepth()
      {
      return DEFAULT_DEPTH;
      }

   public boolean isVisible()
      {
      return true;
      }

   public boolean isExpandable()
      {
      return true;
      }

   public boolean isExpanded()
      {
      return true;
      }

   public boolean isSelected()
      {
      return false;
      }

   public boolean isSelectable()
      {
      return true;
      }

   public void setSelected(boolean selected)
      {
      //Overridden in sub-classes if needed
      }

   public boolean isParentSelected()
      {
      return false;
      }

   public boolean isDeleted()
      {
      return false;
      }

   public boolean isDeletedFlat()
      {
      return false;
      }

   public boolean isRemovedByFocus()
      {
      return false;
      }

   @Property
   public boolean isPartialByFocus()
      {
      return false;
      }

   public boolean isRefactored()
      {
      return false;
      }

   public boolean isSuppressed()
      {
      return false;
      }

   public boolean isDeletedRecycled()
      {
      return false;
      }

   public boolean isHidden()
      {
      return false;
      }

   public boolean isCreated()
      {
      return false;
      }

   public boolean isRecursive()
      {
      return false;
      }

   public boolean isPart()
      {
      return false;
      }

   /**
    * Builds a one-line description: an optional quoted name, a suppressed marker, an optional
    * property list, then the class name. When the first underlying element is another object, its
    * class is added too. A failure while computing the name is logged and replaced with a
    * placeholder, so the info can still be produced.
    */
   public final String getElementInfo(boolean includeName, boolean includeProperties)
      {
      final StringBuilder builder = new StringBuilder();
      if (includeName)
         {
         try
            {
            builder.append("'").append(getName()).append("' ");
            }
         catch (Throwable t)
            {
            builder.append("'").append("<unable to determine name>").append("' ");
            LOGGER.warn("Unable to get 'name' from element.", t);
            }
         }
      if (isSuppressed())
         {
         builder.append("<suppressed> ");
         }
      if (includeProperties)
         {
         builder.append("Index:").append(getRelativeIndex()).append(",Depth:").append(getDepth()).append(",Level:").append(getLevel())
               .append(",Cycle index:").append(getCycleIndex()).append(",Mode:").append(getPresentationMode().getPresentationName())
               .append(",Visible:").append(isVisible()).append(",Expandable:").append(isExpandable()).append(",Expanded:").append(isExpanded())
               .append(",Selected:").append(isSelected()).append(",Hidden:").append(isHidden()).append(",Refactored:").append(isRefactored())
               .append(",Created:").append(isCreated()).append(",Deleted:").append(isDeleted()).append(",Deleted flat:").append(isDeletedFlat())
               .append(",Removed by focus:").append(isRemovedByFocus()).append(",Partial by focus:").append(isPartialByFocus()).append(",Recursive:")
               .append(isRecursive()).append(",Part:").append(isPart());
         }
      builder.append(" ('").append(getClass().getSimpleName());
      final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
      // Elements that represent only themselves show just their own class name.
      if (firstUnderlyingElement != this)
         {
         builder.append("' for '").append(firstUnderlyingElement.getClass().getSimpleName());
         }
      builder.append("')");
      return builder.toString();
      }

   public final String getElementInfo()
      {
      return getElementInfo(true, true);
      }

   @Override
   public String toString()
      {
      // Adds the property info on its own line but leaves out the name.
      return super.toString() + "\n" + getElementInfo(false, true);
      }

   @Override
   public String getDebugInfo()
      {
      final StringBuilder builder = new StringBuilder(super.getDebugInfo());
      builder.append("\n");
      builder.append(getElementInfo());

      // Lists the count of underlying elements, then each element's name and class, after the
      // element info.
      final List<NamedElement> underlyingElements = getUnderlyingElements();
      builder.append("\nNumber of underlying elements: ").append(underlyingElements.size());
      for (NamedElement next : underlyingElements)
         {
         builder.append("\n");
         builder.append("Underlying element: " + next.getName()).append(" [").append(next.getClass().getSimpleName()).append("]");
         }
      return builder.toString();
      }

   @Override
   public void finishModification()
      {
      super.finishModification();
      }

   @Override
   public void accept(INamedElementVisitor visitor)
      {
      // Visitors that implement IVisitor receive this element through their dedicated callback,
      // and the generic super.accept path is then not taken.
      if (visitor instanceof IVisitor)
         {
         ((IVisitor)visitor).visitArchitecturalViewElement(this);
         }
      else
         {
         super.accept(visitor);
         }
      }

   /**
    * Visitor extension for code that wants architectural view elements reported through their own
    * callback.
    */
   public static interface IVisitor extends INamedElementVisitor
      {
      void visitArchitecturalViewElement(ArchitecturalViewElement element);
      }

   /**
    * Used only by getElementInfo to report a name that could not be determined.
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewElement.class);
   }
