/*
 * Turns the edits a user made in an architectural exploration view into three kinds of output:
 * per-element issues, sorted refactoring and violation lists for the view file, and a transfer
 * bundle for an ITransferHandler. The edits are deleted programming elements, deleted parser
 * dependencies, and nodes moved or renamed away from a recorded original location. Every path
 * reads the same state from an ExplorationViewRepresentation: its deleted elements and
 * dependencies, its map of nodes to original locations, and a per-language
 * AssignableToArtifactRefactoringDescriptor that maps an element to file path and physical element
 * pairs; an empty pair list suppresses the output for that element everywhere. Transfer takes two
 * calls in order: createRefactoringTransfer fills a TransferRefactoringsExecutionInfo, then
 * transfer creates the refactorings from it. isRefactoringsTransferPossible applies the same
 * filters as createRefactoringList but stops at the first match instead of building infos.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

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
 * Only static members are shown, and the private constructor blocks instantiation, so callers
 * reach everything through the static methods below.
 */
public final class RefactoringHandler implements IExplorationViewRepresentationHandler
{
    /**
     * Used for debug traces around each list build and for error reports when the transfer handler
     * rejects a delete or a move/rename.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RefactoringHandler.class);

    private RefactoringHandler()
    {
    }

    /**
     * Builds one line of text: the quoted dependency info, the target's presentation name, an
     * optional extra description, and the violation causes in parentheses. For example, info X to
     * target p.T with causes {c1, c2} gives "'X' dependency to 'p.T' (c1, c2)". Passing null or an
     * empty set omits the parentheses; the delete paths pass null so their text carries no causes.
     */
    private static String createParserDependencyDescription(ParserDependency parserDependency, Set<String> violationCauses)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'createParserDependencyDescription' must not be null";

