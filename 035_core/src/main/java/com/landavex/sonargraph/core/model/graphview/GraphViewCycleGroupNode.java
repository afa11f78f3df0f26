/*
 * Graph view node standing for a cycle group, with the member nodes as its children. It may carry
 * the analyzer cycle group it is based on, or the group its nodes were partitioned from. These
 * fields decide its short name, its named element and what it adapts to. Its dependencies to
 * another node are built from each child's outgoing dependency to that node. Expandability is kept
 * as a bit in the flags inherited from the base class. Visitors that implement IVisitor get a
 * dedicated callback.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewDependencyAdapter;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representation of a cycle group on the graph view pane
 */
public final class GraphViewCycleGroupNode extends GraphViewNode
{
    private final String m_id;
    private AnalyzerCycleGroup m_basedOn; // The model that this cycle group represents
    private AnalyzerCycleGroup m_partitionedFrom; // In the case that we are partitioning a cycle group, this is the group that the nodes were originally contained within
    /**
     * Constructs an unnamed instance.
     * 
     * @param parent The parent.
     */
    public GraphViewCycleGroupNode(GraphViewElement parent, int level, int index)
    {

        super(parent, level);
        // For example, index 3 gives "CycleGroup_3", which getFullyQualifiedNamePart returns.
        m_id = "CycleGroup_" + String.valueOf(index);
    }

    @Override
    public String getShortName()
    {
        // The based-on group is preferred, then the group partitioned from, then a generic label.
        // The child count is appended, so a group named X with five children shows "X (5)".
        final AnalyzerCycleGroup cycleGroup = m_basedOn != null ? m_basedOn : m_partitionedFrom;
        return (cycleGroup != null ? cycleGroup.getShortName() : "Cycle group") + " (" + getNumberOfChildren() + ")";
    }

    @Override
    public String getPresentationKind()
    {
        return "Cycle Group";
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_id;
    }

    @Override
    public NamedElement getNamedElement()
    {
        // Without a backing group the node itself serves as the named element, and
        // getUnderlyingObject returns the same value.
        return m_basedOn != null ? m_basedOn : this;
    }

    @Override
    public NamedElement getUnderlyingObject()
    {
        return getNamedElement();
    }

    @Override
    public boolean isCyclic()
    {
        // Returns false whatever the members are.
        return false;
    }

    public void setIsExpandable(boolean cycleGroupsAreExpandable)
    {
        // The value 4 is the flag mask used for expandability, and isExpandable tests the same
        // mask.
        setFlags(GraphViewNodeDependencyFlags.setEnabled(cycleGroupsAreExpandable, getFlags(), (byte) 4));
    }

    @Override
    public boolean isExpandable()
    {
        return GraphViewNodeDependencyFlags.isEnabled(getFlags(), (byte) 4);
    }

    public synchronized void setBasedOn(AnalyzerCycleGroup basedOn)
    {
        m_basedOn = basedOn;
    }

    public synchronized AnalyzerCycleGroup getBasedOn()
    {
        return m_basedOn;
    }
    
    public synchronized void setPartitionedFrom(AnalyzerCycleGroup partitionedFrom)
    {
        m_partitionedFrom = partitionedFrom;
    }

    public synchronized AnalyzerCycleGroup getPartitionedFrom()
    {
        return m_partitionedFrom;
    }
    
    @Override
    protected List<IDependency> getDependencyAdapters(GraphViewNode to)
    {
        assert to != null : "Parameter 'to' of method 'getDependencyAdapters' must not be null";
        // Children of any GraphViewNode type are included. A child with no outgoing dependency to
        // the target adds nothing, so a non-empty group can still return an empty list.
        final List<GraphViewNode> childNodes = getChildren(GraphViewNode.class);
        if (!childNodes.isEmpty())
        {
            final List<IDependency> dependencyAdapters = new ArrayList<>();
            for (GraphViewNode nextChild : childNodes)
            {
                final GraphViewDependency nextOut = nextChild.getOutgoingDependency(to);
                if (nextOut != null)
                {
                    // The adapter runs from the child's underlying object to the target's
                    // underlying object. It holds a new list built from that dependency's parser
                    // dependencies.
                    dependencyAdapters.add(new DependenciesViewDependencyAdapter(nextChild.getUnderlyingObject(), to.getUnderlyingObject(), new ArrayList<>(
                            nextOut.getParserDependencies())));
                }
            }

            return dependencyAdapters;
        }

        //This would only be the case for an empty group
        return Collections.emptyList();
    }

    @Override
    public synchronized List<NamedElement> getAdaptedTo()
    {
        // Only the based-on group is reported. A group this node was partitioned from is not
        // included.
        return m_basedOn != null ? Collections.singletonList(m_basedOn) : Collections.emptyList();
    }
    
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitGraphViewCycleGroupNode(GraphViewCycleGroupNode cycleGroup);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitGraphViewCycleGroupNode(this);
        }
        else
        {
            // A visitor that does not implement IVisitor gets the handling of the base class.
            super.accept(visitor);
        }
    }
}
