/*
 * Static helpers that back the artifact operations of an architectural view: they propose unique
 * artifact names and build name validators, decide whether create, edit, connect and move
 * operations are possible, and carry out creating, deleting and moving artifacts. Availability
 * checks fill an ArchitecturalViewArtifactOperationAvailability or MoveElementsInfo, and the
 * matching mutating methods then act on the model. The only state is the view model itself. After
 * artifacts change, updateContainmentState rebuilds the empty-node placeholders, the programming
 * elements held by artifact ancestors, the allowed connections and the assignable-to-artifact
 * cache. It does this only when forced or when the representation is not in modification.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeQualifiedNameSupport;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactProperties;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.architecture.ArtifactNameUtility;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static methods.
 */
public final class ArtifactNameValidatorFactory implements ArchitecturalViewFocusOperations
{
    /**
     * Used for debug traces of the containment pass, of index clamping and of moves.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArtifactNameValidatorFactory.class);

    private ArtifactNameValidatorFactory()
    {}

    /**
     * Looks up the enclosing ArtifactNode of each element and returns it when every element that
     * has one shares the same one; otherwise falls back to the elements' common representation.
     * Example: A and B under artifact X and C with no artifact gives X; A under X and B under Y
     * gives the common representation. Callers assert that the result is not null.
     */
    private static IAssignableTarget getCommonAssignableTargetParent(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getCommonAssignableTargetParent' must not be empty";

        ArtifactNode commonArtifact = null;
        for (ArchitecturalViewElement nextElement : elements)
        {
            final ArtifactNode nextArtifactNode = nextElement.getParent(ArtifactNode.class, ArchitecturalViewRepresentation.class);
            if (nextArtifactNode == null)
            {
                // An element without an enclosing artifact does not veto the common artifact; it
                // is simply skipped.
                continue;
            }

            if (commonArtifact == null)
            {
                commonArtifact = nextArtifactNode;
            }
            else if (nextArtifactNode != commonArtifact)
            {
                // Two different artifacts mean there is no common artifact, so the loop stops and
                // the representation fallback is used.
                commonArtifact = null;
                break;
            }
        }

        if (commonArtifact != null)
        {
            return commonArtifact;
        }
        // Also reached when no element has an enclosing artifact at all.
        return ArchitecturalViewNodeUpdater.getCommonRepresentation(elements);
    }

    /**
     * Chooses where nodes of deleted artifacts are reassigned. The target is the direct artifact
     * parent shared by every artifact in the collection; if any artifact has no direct artifact
     * parent, or two parents differ, it is the given representation.
     */
    private static IAssignableTarget getTargetParent(Collection<ArtifactNode> toBeDeletedArtifacts, ArchitecturalViewRepresentation representation)
    {
        assert toBeDeletedArtifacts != null && !toBeDeletedArtifacts.isEmpty() : "Parameter 'toBeDeletedArtifacts' of method 'getTargetParent' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'getTargetParent' must not be null";

        ArtifactNode commonDirectArtifactParent = null;
        for (ArtifactNode nextToBeDeletedArtifact : toBeDeletedArtifacts)
        {
            final ArtifactNode nextArtifactParent = nextToBeDeletedArtifact.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            if (nextArtifactParent == null)
            {
                // One artifact with no direct artifact parent is enough to send everything to the
                // representation.
                commonDirectArtifactParent = null;
                break;
            }

            if (commonDirectArtifactParent == null)
            {
                commonDirectArtifactParent = nextArtifactParent;
            }
            else if (commonDirectArtifactParent != nextArtifactParent)
            {
                commonDirectArtifactParent = null;
                break;
            }
        }

        if (commonDirectArtifactParent != null)
        {
            return commonDirectArtifactParent;
        }
        return representation;
    }

    /**
     * Returns the text before the first '.', or before the first '/' when there is no dot, or the
     * whole name. A dot takes precedence even when a slash comes earlier: "a.b.c" gives "a", "x/y"
     * gives "x", "x/y.z" gives "x/y".
     */
    private static String getFirstShortNamePart(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'getFirstShortNamePart' must not be empty";

        int pos = shortName.indexOf('.');
        if (pos == -1)
        {
            pos = shortName.indexOf('/');
        }

        return pos == -1 ? shortName : shortName.substring(0, pos);
    }

    /**
     * Mirror of getFirstShortNamePart: returns the text after the last '.', or after the last '/'
     * when there is no dot. Example: "a.b.c" gives "c", "x/y" gives "y", and "x.y/z" gives "y/z"
     * because the dot is checked first.
     */
    private static String getLastShortNamePart(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'getLastShortNamePart' must not be empty";

        int pos = shortName.lastIndexOf('.');
        if (pos == -1)
        {
            pos = shortName.lastIndexOf('/');
        }

        return pos == -1 ? shortName : shortName.substring(pos + 1);
    }

