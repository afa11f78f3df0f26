package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;
import java.util.Set;

public interface INavigationState
{
    /**
     * Negative sentinel for a state that has no assigned id.
     */
    final static int UNDEFINED_ID = -1;

    int getId();

    <T extends Element> List<T> getElements(final IElementGroup group, final Class<T> elementClass, final IElementResolver resolver);

    <T extends IStandardEnumeration> Set<T> getConstants(final IStateData state);

    boolean hasConstant(final IStateData state);

    <T extends Enum<T> & IStandardEnumeration> T getConstant(final IStateData state);

    Set<Pair<NamedElement, NamedElement>> getDependenciesEndpoints(final IElementGroup group, final IElementResolver resolver);

    Double getDouble(final IStateData state);
}
