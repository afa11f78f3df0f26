/*
 * Turns the edits recorded in an architectural view representation into issues, sorted info lists
 * and refactoring data for the model. The edits are deleted nodes, deleted parser dependencies,
 * architecture violations, and nodes whose current location differs from a recorded original
 * location. collectIssues and collectParserDependencyIssues report per element or dependency.
 * createViolationList and createRefactoringList clear and refill the lists owned by the view's
 * file. isRefactoringsTransferPossible answers whether any transferable change exists,
 * createRefactoringTransfer then gathers delete data before move and rename data, and transfer
 * hands the result to the issue extension. createLocation, getMoveRenameElementRefactoring and
 * DeletedNodeCollector are shared by these paths, so each path classifies a change the same way.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controllerinterface.system.RefactoringIssueExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRefactoringList;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewViolationList;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ComponentNode;
import com.landavex.sonargraph.core.model.architecturalview.DeleteNamedElementInfo;
import com.landavex.sonargraph.core.model.architecturalview.DeleteParserDependencyInfo;
import com.landavex.sonargraph.core.model.architecturalview.MoveRenameNamedElementInfo;
import com.landavex.sonargraph.core.model.architecturalview.NodeLocation;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.architecturalview.ParserDependencyViolationInfo;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.architecturalview.TransferRefactoringsExecutionInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.ElementRefactoringDescriptor;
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
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 * Nothing is cached between calls, so every result is computed afresh from the representation
 * passed in.
 */
public final class ArchitecturalViewTransfer implements ArchitecturalViewFocusOperations
{
    /**
     * Used for debug traces around list and transfer creation, and for error output when the issue
     * extension rejects a delete or a move or rename.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewTransfer.class);

    private ArchitecturalViewTransfer()
    {
        //no instance needed
    }

    /**
     * Builds the current location of a node as a NodeLocation holding five parts. The first is the
     * parent path, relative to the nearest enclosing artifact if there is one. The others are the
     * node's short name and the presentation names of the enclosing module, root directory and
     * recursive node, each left empty when no such ancestor exists. Callers compare the result
     * with the node's recorded original location to decide between a move, a rename, or both.
     */
    static NodeLocation createLocation(AssignableToArtifactNode node)
    {
        assert node != null : "Parameter 'node' of method 'createLocation' must not be null";

        // Only the direct parent is taken. The node must be attached to the view, which the assert
        // checks.
        final ArchitecturalViewElement parent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert parent != null : "'parent' of method 'createLocation' must not be null";

        String parentPath = parent.getRelativePath();
        final ArtifactNode nextArtifactParent = node.getParent(ArtifactNode.class, ArchitecturalViewRepresentation.class);
        // Inside an extracted artifact, the path is made relative to that artifact, so moving the
        // artifact itself does not count as moving every node in it.
        if (nextArtifactParent != null) // the node is within an extracted artifact
        {
            // Cuts the artifact's path and one separator from the front. For example, if the
            // artifact's path is 4 characters long and the separator is 1, the first 5 characters
            // are removed, leaving the path below the artifact. This requires that parentPath
            // begins with the artifact's path followed by the separator.
            parentPath = parentPath.substring(nextArtifactParent.getRelativePath().length() + ArchitecturalViewElement.DESCRIPTOR_NAME_PARTS_SEPARATOR
                    .length());
        }

        // Empty strings stand for a missing ancestor. getMoveToInfo skips every level whose
        // original value is empty.
        String moduleName = "";
        String rootDirectoryName = "";
        String directoryOrNamespaceName = "";

        final NonRecursiveRootNode nonRecursiveRootNode = node.getParent(NonRecursiveRootNode.class, ArchitecturalViewRepresentation.class);
        if (nonRecursiveRootNode != null)
        {
            moduleName = nonRecursiveRootNode.getPresentationName(true);
        }

        final NonRecursiveNonRootNode nonRecursiveNonRootNode = node.getParent(NonRecursiveNonRootNode.class, NonRecursiveRootNode.class);
        if (nonRecursiveNonRootNode != null)
        {
            rootDirectoryName = nonRecursiveNonRootNode.getPresentationName(true);
        }

        // Unlike the module and root directory lookups, the recursive node's name is taken with
        // getPresentationName(false).
        final RecursiveNode recursiveNode = node.getParent(RecursiveNode.class, ArchitecturalViewRepresentation.class);
        if (recursiveNode != null)
        {
            directoryOrNamespaceName = recursiveNode.getPresentationName(false);
        }
        // The argument order is parent path, name, module, root directory, then directory or
        // namespace. The NodeLocation getters used elsewhere read these parts back.
        return new NodeLocation(parentPath, node.getShortName(), moduleName, rootDirectoryName, directoryOrNamespaceName);
    }

    /**
     * Builds the text shown for a dependency. With dependency info "extends", target "a.B" and no
     * extra description, the result is 'extends' dependency to 'a.B'. With violationInfo "Not
     * allowed", the same text is wrapped as Not allowed ('extends' dependency to 'a.B'). Pass null
     * for deletion entries. An empty violationInfo breaks the assert.
     */
    private static String createParserDependencyDescription(ParserDependency parserDependency, String violationInfo)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'createParserDependencyDescription' must not be null";

