/*
 * Represents an artifact in an architectural view as a node that owns an ArtifactNodeFilter child,
 * a changeable short name, a hidden-elements flag and a lazily created list of artifact nodes it
 * is allowed to reach. The filter is added as a child in the constructor and read back by
 * getFilter, which in turn feeds hasManualFilter, getFilterInfo, the presentation name and
 * toString. Visitors implementing IVisitor get a dedicated callback; other visitors fall through
 * to the superclass.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArtifactNode extends ArtifactPropertiesNode implements IAssignableTarget
{
    /**
     * Rejects artifact nodes and accepts any other architectural view node, so a child query using
     * it leaves out nested artifacts.
     */
    public static final IFilter EXCLUDE_ARTIFACT_NODES = new IFilter()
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

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitArtifactNode(ArtifactNode artifactNode);
    }

    static final String RELATIVE_PATH_PREFIX_ESCAPED = "A\\" + INNER_NAME_PARTS_SEPARATOR;

    /**
     * Stays null until the first addAllowed call; the readers treat null as an empty list.
     */
    private List<ArtifactNode> m_allowed;
    private String m_shortName;
    private boolean m_hasHiddenElements;

    /**
     * The filter is reparented to this node and added as a child here; getFilter later fetches it
     * as the unique existing filter child.
     */
    public ArtifactNode(ArchitecturalViewElement parent, PresentationMode presentationMode, String shortName, ArtifactProperties properties,
            ArtifactNodeFilter filter)
    {
        super(parent, presentationMode, false, properties);
        assert parent != null : "Parameter 'parent' of method 'ArtifactNode' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'ArtifactNode' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'ArtifactNode' must not be null";
        assert filter != null : "Parameter 'filter' of method 'ArtifactNode' must not be null";

        m_shortName = shortName;

        filter.setParent(this);
        addChild(filter);
    }

    @Override
    public int getRelativeIndexOffset()
    {
        return 1;
    }

    public ArtifactNodeFilter getFilter()
    {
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
    public NamedElement getFirstUnderlyingElement()
    {
        return this;
    }

    @Override
    public String getPresentationKind()
    {
        return "Artifact";
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        return Collections.<NamedElement> singletonList(this);
    }

    /**
     * Returns true only when the name actually changes, so callers can skip further work when
     * given an identical name.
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

    public void setHasHiddenElements(boolean hasHiddenElements)
    {
        m_hasHiddenElements = hasHiddenElements;
    }

    public boolean hasHiddenElements()
    {
        return m_hasHiddenElements;
    }

    /**
     * False when no allowed list was ever created.
     */
    public boolean isAllowed(ArtifactNode to)
    {
        assert to != null : "Parameter 'to' of method 'isAllowed' must not be null";
        return m_allowed != null ? m_allowed.contains(to) : false;
    }

    /**
     * Creates the list on first use with room for two entries; adding the same target twice, or
     * the node itself, trips an assertion.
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
        assert m_allowed != null && !m_allowed.isEmpty() : "'m_allowed' of method 'removeAllowed' must not be empty";
        final boolean removed = m_allowed.remove(to);
        assert removed : "Not found: " + to;
    }

    public List<ArtifactNode> getAllowed()
    {
        return m_allowed != null ? Collections.unmodifiableList(m_allowed) : Collections.emptyList();
    }

    /**
     * Lists the allowed targets by getName() in the order they were added, building a new list on
     * each call.
     */
    @Property
    public List<String> getAllowedTargetArtifact()
    {
        if (m_allowed != null)
        {
            final List<String> info = new ArrayList<>(m_allowed.size());
            m_allowed.forEach(a -> {
                info.add(a.getName());
            });
            return info;
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public String getShortName()
    {
        return m_shortName;
    }

    /**
     * Appends " [+/-]" when the filter is manual and " [>n]" for n allowed targets; if the
     * superclass returns "X" and the node has a manual filter and two targets, the result is "X
     * [+/-] [>2]".
     */
    @Override
    public String getPresentationName(boolean shortName)
    {
        return super.getPresentationName(shortName) + (hasManualFilter() ? " [+/-]" : "")
                + (m_allowed != null && !m_allowed.isEmpty() ? " [>" + m_allowed.size() + "]" : "");
    }

    /**
     * Checks the direct children for an AssignableNode first, and only then, when recursively is
     * true, descends into nested artifact nodes; a node with no children returns false.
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
                if (nextChild instanceof ArtifactNode)
                {
                    if (((ArtifactNode) nextChild).hasAssignedElement(recursively))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * IVisitor visitors get visitArtifactNode, and the superclass accept is not run for them.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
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
    public String toString()
    {
        // The filter is printed on its own line only when it is not empty.
        final ArtifactNodeFilter filter = getFilter();
        return super.toString() + (filter.isEmpty() ? "" : "\n" + filter);
    }
}
