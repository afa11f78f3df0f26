package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Adapter class that permits, e.g. uniform access to metric values for different element types.
 */
abstract class FloatValueAdapter extends ValueAdapter
{
    /**
     * Final, so a subclass cannot claim a type that contradicts its getValue signature.
     */
    @Override
    final boolean isFloat()
    {
        return true;
    }

    abstract float getValue(NamedElement element);
}
