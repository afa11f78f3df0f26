/*
 * Models a logical namespace in the element tree. Nested namespaces of the same class build the
 * full name from their short names. A namespace records the source namespaces attached through
 * connect and links each of them back to itself as its system or module namespace, depending on
 * the scope. disconnect clears those back links again and marks the namespace invalid.
 * finishCreation builds the child logical programming elements. The query methods then collect
 * programming elements from those children, optionally across nested namespaces. getPath locates
 * an element with the nested finder visitor.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

public abstract class LogicalNamespace extends NamedElementContainer implements IRecursiveElement, ILogicalProgrammingElementContainer, ILogicalElement,
        ILogicalProgrammingElementOwner
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitLogicalNamespace(LogicalNamespace namespace);
    }

    public interface ISourceNamespace
    {
        NamedElement getNamedElement();

        LogicalNamespace getModuleNamespace();

        void setModuleNamespace(LogicalNamespace namespace);

        LogicalNamespace getSystemNamespace();

        void setSystemNamespace(LogicalNamespace namespace);

        TFile getPhysicalCorrespondent();
    }

    public static final String NAMESPACE_FRAGMENT = "NamespaceFragment";
    public static final String NAMESPACE_FRAGMENT_PART = "NamespaceFragmentPart";

    /**
     * Holds the original element of each connected source namespace, and connect asserts that each
     * is added only once. Representatives are resolved from these originals each time one is
     * needed.
     */
    private final ArrayList<NamedElement> m_sourceNamespaces = new ArrayList<>();
    private final String m_shortName;
    /**
     * Starts as true and becomes false in disconnect; no method shown here sets it back.
     */
    private boolean m_isValid = true;

    public LogicalNamespace(NamedElement parent, String shortName)
    {
        super(parent);
        assert shortName != null : "Parameter 'name' of method 'LogicalNamespace' must not be null";

        // The short name is interned, so equal names share one String instance.
        m_shortName = shortName.intern();
    }

    @Override
    public final String getSeparator()
    {
        // The separator comes from this element's language, so a language must be set before names
        // are built.
        final Language language = getLanguage();
        assert language != null : "'language' of method 'getSeparator' must not be null";
        return language.getNamespaceSeparator();
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    public abstract IMetricLevel getMetricLevel();

    public final boolean isGlobal()
    {
        // The global namespace is recognised only by its short name matching the name the subclass
        // declares as global.
        return m_shortName.equals(getGlobalNamespaceName());
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart();
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        // Reports REFACTORED as soon as any source namespace's representative is refactored. A
        // namespace with no source namespaces reports NONE.
        for (final NamedElement next : m_sourceNamespaces)
        {
            if (next.getRepresentative().getRefactoringState() == RefactoringState.REFACTORED)
            {
                return RefactoringState.REFACTORED;
            }
        }
        return RefactoringState.NONE;
    }

    @Override
    public final boolean hasBeenDirectlyRefactored()
    {
        // Gives true if any source namespace's representative was directly refactored, and false
        // when there are none.
        for (final NamedElement next : m_sourceNamespaces)
        {
            if (next.getRepresentative().hasBeenDirectlyRefactored())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    @Property
    public final String getInformation()
    {
        // The text comes from the nearest IDomainRoot ancestor. Without one, the result is an
        // empty string.
        final IDomainRoot context = getParent(IDomainRoot.class);
        return (context != null) ? context.getDomainInfo() : "";
    }

    @Override
    public final List<? extends NamedElement> getAllChildren()
    {
        return super.getAllChildren();
    }

    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        // The helper needs at least one element, which finishCreation ensures by skipping the call
        // for an empty list.
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";
        LogicalProgrammingElementHelper.createDirectChildren(programmingElements, this);
    }

    @Override
    public final void finishModification()
    {
        // Frees the list's unused capacity once modification is over.
        m_sourceNamespaces.trimToSize();
        super.finishModification();
    }

    public final void finishCreation(List<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'finishCreation' must not be null";

        // An empty list creates no children, so the namespace has no logical programming element
        // child and isPart reports true.
        if (!programmingElements.isEmpty())
        {
            // The helper gets a read-only view, so it cannot alter the caller's list.
            createDirectChildren(Collections.unmodifiableList(programmingElements));
            // Each newly created logical programming element is finished only after all siblings
            // have been created.
            getChildren(LogicalProgrammingElement.class).forEach(c -> c.finishModification());
        }
    }

    public abstract LogicalNamespaceScope getScope();

    @Override
    public final String getShortName()
    {
        return m_shortName;
    }

    /**
     * Walks up the parent chain for as long as the parent is of this namespace's class or a
     * subclass of it. Each ancestor's short name is written first, followed by the separator. For
     * example, a parent "com" above "acme" with separator "." gives "com.acme". The recursion
     * stops at the first parent of another type.
     */
    private void appendShortName(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'appendShortName' must not be null";

        final NamedElement parent = getParent();

        if (parent != null && getClass().isAssignableFrom(parent.getClass()))
        {
            ((LogicalNamespace) parent).appendShortName(builder);
            builder.append(getSeparator());
        }
        builder.append(getShortName());
    }

    @Override
    public final String getName()
    {
        final StringBuilder builder = new StringBuilder();
        // The full name is rebuilt on every call rather than stored.
        appendShortName(builder);
        return builder.toString();
    }

    @Override
    public final String getImageResourceName()
    {
        // A namespace without a direct logical programming element child is shown with the
        // fragment-part icon.
        if (isPart())
        {
            return NAMESPACE_FRAGMENT_PART;
        }
        return NAMESPACE_FRAGMENT;
    }

    @Override
    public final String getImageResource()
    {
        return NAMESPACE_FRAGMENT;
    }

    @Override
    public final String getImageResourcePart()
    {
        return NAMESPACE_FRAGMENT_PART;
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.LOGICAL_NAMESPACE;
    }

    protected abstract String getGlobalNamespaceName();

    protected abstract String getNamespaceSeparator();

    public final List<ProgrammingElement> getTopLevelProgrammingElements()
    {
        // Covers only the direct logical children and not the elements nested beneath them.
        final List<ProgrammingElement> toplevel = new ArrayList<>();

        for (final LogicalProgrammingElement nextToplevel : getChildren(LogicalProgrammingElement.class))
        {
            toplevel.addAll(nextToplevel.getProgrammingElements());
        }
        return toplevel;
    }

    public final List<ProgrammingElement> getAllProgrammingElements()
    {
        final List<ProgrammingElement> all = new ArrayList<>();
        // Adds the elements of every logical programming element beneath each direct child as
        // well, but does not descend into child namespaces.
        for (final LogicalProgrammingElement nextToplevel : getChildren(LogicalProgrammingElement.class))
        {
            all.addAll(nextToplevel.getProgrammingElements());
            for (final LogicalProgrammingElement nextChild : nextToplevel.getChildrenRecursively(LogicalProgrammingElement.class))
            {
                all.addAll(nextChild.getProgrammingElements());
            }
        }
        return all;
    }

    public final List<ProgrammingElement> getAllProgrammingElementsRecursively(LogicalNamespace... except)
    {
        // This namespace's own elements are always included, because only child namespaces are
        // compared with except.
        final List<ProgrammingElement> all = getAllProgrammingElements();

        for (final LogicalNamespace nextNs : getChildren(LogicalNamespace.class))
        {
            boolean excluded = false;
            // Exclusion compares by identity. A skipped child namespace drops everything beneath
            // it, and except is passed down so it applies at every depth.
            for (final LogicalNamespace exceptedNs : except)
            {
                if (exceptedNs == nextNs)
                {
                    excluded = true;
                    break;
                }
            }

            if (!excluded)
            {
                all.addAll(nextNs.getAllProgrammingElementsRecursively(except));
            }
        }
        return all;
    }

    public final List<ProgrammingElement> getAllProgrammingElements(boolean isRecursive, LogicalNamespace... except)
    {
        // A list of excluded namespaces is accepted only together with recursion.
        assert except.length == 0 || isRecursive : "Excepted namespaces only make sense if recursion is on";

        if (isRecursive)
        {
            return getAllProgrammingElementsRecursively(except);
        }
        return getAllProgrammingElements();
    }

    public List<LogicalProgrammingElement> getPath(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'getPath' must not be null";
        // The finder enters only this namespace, so only logical elements contained here can be
        // found.
        final LogicalProgrammingElementFinder finder = new LogicalProgrammingElementFinder(this, programmingElement);
        accept(finder);
        final LogicalProgrammingElement found = finder.getFound();

        if (found != null)
        {
            final List<LogicalProgrammingElement> parents = found.getParents(LogicalProgrammingElement.class, LogicalNamespace.class);
            final List<LogicalProgrammingElement> path = new ArrayList<>(parents.size() + 1);
            if (!parents.isEmpty())
            {
                // The parent list is walked backwards and the found element is appended last,
                // which reverses the order getParents returned. The result is empty when nothing
                // matches.
                final ListIterator<LogicalProgrammingElement> iter = parents.listIterator(parents.size());
                while (iter.hasPrevious())
                {
                    final LogicalProgrammingElement nextParent = iter.previous();
                    path.add(nextParent);
                }
            }
            path.add(found);
            return path;
        }
        return Collections.emptyList();
    }

    @Property
    @Override
    public final boolean isPart()
    {
        // A namespace counts as a part when it has no direct logical programming element child.
        return !hasChildren(false, LogicalProgrammingElement.class);
    }

    @Property
    @Override
    public final boolean isMixable()
    {
        // Mixable holds only when there is exactly one child and that child is itself a recursive
        // element.
        final List<NamedElement> children = getChildren();
        if (children.size() == 1)
        {
            if (children.get(0) instanceof IRecursiveElement)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    @Property
    public final boolean isExternal()
    {
        // Externality is inherited from the parent, so a parent must exist.
        return getParent().isExternal();
    }

    public final void connect(ISourceNamespace sourceNamespace)
    {
        assert sourceNamespace != null : "Parameter 'sourceNamespace' of method 'connect' must not be null";

        // Sets the back link on the source for this namespace's scope before recording the source.
        // Any scope other than SYSTEM or MODULE only trips the assertion.
        switch (getScope())
        {
        case SYSTEM:
            sourceNamespace.setSystemNamespace(this);
            break;
        case MODULE:
            sourceNamespace.setModuleNamespace(this);
            break;
        default:
            assert false : "Unhandled scope: " + getScope();
        }
        // The original, not the passed element, is stored. It must itself be a source namespace
        // and must not have been connected already.
        final NamedElement original = sourceNamespace.getNamedElement().getOriginal();
        assert original != null && original instanceof ISourceNamespace : "Unexpected class in method 'connect': " + original;
        assert !m_sourceNamespaces.contains(original) : "'m_sourceNamespaces' of method 'connect' already contains: " + original;
        m_sourceNamespaces.add(original);
    }

    @Override
    public boolean isValid()
    {
        return m_isValid;
    }

    public final void disconnect()
    {
        switch (getScope())
        {
        case SYSTEM:
            // Back links are cleared on each source's current representative, and the recorded
            // list itself is kept. As a result, hasSourceNamespaces still reports true after
            // disconnect.
            m_sourceNamespaces.forEach(sn -> ((ISourceNamespace) sn.getRepresentative()).setSystemNamespace(null));
            break;
        case MODULE:
            m_sourceNamespaces.forEach(sn -> ((ISourceNamespace) sn.getRepresentative()).setModuleNamespace(null));
            break;
        default:
            assert false : "Unhandled scope: " + getScope();
        }
        m_isValid = false;
    }

    public final boolean hasSourceNamespaces()
    {
        return !m_sourceNamespaces.isEmpty();
    }

    public final List<ISourceNamespace> getRepresentativeSourceNamespaces()
    {
        // Representatives are resolved at call time. Both list methods return unmodifiable new
        // lists, so later connects do not show up in a list already handed out.
        return Collections.unmodifiableList(m_sourceNamespaces.stream().map(n -> n.getRepresentative()).map(ISourceNamespace.class::cast)
                .collect(Collectors.toList()));
    }

    public final List<ISourceNamespace> getOriginalSourceNamespaces()
    {
        return Collections.unmodifiableList(m_sourceNamespaces.stream().map(ISourceNamespace.class::cast).collect(Collectors.toList()));
    }

    public final List<LogicalNamespace> getNonPartLogicalNamespaces()
    {
        final List<LogicalNamespace> nonParts = new ArrayList<>();
        // Selects every namespace found recursively below this one that has at least one direct
        // logical programming element child.
        for (final LogicalNamespace next : getChildrenRecursively(LogicalNamespace.class))
        {
            if (!next.isPart())
            {
                nonParts.add(next);
            }
        }
        return nonParts;
    }

    @Override
    public final String getArchitectureFilterNamePart()
    {
        // The global namespace adds no path segment.
        if (isGlobal())
        {
            return "";
        }
        // The separator comes from the subclass here, not from the language. For example,
        // "com.acme" with separator "." becomes "com/acme/", while an empty name stays empty.
        final String part = getName().replace(getNamespaceSeparator(), "/");
        return part.isEmpty() ? part : part + '/';
    }

    @Override
    public final String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";

        if (isGlobal())
        {
            return provider.getArchitectureFilterNamePrefix() + '*';
        }
        return provider.getArchitectureFilterNamePrefix() + getArchitectureFilterNamePart() + "**";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalNamespace.IVisitor)
        {
            ((LogicalNamespace.IVisitor) visitor).visitLogicalNamespace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Searches for the logical programming element whose programming elements include the target,
     * compared by identity. The search enters only the starting namespace and descends through its
     * logical elements. done reports true once a match has been recorded.
     */
    static final class LogicalProgrammingElementFinder extends NamedElementVisitor implements LogicalNamespace.IVisitor, LogicalProgrammingElement.IVisitor
    {
        private final LogicalNamespace m_inLogicalNamespace;
        private final ProgrammingElement m_programmingElement;
        private LogicalProgrammingElement m_found;

        LogicalProgrammingElementFinder(LogicalNamespace inLogicalNamespace, ProgrammingElement programmingElement)
        {
            assert inLogicalNamespace != null : "Parameter 'inLogicalNamespace' of method 'LogicalProgrammingElementFinder' must not be null";
            assert programmingElement != null : "Parameter 'programmingElement' of method 'LogicalProgrammingElementFinder' must not be null";
            m_inLogicalNamespace = inLogicalNamespace;
            m_programmingElement = programmingElement;
        }

        @Override
        public boolean done()
        {
            return (m_found != null) ? true : false;
        }

        @Override
        public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";

            // Stops at the first identical programming element in this element, but the element's
            // children are still visited afterwards.
            for (final ProgrammingElement next : element.getProgrammingElements())
            {
                if (next == m_programmingElement)
                {
                    m_found = element;
                    break;
                }
            }
            visitChildrenOf(element);
        }

        @Override
        public void visitLogicalNamespace(LogicalNamespace element)
        {
            assert element != null : "Parameter 'element' of method 'visitLogicalNamespace' must not be null";

            // Any other namespace reached during the walk is not entered, so nested namespaces are
            // left out of the search.
            if (element == m_inLogicalNamespace)
            {
                visitChildrenOf(element);
            }
        }

        LogicalProgrammingElement getFound()
        {
            return m_found;
        }
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n");

        // Each source namespace is numbered from 1, and its representative is added only when it
        // differs from the recorded original.
        if (!m_sourceNamespaces.isEmpty())
        {
            builder.append("Has ").append(m_sourceNamespaces.size()).append(" source namespace(s):");
            builder.append("\n");
            int i = 1;
            for (final NamedElement next : m_sourceNamespaces)
            {
                builder.append("[").append(i).append("] ").append(next);
                builder.append("\n");

                final NamedElement representative = next.getRepresentative();
                if (next != representative)
                {
                    builder.append("-> Representative: ").append(representative);
                    builder.append("\n");
                }
                i++;
            }
        }
        return builder.toString();
    }
}
