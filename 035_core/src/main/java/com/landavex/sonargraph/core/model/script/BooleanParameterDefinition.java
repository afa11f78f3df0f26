/*
 * Parameter definition for true/false values. Both the definition and its builder parse text with
 * Boolean.parseBoolean. The possible values are fixed to true and false, so the builder ignores
 * any candidates it is given. The builder's default value is the one that ParameterType.BOOLEAN
 * supplies.
 */
package com.landavex.sonargraph.core.model.script;

import java.util.LinkedHashSet;
import java.util.Set;

public final class BooleanParameterDefinition extends ParameterDefinition<Boolean>
{
    public static class Builder extends ParameterDefinition.Builder<Boolean>
    {
        public Builder(String name)
        {
            super(name, (Boolean) ParameterType.BOOLEAN.getDefaultValue());
        }

        @Override
        public BooleanParameterDefinition build()
        {
            return new BooleanParameterDefinition(this);
        }

        @Override
        protected Boolean parse(String value)
        {
            assert value != null : "Parameter 'value' of method 'parse' must not be null";

            // parseBoolean returns true only for "true", ignoring case. Any other text, for
            // example "yes" or "1", gives false and never throws.
            return Parser.parse(value);
        }

        /**
         * Candidates are dropped because getPossibleValues always returns the fixed true/false
         * set.
         */
        @Override
        public BooleanParameterDefinition.Builder candidates(Set<Boolean> newCandidates)
        {
            //ignore
            return this;
        }

        @Override
        public BooleanParameterDefinition.Builder candidates(String newCandidates)
        {
            //ignore
            return this;
        }
    }

    /**
     * LinkedHashSet keeps TRUE ahead of FALSE. getPossibleValues hands this single static set to
     * every caller.
     */
    private static final Set<Boolean> POSSIBLE_VALUES = new LinkedHashSet<>(2);

    static
    {
        POSSIBLE_VALUES.add(Boolean.TRUE);
        POSSIBLE_VALUES.add(Boolean.FALSE);
    }

    public BooleanParameterDefinition(BooleanParameterDefinition.Builder builder)
    {
        super(builder);
    }

    @Override
    public Boolean parse(String value)
    {
        assert value != null : "Parameter 'value' of method 'parse' must not be null";

        return Parser.parse(value);
    }

    @Override
    public Class<?> getParameterClass()
    {
        return Boolean.class;
    }

    @Override
    public ParameterType getType()
    {
        return ParameterType.BOOLEAN;
    }

    @Override
    public boolean hasPossibleValues()
    {
        return true;
    }

    @Override
    public Set<Boolean> getPossibleValues()
    {
        return POSSIBLE_VALUES;
    }

    @Override
    public String getPossibleValuesAsString()
    {
        // Gives "true false", in the same order as POSSIBLE_VALUES.
        return Boolean.TRUE.toString() + " " + Boolean.FALSE.toString();
    }

    final static class Parser
    {
        public static Boolean parse(String value)
        {
            return Boolean.parseBoolean(value);
        }
    }
}
