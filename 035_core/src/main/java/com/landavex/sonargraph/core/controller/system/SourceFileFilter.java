/*
 * Predicate that decides whether a SourceFile is accepted by a filter.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.path.SourceFile;

public interface SourceFileFilter
{
    public boolean accepts(SourceFile file);
}
