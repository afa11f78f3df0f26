/*
 * Navigation state with an id that holds typed values keyed by IStateData, sets of enumeration
 * constants, and element or dependency-endpoint information per IElementGroup. Element and
 * dependency information is added as descriptor strings and read back as elements through an
 * IElementResolver. The int, boolean and double getters return boxed types.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface INavigationState
{
    /**
     * Sentinel id, -1, for an undefined state id.
     */
    final static int UNDEFINED_ID = -1;

    int getId();

    <T extends Element> List<T> getElements(final IElementGroup group, final Class<T> elementClass, final IElementResolver resolver);

    <T extends IStandardEnumeration> Set<T> getConstants(final IStateData state);

    boolean hasConstant(final IStateData state);

    <T extends Enum<T> & IStandardEnumeration> T getConstant(final IStateData state);

    /**
     * Reads back as named-element pairs what addDependenciesInformation adds as descriptor string
     * pairs, resolving them with the given resolver.
     */
    Set<Pair<NamedElement, NamedElement>> getDependenciesEndpoints(final IElementGroup group, final IElementResolver resolver);

    Double getDouble(final IStateData state);

    void setMayBeReplacedByMoreDetailedState(final boolean replace);

    void markAsZombie();

    boolean isDeadState(final IElementResolver resolver);

    <T extends Enum<T> & IStandardEnumeration> void addConstant(final IStateData state, final T constant);

    <T extends Enum<T> & IStandardEnumeration> void addConstants(final IStateData state, final Collection<T> constants);

    <T extends Enum<T> & IStandardEnumeration> void addFullViewData(final Map<IStateData, Object> fullViewData);

    void removeViewData(final IStateData state);

    /**
     * Takes any Object, unlike the typed add methods; getDataAsObject reads such values back
     * untyped.
     */
    void addViewData(final IStateData state, final Object value);

    void addInt(final IStateData state, final int value);

    void addBoolean(final IStateData state, final boolean value);

    void addString(final IStateData state, final String value);

    void addDouble(final IStateData state, final double value);

    void addElementsInformation(final IElementGroup group, final Set<String> descriptors);

    void addDependenciesInformation(final IElementGroup group, final Set<Pair<String, String>> descriptors);

    boolean hasDependenciesEndpoints(final IElementGroup group);

    Object getDataAsObject(final IStateData state);

    Integer getInt(final IStateData state);

    Boolean getBoolean(final IStateData state);

    String getString(final IStateData state);

    Map<IStateData, Object> getAllViewData();

    boolean isInvolvedInUndoRedoOperation();
}
