/*
 * Represents a node in an architectural view that groups programming elements under one set of
 * artifact properties: incoming and outgoing dependency modes, assignment mode and visibility. The
 * properties object sits in one field that setArtifactProperties can replace as a whole, and every
 * getter, the icon, the decorator and the stereotype text read from it. Programming elements are
 * kept in a hash bag created with capacity 250, which finishModification trims once editing ends.
 * The display name is built by walking up through directly nested nodes of this type. Visitors
 * that implement the nested IVisitor get their own callback instead of the generic dispatch.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.collections.HashBag;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Container holding artifact properties for a group of programming elements.
 */
public abstract class ArtifactPropertiesNode extends ProgrammingElementAggregatingNode implements IAssignableContainer
{
    //@formatter:off
    public static final NamedElement.IFilter EXCLUDE_ARTIFACT_PROPERTY_NODES = new NamedElement.IFilter()
    {
        @Override
        public boolean accept(final NamedElement namedElement)
        {
            // Rejects every ArtifactPropertiesNode and accepts any other element. The assertion
            // requires an ArchitecturalViewNode, so with assertions on, null or any other class
            // fails here. With assertions off, null fails the instanceof check and is accepted.
            assert namedElement != null && namedElement instanceof ArchitecturalViewNode : "Unexpected class in method 'accept': " + namedElement;

            if (namedElement instanceof ArtifactPropertiesNode)
            {
                return false;
            }
            return true;
        }
    };
    //@formatter:on

    public interface IVisitor extends INamedElementVisitor
    {
        /**
         * Called by accept instead of the inherited dispatch when the visitor implements this
         * interface.
         */
        void visitArtifactPropertiesNode(ArtifactPropertiesNode artifactPropertiesNode);
    }

    /**
     * Prepended by getFullyQualifiedNamePart, so an inherited name part X becomes "A", the
     * separator, then X.
     */
    private static final String RELATIVE_PATH_PREFIX = "A" + INNER_NAME_PARTS_SEPARATOR;

    /**
     * Never null, because the constructor and setArtifactProperties both assert that. It is not
     * final because setArtifactProperties replaces it.
     */
    private ArtifactProperties m_properties;

