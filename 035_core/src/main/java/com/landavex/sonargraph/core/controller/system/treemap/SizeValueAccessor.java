/*
 * Contract for accessors that size tree-map leaves: a size attribute, an info provider describing
 * it, and an integer size for each element.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.SizeAttribute;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ISizeInfoProvider;

abstract class SizeValueAccessor extends ValueAccessor
{
    protected SizeValueAccessor()
    {
    }

    abstract SizeAttribute getSizeAttribute();

    abstract ISizeInfoProvider getSizeInfoProvider();

    abstract int getSizeValue(NamedElement element);
}
