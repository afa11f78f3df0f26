/*
 * String-typed parameter definition. Its builder takes its default from the STRING parameter type,
 * parsing and formatting pass values through unchanged, and build() hands the builder to the
 * definition's constructor.
 */
package com.landavex.sonargraph.core.model.script;

public final class StringParameterDefinition extends ParameterDefinition<String>
{
    public static final class Builder extends ParameterDefinition.Builder<String>
    {
        public Builder(String name)
        {
            // The cast requires the STRING type's default value to be a String or null; any other
            // value would throw ClassCastException here.
            super(name, (String) ParameterType.STRING.getDefaultValue());
        }

        @Override
        public StringParameterDefinition build()
        {
            return new StringParameterDefinition(this);
        }

        @Override
        protected String parse(String value)
        {
            // Unlike the definition's own parse, this builder-side parse asserts that the value is
            // non-null.
            assert value != null : "Parameter 'value' of method 'parse' must not be null";
            return value;
        }
    }

    public StringParameterDefinition(Builder builder)
    {
        super(builder);
    }

    @Override
    public Class<?> getParameterClass()
    {
        return String.class;
    }

    @Override
    public ParameterType getType()
    {
        return ParameterType.STRING;
    }

    @Override
    public String format(String value)
    {
        return value;
    }

    @Override
    public String parse(String value)
    {
        return value;
    }
}
