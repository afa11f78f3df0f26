/*
 * Wraps a non-empty list of programming elements into one node of the logical model. The first
 * list entry is the primary element, and the name, presentation, image, line number and external
 * queries are answered by it. In finishModification the direct programming children of every
 * wrapped element are gathered, descending through ghost elements and dropping those that
 * includeInLogicalModel rejects. They are passed through createDirectChildren to
 * LogicalProgrammingElementHelper, which calls addLogicalProgrammingElement back on this owner
 * once per child with a unique name part. Each new child then finishes its own modification before
 * the container's finishModification runs, so the tree is built depth first.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameContributor;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LogicalProgrammingElement extends NamedElementContainer implements ILogicalElement, IAssignableToArtifact, ILogicalProgrammingElementOwner
{
    /**
     * Own copy of the wrapped elements, never empty after construction; index 0 is the primary
     * element.
     */
    private final List<ProgrammingElement> m_programmingElements;
    /**
     * Name part chosen by the creator, possibly carrying a counter suffix from the helper, so it
     * can differ from the primary element's own part.
     */
    private final String m_fqNamePart;

    /**
     * True only when the element opts in, is not excluded and has not been deleted by refactoring;
     * failing any one of the three keeps it out of the logical model.
     */
    public static final boolean includeInLogicalModel(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeInLogicalModel' must not be null";

        if (element.includeInLogicalModel() && !element.isExcluded() && !element.getRefactoringState().hasBeenDeleted())
        {
            return true;
        }
        return false;
    }

    /**
     * Non-empty list, non-empty name part and inclusion of each element are checked only by
     * assert, so they hold only when assertions are enabled.
     */
    protected LogicalProgrammingElement(NamedElement parent, List<ProgrammingElement> programmingElements, String fqNamePart)
    {
        super(parent);
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'LogicalProgrammingElement' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'LogicalProgrammingElement' must not be empty";

        for (ProgrammingElement next : programmingElements)
        {
            assert includeInLogicalModel(next) : "No to be included in logical domain: " + next;
        }

        // Copying the list means later changes to the caller's list cannot alter the set of
        // wrapped elements.
        m_programmingElements = new ArrayList<>(programmingElements);
        m_fqNamePart = fqNamePart;
    }

    @Override
    public final List<? extends NamedElement> getAllChildren()
    {
        return super.getAllChildren();
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    /**
     * Issues count as ignored only when every wrapped element ignores them; one element that does
     * not makes the result false.
     */
    @Override
    public boolean ignoreIssues()
    {
        for (ProgrammingElement next : m_programmingElements)
        {
            if (!next.ignoreIssues())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Short name, name, presentation name, image, line number and the external and enclosing
     * checks come from the primary element alone, so the other wrapped elements never affect them.
     */
    @Override
    public final String getShortName()
    {
        return getPrimaryProgrammingElement().getShortName();
    }

    /**
     * Returns the stored part rather than the primary element's, so a counter suffix added by the
     * helper shows up in the fully qualified name.
     */
    @Override
    public final String getFullyQualifiedNamePart()
    {
        return m_fqNamePart;
    }

    @Override
    public final String getPresentationName(boolean shortName)
    {
        return getPrimaryProgrammingElement().getPresentationName(shortName);
    }

    /**
     * Yields an empty string when the primary element is not an IType.
     */
    @Property
    public final String getFullyQualifiedTypeName()
    {
        final ProgrammingElement element = getPrimaryProgrammingElement();
        if (element instanceof IType)
        {
            return ((IType) element).getFullyQualifiedTypeName();
        }
        return "";
    }

    @Override
    public final String getImageResourceName()
    {
        return getPrimaryProgrammingElement().getImageResourceName();
    }

    @Override
    public final String getName()
    {
        return getPrimaryProgrammingElement().getName();
    }

    @Override
    public final boolean isDefinedInEnclosingElement()
    {
        return getPrimaryProgrammingElement().isDefinedInEnclosingElement();
    }

    @Override
    public final boolean isExternal()
    {
        return getPrimaryProgrammingElement().isExternal();
    }

    /**
     * Always false; the constructor asserts that no wrapped element is excluded.
     */
    @Override
    public final boolean isExcluded()
    {
        return false;
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.LOGICAL_PROGRAMMING_ELEMENT;
    }

    @Override
    public final String getDescription()
    {
        return "";
    }

    /**
     * Not final, so a subclass may pick a different primary element; all delegating getters follow
     * that choice.
     */
    public ProgrammingElement getPrimaryProgrammingElement()
    {
        return m_programmingElements.get(0);
    }

    /**
     * Read-only view of the internal list; changing it through this view throws
     * UnsupportedOperationException.
     */
    public final List<? extends ProgrammingElement> getProgrammingElements()
    {
        return Collections.unmodifiableList(m_programmingElements);
    }

    @Override
    public final int getLineNumber()
    {
        return getPrimaryProgrammingElement().getLineNumber();
    }

    /**
     * Expects a non-empty list; the helper calls addLogicalProgrammingElement on this object once
     * for each element.
     */
    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";

        LogicalProgrammingElementHelper.createDirectChildren(programmingElements, this);
    }

    /**
     * Ghost children are never added themselves; instead their children are searched recursively,
     * so elements below a chain of ghosts surface as direct children. A non-ghost child that fails
     * includeInLogicalModel is skipped together with its whole subtree.
     */
    private static void collectDirectProgrammingElementChildren(ProgrammingElement programmingElement, List<ProgrammingElement> collector)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'collectDirectProgrammingElementChildren' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectDirectProgrammingElementChildren' must not be null";

        for (ProgrammingElement nextProgrammingElement : programmingElement.getChildren(ProgrammingElement.class))
        {
            if (nextProgrammingElement.isGhost())
            {
                collectDirectProgrammingElementChildren(nextProgrammingElement, collector);
            }
            else
            {
                if (LogicalProgrammingElement.includeInLogicalModel(nextProgrammingElement))
                {
                    collector.add(nextProgrammingElement);
                }
            }
        }
    }

    /**
     * Children are gathered from all wrapped elements in list order. For example, if A has child x
     * and B has ghost g holding y, the collected list is [x, y].
     */
    @Override
    public final void finishModification()
    {
        final List<ProgrammingElement> directProgrammingElementChildren = new ArrayList<>();
        for (ProgrammingElement nextProgrammingElement : m_programmingElements)
        {
            collectDirectProgrammingElementChildren(nextProgrammingElement, directProgrammingElementChildren);
        }

        // The empty check is needed because createDirectChildren and the helper both assert a
        // non-empty list.
        if (!directProgrammingElementChildren.isEmpty())
        {
            createDirectChildren(directProgrammingElementChildren);

            // Each child finishes right after creation and builds its own children the same way,
            // so the whole logical subtree exists before the base class finishes.
            getChildren().forEach(c -> c.finishModification());
        }
        super.finishModification();
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        return super.getChildren();
    }

    @Override
    public final NamedElement resolveByFullyQualifiedNamePart(String fqNamePart)
    {
        return super.resolveByFullyQualifiedNamePart(fqNamePart);
    }

    @Override
    public final NamedElement resolveOriginalByFullyQualifiedNamePart(String fqNamePart)
    {
        return super.resolveOriginalByFullyQualifiedNamePart(fqNamePart);
    }

    /**
     * Only a top-level logical element builds its own filter name; an element nested in another
     * LogicalProgrammingElement uses the IAssignableToArtifact default instead.
     */
    @Override
    public final String getArchitectureFilterName()
    {
        final NamedElement parent = getParent();
        String filterName;
        if (!(parent instanceof LogicalProgrammingElement))
        {
            // A prefix provider ancestor must exist, while a name contributor is optional and adds
            // nothing when absent.
            final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
            assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";
            final IArchitectureFilterNameContributor contributor = getParent(IArchitectureFilterNameContributor.class);
            // The short name is escaped, so "a/b" becomes "a slashb" and "operator*" becomes
            // "operator star ".
            filterName = provider.getArchitectureFilterNamePrefix() + (contributor != null ? contributor.getArchitectureFilterNamePart() : "")
                    + getShortName().replace("/", " slash").replace("*", " star ");
        }
        else
        {
            filterName = IAssignableToArtifact.super.getArchitectureFilterName();
        }
        return filterName;
    }

    /**
     * A visitor implementing IVisitor gets visitLogicalProgrammingElement and skips the base
     * dispatch; subclasses test their own visitor type before calling this.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalProgrammingElement.IVisitor)
        {
            ((LogicalProgrammingElement.IVisitor) visitor).visitLogicalProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Sums the counts of the wrapped elements and skips -1 entries; counts 3, -1 and 4 give 7.
     * When all are -1 the result is 0, the declared undefined value.
     */
    @IntProperty(undefinedValue = 0)
    public final int getSourceElementCount()
    {
        int sec = 0;
        for (ProgrammingElement next : getProgrammingElements())
        {
            int nextSec = next.getSourceElementCount();
            if (nextSec != -1)
            {
                sec += nextSec;
            }
        }
        return sec;
    }

    /**
     * Appends one line per wrapped element with its identity hash in hex, fully qualified name and
     * class, plus the file path when a first IFile parent exists.
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        for (ProgrammingElement next : getProgrammingElements())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Programming element: [");
            builder.append(Integer.toHexString(next.hashCode()));
            builder.append("] ");
            builder.append(next.getFullyQualifiedName());
            builder.append(" [");
            builder.append(next.getClass().getName());
            builder.append("]");
            final IFile file = next.getParent(IFile.class, ParentMode.FIRST_PARENT);
            if (file != null)
            {
                builder.append(" - File: " + file.getIdentifyingPath());
            }
        }

        return builder.toString();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitLogicalProgrammingElement(LogicalProgrammingElement element);
    }
}
