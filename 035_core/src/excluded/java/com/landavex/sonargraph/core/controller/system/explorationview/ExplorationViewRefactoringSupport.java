/*
 * Derives refactoring information from an exploration-view representation in which the user has
 * deleted, moved or renamed nodes, deleted parser dependencies, or left dependencies flagged as
 * violations. It yields three kinds of output: per-element issues from collectIssues and
 * collectParserDependencyIssues, sorted lists held by the owning ArchitecturalViewFile from
 * createViolationList and createRefactoringList, and a TransferRefactoringsExecutionInfo built
 * with a transfer handler by createRefactoringTransfer, which transfer later hands back to that
 * handler. Each move/rename path compares a node's original NodeLocation with its current one to
 * pick a topic. Each path also asks the language's AssignableToArtifactRefactoringDescriptor for
 * file-path/physical-element pairs, and an empty pair list suppresses the entry. The list and
 * transfer methods require a valid representation whose direct parent is an ArchitecturalViewFile,
 * and transfer expects an execution info whose transfer() is true.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewRefactoringList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewViolationList;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ComponentNode;
import com.landavex.sonargraph.core.model.explorationview.DeleteNamedElementInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteParserDependencyInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.MoveRenameNamedElementInfo;
import com.landavex.sonargraph.core.model.explorationview.NodeLocation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyViolationInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.TransferRefactoringsExecutionInfo;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helper: every method is static and the private constructor prevents instances, so all
 * state lives in the representation and the objects passed in.
 */
public final class ExplorationViewRefactoringSupport implements ExplorationDependencyHandler
{
    /**
     * Logs debug traces around list and transfer building, and errors for refactorings the
     * transfer handler rejects.
     */
    private static final Logger logger = LoggerFactory.getLogger(ExplorationViewRefactoringSupport.class);

    private ExplorationViewRefactoringSupport()
    {
        // Utility class
    }

    /**
     * Builds the text shown for a parser dependency from its dependency info, the target's
     * presentation name, an optional extra description and optional causes. With info I, target T,
     * description D and causes {c1, c2}, the result is "'I' dependency to 'T' D (c1, c2)". A null
     * or empty cause set drops the parenthesised part entirely, which is how the deletion paths
     * call it.
     */
    private static String createParserDependencyDescription(ParserDependency parserDependency, Set<String> violationCauses)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'createParserDependencyDescription' must not be null";
        final StringBuilder builder = new StringBuilder();
        builder.append("'").append(parserDependency.getDependencyInfo()).append("' dependency to '").append(parserDependency.getTo().getPresentationName(true))
                .append("'");

        // The extra description is appended after a single space, and only when it is non-null and
        // non-empty, so no trailing blank appears.
        final String nextDependencyInfoDescription = parserDependency.getDependencyInfoDescription();
        if (nextDependencyInfoDescription != null && !nextDependencyInfoDescription.isEmpty())
        {
            builder.append(" ").append(nextDependencyInfoDescription);
        }

        if (violationCauses != null && !violationCauses.isEmpty())
        {
            builder.append(" (");
            // The flag writes a separator before every cause except the first, so causes a, b, c
            // give "(a, b, c)" in the set's iteration order.
            boolean add = false;
            for (String next : violationCauses)
            {
                if (add)
                {
                    builder.append(", ");
                }
                builder.append(next);
                add = true;
            }
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * Adds at most one issue for a single parser dependency. A dependency is only considered when
     * its source element maps to a file path and that source has not itself been deleted. A
     * deleted dependency yields a DeleteRefactoringIssue without causes. Otherwise a non-ignored
     * violation yields a ViolationIssue listing its causes. Deletion is checked first, so a
     * deleted dependency that is also a violation produces only the delete issue.
     */
    public static void collectParserDependencyIssues(ArchitecturalViewProviderId providerId, ParserDependency parserDependency,
            ExplorationViewRepresentation representation, List<Issue> collector)
    {
        assert providerId != null : "Parameter 'providerId' of method 'getIssues' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'getIssues' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        final ProgrammingElement from = parserDependency.getFrom();
        // A null file path means the source element cannot be attributed to a file, so no issue is
        // produced for it.
        if (AssignableToArtifactRefactoringDescriptor.getFilePath(from) != null && !representation.hasProgrammingElementBeenDeleted(from))
        {
            // Checked before the violation lookup so that a deleted dependency is reported once,
            // as a deletion.
            if (representation.hasParserDependencyBeenDeleted(parserDependency))
            {
                collector.add(new DeleteRefactoringIssue(providerId, parserDependency, createParserDependencyDescription(parserDependency, null)));
            }
            else
            {
                // isViolation returns null when the dependency is no violation; ignored violations
                // are skipped as well.
                final ViolationInfo info = representation.isViolation(parserDependency);
                if (info != null && !info.isIgnored())
                {
                    collector.add(new ViolationIssue(providerId, parserDependency, createParserDependencyDescription(parserDependency, info.getCauses())));
                }
            }
        }
    }

    /**
     * Returns the non-deleted programming elements behind an assignable element, or null rather
     * than an empty list. A component yields its descendant ProgrammingElements that are not in
     * the DELETED refactoring state. A programming element yields itself when it is not deleted.
     * Any other kind of IAssignableToArtifact leaves the result null, and collectIssues treats
     * null as nothing to report.
     */
    private static List<ProgrammingElement> getRelevantProgrammingElements(IAssignableToArtifact assignableToArtifact)
    {
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'getRelevantProgrammingElements' must not be null";

        List<ProgrammingElement> programmingElements = null;
        if (assignableToArtifact instanceof IComponent)
        {
            // Descendants are requested as ProgrammingElement instances through a filter that
            // rejects every element whose refactoring state is DELETED.
            programmingElements = assignableToArtifact.getNamedElement().getChildrenRecursively(new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";
                    if (namedElement.getRefactoringState() != RefactoringState.DELETED)
                    {
                        return true;
                    }
                    return false;
                }
            }, ProgrammingElement.class);
        }
        else if (assignableToArtifact instanceof ProgrammingElement)
        {
            // The cast relies on the named element of a ProgrammingElement being a
            // ProgrammingElement itself.
            final ProgrammingElement programmingElement = (ProgrammingElement) assignableToArtifact.getNamedElement();
            if (programmingElement.getRefactoringState() != RefactoringState.DELETED)
            {
                programmingElements = Collections.singletonList(programmingElement);
            }
        }

