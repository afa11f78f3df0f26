/*
 * Supports the artifact operations of an exploration view through static helpers: name validators
 * and unique name proposals, availability checks, and the tree changes that create, move and
 * delete artifacts or add allowed connections between them. The isXPossible checks collect the
 * selection into an ArchitecturalViewArtifactOperationAvailability, setting an assignable target
 * and the artifact subtrees to ignore only when their conditions hold. The mutating methods change
 * the node tree and then refresh the affected nodes through ArchitecturalViewNodeUtils and
 * ExplorationViewOperations. updateContainmentState refills the representation's
 * assignable-to-artifact cache with a depth-first visitor, which also drops allowed connections
 * that are no longer reachable by qualified name. Name proposals are made unique against existing
 * artifact short names by appending "_1", "_2" and so on.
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
 * Has no instance state: every member is static apart from the private constructor, and the only
 * field is the logger.
 */
public final class ArtifactNameValidatorFactory implements ExplorationDependencyHandler
{
    /**
     * Used for debug tracing of index clamping, containment updates and moves.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArtifactNameValidatorFactory.class);

    /**
     * Private, so the class is used only through its static methods.
     */
    private ArtifactNameValidatorFactory()
    {
        //stateless
    }

    /**
     * Scans the elements for the ArtifactNode that getParent returns when searching up to the
     * representation. It returns that artifact only if every element that has one shares the
     * identical artifact. Otherwise it falls back to the elements' representation. For example, A
     * under X, B under no artifact and C under X give X; adding D under Y gives the
     * representation. If no element has an artifact parent, the representation is also returned.
     */
    private static IAssignableTarget getCommonAssignableTargetParent(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getCommonAssignableTargetParent' must not be empty";

        ArtifactNode commonArtifact = null;
        for (ArchitecturalViewElement nextElement : elements)
        {
            final ArtifactNode nextArtifactNode = nextElement.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
            if (nextArtifactNode == null)
            {
                // Elements without an artifact parent do not veto a common artifact; they are
                // simply skipped.
                continue;
            }

            if (commonArtifact == null)
            {
                commonArtifact = nextArtifactNode;
            }
            else
            {
                // Identity comparison: the same node object, not an equal one.
                if (nextArtifactNode == commonArtifact)
                {
                    continue;
                }

                // A second, different artifact means there is no common artifact, so the search
                // stops and the representation is used below.
                commonArtifact = null;
                break;
            }
        }

        if (commonArtifact != null)
        {
            return commonArtifact;
        }

        return ExplorationViewOperations.getRepresentation(elements);
    }

    /**
     * Used by deleteArtifacts to decide where the content of deleted artifacts goes. The result is
     * the direct artifact parent only if every artifact has exactly the same one. Unlike
     * getCommonAssignableTargetParent, an artifact without a direct artifact parent forces the
     * representation rather than being skipped. For example, X/A and X/B give X; X/A and Y/B give
     * the representation; a top-level T together with X/A also gives the representation.
     */
    private static IAssignableTarget getTargetParent(Collection<ArtifactNode> toBeDeletedArtifacts, ExplorationViewRepresentation representation)
    {
        assert toBeDeletedArtifacts != null && !toBeDeletedArtifacts.isEmpty() : "Parameter 'toBeDeletedArtifacts' of method 'getTargetParent' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'getTargetParent' must not be null";

        ArtifactNode commonDirectArtifactParent = null;
        for (ArtifactNode nextToBeDeletedArtifact : toBeDeletedArtifacts)
        {
            final ArtifactNode nextArtifactParent = nextToBeDeletedArtifact.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            if (nextArtifactParent == null)
            {
                commonDirectArtifactParent = null;
                break;
            }

            if (commonDirectArtifactParent == null)
            {
                commonDirectArtifactParent = nextArtifactParent;
            }
            else
            {
                if (commonDirectArtifactParent != nextArtifactParent)
                {
                    commonDirectArtifactParent = null;
                    break;
                }
            }
        }

        if (commonDirectArtifactParent != null)
        {
            return commonDirectArtifactParent;
        }

        return representation;
    }

