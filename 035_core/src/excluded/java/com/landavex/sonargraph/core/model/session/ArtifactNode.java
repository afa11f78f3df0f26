/*
 * Session tree node representing an artifact that groups assigned elements and can nest other
 * artifacts. Each node owns exactly one filter child, added in the constructor and looked up again
 * by getFilter. It holds the incoming, outgoing and assignment modes plus a visibility set, and
 * each setter reports whether the value actually changed. A lazily created list holds the
 * artifacts this one may depend on. The name joins short names from the outermost artifact
 * ancestor down. Icons and overlays are delegated to ArtifactImageSupport using the current modes
 * and problem state.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class ArtifactNode extends ProgrammingElementAggregatingNode implements IAssignableTarget
    {
        /**
         * Accepts every session node except artifact nodes, so it can be used to skip artifacts
         * when walking the tree.
         */
        public static final IFilter EXCLUDE_ARTIFACT_NODE = new IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof SessionNode : "Unexpected class in method 'accept': " + namedElement;
                if (namedElement instanceof ArtifactNode)
                {
                    return false;
                }
                return true;
            }
        };

        /**
         * Owned by the node and filled by copying, so the caller's set passed to the constructor
         * is not kept.
         */
        private final EnumSet<ArtifactVisibility> m_visibility = EnumSet.noneOf(ArtifactVisibility.class);
        private ArtifactIncomingDependencyMode m_incomingDependencyMode;
        private ArtifactOutgoingDependencyMode m_outgoingDependencyMode;
        private ArtifactAssignmentMode m_assignmentOption;
        /**
         * Null until the first addAllowed call; every reader treats null as no allowed targets.
         */
        private List<ArtifactNode> m_allowed;
        private String m_shortName;
        /**
         * Only changed through setHasHiddenElements; nothing in this class computes it.
         */
        private boolean m_hasHiddenElements;

        /**
         * The filter is re-parented and added as a child here, which is what getFilter and
         * hasManualFilter rely on later.
         */
        public ArtifactNode(SessionElement parent, PresentationMode presentationMode, String shortName,
                ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
                ArtifactAssignmentMode assignmentOption, EnumSet<ArtifactVisibility> visibility, ArtifactNodeFilter filter)
        {
            super(parent, presentationMode);
            assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'ArtifactNode' must not be empty";
            assert incomingDependencyMode != null : "Parameter 'incomingDependencyMode' of method 'ArtifactNode' must not be null";
            assert outgoingDependencyMode != null : "Parameter 'outgoingDependencyMode' of method 'ArtifactNode' must not be null";
            assert assignmentOption != null : "Parameter 'assignmentOption' of method 'ArtifactNode' must not be null";
            assert visibility != null : "Parameter 'visibility' of method 'ArtifactNode' must not be null";
            assert filter != null : "Parameter 'filter' of method 'ArtifactNode' must not be null";

            m_shortName = shortName;
            m_incomingDependencyMode = incomingDependencyMode;
            m_outgoingDependencyMode = outgoingDependencyMode;
            m_assignmentOption = assignmentOption;
            m_visibility.addAll(visibility);

            filter.setParent(this);
            addChild(filter);
        }

        @Override
        public boolean isDeleteRefactoringPossible()
        {
            return false;
        }

        @Override
        public String getFullyQualifiedNamePart()
        {
            // Prefixes "A" and the inner separator to the inherited part, marking this segment of
            // a qualified name as an artifact.
            return "A" + INNER_NAME_PARTS_SEPARATOR + super.getFullyQualifiedNamePart();
        }

        @Override
        public int getRelativeIndexOffset()
        {
            // Returns 1, matching the one filter child every artifact node receives in its
            // constructor, so index calculations on its children can skip it.
            return 1;
        }

        @Override
        public int getRelativeIndex()
        {
            final SessionElement parent = getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);
            assert parent != null : "'parent' of method 'getIndexRelativeToParent' must not be null";

            final List<NamedElement> children = parent.getChildrenList();
            // Subtracts the parent's offset from the raw position. For example, with parent
            // children [filter, X, this] and an artifact parent whose offset is 1, the result is 2
            // - 1 = 1.
            final int index = children.indexOf(this) - parent.getRelativeIndexOffset();
            assert index != -1 : "Invalid parent-relative-index for: " + this;
            return index;
        }

        public ArtifactNodeFilter getFilter()
        {
            // Expects exactly one filter child, which the constructor guarantees.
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
        public SessionElement getSessionElement()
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
            return Collections.singletonList(this);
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

        @Override
        public boolean supportsCopyOf()
        {
            return false;
        }

        @Override
        public String getName()
        {
            // Collects short names walking up through direct artifact parents only, so the loop
            // stops at the first non-artifact ancestor.
            final List<String> allShortNames = new ArrayList<>(5);
            NamedElement current = this;
            while (current != null)
            {
                final ArtifactNode next = (ArtifactNode) current;
                allShortNames.add(next.getShortName());

                current = next.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }

            assert !allShortNames.isEmpty() : "'allShortNames' must not be empty for: " + this;
            if (allShortNames.size() == 1)
            {
                return allShortNames.get(0);
            }

            // Reversed so the outermost artifact comes first. An artifact "Core" nested in "App"
            // is named "App:Core".
            Collections.reverse(allShortNames);

            final StringBuilder builder = new StringBuilder(allShortNames.get(0));
            for (int i = 1; i < allShortNames.size(); i++)
            {
                builder.append(':').append(allShortNames.get(i));
            }
            return builder.toString();
        }

        public boolean setShortName(String shortName)
        {
            assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'setShortName' must not be empty";

            // Returns true only when the name really changed, letting callers skip change
            // notifications.
            if (!m_shortName.equals(shortName))
            {
                m_shortName = shortName;
                return true;
            }

            return false;
        }

        public boolean isPublic()
        {
            return m_incomingDependencyMode.equals(ArtifactIncomingDependencyMode.PUBLIC);
        }

        public ArtifactIncomingDependencyMode getIncomingDependencyMode()
        {
            return m_incomingDependencyMode;
        }

        public boolean setIncomingDependencyMode(ArtifactIncomingDependencyMode mode)
        {
            assert mode != null : "Parameter 'mode' of method 'setIncomingDependencyMode' must not be null";
            if (!m_incomingDependencyMode.equals(mode))
            {
                m_incomingDependencyMode = mode;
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

        public boolean isAllowed(ArtifactNode to)
        {
            assert to != null : "Parameter 'to' of method 'isAllowed' must not be null";
            // An allowed list that was never created means no target is allowed.
            return m_allowed != null ? m_allowed.contains(to) : false;
        }

        /**
         * Self references are rejected, and a duplicate target is treated as a precondition
         * failure rather than being ignored.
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

        /**
         * The target must already be in the list. Emptying the list leaves an empty list rather
         * than null.
         */
        public void removeAllowed(ArtifactNode to)
        {
            assert to != null : "Parameter 'to' of method 'removeAllowed' must not be null";
            assert m_allowed != null && !m_allowed.isEmpty() : "'m_allowed' of method 'removeAllowed' must not be empty";
            final boolean removed = m_allowed.remove(to);
            assert removed : "Not found: " + to;
        }

        public List<ArtifactNode> getAllowed()
        {
            // Returns a read-only view, so callers must go through addAllowed and removeAllowed to
            // change the list.
            return m_allowed != null ? Collections.unmodifiableList(m_allowed) : Collections.emptyList();
        }

        @Property
        public List<String> getAllowedTargetArtifact()
        {
            // Reports full colon-joined names from getName, not short names, so nested targets
            // remain distinguishable.
            if (m_allowed != null)
            {
                final List<String> info = new ArrayList<>(m_allowed.size());
                m_allowed.forEach(artifact -> {
                    info.add(artifact.getName());
                });
                return info;
            }
            return Collections.emptyList();
        }

        @Override
        public final SessionNode copyOf(SessionElement parent)
        {
            assert supportsCopyOf() : "Not supported";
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
            // Appends " [+/-]" when the filter is manual and " [>n]" for n allowed targets. With a
            // manual filter and two targets, it gives "<name> [+/-] [>2]".
            return super.getPresentationName(shortName) + (hasManualFilter() ? " [+/-]" : "")
                    + (m_allowed != null && !m_allowed.isEmpty() ? " [>" + m_allowed.size() + "]" : "");
        }

        public boolean setOutgoingDependencyMode(ArtifactOutgoingDependencyMode mode)
        {
            assert mode != null : "Parameter 'mode' of method 'setOutgoingDependencyMode' must not be null";
            if (!m_outgoingDependencyMode.equals(mode))
            {
                m_outgoingDependencyMode = mode;
                return true;
            }
            return false;
        }

        public ArtifactOutgoingDependencyMode getOutgoingDependencyMode()
        {
            return m_outgoingDependencyMode;
        }

        public boolean setAssignmentMode(ArtifactAssignmentMode mode)
        {
            assert mode != null : "Parameter 'mode' of method 'setOutgoingDependencyMode' must not be null";
            if (!m_assignmentOption.equals(mode))
            {
                m_assignmentOption = mode;
                return true;
            }
            return false;
        }

        public ArtifactAssignmentMode getAssignmentMode()
        {
            return m_assignmentOption;
        }

        /**
         * Compares by content, so passing an equal set returns false and leaves the stored set
         * untouched.
         */
        public boolean setVisibility(EnumSet<ArtifactVisibility> visibility)
        {
            assert visibility != null : "Parameter 'visibility' of method 'setVisibility' must not be null";

            if (!m_visibility.equals(visibility))
            {
                m_visibility.clear();
                m_visibility.addAll(visibility);
                return true;
            }
            return false;
        }

        public EnumSet<ArtifactVisibility> getVisibility()
        {
            // Returns the live internal set, so changes made by a caller alter this node directly
            // and bypass setVisibility's change report.
            return m_visibility;
        }

        @Override
        public final String getImageResourceName()
        {
            return ArtifactImageSupport.getImageResourceName(m_outgoingDependencyMode);
        }

        @Override
        public final ImageDecoratorInfo getImageResourceDecoratorInfo()
        {
            // A violation takes precedence over other issues, so only one marker is ever passed
            // on.
            ArtifactImageSupport.Marker marker = ArtifactImageSupport.Marker.NONE;
            if (hasViolation())
            {
                marker = ArtifactImageSupport.Marker.HAS_VIOLATION;
            }
            else if (hasIssues())
            {
                marker = ArtifactImageSupport.Marker.HAS_WARNING;
            }

            return ArtifactImageSupport.getImageResourceDecoratorInfo(m_incomingDependencyMode, m_visibility, marker);
        }

        /**
         * Skips the default modes NONE and UNRESTRICTED, adds every visibility flag in enum order,
         * and drops the trailing comma. For example, PUBLIC, STRICT and {HIDDEN} give three
         * presentation names joined by commas.
         */
        @Property
        public final String getStereotypes()
        {
            final StringBuilder builder = new StringBuilder();

            if (!m_incomingDependencyMode.equals(ArtifactIncomingDependencyMode.NONE))
            {
                builder.append(m_incomingDependencyMode.getPresentationName()).append(',');
            }

            if (!m_outgoingDependencyMode.equals(ArtifactOutgoingDependencyMode.UNRESTRICTED))
            {
                builder.append(m_outgoingDependencyMode.getPresentationName()).append(',');
            }

            for (final ArtifactVisibility next : m_visibility)
            {
                builder.append(next.getPresentationName()).append(',');
            }

            if (builder.length() > 0)
            {
                //remove last ','
                builder.deleteCharAt(builder.length() - 1);
            }

            return builder.toString();
        }

        /*
         * Returns true, if at least one element is assigned to this artifact or, if recursively, to any of its nested artifacts
         */
        public boolean hasAssignedElement(boolean recursively)
        {
            // A null children list means no children at all, so nothing can be assigned.
            final List<NamedElement> children = getModifiableChildrenList();
            if (children == null)
            {
                return false;
            }

            // Direct assignments are checked before any recursion, so a shallow hit avoids walking
            // nested artifacts.
            for (final NamedElement nextChild : children)
            {
                if (nextChild instanceof AssignableNode)
                {
                    return true;
                }
            }

            // Only artifact children are descended into, and without the recursive flag nested
            // artifacts are ignored.
            if (recursively)
            {
                for (final NamedElement nextChild : children)
                {
                    if (nextChild instanceof ArtifactNode && ((ArtifactNode) nextChild).hasAssignedElement(recursively))
                    {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        @Override
        public void accept(INamedElementVisitor visitor)
        {
            // A visitor implementing IVisitor gets the artifact-specific callback instead of the
            // inherited handling, which is skipped entirely.
            if (visitor instanceof IVisitor)
            {
                final IVisitor artifactElementVisitor = (IVisitor) visitor;
                artifactElementVisitor.visitArtifactNode(this);
            }
            else
            {
                super.accept(visitor);
            }
        }

        @Override
        public String toString()
        {
            // Appends the filter's own text on a new line after the inherited description.
            return super.toString() + "\n" + getFilter();
        }

        public interface IVisitor extends INamedElementVisitor
        {
            void visitArtifactNode(ArtifactNode artifactNode);
        }
    }
