/*
 * Filters resolutions by two independent criteria: whether a resolution matches any elements
 * (applicability) and which definition class it belongs to (kind). Each criterion keeps its own
 * set of enumeration values, created on the first add for that class. While a set is null, that
 * criterion accepts everything. accept checks applicability first and maps the resolution's class
 * to a Kind only when that check passes. add, remove, containsFilter and getNumberOfFilters all
 * reach the right set through getSetOfFilters, keyed by the value's enum class.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IResolutionFilter;
import com.landavex.sonargraph.core.model.element.Resolution;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;

import java.util.HashSet;
import java.util.Set;

public final class ResolutionFilter implements IResolutionFilter
{
    /**
     * Values for whether a resolution has at least one matching element; accept derives this from
     * the matching-elements count.
     */
    public enum Applicability implements IStandardEnumeration
    {
        APPLICABLE,
        NOT_APPLICABLE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        /**
         * Converts the standard name back to a constant name; valueOf throws
         * IllegalArgumentException when no constant has that name.
         */
        public static Applicability fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";
            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return Applicability.valueOf(name);
        }
    }

    /**
     * One value per resolution definition class that accept recognises.
     */
    public enum Kind implements IStandardEnumeration
    {
        IGNORE,
        REFACTORING,
        TODO,
        FIX;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        public static Kind fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";
            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return Kind.valueOf(name);
        }
    }

    /**
     * Class tokens that getSetOfFilters and refreshFilter test with isAssignableFrom to choose
     * between the two sets.
     */
    public static final Class<? extends IStandardEnumeration> APPLICABILITY = Applicability.class;
    public static final Class<? extends IStandardEnumeration> KIND = Kind.class;

    /**
     * Null until the first add of an Applicability; null means no restriction on applicability.
     */
    private Set<Applicability> m_applicabilities;
    private Set<Kind> m_kinds;

    @SuppressWarnings("unchecked")
    public <T extends IStandardEnumeration> void add(T filter)
    {
        // For a constant without a body, getClass is the enum class itself, so this picks the set
        // for that enum; it is null if nothing of that class was added yet.
        Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());
        if (filters == null)
        {
            filters = new HashSet<>(5);
        }
        filters.add(filter);
        // Stores the set back into its field, which matters when a new set was just created;
        // otherwise the same set is reassigned.
        refreshFilter(filter.getClass(), filters);
    }

    @SuppressWarnings("unchecked")
    private <T extends IStandardEnumeration> void refreshFilter(Class<? extends IStandardEnumeration> filterClass, Set<T> filters)
    {
        if (APPLICABILITY.isAssignableFrom(filterClass))
        {
            m_applicabilities = (Set<Applicability>) filters;
        }
        else if (KIND.isAssignableFrom(filterClass))
        {
            m_kinds = (Set<Kind>) filters;
        }
        else
        {
            assert false : "Unexpected class: " + filterClass.getName();
        }
    }

    /**
     * A null set passes every value, but an emptied set passes none.
     */
    private boolean matches(Applicability applicability)
    {
        assert applicability != null : "Parameter 'applicability' of method 'matches' must not be null";
        if (m_applicabilities == null)
        {
            return true;
        }
        return m_applicabilities.contains(applicability);
    }

    private boolean matches(Kind kind)
    {
        assert kind != null : "Parameter 'kind' of method 'matches' must not be null";
        if (m_kinds == null)
        {
            return true;
        }
        return m_kinds.contains(kind);
    }

    @Override
    public boolean accept(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'accept' must not be null";
        // For example, a resolution with 3 matching elements is APPLICABLE, and one with 0 is
        // NOT_APPLICABLE.
        final Applicability applicability = resolution.getMatchingElementsCount() > 0 ? Applicability.APPLICABLE
                : Applicability.NOT_APPLICABLE;
        // A failed applicability check returns false at once, so the kind is then never examined.
        if (matches(applicability))
        {
            // The instanceof chain maps the resolution to a Kind by its definition class, in the
            // order ignore, refactoring, to-do, fix.
            Kind kind = null;
            if (resolution instanceof IgnoreDefinition)
            {
                kind = Kind.IGNORE;
            }
            else if (resolution instanceof RefactoringDefinition)
            {
                kind = Kind.REFACTORING;
            }
            else if (resolution instanceof ToDoDefinition)
            {
                kind = Kind.TODO;
            }
            else if (resolution instanceof FixDefinition)
            {
                kind = Kind.FIX;
            }
            else
            {
                assert false : "Unhandled resolution: " + resolution.getClass().getName();
            }
            return matches(kind);
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns false when no value of that enum class has ever been added, since its set is still
     * null.
     */
    @SuppressWarnings("unchecked")
    public <T extends IStandardEnumeration> boolean containsFilter(T filter)
    {
        final Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());
        if (filters != null)
        {
            return filters.contains(filter);
        }
        return false;
    }

    /**
     * Expects an earlier add for the same enum class. Removing the last value leaves an empty set
     * rather than null, so accept then rejects every resolution on that criterion.
     */
    public void remove(IStandardEnumeration filter)
    {
        final Set<? extends IStandardEnumeration> filters = getSetOfFilters(filter.getClass());
        assert filters != null : "Parameter 'filters' of method 'remove' must not be null";
        filters.remove(filter);
    }

    /**
     * Returns the live field set rather than a copy, so remove changes the filter directly through
     * it.
     */
    @SuppressWarnings("unchecked")
    private <T extends IStandardEnumeration> Set<T> getSetOfFilters(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getSetOfFilters' must not be null";
        if (APPLICABILITY.isAssignableFrom(clazz))
        {
            return (Set<T>) m_applicabilities;
        }
        if (KIND.isAssignableFrom(clazz))
        {
            return (Set<T>) m_kinds;
        }
        assert false : "Unexpected class: " + clazz.getName();
        return null;
    }

    /**
     * Returns 0 while no value of that class has been added. After removals it returns the size of
     * the remaining set.
     */
    public <T extends IStandardEnumeration> int getNumberOfFilters(Class<T> filterClass)
    {
        final Set<? extends IStandardEnumeration> filters = getSetOfFilters(filterClass);
        return filters != null ? filters.size() : 0;
    }

}
