/*
 * Static checks that decide whether a move and/or rename of named elements is allowed. Each reason
 * for refusal is reported through an IConsumer, and the call returns false when any check fails.
 * check works on element objects: it first rejects a selection that holds both an element and its
 * parent. Then, if a target is given, it rejects a target that is one of the elements or lies
 * beneath one of them. checkRecursiveElement works on names instead: it builds the element's
 * future qualified name and compares it case-insensitively with the current one.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MoveRenameElementCheck
{
    private final static Logger LOGGER = LoggerFactory.getLogger(MoveRenameElementCheck.class);

    /**
     * Receives one human-readable message per problem found, and a single check call may report
     * several of them.
     */
    public interface IConsumer
    {
        void elementsInvalid(String info);
    }

    private MoveRenameElementCheck()
    {
        // Avoid instantiation
    }

    /**
     * Returns true when the selection passes. A null target skips the move checks, leaving only
     * the parent/child check.
     */
    public static boolean check(final List<NamedElement> toBeMovedAndOrRenamed, final NamedElement target, final IConsumer consumer)
    {
        assert toBeMovedAndOrRenamed != null && !toBeMovedAndOrRenamed.isEmpty() : "Parameter 'toBeMovedAndOrRenamed' of method 'check' must not be empty";
        assert consumer != null : "Parameter 'consumer' of method 'check' must not be null";

        // Each entry pairs a selected element with its selected parent. Every pair is reported
        // before returning false, and in that case the target is never examined.
        final Map<NamedElement, NamedElement> childrenToParent = NamedElementUtility.detectChildren(toBeMovedAndOrRenamed);
        if (!childrenToParent.isEmpty())
        {
            for (final Map.Entry<NamedElement, NamedElement> nextEntry : childrenToParent.entrySet())
            {
                consumer.elementsInvalid(
                        "Contains '" + nextEntry.getKey().getRawPresentationName(false) + "' and its parent '" + nextEntry.getValue().getRawPresentationName(false)
                                + "'");
            }
            return false;
        }

        if (target != null)
        {
            //check default move operation
            LOGGER.debug("Check move refactoring elements");
            boolean elementsValid = true;
            for (final NamedElement next : toBeMovedAndOrRenamed)
            {
                // This is an identity comparison. continue skips the parent test for this element
                // so it gets one message, not two. The loop keeps going so that every offending
                // element is reported.
                if (target == next)
                {
                    consumer.elementsInvalid("Target '" + next.getRawPresentationName(false) + "' contained in elements");
                    elementsValid = false;

                    continue;
                }

                // Rejects moving an element beneath itself, that is, a target that has this
                // element as a parent.
                if (target.hasAsParent(next, false))
                {
                    consumer.elementsInvalid("'" + next.getRawPresentationName(false) + "' is a parent of '" + target.getRawPresentationName(false) + "'");
                    elementsValid = false;
                }
            }
            LOGGER.debug("Check move refactoring elements - done");

            return elementsValid;
        }
        else
        {
            return true;
        }
    }

    /**
     * Requires a non-empty target name. The method returns false at the first failing check, so it
     * reports at most one message.
     */
    public static boolean checkRecursiveElement(final IRecursiveElement recursiveElement, final String targetName, final IRefactoringTarget targetParent,
            final IConsumer consumer)
    {
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'checkRecursiveElement' must not be null";
        assert targetName != null && targetName.length() > 0 : "Parameter 'targetName' of method 'checkRecursiveElement' must not be empty";
        assert targetParent != null : "Parameter 'targetParent' of method 'checkRecursiveElement' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'checkRecursiveElement' must not be null";

        final NamedElement recursiveNamedElement = recursiveElement.getNamedElement();
        final NamedElement targetParentNamedElement = targetParent.getNamedElement();

        final String fromName = recursiveNamedElement.getRawPresentationName(false);
        String toName;

        // Only a recursive parent contributes a prefix. For example, with separator "." and parent
        // "a.b", the target name "c" gives "a.b.c". Under a non-recursive parent, toName is just
        // "c".
        if (targetParentNamedElement instanceof IRecursiveElement)
        {
            toName = targetParentNamedElement.getRawPresentationName(false) + recursiveElement.getSeparator() + targetName;
        }
        else
        {
            toName = targetName;
        }

        LOGGER.debug("Check recursive element: " + recursiveNamedElement.getRawPresentationName(false) + ", target name: " + targetName + ", target parent: "
                + targetParentNamedElement.getRawPresentationName(false) + "['" + fromName + "' -> '" + toName + "'");

        String info;
        // Both names are lower-cased, so "a.b" and "A.B" count as the same name and are rejected.
        if (toName.toLowerCase().equals(fromName.toLowerCase()))
        {
            info = "Target '" + toName + "' contained in elements";
            consumer.elementsInvalid(info);
            LOGGER.debug(info);

            return false;
        }
        // The appended separator keeps siblings that share a prefix apart. From "a.b", the target
        // "a.b.c" is rejected as a descendant, while "a.bc" passes because it does not start with
        // "a.b.".
        if (toName.toLowerCase().startsWith(fromName.toLowerCase() + recursiveElement.getSeparator()))
        {
            info = "'" + fromName + "' is a parent of '" + toName + "'";
            consumer.elementsInvalid(info);
            LOGGER.debug(info);

            return false;
        }

        return true;
    }
}