    /**
     * Derives a raw name from the node's short name and passes it through
     * ArtifactNameUtility.createValidName. An AssignableToArtifactNode loses its last dot suffix
     * ("Foo.java" gives "Foo"). A RecursiveNode uses the last part in FLAT mode, the whole name in
     * HIERARCHICAL mode and the first part in MIXED mode. Any other node keeps its short name.
     */
    private static String getArtifactNameProposal(AssignableNode assignable)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getArtifactNameProposal' must not be null";

        String proposal;
        final String shortName = assignable.getShortName();

        if (assignable instanceof AssignableToArtifactNode)
        {
            // Only '.' counts here, not '/', so a name with no dot is used unchanged.
            final int pos = shortName.lastIndexOf('.');
            proposal = pos == -1 ? shortName : shortName.substring(0, pos);
        }
        else if (assignable instanceof RecursiveNode)
        {
            switch (assignable.getPresentationMode())
            {
            case FLAT:
                proposal = getLastShortNamePart(shortName);
                break;
            case HIERARCHICAL:
                proposal = shortName;
                break;
            case MIXED:
                proposal = getFirstShortNamePart(shortName);
                break;
            default:
                // Any presentation mode other than the three handled ones trips this assertion.
                assert false : "Unhandled presentation mode: " + assignable.getPresentationMode();
                proposal = null;
                break;
            }
        }
        else
        {
            proposal = shortName;
        }

        assert !proposal.isEmpty() : "Empty proposal for: " + assignable;
        // The final proposal can therefore differ from the raw short-name part chosen above.
        proposal = ArtifactNameUtility.createValidName(proposal);

