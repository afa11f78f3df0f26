/*
 * Defines a script parameter whose values are integers. The nested Builder starts from the integer
 * type's default and builds the definition. Builder and definition both turn text into numbers
 * through the shared Parser, so candidates and defaults parsed at build time match later parsing.
 */
package com.landavex.sonargraph.core.model.script;

public final class IntegerParameterDefinition extends ParameterDefinition<Integer>
{
    public final static class Builder extends ParameterDefinition.Builder<Integer>
    {
        public Builder(final String name)
        {
            super(name, (Integer) ParameterType.INTEGER.getDefaultValue());
        }

        @Override
        public IntegerParameterDefinition build()
        {
            return new IntegerParameterDefinition(this);
        }

        @Override
        protected Integer parse(final String value)
        {
            assert value != null : "Parameter 'value' of method 'parse' must not be null";
            return Parser.parse(value);
        }
    }

    public static class Parser
    {
        /**
         * Text that Integer.parseInt rejects yields 0 instead of an exception, so "x" and "0"
         * parse alike. This covers null, blank input and "12a".
         */
        public static Integer parse(final String value)
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch (final NumberFormatException exc)
            {
                //nothing to do
            }

            return 0;
        }
    }

    public IntegerParameterDefinition(final IntegerParameterDefinition.Builder builder)
    {
        super(builder);
    }

    @Override
    public Class<?> getParameterClass()
    {
        return Integer.class;
    }

    @Override
    public ParameterType getType()
    {
        return ParameterType.INTEGER;
    }

    @Override
    public Integer parse(final String value)
    {
        return Parser.parse(value);
    }
}
