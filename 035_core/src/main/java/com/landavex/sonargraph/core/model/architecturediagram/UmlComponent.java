/*
 * Models one node of an architecture diagram: it wraps an Artifact at a fixed nesting depth and
 * records typed dependency edges to other such nodes. A Uses edge runs from a connector of one
 * component to an interface of another component at the same depth. addUses stores it as outgoing
 * on the source and, through addUsed, as incoming on the target. IncludedBy and ExportedBy edges
 * run from a child's anchor to an anchor of its direct parent; addAnchorBased keeps them on the
 * child and also hands ExportedBy edges to the parent, which getExported later searches. Display
 * state is packed into bit flags, setLevel must precede getLevel, and sortUses replaces both uses
 * sets with comparator-ordered copies.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.foundation.common.graph.IRepresentedNode;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UmlComponent extends NamedElementContainer implements IUmlComponentContainer, IUmlComponent,
        IRepresentedNode<UmlComponent>
{
    /**
     * A visitor implementing this receives visitUmlComponent from accept; any other
     * INamedElementVisitor is passed on to the inherited accept instead.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitUmlComponent(final UmlComponent component);
    }

    /**
     * Each concrete dependency class returns exactly one of these from getType; addAnchorBased
     * checks it to decide whether an edge must also be registered on the parent.
     */
    public enum DependencyType
    {
        USES, INCLUDED_BY, EXPORTED_BY
    }

    public enum DependencyEndpoint
    {
        SOURCE, TARGET
    }

    /**
     * The source and target components are not stored; they are read from each anchor's direct
     * UmlComponent parent on every call, so anchors must already be attached to their components
     * when these getters run.
     */
    public static abstract class UmlComponentDependency implements IUmlComponentElement
    {
        /**
         * Holds the per-edge display flags, using mask 1 for selected, 2 for highlighted and 8 for
         * hidden; each setter passes only its own mask to IUmlComponentElement.setEnabled.
         */
        private byte m_flags = 0;

        public abstract DependencyType getType();

        public abstract UmlComponent getSourceComponent();

        public abstract UmlComponent getTargetComponent();

        public abstract UmlComponentAnchor<? extends ArchitectureElement> getSourceAnchor();

        public abstract UmlComponentAnchor<? extends ArchitectureElement> getTargetAnchor();

        public final void setSelected(final boolean selected)
        {
            m_flags = IUmlComponentElement.setEnabled(selected, m_flags, (byte) 1);
        }

        public final boolean isSelected()
        {
            return IUmlComponentElement.isEnabled(m_flags, (byte) 1);
        }

        public final void setHighlighted(final boolean highlighted)
        {
            m_flags = IUmlComponentElement.setEnabled(highlighted, m_flags, (byte) 2);
        }

        public final boolean isHighlighted()
        {
            return IUmlComponentElement.isEnabled(m_flags, (byte) 2);
        }

        public final void setHidden(final boolean hidden)
        {
            m_flags = IUmlComponentElement.setEnabled(hidden, m_flags, (byte) 8);
        }

        public final boolean isHidden()
        {
            return IUmlComponentElement.isEnabled(m_flags, (byte) 8);
        }

        /**
         * Produces text such as "USES [A] c1 -> [B] i1". The comparator of m_anchorBased orders
         * and de-duplicates by this string, so changing the format changes which anchor-based
         * edges count as duplicates.
         */
        @Override
        public final String toString()
        {
            return getType() + " [" + getSourceComponent().getName() + "] " + getSourceAnchor().getName() + " -> ["
                    + getTargetComponent().getName() + "] " + getTargetAnchor().getName();
        }
    }

    /**
     * Edge from a connector owned by the source component to an interface owned by a different
     * target component.
     */
    public final static class Uses extends UmlComponentDependency
    {
        private final UmlComponentConnector m_sourceConnector;
        private final UmlComponentInterface m_targetInterface;

        public Uses(final UmlComponentConnector sourceConnector, final UmlComponentInterface targetInterface)
        {
            assert sourceConnector != null : "Parameter 'sourceConnector' of method 'UmlComponentDependency' must not be null";
            assert targetInterface != null : "Parameter 'targetInterface' of method 'UmlComponentDependency' must not be null";

            m_sourceConnector = sourceConnector;
            m_targetInterface = targetInterface;

            // This check has to run after both fields are assigned, because the two getters read
            // them to find the owning components.
            assert getSourceComponent() != getTargetComponent() : "No self references";
        }

        @Override
        public DependencyType getType()
        {
            return DependencyType.USES;
        }

        @Override
        public UmlComponent getSourceComponent()
        {
            // The connector's direct parent is the owning component; with assertions enabled, a
            // connector that is not placed directly under a UmlComponent fails here.
            final UmlComponent source = m_sourceConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert source != null : "'source' of method 'getSourceComponent' must not be null";
            return source;
        }

        public UmlComponentConnector getSourceConnector()
        {
            return m_sourceConnector;
        }

        @Override
        public UmlComponent getTargetComponent()
        {
            final UmlComponent target = m_targetInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert target != null : "'target' of method 'getTargetComponent' must not be null";
            return target;
        }

        public UmlComponentInterface getTargetInterface()
        {
            return m_targetInterface;
        }

        @Override
        public UmlComponentAnchor<? extends ArchitectureElement> getSourceAnchor()
        {
            return getSourceConnector();
        }

        @Override
        public UmlComponentAnchor<? extends ArchitectureElement> getTargetAnchor()
        {
            return getTargetInterface();
        }

        /**
         * Hash and equality use only the connector and the interface, so two Uses objects built
         * from the same pair collapse to one entry in the THashSet fields and addUses reports the
         * second as a duplicate.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + m_sourceConnector.hashCode();
            result = prime * result + m_targetInterface.hashCode();
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            // getClass rather than instanceof keeps a Uses from ever equalling a different
            // dependency class.
            if (obj == null || getClass() != obj.getClass())
            {
                return false;
            }

            final Uses other = (Uses) obj;
            if (m_sourceConnector.equals(other.m_sourceConnector) && m_targetInterface.equals(other.m_targetInterface))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Shared base for edges that link two anchors of the same kind, from a child component's
     * anchor to its parent's anchor.
     */
    public static abstract class AnchorBased extends UmlComponentDependency
    {
        private final UmlComponentAnchor<? extends ArchitectureElement> m_sourceAnchor;
        private final UmlComponentAnchor<? extends ArchitectureElement> m_targetAnchor;

        public AnchorBased(final UmlComponentAnchor<? extends ArchitectureElement> sourceAnchor, final UmlComponentAnchor<? extends ArchitectureElement> targetAnchor)
        {
            assert sourceAnchor != null : "Parameter 'sourceAnchor' of method 'AnchorBased' must not be null";
            assert targetAnchor != null : "Parameter 'targetAnchor' of method 'AnchorBased' must not be null";

            // Only identity is rejected here; two distinct anchor objects that are equal still
            // pass.
            assert sourceAnchor != targetAnchor : "Same instances";

            m_sourceAnchor = sourceAnchor;
            m_targetAnchor = targetAnchor;
        }

        @Override
        public final UmlComponent getSourceComponent()
        {
            final UmlComponent source = m_sourceAnchor.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert source != null : "'source' of method 'getSourceComponent' must not be null";
            return source;
        }

        @Override
        public UmlComponentAnchor<? extends ArchitectureElement> getSourceAnchor()
        {
            return m_sourceAnchor;
        }

        @Override
        public final UmlComponent getTargetComponent()
        {
            final UmlComponent target = m_targetAnchor.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert target != null : "'target' of method 'getTargetComponent' must not be null";
            return target;
        }

        @Override
        public UmlComponentAnchor<? extends ArchitectureElement> getTargetAnchor()
        {
            return m_targetAnchor;
        }

        /**
         * Final, so IncludedBy and ExportedBy share this pair-based equality; the getClass test in
         * equals keeps instances of the two subclasses unequal even for equal anchors.
         */
        @Override
        public final int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + m_sourceAnchor.hashCode();
            result = prime * result + m_targetAnchor.hashCode();
            return result;
        }

        @Override
        public final boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null || getClass() != obj.getClass())
            {
                return false;
            }

            final AnchorBased other = (AnchorBased) obj;
            if (m_sourceAnchor.equals(other.m_sourceAnchor) && m_targetAnchor.equals(other.m_targetAnchor))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Connector-to-connector edge; the casts in the narrowed getters cannot fail because the
     * constructor only accepts connectors.
     */
    public final static class IncludedBy extends AnchorBased
    {
        public IncludedBy(final UmlComponentConnector sourceAnchor, final UmlComponentConnector targetAnchor)
        {
            super(sourceAnchor, targetAnchor);
        }

        @Override
        public DependencyType getType()
        {
            return DependencyType.INCLUDED_BY;
        }

        @Override
        public UmlComponentConnector getSourceAnchor()
        {
            return (UmlComponentConnector) super.getSourceAnchor();
        }

        @Override
        public UmlComponentConnector getTargetAnchor()
        {
            return (UmlComponentConnector) super.getTargetAnchor();
        }
    }

    /**
     * Interface-to-interface edge; the constructor only accepts interfaces, which makes the casts
     * below hold. addAnchorBased mirrors these edges into the parent's m_exports.
     */
    public final static class ExportedBy extends AnchorBased
    {
        public ExportedBy(final UmlComponentInterface sourceAnchor, final UmlComponentInterface targetAnchor)
        {
            super(sourceAnchor, targetAnchor);
        }

        @Override
        public DependencyType getType()
        {
            return DependencyType.EXPORTED_BY;
        }

        @Override
        public UmlComponentInterface getSourceAnchor()
        {
            return (UmlComponentInterface) super.getSourceAnchor();
        }

        @Override
        public UmlComponentInterface getTargetAnchor()
        {
            return (UmlComponentInterface) super.getTargetAnchor();
        }
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(UmlComponent.class);

    /**
     * Supplies the short name, presentation kind, stereotypes and artifact children shown for this
     * component.
     */
    private final Artifact m_artifact;
    /**
     * Fixed at construction and at least 1; addUses asserts that both ends of a Uses edge have the
     * same depth.
     */
    private final int m_depth;

    /**
     * Mask 1 marks selected, 2 highlighted and 4 expanded.
     */
    private byte m_flags = 0;
    /**
     * -1 means the level has not been calculated yet; getLevel asserts it has been set, while
     * toString and getDebugInfo print the raw value.
     */
    private int m_level = -1;

    /**
     * ExportedBy edges whose target is this component; child components fill it through
     * addAnchorBased and addExports, and getExported reads it.
     */
    private final Set<ExportedBy> m_exports = new THashSet<>();
    /**
     * Ordered by toString, and the TreeSet treats a zero compare as a duplicate, so two edges that
     * print identically count as one even if equals differs. Computing toString walks to the
     * parent components, so anchors must already be attached when an edge is added.
     */
    private final Set<AnchorBased> m_anchorBased = new TreeSet<>(new Comparator<AnchorBased>()
    {
        @Override
        public int compare(final AnchorBased a1, final AnchorBased a2)
        {
            assert a1 != null : "Parameter 'a1' of method 'enclosing_method' must not be null";
            assert a2 != null : "Parameter 'a2' of method 'enclosing_method' must not be null";
            return a1.toString().compareTo(a2.toString());
        }
    });

    /**
     * Not final because sortUses swaps in new sets. An emptied set becomes Collections.emptySet,
     * which is immutable, so a later addUses or addUsed on it would throw
     * UnsupportedOperationException.
     */
    private Set<Uses> m_outgoingUses = new THashSet<>();
    private Set<Uses> m_incomingUses = new THashSet<>();

    /**
     * The depth must be at least 1 and the artifact non-null; the level stays unset until setLevel
     * is called.
     */
    public UmlComponent(final NamedElement parent, final Artifact artifact, final int depth)
    {
        super(parent);
        assert artifact != null : "Parameter 'artifact' of method 'Component' must not be null";
        assert depth >= 1 : "Invalid depth: " + depth;

        m_artifact = artifact;
        m_depth = depth;
    }

    /**
     * Lets sortComponents put an IUmlComponent back into the NamedElement child list.
     */
    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    public int getDepth()
    {
        return m_depth;
    }

    public void setLevel(final int level)
    {
        assert level >= 1 : "Invalid level: " + level;
        m_level = level;
    }

    @Override
    public int getLevel()
    {
        assert m_level != -1 : "'level' not calculated";
        return m_level;
    }

    /**
     * Takes every IUmlComponent child out, sorts them, then appends them after the remaining
     * children. For example, children [A, x, B], where A and B are components and the comparator
     * puts B first, end up as [x, B, A].
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void sortComponents(final Comparator<IUmlComponent> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'sortComponents' must not be null";

        final ArrayList<NamedElement> children = getModifiableChildrenList();

        // With no children the method returns before finishModification; otherwise
        // finishModification runs even when no component children were found.
        if (children == null || children.isEmpty())
        {
            return;
        }

        //get all UmlComponents - extract them first, then re-add them sorted
        final List<IUmlComponent> umlComponents = new ArrayList<>();
        final Iterator<NamedElement> iter = children.iterator();
        while (iter.hasNext())
        {
            final NamedElement next = iter.next();
            if (next instanceof IUmlComponent)
            {
                iter.remove();
                umlComponents.add((IUmlComponent) next);
            }
        }

        if (!umlComponents.isEmpty())
        {
            //sort
            Collections.sort(umlComponents, comparator);

            //reset sorted UmlComponents
            umlComponents.forEach(u -> children.add(u.getNamedElement()));
        }
        finishModification();
    }

    /**
     * Called when copying into a TreeSet lost entries because the comparator returned 0 for
     * distinct edges. It logs the size pair, then each original entry and each surviving entry,
     * both numbered from 1.
     */
    private void logDifferentSizesUses(final Set<Uses> uses, final Set<Uses> sortedUses, final String type)
    {
        assert uses != null : "Parameter 'uses' of method 'logDifferentSizesUses' must not be null";
        assert sortedUses != null : "Parameter 'sortedUses' of method 'logDifferentSizesUses' must not be null";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'logDifferentSizesUses' must not be empty";

        final StringBuilder warn = new StringBuilder("Diffent size 'incoming' uses! Incoming/sorted:");
        warn.append("Diffent size '").append(type).append("' uses, uses/sorted uses:");
        warn.append(uses.size()).append("/").append(sortedUses.size());

        int i = 1;
        for (final Uses next : uses)
        {
            warn.append("\n[").append(i).append("] ").append(next.toString());
            ++i;
        }
        i = 1;
        for (final Uses next : sortedUses)
        {
            warn.append("\n[").append(i).append("] ").append(next.toString());
            ++i;
        }

        LOGGER.warn(warn.toString());
    }

    /**
     * The comparator alone decides uniqueness in the TreeSet copies, so distinct Uses that compare
     * as 0 shrink the set; only the size mismatch is logged and the shrunken set is still kept.
     * Views from getOutgoingUses or getIncomingUses obtained earlier keep wrapping the old set
     * objects.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortUses(final Comparator<Uses> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'sortComponents' must not be null";

        if (m_outgoingUses.isEmpty())
        {
            m_outgoingUses = Collections.emptySet();
        }
        else
        {
            final Set<Uses> outgoingSorted = new TreeSet<>(comparator);
            outgoingSorted.addAll(m_outgoingUses);
            if (outgoingSorted.size() != m_outgoingUses.size())
            {
                logDifferentSizesUses(m_outgoingUses, outgoingSorted, "outgoing");
            }

            m_outgoingUses = outgoingSorted;
        }

        if (m_incomingUses.isEmpty())
        {
            m_incomingUses = Collections.emptySet();
        }
        else
        {
            final Set<Uses> incomingSorted = new TreeSet<>(comparator);
            incomingSorted.addAll(m_incomingUses);
            if (incomingSorted.size() != m_incomingUses.size())
            {
                logDifferentSizesUses(m_incomingUses, incomingSorted, "incoming'");
            }

            m_incomingUses = incomingSorted;
        }
    }

    @Override
    public String getPresentationKind()
    {
        return m_artifact.getPresentationKind();
    }

    /**
     * Only reached from addUses on the source component. Because the source's outgoing set has
     * just accepted the edge, the target is not expected to hold it already, which the assertion
     * checks.
     */
    private void addUsed(final Uses used)
    {
        assert used != null : "Parameter 'used' of method 'addUsed' must not be null";

        assert used.getTargetComponent() == this : "Target component is different: " + used.getTargetComponent() + "/" + this;
        assert used.getSourceComponent() != this : "No self references";

        final boolean success = m_incomingUses.add(used);
        assert success : "'used' already added";
    }

    /**
     * Returns false for an edge already present in the outgoing set and leaves the target
     * untouched. Otherwise it records the edge on both ends and returns true, keeping the outgoing
     * and incoming sets in step.
     */
    public boolean addUses(final Uses uses)
    {
        assert uses != null : "Parameter 'uses' of method 'addUses' must not be null";

        assert uses.getSourceComponent() == this : "Source component is different: " + uses.getSourceComponent() + "/" + this;
        assert uses.getTargetComponent() != this : "No self references";
        assert uses.getSourceComponent().getDepth() == uses.getTargetComponent().getDepth() : "Different depths";

        if (!m_outgoingUses.add(uses))
        {
            //already there
            return false;
        }

        uses.getTargetComponent().addUsed(uses);
        return true;
    }

    /**
     * Read-only view of the current set; once sortUses has run, iteration follows the comparator
     * order.
     */
    public Set<Uses> getOutgoingUses()
    {
        return Collections.unmodifiableSet(m_outgoingUses);
    }

    @Override
    public int getNumberOfIncomingUses()
    {
        return m_incomingUses.size();
    }

    public Set<Uses> getIncomingUses()
    {
        return Collections.unmodifiableSet(m_incomingUses);
    }

    @Override
    public int getNumberOfOutgoingUses()
    {
        return m_outgoingUses.size();
    }

    /**
     * Private counterpart of addAnchorBased, invoked on the parent component; a duplicate trips
     * the assertion.
     */
    private void addExports(final ExportedBy exportedBy)
    {
        assert exportedBy != null : "Parameter 'anchorBased' of method 'addExports' must not be null";

        assert exportedBy.getTargetComponent() == this : "Target component is different: " + exportedBy.getTargetComponent() + "/" + this;
        assert exportedBy.getSourceComponent() != this : "No self references";

        final boolean success = m_exports.add(exportedBy);
        assert success : "'exports' already added";
    }

    /**
     * The edge must start at this component and end at its direct UmlComponent parent. Duplicate
     * detection uses the toString comparator of m_anchorBased, and the method returns false
     * without touching the parent when the edge is already present.
     */
    public boolean addAnchorBased(final AnchorBased anchorBased)
    {
        assert anchorBased != null : "Parameter 'anchorBased' of method 'addAnchorBased' must not be null";

        assert anchorBased.getSourceComponent() == this : "Source component is different: " + anchorBased.getSourceComponent() + "/" + this;
        assert anchorBased.getTargetComponent() != this : "No self references";

        final UmlComponent umlComponentParent = getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        assert umlComponentParent != null : "'umlComponentParent' of method 'addAnchorBased' must not be null";
        assert anchorBased.getTargetComponent() == umlComponentParent : "Target component is not valid: " + anchorBased.getTargetComponent();

        if (!m_anchorBased.add(anchorBased))
        {
            //already there
            return false;
        }

        // Only ExportedBy edges are mirrored to the parent; IncludedBy edges stay on the child
        // alone.
        if (anchorBased.getType() == DependencyType.EXPORTED_BY)
        {
            anchorBased.getTargetComponent().addExports((ExportedBy) anchorBased);
        }

        return true;
    }

    public Set<AnchorBased> getAnchorBased()
    {
        return Collections.unmodifiableSet(m_anchorBased);
    }

    /**
     * Collects the source interfaces of every ExportedBy edge whose target anchor is this exact
     * interface object, compared by identity. It builds a new set on each call, which is empty
     * when nothing is exported through that interface.
     */
    public Set<UmlComponentInterface> getExported(final UmlComponentInterface umlComponentInterface)
    {
        assert umlComponentInterface != null : "Parameter 'umlComponentInterface' of method 'getExported' must not be null";
        assert umlComponentInterface.hasAsParent(this, true) == true : "Not an interface of: " + getName();

        final Set<UmlComponentInterface> exported = new THashSet<>();
        for (final ExportedBy next : m_exports)
        {
            if (next.getTargetAnchor() == umlComponentInterface)
            {
                exported.add(next.getSourceAnchor());
            }
        }

        return exported;
    }

    public void setSelected(final boolean selected)
    {
        m_flags = IUmlComponentElement.setEnabled(selected, m_flags, (byte) 1);
    }

    public boolean isSelected()
    {
        return IUmlComponentElement.isEnabled(m_flags, (byte) 1);
    }

    public void setHighlighted(final boolean highlighted)
    {
        m_flags = IUmlComponentElement.setEnabled(highlighted, m_flags, (byte) 2);
    }

    public boolean isHighlighted()
    {
        return IUmlComponentElement.isEnabled(m_flags, (byte) 2);
    }

    /**
     * Expandable only when at least one UmlComponent child exists.
     */
    public boolean isExpandable()
    {
        return hasChildren(false, UmlComponent.class);
    }

    /**
     * Collapsing is always allowed; expanding asserts that isExpandable is true.
     */
    public void setIsExpanded(final boolean expanded)
    {
        assert !expanded || isExpandable() : "Not expandable";
        m_flags = IUmlComponentElement.setEnabled(expanded, m_flags, (byte) 4);
    }

    public boolean isExpanded()
    {
        return IUmlComponentElement.isEnabled(m_flags, (byte) 4);
    }

    /**
     * The name comes from the artifact, not from the container.
     */
    @Override
    public String getShortName()
    {
        return m_artifact.getName();
    }

    public Artifact getArtifact()
    {
        return m_artifact;
    }

    public List<Artifact> getArtifactChildren()
    {
        return m_artifact.getChildren(Artifact.class);
    }

    /**
     * One entry per outgoing edge, so a target appears more than once if several connectors use
     * it. For example, two Uses edges from A to two interfaces of B give [B, B]. The list follows
     * the set's iteration order.
     */
    @Override
    public Collection<UmlComponent> getConnectedElements()
    {
        if (m_outgoingUses.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<UmlComponent> uses = new ArrayList<>(m_outgoingUses.size());
        for (final Uses next : m_outgoingUses)
        {
            uses.add(next.getTargetComponent());
        }
        return uses;
    }

    /**
     * IVisitor implementations are dispatched directly; other visitors fall back to the inherited
     * handling.
     */
    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitUmlComponent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Yields text such as "UmlComponent: Core <<s>> (Depth:1, Level:-1)". The stereotype part is
     * omitted when it is null or empty, and an uncalculated level prints as -1 without asserting.
     */
    @Override
    public String toString()
    {
        final String stereotypes = m_artifact.getStereotypes();
        return getClass().getSimpleName() + ": " + getShortName() + (stereotypes == null || stereotypes.isEmpty() ? "" : (" <<" + stereotypes + ">>"))
                + " (Depth:" + m_depth + ", Level:" + m_level + ")";
    }

    /**
     * Adds the depth and raw level to the inherited debug text.
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append("\nDepth:").append(m_depth).append(" Level:").append(m_level);

        return builder.toString();
    }
}
