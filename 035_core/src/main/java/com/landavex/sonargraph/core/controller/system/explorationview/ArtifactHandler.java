/*
 * Static helpers for the exploration view's artifact operations. They check whether an artifact
 * create, edit, move or allowed-connection operation applies to a selection, propose unique
 * artifact names, and carry out creation, deletion, moves and allowed-connection changes. The
 * availability checks return an ArchitecturalViewArtifactOperationAvailability that carries the
 * chosen assignable target and the artifact subtrees to ignore. The mutating methods keep the tree
 * consistent: they expand parent chains, move programming elements between ancestor artifacts, and
 * refresh aggregated dependencies or expansion state. finishArtifactModelModification walks the
 * top-level artifacts with a private visitor. The visitor drops allowed connections that are no
 * longer reachable by qualified name and fills the map returned when the assignable-to-artifact
 * cache is cleared.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.ArtifactNameUtility;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state, and the private constructor below keeps it from being instantiated, so every
 * operation is a static call.
 */
public final class ArtifactHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArtifactHandler.class);

    private ArtifactHandler()
    {
    }

    /**
     * Returns the nearest ArtifactNode ancestor that all elements share, among the elements that
     * have one; otherwise it returns the representation of the elements. For example, element a
     * under artifact X plus element b with no artifact ancestor yields X. Elements a under X and c
     * under Y yield the representation.
     */
    private static IAssignableTarget getCommonAssignableTargetParent(final Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getCommonAssignableTargetParent' must not be empty";

        ArtifactNode commonArtifact = null;

        for (final ArchitecturalViewElement nextElement : elements)
        {
            final ArtifactNode nextArtifactNode = nextElement.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);

            if (nextArtifactNode == null)
            {
                // Elements outside any artifact are skipped, so they do not stop the others from
                // agreeing on a common artifact.
                continue;
            }

            if (commonArtifact == null)
            {
                commonArtifact = nextArtifactNode;
                continue;
            }

            if (nextArtifactNode != commonArtifact)
            {
                // Two different nearest artifacts mean there is no common one; clearing the
                // candidate makes the code below fall back to the representation.
                commonArtifact = null;
                break;
            }
        }

        if (commonArtifact != null)
        {
            return commonArtifact;
        }

        return RepresentationHandler.getRepresentation(elements);
    }

    /**
     * Picks where the content of deleted artifacts should go. This is their common direct artifact
     * parent, but only if every deleted artifact has one and all of them share it. Otherwise it is
     * the representation. Deleting A.B and A.C yields A. Deleting A.B together with a top-level
     * artifact D yields the representation. Unlike getCommonAssignableTargetParent, a single
     * artifact with no artifact parent decides the result.
     */
    private static IAssignableTarget getTargetParent(final Collection<ArtifactNode> toBeDeletedArtifacts, ExplorationViewRepresentation representation)
    {
        assert toBeDeletedArtifacts != null && !toBeDeletedArtifacts.isEmpty() : "Parameter 'toBeDeletedArtifacts' of method 'getTargetParent' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'getTargetParent' must not be null";

        ArtifactNode commonDirectArtifactParent = null;

        for (final ArtifactNode nextToBeDeletedArtifact : toBeDeletedArtifacts)
        {
            final ArtifactNode nextArtifactParent = nextToBeDeletedArtifact.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            if (nextArtifactParent == null)
            {
                // One top-level artifact in the set is enough to force the representation as the
                // target.
                commonDirectArtifactParent = null;
                break;
            }

            if (commonDirectArtifactParent == null)
            {
                commonDirectArtifactParent = nextArtifactParent;
                continue;
            }

            if (commonDirectArtifactParent != nextArtifactParent)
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
     * Returns the text after the last dot. If the name has no dot, it returns the text after the
     * last slash, or else the whole name. "com/foo/Bar" gives "Bar" and "a.b/c" gives "b/c",
     * because a dot takes precedence over any slash. A trailing separator, as in "a.", gives an
     * empty string.
     */
    private static String getLastShortNamePart(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getLastShortNamePart' must not be empty";

        int pos = name.lastIndexOf('.');

        if (pos == -1)
        {
            pos = name.lastIndexOf('/');
        }

        return pos == -1 ? name : name.substring(pos + 1);
    }

    /**
     * Builds the raw name proposal for one assignable node and then runs it through
     * ArtifactNameUtility.createValidName. For an AssignableToArtifactNode, everything from the
     * last dot onward is cut off, so "Foo.java" becomes "Foo". For a RecursiveNode, the
     * hierarchical mode uses the short name, while the flat and mixed modes use the last part of
     * the full name. Any other node uses its short name unchanged.
     */
    private static String getArtifactNameProposal(final AssignableNode assignable, final PresentationMode presentationMode)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getArtifactNameProposal' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getArtifactNameProposal' must not be null";

        String proposal;
        if (assignable instanceof AssignableToArtifactNode)
        {
            final String shortName = assignable.getShortName();

            // Only the last dot counts, so "a.b.c" is proposed as "a.b"; a short name without a
            // dot is used whole.
            final int pos = shortName.lastIndexOf('.');

            if (pos == -1)
            {
                proposal = shortName;
            }
            else
            {
                proposal = shortName.substring(0, pos);
            }
        }
        else if (assignable instanceof RecursiveNode)
        {
            switch (presentationMode)
            {
            case HIERARCHICAL:
                proposal = assignable.getShortName();
                break;
            case FLAT:
            case MIXED:
                // In flat and mixed modes the short name may hold a dotted or slashed path, so the
                // last segment of the full name is taken instead.
                proposal = getLastShortNamePart(assignable.getName());
                break;
            default:
                assert false : "Unhandled presentation mode: " + assignable.getPresentationMode();
                proposal = null;
            }
        }
        else
        {
            proposal = assignable.getShortName();
        }

        // The emptiness check runs on the raw proposal, before createValidName adjusts it.
        assert proposal.isEmpty() == false : "Empty proposal for: " + assignable;

        proposal = ArtifactNameUtility.createValidName(proposal);
        return proposal;
    }

    /**
     * The artifact being edited is passed as the only artifact to ignore. A null artifact means an
     * empty ignore set, as when a new artifact is named.
     */
    public static ArchitecturalViewArtifactNameValidator getArtifactNameValidator(final AssignableTargetInfo assignableTargetInfo,
            final ArtifactNode artifactNodeToBeEdited)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactNameValidator' must not be null";

        return new ArchitecturalViewArtifactNameValidator(assignableTargetInfo,
                artifactNodeToBeEdited != null ? Collections.<ArtifactNode> singleton(artifactNodeToBeEdited) : Collections.<ArtifactNode> emptySet());
    }

    /**
     * Only the ArtifactNode instances in the element list go into the ignore set; every other
     * element type is dropped. An empty list gives an empty ignore set.
     */
    public static final ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(final AssignableTargetInfo assignableTargetInfo,
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactFromElementsNameValidator' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getArtifactFromElementsNameValidator' must not be null";

        final Set<ArtifactNode> ignore = new THashSet<>();

        for (final ArchitecturalViewElement next : elements)
        {
            if (next instanceof ArtifactNode)
            {
                ignore.add((ArtifactNode) next);
            }
        }

        return new ArchitecturalViewArtifactNameValidator(assignableTargetInfo, ignore);
    }

    /**
     * Returns one proposed artifact name for the selection, or an empty string when no single
     * proposal exists. That happens when any element is not an AssignableNode, or when the
     * normalized elements propose different names. A usable proposal is made unique among the
     * short names of the parent's artifact children by appending "_1", "_2" and so on. With
     * proposal "Core" and existing children "Core" and "Core_1", the result is "Core_2". Names are
     * matched exactly, with case counted.
     */
    static String getSingleNameProposal(final IAssignableTarget parent, final List<? extends ArchitecturalViewElement> elements,
            final PresentationMode presentationMode)
    {
        assert parent != null : "Parameter 'parent' of method 'getSingleNameProposal' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSingleNameProposal' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getSingleNameProposal' must not be null";

        String proposal = null;
        for (final ArchitecturalViewElement nextElement : elements)
        {
            // A single non-assignable element in the selection rules out any proposal, whatever
            // the other elements are.
            if (!(nextElement instanceof AssignableNode))
            {
                return "";
            }
        }

        if (elements.size() != 1)
        {
            // With several elements, the elements from NamedElementUtility.normalize are the ones
            // compared, and they must all yield the same proposal.
            final Collection<? extends ArchitecturalViewElement> normalized = NamedElementUtility.normalize(elements, true);

            for (final ArchitecturalViewElement nextElement : normalized)
            {
                final String nextProposal = ArtifactHandler.getArtifactNameProposal((AssignableNode) nextElement, presentationMode);

                if (nextProposal.isEmpty())
                {
                    return "";
                }

                // The first proposal becomes the reference that every later proposal must equal;
                // any mismatch ends the search with an empty string.
                if (proposal == null)
                {
                    proposal = nextProposal;
                }
                else
                {
                    if (!proposal.equals(nextProposal))
                    {
                        return "";
                    }
                }

            }
        }
        else
        {
            final ArchitecturalViewElement next = elements.get(0);
            proposal = ArtifactHandler.getArtifactNameProposal((AssignableNode) next, presentationMode);
        }

        // The proposal stays null here only when the normalized collection was empty, and then the
        // method returns an empty string.
        if (proposal != null)
        {
            final Set<String> existingNames = new THashSet<>();
            parent.getArchitecturalViewElement().getChildren(ArtifactNode.class).forEach(a -> existingNames.add(a.getShortName()));

            int index = 0;
            boolean addedSuccessfully = false;
            do
            {
                // Index 0 tries the bare proposal; later rounds try proposal_1, proposal_2 and so
                // on until Set.add reports a name that is not yet taken.
                final String nextProposalToCheck = index == 0 ? proposal : proposal + "_" + index;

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
     * Returns one unique name for each assignable, in the collection's iteration order. Each
     * accepted name is added to the set of taken names, so later assignables also avoid names
     * handed out earlier in this call. With an existing child "Util" and two assignables that both
     * propose "Util", the result is "Util_1" and then "Util_2".
     */
    static List<String> getMultipleNameProposals(final IAssignableTarget assignableTarget, final Collection<AssignableNode> assignables,
            final PresentationMode presentationMode)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'getMultipleNameProposals' must not be null";
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'getMultipleNameProposals' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getMultipleNameProposals' must not be null";

        final Set<String> existingNames = new THashSet<>();
        assignableTarget.getArchitecturalViewElement().getChildren(ArtifactNode.class).forEach(a -> existingNames.add(a.getShortName()));

        final List<String> names = new ArrayList<>(assignables.size());

        for (final AssignableNode nextAssignable : assignables)
        {
            final String nextProposal = getArtifactNameProposal(nextAssignable, presentationMode);

            int index = 0;
            boolean addedSuccessfully = false;
            do
            {
                final String nextProposalToCheck = index == 0 ? nextProposal : nextProposal + "_" + index;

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
     * Each artifact in the list gets the same properties object passed in here.
     */
    static void setArtifactProperties(final List<ArtifactNode> artifacts, final ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'setArtifactProperties' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'setArtifactProperties' must not be null";

        artifacts.forEach(a -> a.setArtifactProperties(properties));
    }

    /**
     * Sets a target only when the selection resolves to at least one node. The target is the
     * common artifact parent of those nodes, or else the representation. Selected artifacts are
     * added as subtrees to ignore. With no nodes, the availability is returned without a target.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(final PresentationMode presentationMode,
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateArtifactFromElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifact from elements");
        // NodeHandler sorts the selection into nodes, artifacts and assignables for the given
        // presentation mode; the decisions below read those groups.
        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);

        if (info.getNumberOfNodes() > 0)
        {
            final IAssignableTarget targetParent = ArtifactHandler.getCommonAssignableTargetParent(info.getNodes());
            assert targetParent != null : "Parameter 'targetParent' of method 'isCreateArtifactFromElementsPossible' must not be null";
            availability.setAssignableTarget(targetParent);
            availability.addIgnoreSubTree(info.getArtifacts());
        }
        return availability;
    }

    /**
     * Offers a target only when the selection contains no artifacts and more than one assignable.
     * A single assignable, or any artifact in the selection, leaves the availability without a
     * target. The target is the common artifact parent of the assignables, or else their
     * representation.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(final PresentationMode presentationMode,
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateArtifactsForElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactsForElementsPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifacts for elements");
        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);

        final Set<ArtifactNode> artifacts = info.getArtifacts();
        final Set<AssignableNode> assignables = info.getAssignables();
        if (artifacts.isEmpty() && assignables.size() > 1)
        {
            final IAssignableTarget targetParent = ArtifactHandler.getCommonAssignableTargetParent(assignables);
            assert targetParent != null : "Parameter 'targetParent' of method 'isCreateArtifactsForElementsPossible' must not be null";
            availability.setAssignableTarget(targetParent);
        }

        return availability;
    }

    /**
     * Returns the connection to create, or null when an allowed connection from from to to cannot
     * be added. Both elements must be distinct artifacts, and neither may be an ancestor of the
     * other. They must also share one representation, from must not already allow to, and to must
     * be reachable from from by qualified name.
     */
    static ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(final ArchitecturalViewElement from, final ArchitecturalViewElement to)
    {
        assert from != null : "Parameter 'from' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";

        if (from instanceof ArtifactNode)
        {
            if (to instanceof ArtifactNode)
            {
                // hasAsParent is tested in both directions, so a connection between an artifact
                // and any of its ancestors or descendants is refused.
                if (from == to || to.hasAsParent(from, false) || from.hasAsParent(to, false))
                {
                    //Rule: from =! to "Illegal internal allowed artifact"
                    //Rule: to.getParent() != from "Hierarchical allowed artifact"
                    //Rule: from.getParent() != to "Hierarchical allowed artifact"
                    return null;
                }

                final ExplorationViewRepresentation representation = RepresentationHandler
                        .getRepresentation(Arrays.<ArchitecturalViewElement> asList(from, to));

                if (representation == null)
                {
                    //Rule   "Elements from different representations"
                    return null;
                }

                if (((ArtifactNode) from).isAllowed((ArtifactNode) to))
                {
                    //Rule: from.isAllowed(to), "Artifact already allowed"
                    return null;
                }

                if (representation != null)
                {
                    // The final test is the same reachability check that
                    // FinishArtifactModelVisitor uses to prune allowed connections.
                    if (ArtifactNodeQualifiedNameSupport.isArtifactReachableWithQualifiedName((ArtifactNode) from, (ArtifactNode) to))
                    {
                        return new ArtifactNodeConnection((ArtifactNode) from, (ArtifactNode) to);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Adds to to the allowed set of from, and then recomputes the aggregated dependencies of the
     * representation. The assertion expects the caller to have obtained the connection from
     * isCreateAllowedArtifactConnectionPossible, so the same rules must still hold.
     */
    static void createAllowedArtifactConnection(final ArtifactNodeConnection dependency, final ExplorationViewRepresentation representation)
    {
        assert dependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAllowedArtifactConnection' must not be null";
        assert isCreateAllowedArtifactConnectionPossible(dependency.getFrom(), dependency.getTo()) != null : "Create allowed artifact connection not possible";

        dependency.getFrom().addAllowed(dependency.getTo());
        RepresentationHandler.updateAggregatedDependencies(representation);
    }

    /**
     * Offers a target only when all selected artifacts share one nearest IAssignableTarget parent
     * and one representation. The artifact children of every selected artifact are added as
     * subtrees to ignore. An artifact with no parent target, or two different parents, leaves the
     * availability without a target.
     */
    static ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(final List<ArtifactNode> artifacts)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Edit artifacts");
        final ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(artifacts);

        if (representation == null)
        {
            // Artifacts that do not resolve to a single representation get no target.
            return availability;
        }
        else if (artifacts.size() != 1)
        {
            IAssignableTarget parent = null;
            for (final ArtifactNode next : artifacts)
            {
                // Any artifact without a parent target, or with a parent other than the first one
                // found, clears the candidate and ends the loop.
                final IAssignableTarget nextParent = next.getParent(IAssignableTarget.class);

                if (nextParent == null)
                {
                    parent = null;
                    break;
                }
                else if (parent == null)
                {
                    parent = nextParent;
                    continue;
                }
                else if (parent != nextParent)
                {
                    parent = null;
                    break;
                }
            }

            if (parent != null)
            {
                availability.setAssignableTarget(parent);
                artifacts.forEach(n -> availability.addIgnoreSubTree(n.getChildren(ArtifactNode.class)));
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

        return availability;
    }

    /**
     * Turns a position counted among the target's artifact children into an index in its full
     * child list, by adding the element's relative index offset. A value of -1, or a value past
     * the last artifact, maps to the slot right after the last artifact child. With offset 2 and 3
     * artifact children, -1 gives 5, 1 gives 3, and 7 is clamped to 5 with a debug message.
     */
    private static int calculateArtifactTargetIndex(final IAssignableTarget targetParent, final int relativeIndex)
    {
        assert targetParent != null : "Parameter 'targetParent' of method 'calculateArtifactTargetIndex' must not be null";
        assert relativeIndex >= -1 : "Invalid 'relativeIndex': " + relativeIndex;

        final ArchitecturalViewElement element = targetParent.getArchitecturalViewElement();
        final int offset = element.getRelativeIndexOffset();
        final int numberOfArtifactChildren = element.getChildren(ArtifactNode.class).size();

        final int realIndex;
        if (relativeIndex == -1)
        {
            // -1 means use last pos, as calculated with number of artifact children below
            realIndex = offset + numberOfArtifactChildren;
        }
        else
        {
            // shift up relative to this view, i.e. don't include artifact children before others already present
            final int relativeIndexInclOffset = offset + relativeIndex;
            assert relativeIndexInclOffset >= offset : "'relativeIndexInclOffset' must be greater than or equal to 'offset': " + relativeIndexInclOffset + "/"
                    + offset;

            // Indexes past the end are not rejected; they are clamped to the end, so a stale drop
            // position still inserts the artifact as the last artifact child.
            if (relativeIndexInclOffset > (numberOfArtifactChildren + offset))
            {
                LOGGER.debug("Invalid 'relativeIndexInclOffset': " + relativeIndexInclOffset + " - parent has " + numberOfArtifactChildren + " artifact children");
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
     * Creates an artifact under the assignable target's element and inserts it at the position
     * from calculateArtifactTargetIndex. The parent's expandable state is then refreshed if the
     * parent is a node, and the new artifact's parent chain is expanded. Next, the artifact's
     * programming elements are added to its parents, and finally FocusHandler finishes the
     * creation. The filter must pass FilterHandler.isFilterValid, which reports no problem by
     * returning null.
     */
    static ArtifactNode createArtifact(final IAssignableTarget assignableTarget, final int relativeIndex, final String shortName,
            final ArtifactProperties properties, final ArtifactNodeFilter filter, final ExplorationViewRepresentation representation)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'createArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createArtifact' must not be null";
        assert FilterHandler.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'createArtifact' must not be null";

        final ArchitecturalViewElement parent = assignableTarget.getArchitecturalViewElement();

        final ArtifactNode createdArtifact = new ArtifactNode(parent, representation.getPresentationMode(), shortName, properties, filter);
        // The constructor is expected to link the parent itself; the explicit insertion on the
        // next line then places the artifact at the computed position.
        assert createdArtifact.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT) == parent : "Unexpected parent set: "
                + createdArtifact.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);

        parent.appendOrInsertChild(createdArtifact, calculateArtifactTargetIndex(assignableTarget, relativeIndex));

        if (parent instanceof ArchitecturalViewNode)
        {
            NodeHandler.updateExpandableState((ArchitecturalViewNode) parent, representation);
        }
        // Expanding the chain above the new artifact keeps it reachable in the view.
        NodeHandler.expandParentChainOf(Collections.singletonList(createdArtifact), null, representation, false);
        RepresentationHandler.addProgrammingElementsToParents(createdArtifact);

        FocusHandler.finishElementCreation(Collections.singletonList(createdArtifact), representation);

        return createdArtifact;
    }

    /**
     * Cleans things after artifact related modifications.
     * @param force if true, always finish; if false, only finish in case the representation is not in modification.
     * @param representation non-null reference required.
     */
    static void finishArtifactModelModification(final boolean force, final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateContainmentState' must not be null";

        // When force is false and the representation is still in modification, the call does
        // nothing and the cleanup waits for a later call.
        if (force || !representation.inModification())
        {
            LOGGER.debug("Finish artifact model modification");
            // The map returned by clearing the cache is handed to the visitor. The visitor puts
            // one entry per AssignableToArtifactNode it meets, mapped to the innermost artifact
            // that encloses it.
            final Map<AssignableToArtifactNode, ArtifactNode> cache = representation.clearAssignableToArtifactCache();
            final List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);

            // With no top-level artifacts, nothing is walked and the cleared cache stays empty.
            if (!topLevelArtifacts.isEmpty())
            {
                final FinishArtifactModelVisitor visitor = new FinishArtifactModelVisitor(cache);
                topLevelArtifacts.forEach(a -> a.accept(visitor));
            }
            LOGGER.debug("Finish artifact model modification - done");
        }
    }

    /**
     * Offers a target only when the selection holds no assignables and at most one artifact. One
     * artifact becomes the parent of the new artifact. With none, the selection's representation
     * is used. A null representation leaves the availability without a target.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(final PresentationMode presentationMode,
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateArtifactPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifact");
        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);

        if (info.getNumberOfAssignables() == 0 && info.getNumberOfArtifacts() <= 1)
        {
            IAssignableTarget parent = null;
            if (info.getNumberOfArtifacts() == 1)
            {
                parent = info.getArtifacts().iterator().next();
            }
            else
            {
                parent = info.getRepresentation();
            }
            if (parent != null)
            {
                availability.setAssignableTarget(parent);
            }
        }
        return availability;
    }

    /**
     * Deletes the given artifacts after handing the top-level nodes assigned to them to a new
     * owner. Nodes under artifacts without a manual filter go to the target from getTargetParent.
     * Nodes under artifacts with a manual filter go straight to the representation.
     * getTargetParent is given every artifact, not just the automatic ones, so a top-level manual
     * artifact in the set also sends the automatic content to the representation.
     */
    static void deleteArtifacts(final Collection<ArtifactNode> artifacts, ExplorationViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'deleteArtifacts' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'deleteArtifacts' must not be null";

        // The automatic list starts as a copy of all artifacts, and the loop moves each artifact
        // with a manual filter into the manual list, so every artifact lands in exactly one list.
        final List<ArtifactNode> automatic = new ArrayList<>(artifacts);
        final List<ArtifactNode> manual = new ArrayList<>(artifacts.size());
        final Iterator<ArtifactNode> iterator = automatic.iterator();
        while (iterator.hasNext())
        {
            final ArtifactNode nextArtifact = iterator.next();
            if (nextArtifact.hasManualFilter())
            {
                iterator.remove();
                manual.add(nextArtifact);
            }
        }
        if (!automatic.isEmpty())
        {
            List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collect(automatic);

            final IAssignableTarget targetParent = getTargetParent(artifacts, representation);
            final ArchitecturalViewElement targetParentElement = targetParent.getArchitecturalViewElement();
            if (!representation.inModification())
            {
                // Outside a modification, the target is expected to be expanded already when nodes
                // are reassigned into it.
                assert targetParentElement.isExpanded() : "Not expanded: " + targetParentElement.getElementInfo();
            }

            if (!assignedTopLevelNodes.isEmpty())
            {
                StructureHandler.assign(null, assignedTopLevelNodes, targetParent, representation);
            }
        }

        if (!manual.isEmpty())
        {
            List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collect(manual);

            if (!assignedTopLevelNodes.isEmpty())
            {
                // Content of manual-filter artifacts is always reassigned to the representation
                // top level, not to a surviving parent artifact.
                StructureHandler.assign(null, assignedTopLevelNodes, representation, representation);
            }
        }

        // Removal comes last, after the assigned nodes have been collected from the still-attached
        // artifacts and reassigned.
        artifacts.forEach(n -> n.remove());
    }

    /**
     * Records in operationInfo, for each artifact, whether it can be moved to the drop target,
     * with a reason when it cannot. If the target is not an IAssignableTarget, or is itself
     * selected, every artifact is marked not movable. Otherwise an artifact is refused when the
     * target is the artifact itself or lies below it. It is also refused when the target already
     * holds an artifact whose short name matches, ignoring case.
     */
    static void isMoveToTargetPossible(final Set<ArtifactNode> artifacts, final MoveElementsInfo operationInfo)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isMoveToTargetPossible' must not be empty";
        assert operationInfo != null : "Parameter 'operationInfo' of method 'isMoveToTargetPossible' must not be null";

        final ArchitecturalViewElement target = operationInfo.getTargetInfo().getTarget();

        if (!(target instanceof IAssignableTarget))
        {
            for (final ArtifactNode nextArtifact : artifacts)
            {
                operationInfo.addNotMovable(nextArtifact, "'" + target.getName() + "' is not a suitable target for artifact move.");
            }
            return;
        }

        if (artifacts.contains(target))
        {
            for (final ArtifactNode nextArtifact : artifacts)
            {
                operationInfo.addNotMovable(nextArtifact, "Target '" + target.getName() + "' is contained in seletion.");
            }
            return;
        }
        // The target's artifact children are copied once before the loop, so every name check
        // compares against the children as they were before this move.
        final Set<ArtifactNode> alreadyContainedArtifacts = new THashSet<>(target.getChildren(ArtifactNode.class));

        for (final ArtifactNode nextArtifact : artifacts)
        {
            final IAssignableTarget nextParentOfArtifact = nextArtifact.getParent(IAssignableTarget.class);
            assert nextParentOfArtifact != null : "'nextParentOfArtifact' of method 'isMoveToTargetPossible' must not be null";

            boolean isMovable = true;

            if (target == nextArtifact)
            {
                operationInfo.addNotMovable(nextArtifact, "Cannot be dropped on itself.");
                isMovable = false;
            }

            if (target.hasAsParent(nextArtifact, false))
            {
                operationInfo.addNotMovable(nextArtifact, "Cannot be dropped on a child.");
                isMovable = false;
            }
            else
            {
                //exclude those who are already here
                if (nextParentOfArtifact != target)
                {
                    for (final ArtifactNode nextExistingChild : alreadyContainedArtifacts)
                    {
                        // Matching ignores case, so moving "core" into a target that holds "Core"
                        // is refused. Each matching child adds its own reason.
                        if (nextExistingChild.getShortName().equalsIgnoreCase(nextArtifact.getShortName()))
                        {
                            operationInfo.addNotMovable(nextArtifact, "'" + target.getName() + "' already contains artifact with name '"
                                    + nextExistingChild.getShortName() + "'.");
                            isMovable = false;
                        }
                    }
                }
            }
            if (isMovable)
            {
                operationInfo.addToBeMoved(nextArtifact);
            }
        }
    }

    /**
     * Moves the artifacts under the assignable target's element, starting at the position from
     * calculateArtifactTargetIndex and keeping their collection order. Before each move, the
     * artifact's programming elements are removed from all its former artifact ancestors.
     * Afterwards they are added to the new ancestors and the relative path is reset. Outside a
     * modification, former parents that are expanded but no longer expandable are collapsed, and
     * an expandable target is expanded.
     */
    static void move(final Collection<ArtifactNode> artifacts, final IAssignableTarget assignableTarget, int relativeIndex,
            final ExplorationViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'move' must not be empty";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'move' must not be null";
        assert relativeIndex >= -1 : "Invalid 'relativeIndex': " + relativeIndex;
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        // While in modification, previous parents are not collected and not collapsed
        final boolean inModification = representation.inModification();

        // The immutable empty set is only used while in modification; the guard before each add
        // keeps it from being written to.
        final Set<ArtifactNode> previousParents = !inModification ? new THashSet<ArtifactNode>(artifacts.size()) : Collections.<ArtifactNode> emptySet();

        final ArchitecturalViewElement targetParent = assignableTarget.getArchitecturalViewElement();
        LOGGER.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false));
        // Both the moved artifacts and the target have their parent chains expanded before
        // anything changes parent.
        NodeHandler.expandParentChainOf(artifacts, null, representation, false);

        if (targetParent instanceof ArchitecturalViewNode)
        {
            NodeHandler.expandParentChainOf(Collections.singletonList((ArchitecturalViewNode) targetParent), null, representation, false);
        }

        // Computed once before the loop. Each artifact that does not come from before the index in
        // the target raises it by one, so the artifacts keep their order.
        int targetIndex = calculateArtifactTargetIndex(assignableTarget, relativeIndex);
        for (final ArtifactNode nextArtifact : artifacts)
        {
            // The programming elements must leave every artifact ancestor, not just the direct
            // parent, because addProgrammingElementsToParents adds them back along the whole new
            // ancestor chain.
            final List<ArtifactNode> nextArtifactParents = nextArtifact.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
            for (final ArtifactNode nextArtifactParent : nextArtifactParents)
            {
                nextArtifactParent.removeProgrammingElements(nextArtifact.getProgrammingElements());
            }
            if (!inModification && !nextArtifactParents.isEmpty())
            {
                // Only the first entry of the ancestor list is kept as a previous parent to be
                // checked for collapsing after the loop.
                previousParents.add(nextArtifactParents.get(0));
            }

            // For example, take target children X, A, B, with A and B moved to index 0. A sits at
            // 1, which is not below 0, so it goes to 0 and the index rises to 1. B then sits at 2,
            // not below 1, and goes to 1, giving A, B, X.
            final boolean nextNotBeforeTarget = nextArtifact.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT) != targetParent
                    || targetParent.getChildrenList().indexOf(nextArtifact) >= targetIndex;
            nextArtifact.changeParentAndOrPos(targetParent, targetIndex);
            if (nextNotBeforeTarget)
            {
                ++targetIndex;
            }

            // The relative path is reset only after the parent change, so it reflects the new
            // location.
            RepresentationHandler.resetRelativePath(nextArtifact);
            RepresentationHandler.addProgrammingElementsToParents(nextArtifact);
        }

        if (!inModification)
        {
            for (final ArtifactNode next : previousParents)
            {
                // A former parent that lost its last expandable content is collapsed, so it is not
                // left expanded but empty.
                if (next.isExpanded() && !next.isExpandable())
                {
                    LOGGER.debug("Collapse previous parent: " + next.getElementInfo(true, false));
                    next.setExpanded(false);
                }
            }
            // The target is expanded only if it is a node, is currently collapsed and can be
            // expanded, so the moved artifacts become visible.
            if (!targetParent.isExpanded() && targetParent instanceof ArchitecturalViewNode)
            {
                if (((ArchitecturalViewNode) targetParent).isExpandable())
                {
                    LOGGER.debug("Expand target parent: " + targetParent.getElementInfo(true, false));
                    ((ArchitecturalViewNode) targetParent).setExpanded(true);
                }
            }
        }
        LOGGER.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false) + " - done");
    }

    /**
     * Visitor used by finishArtifactModelModification. It keeps a stack of the artifacts enclosing
     * the current position during the walk. At each artifact it prunes allowed connections that
     * are no longer reachable by qualified name. Each AssignableToArtifactNode it meets is
     * recorded against the innermost enclosing artifact.
     */
    private static final class FinishArtifactModelVisitor extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor, ArtifactNode.IVisitor
    {
        private final Map<AssignableToArtifactNode, ArtifactNode> m_assignableNodeToArtifactNode;
        /**
         * The top of the stack is the innermost artifact being visited; it is pushed before an
         * artifact's children are visited and popped after them.
         */
        private final Deque<ArtifactNode> m_stack = new ArrayDeque<>();

        FinishArtifactModelVisitor(final Map<AssignableToArtifactNode, ArtifactNode> assignableNodeToArtifactNode)
        {
            assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'FinishArtifactModelVisitor' must not be null";
            m_assignableNodeToArtifactNode = assignableNodeToArtifactNode;
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            m_stack.push(element);
            // The allowed set is copied before the loop because removeAllowed changes it during
            // the iteration.
            for (final ArtifactNode nextAllowed : new ArrayList<ArtifactNode>(element.getAllowed()))
            {
                if (!ArtifactNodeQualifiedNameSupport.isArtifactReachableWithQualifiedName(element, nextAllowed))
                {
                    element.removeAllowed(nextAllowed);
                }
            }
            // Children are visited after the pruning, with this artifact on top of the stack, so
            // nested artifacts and assignables see it as their innermost enclosing artifact.
            visitChildrenOf(element);
            m_stack.pop();
        }

        @Override
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";
            assert !m_stack.isEmpty() : "'m_stack' of method 'visitNonRecursiveLeafNode' must not be empty";

            // A later artifact would overwrite an earlier entry for the same node; the last visit
            // wins.
            m_assignableNodeToArtifactNode.put(element, m_stack.peek());
        }

        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";

            if (!m_stack.isEmpty())
            {
                //only descend while inside an artifact
                super.visitArchitecturalViewElement(element);
            }
        }
    }
}
