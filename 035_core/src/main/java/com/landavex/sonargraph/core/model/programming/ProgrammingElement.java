/*
 * Base type for physical-domain model elements that carry an interned short name, a source line
 * number and one list of parser dependencies. A dependency is stored in the lists of both of its
 * endpoints: addDependency links it into the source and, unless it points back to the same
 * element, into the target, and every removal or transfer unlinks the other side as well so that
 * both lists stay in step. The model service provider backs parent and child lookup, properties,
 * issues and the current model, so it must be set before those calls. Snapshot loading runs
 * readDependencyList first, which creates the outgoing dependencies, and then retrieve, which
 * fills them in and links their targets.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.ICloneableParent;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Elements hold their dependencies directly, and the direction of each one is found by comparing
 * its from and to endpoints with this.
 */
public abstract class ProgrammingElement extends NamedElement implements ICloneableParent, ISnapshotDependency.IDependencyEndpoint, ISourceElementCountProvider
{
    /**
     * accept() calls visitProgrammingElement only for visitors that implement this interface; any
     * other visitor goes through NamedElement's dispatch.
     */
    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitProgrammingElement(ProgrammingElement element);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ProgrammingElement.class);

    /**
     * Interned on every assignment path, so equal names share one string; the provider-based
     * constructors turn null into the empty string.
     */
    private String m_shortName;
    /**
     * Stays -1 unless the four-argument constructor or setLineNumber supplies a value.
     */
    private int m_lineNumber = -1;
    /**
     * Mixed list of outgoing (from == this) and incoming (to == this) dependencies; a
     * self-dependency appears only once. It is created lazily on the first link and set back to
     * null when unlinking empties it, so callers check both null and empty.
     */
    private ArrayList<ParserDependency> m_dependencies;

    /**
     * Null after the one-argument constructor until setModelServiceProvider runs; getChildren,
     * getParent, the managers and getCurrentModel all dereference it.
     */
    private IModelServiceProvider m_msp;

    /**
     * Leaves the provider and short name unset and the line number at -1; the caller must supply a
     * provider before the element is used.
     */
    protected ProgrammingElement(NamedElement parent)
    {
        super(parent);
    }

    protected ProgrammingElement(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        this(parent);
        assert msp != null : "Parameter 'msp' of method 'ProgrammingElement' must not be null";
        // Interning keeps one copy of names that repeat across many elements.
        m_shortName = shortName == null ? "" : shortName.intern();
        m_msp = msp;
    }

    protected ProgrammingElement(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber)
    {
        this(msp, parent, shortName);
        m_lineNumber = lineNumber;
    }

    @Override
    public final ProgrammingElement getElement()
    {
        return this;
    }

    public IExternalContainer getExternalContainer()
    {
        // Finds the nearest enclosing IExternalContainer and returns it only when its element is
        // external, so an internal container yields null just as a missing one does.
        final IExternalContainer result = getParent(IExternalContainer.class);
        if (result == null)
        {
            return null;
        }
        else if (result.getElement().isExternal())
        {
            return result;
        }
        else
        {
            return null;
        }
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.PROGRAMMING_ELEMENT;
    }

    /**
     * Moves every dependency of other onto this element. Other's list is detached first, so other
     * is left with none. The replaceEndpoint call runs on all of them before any comparison, so
     * isEqual compares them with this already as the endpoint. A dependency with no equal here is
     * linked in. A duplicate is dropped and unlinked from whichever endpoint is not this.
     */
    public final void mergeDependenciesFrom(ProgrammingElement other)
    {
        assert other != null : "Parameter 'other' of method 'transferDependenciesFrom' must not be null";

        final List<ParserDependency> otherDependencies = other.m_dependencies;
        other.m_dependencies = null;
        if (otherDependencies != null)
        {
            otherDependencies.forEach(d -> d.replaceEndpoint(other, this));
            for (ParserDependency nextDependency : otherDependencies)
            {
                // While this element has no list yet, nothing can be a duplicate. After the first
                // link the list exists, so later dependencies are also checked against the ones
                // merged earlier in this loop.
                if (m_dependencies == null)
                {
                    linkDependency(nextDependency);
                    continue;
                }
                if (m_dependencies.stream().anyMatch(d -> d.isEqual(nextDependency)))
                {
                    // If the target is some other element, the duplicate is still in the target's
                    // list and must leave it. If the target is this, the source's list holds it
                    // instead. A self-dependency needs no unlink, because it was only ever in
                    // other's detached list.
                    if (nextDependency.getTo() != this)
                    {
                        //Remove other dependency which reference the 'other' instance from its endpoints
                        nextDependency.getTo().unlinkDependency(nextDependency);
                    }
                    else if (nextDependency.getFrom() != this)
                    {
                        nextDependency.getFrom().unlinkDependency(nextDependency);
                    }
                    continue;
                }

                linkDependency(nextDependency);
            }
        }
    }

    public final IModelServiceProvider getModelServiceProvider()
    {
        return m_msp;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        return this;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return this;
    }

    /**
     * Children and parent are resolved through the model service provider, so they reflect
     * whichever model the provider currently exposes.
     */
    @Override
    public final List<NamedElement> getChildren()
    {
        return super.getChildren(getModelServiceProvider());
    }

    @Override
    public final NamedElement getParent()
    {
        return super.getParent(getModelServiceProvider());
    }

    @Override
    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";

        m_msp = msp;
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.PHYSICAL;
    }

    /**
     * Paired with getDefinitions, which by default returns a single-element list holding this.
     */
    public boolean hasMultipleDefinitions()
    {
        return false;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    public List<? extends ProgrammingElement> getDefinitions()
    {
        return Collections.singletonList(this);
    }

    @Override
    public boolean isExternal()
    {
        // External status is inherited from the parent. A parentless element logs a warning and
        // counts as internal.
        final NamedElement parent = getParent();
        if (parent != null)
        {
            return parent.isExternal();
        }
        LOGGER.warn("Unable to determine 'isExternal' - has no parent: " + this);
        return false;
    }

    @Override
    public String getName()
    {
        return m_shortName;
    }

    @Override
    public String getShortName()
    {
        return m_shortName;
    }

    public final void setShortName(String shortName)
    {
        assert shortName != null : "Parameter 'shortName' of method 'setShortName' must not be null";
        m_shortName = shortName.intern();
    }

    public abstract boolean isMember();

    /**
     * Trims spare list capacity once modification is over; later links grow the list again.
     */
    @Override
    public void finishModification()
    {
        if (m_dependencies != null)
        {
            m_dependencies.trimToSize();
        }
        super.finishModification();
    }

    /**
     * The index counts only dependencies whose original source is this element's original, in list
     * order, and skips incoming ones. For the list [in A, out B, out C], C gets index 1. The
     * asserts require that the dependency is outgoing and present.
     */
    @Override
    public final int getIndexOfOutgoingDependency(ISnapshotDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getIndexOf' must not be null";
        assert hasDependencies() : "Has no dependencies";
        assert dependency.getFrom() == this : "Not an outgoing dependency: " + dependency;

        final ProgrammingElement original = getOriginal();
        int result = -1;
        for (ParserDependency nextDependency : m_dependencies)
        {
            if (nextDependency.getOriginalFrom() == original)
            {
                result++;
                if (nextDependency == dependency)
                {
                    return result;
                }
            }
        }
        assert false : "Dependency not found: " + dependency;
        return -1;
    }

    /**
     * Counts entries whose source is this element, starting at 0, and ignores incoming ones. For
     * [in X, out Y, out Z], index 1 returns Z. An index past the last outgoing entry returns null.
     */
    @Override
    public final ISnapshotDependency getOutgoingDependencyAt(int index)
    {
        assert hasDependencies() : "Has no dependencies";
        assert index >= 0 : "'index' must not be negative";
        int position = -1;
        for (ParserDependency nextDependency : m_dependencies)
        {
            if (nextDependency.getFrom() == this)
            {
                if (index == ++position)
                {
                    return nextDependency;
                }
            }
        }
        assert false : "No outgoing dependency found at: " + index;
        return null;
    }

    public final boolean hasDependencies()
    {
        return m_dependencies != null && !m_dependencies.isEmpty();
    }

    /**
     * Linear scan of the mixed list that stops at the first entry whose source is this element.
     */
    public final boolean hasOutgoingDependencies()
    {
        if (hasDependencies())
        {
            for (ParserDependency nextDependency : m_dependencies)
            {
                if (nextDependency.getFrom() == this)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasOutgoingDependencies, but it matches on the target instead.
     */
    public final boolean hasIncomingDependencies()
    {
        if (hasDependencies())
        {
            for (ParserDependency nextDependency : m_dependencies)
            {
                if (nextDependency.getTo() == this)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends to this element's list only, without a duplicate check and without touching the
     * other endpoint. Callers handle the other side themselves.
     */
    private void linkDependency(ParserDependency dependency)
    {
        if (m_dependencies == null)
        {
            m_dependencies = new ArrayList<>();
        }
        m_dependencies.add(dependency);
    }

    /**
     * For each dependency that persists in the writer's mode and originates from this element's
     * original, writes its class name. The trailing null string ends the list.
     */
    @Override
    public final void writeDependencyList(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'writeDependencyList' must not be null";

        if (m_dependencies != null)
        {
            final ProgrammingElement original = getOriginal();
            for (ParserDependency next : m_dependencies)
            {
                if (next.persist(writer.getMode()))
                {
                    if (next.getOriginalFrom() == original)
                    {
                        writer.writeString(next.getClass().getName());
                    }
                }
            }
        }
        writer.writeString(null);
    }

    /**
     * Reads dependencies until the reader returns null. The SnapshotArgument carries this element,
     * and the assert expects each dependency to come back with this as its source. Only this side
     * is linked here; retrieve links the target side after it has read the dependency's contents.
     */
    @Override
    public final void readDependencyList(ISnapshotReader reader) throws IOException, ClassNotFoundException
    {
        final SnapshotArgument args = new SnapshotArgument(ProgrammingElement.class, this);
        while (true)
        {
            final ParserDependency dependency = reader.read(ParserDependency.class, args);
            if (dependency == null)
            {
                break;
            }
            assert dependency.getFrom() == this;
            linkDependency(dependency);
        }
    }

    /**
     * Only outgoing dependencies may be added. The dependency is linked into both endpoint lists,
     * and a self-dependency is linked just once.
     */
    public final void addDependency(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";
        assert this == dependency.getFrom() : "Not an outgoing dependency: " + dependency;

        linkDependency(dependency);
        if (this != dependency.getTo())
        {
            dependency.getTo().linkDependency(dependency);
        }
    }

    /**
     * Checks for a duplicate with isEqual against this element's list only, which holds both
     * directions. When a match is found nothing is added and false is returned. Otherwise
     * addDependency still requires that this is the source.
     */
    public final boolean addDependencyIfNotPresent(ParserDependency dependency)
    {
        assert dependency != null: "Parameter 'dependency' of method 'addDependencyIfNotPresent' must not be null";

        if (m_dependencies != null)
        {
            for (ParserDependency d : m_dependencies)
            {
                if (dependency.isEqual(d))
                {
                    return false;
                }
            }
        }

        addDependency(dependency);
        return true;
    }

    /**
     * Returns the first outgoing dependency whose exact type is the given one, compared by
     * identity. Unlike the filtering iterators, it does not consider the generic type. Returns
     * null when nothing matches.
     */
    public final ParserDependency getFirstDependencyByDependencyType(IStandardEnumeration dependencyType)
    {
        if (m_dependencies != null)
        {
            for (ParserDependency dep : m_dependencies)
            {
                if (dep.getFrom() == this)
                {
                    if (dep.getDependencyType() == dependencyType)
                    {
                        return dep;
                    }
                }
            }
        }
        return null;
    }

    public final void transferIncomingDependenciesTo(ProgrammingElement target)
    {
        transferIncomingDependenciesTo(target, dependency -> true);
    }

    /**
     * For each incoming dependency accepted by the filter, the target is changed to target before
     * the duplicate check, so isEqual sees the new endpoint. Without an equal in target, the
     * dependency moves there: it leaves this list unless this is also its source, in which case it
     * stays as an outgoing entry. With an equal, it is discarded: it is removed here and unlinked
     * from its source.
     */
    public final void transferIncomingDependenciesTo(ProgrammingElement target, Predicate<ParserDependency> filter)
    {
        assert target != null : "Parameter 'target' of method 'transferIncomingDependenciesTo' must not be null";
        assert this != target : "Same instances";
        assert filter != null : "Parameter 'filter' of method 'transferIncomingDependenciesTo' must not be null";

        if (m_dependencies != null)
        {
            // The explicit iterator lets entries be removed during the scan without a
            // ConcurrentModificationException.
            final Iterator<ParserDependency> iter = m_dependencies.iterator();
            while (iter.hasNext())
            {
                final ParserDependency dep = iter.next();
                if (dep.getTo() == this && filter.test(dep))
                {
                    dep.setTo(target);
                    if (target.m_dependencies == null || !target.m_dependencies.stream().anyMatch(d -> d.isEqual(dep)))
                    {
                        if (dep.getFrom() != this)
                        {
                            iter.remove();
                        }
                        target.linkDependency(dep);
                    }
                    else
                    {
                        iter.remove();
                        if (dep.getFrom() != this)
                        {
                            dep.getFrom().unlinkDependency(dep);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one occurrence and drops the list when it becomes empty. A dependency that is not
     * present is logged as a missing outgoing or incoming entry, depending on its source, and no
     * exception is thrown.
     */
    public void unlinkDependency(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'unlinkDependency' must not be null";
        if (m_dependencies != null && m_dependencies.remove(dependency))
        {
            if (m_dependencies.isEmpty())
            {
                m_dependencies = null;
            }
        }
        else
        {
            if (dependency.getFrom() == this)
            {
                LOGGER.error("Trying to remove missing outgoing dependency: " + dependency);
            }
            else
            {
                LOGGER.error("Trying to remove missing incoming dependency: " + dependency);
            }
        }
    }

    /**
     * Only outgoing dependencies can be removed. The dependency is unlinked from both endpoints, a
     * self-dependency only once, and its target is then cleared.
     */
    public final void removeDependency(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeDependency' must not be null";
        assert this == dependency.getFrom();

        unlinkDependency(dependency);
        if (this != dependency.getTo())
        {
            dependency.getTo().unlinkDependency(dependency);
        }
        dependency.setTo(null);
    }

    /**
     * Children are processed first when recursive. Each outgoing entry is unlinked from its target
     * unless it points back to this element, its target is cleared, and it is removed through the
     * iterator. Incoming entries remain, and the list is dropped only if nothing is left.
     */
    public final void removeOutgoingDependencies(boolean recursively)
    {
        if (recursively)
        {
            getChildren(ProgrammingElement.class).forEach(c -> c.removeOutgoingDependencies(true));
        }
        if (hasDependencies())
        {
            final Iterator<ParserDependency> iterator = m_dependencies.iterator();
            while (iterator.hasNext())
            {
                final ParserDependency nextOutgoingDependency = iterator.next();
                if (nextOutgoingDependency.getFrom() == this)
                {
                    if (nextOutgoingDependency.getFrom() != nextOutgoingDependency.getTo())
                    {
                        if (this == nextOutgoingDependency.getFrom())
                        {
                            nextOutgoingDependency.getTo().unlinkDependency(nextOutgoingDependency);
                        }
                        else
                        {
                            nextOutgoingDependency.getFrom().unlinkDependency(nextOutgoingDependency);
                        }
                    }
                    nextOutgoingDependency.setTo(null);
                    iterator.remove();
                }
            }
            if (m_dependencies.isEmpty())
            {
                m_dependencies = null;
            }
        }
    }

    /**
     * Clears every dependency of this element, in both directions, and when recursive those of all
     * descendant programming elements as well. For each non-self entry, the other endpoint is
     * chosen by comparing getRepresentative() with the source. Each dependency's target is then
     * nulled, including incoming ones. No entry is removed while iterating, so the for-each is
     * safe, and the whole list is dropped at the end.
     */
    public final void removeDependencies(boolean recursively)
    {
        if (recursively)
        {
            getChildren(ProgrammingElement.class).forEach(c -> c.removeDependencies(true));
        }
        if (hasDependencies())
        {
            for (ParserDependency dependency : m_dependencies)
            {
                if (dependency.getFrom() != dependency.getTo())
                {
                    if (getRepresentative() == dependency.getFrom())
                    {
                        dependency.getTo().unlinkDependency(dependency);
                    }
                    else
                    {
                        dependency.getFrom().unlinkDependency(dependency);
                    }
                }
                dependency.setTo(null);
            }
            m_dependencies.clear();
            m_dependencies = null;
        }
    }

    /**
     * Returns a read-only view of the live list, not a copy, so later links and unlinks show
     * through it.
     */
    public final List<ParserDependency> getDependencies()
    {
        return hasDependencies() ? Collections.unmodifiableList(m_dependencies) : Collections.emptyList();
    }

    /**
     * Unlike removeDependencies, this drops the list without unlinking any dependency from its
     * other endpoint.
     */
    @Override
    public final void dispose()
    {
        if (m_dependencies != null)
        {
            m_dependencies.clear();
            m_dependencies = null;
        }
        super.dispose();
    }

    /**
     * Lazily filters the underlying list iterator by source, by target (null means any) and by an
     * optional type filter. hasNext prefetches the next match into m_nextDependency, so hasNext
     * must be called before each next. Repeated hasNext calls do not advance past a pending match.
     */
    final class DependencyIterator implements Iterator<ParserDependency>
    {
        private final Iterator<ParserDependency> m_dependencyIterator;
        private final ProgrammingElement m_from;
        private final ProgrammingElement m_to;
        private IStandardEnumeration[] m_dependencyTypeFilter;
        private ParserDependency m_nextDependency;

        private DependencyIterator(Iterator<ParserDependency> iterator, ProgrammingElement from, ProgrammingElement to)
        {
            assert iterator != null : "Parameter 'iterator' of method 'DependencyIterator' must not be null";
            m_dependencyIterator = iterator;
            m_from = from;
            m_to = to;
        }

        /**
         * A dependency matches when either its exact type or its generic type is identical to one
         * of the filter entries.
         */
        private boolean hasMatchingDependencyType(ParserDependency dependency)
        {
            assert m_dependencyTypeFilter != null;

            for (IStandardEnumeration dependencyType : m_dependencyTypeFilter)
            {
                if ((dependency.getDependencyType() == dependencyType) || (dependency.getGenericDependencyType() == dependencyType))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * An empty array turns type filtering off, so all dependencies in the right direction are
         * returned.
         */
        private void setDependencyTypeFilter(IStandardEnumeration[] dependencyTypeFilter)
        {
            m_dependencyTypeFilter = dependencyTypeFilter.length > 0 ? dependencyTypeFilter : null;
        }

        @Override
        public boolean hasNext()
        {
            // Advances only while no match is pending, so a pending match is kept until next()
            // consumes it.
            while (m_dependencyIterator.hasNext() && m_nextDependency == null)
            {
                final ParserDependency nextDependency = m_dependencyIterator.next();
                if ((m_from != null && nextDependency.getFrom() != m_from) || (m_to != null && nextDependency.getTo() != m_to))
                {
                    continue;
                }
                else if (m_dependencyTypeFilter != null && !hasMatchingDependencyType(nextDependency))
                {
                    continue;
                }
                m_nextDependency = nextDependency;
            }
            if (m_nextDependency != null)
            {
                return true;
            }
            return false;
        }

        @Override
        public ParserDependency next()
        {
            assert m_nextDependency != null : "'m_NextDependency' of method 'next' must not be null";

            final ParserDependency result = m_nextDependency;
            m_nextDependency = null;
            return result;
        }

        /**
         * Removes only from this element's list through the underlying iterator; the other
         * endpoint's list is not changed.
         */
        @Override
        public void remove()
        {
            m_dependencyIterator.remove();
        }
    }

    /**
     * Outgoing dependencies filtered by type; with no types given, every outgoing dependency is
     * returned.
     */
    public final Iterator<ParserDependency> getOutgoingDependencyIterator(IStandardEnumeration... dependencyTypes)
    {
        if (!hasDependencies())
        {
            return Collections.emptyIterator();
        }

        final DependencyIterator result = new DependencyIterator(m_dependencies.iterator(), this, null);
        result.setDependencyTypeFilter(dependencyTypes);
        return result;
    }

    /**
     * Raw iterator over both directions. Removing through it edits this element's list directly
     * and leaves the other endpoint unchanged.
     */
    public final Iterator<ParserDependency> getDependencyIterator()
    {
        if (m_dependencies == null)
        {
            return Collections.emptyIterator();
        }

        return m_dependencies.iterator();
    }

    /**
     * Yields only outgoing dependencies whose target is exactly to, compared by identity.
     */
    public final Iterator<ParserDependency> getOutgoingDependencyIterator(ProgrammingElement to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingDependencyIterator' must not be null";
        if (!hasDependencies())
        {
            return Collections.emptyIterator();
        }
        return new DependencyIterator(m_dependencies.iterator(), this, to);
    }

    /**
     * Builds a new list of outgoing dependencies. When types are given, each type is checked
     * against both the exact and the generic type, and the break stops a dependency from being
     * added twice when several types match.
     */
    public final List<ParserDependency> getOutgoingDependencies(IParserDependencyType... types)
    {
        if (!hasDependencies())
        {
            return Collections.emptyList();
        }

        List<ParserDependency> result = new ArrayList<>();
        for (ParserDependency nextDependency : m_dependencies)
        {
            if (nextDependency.getFrom() == this)
            {
                if (types.length == 0)
                {
                    result.add(nextDependency);
                }
                else
                {
                    for (IParserDependencyType dependencyType : types)
                    {
                        if (dependencyType == nextDependency.getDependencyType() || dependencyType == nextDependency.getGenericDependencyType())
                        {
                            result.add(nextDependency);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the target of the index-th outgoing dependency, counted from 0 and skipping incoming
     * entries. For [out A->P, in Q->A, out A->R], index 1 gives R. A negative or too-large index
     * returns null.
     */
    public ProgrammingElement getOutgoingDependencyTargetAt(int index)
    {
        if (!hasDependencies())
        {
            return null;
        }

        ProgrammingElement result = null;
        for (ParserDependency nextDependency : m_dependencies)
        {
            if (nextDependency.getFrom() != this)
            {
                continue;
            }
            else if (index == 0)
            {
                result = nextDependency.getTo();
                break;
            }
            index--;
        }
        return result;
    }

    /**
     * Collects this element's incoming dependencies and then those of every descendant programming
     * element, into a fresh list.
     */
    public final List<ParserDependency> getIncomingDependenciesRecursively()
    {
        final List<ParserDependency> result = new ArrayList<>(getIncomingDependencies());
        for (ProgrammingElement nextChild : getChildrenRecursively(ProgrammingElement.class))
        {
            result.addAll(nextChild.getIncomingDependencies());
        }
        return result;
    }

    /**
     * Same traversal as the incoming variant, but it collects outgoing dependencies.
     */
    public final List<ParserDependency> getOutgoingDependenciesRecursively()
    {
        final List<ParserDependency> result = new ArrayList<>(getOutgoingDependencies());
        for (ProgrammingElement nextChild : getChildrenRecursively(ProgrammingElement.class))
        {
            result.addAll(nextChild.getOutgoingDependencies());
        }
        return result;
    }

    public final Iterator<ParserDependency> getIncomingDependencyIterator(IStandardEnumeration... dependencyTypes)
    {
        if (!hasDependencies())
        {
            return Collections.emptyIterator();
        }
        final DependencyIterator result = new DependencyIterator(m_dependencies.iterator(), null, this);
        result.setDependencyTypeFilter(dependencyTypes);
        return result;
    }

    public final Iterator<ParserDependency> getIncomingDependencyIterator()
    {
        if (!hasDependencies())
        {
            return Collections.emptyIterator();
        }
        return new DependencyIterator(m_dependencies.iterator(), null, this);
    }

    /**
     * Yields incoming dependencies whose source is exactly from. The mapper is only checked for
     * null.
     */
    public final Iterator<ParserDependency> getIncomingDependencyIterator(IVirtualModel mapper, ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'getIncomingDependencyIterator' must not be null";
        assert mapper != null : "Parameter 'mapper' of method 'getIncomingDependencyIterator' must not be null";
        if (!hasDependencies())
        {
            return Collections.emptyIterator();
        }

        return new DependencyIterator(m_dependencies.iterator(), from, this);
    }

    /**
     * Incoming counterpart of getOutgoingDependencies. It matches types against both the exact and
     * the generic dependency type and adds each dependency at most once.
     */
    public final List<ParserDependency> getIncomingDependencies(IStandardEnumeration... types)
    {
        if (!hasDependencies())
        {
            return Collections.emptyList();
        }

        List<ParserDependency> result = new ArrayList<>();
        for (ParserDependency nextDependency : m_dependencies)
        {
            if (nextDependency.getTo() == this)
            {
                if (types.length == 0)
                {
                    result.add(nextDependency);
                }
                else
                {
                    for (IStandardEnumeration dependencyType : types)
                    {
                        if (dependencyType == nextDependency.getDependencyType() || dependencyType == nextDependency.getGenericDependencyType())
                        {
                            result.add(nextDependency);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public List<Annotation> getAnnotations()
    {
        return Collections.emptyList();
    }

    public boolean includeInLogicalModel()
    {
        return true;
    }

    /**
     * When the parent goes away, dependencies are cleared for this element and its whole subtree,
     * and both endpoints are unlinked.
     */
    @Override
    public final void parentRemoved()
    {
        removeDependencies(true);
    }

    @Override
    public void remove()
    {
        // Clears only this element's own dependencies before the superclass removal; descendants
        // keep theirs.
        removeDependencies(false);
        super.remove();
    }

    @Override
    public final int getLineNumber()
    {
        return m_lineNumber;
    }

    public final void setLineNumber(int lineNumber)
    {
        m_lineNumber = lineNumber;
    }

    /**
     * After the superclass data, writes the name and line number, then the contents of each
     * persisting dependency whose original source is this element, in list order. retrieve reads
     * them back in the same order.
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeString(m_shortName);
        writer.writeInt(m_lineNumber);
        if (m_dependencies != null)
        {
            for (ParserDependency next : m_dependencies)
            {
                if (next.persist(writer.getMode()))
                {
                    if (next.getOriginalFrom() == this)
                    {
                        next.store(writer);
                    }
                }
            }
        }
    }

    /**
     * The list must already hold the dependencies created by readDependencyList. Each outgoing one
     * reads its contents and only then is linked into its target, completing the two-sided link
     * that readDependencyList started. The name is interned only if the snapshot held a non-null
     * string.
     */
    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        m_shortName = reader.readString();
        m_lineNumber = reader.readInt();
        if (m_dependencies != null)
        {
            for (ParserDependency dep : m_dependencies)
            {
                if (dep.getFrom() == this)
                {
                    dep.retrieve(reader);
                    if (dep.getTo() != this)
                    {
                        dep.getTo().linkDependency(dep);
                    }
                }
            }
            m_dependencies.trimToSize();
        }

        if (m_shortName != null)
        {
            m_shortName = m_shortName.intern();
        }
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    /**
     * Counts 1 for an element defined in its enclosing element that is not external. Otherwise it
     * returns -1, which the IntProperty annotation declares as undefined.
     */
    @Override
    @IntProperty(undefinedValue = -1)
    public int getSourceElementCount()
    {
        return (isDefinedInEnclosingElement() && !isExternal()) ? 1 : -1;
    }

    /**
     * Adds each annotation's debug info on its own line after the superclass info. By default
     * there are no annotations.
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (Annotation next : getAnnotations())
        {
            builder.append("\n");
            builder.append(next.getDebugInfo());
        }
        return builder.toString();
    }

    /**
     * Both hashCode and equals are final and keep NamedElement's behavior, so subclasses cannot
     * change element equality.
     */
    @Override
    public final int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public final boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Adds the "[Clone] " prefix when the current model maps this element to a different original.
     * Without a provider, no prefix is added.
     */
    @Override
    public String toString()
    {
        if (m_msp != null)
        {
            if (m_msp.getCurrentModel().getOriginal(this) != this)
            {
                final StringBuilder builder = new StringBuilder("[Clone] ");
                builder.append(super.toString());
                return builder.toString();
            }
        }
        return super.toString();
    }
}
