/*
 * Represents an artifact as a node in an architectural view. It holds a short name, a replaceable
 * properties object that supplies the incoming and outgoing dependency modes, the assignment mode
 * and the visibility, and a lazily created list of other artifacts this one may reach. The
 * constructor attaches an ArtifactNodeFilter as a child and registers an
 * EmptyNodeProgrammingElement named after the node's relative path. finishModification renames
 * that element to keep it in step with the path. The name, stereotypes, presentation text and
 * image decoration are all worked out on each call from the enclosing artifacts, the properties
 * and the allowed list.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactImageSupport.Marker;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class ArtifactNode extends ProgrammingElementAggregatingNode implements IAssignableTarget, IEmptyNodeProgrammingElementProvider
{
    /**
     * getFullyQualifiedNamePart puts this "A" plus separator prefix in front of each artifact part
     * of a fully qualified name.
     */
    static final String RELATIVE_PATH_PREFIX = "A" + INNER_NAME_PARTS_SEPARATOR;
    static final String RELATIVE_PATH_PREFIX_ESCAPED = "A\\" + INNER_NAME_PARTS_SEPARATOR;

    /**
     * Rejects ArtifactNode instances and accepts every other node; the assertion states that only
     * ArchitecturalViewNode arguments are expected.
     */
    public static final IFilter EXCLUDE_ARTIFACT_NODE = new IFilter()
    {
        @Override
        public boolean accept(NamedElement namedElement)
        {
            assert namedElement != null && namedElement instanceof ArchitecturalViewNode : "Unexpected class in method 'accept': " + namedElement;

            if (namedElement instanceof ArtifactNode)
            {
                return false;
            }

            return true;
        }
    };

    /**
     * Created once in the constructor; finishModification later syncs its short name with the
     * relative path.
     */
    private final EmptyNodeProgrammingElement m_createdNodeProgrammingElement;
    /**
     * Stays null until the first addAllowed call; every reader treats null the same as an empty
     * list.
     */
    private List<ArtifactNode> m_allowed;
    private ArtifactProperties m_properties;
    private String m_shortName;
    private boolean m_hasHiddenElements;

    public ArtifactNode(ArchitecturalViewElement parent, PresentationMode presentationMode, String shortName, ArtifactProperties properties,
            ArtifactNodeFilter filter)
    {
        super(parent, presentationMode);
        assert parent != null : "Parameter 'parent' of method 'ArtifactNode' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'ArtifactNode' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'ArtifactNode' must not be null";
        assert filter != null : "Parameter 'filter' of method 'ArtifactNode' must not be null";

        m_shortName = shortName;
        m_properties = properties;
        // The filter gets this node as its parent before it is added, and getFilter later finds it
        // as the unique child of its type.
        filter.setParent(this);
        addChild(filter);
        // The relative path read here may change later, so finishModification sets the name again.
        m_createdNodeProgrammingElement = new EmptyNodeProgrammingElement(this, getRelativePath());
        addProgrammingElement(m_createdNodeProgrammingElement);
    }

    @Override
    public void finishModification()
    {
        // Renames the empty element to the current relative path before the superclass finishes
        // modification, since the path can differ from the one read in the constructor.
        m_createdNodeProgrammingElement.setShortName(getRelativePath());
        super.finishModification();
    }

    @Override
    public Language getLanguage()
    {
        return null;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return RELATIVE_PATH_PREFIX + super.getFullyQualifiedNamePart();
    }

    @Override
    public EmptyNodeProgrammingElement getEmptyNodeProgrammingElement()
    {
        return m_createdNodeProgrammingElement;
    }

    /**
     * Children whose parent is an artifact get a relative index one lower than their list
     * position, because getRelativeIndex subtracts the parent's offset.
     */
    @Override
    public int getRelativeIndexOffset()
    {
        return 1;
    }

    @Override
    public int getRelativeIndex()
    {
        final ArchitecturalViewElement parent = getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert parent != null : "'parent' of method 'getIndexRelativeToParent' must not be null";

        // Position among the direct parent's children minus the parent's offset; for example, list
        // position 3 under an artifact parent (offset 1) gives 2.
        final int result = parent.getChildrenList().indexOf(this) - parent.getRelativeIndexOffset();
        assert result != -1 : "Invalid parent-relative-index for: " + this;
        return result;
    }

    @SuppressWarnings("unchecked")
    public ArtifactNodeFilter getFilter()
    {
        // Relies on the single filter child added by the constructor.
        return getUniqueExistingChild(ArtifactNodeFilter.class);
    }

    public boolean hasManualFilter()
    {
        return getFilter().isManual();
    }

    @Property
    public String getFilterInfo()
    {
        return getFilter().getFilterInfo();
    }

    @Override
    public ArchitecturalViewElement getArchitecturalViewElement()
    {
        return this;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return this;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        // The node is its own and only underlying element, so containsUnderlyingElement matches by
        // identity alone.
        return Collections.singletonList((NamedElement) this);
    }

    @Override
    public boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";

        if (this == underlyingElement)
        {
            return true;
        }

        return false;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        public void visitArtifactNode(ArtifactNode node);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the artifact-specific callback; all others are
        // handled by the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitArtifactNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getName()
    {
        // Collects short names from this node up through direct ArtifactNode parents and stops at
        // the first parent that is not an artifact; 5 is only an initial capacity.
        final List<String> allShortNames = new ArrayList<>(5);

        ArtifactNode current = this;
        while (current != null)
        {
            allShortNames.add(current.getShortName());
            current = current.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        assert !allShortNames.isEmpty() : "'allShortNames' must not be empty for: " + this;
        if (allShortNames.size() == 1)
        {
            return allShortNames.get(0);
        }

        // Reversed so the outermost artifact comes first; for example, "Core" nested in "Model"
        // gives "Model:Core".
        Collections.reverse(allShortNames);
        final StringBuilder builder = new StringBuilder(allShortNames.get(0));
        for (int i = 1; i < allShortNames.size(); i++)
        {
            builder.append(':').append(allShortNames.get(i));
        }
        return builder.toString();
    }

    /**
     * Returns true only when the name actually changed; an equal name leaves the node untouched
     * and returns false.
     */
    public boolean setShortName(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'setShortName' must not be empty";
        if (!m_shortName.equals(shortName))
        {
            m_shortName = shortName;
            return true;
        }
        return false;
    }

    public boolean isPublic()
    {
        return m_properties.getIncomingDependencyMode().equals(ArtifactIncomingDependencyMode.PUBLIC);
    }

    public ArtifactIncomingDependencyMode getIncomingDependencyMode()
    {
        return m_properties.getIncomingDependencyMode();
    }

    /**
     * Compares with equals, so an equal but distinct properties object is not stored and false is
     * returned.
     */
    public boolean setArtifactProperties(ArtifactProperties properties)
    {
        assert properties != null : "Parameter 'properties' of method 'setArtifactProperties' must not be null";
        if (!m_properties.equals(properties))
        {
            m_properties = properties;
            return true;
        }
        return false;
    }

    public ArtifactProperties getArtifactProperties()
    {
        return m_properties;
    }

    public void setHasHiddenElements(boolean hasHiddenElements)
    {
        m_hasHiddenElements = hasHiddenElements;
    }

    public boolean hasHiddenElements()
    {
        return m_hasHiddenElements;
    }

    public boolean isAllowed(ArtifactNode to)
    {
        assert to != null : "Parameter 'to' of method 'isAllowed' must not be null";

        // False when nothing was ever allowed; otherwise membership is decided by the list's
        // contains.
        return m_allowed != null ? m_allowed.contains(to) : false;
    }

    /**
     * The target must differ from this node and must not already be in the list; the list is
     * created on first use with a small capacity.
     */
    public void addAllowed(ArtifactNode to)
    {
        assert to != null : "Parameter 'to' of method 'addAllowed' must not be null";
        assert this != to : "Same instances";

        if (m_allowed == null)
        {
            m_allowed = new ArrayList<>(2);
        }

        assert !m_allowed.contains(to) : "Already added as allowed: " + to;
        m_allowed.add(to);
    }

    public void removeAllowed(ArtifactNode to)
    {
        assert to != null : "Parameter 'to' of method 'removeAllowed' must not be null";
        // Precondition: the list exists and holds the target.
        assert m_allowed != null && !m_allowed.isEmpty() : "'m_allowed' of method 'removeAllowed' must not be empty";

        final boolean removed = m_allowed.remove(to);
        assert removed : "Not found: " + to;
    }

    public List<ArtifactNode> getAllowed()
    {
        // A read-only view of the live list, or an empty list when nothing was ever added.
        return m_allowed != null ? Collections.unmodifiableList(m_allowed) : Collections.<ArtifactNode> emptyList();
    }

    @Property
    public List<String> getAllowedTargetArtifact()
    {
        // Returns the full colon-joined names of the allowed targets in insertion order, for
        // display as a property.
        if (m_allowed != null)
        {
            final List<String> info = new ArrayList<>(m_allowed.size());
            m_allowed.forEach(allowedNode -> {
                info.add(allowedNode.getName());
            });
            return info;
        }
        return Collections.<String> emptyList();
    }

    @Override
    public final ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        assert supportsCopy() : "Not supported";
        return null;
    }

    @Override
    public String getShortName()
    {
        return m_shortName;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // Appends " [+/-]" for a manual filter and " [>n]" for n allowed targets; for example,
        // "Core [+/-] [>2]".
        return super.getPresentationName(shortName) + (hasManualFilter() ? " [+/-]" : "")
                + ((m_allowed != null && !m_allowed.isEmpty()) ? " [>" + m_allowed.size() + "]" : "");
    }

    public ArtifactOutgoingDependencyMode getOutgoingDependencyMode()
    {
        return m_properties.getOutgoingDependencyMode();
    }

    public ArtifactAssignmentMode getAssignmentMode()
    {
        return m_properties.getAssignmentMode();
    }

    public EnumSet<ArtifactVisibility> getVisibility()
    {
        return m_properties.getVisibility();
    }

    @Override
    public final String getImageResourceName()
    {
        return ArtifactImageSupport.getImageResourceName(m_properties.getOutgoingDependencyMode());
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // A violation takes precedence over issues, so the warning marker appears only when there
        // is no violation.
        Marker marker = Marker.NONE;
        if (hasViolation())
        {
            marker = Marker.HAS_VIOLATION;
        }
        else if (hasIssues())
        {
            marker = Marker.HAS_WARNING;
        }

        return ArtifactImageSupport.getImageResourceDecoratorInfo(m_properties.getIncomingDependencyMode(), m_properties.getVisibility(), marker,
                isPartialByFocus());
    }

    @Property
    public final String getStereotypes()
    {
        // Leaves out an incoming mode of NONE and an assignment mode of STANDARD, always includes
        // the outgoing mode, and then adds each visibility. With NONE, STANDARD and no visibility
        // the result is just the outgoing mode's name.
        final StringBuilder builder = new StringBuilder();
        if (!m_properties.getIncomingDependencyMode().equals(ArtifactIncomingDependencyMode.NONE))
        {
            builder.append(m_properties.getIncomingDependencyMode().getPresentationName()).append(',');
        }
        builder.append(m_properties.getOutgoingDependencyMode().getPresentationName()).append(',');
        if (m_properties.getAssignmentMode() != ArtifactAssignmentMode.STANDARD)
        {
            builder.append(m_properties.getAssignmentMode().getPresentationName()).append(',');
        }

        for (ArtifactVisibility next : m_properties.getVisibility())
        {
            builder.append(next.getPresentationName()).append(',');
        }
        if (builder.length() > 0)
        {
            // Removes the trailing comma left by the last appended entry.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Returns true when any direct child is an AssignableNode. Only when recursively is set does
     * it descend into nested artifacts, and it does so after all direct children have been
     * checked. It returns false when there is no children list.
     */
    public boolean hasAssignedElement(boolean recursively)
    {
        final List<NamedElement> children = getModifiableChildrenList();
        if (children == null)
        {
            return false;
        }

        for (NamedElement nextChild : children)
        {
            if (nextChild instanceof AssignableNode)
            {
                return true;
            }
        }

        if (recursively)
        {
            for (NamedElement nextChild : children)
            {
                if (nextChild instanceof ArtifactNode && ((ArtifactNode) nextChild).hasAssignedElement(recursively))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getDebugInfo()
    {
        if (m_createdNodeProgrammingElement == null)
        {
            return super.getDebugInfo();
        }

        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        // Adds a line with the empty element's class name, short name and identity hash in hex.
        builder.append("\n").append(m_createdNodeProgrammingElement.getClass().getSimpleName()).append(": ")
                .append(m_createdNodeProgrammingElement.getShortName()).append(" [").append(Integer.toHexString(m_createdNodeProgrammingElement.hashCode()))
                .append("]");

        return builder.toString();
    }

    @Override
    public String toString()
    {
        final ArtifactNodeFilter filter = getFilter();
        // The filter's text is added on a new line only when the filter is not empty.
        return super.toString() + (filter.isEmpty() ? "" : ("\n" + filter));
    }
}
