/*
 * Checks a proposed name for a recursive element in the exploration view and decides what should
 * happen with it. The injected text validator runs first. Only if it succeeds is the name split by
 * the refactoring descriptor and looked up beneath the root node. That lookup sets the action and
 * node that callers read back through getAction and getNodeForAction, so those getters only carry
 * a decision after isValid has run.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IRecursiveElementCreationValidator;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

final class RecursiveElementCreationValidator implements IRecursiveElementCreationValidator
{
    private final RecursiveElementRefactoringDescriptor m_descriptor;
    private final ITextValidator m_validator;
    private final NonRecursiveNonLeafNode m_rootNode;
    private final ExplorationViewRepresentation m_representation;

    /**
     * Starts as NONE and changes only inside finishValidation, which runs once isValid's text
     * check has passed.
     */
    private Action m_action = Action.NONE;
    /**
     * Assigned only when an existing node hidden by focus is found, paired with
     * Action.MODIFY_FOCUS.
     */
    private ArchitecturalViewNode m_node;

    RecursiveElementCreationValidator(RecursiveElementRefactoringDescriptor descriptor, ITextValidator validator,
            NonRecursiveNonLeafNode rootNode, ExplorationViewRepresentation representation)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'RecursiveElementCreationValidator' must not be null";
        assert validator != null : "Parameter 'validator' of method 'RecursiveElementCreationValidator' must not be null";
        assert rootNode != null : "Parameter 'rootNode' of method 'RecursiveElementCreationValidator' must not be null";
        assert representation != null : "Parameter 'representation' of method 'RecursiveElementCreationValidator' must not be null";

        m_rootNode = rootNode;
        m_descriptor = descriptor;
        m_validator = validator;
        m_representation = representation;
    }

    @Override
    public RecursiveElementRefactoringDescriptor getDescriptor()
    {
        return m_descriptor;
    }

    @Override
    public Action getAction()
    {
        return m_action;
    }

    @Override
    public ArchitecturalViewNode getNodeForAction()
    {
        return m_node;
    }

    @Override
    public ArchitecturalViewNode getRootNode()
    {
        return m_rootNode;
    }

    /**
     * Runs only after the base validator succeeded, and may still make the name invalid by adding
     * an error to the same result object.
     */
    private void finishValidation(String name, ValidationResult result)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'finishValidation' must not be empty";
        assert result != null : "Parameter 'result' of method 'finishValidation' must not be null";
        assert !result.isFailure() : "Validation already failed";

        // The descriptor splits the full name so it can be resolved by short name beneath the root
        // node. Whether a RecursiveNode is found, and in what state, picks one of the cases below.
        final RecursiveNode found = ArchitecturalViewElementResolver.resolveByShortName(m_descriptor.split(name), RecursiveNode.class,
                m_rootNode, m_representation);
        if (found != null)
        {
            // A deleted node does not block the name, so the element is simply created again.
            if (found.isDeleted())
            {
                m_action = Action.CREATE_ELEMENT;
            }
            else if (found.isRemovedByFocus())
            {
                // A node that exists but is hidden by focus is reused: the focus is changed to
                // show it instead of creating a duplicate.
                m_action = Action.MODIFY_FOCUS;
                m_node = found;
            }
            else
            {
                // A node with this name that is neither deleted nor removed by focus makes the
                // input invalid, and m_action keeps its previous value.
                result.addError("Element with name '" + name + "' already exists");
            }
        }
        else
        {
            m_action = Action.CREATE_ELEMENT;
        }
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        final ValidationResult result = m_validator.isValid(currentInput, newInput);
        if (result.isSuccess())
        {
            finishValidation(newInput, result);
        }
        return result;
    }

    @Override
    public ValidationResult isNewElementNameValid(String newInput)
    {
        // Passes an empty current input and skips the existence lookup, so only the text rules are
        // checked and no action or node is set.
        return m_validator.isValid("", newInput);
    }

}