    /**
     * Returns the text after the last '.' or, only if the name has no dot, after the last '/'. The
     * whole name is returned when neither occurs. Examples: "a.b.util" gives "util", "src/main"
     * gives "main", and "a/b.c" gives "c", because the dot is checked first.
     */
    private static String getLastShortNamePart(String name)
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
     * Derives a raw artifact name from one assignable node and passes it through
     * ArtifactNameUtility.createValidName. The case is chosen by the runtime type of the node, and
     * for RecursiveNode also by the presentation mode argument.
     */
    private static String getArtifactNameProposal(AssignableNode assignable, PresentationMode presentationMode)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getArtifactNameProposal' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getArtifactNameProposal' must not be null";

        final String proposal;
        if (assignable instanceof AssignableToArtifactNode)
        {
            final String shortName = assignable.getShortName();
            // Cuts from the last dot onward, e.g. "Util.java" becomes "Util"; a short name without
            // a dot is kept as is.
            int pos = shortName.lastIndexOf('.');
            proposal = pos == -1 ? shortName : shortName.substring(0, pos);
        }
        else if (assignable instanceof RecursiveNode)
        {
            switch (presentationMode)
            {
            // In hierarchical mode the short name is used unchanged.
            case HIERARCHICAL:
                proposal = assignable.getShortName();
                break;

            // In flat and mixed modes the full name is cut to its last segment, e.g.
            // "core.model.util" gives "util".
            case FLAT:
            case MIXED:
                proposal = getLastShortNamePart(assignable.getName());
                break;

            default:
                proposal = null;
                assert false : "Unhandled presentation mode: " + assignable.getPresentationMode();
                break;
            }
        }
        else
        {
            // Any other assignable type proposes its plain short name.
            proposal = assignable.getShortName();
        }

        assert !proposal.isEmpty() : "Empty proposal for: " + assignable;