        final StringBuilder builder = new StringBuilder();
        builder.append("'").append(parserDependency.getDependencyInfo()).append("' dependency to '").append(parserDependency.getTo()
                .getPresentationName(true)).append("'");
        final String nextDependencyInfoDescription = parserDependency.getDependencyInfoDescription();
        // Both null and empty descriptions are skipped, so no trailing space is written.
        if (nextDependencyInfoDescription != null && !nextDependencyInfoDescription.isEmpty())
        {
            builder.append(" ").append(nextDependencyInfoDescription);
        }
        if (violationCauses != null && !violationCauses.isEmpty())
        {
            builder.append(" (");
            // The separator is written before every cause except the first. The order of the
            // causes is the iteration order of the given set.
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
     * Adds at most one issue for a parser dependency, checked in this order. Nothing is added when
     * the source element has no file path or was itself deleted. Otherwise a deleted dependency
     * gives a delete issue, and a non-ignored violation gives a violation issue.
     */
    public static void collectIssues(ArchitecturalViewProviderId providerId, ParserDependency parserDependency,
            ExplorationViewRepresentation representation, List<Issue> collector)
    {
        assert providerId != null : "Parameter 'providerId' of method 'getIssues' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'getIssues' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        final ProgrammingElement from = parserDependency.getFrom();
        if (AssignableToArtifactRefactoringDescriptor.getFilePath(from) == null)
        {
            /* If we cannot determine a file path, an issue does not make sense */
            return;
        }

        /* Don't add any issues in case ProgrammingElement has been deleted */
        if (representation.hasProgrammingElementBeenDeleted(from))
        {
            return;
        }

        // This check runs before the violation check, so a deleted dependency that is also a
        // violation is reported only as a delete, with no causes in its text.
        if (representation.hasParserDependencyBeenDeleted(parserDependency))
        {
            collector.add(new ArchitecturalViewDeleteRefactoringIssue(providerId, parserDependency, createParserDependencyDescription(parserDependency, null)));
            return;
        }

        // A null ViolationInfo means the dependency is not a violation. Ignored violations are
        // also dropped here, whereas createViolationList can include them on request.
        final ViolationInfo info = representation.isViolation(parserDependency);
        if (info == null || info.isIgnored())
        {
            return;
        }

        collector.add(new ArchitecturalViewViolationIssue(providerId, parserDependency, createParserDependencyDescription(parserDependency, info.getCauses())));
    }

    /**
     * Returns the programming elements behind an element that are not in the DELETED refactoring
     * state. For a component these are all such descendant ProgrammingElements; for a programming
     * element it is the element itself. Any other IAssignableToArtifact kind, and an empty result,
     * both give null, so callers test only for null.
     */
    private static List<ProgrammingElement> getRelevantProgrammingElements(IAssignableToArtifact assignableToArtifact)
    {
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'getRelevantProgrammingElements' must not be null";

        List<ProgrammingElement> programmingElements = null;
        if (assignableToArtifact instanceof IComponent)
        {
            // Descendants whose refactoring state is DELETED are filtered out before the class
            // filter is applied to the result type.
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
            // The named element is cast to ProgrammingElement. This branch assumes that a
            // ProgrammingElement's getNamedElement returns a ProgrammingElement.
            final ProgrammingElement programmingElement = (ProgrammingElement) assignableToArtifact.getNamedElement();
            if (programmingElement.getRefactoringState() != RefactoringState.DELETED)
            {
                programmingElements = Collections.singletonList(programmingElement);
            }
        }

        if (programmingElements == null || programmingElements.isEmpty())
        {
            return null;
        }
        return programmingElements;
    }

    /**
     * Adds a delete, move, move-rename or rename issue for an element that can be assigned to an
     * artifact. It returns true only when every relevant programming element has been deleted in
     * the representation, even if no delete issue could be added. It returns false for other kinds
     * of element, for elements with no relevant programming elements, and for all move, rename or
     * unchanged cases.
     */
    public static boolean collectIssues(ArchitecturalViewProviderId providerId, NamedElement namedElement, ExplorationViewRepresentation representation,
            List<Issue> collector)
    {
        assert providerId != null : "Parameter 'providerId' of method 'collectIssues' must not be null";
        assert namedElement != null : "Parameter 'namedElement' of method 'collectIssues' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collectIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        if (!(namedElement instanceof IAssignableToArtifact))
        {
            return false;
        }

        // The descriptor is looked up by the element's language. Both branches below ask it for
        // file path and physical element pairs, and an empty list means no issue is added.
        final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(namedElement.getLanguage());

        final List<ProgrammingElement> relevantProgrammingElements = getRelevantProgrammingElements((IAssignableToArtifact) namedElement);
        if (relevantProgrammingElements == null)
        {
            return false;
        }

        /* Check if delete applies */
        boolean isDeleted = true;
        // isDeleted stays true only if every relevant element was deleted; the first survivor ends
        // the loop with false. The list is never empty here, because
        // getRelevantProgrammingElements returns null instead.
        for (ProgrammingElement next : relevantProgrammingElements)
        {
            isDeleted = representation.hasProgrammingElementBeenDeleted(next);
            if (!isDeleted)
            {
                break;
            }
        }

        if (isDeleted)
        {
            // true is returned even when the descriptor yields no pairs. A deleted element with no
            // file mapping therefore gets no issue but is still reported to the caller as deleted.
            if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) namedElement, RefactoringType.DELETE).isEmpty())
            {
                collector.add(new ArchitecturalViewDeleteRefactoringIssue(providerId, namedElement, "Delete '" + namedElement.getPresentationName(true) + "'"));
            }
            return true;
        }

        /* Check if move or rename applies */
        ArchitecturalViewNode leafNode = null;
        // The first relevant element that has a leaf node in the view decides the location. If
        // none has one, leafNode stays null and is passed on to getOriginalLocation as it is.
        for (ProgrammingElement next : relevantProgrammingElements)
        {
            leafNode = representation.getLeafNode(next);
            if (leafNode != null)
            {
                break;
            }
        }
        // A non-null original location means the node sits somewhere other than where it started.
        // Its current location is rebuilt from the node's present place in the view.
        final NodeLocation fromLocation = representation.getOriginalLocation(leafNode);
        if (fromLocation != null)
        {
            final NodeLocation toLocation = NodeHandler.createLocation(leafNode);
            final MoveRenameNamedElementInfo.Topic moveRenameElementRefactoring = getMoveRenameElementRefactoring(fromLocation, toLocation, representation);

            // The topic's refactoring type selects which pairs the descriptor returns. With no
            // pairs, no move or rename issue is reported for this element.
            if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) namedElement, moveRenameElementRefactoring.getRefactoringType()).isEmpty())
            {

                // The component and type variants of a topic share one issue class; only the
                // description text differs between them.
                switch (moveRenameElementRefactoring)
                {
                case MOVE_COMPONENT:
                case MOVE_TYPE:
                    collector.add(new ArchitecturalViewMoveRefactoringIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation,
                            toLocation, namedElement.getLanguage())));
                    break;

                case MOVE_RENAME_COMPONENT:
                case MOVE_RENAME_TYPE:
                    collector.add(new ArchitecturalViewMoveRenameRefactoringIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring,
                            fromLocation, toLocation, namedElement.getLanguage())));
                    break;

                case RENAME_COMPONENT:
                case RENAME_TYPE:
                    collector.add(new ArchitecturalViewRenameRefactoringIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring,
                            fromLocation, toLocation, namedElement.getLanguage())));
                    break;

                default:
                    assert false : "Unhandled move rename element refactoring: " + moveRenameElementRefactoring;
                    break;
                }
            }
        }
        // Reached for move, rename or unchanged elements; false tells the caller that the element
        // is not treated as deleted.
        return false;
    }

    /**
     * Rebuilds the violation list owned by the view file that directly parents the representation,
     * and returns its infos sorted by file path, then by line. includeIgnored is passed straight
     * to getViolations. A dependency is left out when its source element was deleted or has no
     * file path.
     */
    public static List<? extends ArchitecturalViewInfo<? extends Element>> createViolationList(boolean includeIgnored,
            ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createViolationList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        // The representation must sit directly under an ArchitecturalViewFile. The list belongs to
        // that file, so repeated calls refill the same list object.
        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createViolationList' must not be null";
        LOGGER.debug("Create violation list for '" + file.getIdentifyingPath() + "'");

        final ArchitecturalViewViolationList list = file.getViolationList();
        // Drops the children from an earlier build before refilling, so entries do not pile up
        // across calls.
        list.forgetChildren(false);
        for (Map.Entry<ParserDependency, Set<String>> nextEntry : representation.getViolations(includeIgnored).entrySet())
        {
            final ParserDependency nextDependency = nextEntry.getKey();
            final ProgrammingElement nextFrom = nextDependency.getFrom();

            if (representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                continue;
            }

            final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
            if (nextFilePath != null)
            {
                // The entry's value is the set of violation causes, which becomes the
                // parenthesised part of the description.
                list.addChild(new ParserDependencyViolationInfo(list, nextFilePath, nextDependency, createParserDependencyDescription(nextDependency, nextEntry
                        .getValue())));
            }
        }

        list.sort(new Comparator<ArchitecturalViewInfo<? extends Element>>()
        {
            @Override
            public int compare(ArchitecturalViewInfo<? extends Element> i1, ArchitecturalViewInfo<? extends Element> i2)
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
        });

        LOGGER.debug("Create violation list for '" + file.getIdentifyingPath() + "' - done");
        return list.getInfoList();
    }

    /**
     * Classifies how a node's location changed. A same parent path means a rename; otherwise a
     * same name means a move; otherwise it is both a move and a rename. A physical structure mode
     * picks the COMPONENT variant, and any other mode picks TYPE. For example, parent a/b with
     * name X becoming parent a/c with name X gives MOVE_COMPONENT in a physical view.
     */
    private static MoveRenameNamedElementInfo.Topic getMoveRenameElementRefactoring(NodeLocation fromLocation, NodeLocation toLocation,
            ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert fromLocation != null : "Parameter 'fromLocation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert toLocation != null : "Parameter 'toLocation' of method 'getMoveRenameElementRefactoring' must not be null";
        // Only instance identity is asserted, so two distinct but equal locations pass. The same
        // parent path is then tested first, and that would classify such a case as a rename.
        assert fromLocation != toLocation : "Same instances";

        final boolean isPhysical = representation.getStructureMode().isPhysical();

        // Because the parent path is compared first, a change of parent path alone never reaches
        // the name test. Equal parent paths always give a rename topic here.
        if (toLocation.getParentPath().equals(fromLocation.getParentPath()))
        {
            return isPhysical ? MoveRenameNamedElementInfo.Topic.RENAME_COMPONENT : MoveRenameNamedElementInfo.Topic.RENAME_TYPE;
        }
        if (toLocation.getName().equals(fromLocation.getName()))
        {
            return isPhysical ? MoveRenameNamedElementInfo.Topic.MOVE_COMPONENT : MoveRenameNamedElementInfo.Topic.MOVE_TYPE;
        }
        return isPhysical ? MoveRenameNamedElementInfo.Topic.MOVE_RENAME_COMPONENT : MoveRenameNamedElementInfo.Topic.MOVE_RENAME_TYPE;
    }

    /**
     * Builds the target part of a move description from up to three levels: module, root
     * directory, and directory or namespace. Each level is written with its target name. A level
     * is written when it differs from the source, or when an earlier level was already written, so
     * once the module differs every later non-empty level follows. For example, a change in
     * directory only gives "Directory 'd'"; a module change gives "Module 'M', Root directory 'R',
     * Directory 'd'". If no level is written, the result is empty.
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
        // An empty source module name skips the module level entirely. When the source name is
        // non-empty, the target name must be non-empty too.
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
            // A root directory is also written when the module was written, even if it did not
            // change, so the reader sees the full target path from the first change downward.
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
            // The last level follows the same cascade rule but does not set the flag, because no
            // further level follows it.
            if (moveInfoAlreadyAdded || !fromDirectoryOrNamespace.equals(toDirectoryOrNamespace))
            {
                if (moveInfoAlreadyAdded)
                {
                    builder.append(", ");
                }
                builder.append(directoryOrNamespace).append(" '").append(toDirectoryOrNamespace).append("'");
            }
        }
        return builder.toString();
    }

    /**
     * Produces the user-facing text for a topic. The component topics describe the target through
     * getMoveToInfo and label the last level with the language's namespace name when namespace and
     * directory structure match, otherwise with "Directory". The type topics name only the target
     * namespace. The rename topics show only the new name. For example, MOVE_RENAME_TYPE to
     * namespace n with name T gives "Move to", the namespace label, "'n' and rename to 'T'".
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
        case MOVE_COMPONENT:
            return "Move to "
                    + getMoveToInfo(fromLocation, toLocation, language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName() : "Directory");

        case MOVE_TYPE:
            return "Move to " + language.getNamespacePresentationName() + " '" + toLocation.getDirectoryOrNamespaceName() + "'";

        case MOVE_RENAME_COMPONENT:
            return "Move to "
                    + getMoveToInfo(fromLocation, toLocation, language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName() : "Directory")
                    + " and rename to '" + toLocation.getName() + "'";

        case MOVE_RENAME_TYPE:
            return "Move to " + language.getNamespacePresentationName() + " '" + toLocation.getDirectoryOrNamespaceName() + "' and rename to '" + toLocation.getName()
                    + "'";

        case RENAME_COMPONENT:
        case RENAME_TYPE:
            return "Rename to '" + toLocation.getName() + "'";

        // With assertions disabled, an unknown topic yields an empty description instead of an
        // error.
        default:
            assert false : "Unhandled topic: " + topic;
            return "";
        }
    }

    /**
     * Rebuilds the refactoring list of the parent view file in three passes, then sorts it the
     * same way as the violation list. The first pass adds deleted parser dependencies whose source
     * is not deleted and has a file path. The second adds one delete info per file path and
     * physical element pair of each deletable node's underlying elements. The third adds one move
     * or rename info per pair for each non-deleted node that has an original location.
     */
    public static List<? extends ArchitecturalViewInfo<? extends Element>> createRefactoringList(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";
        LOGGER.debug("Create refactoring list for '" + file.getIdentifyingPath() + "'");

        final ArchitecturalViewRefactoringList list = file.getRefactoringList();
        // Drops the infos from an earlier build, so each call reflects only the current state of
        // the representation.
        list.forgetChildren(false);
        for (ParserDependency nextDependency : representation.getDeletedParserDependencies())
        {
            final ProgrammingElement nextFrom = nextDependency.getFrom();

            if (representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                continue;
            }

            final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
            if (nextFilePath != null)
            {
                list.addChild(new DeleteParserDependencyInfo(list, nextFilePath, nextDependency, createParserDependencyDescription(nextDependency, null)));
            }
        }

        // With firstOnly false, the collector walks the whole view. It does not descend below a
        // node it collects, so a deletable subtree gives one entry, for its top node only.
        final DeletedNodeCollector collector = new DeletedNodeCollector(representation, false);
        representation.accept(collector);
        for (AssignableToArtifactNode next : collector.getDeletableNodes())
        {
            // A ComponentNode gets DELETE_COMPONENT, and any other node kind gets DELETE_TYPE.
            final DeleteNamedElementInfo.Topic nextTopic = next instanceof ComponentNode ? DeleteNamedElementInfo.Topic.DELETE_COMPONENT
                    : DeleteNamedElementInfo.Topic.DELETE_TYPE;
            // Each underlying element can have its own language, so the descriptor is looked up
            // per element and not once per node.
            for (NamedElement nextUnderlying : next.getUnderlyingElements())
            {

                assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                        RefactoringType.DELETE))
                {
                    list.addChild(new DeleteNamedElementInfo(list, nextTopic, nextPair.getFirst(), nextPair.getSecond()));
                }
            }
        }

        // Each entry maps a node to the location it had before it was moved or renamed.
        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : representation.getOriginalLocations().entrySet())
        {
            final AssignableToArtifactNode nextTo = nextEntry.getKey();
            // Nodes marked as deleted are skipped, so a node that was moved and then deleted
            // produces no move or rename info.
            if (nextTo.isDeleted())
            {
                continue;
            }

            final NodeLocation nextFromLocation = nextEntry.getValue();
            // The current location is rebuilt from the node's present place in the view and
            // compared with the recorded original.
            final NodeLocation nextToLocation = NodeHandler.createLocation(nextTo);
            final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextFromLocation, nextToLocation,
                    representation);

            for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
            {
                assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                        nextMoveRenameElementRefactoring.getRefactoringType()))
                {
                    // Each info carries the topic, the file path, the physical element, the node's
                    // current name and the generated description.
                    list.addChild(new MoveRenameNamedElementInfo(list, nextMoveRenameElementRefactoring, nextPair.getFirst(), nextPair.getSecond(), nextTo
                            .getPresentationName(false), getMoveRenameDescription(nextMoveRenameElementRefactoring, nextFromLocation, nextToLocation, nextUnderlying
                                    .getLanguage())));
                }
            }
        }
        // This uses the same ordering as the violation list: file path first, then line number of
        // the source element.
        list.sort(new Comparator<ArchitecturalViewInfo<? extends Element>>()
        {
            @Override
            public int compare(ArchitecturalViewInfo<? extends Element> i1, ArchitecturalViewInfo<? extends Element> i2)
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
        });

        LOGGER.debug("Create refactoring list for '" + file.getIdentifyingPath() + "' - done");
        return list.getInfoList();
    }

    /**
     * Uses the same filters as the three passes of createRefactoringList and returns true at the
     * first match instead of building infos. The checks run in this order: a deleted parser
     * dependency with a live source that has a file path, a deletable node, and a move or rename
     * with at least one file path and physical element pair. The delete check runs only when the
     * representation reports deleted programming elements.
     */
    public static boolean isRefactoringsTransferPossible(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'isRefactoringsTransferPossible' must not be null";
        assert representation.isValid() : "Representation no longer valid";

        for (ParserDependency nextDependency : representation.getDeletedParserDependencies())
        {
            final ProgrammingElement nextFrom = nextDependency.getFrom();

            if (representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                continue;
            }

            final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
            if (nextFilePath != null)
            {
                /* We have transferable parser dependencies */
                return true;
            }
        }

        if (representation.hasDeletedProgrammingElements())
        {
            // Only the existence of a deletable node matters here, so the collector is created in
            // first-only mode; its done method then reports completion after the first hit.
            final DeletedNodeCollector detector = new DeletedNodeCollector(representation, true);
            representation.accept(detector);
            if (detector.hasDeletableNodes())
            {
                /* We have transferable delete elements */
                return true;
            }
        }

        // This repeats the move and rename filtering of createRefactoringList, but it only tests
        // the pair lists for emptiness.
        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : representation.getOriginalLocations().entrySet())
        {
            final AssignableToArtifactNode nextTo = nextEntry.getKey();
            if (nextTo.isDeleted())
            {
                continue;
            }

            final NodeLocation nextFromLocation = nextEntry.getValue();
            final NodeLocation nextToLocation = NodeHandler.createLocation(nextTo);
            final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextFromLocation, nextToLocation,
                    representation);

            for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
            {
                assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                        nextMoveRenameElementRefactoring.getRefactoringType()).isEmpty())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the presentation mode to the structure mode passed to the transfer handler's delete
     * check. HIERARCHICAL and MIXED map to RECURSIVE, while FLAT and NONE map to NON_RECURSIVE.
     * With assertions disabled, an unhandled mode falls back to RECURSIVE. This is separate from
     * representation.getStructureMode, which decides between physical and logical elsewhere.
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
        }
        return StructureMode.RECURSIVE;
    }

    /**
     * Sets the target name on the refactoring data to the part of the node's current presentation
     * name that the descriptor treats as relevant for a rename. It returns the data's validation
     * of that name.
     */
    private static ValidationResult addRenameAssignableToArtifactNodeInfo(AssignableToArtifactNode node, AssignableToArtifactRefactoringDescriptor descriptor,
            RefactoringData refactoringData)
    {
        assert node != null : "Parameter 'node' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";
        assert refactoringData != null : "Parameter 'refactoringData' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";

        final String relevantNamePartForRename = descriptor.getRelevantNamePartForRename(node.getPresentationName(false));
        return refactoringData.setTargetName(relevantNamePartForRename);
    }

    /**
     * Fills the module, root directory and parent name of the move target. It prefers what the
     * node's position in the view implies and falls back to where the underlying element lives
     * now. The returned result is the one from setting the parent name.
     */
    private static ValidationResult addMoveAssignableToArtifactNodeInfo(AssignableToArtifactNode node, RefactoringData refactoringData)
    {
        assert node != null : "Parameter 'node' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
        assert refactoringData != null : "Parameter 'refactoringData' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";

        LOGGER.debug("Add move '" + node.getClass().getSimpleName() + "' info");

        // Only the first underlying element is used. A logical element is replaced by its primary
        // programming element; any other element is expected to be a component.
        NamedElement useUnderlyingElement = node.getFirstUnderlyingElement();
        assert useUnderlyingElement != null && useUnderlyingElement instanceof IAssignableToArtifact : "Unexpected class in method 'addMoveAssignableToArtifactNodeInfo': "
                + useUnderlyingElement;

        if (useUnderlyingElement instanceof LogicalProgrammingElement)
        {
            final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) useUnderlyingElement;
            useUnderlyingElement = logicalProgrammingElement.getPrimaryProgrammingElement();
        }
        else
        {
            assert useUnderlyingElement instanceof IComponent : "Unexpected class in method 'addMoveAssignableToArtifactNodeInfo': " + useUnderlyingElement;
        }

        /* Determine module */
        String moduleName;
        // A NonRecursiveRootNode found by getParent names the target module, but only if its first
        // underlying element is a Module. Otherwise the module that contains the underlying
        // element is used, which must exist.
        final NonRecursiveRootNode nonRecursiveRootNode = node.getParent(NonRecursiveRootNode.class, ExplorationViewRepresentation.class);
        if (nonRecursiveRootNode != null && nonRecursiveRootNode.getFirstUnderlyingElement() instanceof Module)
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

        /* Determine root directory */
        String rootDirectoryName;
        // A NonRecursiveNonRootNode found by getParent names the target root directory. Without
        // one, the root directory that contains the underlying element is used.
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
        // If the chosen module offers root directories and the derived name is not among them, the
        // first offered one is used. An empty offer list keeps the derived name. For example, with
        // offers [src, gen] and derived name test, the result is src.
        final List<String> availableRootDirectories = refactoringData.getAvailableTargetRootDirectories(moduleName);
        if (!availableRootDirectories.isEmpty() && !availableRootDirectories.contains(rootDirectoryName))
        {
            refactoringData.setTargetRootDirectoryPath(availableRootDirectories.get(0));
        }
        else
        {
            refactoringData.setTargetRootDirectoryPath(rootDirectoryName);
        }

        /* Determine target parent */
        String recursiveElementName;
        // A RecursiveNode as direct parent gives the target parent through its first underlying
        // element's name. Otherwise the name of the element's nearest PhysicalRecursiveElement is
        // used, or an empty string when there is none.
        final RecursiveNode recursiveNodeParent = node.getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
        if (recursiveNodeParent != null)
        {
            recursiveElementName = recursiveNodeParent.getFirstUnderlyingElement().getPresentationName(false);
        }
        else
        {
            final PhysicalRecursiveElement physicalRecursiveElement = useUnderlyingElement.getParent(PhysicalRecursiveElement.class);
            recursiveElementName = physicalRecursiveElement != null ? physicalRecursiveElement.getPresentationName(false) : "";
        }
        final ValidationResult result = refactoringData.setTargetParentName(recursiveElementName);
        LOGGER.debug("Add move '" + node.getClass().getSimpleName() + "' info: " + moduleName + "/" + rootDirectoryName + "/" + recursiveElementName + " - done: " + result);
        return result;
    }

    /**
     * Stores up to two delete bundles on the execution info. One holds the physical elements
     * behind every deletable node, and the other holds the deleted parser dependencies whose
     * source is not deleted and has a file path. A bundle is stored only when the transfer handler
     * returns non-null data for it; otherwise its elements are logged as errors and nothing is
     * stored.
     */
    private static void addDeleteRefactorings(ITransferHandler transferHandler, TransferRefactoringsExecutionInfo refactoringsExecutionInfo,
            ExplorationViewRepresentation representation)
    {
        assert transferHandler != null : "Parameter 'transferHandler' of method 'addDeleteRefactorings' must not be null";
        assert refactoringsExecutionInfo != null : "Parameter 'refactoringsExecutionInfo' of method 'addDeleteRefactorings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addDeleteRefactorings' must not be null";

        // The structure mode is derived from the presentation mode and passed to both delete
        // checks below.
        final StructureMode structureMode = getStructureMode(representation);

        final DeletedNodeCollector collector = new DeletedNodeCollector(representation, false);
        representation.accept(collector);
        final List<AssignableToArtifactNode> deletedNodes = collector.getDeletableNodes();
        if (!deletedNodes.isEmpty())
        {
            // Capacity is only a starting size; each node can contribute several physical
            // elements, one per pair of each underlying element.
            final List<Element> elementsToDelete = new ArrayList<>(deletedNodes.size());
            for (AssignableToArtifactNode next : deletedNodes)
            {
                for (NamedElement nextUnderlying : next.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                    final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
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
                final DeleteRefactoringData data = transferHandler.isDeleteRefactoringPossible(elementsToDelete, structureMode);
                if (data != null)
                {
                    // The count stored with the data is the number of collected physical elements,
                    // not the number of nodes. The label is "Component" in a physical structure
                    // mode and "Type" otherwise.
                    refactoringsExecutionInfo.setDeleteElementsRefactoringData(data, elementsToDelete.size(), representation.getStructureMode().isPhysical() ? "Component"
                            : "Type");
                }
                else
                {
                    LOGGER.error("Elements cannot be deleted");
                    for (Element next : elementsToDelete)
                    {
                        LOGGER.error(next.toString());
                    }
                }
            }
        }

        final Set<ParserDependency> deletedParserDependencies = representation.getDeletedParserDependencies();
        if (!deletedParserDependencies.isEmpty())
        {
            // The filters are the same as in the first pass of createRefactoringList, so the
            // transferred set matches the listed deleted dependencies.
            final List<Element> dependenciesToDelete = new ArrayList<>(deletedParserDependencies.size());
            for (ParserDependency nextDependency : deletedParserDependencies)
            {
                final ProgrammingElement nextFrom = nextDependency.getFrom();

                if (representation.hasProgrammingElementBeenDeleted(nextFrom))
                {
                    continue;
                }

                final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                if (nextFilePath != null)
                {
                    dependenciesToDelete.add(nextDependency);
                }
            }
            if (!dependenciesToDelete.isEmpty())
            {
                final DeleteRefactoringData data = transferHandler.isDeleteRefactoringPossible(dependenciesToDelete, structureMode);
                if (data != null)
                {
                    // The count is the number of dependencies that passed the filters, which can
                    // be lower than the size of the deleted set.
                    refactoringsExecutionInfo.setDeleteParserDependenciesRefactoringData(data, dependenciesToDelete.size());
                }
                else
                {
                    LOGGER.error("Parser dependencies cannot be deleted");
                    for (Element next : dependenciesToDelete)
                    {
                        LOGGER.error(next.toString());
                    }
                }
            }
        }
    }

    /**
     * Handles each non-deleted node that has an original location. It classifies the change, asks
     * the transfer handler for refactoring data per distinct physical element, and fills that data
     * in by topic. Successful data is grouped by topic in a LinkedHashMap, which keeps the order
     * in which each topic first appeared. The map is stored on the execution info only if at least
     * one entry succeeded.
     */
    private static void addMoveRenameRefactorings(ITransferHandler transferHandler, TransferRefactoringsExecutionInfo refactoringsExecutionInfo,
            ExplorationViewRepresentation representation)
    {
        assert transferHandler != null : "Parameter 'transferHandler' of method 'addMoveRenameRefactorings' must not be null";
        assert refactoringsExecutionInfo != null : "Parameter 'refactoringsExecutionInfo' of method 'addMoveRenameRefactorings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addMoveRenameRefactorings' must not be null";

        final Set<Map.Entry<AssignableToArtifactNode, NodeLocation>> originalLocationsEntrySet = representation.getOriginalLocations().entrySet();
        if (!originalLocationsEntrySet.isEmpty())
        {
            final Map<MoveRenameNamedElementInfo.Topic, List<RefactoringData>> moveRenameRefactoringData = new LinkedHashMap<>();
            for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : originalLocationsEntrySet)
            {
                final AssignableToArtifactNode nextTo = nextEntry.getKey();
                if (nextTo.isDeleted())
                {
                    continue;
                }

                final NodeLocation nextFromLocation = nextEntry.getValue();
                final NodeLocation nextToLocation = NodeHandler.createLocation(nextTo);
                final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextFromLocation, nextToLocation,
                        representation);

                // The descriptor is looked up once per node, by the node's language, and is reused
                // for all its underlying elements.
                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextTo.getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                    final List<StrictPair<FilePath, NamedElement>> filePathToPhysicalElementPairs = descriptor.getFilePathToPhysicalElementPairs(
                            (IAssignableToArtifact) nextUnderlying, nextMoveRenameElementRefactoring.getRefactoringType());

                    /* Make pairs with repeated elements unique */
                    final Set<NamedElement> normalized = new LinkedHashSet<>();
                    // A LinkedHashSet keeps first-seen order. For example, pairs (f1, E), (f2, E)
                    // and (f3, F) give [E, F], so E gets one refactoring instead of two.
                    for (StrictPair<FilePath, NamedElement> nextPair : filePathToPhysicalElementPairs)
                    {
                        normalized.add(nextPair.getSecond());
                    }

                    for (NamedElement nextNormalized : normalized)
                    {
                        // Each element is checked alone. A null result means the handler cannot
                        // move or rename it, and the element is skipped without logging.
                        final MoveRenameRefactoringInfo nextInfo = transferHandler.isMoveRenameRefactoringPossible(Collections.singletonList(nextNormalized));
                        if (nextInfo != null)
                        {
                            final RefactoringData nextRefactoringData = transferHandler.getMoveRenameRefactoringData(nextInfo);

                            final ValidationResult result;
                            // For the move-rename topics, the rename setter runs first and the
                            // move result decides success. For pure moves and pure renames, the
                            // single setter's result is used.
                            switch (nextMoveRenameElementRefactoring)
                            {
                            case MOVE_COMPONENT:
                            case MOVE_TYPE:
                                result = addMoveAssignableToArtifactNodeInfo(nextTo, nextRefactoringData);
                                break;
                            case MOVE_RENAME_COMPONENT:
                            case MOVE_RENAME_TYPE:
                                addRenameAssignableToArtifactNodeInfo(nextTo, descriptor, nextRefactoringData);
                                result = addMoveAssignableToArtifactNodeInfo(nextTo, nextRefactoringData);
                                break;
                            case RENAME_COMPONENT:
                            case RENAME_TYPE:
                                result = addRenameAssignableToArtifactNodeInfo(nextTo, descriptor, nextRefactoringData);
                                break;
                            default:
                                assert false : "Unhandled refactoring: " + nextMoveRenameElementRefactoring;
                                // With assertions disabled, an unknown topic counts as a failed
                                // validation, so its data is logged and not stored.
                                result = new ValidationResult(false);
                                break;

                            }
                            if (result.isSuccess())
                            {
                                // The list for a topic is created on first use, and the data is
                                // appended in the order the elements were processed.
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
                                // The failure is logged with the topic name, the element's fully
                                // qualified name and the formatted validation text; the data is
                                // dropped.
                                LOGGER.error(
                                        nextMoveRenameElementRefactoring.getPresentationName() + " not possible ' " + nextNormalized.getFullyQualifiedName() + "'\n"
                                                + result.toFormattedString());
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
     * Builds a fresh execution info. Delete bundles are added first, then move and rename data.
     * The returned info is what transfer expects as input.
     */
    public static TransferRefactoringsExecutionInfo createRefactoringTransfer(ITransferHandler transferHandler, ExplorationViewRepresentation representation)
    {
        assert transferHandler != null : "Parameter 'transferHandler' of method 'createRefactoringTransfer' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";
        LOGGER.debug("Create refactoring transfer for '" + file.getIdentifyingPath() + "'");

        final TransferRefactoringsExecutionInfo refactoringsExecutionInfo = new TransferRefactoringsExecutionInfo();
        addDeleteRefactorings(transferHandler, refactoringsExecutionInfo, representation);
        addMoveRenameRefactorings(transferHandler, refactoringsExecutionInfo, representation);

        LOGGER.debug("Create refactoring transfer for '" + file.getIdentifyingPath() + "' - done");
        return refactoringsExecutionInfo;
    }

    /**
     * Creates refactorings through the handler from a prepared execution info. All of them get
     * MEDIUM priority, a description naming the source view, and an empty string as the third text
     * argument. The order is element deletes, then parser dependency deletes, then move and rename
     * data by topic in map order. Each part runs only if the info reports a positive count or has
     * move and rename data, and all calls report into the same OperationResult.
     */
    public static void transfer(IWorkerContext workerContext, ITransferHandler transferHandler, String source, TransferRefactoringsExecutionInfo executionInfo,
            ExplorationViewRepresentation representation, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'transfer' must not be null";
        assert transferHandler != null : "Parameter 'transferHandler' of method 'transfer' must not be null";
        assert executionInfo != null : "Parameter 'executionInfo' of method 'transfer' must not be null";
        // Precondition: the info must report that it is to be transferred; the caller decides this
        // before calling.
        assert executionInfo.transfer() : "Not transferable: " + executionInfo;
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'transfer' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'transfer' must not be null";
        assert result != null : "Parameter 'result' of method 'transfer' must not be null";

        final String description = "Transfered from architectural view '" + source + "'";

        if (executionInfo.getNumberOfDeletedElements() > 0)
        {
            transferHandler.createDeleteRefactoring(workerContext, executionInfo.getDeleteElementsRefactoringData(), "", Priority.MEDIUM, description, result);
        }

        if (executionInfo.getNumberOfDeletedParserDependencies() > 0)
        {
            transferHandler.createDeleteRefactoring(workerContext, executionInfo.getDeleteParserDependenciesRefactoringData(), "", Priority.MEDIUM, description, result);
        }

        if (executionInfo.hasMoveRenameRefactoringData())
        {
            for (List<RefactoringData> nextRefactoringDataList : executionInfo.getMoveRenameRefactoringData().values())
            {
                // Each RefactoringData becomes its own move or rename refactoring; no grouping
                // happens at this step.
                nextRefactoringDataList.forEach(d -> transferHandler.createMoveRenameRefactoring(workerContext, d, "", Priority.MEDIUM, description, result));
            }
        }
    }

    /**
     * Collects deleted nodes for which a delete refactoring is possible.
     * 
     * If parameter firstOnly is true, we stop visiting once we found one such node.
     * Otherwise we visit all nodes.
     */
    private final static class DeletedNodeCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
    {
        /**
         * Collected in visit order; holds only nodes that are deleted and yield at least one
         * delete pair.
         */
        private final List<AssignableToArtifactNode> m_deletableNodes = new ArrayList<>();
        private final ExplorationViewRepresentation m_representation;
        /**
         * When true, done reports completion as soon as one node has been collected.
         */
        private final boolean m_firstOnly;

        DeletedNodeCollector(ExplorationViewRepresentation representation, boolean firstOnly)
        {
            assert representation != null : "Parameter 'representation' of method 'DeletedNodeCollector' must not be null";
            m_representation = representation;
            m_firstOnly = firstOnly;
        }

        /**
         * In collect-all mode this always returns false, so the walk covers the whole view.
         */
        @Override
        protected boolean done()
        {
            if (m_firstOnly && !m_deletableNodes.isEmpty())
            {
                return true;
            }
            return false;
        }

        /**
         * External elements are not passed to the base visitor, so nothing that the base visitor
         * would reach from them is visited.
         */
        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            if (!element.isExternal())
            {
                super.visitArchitecturalViewElement(element);
            }
        }

        /**
         * A node qualifies only if it is marked deleted and at least one underlying element yields
         * a delete pair from its language's descriptor. The first such element ends the check.
         */
        private boolean isDeleteRefactoringPossible(AssignableToArtifactNode node, ExplorationViewRepresentation representation)
        {
            assert node != null : "Parameter 'node' of method 'isDeleteRefactoringPossible' must not be null";
            assert representation != null : "Parameter 'representation' of method 'isDeleteRefactoringPossible' must not be null";

            if (!node.isDeleted())
            {
                return false;
            }

            for (NamedElement nextUnderlying : node.getUnderlyingElements())
            {
                assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'isRefactoringPossible': " + nextUnderlying;

                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                final List<StrictPair<FilePath, NamedElement>> filePathToPhysicalElementPairs = descriptor.getFilePathToPhysicalElementPairs(
                        (IAssignableToArtifact) nextUnderlying, RefactoringType.DELETE);
                if (!filePathToPhysicalElementPairs.isEmpty())
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * A collected node's children are not visited, so only the topmost deletable node of a
         * subtree is recorded. A deleted node with no delete pairs still has its children visited,
         * so a deletable child below it is still found.
         */
        @Override
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

            if (isDeleteRefactoringPossible(element, m_representation))
            {
                m_deletableNodes.add(element);
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        /**
         * Returns a read-only view of the collected nodes; callers cannot add to or remove from
         * the collector's list.
         */
        List<AssignableToArtifactNode> getDeletableNodes()
        {
            return Collections.unmodifiableList(m_deletableNodes);
        }

        /**
         * Used in first-only mode, where at most one node is expected to be collected before the
         * walk ends.
         */
        boolean hasDeletableNodes()
        {
            return !m_deletableNodes.isEmpty();
        }
    }
}
