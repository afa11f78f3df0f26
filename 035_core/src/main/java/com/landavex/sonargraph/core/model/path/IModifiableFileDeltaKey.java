/*
 * Key for modifiable-file deltas that names the analyzers affected when such a file is
 * interchanged; by default there are none, returned as an immutable empty set.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;

import java.util.Collections;
import java.util.Set;

public interface IModifiableFileDeltaKey
{
    default public Set<IAnalyzerId> getAffectedAnalyzerIdsOnModifiableFileInterchange()
    {
        return Collections.emptySet();
    }
}