        // Callers receive the form returned by createValidName, not the raw proposal.
        return ArtifactNameUtility.createValidName(proposal);
    }

    /**
     * Builds a validator for the given target info. A non-null artifact to be edited is passed as
     * the only member of the ignore set, and null gives an empty ignore set.
     */
    public static ArchitecturalViewArtifactNameValidator getArtifactNameValidator(AssignableTargetInfo assignableTargetInfo, ArtifactNode artifactNodeToBeEdited)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactNameValidator' must not be null";

        return new ArchitecturalViewArtifactNameValidator(assignableTargetInfo, artifactNodeToBeEdited != null ? Collections.singleton(artifactNodeToBeEdited)
                : Collections.<ArtifactNode> emptySet());
    }

    /**
     * Builds a validator whose ignore set holds every ArtifactNode in the elements list. Elements
     * of other types are left out, so a list without artifacts gives an empty ignore set.
     */
    public static final ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(AssignableTargetInfo assignableTargetInfo, List<? extends ArchitecturalViewElement> elements)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactFromElementsNameValidator' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getArtifactFromElementsNameValidator' must not be null";

        final Set<ArtifactNode> ignore = new THashSet<ArtifactNode>();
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
     * Returns a single name for the elements, or "" when no common name can be found. It gives ""
     * if any element is not an AssignableNode, if the elements propose differing names, or if one
     * proposal is empty. A found proposal is made unique against the short names of the parent's
     * existing ArtifactNode children. For example, with children "util" and "util_1", the proposal
     * "util" is tried, then "util_1", and "util_2" is returned. The set comparison is
     * case-sensitive.
     */
    static String getSingleNameProposal(IAssignableTarget parent, List<? extends ArchitecturalViewElement> elements,
            PresentationMode presentationMode)
    {
        assert parent != null : "Parameter 'parent' of method 'getSingleNameProposal' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSingleNameProposal' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getSingleNameProposal' must not be null";

        // Checks all elements first, so one non-assignable element rejects the whole selection
        // before any proposal is computed.
        for (ArchitecturalViewElement nextElement : elements)
        {
            if (nextElement instanceof AssignableNode == false)
            {
                return "";
            }
        }

        String proposal = null;

        if (elements.size() != 1)
        {
            // Each element returned by NamedElementUtility.normalize must give the same proposal.
            // If one proposes "Foo" and another "Bar", the result is "". Two elements that both
            // propose "Foo" agree and yield "Foo".
            for (ArchitecturalViewElement nextElement : NamedElementUtility.normalize(elements, true))
            {
                String nextProposal = getArtifactNameProposal((AssignableNode) nextElement, presentationMode);
                if (nextProposal.isEmpty())
                {
                    return "";
                }
                if (proposal == null)
                {
                    proposal = nextProposal;
                }
                else if (proposal.equals(nextProposal) == false)
                {
                    return "";
                }
            }
        }
        else
        {
            // A single element skips normalize and uses its own proposal directly.
            proposal = getArtifactNameProposal((AssignableNode) (elements.get(0)), presentationMode);
        }

        // The proposal stays null only when the loop above sees no element, and then "" is
        // returned.
        if (proposal != null)
        {
            final Set<String> existingNames = new THashSet<String>();
            // Only ArtifactNode children count as clashes; other children of the parent do not
            // block a name.
            parent.getArchitecturalViewElement().getChildren(ArtifactNode.class).forEach(artifact -> existingNames.add(artifact.getShortName()));

            boolean addedSuccessfully = false;
            int index = 0;
            // Ends because each index produces a new string while the set of existing names is
            // finite. Index 0 tries the bare proposal, and later passes try proposal + "_" +
            // index.
            do
            {
                final String proposalToCheck = index == 0 ? proposal : proposal + "_" + index;
                addedSuccessfully = existingNames.add(proposalToCheck);
                if (addedSuccessfully == true)
                {
                    proposal = proposalToCheck;
                }
                else
                {
                    index++;
                }
            }
            while (addedSuccessfully == false);

            return proposal;
        }

        return "";
    }

    /**
     * Returns one name per assignable, in the collection's iteration order, so the list lines up
     * with the input. Each accepted name is added to the same set that holds the target's existing
     * artifact short names, so names within the batch are unique too. For example, if the target
     * already has "Foo" and two assignables both propose "Foo", the result is "Foo_1" and then
     * "Foo_2". Unlike getSingleNameProposal, this method does not check for empty proposals.
     */
    static List<String> getMultipleNameProposals(IAssignableTarget assignableTarget, Collection<AssignableNode> assignables,
            PresentationMode presentationMode)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'getMultipleNameProposals' must not be null";
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'getMultipleNameProposals' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getMultipleNameProposals' must not be null";

        final Set<String> existingNames = new THashSet<String>();
        assignableTarget.getArchitecturalViewElement().getChildren(ArtifactNode.class).forEach(artifact -> existingNames.add(artifact.getShortName()));

        final List<String> names = new ArrayList<String>(assignables.size());
        for (AssignableNode nextAssignable : assignables)
        {
            final String nextProposal = getArtifactNameProposal(nextAssignable, presentationMode);

            boolean addedSuccessfully = false;
            int index = 0;
            do
            {
                final String proposalToCheck = index == 0 ? nextProposal : nextProposal + "_" + index;
                addedSuccessfully = existingNames.add(proposalToCheck);

                if (addedSuccessfully == true)
                {
                    names.add(proposalToCheck);
                }
                else
                {
                    index++;
                }
            }
            while (addedSuccessfully == false);
        }

        return names;
    }

    /**
     * Passes the same ArtifactProperties object to every artifact in the list.
     */
    static void setArtifactProperties(List<ArtifactNode> artifacts, ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'setArtifactProperties' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'setArtifactProperties' must not be null";

        artifacts.forEach(artifact -> artifact.setArtifactProperties(properties));
    }

    /**
     * Sets a target only when createNodesInfo reports at least one element; otherwise the
     * availability is returned with no target. The target is the artifact shared by those
     * elements, or else their representation. The selected artifacts are added as ignored
     * subtrees.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateArtifactFromElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifact from elements");

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        if (info.getNumberOfElements() > 0)
        {
            final IAssignableTarget targetParent = getCommonAssignableTargetParent(info.getElements());
            assert targetParent != null : "Parameter 'targetParent' of method 'isCreateArtifactFromElementsPossible' must not be null";

            availability.setAssignableTarget(targetParent);
            availability.addIgnoreSubTree(info.getArtifacts());
        }

        return availability;
    }

    /**
     * Sets a target only when the selection holds no artifact and more than one assignable. A
     * single assignable, or any selected artifact, leaves the availability without a target.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateArtifactsForElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactsForElementsPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifacts for elements");

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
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
     * Returns a candidate connection from one artifact to another, or null. Both elements must be
     * distinct ArtifactNodes, neither may be an ancestor of the other, and they must share a
     * representation. The connection must not already be allowed, and the target must be reachable
     * from the source by qualified name. Any failed condition yields null.
     */
    static ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        assert from != null : "Parameter 'from' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";

        if (from instanceof ArtifactNode && to instanceof ArtifactNode && from != to &&
                to.hasAsParent(from, false) == false && from.hasAsParent(to, false) == false &&
                ExplorationViewOperations.getRepresentation(Arrays.asList(from, to)) != null)
        {
            if (((ArtifactNode) from).isAllowed((ArtifactNode) to) == false)
            {
                final ExplorationViewRepresentation representation = ExplorationViewOperations.getRepresentation(Arrays.asList(from, to));

                if (representation != null && ArtifactQualifiedNames.isArtifactReachableWithQualifiedName((ArtifactNode) from, (ArtifactNode) to))
                {
                    return new ArtifactNodeConnection((ArtifactNode) from, (ArtifactNode) to);
                }
            }
        }

        return null;
    }

    /**
     * The assertion repeats the full possibility check, so callers must use a connection that
     * isCreateAllowedArtifactConnectionPossible would still return.
     */
    static void createAllowedArtifactConnection(ArtifactNodeConnection dependency, ExplorationViewRepresentation representation)
    {
        assert dependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAllowedArtifactConnection' must not be null";
        assert isCreateAllowedArtifactConnectionPossible(dependency.getFrom(), dependency.getTo()) != null : "Create allowed artifact connection not possible";

        dependency.getFrom().addAllowed(dependency.getTo());
        // Aggregated dependencies of the representation are recomputed after every added
        // connection.
        ExplorationViewOperations.updateAggregatedDependencies(representation);
    }

    /**
     * Sets a target only when all artifacts belong to one representation and share the identical
     * IAssignableTarget parent. The artifact children of every edited artifact are added as
     * ignored subtrees. For example, editing X/A and X/B sets X as target and ignores the artifact
     * children of A and B. Editing X/A and Y/B sets no target.
     */
    static ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifacts)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Edit artifacts");

        ExplorationViewRepresentation representation = ExplorationViewOperations.getRepresentation(artifacts);
        if (representation != null)
        {
            if (artifacts.size() != 1)
            {
                IAssignableTarget parent = null;
                for (ArtifactNode next : artifacts)
                {
                    IAssignableTarget nextParent = next.getParent(IAssignableTarget.class);
                    if (nextParent == null)
                    {
                        parent = null;
                        break;
                    }

                    if (parent == null)
                    {
                        parent = nextParent;
                    }
                    else
                    {
                        if (parent != nextParent)
                        {
                            parent = null;
                            break;
                        }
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
                // A single artifact only needs a non-null assignable parent.
                IAssignableTarget parent = artifacts.get(0).getParent(IAssignableTarget.class);
                if (parent != null)
                {
                    availability.setAssignableTarget(parent);
                    availability.addIgnoreSubTree(artifacts.get(0).getChildren(ArtifactNode.class));
                }
            }
        }
        return availability;
    }

    /**
     * Converts an index counted among the parent's artifact children into an absolute child index
     * by adding the parent's relative index offset. A value of -1 means "after the last artifact
     * child", and a value past that end is clamped to it and logged. Example with offset 2 and 3
     * artifact children: -1 gives 5, 1 gives 3, and 7 gives 9, which is clamped to 5.
     */
    private static int calculateArtifactTargetIndex(IAssignableTarget targetParent, int relativeIndex)
    {
        assert targetParent != null : "Parameter 'targetParent' of method 'calculateArtifactTargetIndex' must not be null";
        assert relativeIndex >= -1 : "Invalid 'relativeIndex': " + relativeIndex;

        final ArchitecturalViewElement element = targetParent.getArchitecturalViewElement();
        final int offset = element.getRelativeIndexOffset();
        final int numberOfArtifactChildren = element.getChildren(ArtifactNode.class).size();

        final int realIndex;

        if (relativeIndex == -1)
        {
            realIndex = offset + numberOfArtifactChildren;
        }
        else
        {
            final int relativeIndexInclOffset = offset + relativeIndex;

            assert relativeIndexInclOffset >= offset : "'relativeIndexInclOffset' must be greater than or equal to 'offset': " + relativeIndexInclOffset + "/" + offset;

            if (relativeIndexInclOffset > offset + numberOfArtifactChildren)
            {
                logger.debug(
                        "Invalid 'relativeIndexInclOffset': " + relativeIndexInclOffset + " - parent has " + numberOfArtifactChildren + " artifact children");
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
     * Creates an artifact under the target and refreshes the view, in this order: build the node
     * with its parent, insert it at the computed index, update the parent node and the new node,
     * add programming elements to parents, then finish creation in the focus manager. The name
     * must be non-empty and the filter must pass ArtifactNodeFilterValidator.validate with a null
     * result. A relativeIndex of -1 appends after the existing artifact children.
     */
    static ArtifactNode createArtifact(IAssignableTarget assignableTarget, int relativeIndex, String shortName, ArtifactProperties properties, ArtifactNodeFilter filter,
            ExplorationViewRepresentation representation)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'createArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createArtifact' must not be null";
        assert ArtifactNodeFilterValidator.validate(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'createArtifact' must not be null";

        final ArchitecturalViewElement parent = assignableTarget.getArchitecturalViewElement();

        final ArtifactNode createdArtifact = new ArtifactNode(parent, representation.getPresentationMode(), shortName, properties, filter);

        // The constructor is expected to set the given parent as the direct parent; the assertion
        // checks that before insertion.
        assert createdArtifact.getParent(ArchitecturalViewElement.class,
                ParentMode.ONLY_DIRECT_PARENT) == parent : "Unexpected parent set: " + createdArtifact.getParent(ArchitecturalViewElement.class,
                        ParentMode.ONLY_DIRECT_PARENT);

        // The index goes through calculateArtifactTargetIndex, so an index past the last artifact
        // child places the artifact after the existing artifact children.
        parent.appendOrInsertChild(createdArtifact, calculateArtifactTargetIndex(assignableTarget, relativeIndex));

        // Only an ArchitecturalViewNode parent is updated here; a representation used as parent is
        // not.
        if (parent instanceof ArchitecturalViewNode)
        {
            ArchitecturalViewNodeUtils.updateNode((ArchitecturalViewNode) parent, representation);
        }

        ArchitecturalViewNodeUtils.updateNodes(Collections.singletonList(createdArtifact), null,
                representation, false);

        // Runs once the artifact is inserted and updated, so its parent chain is in place.
        ExplorationViewOperations.addProgrammingElementsToParents(createdArtifact);

        ExplorationViewFocusManager.finishElementCreation(Collections.singletonList(createdArtifact), representation);

        return createdArtifact;
    }

    /**
     * Rebuilds the assignable-to-artifact cache unless the representation is in modification;
     * force overrides that check. The map returned by clearAssignableToArtifactCache is handed to
     * the visitor, which fills it while walking each top-level artifact. On the same walk the
     * visitor removes allowed connections whose target is no longer reachable by qualified name.
     */
    static void updateContainmentState(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateContainmentState' must not be null";

        if (force || !representation.inModification())
        {
            logger.debug("Finish artifact model modification");

            final Map<AssignableToArtifactNode, ArtifactNode> cache = representation.clearAssignableToArtifactCache();
            final List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);

            // With no top-level artifacts the returned map is left as
            // clearAssignableToArtifactCache returned it.
            if (topLevelArtifacts.isEmpty() == false)
            {
                final FinishArtifactModelVisitor visitor = new FinishArtifactModelVisitor(cache);
                topLevelArtifacts.forEach(artifactNode -> artifactNode.accept(visitor));
            }

            logger.debug("Finish artifact model modification - done");
        }
    }

    /**
     * Requires that no selected element is unassignable and that at most one artifact is selected.
     * With exactly one artifact, that artifact becomes the target. Otherwise the common assignable
     * target from the nodes info is used, and when that is null no target is set.
     */
    static ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateArtifactPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactPossible' must not be empty";

        final ArchitecturalViewArtifactOperationAvailability availability = new ArchitecturalViewArtifactOperationAvailability("Create artifact");

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        if (info.getNumberOfUnassignableElements() == 0 && info.getNumberOfArtifacts() <= 1)
        {
            IAssignableTarget parent = null;
            if (info.getNumberOfArtifacts() == 1)
            {
                parent = info.getArtifacts().iterator().next();
            }
            else
            {
                parent = info.getCommonAssignableTarget();
            }

            if (parent != null)
            {
                availability.setAssignableTarget(parent);
            }
        }

        return availability;
    }

    /**
     * Moves the content of the artifacts away, then removes the artifacts. Artifacts with a manual
     * filter hand their assigned top-level nodes to the representation. The others hand theirs to
     * the result of getTargetParent. For example, when deleting automatic X/A and manual X/B, A's
     * nodes go to X and B's nodes go to the representation.
     */
    static void deleteArtifacts(Collection<ArtifactNode> artifacts, ExplorationViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'deleteArtifacts' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'deleteArtifacts' must not be null";

        final List<ArtifactNode> automatic = new ArrayList<ArtifactNode>(artifacts);
        final List<ArtifactNode> manual = new ArrayList<ArtifactNode>(artifacts.size());

        // An iterator is used so manual artifacts can be removed from the automatic copy while it
        // is traversed; the caller's collection is not changed here.
        for (Iterator<ArtifactNode> iterator = automatic.iterator(); iterator.hasNext();)
        {
            final ArtifactNode nextArtifact = iterator.next();
            if (nextArtifact.hasManualFilter() == true)
            {
                iterator.remove();
                manual.add(nextArtifact);
            }
        }

        if (!automatic.isEmpty())
        {
            final List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collectToplevelNodes(automatic);

            // getTargetParent gets the full collection, manual artifacts included. So a manual
            // artifact under a different parent sends the automatic content to the representation.
            final IAssignableTarget targetParent = getTargetParent(artifacts, representation);

            final ArchitecturalViewElement targetParentElement = targetParent.getArchitecturalViewElement();

            // Outside a modification, the element receiving the content must already be expanded.
            assert representation.inModification() || targetParentElement.isExpanded() : "Not expanded: " + targetParentElement.getElementInfo();

            if (!assignedTopLevelNodes.isEmpty())
            {
                ExplorationViewRefactorings.assign(null, assignedTopLevelNodes, targetParent, representation);
            }
        }

        if (!manual.isEmpty())
        {
            final List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collectToplevelNodes(manual);
            if (!assignedTopLevelNodes.isEmpty())
            {
                ExplorationViewRefactorings.assign(null, assignedTopLevelNodes, representation, representation);
            }
        }

        // Removal comes last, after all assigned content has been moved out of the artifacts.
        artifacts.forEach(artifact -> artifact.remove());
    }

    /**
     * Records the result in operationInfo: each artifact either goes to addToBeMoved or gets one
     * or more reasons through addNotMovable. A target that is not an IAssignableTarget, or that is
     * itself in the selection, rejects every artifact. Otherwise an artifact is rejected if it is
     * the target, if the target lies below it, or if it comes from another parent and the target
     * already has an artifact child with the same short name, ignoring case. For example, moving
     * "util" onto a target holding "Util" is rejected.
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

            return;
        }

        if (artifacts.contains(target))
        {
            for (ArtifactNode nextArtifact : artifacts)
            {
                operationInfo.addNotMovable(nextArtifact, "Target '" + target.getName() + "' is contained in seletion.");
            }

            return;
        }

        // The target's existing artifact children are captured once, before any artifact of the
        // selection is checked.
        final Set<ArtifactNode> alreadyContainedArtifacts = new THashSet<ArtifactNode>(target.getChildren(ArtifactNode.class));

        for (ArtifactNode nextArtifact : artifacts)
        {
            final IAssignableTarget nextParentOfArtifact = nextArtifact.getParent(IAssignableTarget.class);

            assert nextParentOfArtifact != null : "'nextParentOfArtifact' of method 'isMoveToTargetPossible' must not be null";

            boolean isMovable = true;

            // This is not joined with the next check by else, so a self-drop still runs the child
            // check below.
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
            else if (nextParentOfArtifact != target)
            {
                for (ArtifactNode nextExistingChild : alreadyContainedArtifacts)
                {
                    // Every clashing child adds its own reason.
                    if (nextExistingChild.getShortName().equalsIgnoreCase(nextArtifact.getShortName()))
                    {
                        operationInfo.addNotMovable(nextArtifact,
                                "'" + target.getName() + "' already contains artifact with name '" + nextExistingChild.getShortName() + "'.");
                        isMovable = false;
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
     * Reparents the artifacts to the target at one computed index and keeps programming-element
     * bookkeeping in step. The artifact nodes and the target node are updated first. For each
     * artifact, its programming elements are removed from every artifact ancestor, the node is
     * reparented and its relative paths are reset, and then its elements are added to the new
     * ancestors. Outside a modification, the expansion state of the old parents and the target is
     * adjusted afterwards.
     */
    static void move(Collection<ArtifactNode> artifacts, IAssignableTarget assignableTarget, int relativeIndex, ExplorationViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'move' must not be empty";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'move' must not be null";
        assert relativeIndex >= -1 : "Invalid 'relativeIndex': " + relativeIndex;
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        final boolean inModification = representation.inModification();

        // In a modification no previous parents are collected, and the immutable empty set is
        // never written because adding is guarded by the same flag.
        final Set<ArtifactNode> previousParents = inModification ? Collections.<ArtifactNode> emptySet() : new THashSet<ArtifactNode>(artifacts.size());

        final ArchitecturalViewElement targetParent = assignableTarget.getArchitecturalViewElement();

        logger.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false));

        ArchitecturalViewNodeUtils.updateNodes(artifacts, null, representation, false);

        if (targetParent instanceof ArchitecturalViewNode)
        {
            ArchitecturalViewNodeUtils.updateNodes(Collections.singletonList((ArchitecturalViewNode) targetParent), null, representation, false);
        }

        // Computed once before the loop, so every artifact is passed the same target index.
        final int targetIndex = calculateArtifactTargetIndex(assignableTarget, relativeIndex);

        for (ArtifactNode nextArtifact : artifacts)
        {
            final List<ArtifactNode> nextArtifactParents = nextArtifact.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
            for (ArtifactNode nextArtifactParent : nextArtifactParents)
            {
                // Removal happens before the parent change, while the old ancestors are still
                // reachable through getParents.
                nextArtifactParent.removeProgrammingElements(nextArtifact.getProgrammingElements());
            }

            if (!inModification && !nextArtifactParents.isEmpty())
            {
                // Only the first entry of the ancestor list is remembered for the collapse check
                // below.
                previousParents.add(nextArtifactParents.get(0));
            }

            nextArtifact.changeParentAndOrPos(targetParent, targetIndex);
            ExplorationViewOperations.resetRelativePaths(nextArtifact);

            ExplorationViewOperations.addProgrammingElementsToParents(nextArtifact);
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

            // The target is expanded only if it is an ArchitecturalViewNode that reports itself
            // expandable.
            if (!targetParent.isExpanded() && targetParent instanceof ArchitecturalViewNode)
            {
                if (((ArchitecturalViewNode) targetParent).isExpandable())
                {
                    logger.debug("Expand target parent: " + targetParent.getElementInfo(true, false));
                    ((ArchitecturalViewNode) targetParent).setExpanded(true);
                }
            }
        }

        logger.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false) + " - done");
    }

    /**
     * Walks the artifact tree depth-first, keeping a stack of the enclosing artifacts. Each
     * AssignableToArtifactNode is mapped to the innermost enclosing artifact in the given map.
     * Allowed connections of each artifact that are not reachable by qualified name are removed.
     * Elements outside any artifact are not descended into. For example, with A containing B
     * containing leaf L, L is mapped to B.
     */
    private final static class FinishArtifactModelVisitor extends AbstractNodeVisitor implements ArtifactNode.IVisitor, AssignableToArtifactNode.IVisitor
    {
        /**
         * The cache map shared with the representation; this visitor writes into it.
         */
        private final Map<AssignableToArtifactNode, ArtifactNode> artifactNodesByAssignable;
        /**
         * Holds the artifacts from the visited one up to the top level. ArrayDeque push and peek
         * work on the head, so the top is the innermost artifact.
         */
        private final Deque<ArtifactNode> artifactStack = new ArrayDeque<ArtifactNode>();

        FinishArtifactModelVisitor(Map<AssignableToArtifactNode, ArtifactNode> assignableNodeToArtifactNode)
        {
            assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'FinishArtifactModelVisitor' must not be null";

            artifactNodesByAssignable = assignableNodeToArtifactNode;
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            //Depth-first
            artifactStack.push(element);

            // Iterating a copy keeps the loop independent of removeAllowed changing the collection
            // returned by getAllowed.
            final List<ArtifactNode> allowed = new ArrayList<>(element.getAllowed());

            for (ArtifactNode nextAllowed : allowed)
            {
                if (!ArtifactQualifiedNames.isArtifactReachableWithQualifiedName(element, nextAllowed))
                {
                    element.removeAllowed(nextAllowed);
                }
            }

            // The artifact is pushed before its children are visited and popped after, so within
            // its subtree it is the top of the stack.
            visitChildrenOf(element);
            artifactStack.pop();
        }

        @Override
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";
            assert !artifactStack.isEmpty() : "'m_stack' of method 'visitNonRecursiveLeafNode' must not be empty";

            // A leaf reached without an enclosing artifact would break the stack assertion;
            // visitArchitecturalViewElement prevents that by not descending outside artifacts.
            artifactNodesByAssignable.put(element, artifactStack.peek());
        }

        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";

            //Only descend into elements below an artifact
            if (!artifactStack.isEmpty())
            {
                super.visitArchitecturalViewElement(element);
            }
        }
    }
}
