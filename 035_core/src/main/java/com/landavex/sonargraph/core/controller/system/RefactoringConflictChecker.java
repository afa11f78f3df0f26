/*
 * Pre-checks whether a move and/or rename refactoring may go ahead. Each check returns false on
 * conflict and reports a readable message through the caller's MessageConsumer. check works on
 * element trees: it rejects a selection containing both an element and its parent, and, if a
 * target is given, a target that is one of the elements or lies beneath one. checkRecursiveElement
 * works on names only: it builds the element's new full name and compares it case-insensitively
 * with the current name. Debug logging only traces the checks.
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

public final class RefactoringConflictChecker
{
    private static final Logger logger = LoggerFactory.getLogger(RefactoringConflictChecker.class);

    private RefactoringConflictChecker()
    {
    }

    /**
     * Receives one message per conflict found; check may call it several times in one run.
     */
    public static interface MessageConsumer
    {
        void report(String text);
    }

    /**
     * Check refactoring elements helper method. Checks if the elements to be renamed and/or moved contain an element together with its parent,
     * and whether the target is one of the elements or lies beneath one of them.
     */
    public static boolean check(List<NamedElement> toBeMovedAndOrRenamed, NamedElement target, MessageConsumer consumer)
    {
        assert toBeMovedAndOrRenamed != null && !toBeMovedAndOrRenamed.isEmpty() : "Parameter 'toBeMovedAndOrRenamed' of method 'check' must not be empty";
        assert consumer != null : "Parameter 'consumer' of method 'check' must not be null";

        // Every child/parent pair in the selection is reported, and the method then returns
        // without running the target checks, so target conflicts are not reported in that case.
        final Map<NamedElement, NamedElement> childrenToParent = NamedElementUtility.detectChildren(toBeMovedAndOrRenamed);
        if (!childrenToParent.isEmpty())
        {
            for (final Map.Entry<NamedElement, NamedElement> nextEntry : childrenToParent.entrySet())
            {
                consumer.report("Contains '" + nextEntry.getKey().getRawPresentationName(false) + "' and its parent '"
                        + nextEntry.getValue().getRawPresentationName(false) + "'");
            }
            return false;
        }

        if (target != null)
        {
            logger.debug("Check move refactoring elements");
            // The loop does not stop at the first conflict, so every offending element is reported
            // before returning.
            boolean elementsValid = true;
            for (final NamedElement next : toBeMovedAndOrRenamed)
            {
                // Compares by identity, not by equals.
                if (target == next)
                {
                    consumer.report("Target '" + next.getRawPresentationName(false) + "' contained in elements");
                    elementsValid = false;
                }
                else
                {
                    // A target beneath a moved element would be moved into that element's own
                    // subtree.
                    if (target.hasAsParent(next, false))
                    {
                        consumer.report("'" + next.getRawPresentationName(false) + "' is a parent of '" + target.getRawPresentationName(false) + "'");
                        elementsValid = false;
                    }
                }
            }
            logger.debug("Check move refactoring elements - done");
            return elementsValid;
        }
        // With no target, only the parent/child rule applies.
        return true;
    }

    /**
     * Check refactoring elements helper method.
     * Checks if the target name of a recursive element to be moved and/or renamed equals its current name or lies beneath it.
     */
    public static boolean checkRecursiveElement(IRecursiveElement recursiveElement, String targetName, IRefactoringTarget targetParent, MessageConsumer consumer)
    {
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'checkRecursiveElement' must not be null";
        assert targetName != null && targetName.length() > 0 : "Parameter 'targetName' of method 'checkRecursiveElement' must not be empty";
        assert targetParent != null : "Parameter 'targetParent' of method 'checkRecursiveElement' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'checkRecursiveElement' must not be null";

        final NamedElement recursiveNamedElement = recursiveElement.getNamedElement();
        final NamedElement targetParentNamedElement = targetParent.getNamedElement();

        final String fromName = recursiveNamedElement.getRawPresentationName(false);
        String toName;
        // When the new parent is itself recursive, the new full name is the parent's name, the
        // separator and targetName. For example, parent "com.foo", separator "." and name "bar"
        // give "com.foo.bar". Otherwise targetName alone is the new name.
        if (targetParentNamedElement instanceof IRecursiveElement)
        {
            toName = targetParentNamedElement.getRawPresentationName(false) + recursiveElement.getSeparator() + targetName;
        }
        else
        {
            toName = targetName;
        }

        logger.debug("Check recursive element: " + recursiveNamedElement.getRawPresentationName(false) + ", target name: " + targetName
                + ", target parent: " + targetParentNamedElement.getRawPresentationName(false) + "['" + fromName + "' -> '" + toName + "'");

        // Case is ignored, so renaming "com.Foo" to "com.foo" counts as a conflict.
        if (toName.toLowerCase().equals(fromName.toLowerCase()))
        {
            final String info = "Target '" + toName + "' contained in elements";
            consumer.report(info);
            logger.debug(info);
            return false;
        }

        // The separator is appended so that "com.foobar" is not treated as lying beneath
        // "com.foo", while "com.foo.bar" is.
        if (toName.toLowerCase().startsWith(fromName.toLowerCase() + recursiveElement.getSeparator()))
        {
            final String info = "'" + fromName + "' is a parent of '" + toName + "'";
            consumer.report(info);
            logger.debug(info);
            return false;
        }

        return true;
    }
}
