/*
 * Creates a builder for a parameter definition of one of three types, chosen by the switch, and
 * marks it as predefined when its name is in IRunConfiguration.PREDEFINED. copy reuses create for
 * the new name and then takes over the description, predefined flag, default value and candidates
 * from an existing definition.
 */
package com.landavex.sonargraph.core.model.script;

public final class ParameterDefinitionFactory
{
    private ParameterDefinitionFactory()
    {
    }

    public static ParameterDefinition.Builder<?> create(ParameterType type, String name)
    {
        assert type != null : "Parameter 'type' of method 'createParameter' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createParameter' must not be empty";

        ParameterDefinition.Builder<?> parameterDefinition;

        // Each supported ParameterType gets its own concrete builder; the default branch covers an
        // enum value that has no case here.
        switch (type)
        {
            case BOOLEAN:
                parameterDefinition = new BooleanParameterDefinition.Builder(name);
                break;
            case STRING:
                parameterDefinition = new StringParameterDefinition.Builder(name);
                break;
            case INTEGER:
                parameterDefinition = new IntegerParameterDefinition.Builder(name);
                break;
            default:
                assert false : "Unhandled type: " + type;
                parameterDefinition = null;
        }
        assert parameterDefinition != null;

        // The predefined flag depends only on whether the name is listed in
        // IRunConfiguration.PREDEFINED, not on the type.
        parameterDefinition.predefined(IRunConfiguration.PREDEFINED.contains(name));

        return parameterDefinition;
    }

    public static ParameterDefinition.Builder<?> copy(String newName, ParameterDefinition toBeCopied)
    {
        assert toBeCopied != null : "Parameter 'toBeCopied' of method 'copyParameter' must not be null";
        final ParameterDefinition.Builder<?> result = create(toBeCopied.getType(), newName);
        result.description(toBeCopied.getDescription());
        // This overrides the flag that create derived from newName, so a copy keeps the source's
        // flag even under a name that is not predefined.
        result.predefined(toBeCopied.isPredefined());
        // The default value and candidates go over as strings, so the new builder parses them
        // again for its own type.
        result.parseDefaultValue(toBeCopied.getDefaultValueAsString());
        result.candidates(toBeCopied.getPossibleValuesAsString());
        return result;
    }
}
