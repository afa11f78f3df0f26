/*
 * Holds the immutable description of one named script parameter: a description, a predefined flag,
 * a default value and an optional ordered set of allowed values, all typed by V. A subclass
 * supplies a Builder that is filled by chained calls. Its build() passes the builder to the
 * constructor, which copies the builder's fields. Text reaches the typed values through the
 * subclass parse methods, and format turns values back into text, so candidates(String) and
 * getPossibleValuesAsString share one space-separated form. Equality and hashing cover all five
 * fields.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ParameterDefinition<V> extends NamedElement
{
    private final String m_name;
    private final String m_description;
    private final boolean m_predefined;
    private final V m_defaultValue;
    private final Set<V> m_possibleValues;

    /**
     * Starts with an empty description, not predefined and an empty candidate set, and each setter
     * returns the builder so calls can be chained. Settings made after build() do not reach an
     * already built definition. The exception is changes to the candidate set object itself, which
     * the definition shares.
     */
    public abstract static class Builder<V>
    {
        private final String m_name;
        private String m_description;
        private boolean m_predefined;
        private V m_defaultValue;
        private Set<V> m_possibleValues;

        public Builder(final String name, final V defaultValue)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'Builder' must not be empty";
            assert defaultValue != null : "Parameter 'defaultValue' of method 'Builder' must not be null";

            m_name = name;
            m_description = "";
            m_predefined = false;
            m_possibleValues = new LinkedHashSet<>();
            m_defaultValue = defaultValue;
        }

        public Builder<V> description(final String description)
        {
            assert description != null : "Parameter 'description' of method 'description' must not be null";

            m_description = description;
            return this;
        }

        public Builder<V> predefined(final boolean predefined)
        {
            m_predefined = predefined;
            return this;
        }

        public Builder<V> defaultValue(final V defaultValue)
        {
            assert defaultValue != null : "Parameter 'defaultValue' of method 'defaultValue' must not be null";

            m_defaultValue = defaultValue;
            return this;
        }

        /**
         * The given set is stored as is, so later changes the caller makes to that set show up in
         * the builder and in any definition built from it.
         */
        public Builder<V> candidates(final Set<V> candidates)
        {
            assert candidates != null : "Parameter 'candidates' of method 'candidates' must not be null";

            m_possibleValues = candidates;
            return this;
        }

        /**
         * Each space-separated token is converted by the subclass parse, in order. Tokens that
         * parse to the same value collapse to one entry because the set is a LinkedHashSet. The
         * result replaces any earlier candidates rather than adding to them.
         */
        public Builder<V> candidates(final String newCandidates)
        {
            assert newCandidates != null : "Parameter 'newCandidates' of method 'candidates' must not be null";

            final Set<V> candidates = new LinkedHashSet<>();
            for (final String next : StringUtility.splitAndTrim(newCandidates.trim(), " "))
            {
                candidates.add(parse(next));
            }
            m_possibleValues = candidates;

            return this;
        }

        public String getName()
        {
            return m_name;
        }

        public String getDescription()
        {
            return m_description;
        }

        public V getDefaultValue()
        {
            return m_defaultValue;
        }

        public Set<V> getCandidates()
        {
            return m_possibleValues;
        }

        public boolean isPredefined()
        {
            return m_predefined;
        }

        public abstract ParameterDefinition<V> build();

        protected abstract V parse(String value);

        /**
         * Converts the text through the subclass parse; for the integer subclass, "abc" gives a
         * default of 0.
         */
        public Builder<V> parseDefaultValue(final String newDefaultValue)
        {
            assert newDefaultValue != null : "Parameter 'newDefaultValue' of method 'parseDefaultValue' must not be null";

            m_defaultValue = parse(newDefaultValue);
            return this;
        }

        @Override
        public String toString()
        {
            return m_name;
        }
    }

    public ParameterDefinition(final Builder<V> builder)
    {
        super(null);
        assert builder != null : "Parameter 'builder' of method 'ParameterDefinition' must not be null";

        m_name = builder.m_name;
        m_description = builder.m_description;
        m_predefined = builder.m_predefined;
        m_defaultValue = builder.m_defaultValue;
        m_possibleValues = builder.m_possibleValues;
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    @Override
    public final String getDescription()
    {
        return m_description;
    }

    public boolean isPredefined()
    {
        return m_predefined;
    }

    @Property
    public abstract Class<?> getParameterClass();

    @Property
    public final V getDefaultValue()
    {
        return m_defaultValue;
    }

    final public String getDefaultValueAsString()
    {
        return format(m_defaultValue);
    }

    /**
     * Treats a null set and an empty set alike.
     */
    public boolean hasPossibleValues()
    {
        if (m_possibleValues == null || m_possibleValues.isEmpty())
        {
            return false;
        }

        return true;
    }

    @Property
    public Set<V> getPossibleValues()
    {
        return m_possibleValues;
    }

    @Property
    public abstract ParameterType getType();

    /**
     * Formats each allowed value in the set's order and joins them with single spaces, the form
     * candidates(String) reads back. With no allowed values the result is an empty string.
     */
    public String getPossibleValuesAsString()
    {
        if (!hasPossibleValues())
        {
            return "";
        }

        final List<String> result = new ArrayList<>();
        for (final V next : getPossibleValues())
        {
            result.add(format(next));
        }
        return StringUtility.concat(result, " ");
    }

    /**
     * Returns null for a null value. Subclasses can override this to change the text used by
     * getDefaultValueAsString and getPossibleValuesAsString.
     */
    public String format(final V value)
    {
        return (value != null) ? value.toString() : null;
    }

    public abstract V parse(String value);

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // All five fields feed the hash, as equals compares them. The 1231 and 1237 for the flag
        // are the values Boolean.hashCode uses.
        result = prime * result + m_defaultValue.hashCode();
        result = prime * result + m_description.hashCode();
        result = prime * result + m_name.hashCode();
        result = prime * result + m_possibleValues.hashCode();
        result = prime * result + (m_predefined ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match keeps definitions of different parameter types from being equal
        // even when their fields match.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ParameterDefinition<?> other = (ParameterDefinition<?>) obj;
        if (!m_defaultValue.equals(other.m_defaultValue))
        {
            return false;
        }
        if (!m_description.equals(other.m_description))
        {
            return false;
        }
        if (!m_name.equals(other.m_name))
        {
            return false;
        }
        if (!m_possibleValues.equals(other.m_possibleValues))
        {
            return false;
        }
        if (m_predefined != other.m_predefined)
        {
            return false;
        }
        return true;
    }
}
