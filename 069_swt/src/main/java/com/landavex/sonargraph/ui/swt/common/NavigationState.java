/*
 * Records one navigation step as a view key, a Type, an id and the data needed to restore that
 * step. Elements are kept as resolver descriptors, not live objects. Callers fill a state through
 * the add methods, which create four maps on first use: element descriptors per group, from/to
 * descriptor pairs per group, enum constants stored as name and class per state-data key, and
 * boxed values per state-data key. Readers pass an IElementResolver to getElements or
 * getDependenciesEndpoints to turn descriptors back into model objects, dropping any that no
 * longer resolve. The same resolver feeds the dead-state check, and equals, hashCode and
 * containsAllElementsFrom compare states by their stored content.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NavigationState implements INavigationState
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NavigationState.class);

    /**
     * Maps each element to its descriptor through the resolver, giving the Set<String> form that
     * addElementsInformation takes. The result is a hash set, so duplicate descriptors collapse
     * and the input order is not kept. An element whose descriptor is null is logged with its
     * class and left out, so the set can be smaller than the input. Empty input yields an empty
     * set.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Element> Set<String> getDescriptors(Collection<T> elementsToAdd, IElementResolver resolver)
    {
        assert elementsToAdd != null : "Parameter 'elementsToAdd' of method 'addDescriptors' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getDescriptors' must not be null";
        final Set<String> descriptors = new THashSet<String>(elementsToAdd.size());
        for (Element next : elementsToAdd)
        {
            final String descriptor = resolver.getDescriptor(next);
            if (descriptor != null)
            {
                descriptors.add(descriptor);
            }
            else
            {
                LOGGER.warn("Null descriptor for element of class: '" + next.getClass() + "'.");
            }
        }
        return descriptors;
    }

    /**
     * One stateless instance, shared as the dead-state provider of every new state until
     * setDeadStateInfoProvider replaces it on a given state.
     */
    private final static DeadStateInfoProvider DEFAULT_DEAD_STATE_INFO_PROVIDER = new DeadStateInfoProvider();
    /**
     * Kind of step that produced the state. The content-related flag is false for LINK,
     * VIEW_SELECTED and VIEW_OPTIONS_CHANGED and true for every CONTENT_ constant.
     */
    public static enum Type
    {
        LINK(false), VIEW_SELECTED(false), VIEW_OPTIONS_CHANGED(false), CONTENT_SELECTED(true), CONTENT_COLLAPSED(true), CONTENT_EXPANDED(true), CONTENT_MODIFIED(
                true), CONTENT_VIEW_INSTANCE_REUSED(true), CONTENT_FOCUSED(true), CONTENT_EXTENDED_FOCUS_WITH_DEPENDENCIES(true), CONTENT_EXPANDED_DEPENDENCY_TO_COMPONENTS(
                true), CONTENT_FLATTENED(true), CONTENT_ZOOM_CHANGED(true), CONTENT_MARKED(true), CONTENT_UNMARKED(true), CONTENT_ALL_UNMARKED(true);

        private boolean m_contentRelated;

        private Type(boolean contentRelatedState)
        {
            m_contentRelated = contentRelatedState;
        }

        public boolean isContentRelated()
        {
            return m_contentRelated;
        }
    }

    /**
     * Strategy consulted by isDeadState; it receives the state and the resolver and returns
     * whether the state meets its dead criteria.
     */
    public interface IDeadStateInfoProvider
    {
        boolean meetsDeadStateCriteria(NavigationState navigationState, IElementResolver resolver);
    }

    /**
     * Default dead-state rule, which resolves the state's own stored descriptors with the given
     * resolver.
     */
    private static final class DeadStateInfoProvider implements IDeadStateInfoProvider
    {
        /**
         * Treats a state as dead only when every group stored in either map holds descriptors and
         * none of them resolves. Any group whose collection is empty, or whose getElements or
         * getDependenciesEndpoints result is non-empty, reaches the return false below its if. A
         * state with no groups at all, because both maps are null or empty, counts as dead.
         * Example: group G holds {"a"} and the resolver cannot resolve "a", so getElements returns
         * an empty list and the loop continues; with no end point groups the method returns true.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public boolean meetsDeadStateCriteria(NavigationState navigationState, IElementResolver resolver)
        {
            assert navigationState != null : "Parameter 'navigationState' of method 'meetsDeadStateCriteria' must not be null";
            assert resolver != null : "Parameter 'resolver' of method 'meetsDeadStateCriteria' must not be null";
            //A state is dead if every non-empty group no longer resolves to any element
            if (navigationState.m_singleElementCollection != null && !navigationState.m_singleElementCollection.isEmpty())
            {
                // Groups are checked in turn, and the first one that is empty or still resolves
                // decides the result as not dead.
                for (IElementGroup elementGroup : navigationState.m_singleElementCollection.keySet())
                {
                    if (!navigationState.m_singleElementCollection.get(elementGroup).isEmpty())
                    {
                        if (navigationState.m_singleElementCollection.get(elementGroup).isEmpty()
                                || navigationState.getElements(elementGroup, Element.class, resolver).isEmpty())
                        {
                            continue;
                        }
                    }
                    return false;
                }
            }
            // End point groups follow the same rule; a pair counts as resolved only when both of
            // its ends resolve, as getNamedElementsForEndPoints filters.
            if (navigationState.m_endPointCollections != null && !navigationState.m_endPointCollections.isEmpty())
            {
                for (IElementGroup elementGroup : navigationState.m_endPointCollections.keySet())
                {
                    if (!navigationState.m_endPointCollections.get(elementGroup).isEmpty())
                    {
                        if (navigationState.m_endPointCollections.get(elementGroup).isEmpty()
                                || navigationState.getDependenciesEndpoints(elementGroup, resolver).isEmpty())
                        {
                            continue;
                        }
                    }
                    return false;
                }
            }
            // Reached when no group stopped either loop, including when neither map holds any
            // group.
            return true;
        }

        /**
         * Printed by NavigationState.toString on its dead-state provider line.
         */
        @Override
        public String toString()
        {
            return "DEFAULT_DEAD_STATE_INFO_PROVIDER";
        }
    }

    /**
     * Assigned once at construction and left out of equals and hashCode, so two states with
     * different ids can still be equal.
     */
    private final int m_id;
    /**
     * Changed through setType; part of both equals and hashCode.
     */
    private Type m_type;

    /**
     * Element descriptors per group, created by the first addElementsInformation call. Null means
     * nothing was ever added, which equalsContent treats as different from an empty map.
     */
    private Map<IElementGroup, Collection<String>> m_singleElementCollection;
    /**
     * From/to descriptor pairs per group, created by the first addDependenciesInformation call and
     * null until then.
     */
    private Map<IElementGroup, Collection<Pair<String, String>>> m_endPointCollections;
    /**
     * Enum constants per state-data key, each held as constant name plus enum class so
     * getConstantsFromStandardNames can rebuild them with Enum.valueOf.
     */
    private Map<IStateData, Set<Pair<String, Class<? extends Enum<?>>>>> m_standardEnumerationCollections;
    /**
     * Boxed values per key, created by the first addViewData call and exposed read-only through
     * getAllViewData.
     */
    private Map<IStateData, Object> m_stateData;

    /**
     * Decides isDeadState; starts as the shared default.
     */
    private IDeadStateInfoProvider m_deadStateInfoProvider;
    /**
     * Changed only through the package-private setViewKey; part of both equals and hashCode.
     */
    private ViewKey m_viewKey;
    /**
     * Set by markAsZombie; this class has no method that clears it, and equality ignores it.
     */
    private boolean m_isZombie;
    /**
     * Plain flag set from outside; not part of equality.
     */
    private boolean m_isInvolvedInUndoRedoOperation;
    /**
     * True until setMayBeReplacedByMoreDetailedState changes it; toString shows it as may or may
     * not be replaced.
     */
    private boolean m_mayBeReplacedByMoreDetailedState = true;

    /* package */NavigationState(ViewKey viewKey, Type type, int id)
    {
        assert viewKey != null : "Parameter 'viewKey' of method 'NavigationState' must not be null";
        assert type != null : "Parameter 'type' of method 'NavigationState' must not be null";
        m_viewKey = viewKey;
        m_type = type;
        m_id = id;
        // All data maps stay null here; the add methods create each one on first use.
        m_deadStateInfoProvider = DEFAULT_DEAD_STATE_INFO_PROVIDER;
    }

    /* package */void setViewKey(ViewKey viewKey)
    {
        assert viewKey != null : "Parameter 'viewKey' of method 'setViewKey' must not be null";
        // The new key must differ from the current one, so a call with an equal key fails when
        // assertions are enabled.
        assert !m_viewKey.equals(viewKey) : "View keys are equal";
        // The key feeds hashCode, so a state already held in a hashed collection would stay filed
        // under its old hash.
        m_viewKey = viewKey;
    }

    public ViewKey getViewKey()
    {
        return m_viewKey;
    }

    public void setType(Type type)
    {
        assert type != null : "Parameter 'type' of method 'setType' must not be null";
        // Replacing the type changes both equals and hashCode for this state.
        m_type = type;
    }

    public Type getType()
    {
        return m_type;
    }

    @Override
    public int getId()
    {
        return m_id;
    }

    @Override
    public void setMayBeReplacedByMoreDetailedState(boolean replace)
    {
        m_mayBeReplacedByMoreDetailedState = replace;
    }

    public boolean mayBeReplacedByMoreDetailedState()
    {
        return m_mayBeReplacedByMoreDetailedState;
    }

    @Override
    public void markAsZombie()
    {
        m_isZombie = true;
    }

    public boolean isZombie()
    {
        return m_isZombie;
    }

    /**
     * Replaces the dead-state rule for this state only; the shared default instance is untouched.
     */
    public void setDeadStateInfoProvider(IDeadStateInfoProvider deadStateInfoProvider)
    {
        assert deadStateInfoProvider != null : "Parameter 'deadStateInfoProvider' of method 'setDeadStateInfoProvider' must not be null";
        m_deadStateInfoProvider = deadStateInfoProvider;
    }

    /**
     * Meets the criteria specified in the setDeadStateInfoProvider.
     */
    @Override
    public boolean isDeadState(IElementResolver resolver)
    {
        // Passes this state itself so the provider can read its descriptor maps and resolve them
        // with the same resolver.
        return m_deadStateInfoProvider.meetsDeadStateCriteria(this, resolver);
    }

    /**
     * Checks whether every non-empty single element and end point collection of the other state
     * is present with equal content in this state.
     * @param other must not be <code>null</code>
     */
    public boolean containsAllElementsFrom(NavigationState other)
    {
        assert other != null : "Parameter 'other' of method 'containsAllElementFrom' must not be null";
        // After the identity shortcut, only other's maps drive the loops, so groups that exist
        // only in this state never cause false.
        if (this == other)
        {
            return true;
        }
        if (other.m_singleElementCollection != null)
        {
            for (Map.Entry<IElementGroup, Collection<String>> nextEntry : other.m_singleElementCollection.entrySet())
            {
                // Empty groups in other are skipped, so other may hold group G with an empty set
                // even when this state has no G at all.
                if (!nextEntry.getValue().isEmpty())
                {
                    if (m_singleElementCollection == null)
                    {
                        return false;
                    }
                    final Collection<String> nextValues = m_singleElementCollection.get(nextEntry.getKey());
                    if (nextValues == null)
                    {
                        return false;
                    }
                    // Collections are compared whole with equals, not as subsets: other G = {a}
                    // and this G = {a, b} gives false. Constants and view data are never compared
                    // here.
                    if (!nextValues.equals(nextEntry.getValue()))
                    {
                        return false;
                    }
                }
            }
        }
        if (other.m_endPointCollections != null)
        {
            for (Map.Entry<IElementGroup, Collection<Pair<String, String>>> nextEntry : other.m_endPointCollections.entrySet())
            {
                if (!nextEntry.getValue().isEmpty())
                {
                    if (m_endPointCollections == null)
                    {
                        return false;
                    }
                    final Collection<Pair<String, String>> nextValues = m_endPointCollections.get(nextEntry.getKey());
                    if (nextValues == null)
                    {
                        return false;
                    }
                    if (!nextValues.equals(nextEntry.getValue()))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        // Also reached when other has no end point map; a null map in other imposes no
        // requirement.
        return true;
    }

    /**
     * The constant is wrapped in a singleton set, so it replaces, rather than extends, any
     * constants already stored for the key.
     */
    @Override
    public <T extends Enum<T> & IStandardEnumeration> void addConstant(IStateData stateData, T constant)
    {
        assert stateData != null : "Parameter 'viewData' of method 'addConstant' must not be null";
        assert constant != null : "Parameter 'constant' of method 'addConstant' must not be null";
        addConstants(stateData, Collections.singleton(constant));
    }

    /**
     * Converts the constants to name and class pairs and stores them under the key, replacing the
     * previous set. Duplicate constants collapse in the set. An empty collection stores an empty
     * set, for which hasConstant returns false.
     */
    @Override
    public <T extends Enum<T> & IStandardEnumeration> void addConstants(IStateData stateData, Collection<T> data)
    {
        assert stateData != null : "Parameter 'elementGroup' of method 'addGroupOfData' must not be null";
        assert data != null : "Parameter 'data' of method 'addGroupOfData' must not be null";
        if (m_standardEnumerationCollections == null)
        {
            m_standardEnumerationCollections = new THashMap<IStateData, Set<Pair<String, Class<? extends Enum<?>>>>>();
        }
        final Set<Pair<String, Class<T>>> descriptors = getStandardNames(data);
        // Copies the pairs into a set typed with the wildcard class, which is the value type the
        // map requires; name and class are carried over unchanged.
        final Set<Pair<String, Class<? extends Enum<?>>>> set = new THashSet<Pair<String, Class<? extends Enum<?>>>>(descriptors.size());
        for (Pair<String, Class<T>> pair : descriptors)
        {
            set.add(new Pair<String, Class<? extends Enum<?>>>(pair.getFirst(), pair.getSecond()));
        }
        m_standardEnumerationCollections.put(stateData, set);
    }

    /**
     * Dispatches each entry on its runtime type. Integer, Double, Boolean and String values go
     * into the view data map. Enums implementing IStandardEnumeration go into the constant map, so
     * getAllViewData will not return them. Entries replace earlier values for the same key, and
     * nothing already stored is cleared first.
     */
    @Override
    public <T extends Enum<T> & IStandardEnumeration> void addFullViewData(Map<IStateData, Object> fullViewData)
    {
        assert fullViewData != null : "Parameter 'fullViewData' of method 'addFullViewData' must not be null";
        for (Map.Entry<IStateData, Object> entry : fullViewData.entrySet())
        {
            final IStateData data = entry.getKey();
            final Object object = entry.getValue();
            if (object instanceof Integer)
            {
                addInt(data, (Integer)object);
            }
            else if (object instanceof Double)
            {
                addDouble(data, (Double)object);
            }
            else if (object instanceof Boolean)
            {
                addBoolean(data, (Boolean)object);
            }
            else if (object instanceof String)
            {
                addString(data, (String)object);
            }
            else if (object instanceof Enum && object instanceof IStandardEnumeration)
            {
                @SuppressWarnings("unchecked")
                T constant = (T)object;
                addConstant(data, constant);
            }
            else
            {
                // Any other value, including null, fails this assertion; with assertions off the
                // entry is simply skipped.
                assert false : "Unexpected class: " + object;
            }
        }
    }

    @Override
    public void removeViewData(IStateData data)
    {
        // Touches only the view data map; constants stored under the same key stay. Removing an
        // absent key, or calling before any data exists, does nothing.
        assert data != null : "Parameter 'data' of method 'removeViewData' must not be null";
        if (m_stateData != null)
        {
            m_stateData.remove(data);
        }
    }

    @Override
    public void addViewData(IStateData data, Object object)
    {
        assert data != null : "Parameter 'data' of method 'addBoolean' must not be null";
        assert object != null : "Parameter 'object' of method 'addBoolean' must not be null";
        // The map is created on first use; a later call with the same key overwrites the earlier
        // value.
        if (m_stateData == null)
        {
            m_stateData = new THashMap<IStateData, Object>();
        }
        m_stateData.put(data, object);
    }

    @Override
    public void addInt(IStateData data, int object)
    {
        // The int is autoboxed to Integer, the type getInt casts back to. The boolean, String and
        // double adders below likewise store Boolean, String and Double.
        addViewData(data, object);
    }

    @Override
    public void addBoolean(IStateData data, boolean object)
    {
        addViewData(data, object);
    }

    @Override
    public void addString(IStateData data, String object)
    {
        addViewData(data, object);
    }

    @Override
    public void addDouble(IStateData data, double object)
    {
        addViewData(data, object);
    }

    @Override
    public void addElementsInformation(IElementGroup aspect, Set<String> descriptors)
    {
        assert aspect != null : "Parameter 'aspect' of method 'addInformationFromViewAspect' must not be null";
        assert descriptors != null : "Parameter 'descriptors' of method 'addInformationFromViewAspect' must not be null";
        assert aspect.informationType() == IElementGroup.InformationType.SINGLE_ELEMENT : "Unexpected information type: '" + aspect.informationType() + "'";

        // The caller's set itself is stored under the group, replacing earlier descriptors for it,
        // so later changes to that set show through in this state. The group must report
        // SINGLE_ELEMENT.
        if (m_singleElementCollection == null)
        {
            m_singleElementCollection = new THashMap<IElementGroup, Collection<String>>();
        }
        m_singleElementCollection.put(aspect, descriptors);
    }

    @Override
    public void addDependenciesInformation(IElementGroup aspect, Set<Pair<String, String>> descriptors)
    {
        assert aspect != null : "Parameter 'aspect' of method 'addDependenciesInformation' must not be null";
        assert descriptors != null : "Parameter 'descriptors' of method 'addDependenciesInformation' must not be null";
        assert aspect.informationType() == IElementGroup.InformationType.ENDPOINTS : "Unexpected information type: '" + aspect.informationType() + "'";

        // Same pattern for from/to pairs, with the group required to report ENDPOINTS, so one
        // group does not land in both maps.
        if (m_endPointCollections == null)
        {
            m_endPointCollections = new THashMap<IElementGroup, Collection<Pair<String, String>>>();
        }
        m_endPointCollections.put(aspect, descriptors);
    }

    @Override
    public <T extends Element> List<T> getElements(IElementGroup aspect, Class<T> clazz, IElementResolver resolver)
    {
        assert aspect != null : "Parameter 'aspect' of method 'getElements' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getElements' must not be null";

        // Resolves the group's descriptors on every call, so the result follows the resolver's
        // current model. Unresolvable descriptors are dropped, repeats are kept once in first-seen
        // order, and the list is read-only. A missing map or unknown group gives an empty list.
        if (m_singleElementCollection != null)
        {
            final Collection<String> descriptors = m_singleElementCollection.get(aspect);
            if (descriptors != null)
            {
                return Collections.unmodifiableList(getElementsByClass(descriptors, clazz, resolver));
            }
        }
        return Collections.emptyList();
    }

    @Override
    public Set<Pair<NamedElement, NamedElement>> getDependenciesEndpoints(IElementGroup aspect, IElementResolver resolver)
    {
        assert aspect != null : "Parameter 'option' of method 'getDependenciesEndpoints' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getDependenciesEndpoints' must not be null";

        // Resolves each stored pair on every call; a missing map or unknown group gives the
        // immutable empty set. Unlike getElements, the returned set is not wrapped as read-only.
        if (m_endPointCollections != null)
        {
            final Collection<Pair<String, String>> descriptors = m_endPointCollections.get(aspect);
            if (descriptors != null)
            {
                return getNamedElementsForEndPoints(descriptors, resolver);
            }
        }
        return Collections.emptySet();
    }

    @Override
    public boolean hasDependenciesEndpoints(IElementGroup aspect)
    {
        assert aspect != null : "Parameter 'aspect' of method 'hasDependenciesEndpoints' must not be null";
        // True whenever a collection is stored for the group, even an empty one, and no resolver
        // is consulted, so this can be true while getDependenciesEndpoints returns an empty set.
        if (m_endPointCollections != null)
        {
            final Collection<Pair<String, String>> descriptors = m_endPointCollections.get(aspect);
            if (descriptors != null)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T extends IStandardEnumeration> Set<T> getConstants(IStateData stateData)
    {
        assert stateData != null : "Parameter 'aspect' of method 'getStandardEnums' must not be null";
        // Rebuilds the constants from their stored names on each call and returns them read-only;
        // an absent key gives an empty set.
        if (m_standardEnumerationCollections != null)
        {
            final Set<Pair<String, Class<? extends Enum<?>>>> descriptors = m_standardEnumerationCollections.get(stateData);
            if (descriptors != null)
            {
                return (Set<T>) Collections.unmodifiableSet(getConstantsFromStandardNames(descriptors));
            }
        }
        return Collections.emptySet();
    }

    @Override
    public Object getDataAsObject(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getBoolean' must not be null";
        // Null both when no view data exists and when the key is absent, so callers cannot tell
        // the two apart.
        Object object = null;

        if (m_stateData != null)
        {
            object = m_stateData.get(option);
        }
        return object;
    }

    @Override
    public Integer getInt(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getViewData' must not be null";
        // Null for an absent key. A stored value of another type fails the assertion, or, with
        // assertions off, the cast throws ClassCastException. The Boolean, Double and String
        // getters below follow the same pattern.
        final Object object = getDataAsObject(option);
        if (object != null)
        {
            assert object instanceof Integer : "Unexpected class in method 'getViewData': " + object;
        }
        return (Integer)object;
    }

    @Override
    public Boolean getBoolean(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getViewData' must not be null";
        final Object object = getDataAsObject(option);
        if (object != null)
        {
            assert object instanceof Boolean : "Unexpected class in method 'getViewData': " + object;
        }
        return (Boolean)object;
    }

    @Override
    public Double getDouble(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getViewData' must not be null";
        final Object object = getDataAsObject(option);
        if (object != null)
        {
            assert object instanceof Double : "Unexpected class in method 'getViewData': " + object;
        }
        return (Double)object;
    }

    @Override
    public String getString(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getViewData' must not be null";
        final Object object = getDataAsObject(option);
        if (object != null)
        {
            assert object instanceof String : "Unexpected class in method 'getViewData': " + object;
        }
        return (String)object;
    }

    @Override
    public <T extends Enum<T> & IStandardEnumeration> T getConstant(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getConstant' must not be null";
        // Expects exactly one stored constant, as addConstant leaves. With assertions off, an
        // empty set makes next() throw NoSuchElementException, and a larger set yields whichever
        // constant iterates first.
        @SuppressWarnings("unchecked")
        final Set<T> constants = getConstants(option);
        assert constants.size() == 1 : "Only 1 constant expected for IStateData '" + option + "' but was: " + constants.size();
        return constants.iterator().next();
    }

    @Override
    public boolean hasConstant(IStateData option)
    {
        assert option != null : "Parameter 'option' of method 'getConstant' must not be null";
        // False when no set is stored and also when addConstants stored an empty set.
        return !getConstants(option).isEmpty();
    }

    /**
     * Pairs each constant's name with its runtime class. The raw set view lets pairs whose class
     * is typed as a subclass of Enum be added to the Class<T> set. Duplicate constants collapse in
     * the hash set.
     */
    @SuppressWarnings("unchecked")
    private <T extends Enum<T> & IStandardEnumeration> Set<Pair<String, Class<T>>> getStandardNames(Collection<T> elementsToAdd)
    {
        assert elementsToAdd != null : "Parameter 'elementsToAdd' of method 'getStandardNames' must not be null";
        final Set<Pair<String, Class<T>>> standardNames = new THashSet<Pair<String, Class<T>>>(elementsToAdd.size());
        for (T element : elementsToAdd)
        {
            final String constantName = element.name();
            if (constantName != null)
            {
                @SuppressWarnings("rawtypes")
                final Set set = standardNames;
                set.add(new Pair(constantName, element.getClass()));
            }
        }
        return standardNames;
    }

    /**
     * Resolves descriptors in their collection's iteration order, skipping those for which the
     * resolver returns null. The LinkedHashSet drops repeats where two descriptors resolve to
     * equal elements, and the list copy keeps that order. Each element is asserted to be an
     * instance of clazz before the unchecked cast.
     */
    private <T> List<T> getElementsByClass(Collection<String> descriptors, Class<T> clazz, IElementResolver resolver)
    {
        assert descriptors != null : "Parameter 'descriptors' of method 'getNamedElements' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getElementsByClass' must not be null";
        final Collection<T> namedElements = new LinkedHashSet<T>();
        for (String descriptor : descriptors)
        {
            final Element resolved = resolver.resolve(descriptor);
            if (resolved != null)
            {
                assert (clazz.isAssignableFrom(resolved.getClass())) : "Unexpected class: " + resolved.getClass().getName() + " in method 'getElementsByClass'";
                namedElements.add((T)resolved);
            }
        }
        return new ArrayList<T>(namedElements);
    }

    /**
     * A pair is kept only when both descriptors resolve; for example ("a", "b") with "b"
     * unresolvable is dropped. Both ends are asserted to be NamedElement before the casts.
     */
    private Set<Pair<NamedElement, NamedElement>> getNamedElementsForEndPoints(Collection<Pair<String, String>> descriptors, IElementResolver resolver)
    {
        assert descriptors != null : "Parameter 'descriptors' of method 'getNamedElementsForEndPoints' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getNamedElementsForEndPoints' must not be null";
        final Set<Pair<NamedElement, NamedElement>> endPoints = new LinkedHashSet<Pair<NamedElement, NamedElement>>();
        for (Pair<String, String> fromTo : descriptors)
        {
            final Element from = resolver.resolve(fromTo.getFirst());
            final Element to = resolver.resolve(fromTo.getSecond());
            if (from != null && to != null)
            {
                assert (from instanceof NamedElement) : "Unexpected class: " + from.getClass().getName() + " in method 'getNamedElementsForEndPoints'";
                assert (to instanceof NamedElement) : "Unexpected class: " + to.getClass().getName() + " in method 'getNamedElementsForEndPoints'";
                endPoints.add(new Pair<NamedElement, NamedElement>((NamedElement)from, (NamedElement)to));
            }
        }
        return endPoints;
    }

    /**
     * Turns each stored name back into its constant with Enum.valueOf on the stored class; a name
     * that class does not declare throws IllegalArgumentException.
     */
    private <T extends Enum<T> & IStandardEnumeration> Set<IStandardEnumeration> getConstantsFromStandardNames(
            Collection<Pair<String, Class<? extends Enum<?>>>> standardNames)
    {
        assert standardNames != null : "Parameter 'standardNames' of method 'getStandardEnums' must not be null";
        final Set<IStandardEnumeration> enums = new LinkedHashSet<IStandardEnumeration>();
        for (Pair<String, Class<? extends Enum<?>>> pair : standardNames)
        {
            final String standardName = pair.getFirst();
            @SuppressWarnings("unchecked")
            final Class<T> clazz = (Class<T>)pair.getSecond();
            final T enumConstant = Enum.valueOf(clazz, standardName);
            assert enumConstant != null : "'enumConstant' of method 'getConstantsFromStandardNames' must not be null";
            enums.add((IStandardEnumeration)enumConstant);
        }
        return enums;
    }

    @Override
    public Map<IStateData, Object> getAllViewData()
    {
        // A read-only view of the live map, so later addViewData calls show through; an immutable
        // empty map when nothing was ever added.
        return (m_stateData == null ? Collections.emptyMap() : Collections.unmodifiableMap(m_stateData));
    }

    @Override
    public boolean isInvolvedInUndoRedoOperation()
    {
        return m_isInvolvedInUndoRedoOperation;
    }

    public void setInvolvedInUndoRedoOperation(boolean isInvolvedInUndoRedoOperation)
    {
        m_isInvolvedInUndoRedoOperation = isInvolvedInUndoRedoOperation;
    }

    /**
     * Combines the view key, the type and all four maps with the multiply-by-31 scheme, matching
     * the fields equals compares; the id and flags are left out, and a null map adds 0. Every
     * input can change after construction, so a state must not be modified while it serves as a
     * key in a hashed collection.
     */
    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + m_viewKey.hashCode();
        result = 31 * result + m_type.hashCode();
        result = 31 * result + (m_endPointCollections == null ? 0 : m_endPointCollections.hashCode());
        result = 31 * result + (m_singleElementCollection == null ? 0 : m_singleElementCollection.hashCode());
        result = 31 * result + (m_standardEnumerationCollections == null ? 0 : m_standardEnumerationCollections.hashCode());
        result = 31 * result + (m_stateData == null ? 0 : m_stateData.hashCode());
        return result;
    }

    /**
     * Compares the end point, single element, constant and view data collections.
     */
    public boolean equalsContent(NavigationState other)
    {
        // View key and type are not compared here, so states of different views or types can still
        // have equal content.
        if (other == null)
        {
            return false;
        }
        else if (other == this)
        {
            return true;
        }
        // Each map pair counts as equal only when both are null or both are equal. A null map and
        // an empty map differ, so a state that never received data is not content-equal to one
        // given an empty map.
        if (m_endPointCollections == null)
        {
            if (other.m_endPointCollections != null)
            {
                return false;
            }
        }
        else if (!(m_endPointCollections.equals(other.m_endPointCollections)))
        {
            return false;
        }
        if (m_singleElementCollection == null)
        {
            if (other.m_singleElementCollection != null)
            {
                return false;
            }
        }
        else if (!(m_singleElementCollection.equals(other.m_singleElementCollection)))
        {
            return false;
        }
        if (m_standardEnumerationCollections == null)
        {
            if (other.m_standardEnumerationCollections != null)
            {
                return false;
            }
        }
        else if (!(m_standardEnumerationCollections.equals(other.m_standardEnumerationCollections)))
        {
            return false;
        }
        if (m_stateData == null)
        {
            if (other.m_stateData != null)
            {
                return false;
            }
        }
        else if (!(m_stateData.equals(other.m_stateData)))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Requires the exact same class, then an equal view key and type, then equal content. The
        // id, the flags and the dead-state provider play no part.
        if (this == obj)
        {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final NavigationState other = (NavigationState)obj;
        if (!m_viewKey.equals(other.m_viewKey))
        {
            return false;
        }
        if (!m_type.equals(other.m_type))
        {
            return false;
        }
        return equalsContent(other);
    }

    @Override
    public String toString()
    {
        // Builds multi-line debug text: a header with key, type, id, hash in hex and the replace
        // flag, then the provider, then each non-null map.
        final StringBuilder builder = new StringBuilder();
        builder.append(m_viewKey).append(": ").append(m_type.name()).append(", ID: ").append(m_id).append(" [").append(Integer.toHexString(hashCode())).append("]")
                .append(m_mayBeReplacedByMoreDetailedState ? " (may be replaced)" : " (may not be replaced)");
        builder.append("\n");

        builder.append("Dead state info provider: ");
        builder.append(m_deadStateInfoProvider);
        builder.append("\n");
        if (m_stateData != null)
        {
            builder.append("View data: ");
            builder.append("\n");
            for (Map.Entry<IStateData, Object> nextEntry : m_stateData.entrySet())
            {
                builder.append(nextEntry.getKey()).append(": ");
                final Object nextValue = nextEntry.getValue();
                // Collection values print their class and size only; other values print their
                // class and toString.
                builder.append(" [").append(nextValue.getClass().getSimpleName()).append("] ");
                if (nextValue instanceof Collection<?>)
                {
                    builder.append(((Collection<?>)nextValue).size());
                }
                else
                {
                    builder.append(nextValue);
                }
                builder.append("\n");
            }
        }
        // Groups print with their descriptor count, not the descriptors themselves.
        if (m_singleElementCollection != null)
        {
            builder.append("Single element(s): ");
            for (Map.Entry<IElementGroup, Collection<String>> entry : m_singleElementCollection.entrySet())
            {
                builder.append(entry.getKey());
                builder.append(" [" + entry.getValue().size() + "]");
                builder.append(" ");
            }
            builder.append("\n");
        }
        if (m_endPointCollections != null)
        {
            builder.append("End point(s): ");
            for (Map.Entry<IElementGroup, Collection<Pair<String, String>>> entry : m_endPointCollections.entrySet())
            {
                builder.append(entry.getKey());
                builder.append(" [" + entry.getValue().size() + "]");
                builder.append(" ");
            }
            builder.append("\n");
        }
        if (m_standardEnumerationCollections != null)
        {
            builder.append("Standard enumerations(s): ");
            for (Map.Entry<IStateData, Set<Pair<String, Class<? extends Enum<?>>>>> entry : m_standardEnumerationCollections.entrySet())
            {
                builder.append(entry.getKey());
                builder.append(" [" + entry.getValue().size() + "]: ");
                // Constants print by their stored names, one line per state-data key.
                for (Pair<String, Class<? extends Enum<?>>> nextConstant : entry.getValue())
                {
                    builder.append(nextConstant.getFirst()).append(" ");
                }
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
