/*
 * Base for nodes of a session tree that stand for underlying model elements and expose
 * presentation state such as depth, visibility, expansion and selection through abstract methods.
 * Session elements are never excluded and never ignore issues. The class builds a relative path
 * from the escaped name parts of its chain of session element parents, resolves a direct child by
 * one such part, and inserts children with a hook that informs the child afterwards. It also
 * formats a compact state summary used by toString and getDebugInfo, and routes visitors
 * implementing IVisitor to visitSessionElement.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SessionElement extends NamedElementContainer // NO_UCD
{
    /**
     * If used with {@link #appendOrInsertChild} {@link #appendOrInsertChild} will append the child element.
     */
    public static final int RELATIVE_INDEX_APPEND = -1;

    protected SessionElement(NamedElement parent)
    {
        super(parent);
    }

    /**
     * @return {@code this}. Defined in this class to avoid unnecessary casts.
     */
    @Override
    public final NamedElement getElement()
    {
        return this;
    }

    /**
     * @return {@code false}. Defined in this class to allow to handle this case directly and avoid unnecessary calculations.
     */
    @Override
    public final boolean isExcluded()
    {
        return false;
    }

    /**
     * Fixed to false and final, so no subclass can make a session element ignore issues.
     */
    @SuppressWarnings("static-method")
    @Override
    @Property
    public final boolean ignoreIssues()
    {
        return false;
    }

    /**
     * @return the offset of the relative index of this session element, {@code 0} by default.
     */
    public int getRelativeIndexOffset()
    {
        return 0;
    }

    /**
     * The index (zero based) of this session element relative to its parent.
     *
     * @return the relative index of this session element.
     */
    @IntProperty
    public abstract int getRelativeIndex();

    /**
     * The relative path of this session element, built from the escaped name parts of this element and its session element parents.
     *
     * @return the relative path of this session element.
     */
    @Property
    public final String getRelativePath()
    {
        // Parts are collected leaf first. For root "A", child "B" and grandchild "C" the list is
        // [C, B, A], which is reversed below and joined as A, separator, B, separator, C, with the
        // inherited DESCRIPTOR_NAME_PARTS_SEPARATOR.
        List<String> parts = new ArrayList<>(5);
        SessionElement current = this;
        while (current != null)
        {
            parts.add(Element.escapeSpecialCharacters(current.getFullyQualifiedNamePart()));
            // The walk ends once this lookup yields null.
            current = current.getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        assert parts.size() >= 1 : "'parts' must contain at least 1 element: " + this;

        // A single part needs no reversal or separator.
        if (parts.size() == 1)
        {
            return parts.get(0);
        }

        Collections.reverse(parts);

        final StringBuilder builder = new StringBuilder(parts.get(0));
        for (int i = 1; i < parts.size(); ++i)
        {
            final String part = parts.get(i);
            builder.append(DESCRIPTOR_NAME_PARTS_SEPARATOR).append(part);
        }

        return builder.toString();
    }

    /**
     * Returns null when there is no children list or no matching session element child. It also
     * returns null when the first match is deleted, and later children with the same part are then
     * not examined.
     */
    public final SessionElement resolveByRelativePathPart(String namePart)
    {
        assert namePart != null && namePart.length() > 0 : "Parameter 'namePart' of method 'resolveByRelativePathPart' must not be empty";

        final ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children != null)
        {
            for (final NamedElement nextChild : children)
            {
                if (nextChild instanceof SessionElement && namePart.equals(nextChild.getFullyQualifiedNamePart()))
                {
                    if (!((SessionElement) nextChild).isDeleted())
                    {
                        return (SessionElement) nextChild;
                    }
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Hook run after the child has been put into the parent's list; the base version only asserts
     * that a parent was given, and subclasses can override it to react to insertion.
     */
    protected void addedAsChildTo(SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedAsChildTo' must not be null";
        //just as a help for derived classes
    }

    public final void appendOrInsertChild(SessionElement child, int atPos)
    {
        assert child != null : "Parameter 'child' of method 'appendOrInsertChild' must not be null";
        // Only -1 or a non-negative position is accepted; a position beyond the current child
        // count makes the list insertion throw IndexOutOfBoundsException.
        assert atPos >= RELATIVE_INDEX_APPEND : "Invalid 'atPos':" + atPos;

        ArrayList<NamedElement> children = getModifiableChildrenList();
        // The children list is created lazily, so an element with no children may have no list at
        // all.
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
            // Inserting shifts the child at atPos and all later ones one place right; for children
            // [a, b] and atPos 1 the result is [a, child, b].
            children.add(atPos, child);
        }

        // The hook is called after insertion, so an override already sees the child in this
        // element's list.
        child.addedAsChildTo(this);
    }

    public abstract List<? extends SessionElement> getVisibleSessionElementChildren();

    public abstract void setPresentationMode(PresentationMode mode);

    public abstract PresentationMode getPresentationMode();

    public abstract NamedElement getFirstUnderlyingElement();

    public abstract List<NamedElement> getUnderlyingElements();

    public abstract boolean containsUnderlyingElement(NamedElement toCheck);

    public abstract int getDepth();

    public abstract boolean isExpanded();

    public abstract boolean isExpandable();

    public abstract boolean isVisible();

    public abstract boolean isSelected();

    public abstract boolean isParentSelected();

    public abstract boolean isDeleteRefactoringPossible();

    public abstract boolean isDeleted();

    /**
     * @return {@code true} if this session element should be skipped, {@code false} otherwise.
     * <p>
     * Overridden in concrete classes if necessary.
     * </p>
     */
    public boolean skip()
    {
        return false;
    }

    protected boolean isRecursive()
    {
        return false;
    }

    protected void addAdditionalProperties(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addAdditionalProperties' must not be null";
    }

    /**
     * Builds a one-line summary; with both flags set it reads like "'core'
     * I:0,D:1,V:true,E:false,S:false,Pm:<presentation name> ('ArtifactNode')". It is preceded by
     * "<skip> " when skip() is true, and "' for '<class>" is added when the first underlying
     * element is another object. getFirstUnderlyingElement must not return null, and neither may
     * getPresentationMode when properties are included.
     */
    public final String getElementInfo(boolean includeName, boolean includeProperties)
    {
        final StringBuilder builder = new StringBuilder();

        if (skip())
        {
            builder.append("<skip> ");
        }

        if (includeName)
        {
            builder.append("'").append(getName()).append("' ");
        }

        if (includeProperties)
        {
            builder.append("I:")
                    .append(getRelativeIndex())
                    .append(",D:")
                    .append(getDepth())
                    .append(",V:")
                    .append(isVisible())
                    .append(",E:")
                    .append(isExpanded())
                    .append(",S:")
                    .append(isSelected())
                    .append(",Pm:")
                    .append(getPresentationMode().getPresentationName());
            // Subclasses append extra properties right after the presentation mode; the base
            // version adds nothing.
            addAdditionalProperties(builder);
        }

        builder.append(" ('").append(getClass().getSimpleName());

        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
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
        // Appends the property summary without the name, on a new line after the inherited text.
        return super.toString() + "\n" + getElementInfo(false, true);
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append("\n").append(getElementInfo());

        return builder.toString();
    }

    /**
     * Override {@link NamedElement#accept(NamedElement.INamedElementVisitor)} and call {@link IVisitor#visitSessionElement(SessionElement)}.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Session-aware visitors receive visitSessionElement and decide for themselves whether to
        // descend; other visitors get the inherited behaviour.
        if (visitor instanceof IVisitor)
        {
            IVisitor v = (IVisitor) visitor;
            v.visitSessionElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor extension through which session elements are handled in a single method.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitSessionElement(SessionElement element);
    }
}
