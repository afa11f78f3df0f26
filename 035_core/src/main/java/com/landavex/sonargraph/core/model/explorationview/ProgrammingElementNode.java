/*
 * Represents an exploration-view node that stands for exactly one underlying named element and a
 * fixed, non-empty collection of programming elements. The short name, full name, language, image,
 * external status and fully qualified name part all come from that single element. The
 * presentation name instead uses an element chosen by the subclass and adds one dot for each
 * parameter and generic type parameter. The node expands lazily, does not support auto-expand or
 * copying, and sums the known source element counts of its programming elements.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ProgrammingElementNode extends ArchitecturalViewNode implements IProgrammingElementNode, ISourceElementProvider, IProvidesSourceElementCount
{
    /**
     * The only underlying element; getUnderlyingElements wraps it in a one-element list and
     * getSourceElement returns it.
     */
    private final NamedElement m_underlyingElement;
    /**
     * Stored without copying; the constructor asserts it is not empty.
     */
    private final Collection<ProgrammingElement> m_programmingElements;

    public ProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, NamedElement underlying,
            Collection<ProgrammingElement> all)
    {
        super(parent, presentationMode, isReadOnly);

        assert underlying != null : "Parameter 'underlying' of method 'ProgrammingElementNode' must not be null";
        assert all != null && !all.isEmpty() : "Parameter 'all' of method 'ProgrammingElementNode' must not be empty";

        m_underlyingElement = underlying;
        m_programmingElements = all;

        // The flag is set before updateDepth, which runs as the constructor's last step, after
        // both fields are assigned.
        setIsLazyExpandable(true);

        updateDepth();
    }

    @Override
    public final ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        // Copying is rejected: with assertions enabled the call fails, and without them it returns
        // null.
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
        // Decoration comes from ImageSupport based on this node and its read-only flag, not from
        // the underlying element.
        return ImageSupport.getImageResourceDecoratorInfo(this, isReadOnly());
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
    public final Collection<ProgrammingElement> getProgrammingElements()
    {
        return Collections.unmodifiableCollection(m_programmingElements);
    }

    /**
     * Lets the subclass pick the element whose raw name and signature shape the presentation name
     * shows.
     */
    protected abstract ProgrammingElement getProgrammingElementForPresentationNameCreation();

    @Override
    public final String getPresentationName(boolean shortName)
    {
        ProgrammingElement programmingElement = getProgrammingElementForPresentationNameCreation();

        // Routines always get parentheses: "run" with 2 parameters and 1 generic parameter becomes
        // "run(..) <.>", and with neither it becomes "run()".
        if (programmingElement instanceof IRoutine)
        {
            int numberOfParameters = ((IRoutine) programmingElement).getNumberOfParameters();
            int genericParameters = ((IRoutine) programmingElement).getNumberOfGenericTypeParameters();

            if (numberOfParameters > 0 || genericParameters > 0)
            {
                StringBuilder builder = new StringBuilder(programmingElement.getRawPresentationName(shortName));
                builder.append("(");

                for (int i = 0; i < numberOfParameters; i++)
                {
                    builder.append(".");
                }
                builder.append(")");
                if (genericParameters > 0)
                {
                    builder.append(" <");
                    for (int i = 0; i < genericParameters; i++)
                    {
                        builder.append(".");
                    }
                    builder.append(">");
                }
                return builder.toString();
            }

            return programmingElement.getRawPresentationName(shortName) + "()";
        }

        // Types get angle brackets only when generic, with no space before them: "List" with one
        // generic parameter becomes "List<.>". Any other element keeps its raw name.
        if (programmingElement instanceof IType)
        {
            int genericParameters = ((IType) programmingElement).getNumberOfGenericTypeParameters();
            if (genericParameters > 0)
            {
                StringBuilder builder = new StringBuilder(programmingElement.getRawPresentationName(shortName));
                builder.append("<");
                for (int i = 0; i < genericParameters; i++)
                {
                    builder.append(".");
                }
                builder.append(">");
                return builder.toString();
            }
        }

        return programmingElement.getRawPresentationName(shortName);
    }

    @Override
    public final ArchitecturalViewNode getArchitecturalViewNode()
    {
        return this;
    }

    @Override
    public final int getSourceElementCount()
    {
        int sourceElementCount = 0;
        // External nodes report 0 without looking at their elements; otherwise counts of 3, -1 and
        // 4 add up to 7.
        if (!isExternal())
        {
            for (ProgrammingElement next : m_programmingElements)
            {
                int sec = next.getSourceElementCount();
                //-1 means the count is unknown
                if (sec != -1)
                {
                    sourceElementCount += sec;
                }
            }
            return sourceElementCount;
        }
        return sourceElementCount;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only the specific callback; any other visitor goes
        // to the superclass.
        if (visitor instanceof ProgrammingElementNode.IVisitor)
        {
            ((ProgrammingElementNode.IVisitor) visitor).visitProgrammingElementNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitProgrammingElementNode(ProgrammingElementNode programmingElementNode);
    }
}
