/*
 * Turns a list of programming elements into logical children of an owner, one child per element,
 * through the owner's addLogicalProgrammingElement. Name parts are kept unique within one call: a
 * repeated part gets IElement.INNER_NAME_PARTS_SEPARATOR and a running counter appended. The
 * counts live only for the length of one call, so repeats across separate calls are not detected.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IElement;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LogicalProgrammingElementHelper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LogicalProgrammingElementHelper.class);

    private LogicalProgrammingElementHelper()
    {
    }

    static void createDirectChildren(List<ProgrammingElement> programmingElements, ILogicalProgrammingElementOwner owner)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";
        assert owner != null : "Parameter 'owner' of method 'createDirectChildren' must not be null";

        // Maps each original name part to the next suffix to use. Parts "f", "f", "f" yield "f",
        // then "f" + separator + "1", then "f" + separator + "2".
        final Map<String, Integer> fqNamePartToCounter = new THashMap<>();

        for (ProgrammingElement next : programmingElements)
        {
            final String originalFqNamePart = next.getFullyQualifiedNamePart();
            String nextFqNamePart = originalFqNamePart;

            Integer nextCounter = fqNamePartToCounter.get(nextFqNamePart);
            if (nextCounter == null)
            {
                nextCounter = Integer.valueOf(1);
                fqNamePartToCounter.put(nextFqNamePart, nextCounter);
            }
            else
            {
                // report same fq name for different element
                LOGGER.debug("Element with '" + nextFqNamePart + "' already added underneath: " + owner.getNamedElement().getFullyQualifiedName() + " ["
                        + owner.getClass().getName() + "] - creating new fq name part");
                nextFqNamePart += IElement.INNER_NAME_PARTS_SEPARATOR + nextCounter.toString();
                nextCounter = Integer.valueOf(nextCounter.intValue() + 1);
                // The key is the original part, not the suffixed one, so the counter keeps rising
                // for every further repeat of the same original.
                fqNamePartToCounter.put(originalFqNamePart, nextCounter);
            }
            // Each element is passed alone in a one-element list, and the owner decides which kind
            // of child to build.
            owner.addLogicalProgrammingElement(Collections.singletonList(next), nextFqNamePart);
        }
    }
}