        // An empty list is normalised to null so the caller needs only one check.
        if (programmingElements != null && !programmingElements.isEmpty())
        {
            return programmingElements;
        }
        return null;
    }

    /**
     * Adds at most one issue for a named element. It returns true only when every relevant
     * programming element has been deleted in the representation, even if the descriptor offers no
     * delete pairs and no issue is added. It returns false for non-assignable elements, for
     * elements without relevant programming elements, and for all move/rename outcomes. Deletion
     * is tested before move/rename, and the move/rename check looks at the leaf node of the first
     * relevant element that has one.
     */
    public static boolean collectIssues(ArchitecturalViewProviderId providerId, NamedElement namedElement, ExplorationViewRepresentation representation,
            List<Issue> collector)
    {
        assert providerId != null : "Parameter 'providerId' of method 'collectIssues' must not be null";
        assert namedElement != null : "Parameter 'namedElement' of method 'collectIssues' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collectIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        if (namedElement instanceof IAssignableToArtifact)
        {
            // The descriptor is chosen by the element's language; it decides whether a refactoring
            // type yields any file/physical-element pairs.
            final AssignableToArtifactRefactoringDescriptor descriptor = representation
                    .getAssignableToArtifactCreationDescriptor(namedElement.getLanguage());
            final List<ProgrammingElement> relevantProgrammingElements = getRelevantProgrammingElements((IAssignableToArtifact) namedElement);
            if (relevantProgrammingElements == null)
            {
                return false;
            }

            // Starts true and is cleared by the first element still present, so a component whose
            // types are all deleted but one is not treated as deleted.
            boolean isDeleted = true;
            for (ProgrammingElement next : relevantProgrammingElements)
            {
                if (!representation.hasProgrammingElementBeenDeleted(next))
                {
                    isDeleted = false;
                    break;
                }
            }

            if (isDeleted)
            {
                // The delete issue is only added when the descriptor has delete pairs, but true is
                // returned either way.
                if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) namedElement, RefactoringType.DELETE).isEmpty())
                {
                    collector.add(new DeleteRefactoringIssue(providerId, namedElement, "Delete '" + namedElement.getPresentationName(true) + "'"));
                }
                return true;
            }

            // Stops at the first relevant element that has a leaf node; if none has one, null is
            // passed to getOriginalLocation.
            ArchitecturalViewNode leafNode = null;
            for (ProgrammingElement next : relevantProgrammingElements)
            {
                leafNode = representation.getLeafNode(next);
                if (leafNode != null)
                {
                    break;
                }
            }

            // An original location exists only for nodes that were moved or renamed in the view;
            // without one nothing further is reported.
            final NodeLocation fromLocation = representation.getOriginalLocation(leafNode);
            if (fromLocation != null)
            {
                // The node's current location is compared with its original to classify the
                // change.
                final NodeLocation toLocation = ArchitecturalViewNodeUtils.getNodeLocation(leafNode);
                final MoveRenameNamedElementInfo.Topic moveRenameElementRefactoring = getMoveRenameElementRefactoring(fromLocation, toLocation, representation);

                // The issue is added only if the descriptor yields pairs for the refactoring type
                // that belongs to the chosen topic.
                if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) namedElement, moveRenameElementRefactoring.getRefactoringType())
                        .isEmpty())
                {
                    // Component and type variants of each topic share one issue class; every
                    // branch returns false because the element still exists.
                    switch (moveRenameElementRefactoring)
                    {
                    case RENAME_COMPONENT:
                    case RENAME_TYPE:
                        collector.add(new RenameRefactoringIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation,
                                toLocation, namedElement.getLanguage())));
                        return false;
                    case MOVE_COMPONENT:
                    case MOVE_TYPE:
                        collector.add(new MoveRefactoringIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation,
                                toLocation, namedElement.getLanguage())));
                        return false;
                    case MOVE_RENAME_COMPONENT:
                    case MOVE_RENAME_TYPE:
                        collector.add(new MoveRenameRefactoringIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation,
                                toLocation, namedElement.getLanguage())));
                        return false;
                    // No issue is added here. Reaching this branch means a topic value outside the
                    // six handled ones; the assertion reports it and false is returned when
                    // assertions are disabled.
                    default:
                        assert false : "Unhandled move rename element refactoring: " + moveRenameElementRefactoring;
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the violation list held by the parent file and returns its entries. includeIgnored
     * is passed through to representation.getViolations. A violation is left out when its source
     * element was deleted or has no file path. Entries are sorted by file path and then by source
     * line.
     */
    public static List<? extends ArchitecturalViewInfo<? extends Element>> createViolationList(boolean includeIgnored,
            ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createViolationList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;
        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createViolationList' must not be null";

        logger.debug("Create violation list for '" + file.getIdentifyingPath() + "'");

        // The list object belongs to the file and is reused, so its previous children are dropped
        // first; otherwise repeated calls would accumulate duplicate entries.
        final ArchitecturalViewViolationList list = file.getViolationList();
        list.forgetChildren(false);

        // Each map value is the cause set that becomes the parenthesised part of the entry's
        // description.
        for (Map.Entry<ParserDependency, Set<String>> nextEntry : representation.getViolations(includeIgnored).entrySet())
        {
            final ParserDependency nextDependency = nextEntry.getKey();
            final ProgrammingElement nextFrom = nextDependency.getFrom();
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                if (nextFilePath != null)
                {
                    list.addChild(new ParserDependencyViolationInfo(list, nextFilePath, nextDependency, createParserDependencyDescription(nextDependency,
                            nextEntry.getValue())));
                }
            }
        }

        list.sort(new Comparator<ArchitecturalViewInfo<? extends Element>>()
        {
            private int compareInfos(ArchitecturalViewInfo<? extends Element> i1, ArchitecturalViewInfo<? extends Element> i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

                int compare = i1.getIdentifyingFilePath().compareTo(i2.getIdentifyingFilePath());
                if (compare == 0)
                {
                    // Ties within the same file are broken by the source element's line number.
                    compare = i1.getSourceElement().getLineNumber() - i2.getSourceElement().getLineNumber();
                }
                return compare;
            }

            @Override
            public int compare(ArchitecturalViewInfo<? extends Element> i1, ArchitecturalViewInfo<? extends Element> i2)
            {
                return compareInfos(i1, i2);
            }
        });
        logger.debug("Create violation list for '" + file.getIdentifyingPath() + "' - done");
        return list.getInfoList();
    }

    /**
     * Classifies a change by comparing locations. The same parent path means rename, the same name
     * under a different parent means move, and a change of both means move and rename. For
     * example, parent p with name X becoming parent q with name X is a move. Physical structure
     * mode selects the COMPONENT variants, any other mode the TYPE variants.
     */
    private static MoveRenameNamedElementInfo.Topic getMoveRenameElementRefactoring(NodeLocation fromLocation, NodeLocation toLocation,
            ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert fromLocation != null : "Parameter 'fromLocation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert toLocation != null : "Parameter 'toLocation' of method 'getMoveRenameElementRefactoring' must not be null";
        // Only identity is asserted; equal but distinct location instances pass.
        assert fromLocation != toLocation : "Same instances";

        final boolean isPhysical = representation.getStructureMode().isPhysical();
        if (toLocation.getParentPath().equals(fromLocation.getParentPath()))
        {
            return isPhysical ? MoveRenameNamedElementInfo.Topic.RENAME_COMPONENT : MoveRenameNamedElementInfo.Topic.RENAME_TYPE;
        }
        else if (toLocation.getName().equals(fromLocation.getName()))
        {
            return isPhysical ? MoveRenameNamedElementInfo.Topic.MOVE_COMPONENT : MoveRenameNamedElementInfo.Topic.MOVE_TYPE;
        }
        return isPhysical ? MoveRenameNamedElementInfo.Topic.MOVE_RENAME_COMPONENT : MoveRenameNamedElementInfo.Topic.MOVE_RENAME_TYPE;
    }

    /**
     * Builds the target part of a move description, naming the levels from module through root
     * directory to directory or namespace. Once an outer level has changed, every inner non-empty
     * level is listed too, so the target reads fully qualified. For instance, moving from module
     * M1, root R, directory d to module M2, root R, directory d gives "Module 'M2', Root directory
     * 'R', L 'd'", where L is the label passed in. A level that is empty in the from-location is
     * skipped, and the to-location is asserted to be non-empty there. If no level differs the
     * result is empty.
     */
    private static String getMoveToInfo(NodeLocation fromLocation, NodeLocation toLocation, String directoryOrNamespace)
    {
        assert fromLocation != null : "Parameter 'fromLocation' of method 'getMoveToInfo' must not be null";
        assert toLocation != null : "Parameter 'toLocation' of method 'getMoveToInfo' must not be null";
        assert fromLocation != toLocation : "Same location instances";
        assert directoryOrNamespace != null && directoryOrNamespace.length() > 0 : "Parameter 'directoryOrNamespace' of method 'getMoveToInfo' must not be empty";

        final StringBuilder builder = new StringBuilder();
        boolean moveInfoAlreadyAdded = false;
        final String fromModule = fromLocation.getModuleName();
        // An empty module name means the location has no module level, so that level is neither
        // compared nor listed.
        if (!fromModule.isEmpty())
        {
            final String toModule = toLocation.getModuleName();
            assert !toModule.isEmpty() : "'toModule' is empty";
            if (!fromModule.equals(toModule))
            {
                builder.append("Module '").append(toModule).append("'");
                moveInfoAlreadyAdded = true;
            }
        }

        final String fromRootDirectory = fromLocation.getRootDirectoryName();
        if (!fromRootDirectory.isEmpty())
        {
            final String toRootDirectory = toLocation.getRootDirectoryName();
            assert !toRootDirectory.isEmpty() : "'toRootDirectory' is empty";
            // A change further out forces this level into the text even when the root directory
            // names are equal.
            if (moveInfoAlreadyAdded || !fromRootDirectory.equals(toRootDirectory))
            {
                if (moveInfoAlreadyAdded)
                {
                    builder.append(", ");
                }

                builder.append("Root directory '").append(toRootDirectory).append("'");
                moveInfoAlreadyAdded = true;
            }
        }

        final String fromDirectoryOrNamespace = fromLocation.getDirectoryOrNamespaceName();
        if (!fromDirectoryOrNamespace.isEmpty())
        {
            final String toDirectoryOrNamespace = toLocation.getDirectoryOrNamespaceName();
            assert !toDirectoryOrNamespace.isEmpty() : "'toDirectoryOrNamespace' is empty";
            // The same rule holds for the innermost level, labelled with the caller-supplied
            // directoryOrNamespace text.
            if (moveInfoAlreadyAdded || !fromDirectoryOrNamespace.equals(toDirectoryOrNamespace))
            {
                if (moveInfoAlreadyAdded)
                {
                    builder.append(", ");
                }

                // The flag is not updated after this level because nothing is appended after it.
                builder.append(directoryOrNamespace).append(" '").append(toDirectoryOrNamespace).append("'");
            }
        }
        return builder.toString();
    }

    /**
     * Builds the human-readable description of a move/rename topic. Renames state only the new
     * name. Type moves name the target namespace using the language's namespace label. Component
     * moves go through getMoveToInfo, which uses the namespace label when the language's namespace
     * and directory structures match and "Directory" otherwise. For example, MOVE_RENAME_TYPE with
     * label N, target namespace p and name Z gives "Move to N 'p' and rename to 'Z'".
     */
    private static String getMoveRenameDescription(MoveRenameNamedElementInfo.Topic topic, NodeLocation fromLocation, NodeLocation toLocation, Language language)
    {
        assert topic != null : "Parameter 'topic' of method 'getMoveRenameDescription' must not be null";
        assert fromLocation != null : "Parameter 'fromLocation' of method 'getMoveRenameDescription' must not be null";
        assert toLocation != null : "Parameter 'node' of method 'getMoveRenameDescription' must not be null";
        assert fromLocation != toLocation : "Same location instances";
        assert language != null : "Parameter 'language' of method 'getMoveRenameDescription' must not be null";

        switch (topic)
        {
        case RENAME_COMPONENT:
        case RENAME_TYPE:
            return "Rename to '" + toLocation.getName() + "'";
        case MOVE_COMPONENT:
            // The label depends on whether the language's namespaces mirror its directory layout.
            return "Move to " + getMoveToInfo(fromLocation, toLocation, language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName()
                    : "Directory");
        case MOVE_TYPE:
            return "Move to " + language.getNamespacePresentationName() + " '" + toLocation.getDirectoryOrNamespaceName() + "'";
        case MOVE_RENAME_COMPONENT:
            return "Move to "
                    + getMoveToInfo(fromLocation, toLocation, language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName()
                            : "Directory") + " and rename to '" + toLocation.getName() + "'";
        case MOVE_RENAME_TYPE:
            return "Move to " + language.getNamespacePresentationName() + " '" + toLocation.getDirectoryOrNamespaceName() + "' and rename to '"
                    + toLocation.getName() + "'";
        // Reached only for a topic outside the handled ones; an empty description is returned
        // after the assertion.
        default:
            assert false : "Unhandled topic: " + topic;
            return "";
        }
    }

    /**
     * Rebuilds the refactoring list held by the parent file in three passes: deleted parser
     * dependencies, deleted nodes, then moved or renamed nodes, and sorts the result by file path
     * and line. One node contributes one entry per file/physical-element pair from its descriptor,
     * so a node may produce several entries or none at all.
     */
    public static List<? extends ArchitecturalViewInfo<? extends Element>> createRefactoringList(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;
        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";

        logger.debug("Create refactoring list for '" + file.getIdentifyingPath() + "'");

        final ArchitecturalViewRefactoringList list = file.getRefactoringList();
        list.forgetChildren(false);

        // Uses the same filter as the violation list: a dependency is skipped when its source
        // element was deleted or has no file path.
        for (ParserDependency nextDependency : representation.getDeletedParserDependencies())
        {
            final ProgrammingElement nextFrom = nextDependency.getFrom();
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                if (nextFilePath != null)
                {
                    list.addChild(new DeleteParserDependencyInfo(list, nextFilePath, nextDependency, createParserDependencyDescription(nextDependency, null)));
                }
            }
        }

        // With firstOnly false the collector gathers every topmost deletable node; it does not
        // descend into a node it collects, so children of a deleted component are not listed
        // separately.
        final DeletedNodeCollector collector = new DeletedNodeCollector(representation, false);
        representation.accept(collector);
        for (AssignableToArtifactNode next : collector.getDeletedNodes())
        {
            // A ComponentNode becomes a component deletion; any other AssignableToArtifactNode
            // becomes a type deletion.
            final DeleteNamedElementInfo.Topic nextTopic = next instanceof ComponentNode ? DeleteNamedElementInfo.Topic.DELETE_COMPONENT
                    : DeleteNamedElementInfo.Topic.DELETE_TYPE;
            // A node may stand for several underlying elements, possibly in different languages,
            // so the descriptor is looked up per element.
            for (NamedElement nextUnderlying : next.getUnderlyingElements())
            {
                assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;
                final AssignableToArtifactRefactoringDescriptor descriptor = representation
                        .getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                        RefactoringType.DELETE))
                {
                    list.addChild(new DeleteNamedElementInfo(list, nextTopic, nextPair.getFirst(), nextPair.getSecond()));
                }
            }
        }

        // Maps each moved or renamed node to its location before the change. Nodes deleted since
        // then are skipped because the deletion pass above already covers them.
        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : representation.getOriginalLocations().entrySet())
        {
            final AssignableToArtifactNode nextTo = nextEntry.getKey();
            if (!nextTo.isDeleted())
            {
                final NodeLocation nextFromLocation = nextEntry.getValue();
                final NodeLocation nextToLocation = ArchitecturalViewNodeUtils.getNodeLocation(nextTo);
                // The topic is computed once per node and shared by all of its underlying
                // elements.
                final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextFromLocation, nextToLocation,
                        representation);
                for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;
                    final AssignableToArtifactRefactoringDescriptor descriptor = representation
                            .getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                    for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                            nextMoveRenameElementRefactoring.getRefactoringType()))
                    {
                        // Each entry carries the node's current presentation name together with a
                        // description of the change.
                        list.addChild(new MoveRenameNamedElementInfo(list, nextMoveRenameElementRefactoring, nextPair.getFirst(), nextPair.getSecond(), nextTo
                                .getPresentationName(false), getMoveRenameDescription(nextMoveRenameElementRefactoring, nextFromLocation, nextToLocation,
                                nextUnderlying.getLanguage())));
                    }
                }
            }
        }

        // Uses the same ordering as the violation list: file path first, then line number.
        list.sort(new Comparator<ArchitecturalViewInfo<? extends Element>>()
        {
            private int compareInfos(ArchitecturalViewInfo<? extends Element> i1, ArchitecturalViewInfo<? extends Element> i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

                int compare = i1.getIdentifyingFilePath().compareTo(i2.getIdentifyingFilePath());
                if (compare == 0)
                {
                    compare = i1.getSourceElement().getLineNumber() - i2.getSourceElement().getLineNumber();
                }
                return compare;
            }

            @Override
            public int compare(ArchitecturalViewInfo<? extends Element> i1, ArchitecturalViewInfo<? extends Element> i2)
            {
                return compareInfos(i1, i2);
            }
        });
        logger.debug("Create refactoring list for '" + file.getIdentifyingPath() + "' - done");
        return list.getInfoList();
    }

    /**
     * Reports whether at least one refactoring could be transferred, checking the same three
     * sources in the same order as createRefactoringList. It returns on the first candidate found
     * and builds no entries.
     */
    public static boolean isRefactoringsTransferPossible(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'isRefactoringsTransferPossible' must not be null";
        assert representation.isValid() : "Representation no longer valid";

        for (ParserDependency nextDependency : representation.getDeletedParserDependencies())
        {
            final ProgrammingElement nextFrom = nextDependency.getFrom();
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                if (nextFilePath != null)
                {
                    return true;
                }
            }
        }

        // The tree walk is skipped when nothing was deleted; with firstOnly true the collector
        // stops after its first deletable node.
        if (representation.hasDeletedProgrammingElements())
        {
            final DeletedNodeCollector detector = new DeletedNodeCollector(representation, true);
            representation.accept(detector);
            if (detector.hasDeletedNodes())
            {
                return true;
            }
        }

        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : representation.getOriginalLocations().entrySet())
        {
            final AssignableToArtifactNode nextTo = nextEntry.getKey();
            if (!nextTo.isDeleted())
            {
                // Topic derivation matches the list building: original location against current
                // location.
                final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextEntry.getValue(),
                        ArchitecturalViewNodeUtils.getNodeLocation(nextTo), representation);
                // Only the first underlying element is checked
                for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;
                    final AssignableToArtifactRefactoringDescriptor descriptor = representation
                            .getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                    // True when the descriptor yields any pairs for the refactoring type of the
                    // topic.
                    return !descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying, nextMoveRenameElementRefactoring.getRefactoringType())
                            .isEmpty();
                }
            }
        }

        return false;
    }

    /**
     * Maps the presentation mode to the structure mode handed to the delete check. Hierarchical
     * and mixed modes map to RECURSIVE; flat and none map to NON_RECURSIVE. Any other mode trips
     * the assertion and falls back to RECURSIVE.
     */
    private static StructureMode getStructureMode(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getStructureMode' must not be null";

        switch (representation.getPresentationMode())
        {
        case HIERARCHICAL:
        case MIXED:
            return StructureMode.RECURSIVE;
        case FLAT:
        case NONE:
            return StructureMode.NON_RECURSIVE;
        default:
            assert false : "Unhandled presentation mode: " + representation.getPresentationMode();
            return StructureMode.RECURSIVE;
        }
    }

    /**
     * Sets the rename target name to the part of the node's current presentation name that the
     * descriptor considers relevant. The ValidationResult returned by setTargetName is returned to
     * the caller.
     */
    private static ValidationResult addRenameAssignableToArtifactNodeInfo(AssignableToArtifactNode node, AssignableToArtifactRefactoringDescriptor descriptor,
            RefactoringData refactoringData)
    {
        assert node != null : "Parameter 'node' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";
        assert refactoringData != null : "Parameter 'refactoringData' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";

        // The node's presentation name already holds the new name given in the view; the
        // descriptor extracts the renamable part from it.
        final String relevantNamePartForRename = descriptor.getRelevantNamePartForRename(node.getPresentationName(false));
        return refactoringData.setTargetName(relevantNamePartForRename);
    }

    /**
     * Fills the target module, root directory and parent name of the refactoring data from the
     * node's position in the view. Where the view shows no such level, the underlying element's
     * own physical position is used instead. The returned result is the one from
     * setTargetParentName.
     */
    private static ValidationResult addMoveAssignableToArtifactNodeInfo(AssignableToArtifactNode node, RefactoringData refactoringData)
    {
        assert node != null : "Parameter 'node' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
        assert refactoringData != null : "Parameter 'refactoringData' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";

        logger.debug("Add move '" + node.getClass().getSimpleName() + "' info");
        NamedElement useUnderlyingElement = node.getFirstUnderlyingElement();
        assert useUnderlyingElement != null && useUnderlyingElement instanceof IAssignableToArtifact : "Unexpected class in method 'addMoveAssignableToArtifactNodeInfo': "
                + useUnderlyingElement;
        // A logical element is replaced by its primary programming element, so the parent lookups
        // below start from that element.
        if (useUnderlyingElement instanceof LogicalProgrammingElement)
        {
            final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) useUnderlyingElement;
            useUnderlyingElement = logicalProgrammingElement.getPrimaryProgrammingElement();
        }
        else
        {
            assert useUnderlyingElement instanceof IComponent : "Unexpected class in method 'addMoveAssignableToArtifactNodeInfo': " + useUnderlyingElement;
        }

        String moduleName;
        // The module comes from the enclosing non-recursive root node when that node represents a
        // Module, since that reflects where the node now sits in the view; otherwise it comes from
        // the element's own module.
        final NonRecursiveRootNode nonRecursiveRootNode = node.getParent(NonRecursiveRootNode.class, ExplorationViewRepresentation.class);
        if (nonRecursiveRootNode != null && (nonRecursiveRootNode.getFirstUnderlyingElement() instanceof Module))
        {
            moduleName = nonRecursiveRootNode.getPresentationName(false);
        }
        else
        {
            final Module module = useUnderlyingElement.getParent(Module.class);
            assert module != null : "Parameter 'module' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
            moduleName = module.getPresentationName(false);
        }
        refactoringData.setTargetModule(moduleName);

        String rootDirectoryName;
        // The root directory is resolved the same way, from a non-recursive non-root ancestor if
        // one exists.
        final NonRecursiveNonRootNode nonRecursiveNonRootNode = node.getParent(NonRecursiveNonRootNode.class, ExplorationViewRepresentation.class);
        if (nonRecursiveNonRootNode != null)
        {
            rootDirectoryName = nonRecursiveNonRootNode.getPresentationName(false);
        }
        else
        {
            final RootDirectoryPath rootDirectoryPath = useUnderlyingElement.getParent(RootDirectoryPath.class);
            assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
            rootDirectoryName = rootDirectoryPath.getPresentationName(false);
        }

        final List<String> availableRootDirectories = refactoringData.getAvailableTargetRootDirectories(moduleName);
        // The chosen root directory is kept when the module offers none or the offered list
        // contains it. Otherwise the first offered one is used, so offered [r1, r2] with chosen r3
        // gives r1.
        if (availableRootDirectories.isEmpty() || availableRootDirectories.contains(rootDirectoryName))
        {
            refactoringData.setTargetRootDirectoryPath(rootDirectoryName);
        }
        else
        {
            refactoringData.setTargetRootDirectoryPath(availableRootDirectories.get(0));
        }

        String recursiveElementName;
        // Only a RecursiveNode that is the direct parent counts, and its first underlying element
        // supplies the name.
        final RecursiveNode recursiveNodeParent = node.getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
        if (recursiveNodeParent != null)
        {
            recursiveElementName = recursiveNodeParent.getFirstUnderlyingElement().getPresentationName(false);
        }
        else
        {
            final PhysicalRecursiveElement physicalRecursiveElement = useUnderlyingElement.getParent(PhysicalRecursiveElement.class);
            // Falls back to the element's own PhysicalRecursiveElement ancestor, or to an empty
            // parent name when it has none.
            recursiveElementName = physicalRecursiveElement != null ? physicalRecursiveElement.getPresentationName(false) : "";
        }

        final ValidationResult result = refactoringData.setTargetParentName(recursiveElementName);
        logger.debug("Add move '" + node.getClass().getSimpleName() + "' info: " + moduleName + "/" + rootDirectoryName + "/" + recursiveElementName + " - done: "
                + result);
        return result;
    }

    /**
     * Records deletions in the execution info as two batches, nodes and parser dependencies. Each
     * batch is checked as a whole by transferHandler.isDeleteRefactoringPossible, using the
     * structure mode derived from the presentation mode. A null answer rejects the whole batch:
     * its elements are logged as errors and nothing from it is recorded.
     */
    private static void addDeleteRefactorings(ExplorationViewExtension transferHandler, TransferRefactoringsExecutionInfo refactoringsExecutionInfo,
            ExplorationViewRepresentation representation)
    {
        assert transferHandler != null : "Parameter 'transferHandler' of method 'addDeleteRefactorings' must not be null";
        assert refactoringsExecutionInfo != null : "Parameter 'refactoringsExecutionInfo' of method 'addDeleteRefactorings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addDeleteRefactorings' must not be null";

        final StructureMode structureMode = getStructureMode(representation);
        final DeletedNodeCollector collector = new DeletedNodeCollector(representation, false);
        representation.accept(collector);
        final List<AssignableToArtifactNode> deletedNodes = collector.getDeletedNodes();
        if (!deletedNodes.isEmpty())
        {
            // The capacity is only a hint; the list holds one entry per pair and may outgrow the
            // node count.
            final List<Element> elementsToDelete = new ArrayList<>(deletedNodes.size());
            for (AssignableToArtifactNode next : deletedNodes)
            {
                for (NamedElement nextUnderlying : next.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;
                    final AssignableToArtifactRefactoringDescriptor descriptor = representation
                            .getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                    for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                            RefactoringType.DELETE))
                    {
                        elementsToDelete.add(nextPair.getSecond());
                    }
                }
            }
            if (!elementsToDelete.isEmpty())
            {
                // The handler returns the refactoring data for the batch, or null if the batch
                // cannot be deleted.
                final DeleteRefactoringData data = transferHandler.isDeleteRefactoringPossible(elementsToDelete, structureMode);
                if (data != null)
                {
                    // The count passed is the number of physical elements, not nodes. The label
                    // depends on the representation's own structure mode, which is separate from
                    // the mode derived above.
                    refactoringsExecutionInfo.setDeleteElementsRefactoringData(data, elementsToDelete.size(), representation.getStructureMode().isPhysical() ? "Component"
                            : "Type");
                }
                else
                {
                    logger.error("Elements cannot be deleted");
                    for (Element next : elementsToDelete)
                    {
                        logger.error(next.toString());
                    }
                }
            }
        }

        final Set<ParserDependency> deletedParserDependencies = representation.getDeletedParserDependencies();
        if (!deletedParserDependencies.isEmpty())
        {
            final List<Element> dependenciesToDelete = new ArrayList<>(deletedParserDependencies.size());
            for (ParserDependency nextDependency : deletedParserDependencies)
            {
                // Dependencies follow the same filter as the lists: the source must still exist
                // and map to a file path.
                final ProgrammingElement nextFrom = nextDependency.getFrom();
                if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
                {
                    final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                    if (nextFilePath != null)
                    {
                        dependenciesToDelete.add(nextDependency);
                    }
                }
            }

            if (!dependenciesToDelete.isEmpty())
            {
                // A second, independent check, so a rejected element batch does not stop the
                // dependency deletions.
                DeleteRefactoringData data = transferHandler.isDeleteRefactoringPossible(dependenciesToDelete, structureMode);
                if (data != null)
                {
                    refactoringsExecutionInfo.setDeleteParserDependenciesRefactoringData(data, dependenciesToDelete.size());
                }
                else
                {
                    logger.error("Parser dependencies cannot be deleted");
                    for (Element next : dependenciesToDelete)
                    {
                        logger.error(next.toString());
                    }
                }
            }
        }
    }

    /**
     * For each moved or renamed node that is not deleted, every distinct physical element from the
     * descriptor is checked on its own by the transfer handler. For accepted elements the
     * refactoring data is filled according to the topic and kept, grouped by topic, only if
     * validation succeeds. Failures are logged and skipped while the other elements are still
     * collected. The map is stored on the execution info only when it is non-empty.
     */
    private static void addMoveRenameRefactorings(ExplorationViewExtension transferHandler, TransferRefactoringsExecutionInfo refactoringsExecutionInfo,
            ExplorationViewRepresentation representation)
    {
        assert transferHandler != null : "Parameter 'transferHandler' of method 'addMoveRenameRefactorings' must not be null";
        assert refactoringsExecutionInfo != null : "Parameter 'refactoringsExecutionInfo' of method 'addMoveRenameRefactorings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addMoveRenameRefactorings' must not be null";

        final Set<Map.Entry<AssignableToArtifactNode, NodeLocation>> originalLocationsEntrySet = representation.getOriginalLocations().entrySet();
        if (!originalLocationsEntrySet.isEmpty())
        {
            // Insertion order is kept, so topics appear in the order first met, which is the order
            // transfer later uses.
            final Map<MoveRenameNamedElementInfo.Topic, List<RefactoringData>> moveRenameRefactoringData = new LinkedHashMap<>();
            for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : originalLocationsEntrySet)
            {
                final AssignableToArtifactNode nextTo = nextEntry.getKey();
                if (!nextTo.isDeleted())
                {
                    final NodeLocation nextFromLocation = nextEntry.getValue();
                    final NodeLocation nextToLocation = ArchitecturalViewNodeUtils.getNodeLocation(nextTo);
                    final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextFromLocation, nextToLocation,
                            representation);
                    // The descriptor is chosen once per node, by the node's language.
                    final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextTo.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";
                    for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                    {
                        assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                        final List<StrictPair<FilePath, NamedElement>> filePathToPhysicalElementPairs = descriptor
                                .getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying, nextMoveRenameElementRefactoring.getRefactoringType());

                        // Several pairs can share one physical element under different file paths;
                        // the ordered set keeps one refactoring per element. Two pairs naming the
                        // same element therefore lead to one check.
                        final Set<NamedElement> normalized = new LinkedHashSet<>();
                        for (StrictPair<FilePath, NamedElement> nextPair : filePathToPhysicalElementPairs)
                        {
                            normalized.add(nextPair.getSecond());
                        }

                        for (NamedElement nextNormalized : normalized)
                        {
                            // Checking one element at a time means a rejected element does not
                            // block the others.
                            final MoveRenameRefactoringInfo nextInfo = transferHandler.isMoveRenameRefactoringPossible(Collections.singletonList(nextNormalized));
                            if (nextInfo != null)
                            {
                                final RefactoringData nextRefactoringData = transferHandler.getMoveRenameRefactoringData(nextInfo);

                                ValidationResult result = null;
                                switch (nextMoveRenameElementRefactoring)
                                {
                                case RENAME_COMPONENT:
                                case RENAME_TYPE:
                                    result = addRenameAssignableToArtifactNodeInfo(nextTo, descriptor, nextRefactoringData);
                                    break;
                                case MOVE_COMPONENT:
                                case MOVE_TYPE:
                                    result = addMoveAssignableToArtifactNodeInfo(nextTo, nextRefactoringData);
                                    break;
                                case MOVE_RENAME_COMPONENT:
                                case MOVE_RENAME_TYPE:
                                    // A combined move and rename sets both the target name and the
                                    // location; the move step's result is the one checked.
                                    addRenameAssignableToArtifactNodeInfo(nextTo, descriptor, nextRefactoringData);
                                    result = addMoveAssignableToArtifactNodeInfo(nextTo, nextRefactoringData);
                                    break;
                                default:
                                    assert false : "Unhandled refactoring: " + nextMoveRenameElementRefactoring;
                                    // Produces a failed result so the unhandled topic is logged
                                    // and its data is not kept.
                                    result = new ValidationResult(false);
                                    break;
                                }

                                // Only data that validated successfully is kept, in a list per
                                // topic created on first use.
                                if (result.isSuccess())
                                {
                                    List<RefactoringData> refactoringData = moveRenameRefactoringData.get(nextMoveRenameElementRefactoring);
                                    if (refactoringData == null)
                                    {
                                        refactoringData = new ArrayList<>();
                                        moveRenameRefactoringData.put(nextMoveRenameElementRefactoring, refactoringData);
                                    }
                                    refactoringData.add(nextRefactoringData);
                                }
                                else
                                {
                                    logger.error(nextMoveRenameElementRefactoring.getPresentationName() + " not possible ' " + nextNormalized.getFullyQualifiedName()
                                            + "'\n" + result.toFormattedString());
                                }
                            }
                        }
                    }
                }
            }

            if (!moveRenameRefactoringData.isEmpty())
            {
                refactoringsExecutionInfo.setMoveRenameRefactoringData(moveRenameRefactoringData);
            }
        }
    }

    /**
     * Collects the delete and move/rename refactorings of the representation that the transfer handler accepts.
     * @param transferHandler the transfer handler
     * @param representation the representation
     * @return the object containing the refactorings that can be transferred
     */
    public static TransferRefactoringsExecutionInfo createRefactoringTransfer(ExplorationViewExtension transferHandler, ExplorationViewRepresentation representation)
    {
        // Deletions are gathered before moves and renames; both write into the same fresh
        // execution info.
        assert transferHandler != null : "Parameter 'transferHandler' of method 'createRefactoringTransfer' must not be null";

        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";

        logger.debug("Create refactoring transfer for '" + file.getIdentifyingPath() + "'");

        final TransferRefactoringsExecutionInfo refactoringsExecutionInfo = new TransferRefactoringsExecutionInfo();

        addDeleteRefactorings(transferHandler, refactoringsExecutionInfo, representation);
        addMoveRenameRefactorings(transferHandler, refactoringsExecutionInfo, representation);
        logger.debug("Create refactoring transfer for '" + file.getIdentifyingPath() + "' - done");
        return refactoringsExecutionInfo;
    }

    /**
     * Hands each collected refactoring to transferHandler.addRefactoring with MEDIUM priority, an
     * empty string argument and a description naming the source view. All calls share the one
     * OperationResult. The order is deleted elements, deleted parser dependencies, then
     * move/rename data grouped by topic in map order, and each group is skipped when its count is
     * zero or its data is absent.
     */
    public static void transfer(IWorkerContext workerContext, ExplorationViewExtension transferHandler, String source,
            TransferRefactoringsExecutionInfo executionInfo, ExplorationViewRepresentation representation, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'transfer' must not be null";
        assert transferHandler != null : "Parameter 'transferHandler' of method 'transfer' must not be null";
        assert executionInfo != null : "Parameter 'executionInfo' of method 'transfer' must not be null";
        assert executionInfo.transfer() : "Not transferable: " + executionInfo;
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'transfer' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'transfer' must not be null";
        assert result != null : "Parameter 'result' of method 'transfer' must not be null";

        // With source A the description reads "Transfered from architectural view 'A'".
        final String description = "Transfered from architectural view '" + source + "'";

        if (executionInfo.getNumberOfDeletedElements() > 0)
        {
            // Element deletions go over as one refactoring built from the batch data recorded
            // earlier.
            transferHandler.addRefactoring(workerContext, executionInfo.getDeleteElementsRefactoringData(), "", Priority.MEDIUM, description, result);
        }

        if (executionInfo.getNumberOfDeletedParserDependencies() > 0)
        {
            transferHandler.addRefactoring(workerContext, executionInfo.getDeleteParserDependenciesRefactoringData(), "", Priority.MEDIUM, description, result);
        }

        if (executionInfo.hasMoveRenameRefactoringData())
        {
            final Map<MoveRenameNamedElementInfo.Topic, List<RefactoringData>> moveRenameRefactoringData = executionInfo.getMoveRenameRefactoringData();
            for (List<RefactoringData> nextRefactoringDataList : moveRenameRefactoringData.values())
            {
                // Each RefactoringData is added separately, so one topic can produce several
                // refactorings.
                nextRefactoringDataList.forEach(d -> transferHandler.addRefactoring(workerContext, d, "", Priority.MEDIUM, description, result));
            }
            return;
        }
    }

    /**
     * Visitor that walks the exploration view and collects AssignableToArtifactNodes that are
     * marked deleted and yield at least one delete pair. It does not descend into a collected
     * node, so the result holds only the topmost such nodes. External elements are skipped
     * together with their subtrees. With firstOnly set, it reports a stop as soon as one node is
     * collected.
     */
    private final static class DeletedNodeCollector extends ExplorationViewElementVisitor implements AssignableToArtifactNode.IVisitor
    {
        /**
         * Collected in visit order.
         */
        private final List<AssignableToArtifactNode> deletedNodes = new ArrayList<>();
        private final ExplorationViewRepresentation representation;
        private final boolean firstOnly;

        DeletedNodeCollector(final ExplorationViewRepresentation representation, boolean firstOnly)
        {
            assert representation != null : "Parameter 'representation' of method 'DeletedNodeCollector' must not be null";
            this.representation = representation;
            this.firstOnly = firstOnly;
        }

        /**
         * Tells the base visitor to stop once a node is found in firstOnly mode; in full mode
         * traversal never stops early.
         */
        @Override
        protected boolean isStopped()
        {
            if (firstOnly && !deletedNodes.isEmpty())
            {
                return true;
            }
            return false;
        }

        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            // External elements are not visited, and neither are their children.
            if (!element.isExternal())
            {
                super.visitArchitecturalViewElement(element);
            }
        }

        /**
         * True when the node is marked deleted and at least one underlying element yields a delete
         * pair. A deleted node without pairs is not collected, but its children are still visited.
         */
        private boolean isDeleteRefactoringPossible(AssignableToArtifactNode node, ExplorationViewRepresentation representation)
        {
            assert node != null : "Parameter 'node' of method 'isDeleteRefactoringPossible' must not be null";
            assert representation != null : "Parameter 'representation' of method 'isDeleteRefactoringPossible' must not be null";

            if (node.isDeleted())
            {
                for (NamedElement nextUnderlying : node.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'isRefactoringPossible': " + nextUnderlying;

                    final AssignableToArtifactRefactoringDescriptor descriptor = representation
                            .getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                    if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying, RefactoringType.DELETE).isEmpty())
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public void visitAssignableToArtifactNode(final AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

            // A collected node's children are not visited, so nested elements are not deleted
            // twice.
            if (isDeleteRefactoringPossible(element, representation))
            {
                deletedNodes.add(element);
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        /**
         * Returns a read-only view over the collected nodes.
         */
        List<AssignableToArtifactNode> getDeletedNodes()
        {
            return Collections.unmodifiableList(deletedNodes);
        }

        /**
         * Used in firstOnly mode to tell whether any deletable node exists.
         */
        boolean hasDeletedNodes()
        {
            return !deletedNodes.isEmpty();
        }
    }
}