    public ArtifactPropertiesNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, ArtifactProperties properties)
    {
        // finishModification casts this collection to HashBag, so subclasses must not swap in
        // another collection type.
        super(parent, presentationMode, isReadOnly, new HashBag<ProgrammingElement>(250));
        assert properties != null : "Parameter 'properties' of method 'ArtifactPropertiesNode' must not be null";
        m_properties = properties;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void finishModification()
    {
        final Collection<ProgrammingElement> collection = getProgrammingElementsCollection();
        // The raw cast is needed to reach trimToSize. The assertion catches a collection that is
        // not the HashBag created in the constructor.
        assert collection != null && collection instanceof HashBag : "Unexpected class in method 'finishModification': " + collection;
        ((HashBag) collection).trimToSize();

        super.finishModification();
    }

    @Override
    public final ArchitecturalViewElement getArchitecturalViewElement()
    {
        // The node is its own architectural view element.
        return this;
    }

    public final boolean isPublic()
    {
        // True only for the PUBLIC incoming mode; all other modes give false.
        return m_properties.getIncomingDependencyMode().equals(ArtifactIncomingDependencyMode.PUBLIC);
    }

    public final ArtifactIncomingDependencyMode getIncomingDependencyMode()
    {
        return m_properties.getIncomingDependencyMode();
    }

    public final ArtifactOutgoingDependencyMode getOutgoingDependencyMode()
    {
        return m_properties.getOutgoingDependencyMode();
    }

    public final ArtifactAssignmentMode getAssignmentMode()
    {
        return m_properties.getAssignmentMode();
    }

    public final EnumSet<ArtifactVisibility> getVisibility()
    {
        return m_properties.getVisibility();
    }

    public final boolean setArtifactProperties(ArtifactProperties properties)
    {
        assert properties != null : "Parameter 'properties' of method 'setArtifactProperties' must not be null";

        // Replaces the properties only when they differ by equals. An equal object leaves the
        // existing instance in place and returns false, so the result tells the caller whether
        // anything changed.
        if (!m_properties.equals(properties))
        {
            m_properties = properties;
            return true;
        }
        return false;
    }

    public final ArtifactProperties getArtifactProperties()
    {
        return m_properties;
    }

    @Override
    public final Language getLanguage()
    {
        // These nodes have no language, so callers must handle null.
        return null;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        return RELATIVE_PATH_PREFIX + super.getFullyQualifiedNamePart();
    }

    /**
     * Index relative to parent - a -1 here is not allowed.
     */
    @Override
    public final int getRelativeIndex()
    {
        // When the inherited index is -1, the index is derived from this node's position in the
        // direct parent's child list minus the parent's offset. For example, position 5 with
        // offset 2 gives 3. Position 1 with offset 2, or a node absent from the list with offset
        // 0, would give -1, which the assertion rejects.
        if (super.getRelativeIndex() == -1)
        {
            ArchitecturalViewElement parent = getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            assert parent != null : "'parent' of method 'getIndexRelativeToParent' must not be null";

            final int index = parent.getChildrenList().indexOf(this) - parent.getRelativeIndexOffset();
            assert index != -1 : "Invalid parent-relative-index for: " + this;

            return index;
        }
        return super.getRelativeIndex();
    }

    @Override
    public final String getName()
    {
        // Collects the short names from this node upward for as long as getParent with
        // ONLY_DIRECT_PARENT returns an ArtifactPropertiesNode. A single node yields just its
        // short name.
        final List<String> allShortNames = new ArrayList<>(5);
        ArtifactPropertiesNode current = this;
        while (current != null)
        {
            allShortNames.add(current.getShortName());
            current = current.getParent(ArtifactPropertiesNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        assert !allShortNames.isEmpty() : "'allShortNames' must not be empty for: " + this;
        if (allShortNames.size() == 1)
        {
            return allShortNames.get(0);
        }

        // The names were gathered from child to ancestor, so they are reversed to get outermost
        // first. Node C inside B inside A becomes "A:B:C".
        Collections.reverse(allShortNames);
        final StringBuilder builder = new StringBuilder(allShortNames.get(0));

        for (int i = 1; i < allShortNames.size(); i++)
        {
            builder.append(':').append(allShortNames.get(i));
        }
        return builder.toString();
    }

    //Copy is not supported
    @Override
    public final ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        // Always returns null. With assertions on, the call fails with an AssertionError unless
        // supportsCopy() is true.
        assert supportsCopy() : "Not supported";
        return null;
    }

    @Override
    public final String getImageResourceName()
    {
        // The base icon depends only on the outgoing dependency mode.
        return ImageSupport.getImageResourceName(m_properties.getOutgoingDependencyMode());
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // A violation outranks issues. When both exist the marker is HAS_VIOLATION, and with
        // neither it stays NONE.
        ImageSupport.Marker marker = ImageSupport.Marker.NONE;
        if (hasViolation())
        {
            marker = ImageSupport.Marker.HAS_VIOLATION;
        }
        else if (hasIssues())
        {
            marker = ImageSupport.Marker.HAS_WARNING;
        }

        // The decorator combines the incoming mode, the visibility set, the marker and the two
        // partial flags.
        return ImageSupport.getImageResourceDecoratorInfo(m_properties.getIncomingDependencyMode(), m_properties.getVisibility(), marker, hasPartialElements(),
                hasPartialDependencies());
    }

    @Property
    public final String getStereotypes()
    {
        // Builds a comma-separated list. The incoming mode is left out when it is NONE, the
        // outgoing mode is always present, the assignment mode is left out when it is STANDARD,
        // and each visibility follows in set order. For example, incoming NONE, outgoing O,
        // assignment STANDARD and visibilities V1, V2 give "O,V1,V2".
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
        for (final ArtifactVisibility next : m_properties.getVisibility())
        {
            builder.append(next.getPresentationName()).append(',');
        }

        // Removes the trailing comma left by the last appended part.
        if (builder.length() > 0)
        {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing this type's IVisitor gets the specific callback. Any other
        // visitor falls through to the inherited dispatch.
        if (visitor instanceof ArtifactPropertiesNode.IVisitor)
        {
            ((ArtifactPropertiesNode.IVisitor) visitor).visitArtifactPropertiesNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        // Appends the empty-node element's class name, short name and hexadecimal hash code on a
        // new line after the inherited debug text.
        final EmptyNodeProgrammingElement emptyNodeProgrammingElement = getEmptyNodeProgrammingElement();
        assert emptyNodeProgrammingElement != null : "'emptyNodeProgrammingElement' of method 'getDebugInfo' must not be null";

        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n").append(emptyNodeProgrammingElement.getClass().getSimpleName()).append(": ").append(emptyNodeProgrammingElement.getShortName())
                .append(" [").append(Integer.toHexString(emptyNodeProgrammingElement.hashCode()) + "]");
        return builder.toString();
    }
}
