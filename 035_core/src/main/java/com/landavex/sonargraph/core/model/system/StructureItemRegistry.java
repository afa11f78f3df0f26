/*
 * Keeps, per structure key, a pair of item orderings: the first is the base order and the second
 * is the same order with ARTIFACT placed in front. The key is either a Language, registered
 * through createStructure, or the private LOGICAL id, registered in the constructor.
 * getStructureForElement picks a pair by the element's kind, domain and language. When the element
 * has no language, it borrows the language of a sample element found under a
 * WorkspaceRootComponentContainer and returns that language's second ordering.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IStructureId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StructureItemRegistry
{

    /**
     * A key type used only for the logical structures, so they can share the map with Language
     * keys, since both are IStructureId.
     */
    private enum LogicalStructureItemId implements IStandardEnumeration, IStructureId
    {//@formatter:off
        LOGICAL;
        //@formatter:on

        @Override
        public String getImageResourceName()
        {
            return getStandardName();
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }

        @Override
        public String toString()
        {
            return getStandardName();
        }
    }

    /**
     * The first of each pair is the base ordering and the second is the architecture ordering with
     * ARTIFACT in front.
     */
    private final Map<IStructureId, Pair<StructureInfo, StructureInfo>> m_idToStructures = new HashMap<>();

    public StructureItemRegistry()
    {
        final List<StructureItem> logical = Arrays.asList(StructureItem.LOGICAL_NAMESPACE_ROOT, StructureItem.LOGICAL_NAMESPACE,
                StructureItem.LOGICAL_PROGRAMMING_ELEMENT);
        final StructureInfo logicalStructure = new StructureInfo(logical);

        final List<StructureItem> logicalArchitectureStructure = new ArrayList<>();
        logicalArchitectureStructure.add(StructureItem.ARTIFACT);
        // The architecture variant is ARTIFACT followed by the three logical items in the same
        // order.
        logical.forEach(item -> logicalArchitectureStructure.add(item));

        m_idToStructures.put(LogicalStructureItemId.LOGICAL, new Pair<StructureInfo, StructureInfo>(logicalStructure,
                new StructureInfo(logicalArchitectureStructure)));
    }

    private void collectArtifactsRecursively(Artifact artifact, Set<Artifact> collected)
    {
        assert artifact != null : "Parameter 'artifact' of method 'collectArtifactsRecursively' must not be null";
        assert collected != null : "Parameter 'collected' of method 'collectArtifactsRecursively' must not be null";

        // Depth-first over child artifacts; the starting artifact itself is not added, and the set
        // drops repeats.
        for (Artifact child : artifact.getChildren(Artifact.class, false))
        {
            collected.add(child);
            collectArtifactsRecursively(child, collected);
        }
    }

    public void createStructure(Language language, List<StructureItem> physicalStructureItems)
    {
        assert language != null : "Parameter 'language' of method 'createStructure' must not be null";
        assert physicalStructureItems != null : "Parameter 'physicalStructureItems' of method 'createStructure' must not be null";

        final List<StructureItem> architectureStructureItems = new ArrayList<>();
        architectureStructureItems.add(StructureItem.ARTIFACT);
        // ARTIFACT is prepended so architecture elements get one extra level above the physical
        // items.
        architectureStructureItems.addAll(physicalStructureItems);

        final StructureInfo physicalStructure = new StructureInfo(physicalStructureItems);
        final StructureInfo architectureStructure = new StructureInfo(architectureStructureItems);
        // Registering the same language again replaces its earlier pair.
        m_idToStructures.put(language, new Pair<StructureInfo, StructureInfo>(physicalStructure, architectureStructure));
    }

    public StructureInfo getStructureForElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getStructureForElement' must not be null";
        // The checks run in order, so a logical element always gets the base logical ordering,
        // whatever else it implements.
        if (namedElement instanceof ILogicalElement)
        {
            return m_idToStructures.get(LogicalStructureItemId.LOGICAL).getFirst();
        }
        // Architecture elements in the logical architecture domain use the logical ordering with
        // ARTIFACT, before any language check.
        if (namedElement instanceof IArchitectureAssignmentElement && namedElement.getDomain() == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            return m_idToStructures.get(LogicalStructureItemId.LOGICAL).getSecond();
        }
        final Language language = namedElement.getLanguage();
        if (language != null)
        {
            final Pair<StructureInfo, StructureInfo> structures = m_idToStructures.get(language);
            assert structures != null : "Parameter 'structures' of method 'getStructureForElement' must not be null";
            // Among elements with a language, architecture assignment elements get the
            // ARTIFACT-prefixed ordering and all others get the plain one.
            if (namedElement instanceof IArchitectureAssignmentElement)
            {
                return structures.getSecond();
            }
            return structures.getFirst();
        }
        // Elements without a language take the language of a represented element found beneath
        // them, and that language's architecture ordering is returned.
        NamedElement sample = null;
        if (namedElement.hasAllChildren(true, WorkspaceRootComponentContainer.class))
        {
            final List<WorkspaceRootComponentContainer> children = namedElement.getChildren(WorkspaceRootComponentContainer.class);
            assert children != null && !children.isEmpty() : "Parameter 'children' of method 'getStructureForElement' must not be empty";
            // Only the first container is consulted, so its represented element decides the
            // language.
            sample = children.get(0).getRepresentedElement();
        }
        else if (namedElement instanceof Artifact)
        {
            if (namedElement.getDomain() == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
            {
                return m_idToStructures.get(LogicalStructureItemId.LOGICAL).getSecond();
            }
            final Set<Artifact> collected = new HashSet<>();
            // Collects all descendant artifacts, excluding this one, to search them for
            // containers.
            collectArtifactsRecursively((Artifact) namedElement, collected);

            // HashSet iteration order is unspecified, so if descendants hold containers with
            // different languages, which one supplies the sample is not fixed.
            for (Artifact artifact : collected)
            {
                final List<? extends NamedElement> children = artifact.getAllChildren(new NamedElement.IFilter()
                {
                    @Override
                    public boolean accept(NamedElement element)
                    {
                        return element instanceof WorkspaceRootComponentContainer;
                    }
                });
                if (!children.isEmpty())
                {
                    sample = ((WorkspaceRootComponentContainer) children.get(0)).getRepresentedElement();
                    break;
                }
            }
        }
        // Elements that match no branch, or artifacts with no container beneath them, leave sample
        // null.
        assert sample != null : "'sample' of method 'getStructureForElement' must not be null for: " + namedElement;

        // The sample's language must already be registered via createStructure, or get returns
        // null.
        return m_idToStructures.get(sample.getLanguage()).getSecond();
    }

    public Map<IStructureId, Pair<StructureInfo, StructureInfo>> getAllStructures()
    {
        // A read-only view that reflects later createStructure calls.
        return Collections.unmodifiableMap(m_idToStructures);
    }
}
