/*
 * Describes the API a script is compiled against: its version, star imports, single imports and
 * named root objects, each paired with a class.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.List;
import java.util.Map;

public interface IScriptApi
{
    final String PARAMETER_PREFIX = "parameter";

    Version getVersion();

    List<String> getStarImports();

    List<String> getImports();

    Map<String, StrictPair<Object, Class<?>>> getRoots();
}