        final String nextDependencyInfoDescription = parserDependency.getDependencyInfoDescription();
        // The dependency's extra description is appended after one space, and only when it is
        // non-null and non-empty.
        String nextInfo = "'" + parserDependency.getDependencyInfo() + "' dependency to '" + parserDependency.getTo().getPresentationName(true) + "'"
                + (nextDependencyInfoDescription != null && !nextDependencyInfoDescription.isEmpty() ? " " + nextDependencyInfoDescription : "");
        if (violationInfo != null)
        {
            assert violationInfo.length() > 0 : "Parameter 'violation' of method 'createParserDependencyDescription' must not be empty";
            // The violation message comes first and the dependency text follows in parentheses.
            nextInfo = violationInfo + " (" + nextInfo + ")";

        }
        return nextInfo;
    }

    /**
     * Adds at most one issue for a parser dependency. It adds a delete issue when the view deleted
     * the dependency; otherwise it adds a violation issue when the representation reports a
     * violation message. Nothing is added when the source element has no file path or was itself
     * deleted in the view. The same two filters are applied in createViolationList,
     * createRefactoringList, isRefactoringsTransferPossible and addDeleteRefactorings.
     */
    public static void collectParserDependencyIssues(IssueProviderId providerId, ParserDependency parserDependency, ArchitecturalViewRepresentation representation,
            List<Issue> collector)
    {
        assert providerId != null : "Parameter 'providerId' of method 'getIssues' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'getIssues' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        ProgrammingElement from = parserDependency.getFrom();
        // A null file path means the source element is not backed by a file, so there is nothing a
        // refactoring could change.
        if (AssignableToArtifactRefactoringDescriptor.getFilePath(from) != null)
        {
            if (!representation.hasProgrammingElementBeenDeleted(from))
            {
                // Deletion takes precedence: a deleted dependency is never also reported as a
                // violation.
                if (representation.hasParserDependencyBeenDeleted(parserDependency))
                {
                    collector.add(new DeleteRefactoringIssue(providerId, parserDependency, createParserDependencyDescription(parserDependency, null)));
                }
                else
                {
                    // isArchitectureViolation returns the violation message, or null when the
                    // dependency is allowed. The message becomes the prefix of the description.
                    String nextViolation = representation.isArchitectureViolation(parserDependency);
                    if (nextViolation != null)
                    {
                        collector.add(new ViolationIssue(providerId, parserDependency, createParserDependencyDescription(parserDependency, nextViolation)));
                    }
                }
            }
        }
    }

    /**
     * Returns the programming elements that stand for an assignable element. For a component,
     * these are all descendants that are not in refactoring state DELETED. For a programming
     * element, it is the element itself when it is not in that state. Any other type, or an empty
     * selection, yields null, so callers only need a null check and never see an empty list.
     */
    private static List<ProgrammingElement> getRelevantProgrammingElements(IAssignableToArtifact assignableToArtifact)
    {
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'getRelevantProgrammingElements' must not be null";

        List<ProgrammingElement> programmingElements = null;
        if (assignableToArtifact instanceof IComponent)
        {
            programmingElements = assignableToArtifact.getNamedElement().getChildrenRecursively(new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

                    // This filter tests the element's own refactoring state, which is separate
                    // from the view's deletion record that hasProgrammingElementBeenDeleted
                    // queries.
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
            // The cast relies on getNamedElement of a ProgrammingElement returning a
            // ProgrammingElement.
            final ProgrammingElement programmingElement = (ProgrammingElement) assignableToArtifact.getNamedElement();
            if (programmingElement.getRefactoringState() != RefactoringState.DELETED)
            {
                programmingElements = Collections.singletonList(programmingElement);
            }
        }
        // Folds an empty recursive result and the unhandled-type case into the same null return.
        if (programmingElements == null || programmingElements.isEmpty())
        {
            return null;
        }
        return programmingElements;
    }

    /**
     * Reports the view's changes to one model element as a delete, rename, move or move-and-rename
     * issue. It returns true only when every relevant programming element was deleted in the view,
     * even if no delete issue was added because the descriptor offered no file pairs. It returns
     * false for non-assignable elements, for elements without relevant programming elements, and
     * for elements that were moved, renamed or left unchanged.
     */
    public static boolean collectIssues(IssueProviderId providerId, NamedElement namedElement, ArchitecturalViewRepresentation representation, List<Issue> collector)
    {
        assert providerId != null : "Parameter 'providerId' of method 'collectIssues' must not be null";
        assert namedElement != null : "Parameter 'namedElement' of method 'collectIssues' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collectIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        if (namedElement instanceof IAssignableToArtifact)
        {
            // The descriptor is chosen by the element's language and serves both the delete check
            // and the move or rename check. An issue is added only when the descriptor yields at
            // least one file and element pair for the refactoring type.
            AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(namedElement.getLanguage());

            final List<ProgrammingElement> relevantProgrammingElements = getRelevantProgrammingElements((IAssignableToArtifact) namedElement);
            if (relevantProgrammingElements == null)
            {
                return false;
            }
            // Starts as true and is cleared by the first element still present in the view. For
            // example, a component whose types were two of three deleted is not deleted, so the
            // move or rename check follows.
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
                if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) namedElement, RefactoringType.DELETE).isEmpty())
                {
                    collector.add(new DeleteRefactoringIssue(providerId, namedElement, "Delete '" + namedElement.getPresentationName(true) + "'"));
                }
                return true;
            }
            // The first relevant element that has a leaf node in the view supplies the node whose
            // location is compared. Later elements are not consulted.
            AssignableToArtifactNode leafNode = null;
            for (ProgrammingElement next : relevantProgrammingElements)
            {
                leafNode = representation.getLeafNode(next);
                if (leafNode != null)
                {
                    break;
                }
            }

            // A recorded original location marks a node that was moved or renamed in the view.
            // null means it is unchanged, and no issue is added.
            final NodeLocation fromLocation = representation.getOriginalLocation(leafNode);
            if (fromLocation != null)
            {
                final NodeLocation toLocation = createLocation(leafNode);
                // Compares the original and current parent paths and names to choose the topic,
                // which also fixes the refactoring type passed to the descriptor.
                final MoveRenameNamedElementInfo.Topic moveRenameElementRefactoring = getMoveRenameElementRefactoring(fromLocation, toLocation, representation);

                // Without file pairs for the topic's refactoring type, no issue is created, even
                // though the view records a change.
                if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) namedElement, moveRenameElementRefactoring.getRefactoringType()).isEmpty())
                {
                    // Component and type variants of a topic produce the same issue class. Only
                    // the description text differs, through getMoveRenameDescription.
                    switch (moveRenameElementRefactoring)
                    {
                        case RENAME_COMPONENT:
                        case RENAME_TYPE:
                            collector.add(new RenameIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation,
                                    toLocation, namedElement.getLanguage())));
                            break;
                        case MOVE_COMPONENT:
                        case MOVE_TYPE:
                            collector.add(new MoveIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation, toLocation,
                                    namedElement.getLanguage())));
                            break;
                        case MOVE_RENAME_COMPONENT:
                        case MOVE_RENAME_TYPE:
                            collector.add(new MoveRenameIssue(providerId, namedElement, getMoveRenameDescription(moveRenameElementRefactoring, fromLocation,
                                    toLocation, namedElement.getLanguage())));
                            break;
                        default:
                            assert false : "Unhandled move rename element refactoring: " + moveRenameElementRefactoring;
                            break;
                    }
                }
            }
        }
        // Reached for every case that is not a complete deletion, including elements that had a
        // move or rename issue added.
        return false;
    }

    /**
     * Rebuilds the violation list owned by the representation's file and returns its info list.
     * The representation must be valid and must have an ArchitecturalViewFile as its direct
     * parent. Each violation adds one ParserDependencyViolationInfo, unless its source element was
     * deleted in the view or has no file path. The entries are then sorted by file path and line
     * number.
     */
    public static List<? extends ArchitecturalViewInfo<? extends Element>> createViolationList(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createViolationList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createViolationList' must not be null";

        logger.debug("Create violation list for '" + file.getIdentifyingPath() + "'");

        final ArchitecturalViewViolationList list = file.getViolationList();
        // Clears entries from earlier calls so that repeated rebuilds do not accumulate
        // duplicates.
        list.forgetChildren(false);

        for (Map.Entry<ParserDependency, String> nextEntry : representation.getViolations().entrySet())
        {
            final ParserDependency nextDependency = nextEntry.getKey();
            final ProgrammingElement nextFrom = nextDependency.getFrom();
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                if (nextFilePath != null)
                {
                    // The description is built with the violation message as prefix, matching the
                    // text of the violation issue.
                    list.addChild(new ParserDependencyViolationInfo(list, nextFilePath, nextDependency, createParserDependencyDescription(nextDependency, nextEntry
                            .getValue())));
                }
            }
        }
        list.sort(new Comparator()
        {
            @SuppressWarnings("unchecked")
            public int compareInfo(final ArchitecturalViewInfo<? extends Element> i1, final ArchitecturalViewInfo<? extends Element> i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";
                int compare = i1.getIdentifyingFilePath().compareTo(i2.getIdentifyingFilePath());
                if (compare == 0)
                {
                    // The line difference serves as the tie-break only. Its sign decides the order
                    // within one file.
                    compare = i1.getSourceElement().getLineNumber() - i2.getSourceElement().getLineNumber();
                }
                return compare;
            }

            @Override
            public int compare(Object o1, Object o2)
            {
                // The raw compare casts each argument, so every child of the list must be an
                // ArchitecturalViewInfo.
                return compareInfo((ArchitecturalViewInfo<? extends Element>) o1, (ArchitecturalViewInfo<? extends Element>) o2);
            }
        });

        logger.debug("Create violation list for '" + file.getIdentifyingPath() + "' - done");

        return list.getInfoList();
    }

    /**
     * Classifies a change between two locations. The same parent path means a rename, the same
     * name means a move, and anything else means both. Physical structure modes choose the
     * component topics, others choose the type topics. For example, a name of X under parent a/b
     * before and a/c after gives MOVE_TYPE in a non-physical mode. When both path and name are
     * equal, the first check returns a rename topic.
     */
    private static MoveRenameNamedElementInfo.Topic getMoveRenameElementRefactoring(NodeLocation fromLocation, NodeLocation toLocation,
            ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert fromLocation != null : "Parameter 'fromLocation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert toLocation != null : "Parameter 'toLocation' of method 'getMoveRenameElementRefactoring' must not be null";
        assert fromLocation != toLocation : "Same instances";

        // Taken from the representation's structure mode, not from getStructureMode below, which
        // maps the presentation mode instead.
        final boolean isPhysical = representation.getStructureMode().isPhysical();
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
     * Builds the comma-separated target part of a component move text, from module down to
     * directory or namespace. A level is listed when its original value is non-empty and either it
     * changed or a coarser level was already listed, so every finer level follows the first
     * change. For example, a move from module M1 to M2 with root src and directory a unchanged
     * gives Module 'M2', Root directory 'src', Directory 'a'. A change of directory only gives
     * Directory 'b'. With no differences, the result is empty.
     */
    private static String getMoveToInfo(NodeLocation fromLocation, NodeLocation toLocation, String directoryOrNamespace)
    {
        assert fromLocation != null : "Parameter 'fromLocation' of method 'getMoveToInfo' must not be null";
        assert toLocation != null : "Parameter 'toLocation' of method 'getMoveToInfo' must not be null";
        assert fromLocation != toLocation : "Same location instances";
        // directoryOrNamespace is the label put in front of the last level, such as "Directory" or
        // the language's namespace name.
        assert directoryOrNamespace != null && directoryOrNamespace.length() > 0 : "Parameter 'directoryOrNamespace' of method 'getMoveToInfo' must not be empty";

        StringBuilder builder = new StringBuilder();
        boolean moveInfoAlreadyAdded = false;

        final String fromModule = fromLocation.getModuleName();
        if (!fromModule.isEmpty())
        {
            final String toModule = toLocation.getModuleName();
            // A location that had a module before must have one afterwards, or the target text
            // would show an empty name.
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

            // Once a coarser level has been listed, this level is listed even if unchanged, so the
            // text names the full target path below the changed level.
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

            if (moveInfoAlreadyAdded || !fromDirectoryOrNamespace.equals(toDirectoryOrNamespace))
            {
                if (moveInfoAlreadyAdded)
                {
                    builder.append(", ");
                }
                // No flag update is needed, because this is the last level.
                builder.append(directoryOrNamespace).append(" '").append(toDirectoryOrNamespace).append("'");
            }
        }
        return builder.toString();
    }

    /**
     * Produces the user-facing text for a topic. Renames show only the new name. Component moves
     * list the target levels through getMoveToInfo, labelling the last level with the namespace
     * name when the language's namespace and directory structure match, and with "Directory"
     * otherwise. Type moves name only the target namespace. For example, with namespace name
     * Namespace, target x.y and name Z, MOVE_RENAME_TYPE gives Move to Namespace 'x.y' and rename
     * to 'Z'.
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
                return "Move to " + getMoveToInfo(fromLocation, toLocation, language.namespaceAndDirectoryStructureMatches() ? language
                        .getNamespacePresentationName() : "Directory");
            case MOVE_TYPE:
                return "Move to " + language.getNamespacePresentationName() + " '" + toLocation.getDirectoryOrNamespaceName() + "'";
            case MOVE_RENAME_COMPONENT:
                return "Move to " + getMoveToInfo(fromLocation, toLocation, language.namespaceAndDirectoryStructureMatches() ? language
                        .getNamespacePresentationName() : "Directory") + " and rename to '" + toLocation.getName() + "'";
            case MOVE_RENAME_TYPE:
                return "Move to " + language.getNamespacePresentationName() + " '" + toLocation.getDirectoryOrNamespaceName() + "' and rename to '" + toLocation
                        .getName() + "'";
            default:
                assert false : "Unhandled topic: " + topic;
        }
        // Reached only for a topic the switch does not handle while assertions are disabled.
        return "";
    }

    /**
     * Rebuilds the refactoring list of the representation's file in three passes. The first adds
     * the deleted parser dependencies, filtered as in createViolationList. The second adds the
     * topmost deleted nodes found by DeletedNodeCollector. The third adds the moves and renames of
     * nodes that have an original location and are not deleted. The deletion and move passes add
     * one entry per file and physical element pair from the descriptor. Sorting and the return
     * value match createViolationList.
     */
    public static List<? extends ArchitecturalViewInfo<? extends Element>> createRefactoringList(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";

        logger.debug("Create refactoring list for '" + file.getIdentifyingPath() + "'");

        final ArchitecturalViewRefactoringList list = file.getRefactoringList();
        // Clears the entries from the previous rebuild before the passes refill the list.
        list.forgetChildren(false);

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

        // With firstOnly false, every collectable node is gathered. A collected node's subtree is
        // not visited, so a deleted component does not also list its deleted children.
        DeletedNodeCollector collector = new DeletedNodeCollector(representation, false);
        representation.accept(collector);
        for (AssignableToArtifactNode next : collector.getNodes())
        {
            // The topic depends only on the node class: component nodes get DELETE_COMPONENT, and
            // all other nodes get DELETE_TYPE.
            final DeleteNamedElementInfo.Topic nextTopic = next instanceof ComponentNode ? DeleteNamedElementInfo.Topic.DELETE_COMPONENT
                    : DeleteNamedElementInfo.Topic.DELETE_TYPE;
            for (NamedElement nextUnderlying : next.getUnderlyingElements())
            {
                assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                // Each underlying element uses the descriptor of its own language, so one node may
                // mix file pairs from different descriptors.
                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying
                        .getLanguage());
                assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                        RefactoringType.DELETE))
                {
                    list.addChild(new DeleteNamedElementInfo(list, nextTopic, nextPair.getFirst(), nextPair.getSecond()));
                }
            }
        }

        // Deleted nodes are skipped here because the deletion pass has already covered them. Their
        // recorded original location does not add a move entry as well.
        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : representation.getOriginalLocations().entrySet())
        {
            final AssignableToArtifactNode nextTo = nextEntry.getKey();
            if (!nextTo.isDeleted())
            {
                final NodeLocation nextFromLocation = nextEntry.getValue();
                final NodeLocation nextToLocation = createLocation(nextTo);
                // The topic is computed once per node and reused for all of its underlying
                // elements and file pairs.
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
                        // Each entry carries the topic, file path, physical element, the node's
                        // presentation name and a description. The description is built with the
                        // underlying element's language, so the namespace label can differ between
                        // elements of one node.
                        list.addChild(new MoveRenameNamedElementInfo(list, nextMoveRenameElementRefactoring, nextPair.getFirst(), nextPair.getSecond(), nextTo
                                .getPresentationName(false), getMoveRenameDescription(nextMoveRenameElementRefactoring, nextFromLocation, nextToLocation,
                                nextUnderlying.getLanguage())));
                    }
                }
            }
        }
        // Uses the same ordering as the violation list: file path first, then line number.
        list.sort(new Comparator()
        {
            @SuppressWarnings("unchecked")
            public int compareInfo(final ArchitecturalViewInfo<? extends Element> i1, final ArchitecturalViewInfo<? extends Element> i2)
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
            public int compare(Object o1, Object o2)
            {
                return compareInfo((ArchitecturalViewInfo<? extends Element>) o1, (ArchitecturalViewInfo<? extends Element>) o2);
            }
        });

        logger.debug("Create refactoring list for '" + file.getIdentifyingPath() + "' - done");

        return list.getInfoList();
    }

    /**
     * Tells whether createRefactoringTransfer would find anything to transfer, without building
     * any list. It checks the same three sources in the same order: deleted parser dependencies,
     * deleted nodes with delete file pairs, and moved or renamed nodes with file pairs. It returns
     * true at the first match.
     */
    public static boolean isRefactoringsTransferPossible(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'isRefactoringsTransferPossible' must not be null";
        assert representation.isValid() : "Representation no longer valid";

        for (ParserDependency nextDependency : representation.getDeletedParserDependencies())
        {
            final ProgrammingElement nextFrom = nextDependency.getFrom();
            // Dependencies whose source element was deleted, or which have no file path, do not
            // count, as in the list and transfer paths.
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                final FilePath nextFilePath = AssignableToArtifactRefactoringDescriptor.getFilePath(nextFrom);
                if (nextFilePath != null)
                {
                    return true;
                }
            }
        }

        // The cheap representation-level check guards the tree walk. Without deleted programming
        // elements, no node can be collectable.
        if (representation.hasDeletedProgrammingElements())
        {
            // With firstOnly true, the collector's done() reports true as soon as one node is
            // held. Only whether any node exists matters here.
            DeletedNodeCollector detector = new DeletedNodeCollector(representation, true);
            representation.accept(detector);
            if (detector.hasNodes())
            {
                return true;
            }
        }
        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : representation.getOriginalLocations().entrySet())
        {
            final AssignableToArtifactNode nextTo = nextEntry.getKey();
            if (!nextTo.isDeleted())
            {
                final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextEntry.getValue(), createLocation(nextTo),
                        representation);
                for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                    final AssignableToArtifactRefactoringDescriptor descriptor = representation
                            .getAssignableToArtifactCreationDescriptor(nextUnderlying.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                    // The first underlying element of any non-deleted entry that yields file
                    // pairs decides the result. Entries without file pairs are passed over.
                    if (!descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying, nextMoveRenameElementRefactoring
                            .getRefactoringType()).isEmpty())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Visitor that gathers the topmost deleted nodes which can actually be deleted, that is, nodes
     * for which at least one underlying element yields delete file pairs. External elements are
     * not passed to the superclass. A collected node's children are not visited, and a deleted
     * node without file pairs is descended into, so a deletable child below it can still be found.
     * An instance is used for one walk only, since nodes is never cleared.
     */
    private final static class DeletedNodeCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
    {
        /**
         * Filled in visit order. getNodes exposes it read-only.
         */
        private final List<AssignableToArtifactNode> nodes = new ArrayList<>();
        private final ArchitecturalViewRepresentation representation;
        /**
         * When true, done() reports completion once one node has been collected.
         */
        private final boolean firstOnly;

        DeletedNodeCollector(ArchitecturalViewRepresentation representation, boolean firstOnly)
        {
            assert representation != null : "Parameter 'representation' of method 'DeletedNodeCollector' must not be null";
            this.representation = representation;
            this.firstOnly = firstOnly;
        }

        @Override
        protected boolean done()
        {
            // done() depends only on firstOnly and on whether a node has been collected.
            if (firstOnly && !nodes.isEmpty())
            {
                return true;
            }
            return false;
        }

        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            // For external elements, super is not called, so the collector handles neither those
            // elements nor what the superclass would visit below them.
            if (!element.isExternal())
            {
                super.visitArchitecturalViewElement(element);
            }
        }

        /**
         * A node is collectable when it is deleted in the view and any underlying element yields
         * DELETE file pairs. The first such element ends the loop.
         */
        private boolean isCollectable(AssignableToArtifactNode node, ArchitecturalViewRepresentation representation)
        {
            assert node != null : "Parameter 'node' of method 'isDeleteRefactoringPossible' must not be null";
            assert representation != null : "Parameter 'representation' of method 'isDeleteRefactoringPossible' must not be null";

            if (node.isDeleted())
            {
                for (NamedElement nextUnderlying : node.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'isRefactoringPossible': " + nextUnderlying;
                    final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying
                            .getLanguage());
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
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

            // Collecting stops the descent at this node. Otherwise its children are visited, so
            // nested deleted nodes are found below non-deleted ones.
            if (isCollectable(element, representation))
            {
                nodes.add(element);
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        /**
         * Returns a read-only view of the live list, so callers cannot change what later visits
         * append, but still see those additions.
         */
        List<AssignableToArtifactNode> getNodes()
        {
            return Collections.unmodifiableList(nodes);
        }

        boolean hasNodes()
        {
            return !nodes.isEmpty();
        }
    }

    /**
     * Maps the presentation mode to the structure mode used for delete possibility checks.
     * HIERARCHICAL and MIXED become RECURSIVE, and FLAT becomes NON_RECURSIVE. An unhandled mode
     * trips the assert and falls back to RECURSIVE when assertions are disabled.
     */
    private static StructureMode getStructureMode(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getStructureMode' must not be null";

        switch (representation.getPresentationMode())
        {
            case HIERARCHICAL:
            case MIXED:
                return StructureMode.RECURSIVE;
            case FLAT:
                return StructureMode.NON_RECURSIVE;
            default:
                assert false : "Unhandled presentation mode: " + representation.getPresentationMode();
                return StructureMode.RECURSIVE;
        }
    }

    /**
     * Sets the refactoring's target name to the part of the node's current presentation name that
     * the descriptor considers relevant for a rename. It returns the validation from
     * setTargetName.
     */
    private static ValidationResult addRenameAssignableToArtifactNodeInfo(AssignableToArtifactNode node, ElementRefactoringDescriptor descriptor,
            RefactoringData refactoringData)
    {
        assert node != null : "Parameter 'node' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";
        assert refactoringData != null : "Parameter 'refactoringData' of method 'addRenameAssignableToArtifactNodeInfo' must not be null";

        final String relevantNamePartForRename = descriptor.getRelevantNamePartForRename(node.getPresentationName(false));
        return refactoringData.setTargetName(relevantNamePartForRename);
    }

    /**
     * Fills the move target of a refactoring from the node's current place in the view. It sets
     * the module, the root directory and the parent name in that order. Each value falls back to
     * the matching model parent of the node's first underlying element when the view has no such
     * ancestor. Only the validation from setTargetParentName is returned.
     */
    private static ValidationResult addMoveAssignableToArtifactNodeInfo(AssignableToArtifactNode node, RefactoringData refactoringData)
    {
        assert node != null : "Parameter 'node' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
        assert refactoringData != null : "Parameter 'refactoringData' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";

        String moduleName;
        final NonRecursiveRootNode nonRecursiveRootNode = node.getParent(NonRecursiveRootNode.class, ArchitecturalViewRepresentation.class);
        // The root node's name is used as the module only when its first underlying element is a
        // Module. Otherwise the module comes from the model, and the assert requires it to exist.
        if (nonRecursiveRootNode != null && nonRecursiveRootNode.getFirstUnderlyingElement() instanceof Module)
        {
            moduleName = nonRecursiveRootNode.getPresentationName(false);
        }
        else
        {
            Module module = node.getFirstUnderlyingElement().getParent(Module.class);
            assert module != null : "Parameter 'module' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
            moduleName = module.getPresentationName(false);

        }
        refactoringData.setTargetModule(moduleName);

        String rootDirectoryName;
        final NonRecursiveNonRootNode nonRecursiveNonRootNode = node.getParent(NonRecursiveNonRootNode.class, ArchitecturalViewRepresentation.class);
        if (nonRecursiveNonRootNode != null)
        {
            rootDirectoryName = nonRecursiveNonRootNode.getPresentationName(false);
        }
        else
        {
            final RootDirectoryPath rootDirectoryPath = node.getFirstUnderlyingElement().getParent(RootDirectoryPath.class);
            assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addMoveAssignableToArtifactNodeInfo' must not be null";
            rootDirectoryName = rootDirectoryPath.getPresentationName(false);
        }

        // The target root directory is kept when the module offers no list or the list contains
        // it. Otherwise the first available root directory is used. For example, a computed name
        // src with available main and test gives main.
        List<String> availableRootDirectories = refactoringData.getAvailableTargetRootDirectories(moduleName);
        if (availableRootDirectories.isEmpty() || availableRootDirectories.contains(rootDirectoryName))
        {
            refactoringData.setTargetRootDirectoryPath(rootDirectoryName);
        }
        else
        {
            refactoringData.setTargetRootDirectoryPath(availableRootDirectories.get(0));
        }

        String recursiveElementName;
        // Only a direct recursive parent counts here. Without one, the underlying element's
        // physical recursive parent is used, and the empty string is used when there is none.
        final RecursiveNode recursiveNodeParent = node.getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
        if (recursiveNodeParent != null)
        {
            recursiveElementName = recursiveNodeParent.getFirstUnderlyingElement().getPresentationName(false);
        }
        else
        {
            final PhysicalRecursiveElement physicalRecursiveElement = node.getFirstUnderlyingElement().getParent(PhysicalRecursiveElement.class);
            recursiveElementName = physicalRecursiveElement != null ? physicalRecursiveElement.getPresentationName(false) : "";
        }
        final ValidationResult result = refactoringData.setTargetParentName(recursiveElementName);

        logger.debug("Added move '" + node.getClass().getSimpleName() + "' info: " + moduleName + "/" + rootDirectoryName + "/" + recursiveElementName
                + " - result: " + result);

        return result;
    }

    /**
     * Adds up to two delete batches to the execution info. The first holds the physical elements
     * of all deletable nodes found by DeletedNodeCollector. The second holds the deleted parser
     * dependencies whose source element survives and has a file path. Each batch is checked once
     * with isDeleteRefactoringPossible under the mapped structure mode. A null answer logs the
     * batch as an error and leaves that part of the execution info unset.
     */
    private static void addDeleteRefactorings(RefactoringIssueExtension issueExtension, TransferRefactoringsExecutionInfo refactoringsExecutionInfo,
            ArchitecturalViewRepresentation representation)
    {
        assert issueExtension != null : "Parameter 'issueExtension' of method 'addDeleteRefactorings' must not be null";
        assert refactoringsExecutionInfo != null : "Parameter 'refactoringsExecutionInfo' of method 'addDeleteRefactorings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addDeleteRefactorings' must not be null";

        final StructureMode structureMode = getStructureMode(representation);

        final DeletedNodeCollector collector = new DeletedNodeCollector(representation, false);
        representation.accept(collector);
        final List<AssignableToArtifactNode> deletedNodes = collector.getNodes();
        if (!deletedNodes.isEmpty())
        {
            final List<Element> elementsToDelete = new ArrayList<>(deletedNodes.size());
            for (AssignableToArtifactNode next : deletedNodes)
            {
                for (NamedElement nextUnderlying : next.getUnderlyingElements())
                {
                    assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                    final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextUnderlying
                            .getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";

                    // Every DELETE file pair adds its physical element. The list is not
                    // deduplicated here, unlike the move path.
                    for (StrictPair<FilePath, NamedElement> nextPair : descriptor.getFilePathToPhysicalElementPairs((IAssignableToArtifact) nextUnderlying,
                            RefactoringType.DELETE))
                    {
                        elementsToDelete.add(nextPair.getSecond());
                    }
                }
            }
            if (!elementsToDelete.isEmpty())
            {
                final DeleteRefactoringData data = issueExtension.isDeleteRefactoringPossible(elementsToDelete, structureMode);
                if (data != null)
                {
                    // The count passed along is the number of collected physical elements, and the
                    // label depends on whether the representation's structure mode is physical.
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
            // Uses the same filter as the refactoring list, so the transferred dependencies match
            // the listed ones.
            for (ParserDependency nextDependency : deletedParserDependencies)
            {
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
                final DeleteRefactoringData data = issueExtension.isDeleteRefactoringPossible(dependenciesToDelete, structureMode);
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
     * Builds move and rename refactoring data for every non-deleted node with an original location
     * and stores it grouped by topic. Each distinct physical element is asked separately whether a
     * move or rename is possible. A null answer skips the element without logging. Otherwise the
     * data is filled by topic and kept only if the validation succeeds. Failures are logged with
     * the element's qualified name. The map reaches the execution info only when it holds at least
     * one entry.
     */
    private static void addMoveRenameRefactorings(RefactoringIssueExtension issueExtension, TransferRefactoringsExecutionInfo refactoringsExecutionInfo,
            ArchitecturalViewRepresentation representation)
    {
        assert issueExtension != null : "Parameter 'issueExtension' of method 'addMoveRenameRefactorings' must not be null";
        assert refactoringsExecutionInfo != null : "Parameter 'refactoringsExecutionInfo' of method 'addMoveRenameRefactorings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addMoveRenameRefactorings' must not be null";

        final Set<Map.Entry<AssignableToArtifactNode, NodeLocation>> originalLocationsEntrySet = representation.getOriginalLocations().entrySet();
        if (!originalLocationsEntrySet.isEmpty())
        {
            // A LinkedHashMap keeps topics in the order they are first met, which sets the order
            // transfer adds them in.
            final Map<MoveRenameNamedElementInfo.Topic, List<RefactoringData>> moveRenameRefactoringData = new LinkedHashMap<>();
            for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : originalLocationsEntrySet)
            {
                final AssignableToArtifactNode nextTo = nextEntry.getKey();
                if (!nextTo.isDeleted())
                {
                    final NodeLocation nextFromLocation = nextEntry.getValue();
                    final NodeLocation nextToLocation = createLocation(nextTo);
                    final MoveRenameNamedElementInfo.Topic nextMoveRenameElementRefactoring = getMoveRenameElementRefactoring(nextFromLocation, nextToLocation,
                            representation);

                    // The descriptor is chosen once per node by the node's language, while the
                    // list path chooses one per underlying element.
                    final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(nextTo.getLanguage());
                    assert descriptor != null : "'descriptor' of method 'addMoveRenameRefactorings' must not be null";
                    for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                    {
                        assert nextUnderlying instanceof IAssignableToArtifact : "Unexpected class in method 'createRefactoringList': " + nextUnderlying;

                        final List<StrictPair<FilePath, NamedElement>> filePathToPhysicalElementPairs = descriptor.getFilePathToPhysicalElementPairs(
                                (IAssignableToArtifact) nextUnderlying, nextMoveRenameElementRefactoring.getRefactoringType());

                        // Several file pairs can name the same physical element. Collapsing them
                        // means one refactoring per element, and insertion order keeps the
                        // descriptor's order. For example, two pairs with one element under two
                        // file paths give a single entry.
                        Set<NamedElement> normalized = new LinkedHashSet<>();
                        for (StrictPair<FilePath, NamedElement> nextPair : filePathToPhysicalElementPairs)
                        {
                            normalized.add(nextPair.getSecond());
                        }

                        for (NamedElement nextNormalized : normalized)
                        {
                            // Each element is checked alone, so one element that cannot be moved
                            // or renamed does not block the others.
                            final MoveRenameRefactoringInfo nextInfo = issueExtension.isMoveRenameRefactoringPossible(Collections.singletonList(nextNormalized));
                            if (nextInfo != null)
                            {
                                final RefactoringData nextRefactoringData = issueExtension.getMoveRenameRefactoringData(nextInfo);
                                ValidationResult result;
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
                                        // For a combined move and rename, the rename result is not
                                        // kept. The move's validation alone decides whether the
                                        // data is stored.
                                        addRenameAssignableToArtifactNodeInfo(nextTo, descriptor, nextRefactoringData);
                                        result = addMoveAssignableToArtifactNodeInfo(nextTo, nextRefactoringData);
                                        break;
                                    default:
                                        assert false : "Unhandled refactoring: " + nextMoveRenameElementRefactoring;
                                        // Falls back to a failed validation, so an unhandled topic
                                        // stores nothing.
                                        result = new ValidationResult(false);
                                        break;
                                }
                                if (result.isSuccess())
                                {
                                    // The per-topic list is created on first use.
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
     * Creates a fresh execution info, adds the delete batches first and the move and rename data
     * second, and returns it for transfer. The representation must be valid and must be held
     * directly by an ArchitecturalViewFile.
     */
    public static TransferRefactoringsExecutionInfo createRefactoringTransfer(RefactoringIssueExtension issueExtension, ArchitecturalViewRepresentation representation)
    {
        assert issueExtension != null : "Parameter 'issueExtension' of method 'createRefactoringTransfer' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";

        logger.debug("Create refactoring transfer for '" + file.getIdentifyingPath() + "'");

        final TransferRefactoringsExecutionInfo refactoringsExecutionInfo = new TransferRefactoringsExecutionInfo();

        addDeleteRefactorings(issueExtension, refactoringsExecutionInfo, representation);
        addMoveRenameRefactorings(issueExtension, refactoringsExecutionInfo, representation);

        logger.debug("Create refactoring transfer for '" + file.getIdentifyingPath() + "'" + " - done");
        return refactoringsExecutionInfo;
    }

    /**
     * Registers the collected refactorings through the issue extension with MEDIUM priority, an
     * empty string argument and a description naming the source view. Element deletions are added
     * first, then parser dependency deletions, then each move and rename data grouped by topic in
     * map order. executionInfo.transfer() must be true and source must be non-empty.
     */
    public static void transfer(IWorkerContext workerContext, RefactoringIssueExtension issueExtension, String source,
            TransferRefactoringsExecutionInfo executionInfo, ArchitecturalViewRepresentation representation, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'transfer' must not be null";
        assert issueExtension != null : "Parameter 'issueExtension' of method 'transfer' must not be null";
        assert executionInfo != null : "Parameter 'executionInfo' of method 'transfer' must not be null";
        assert executionInfo.transfer() : "Not transferable: " + executionInfo;
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'transfer' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'transfer' must not be null";
        assert result != null : "Parameter 'result' of method 'transfer' must not be null";

        // For example, a source of Layers gives Transfered from architectural view 'Layers'. The
        // same text is used for every refactoring of one transfer.
        final String description = "Transfered from architectural view '" + source + "'";

        // A count above zero means addDeleteRefactorings stored delete data for elements, so the
        // getter below has something to return.
        if (executionInfo.getNumberOfDeletedElements() > 0)
        {
            final DeleteRefactoringData deleteRefactoringData = executionInfo.getDeleteElementsRefactoringData();
            issueExtension.addRefactoring(workerContext, deleteRefactoringData, "", Priority.MEDIUM, description);
        }

        if (executionInfo.getNumberOfDeletedParserDependencies() > 0)
        {
            final DeleteRefactoringData deleteRefactoringData = executionInfo.getDeleteParserDependenciesRefactoringData();
            issueExtension.addRefactoring(workerContext, deleteRefactoringData, "", Priority.MEDIUM, description);
        }

        if (executionInfo.hasMoveRenameRefactoringData())
        {
            // Each topic's list holds the data in the order addMoveRenameRefactorings accepted it,
            // and every entry becomes its own refactoring.
            for (List<RefactoringData> nextRefactoringDataList : executionInfo.getMoveRenameRefactoringData().values())
            {
                nextRefactoringDataList.forEach(it -> issueExtension.addRefactoring(workerContext, it, "", Priority.MEDIUM, description));
            }
        }
    }
}
