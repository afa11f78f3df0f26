/*
 * Supplies a script's parameter definitions, one definition by name, a text summary and the
 * default parameter values keyed by name.
 */
package com.landavex.sonargraph.core.model.script;

import java.util.List;
import java.util.Map;

public interface IParameterDefinitionProvider
{
    List<ParameterDefinition<?>> getParameterDefinitions();

    ParameterDefinition<?> getParameterDefinition(String name);

    String getParameterDefinitionInfo();

    Map<String, Object> getDefaultParameters();
}
