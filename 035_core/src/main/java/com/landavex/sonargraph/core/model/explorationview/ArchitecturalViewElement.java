/*
 * Base type for nodes of an architectural view tree, built on top of dependencies-view elements.
 * Child handling works directly on the modifiable children list, which is created on the first
 * insertion. Each insertion ends with a callback to the child through addedAsChildTo. Lookups scan
 * that same list by name part or by short name, and the NOT_REMOVED filter screens out deleted and
 * focus-removed nodes. Most state queries return neutral defaults here (not levelized, not cyclic,
 * visible, expanded, not deleted) for subclasses to override. getElementInfo, toString and
 * getDebugInfo gather those values into diagnostic text.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewElement;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ArchitecturalViewElement extends DependenciesViewElement implements IArchitecturalViewElement, INamedElementAdapter
{
    public static final int NOT_LEVELIZED = 0;
    /**
     * NOT_CYCLIC, NO_LEVEL_IN_CYCLE, NO_RELATIVE_INDEX and RELATIVE_INDEX_APPEND all equal -1.
     * That is also the atPos value that appendOrInsertChild treats as "append at the end".
     */
    public static final int NOT_CYCLIC = -1;
    public static final int NO_LEVEL_IN_CYCLE = -1;
    public static final int NO_RELATIVE_INDEX = -1;
    public static final int RELATIVE_INDEX_APPEND = -1;
    public static final int DEFAULT_DEPTH = 0;
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewElement.class);

    /**
     * An element passes only if it is neither deleted nor removed by focus. With the defaults here
     * both checks are false, so a base element always passes unless a subclass overrides one of
     * them.
     */
    public static final Predicate<ArchitecturalViewElement> NOT_REMOVED = element -> !element.isDeleted() && !element.isRemovedByFocus();

    protected ArchitecturalViewElement(final NamedElement parent)
    {
        super(parent);
    }

    public boolean isAssignable()
    {
        return false;
    }

    public boolean isLazyExpandable()
    {
        return false;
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

    public abstract int getRelativeIndex();

    public int getRelativeIndexOffset()
    {
        return 0;
    }

    /**
     * Uses isAssignableFrom, so children of subclasses of clazz are counted too. Example: two
     * children of a subclass plus one of another type, counted against the common base class, give
     * 3 when all three share that base and 2 when only the two do.
     */
    public final int getNumberOfChildren(final Class<? extends ArchitecturalViewElement> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getNumberOfChildren' must not be null";
        final ArrayList<NamedElement> childs = getModifiableChildrenList();
        if (childs == null || childs.isEmpty())
        {
            return 0;
        }
        int result = 0;
        for (final NamedElement next : childs)
        {
            if (clazz.isAssignableFrom(next.getClass()))
            {
                result++;
            }
        }
        return result;
    }

    /**
     * The first child whose fully qualified name part equals namePart decides the result. If that
     * child is removed and includeRemovedElements is false, the method returns null at once
     * without looking at later siblings. Non-view children are skipped.
     */
    public final ArchitecturalViewElement resolveByRelativePathPart(final String namePart, final boolean includeRemovedElements)
    {
        assert namePart != null && namePart.length() > 0 : "Parameter 'namePart' of method 'resolveByRelativePathPart' must not be empty";
        final ArrayList<NamedElement> childs = getModifiableChildrenList();
        if (childs == null)
        {
            return null;
        }
        for (final NamedElement next : childs)
        {
            if (next instanceof ArchitecturalViewElement)
            {
                if (namePart.equals(next.getFullyQualifiedNamePart()))
                {
                    if (includeRemovedElements || NOT_REMOVED.test((ArchitecturalViewElement) next))
                    {
                        return (ArchitecturalViewElement) next;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Compares against getRawPresentationName(true) and applies no NOT_REMOVED filter. A deleted
     * or focus-removed child can therefore be returned here, unlike with
     * resolveByRelativePathPart.
     */
    public final ArchitecturalViewElement resolveByShortName(final String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'resolveByShortName' must not be empty";
        final ArrayList<NamedElement> childs = getModifiableChildrenList();
        if (childs == null)
        {
            return null;
        }
        for (final NamedElement next : childs)
        {
            if (next instanceof ArchitecturalViewElement)
            {
                if (shortName.equals(next.getRawPresentationName(true)))
                {
                    return (ArchitecturalViewElement) next;
                }
            }
        }
        return null;
    }

    /**
     * A hook called by both insertion methods after the child is placed in this element's list.
     * The base version only asserts the parent, so subclasses can react to being attached.
     */
    protected void addedAsChildTo(final ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedAsChildTo' must not be null";
    }

    public final void appendOrInsertChild(final ArchitecturalViewElement child, final int atPos)
    {
        assert child != null : "Parameter 'child' of method 'appendOrInsertChild' must not be null";
        // -1 means append. Any other position goes to ArrayList.add(index, element), which throws
        // IndexOutOfBoundsException when atPos is larger than the current child count.
        assert atPos >= -1 : "Invalid 'atPos':" + atPos;

        ArrayList<NamedElement> childs = getModifiableChildrenList();
        // The children list is created lazily. A fresh element may have none, so the list is
        // created and registered before the first add.
        if (childs == null)
        {
            childs = new ArrayList<>();
            setModifiableChildrenList(childs);
        }

        if (atPos == -1)
        {
            childs.add(child);
        }
        else
        {
            childs.add(atPos, child);
        }
        child.addedAsChildTo(this);
    }

    public final void addChild(final ArchitecturalViewElement child, final Class<? extends ArchitecturalViewElement> clazz)
    {
        assert child != null : "Parameter 'child' of method 'addChild' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'addChild' must not be null";
        ArrayList<NamedElement> childs = getModifiableChildrenList();
        if (childs == null)
        {
            childs = new ArrayList<>();
            setModifiableChildrenList(childs);
        }
        //insert the child after the leading children of the given class unless the last child is of that class
        if (childs.isEmpty() || clazz.isAssignableFrom(childs.get(childs.size() - 1).getClass()))
        {
            childs.add(child);
        }
        else
        {
            int index = 0;
            for (final NamedElement next : childs)
            {
                if (!clazz.isAssignableFrom(next.getClass()))
                {
                    break;
                }
                index++;
            }
            childs.add(index, child);
        }
        child.addedAsChildTo(this);
    }

    public abstract void setPresentationMode(PresentationMode mode);

    public abstract PresentationMode getPresentationMode();

    public abstract Collection<ProgrammingElement> getProgrammingElements();

    @IntProperty
    public int getNumberOfProgrammingElements()
    {
        return getProgrammingElements().size();
    }

    /**
     * The base version ignores the flag and returns all programming elements. Subclasses can
     * narrow the result depending on whether the presentation is deep.
     */
    public Collection<ProgrammingElement> getRelevantProgrammingElements(final boolean isDeepPresentationMode)
    {
        return getProgrammingElements();
    }

    public final Collection<ProgrammingElement> getRelevantProgrammingElements()
    {
        final PresentationMode mode = getPresentationMode();
        // Any mode other than FLAT, including a null mode, selects the deep variant.
        return getRelevantProgrammingElements(mode != PresentationMode.FLAT);
    }

    public abstract NamedElement getFirstUnderlyingElement();

    @Override
    public String getPresentationKind()
    {
        final NamedElement underlying = getFirstUnderlyingElement();
        // The underlying element must differ from this element. If it were the same, delegating
        // getPresentationKind would call this method again without end.
        assert underlying != null && underlying != this : "'underlying' of method 'getPresentationKind' must not be null and not equal this";
        return underlying.getPresentationKind();
    }

    @Override
    public String getShortName()
    {
        return null;
    }

    @Override
    public final List<NamedElement> getAdaptedTo()
    {
        // Only read-only elements adapt to their underlying elements. Editable ones report an
        // empty list.
        return isReadOnly() ? getUnderlyingElements() : Collections.emptyList();
    }

    public abstract List<NamedElement> getUnderlyingElements();

    public abstract boolean isReadOnly();

    @Override
    public abstract Language getLanguage();

    @Override
    public final void remove()
    {
        super.remove();
    }

    /**
     *
     * @return The level in the dependency graph, 0 when there is no level information
     */
    @IntProperty(undefinedValue = NOT_LEVELIZED)
    public int getLevel()
    {
        return NOT_LEVELIZED;
    }

    /**
     *
     * @return a value >= 0 if this element is in a cycle, -1 otherwise
     */
    @IntProperty(undefinedValue = NOT_CYCLIC)
    public int getCycleIndex()
    {
        return NOT_CYCLIC;
    }

    /**
     * @return The level of this element inside the cycle in which it exists,
     *         NO_LEVEL_IN_CYCLE is returned if this element is not in a cycle
     */
    @IntProperty(undefinedValue = NO_LEVEL_IN_CYCLE)
    public int getLevelInCycle()
    {
        return NO_LEVEL_IN_CYCLE;
    }

    public void updateDepth()
    {
        //do nothing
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

    public void setSelected(final boolean select)
    {
        //do nothing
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
    public boolean hasPartialElements()
    {
        return false;
    }

    @Property
    public boolean hasPartialDependencies()
    {
        return false;
    }

    public boolean hasViolation()
    {
        return false;
    }

    public boolean hasIncomingViolation()
    {
        return false;
    }

    public boolean hasDeprecation()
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
     * Output always ends with the class name in parentheses. Example with showName and
     * showDebugInfo both false: a class Foo whose first underlying element is itself gives "
     * ('Foo')", and one backed by a Bar gives " ('Foo' for 'Bar')".
     */
    public final String getElementInfo(final boolean showName, final boolean showDebugInfo)
    {
        final StringBuilder result = new StringBuilder();
        if (showName)
        {
            // Any Throwable from getName is caught and logged, so the info text can still be built
            // for an element whose name cannot be resolved.
            try
            {
                result.append("'").append(getName()).append("' ");
            }
            catch (final Throwable t)
            {
                result.append("'").append("<unable to determine name>").append("' ");
                LOGGER.warn("Unable to get 'name' from element.", t);
            }
        }
        if (isSuppressed())
        {
            result.append("<suppressed> ");
        }
        // The flags are written as comma-separated key:value pairs, and the last one, Part, has no
        // trailing comma.
        if (showDebugInfo)
        {
            result.append("Relative index:").append(getRelativeIndex()).append(",");
            result.append("Depth:").append(getDepth()).append(",");
            result.append("Level:").append(getLevel()).append(",");
            result.append("Cycle index:").append(getCycleIndex()).append(",");
            result.append("Mode:").append(getPresentationMode().getPresentationName()).append(",");
            result.append("Visible:").append(isVisible()).append(",");
            result.append("Expandable:").append(isExpandable()).append(",");
            result.append("Expanded:").append(isExpanded()).append(",");
            result.append("Selected:").append(isSelected()).append(",");
            result.append("Hidden:").append(isHidden()).append(",");
            result.append("Refactored:").append(isRefactored()).append(",");
            result.append("Created:").append(isCreated()).append(",");
            result.append("Deleted:").append(isDeleted()).append(",");
            result.append("Deleted flat:").append(isDeletedFlat()).append(",");
            result.append("Has violation:").append(hasViolation()).append(",");
            result.append("Has incoming violation:").append(hasIncomingViolation()).append(",");
            result.append("Removed by focus:").append(isRemovedByFocus()).append(",");
            result.append("Partial by focus:").append(hasPartialElements()).append(",");
            result.append("Dependencies partial by focus:").append(hasPartialDependencies()).append(",");
            result.append("Recursive:").append(isRecursive()).append(",");
            result.append("Part:").append(isPart());
        }
        result.append(" ('").append(getClass().getSimpleName());
        final NamedElement underlying = getFirstUnderlyingElement();
        if (underlying != this)
        {
            result.append("' for '").append(underlying.getClass().getSimpleName());
        }
        result.append("')");

        return result.toString();
    }

    public final String getElementInfo()
    {
        return getElementInfo(true, true);
    }

    @Override
    public String toString()
    {
        // Passes showName as false, so the name part is left out of the appended info.
        return super.toString() + "\n" + getElementInfo(false, true);
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder result = new StringBuilder(super.getDebugInfo());
        result.append("\n");

        result.append("Relative path: ").append(getRelativePath());
        result.append("\n");
        result.append(getElementInfo());

        // Each underlying element adds one line with its name and simple class name, after a line
        // giving their count.
        final List<NamedElement> underlying = getUnderlyingElements();
        result.append("\nNumber of underlying elements: ").append(underlying.size());
        for (final NamedElement namedElement : underlying)
        {
            result.append("\n");
            result.append("Underlying element: " + namedElement.getName()).append(" [").append(namedElement.getClass().getSimpleName()).append("]");
        }
        return result.toString();
    }

    @Override
    public void finishModification()
    {
        super.finishModification();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitArchitecturalViewElement(ArchitecturalViewElement element);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor receives only visitArchitecturalViewElement. Any other
        // visitor falls through to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            final IVisitor localVisitor = (IVisitor) visitor;
            localVisitor.visitArchitecturalViewElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
