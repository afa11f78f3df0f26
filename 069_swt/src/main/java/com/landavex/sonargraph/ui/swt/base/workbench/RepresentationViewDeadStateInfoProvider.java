package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationElementGroup;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.Collection;

/**
 * Decides whether a navigation state of a representation view is dead, meaning it should not be
 * displayed. Subclasses can add criteria through meetsAdditionalCriteria.
 */
public class RepresentationViewDeadStateInfoProvider implements NavigationState.IDeadStateInfoProvider
{
    /**
     * A state is considered dead if it defines no main node elements of type {@link NamedElement} or if the additional
     * criteria are met.
     */
    @Override
    public final boolean meetsDeadStateCriteria(final NavigationState navigationState, final IElementResolver elementResolver)
    {
        assert navigationState != null : "Parameter 'navigationState' of method 'meetsDeadStateCriteria' must not be null";
        assert elementResolver != null : "Parameter 'elementResolver' of method 'meetsDeadStateCriteria' must not be null";

        final Collection<NamedElement> elementsForView = navigationState.getElements(RepresentationElementGroup.MAIN_NODES, NamedElement.class,
                elementResolver);
        if (elementsForView.isEmpty())
        {
            return true;
        }

        // This is only reached with a non-empty collection, as the meetsAdditionalCriteria
        // contract requires.
        if (meetsAdditionalCriteria(elementsForView))
        {
            return true;
        }

        return false;
    }

    /**
     * Override this method in order to specify additional criteria under which a state (view) is considered to be dead.
     *
     * @param elementsForView non-empty collection of {@link NamedElement}s of the viewed type. Must not be null or empty.
     *
     * @return true if criteria are met and view should not be displayed, false otherwise.
     */
    protected boolean meetsAdditionalCriteria(final Collection<NamedElement> elementsForView)
    {
        assert elementsForView != null : "Parameter 'elementsForView' of method 'meetsAdditionalCriteria' must not be null";

        // The flag starts true and turns false at the first element valid for representation. The
        // state is dead only when no element is valid. An empty collection would also give true.
        boolean childrenOfAllElementsExcluded = true;
        for (final NamedElement element : elementsForView)
        {
            if (RepresentationUtility.isValidElementForRepresentation((element)))
            {
                childrenOfAllElementsExcluded = false;
                break;
            }
        }
        return childrenOfAllElementsExcluded;
    }

    @Override
    public final String toString()
    {
        // This uses the runtime class, so each subclass prints its own simple name.
        return getClass().getSimpleName();
    }
}
