/*
 * Filters named elements for the model representation: an element is rejected if it is flagged to
 * be ignored there or is excluded, and every other element is accepted.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RepresentationNamedElementFilter implements NamedElement.IFilter
{
    /**
     * Package-private, so only code in this package can create instances.
     */
    RepresentationNamedElementFilter()
    {
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        // Either check alone rejects the element, so their order does not change the result.
        if (namedElement.ignoreInModelRepresentation())
        {
            return false;
        }

        if (namedElement.isExcluded())
        {
            return false;
        }
        return true;
    }
}
