/*
 * Validates the new name typed in when moving or renaming a recursive node in an exploration view.
 * The input has to differ from the current text and pass the name rules of the recursive
 * descriptor. It is then split into short names and resolved to an existing node under the root
 * node. A name that resolves to the node itself fails, and one that resolves to a different
 * existing node fails when all of the node's assignables would collide there.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import java.util.List;

class RecursiveNodeMoveRenameValidator implements ITextValidator
{
    /**
     * Set once by the constructor and used on every isValid call, so one validator stays tied to
     * one node and one root.
     */
    private final RecursiveElementRefactoringDescriptor recursiveDescriptor;
    private final NonRecursiveNonLeafNode rootNode;
    private final ExplorationViewRepresentation representation;
    private final RecursiveNode node;
    private final AssignableToArtifactRefactoringDescriptor assignableDescriptor;

    RecursiveNodeMoveRenameValidator(RecursiveElementRefactoringDescriptor recursiveDescriptor, NonRecursiveNonLeafNode rootNode,
            ExplorationViewRepresentation representation, RecursiveNode node, AssignableToArtifactRefactoringDescriptor assignableDescriptor)
    {
        this.recursiveDescriptor = recursiveDescriptor;
        this.rootNode = rootNode;
        this.representation = representation;
        this.node = node;
        this.assignableDescriptor = assignableDescriptor;
    }

    @Override
    public final ValidationResult isValid(String currentInput, String newInput)
    {
        // Starts successful only when the input actually changed, so unchanged text is rejected
        // before any lookup.
        ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        RecursiveNodeMoveRenameProcessor.validateName(result, recursiveDescriptor, newInput);
        // The lookup is skipped when an earlier check already failed, so it only ever sees names
        // that pass the descriptor's rules.
        if (result.isSuccess())
        {
            List<String> splitName = recursiveDescriptor.split(newInput);
            // A null target means no existing node has this name, and the name is accepted with no
            // further checks.
            RecursiveNode target = RecursiveNodeLookup.resolveShortNames(splitName, RecursiveNode.class, rootNode, representation);

            // Catches a differently written input that still resolves to the same node, which the
            // plain text comparison above lets through.
            if (node == target)
            {
                result.addError("Name must be different");
            }
            else if (target != null)
            {
                // Checks the node's assignables against the target; the target's assignables are
                // used as a merge destination.
                RecursiveNodeMoveRenameProcessor.State state = RecursiveNodeMoveRenameProcessor.check(assignableDescriptor, node, target,
                        representation);
                switch (state)
                {
                case EMPTY:
                // An empty node or one with at least one movable assignable is accepted.
                case CONTAINS_AT_LEAST_ONE_MOVABLE:
                    break;
                case CONTAINS_ONLY_COLLIDING:
                    result.addError("All contained assignables collide with existing ones");
                    break;
                default:
                    assert false : "Unhandled state: " + state;
                    break;
                }
            }
        }
        return result;
    }
}
