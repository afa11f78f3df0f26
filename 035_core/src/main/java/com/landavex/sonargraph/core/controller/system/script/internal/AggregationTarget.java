/*
 * Maps a named element to the named element it is aggregated to.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface AggregationTarget
{
    NamedElement aggregateTo(final NamedElement element);
}
