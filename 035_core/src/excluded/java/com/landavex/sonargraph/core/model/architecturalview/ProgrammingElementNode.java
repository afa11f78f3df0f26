/*
 * An abstract view node backed by exactly one underlying named element and the full set of
 * programming elements it covers, both fixed at construction. Name, short name, language, image,
 * external flag and qualified name part are read from that underlying element. The label comes
 * from the first entry of getUnderlyingProgrammingElements, which subclasses supply. The node
 * cannot be copied, does not auto-expand, keeps a relative index for sorting and dispatches to
 * IVisitor implementations.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class ProgrammingElementNode extends ArchitecturalViewNode
        implements IProgrammingElementNode, ISortableNode, ISourceElementProvider
{
    private final NamedElement m_underlyingElement;
    /**
     * The set is stored exactly as passed to the constructor, not copied, so changes the caller
     * later makes to it show through getProgrammingElements.
     */
    private final Set<ProgrammingElement> m_programmingElements;
    private int m_relativeIndex;

    public ProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode, NamedElement underlying,
            Set<ProgrammingElement> all)
    {
        super(parent, presentationMode);
        assert underlying != null : "Parameter 'underlying' of method 'ProgrammingElementNode' must not be null";
        // Both preconditions are checked only by assertions; with assertions disabled, a null or
        // empty argument is stored as it is.
        assert all != null && !all.isEmpty() : "Parameter 'all' of method 'ProgrammingElementNode' must not be empty";

        m_underlyingElement = underlying;
        m_programmingElements = all;

        updateDepth();
    }

    @Override
    public final ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        // Copying is not supported for this node type: with assertions on the call fails, and
        // otherwise it returns null.
        assert false : "Not supported";
        return null;
    }

    @Override
    public final NamedElement getSourceElement()
    {
        return getFirstUnderlyingElement();
    }

    @Override
    public final boolean supportsAutoExpand()
    {
        return false;
    }

    @Override
    public final ArchitecturalViewNode getArchitecturalViewNode()
    {
        return this;
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElement;
    }

    @Override
    public final Language getLanguage()
    {
        return getFirstUnderlyingElement().getLanguage();
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        return Collections.singletonList(m_underlyingElement);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";

        // This is an identity comparison, so an equal but distinct element instance is not treated
        // as contained.
        if (m_underlyingElement == underlyingElement)
        {
            return true;
        }
        return false;
    }

    @Override
    public final String getShortName()
    {
        return getFirstUnderlyingElement().getShortName();
    }

    @Override
    public final String getName()
    {
        return getFirstUnderlyingElement().getName();
    }

    @Override
    public final String getImageResourceName()
    {
        return getFirstUnderlyingElement().getImageResourceName();
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Returns null when none of the six states apply, so callers get no decoration at all
        // rather than an info with all-null markers.
        if (isExternal() || hasViolation() || isHidden() || isRefactored() || isCreated() || isPartialByFocus())
        {
            final String warningMarker = hasViolation() ? "HasViolation" : null;
            // Created takes precedence over external in this slot, so a node that is both shows
            // only the created marker.
            final String depthOnFocus = isCreated() ? "CreatedMarker" : (isExternal() ? "ExternalMarker" : null);
            final String depthMarker = isHidden() ? "HiddenMarker" : null;
            final String refactoringMarker = isRefactored() ? "RefactoredMarker" : null;
            final String focusMarker = isPartialByFocus() ? "PartialByFocus" : null;
            return new ImageDecoratorInfo(warningMarker, depthOnFocus, depthMarker, refactoringMarker, focusMarker);
        }
        else
        {
            return null;
        }
    }

    @Override
    public final boolean isExternal()
    {
        return getFirstUnderlyingElement().isExternal();
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        return getFirstUnderlyingElement().getFullyQualifiedNamePart();
    }

    @Override
    public final Set<ProgrammingElement> getProgrammingElements()
    {
        return Collections.unmodifiableSet(m_programmingElements);
    }

    @Override
    public final String getPresentationName(boolean shortName)
    {
        // Subclasses provide this list, and the label is built from its first entry only.
        final List<? extends ProgrammingElement> underlyingProgrammingElements = getUnderlyingProgrammingElements();
        assert underlyingProgrammingElements != null
                && !underlyingProgrammingElements.isEmpty() : "'underlyingProgrammingElements' of method 'getPresentationName' must not be empty";

        final ProgrammingElement firstProgrammingElement = underlyingProgrammingElements.get(0);
        // Routines get a parenthesised suffix with one dot per parameter: a routine named run with
        // 3 parameters becomes "run(...)", and with none it becomes "run()". Other elements return
        // the raw presentation name unchanged.
        if (firstProgrammingElement instanceof IRoutine)
        {
            final int numberOfParameters = ((IRoutine)firstProgrammingElement).getNumberOfParameters();
            if (numberOfParameters > 0)
            {
                final StringBuilder builder = new StringBuilder(firstProgrammingElement.getRawPresentationName(shortName));
                builder.append("(");
                for (int i = 0; i < numberOfParameters; i++)
                {
                    builder.append(".");
                }
                builder.append(")");
                return builder.toString();
            }
            else
            {
                return firstProgrammingElement.getRawPresentationName(shortName) + "()";
            }
        }
        return firstProgrammingElement.getRawPresentationName(shortName);
    }

    @Override
    public final void setRelativeIndex(int index)
    {
        // Kept for ISortableNode; any int is accepted without checks.
        m_relativeIndex = index;
    }

    @Override
    public final int getRelativeIndex()
    {
        return m_relativeIndex;
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitProgrammingElementNode(ProgrammingElementNode node);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing this class's IVisitor get visitProgrammingElementNode, and all
        // others go to the superclass accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitProgrammingElementNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