        return proposal;
    }

    /**
     * Builds a validator for the given target. An artifact being edited, when given, is the only
     * artifact passed in the ignore set; null passes an empty set.
     */
    public static ArchitecturalViewArtifactNameValidator getArtifactNameValidator(AssignableTargetInfo assignableTargetInfo, ArtifactNode artifactNodeToBeEdited)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactNameValidator' must not be null";

        return new ArchitecturalViewArtifactNameValidator(assignableTargetInfo, artifactNodeToBeEdited != null ? Collections.singleton(artifactNodeToBeEdited)
                : Collections.<ArtifactNode> emptySet());
    }

    /**
     * The ignore set holds every ArtifactNode found among the elements; other element kinds are
     * not passed to the validator.
     */
    public static final ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(AssignableTargetInfo assignableTargetInfo,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactFromElementsNameValidator' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getArtifactFromElementsNameValidator' must not be null";

        final Set<ArtifactNode> ignore = new HashSet<ArtifactNode>();
        for (ArchitecturalViewElement next : elements)
        {
            if (next instanceof ArtifactNode)
            {
                ignore.add((ArtifactNode) next);
            }
        }

        return new ArchitecturalViewArtifactNameValidator(assignableTargetInfo, ignore);
    }

    /**
     * Returns one name for an artifact that will hold all the elements, or "" when no single name
     * fits. It returns "" if any element is not an AssignableNode, or if the normalized elements
     * yield an empty name or differing names. The agreed name is then made unique among the
     * parent's artifact children by appending "_1", "_2" and so on.
     */
    static String getSingleNameProposal(IAssignableTarget parent, List<? extends ArchitecturalViewElement> elements)
    {
        assert parent != null : "Parameter 'parent' of method 'getSingleNameProposal' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSingleNameProposal' must not be empty";

        for (ArchitecturalViewElement nextElement : elements)
        {
            if (!(nextElement instanceof AssignableNode))
            {
                return "";
            }
        }

        // Stays null only when normalization yields no elements; that case ends in the "" at the
        // bottom.
        String proposal = null;
        if (elements.size() != 1)
        {
            // With several elements, every normalized element must yield exactly the same
            // proposal; a single mismatch gives "".
            for (ArchitecturalViewElement nextNormalizedElement : NamedElementUtility.normalize(elements, true))
            {
                final String nextProposal = getArtifactNameProposal((AssignableNode) nextNormalizedElement);
                if (nextProposal.isEmpty())
                {
                    return "";
                }

                if (proposal == null)
                {
                    proposal = nextProposal;
                }
                else if (!proposal.equals(nextProposal))
                {
                    return "";
                }
            }
        }
        else
        {
            proposal = getArtifactNameProposal((AssignableNode) elements.get(0));
        }

        if (proposal != null)
        {
            // Names are compared case-sensitively here, since a HashSet of the exact short names
            // is used.
            final Set<String> existingNames = new HashSet<String>();
            parent.getArchitecturalViewElement().getChildren(ArtifactNode.class).forEach((artifact) -> {
                existingNames.add(artifact.getShortName());
            });

            // Index 0 tries the bare proposal. Example: proposal "core" with existing {"core",
            // "core_1"} fails twice and returns "core_2".
            int index = 0;
            boolean addedSuccessfully = false;
            do
            {
                final String nextProposalToCheck = index == 0 ? proposal : proposal + "_" + index;
                // Set.add returns false on a collision, which moves on to the next suffix.
                addedSuccessfully = existingNames.add(nextProposalToCheck);
                if (!addedSuccessfully)
                {
                    ++index;
                }
                else
                {
                    proposal = nextProposalToCheck;
                }
            }
            while (!addedSuccessfully);

            return proposal;
        }
        return "";

    }

    /**
     * Returns one unique name per assignable, in the iteration order of the collection, so the
     * list has as many entries as there are assignables. Each accepted name joins the set of
     * existing child names, so later assignables with the same proposal get suffixes. Example: two
     * assignables both proposing "util", with no existing children, give "util" and "util_1".
     */
    static List<String> getMultipleNameProposals(IAssignableTarget assignableTarget, Collection<AssignableNode> assignables)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'getMultipleNameProposals' must not be null";
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'getMultipleNameProposals' must not be empty";

        final Set<String> existingNames = new HashSet<String>();
        assignableTarget.getArchitecturalViewElement().getChildren(ArtifactNode.class).forEach((artifact) -> {
            existingNames.add(artifact.getShortName());
        });

        final List<String> names = new ArrayList<>(assignables.size());
        for (AssignableNode nextAssignable : assignables)
        {
            final String nextProposal = getArtifactNameProposal(nextAssignable);
            int index = 0;
            boolean addedSuccessfully = false;
            do
            {
                final String nextProposalToCheck = index == 0 ? nextProposal : nextProposal + "_" + index;
                // Adding to the shared set reserves the name for the rest of the loop as well as
                // testing it.
                addedSuccessfully = existingNames.add(nextProposalToCheck);
                if (addedSuccessfully)
                {
                    names.add(nextProposalToCheck);
                }
                else
                {
                    ++index;
                }
            }
            while (!addedSuccessfully);
        }

        return names;
    }

    /**
     * Passes the same properties instance to each artifact in the list.
     */
    static void setArtifactProperties(List<ArtifactNode> artifacts, ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'setArtifactProperties' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'setArtifactProperties' must not be null";

        artifacts.forEach((artifact) -> {
            artifact.setArtifactProperties(properties);
        });
    }

    /**
     * Sets a target only when the selection contains at least one assignable. The target is the
     * common enclosing artifact of the assignable elements or their common representation, and
     * every selected artifact is added as an ignored subtree. With no assignables the availability
     * is returned without a target.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be null";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifact from elements");

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectOperationInfo(elements);
        if (info.getAssignableCount() > 0)
        {
            final IAssignableTarget targetParent = getCommonAssignableTargetParent(info.getAssignableElements());
            assert targetParent != null : "Parameter 'targetParent' of method 'isCreateArtifactFromElementsPossible' must not be null";

            availability.setAssignableTarget(targetParent);
            availability.addIgnoreSubTree(info.getArtifacts());
        }

        return availability;
    }

    /**
     * Sets a target only when no artifact is selected and there are at least two assignables.
     * Example: a single assignable, or any selected artifact, leaves the availability without a
     * target.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactsForElementsPossible' must not be null";
        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifacts for elements");

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectOperationInfo(elements);
        final Set<ArtifactNode> artifacts = info.getArtifacts();
        final Set<AssignableNode> assignables = info.getAssignables();

        if (artifacts.isEmpty() && assignables.size() > 1)
        {
            final IAssignableTarget targetParent = getCommonAssignableTargetParent(assignables);
            assert targetParent != null : "Parameter 'targetParent' of method 'isCreateArtifactsForElementsPossible' must not be null";

            availability.setAssignableTarget(targetParent);
        }

        return availability;
    }

    /**
     * Returns a new connection only when both ends are distinct artifacts and neither is an
     * ancestor of the other. They must also share a representation, 'from' must not already allow
     * 'to', and 'to' must be reachable from 'from' by qualified name. Any other case gives null.
     */
    static ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        assert from != null : "Parameter 'from' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";

        if (from instanceof ArtifactNode && to instanceof ArtifactNode && from != to &&
                !to.hasAsParent(from, false) && !from.hasAsParent(to, false) &&
                ArchitecturalViewNodeUpdater.getCommonRepresentation(Arrays.asList(new ArchitecturalViewElement[] { from, to })) != null &&
                ((ArtifactNode) from).isAllowed((ArtifactNode) to) == false)
        {

            // The common representation is looked up again here to gate the result together with
            // the reachability check.
            final ArchitecturalViewRepresentation representation = ArchitecturalViewNodeUpdater.getCommonRepresentation(Arrays.asList(
                    new ArchitecturalViewElement[] { from, to }));
            if (representation != null && ArtifactNodeQualifiedNameSupport.isArtifactReachableWithQualifiedName((ArtifactNode) from, (ArtifactNode) to))
            {
                return new ArtifactNodeConnection((ArtifactNode) from, (ArtifactNode) to);
            }
        }
        return null;
    }

    /**
     * Precondition: the pair must pass isCreateAllowedArtifactConnectionPossible, which is
     * asserted. The allowed link is added before the representation is reset, so the reset already
     * sees the new link.
     */
    static void createAllowedArtifactConnection(ArtifactNodeConnection dependency, ArchitecturalViewRepresentation representation)
    {
        assert dependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAllowedArtifactConnection' must not be null";
        assert isCreateAllowedArtifactConnectionPossible(dependency.getFrom(), dependency.getTo()) != null : "Create allowed artifact connection not possible";

        dependency.getFrom().addAllowed(dependency.getTo());
        ArchitecturalViewNodeUpdater.resetRepresentation(representation);
    }

    /**
     * Sets a target only for a non-empty list of artifacts that share one representation. A single
     * artifact uses its own parent as target. Several artifacts must all have the same parent
     * object, checked by identity, or no target is set. The artifact children of each edited
     * artifact are added as ignored subtrees.
     */
    static ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifacts)
    {
        assert artifacts != null : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be null";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Edit artifacts");

        if (!artifacts.isEmpty())
        {
            final ArchitecturalViewRepresentation representation = ArchitecturalViewNodeUpdater.getCommonRepresentation(artifacts);
            if (representation != null)
            {
                if (artifacts.size() != 1)
                {
                    IAssignableTarget parent = null;
                    for (ArtifactNode next : artifacts)
                    {
                        final IAssignableTarget nextParent = next.getParent(IAssignableTarget.class);
                        if (nextParent == null)
                        {
                            // Any artifact without an assignable-target parent cancels the common
                            // target for the whole list.
                            parent = null;
                            break;
                        }
                        else if (parent == null)
                        {
                            parent = nextParent;
                        }
                        else if (parent != nextParent)
                        {
                            // Parents are compared by reference, so the same parent reached
                            // through different artifacts counts as equal.
                            parent = null;
                            break;
                        }
                    }

                    if (parent != null)
                    {
                        availability.setAssignableTarget(parent);
                        for (ArtifactNode next : artifacts)
                        {
                            availability.addIgnoreSubTree(next.getChildren(ArtifactNode.class));
                        }

                    }
                }
                else
                {
                    final IAssignableTarget parent = artifacts.get(0).getParent(IAssignableTarget.class);
                    if (parent != null)
                    {
                        availability.setAssignableTarget(parent);
                        availability.addIgnoreSubTree(artifacts.get(0).getChildren(ArtifactNode.class));
                    }
                }
            }
        }

        return availability;
    }

    /**
     * Turns a position among a parent's artifact children into an absolute child index by adding
     * the parent's relative index offset. -1 means after the last artifact, and indexes past the
     * end are clamped to that same end position. Example: offset 2 with 3 artifact children maps
     * -1 to 5, 1 to 3, and 7 to 9, which is clamped to 5.
     */
    private static int calculateArtifactTargetIndex(IAssignableTarget targetParent, int relativeIndex)
    {
        assert targetParent != null : "Parameter 'targetParent' of method 'calculateArtifactTargetIndex' must not be null";
        assert relativeIndex >= -1 : "Inavlid 'relativeIndex': " + relativeIndex;

        int realIndex;
        final ArchitecturalViewElement element = targetParent.getArchitecturalViewElement();
        final int offset = element.getRelativeIndexOffset();
        final int numberOfArtifactChildren = element.getChildren(ArtifactNode.class).size();
        if (relativeIndex == -1)
        {
            realIndex = offset + numberOfArtifactChildren;
        }
        else
        {
            final int relativeIndexInclOffset = offset + relativeIndex;
            assert relativeIndexInclOffset >= offset : "'relativeIndexInclOffset' must be greater than or equal to 'offset': " + relativeIndexInclOffset + "/" + offset;

            if (relativeIndexInclOffset > numberOfArtifactChildren + offset)
            {
                // Out-of-range indexes are logged and clamped rather than rejected.
                logger.debug("Invalid 'relativeIndexInclOffset': " + relativeIndexInclOffset + " - parent has " + numberOfArtifactChildren + " artifact children");
                realIndex = offset + numberOfArtifactChildren;
            }
            else
            {
                realIndex = relativeIndexInclOffset;
            }
        }
        return realIndex;
    }

    /**
     * Preconditions: non-empty name, non-null properties, a filter that
     * ArchitecturalViewFilterSupport accepts, and a representation. The artifact takes the
     * representation's presentation mode and is placed at the index from
     * calculateArtifactTargetIndex. The parent chain of the new artifact is then expanded through
     * ViewNodeActions, and the artifact is returned.
     */
    static ArtifactNode createArtifact(IAssignableTarget assignableTarget, int relativeIndex, String shortName, ArtifactProperties properties,
            ArtifactNodeFilter filter, ArchitecturalViewRepresentation representation)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'createArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createArtifact' must not be null";
        assert ArchitecturalViewFilterSupport.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'createArtifact' must not be null";

        final ArchitecturalViewElement parent = assignableTarget.getArchitecturalViewElement();
        final ArtifactNode createdArtifact = new ArtifactNode(parent, representation.getPresentationMode(), shortName, properties, filter);

        // The constructor must already link the new artifact to its parent; the next call places
        // it at the computed position in the parent's child list.
        assert createdArtifact.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT) == parent : "Unexpected parent set: "
                + createdArtifact.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);

        parent.appendOrInsertChild(createdArtifact, calculateArtifactTargetIndex(assignableTarget, relativeIndex));
        ViewNodeActions.expandParentChainOf(Collections.singletonList(createdArtifact), representation);
        return createdArtifact;
    }

    /**
     * Walks the top-level artifacts with a stack of the artifacts currently entered. For each
     * artifact it drops allowed links whose target is no longer reachable by qualified name. For
     * each AssignableToArtifactNode it records the innermost enclosing artifact in the given map.
     * Elements of other kinds are descended into only while inside an artifact.
     */
    private static final class FinishArtifactModelVisitor extends ArchitecturalViewVisitor implements ArtifactNode.IVisitor, AssignableToArtifactNode.IVisitor
    {
        private final Map<AssignableToArtifactNode, ArtifactNode> artifactsByAssignable;
        /**
         * The top of the stack is always the innermost artifact being visited.
         */
        private final Deque<ArtifactNode> parentStack = new ArrayDeque<>();

        FinishArtifactModelVisitor(Map<AssignableToArtifactNode, ArtifactNode> assignableNodeToArtifactNode)
        {
            assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'FinishArtifactModelVisitor' must not be null";

            this.artifactsByAssignable = assignableNodeToArtifactNode;
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            parentStack.push(element);

            // Iterates over a copy because removeAllowed changes the collection returned by
            // getAllowed.
            for (ArtifactNode nextAllowed : new ArrayList<>(element.getAllowed()))
            {
                if (!ArtifactNodeQualifiedNameSupport.isArtifactReachableWithQualifiedName(element, nextAllowed))
                {
                    element.removeAllowed(nextAllowed);
                }
            }
            visitChildrenOf(element);
            // Popping after the children keeps the stack correct for the next sibling.
            parentStack.pop();
        }

        @Override
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";
            assert !parentStack.isEmpty() : "'m_stack' of method 'visitNonRecursiveLeafNode' must not be empty";

            // The innermost enclosing artifact wins; a repeated visit of the same node overwrites
            // its entry.
            artifactsByAssignable.put(element, parentStack.peek());
        }

        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            // Outside any artifact nothing is descended into, so only nodes below an artifact
            // reach the map.
            if (!parentStack.isEmpty())
            {
                super.visitArchitecturalViewElement(element);
            }
        }
    }

    /**
     * Finds artifacts whose emptiness changed and fixes their placeholders. For each artifact it
     * compares whether it had an empty-node placeholder with whether it now has no non-deleted
     * node children. On a change it swaps the placeholder, removes the artifact's previous
     * programming elements from every artifact ancestor, and collects it. Collected artifacts are
     * kept in ArtifactNodeComparator order.
     */
    private static final class ModifiedArtifactsCollector extends ArchitecturalViewVisitor implements ArchitecturalViewRepresentation.IVisitor, ArtifactNode.IVisitor
    {
        private final Set<ArtifactNode> collectedArtifacts = new TreeSet<>(new ArtifactNodeComparator());

        /**
         * Element kinds other than the representation and artifacts are ignored and not descended
         * into.
         */
        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
        }

        @Override
        public void visitArchitecturalViewRepresentation(ArchitecturalViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";
            visitChildrenOf(element);
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
            final EmptyNodeProgrammingElement emptyNodeProgrammingElement = element.getEmptyNodeProgrammingElement();
            final boolean wasEmpty = emptyNodeProgrammingElement != null;
            // Children flagged as deleted do not count, so an artifact whose only children are
            // deleted is treated as empty.
            final boolean isEmpty = element.getNodeChildren(child -> !child.isDeleted(), false).isEmpty();
            if (wasEmpty != isEmpty)
            {
                // Copied before the placeholder is swapped, so ancestors lose exactly the elements
                // the artifact reported before the change.
                final List<ProgrammingElement> previousProgrammingElements = new ArrayList<>(element.getProgrammingElements());
                if (wasEmpty)
                {
                    // The old placeholder is detached from the model before being replaced or
                    // dropped.
                    emptyNodeProgrammingElement.setParent(null);
                }

                if (isEmpty)
                {
                    element.setEmptyNodeProgrammingElement(new EmptyNodeProgrammingElement(element, element.getRelativePath()));
                }
                else
                {
                    element.setEmptyNodeProgrammingElement(null);
                }

                // Only removal happens here; updateContainmentState adds the current elements back
                // to the ancestors afterwards.
                ArtifactNode currentParent = element.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
                while (currentParent != null)
                {
                    currentParent.removeProgrammingElements(previousProgrammingElements);
                    currentParent = currentParent.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
                }

                collectedArtifacts.add(element);
            }
            else
            {
                if (wasEmpty)
                {
                    /* Ensure relative path is always up-to-date */
                    emptyNodeProgrammingElement.setRelativePath(element.getRelativePath());
                }
            }

            visitChildrenOf(element);
        }

        /**
         * Returns a read-only view of the collected set, in comparator order.
         */
        Set<ArtifactNode> getCollectedArtifacts()
        {
            return Collections.unmodifiableSet(collectedArtifacts);
        }

    }

    /**
     * Runs only when forced or when the representation is not in modification. The collector first
     * fixes placeholders and strips stale elements from ancestors. The normalized collected
     * artifacts then add their current programming elements to every artifact ancestor. Finally
     * the assignable-to-artifact cache is cleared and refilled by FinishArtifactModelVisitor,
     * which also prunes unreachable allowed links.
     */
    static void updateContainmentState(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateContainmentState' must not be null";

        if (force || !representation.inModification())
        {
            logger.debug("Finish artifact model modification");

            final ModifiedArtifactsCollector artifactsCollector = new ModifiedArtifactsCollector();
            // All removals from ancestors happen in this pass, before any additions below.
            representation.accept(artifactsCollector);

            /* Propagate the programming elements of affected artifacts to all their artifact parents */
            for (ArtifactNode next : NamedElementUtility.normalize(artifactsCollector.getCollectedArtifacts(), false))
            {
                logger.debug("Process affected bottom level artifact: " + next.getElementInfo());

                ArtifactNode currentParent = next.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
                while (currentParent != null)
                {
                    currentParent.addProgrammingElements(next.getProgrammingElements());
                    currentParent = currentParent.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
                }
            }

            // The map returned by clearing the cache is the one the visitor fills.
            final Map<AssignableToArtifactNode, ArtifactNode> cache = representation.clearAssignableToArtifactCache();
            final List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);
            // Without top-level artifacts the visitor does not run, so allowed links are not
            // pruned and the map stays as returned.
            if (!topLevelArtifacts.isEmpty())
            {
                final FinishArtifactModelVisitor visitor = new FinishArtifactModelVisitor(cache);
                topLevelArtifacts.forEach((topLevelArtifact) -> topLevelArtifact.accept(visitor));
            }
            logger.debug("Finish artifact model modification - done");
        }
    }

    /**
     * Sets a target only for a non-empty selection with no unassignable element and at most one
     * artifact. With one artifact, that artifact is the target. With none, the selection's common
     * parent is used if there is one.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactPossible' must not be null";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifact");

        if (!elements.isEmpty())
        {
            IAssignableTarget parent = null;
            final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectOperationInfo(elements);
            if (info.getUnassignableCount() == 0 && info.getArtifactCount() <= 1)
            {
                if (info.getArtifactCount() == 1)
                {
                    // Relies on ArtifactNode being usable as an IAssignableTarget.
                    parent = (IAssignableTarget) info.getArtifacts().iterator().next();
                }
                else
                {
                    parent = info.getCommonParent();
                }
                if (parent != null)
                {
                    availability.setAssignableTarget(parent);
                }
            }
        }
        return availability;
    }

    /**
     * Splits the artifacts into those with a manual filter and the rest. Non-recursive root nodes
     * collected from the automatic ones are assigned to the shared direct artifact parent from
     * getTargetParent, or to the representation. Those from manual ones always go to the
     * representation. Both assignments run before every artifact in the original collection is
     * removed.
     */
    static void deleteArtifacts(Collection<ArtifactNode> artifacts, ArchitecturalViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'deleteArtifacts' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'deleteArtifacts' must not be null";

        final List<ArtifactNode> automatic = new ArrayList<>(artifacts);
        final List<ArtifactNode> manual = new ArrayList<>(artifacts.size());

        final Iterator<ArtifactNode> iterator = automatic.iterator();
        while (iterator.hasNext())
        {
            final ArtifactNode nextArtifact = iterator.next();
            if (nextArtifact.hasManualFilter())
            {
                // The iterator's own remove is used so the list can shrink during the loop.
                iterator.remove();
                manual.add(nextArtifact);
            }
        }

        if (!automatic.isEmpty())
        {
            final List<NonRecursiveRootNode> assignedTopLevelNodes = NonRecursiveRootNodeCollector.collect(automatic);

            // The target is computed from the whole collection, manual artifacts included, not
            // just the automatic ones.
            final IAssignableTarget targetParent = getTargetParent(artifacts, representation);
            final ArchitecturalViewElement targetParentElement = targetParent.getArchitecturalViewElement();
            // Outside a modification, the target parent must already be expanded.
            assert representation.inModification() || targetParentElement.isExpanded() : "Not expanded: " + targetParentElement.getElementInfo();

            if (!assignedTopLevelNodes.isEmpty())
            {
                ArchitecturalViewOperations2.assign(assignedTopLevelNodes, targetParent, representation);
            }
        }

        if (!manual.isEmpty())
        {
            final List<NonRecursiveRootNode> assignedTopLevelNodes = NonRecursiveRootNodeCollector.collect(manual);
            if (!assignedTopLevelNodes.isEmpty())
            {
                ArchitecturalViewOperations2.assign(assignedTopLevelNodes, representation, representation);
            }
        }
        // Removes each artifact, manual and automatic alike.
        artifacts.forEach((artifact) -> artifact.remove());
    }

    /**
     * Records each artifact as movable or not movable in operationInfo, with a reason for each
     * refusal. If the target cannot take artifacts, or is itself part of the selection, every
     * artifact is refused. Otherwise each artifact is checked on its own.
     */
    static void isMoveToTargetPossible(Set<ArtifactNode> artifacts, MoveElementsInfo operationInfo)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isMoveToTargetPossible' must not be empty";
        assert operationInfo != null : "Parameter 'operationInfo' of method 'isMoveToTargetPossible' must not be null";

        final ArchitecturalViewElement target = operationInfo.getTargetInfo().getTarget();
        if (!(target instanceof IAssignableTarget))
        {
            for (ArtifactNode nextArtifact : artifacts)
            {
                operationInfo.addNotMovable(nextArtifact, "'" + target.getName() + "' is not a suitable target for artifact move.");
            }
        }
        else
        {
            if (artifacts.contains(target))
            {
                for (ArtifactNode nextArtifact : artifacts)
                {
                    operationInfo.addNotMovable(nextArtifact, "Target '" + target.getName() + "' is contained in seletion.");
                }
            }
            else
            {
                final int targetIndex = operationInfo.getTargetInfo().getRelativeIndex();
                // Snapshot of the target's current artifact children, used for name clashes when
                // moving from another parent.
                final Set<ArtifactNode> alreadyContainedArtifacts = new HashSet<ArtifactNode>(target.getChildren(ArtifactNode.class));

                for (ArtifactNode nextArtifact : artifacts)
                {
                    IAssignableTarget nextParentOfArtifact = nextArtifact.getParent(IAssignableTarget.class);
                    assert nextParentOfArtifact != null : "'nextParentOfArtifact' of method 'isMoveToTargetPossible' must not be null";
                    final int nextIndexOfArtifact = nextArtifact.getRelativeIndex();
                    boolean isMovable = true;

                    if (target == nextArtifact)
                    {
                        operationInfo.addNotMovable(nextArtifact, "Cannot be dropped on itself.");
                        isMovable = false;
                    }
                    // The target being a descendant of the artifact would create a cycle, so this
                    // is refused.
                    if (target.hasAsParent(nextArtifact, false))
                    {
                        operationInfo.addNotMovable(nextArtifact, "Cannot be dropped on a child.");
                        isMovable = false;
                    }
                    else
                    {
                        if (nextParentOfArtifact != target)
                        {
                            /* Move in different parent */
                            for (ArtifactNode nextExistingChild : alreadyContainedArtifacts)
                            {
                                // The clash check ignores case, so "Core" blocks "core"; each
                                // clashing child adds its own message.
                                if (nextExistingChild.getShortName().equalsIgnoreCase(nextArtifact.getShortName()))
                                {
                                    operationInfo
                                            .addNotMovable(
                                                    nextArtifact,
                                                    "'" + target.getName() + "' already contains artifact with name '" + nextExistingChild.getShortName() + "'.");
                                    isMovable = false;
                                }
                            }
                        }
                        else
                        {
                            /* Move in same parent */
                            if (targetIndex == -1)
                            {
                                /* Moving to the end */
                                if (nextParentOfArtifact.getSortedVisibleNodeChildren().size() == nextIndexOfArtifact)
                                {
                                    // Reached when the artifact's relative index equals the count
                                    // of its parent's sorted visible node children.
                                    operationInfo.addNotMovable(nextArtifact, "Is already at target position.");
                                    isMovable = false;
                                }
                            }
                            else
                            {
                                /* Moving to some position */
                                if (nextIndexOfArtifact == targetIndex || (nextIndexOfArtifact < targetIndex && nextIndexOfArtifact + 1 == targetIndex))
                                {
                                    // Reached when dropping on the artifact's own slot or the slot
                                    // right after it, which would leave the order unchanged.
                                    // Example: an artifact at index 2 is refused for targets 2 and
                                    // 3, but accepted for 1 or 4.
                                    operationInfo.addNotMovable(nextArtifact, "Is already at target position.");
                                    isMovable = false;
                                }
                            }
                        }
                    }

                    if (isMovable)
                    {
                        // Only artifacts that passed every check are marked to be moved.
                        operationInfo.addToBeMoved(nextArtifact);
                    }
                }
            }
        }
    }

    /**
     * Moves artifacts in collection order under the target, starting at the absolute index from
     * calculateArtifactTargetIndex. For each artifact, its programming elements are removed from
     * all artifact ancestors before reparenting and added to the new ancestors afterwards. Outside
     * a modification, the parent chains are expanded first. Afterwards, previous parents that can
     * no longer expand are collapsed, and the target is expanded if it can be.
     */
    static void move(Collection<ArtifactNode> artifacts, IAssignableTarget assignableTarget, int relativeIndex, ArchitecturalViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'move' must not be empty";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'move' must not be null";
        assert relativeIndex >= -1 : "Invalid 'relativeIndex': " + relativeIndex;
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        final boolean inModification = representation.inModification();
        // During a modification an empty immutable set is used; it is never written to because
        // every add is guarded by the same flag.
        final Set<ArtifactNode> previousParents = !inModification ? new HashSet<ArtifactNode>(artifacts.size()) : Collections.emptySet();
        final ArchitecturalViewElement targetParent = assignableTarget.getArchitecturalViewElement();
        logger.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false));

        if (!inModification)
        {
            ViewNodeActions.expandParentChainOf(artifacts, representation);
            if (targetParent instanceof ArchitecturalViewNode)
            {
                ViewNodeActions.expandParentChainOf(Collections.singletonList((ArchitecturalViewNode) targetParent), representation);
            }
        }

        // Computed once before any artifact moves; later artifacts are placed relative to it
        // through indexOffset.
        final int targetIndex = calculateArtifactTargetIndex(assignableTarget, relativeIndex);

        int indexOffset = 0;

        for (final ArtifactNode nextArtifact : artifacts)
        {
            // Ancestors must lose the artifact's elements before it leaves them, otherwise they
            // would keep elements they no longer contain.
            List<ArtifactNode> nextArtifactParents = nextArtifact.getParents(ArtifactNode.class, ArchitecturalViewRepresentation.class);
            for (ArtifactNode nextArtifactParent : nextArtifactParents)
            {
                nextArtifactParent.removeProgrammingElements(nextArtifact.getProgrammingElements());
            }

            if (!inModification && !nextArtifactParents.isEmpty())
            {
                // The first entry of the artifact-parent list is remembered as a candidate to
                // collapse after the move.
                previousParents.add(nextArtifactParents.get(0));
            }

            // Index and parent are captured before the reparenting, since the offset decision
            // below needs the old position.
            final int nextIndexOfArtifact = nextArtifact.getRelativeIndex();
            final ArchitecturalViewElement nextPreviousParent = nextArtifact.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            nextArtifact.changeParentAndOrPos(targetParent, targetIndex + indexOffset);
            nextArtifactParents = nextArtifact.getParents(ArtifactNode.class, ArchitecturalViewRepresentation.class);
            for (ArtifactNode nextArtifactParent : nextArtifactParents)
            {
                nextArtifactParent.addProgrammingElements(nextArtifact.getProgrammingElements());
            }
            // Each artifact that came from another parent or from a position behind the target
            // index raises the offset by one, so the next artifact is inserted after it and the
            // selection keeps its order.
            // Example: target index 1 and moving D (index 3) and then E: D goes to 1 and raises
            // the offset to 1, so E goes to 2.
            if (nextPreviousParent != targetParent || nextIndexOfArtifact + targetParent.getRelativeIndexOffset() > targetIndex)
            {
                ++indexOffset;
            }
        }

        if (!inModification)
        {
            for (ArtifactNode next : previousParents)
            {
                // A previous parent that is expanded but no longer expandable is collapsed.
                if (next.isExpanded() && !next.isExpandable())
                {
                    logger.debug("Collapse previous parent: " + next.getElementInfo(true, false));
                    next.setExpanded(false);
                }
            }

            // Only an ArchitecturalViewNode target that is collapsed and now expandable is
            // expanded.
            if (!targetParent.isExpanded() && targetParent instanceof ArchitecturalViewNode && ((ArchitecturalViewNode) targetParent).isExpandable())
            {
                logger.debug("Expand target parent: " + targetParent.getElementInfo(true, false));
                ((ArchitecturalViewNode) targetParent).setExpanded(true);
            }
        }
        logger.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false) + " - done");
    }
}
