package com.landavex.sonargraph.api.architecture;

import com.landavex.sonargraph.api.IComponentAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ITypeAccess;

/**
 * Element that can be assigned to architecture elements; callers pick a typed view through the
 * as-methods below.
 */
public interface IAssignableElementAccess extends INamedElementAccess
{
    /**
     * @return this element as {@link INamedElementAccess}.
     */
    INamedElementAccess asElement();

    /**
     * @return this element as {@link ITypeAccess}.
     */
    ITypeAccess asType();

    /**
     * @return this element as {@link IComponentAccess}.
     */
    IComponentAccess asComponent();
}
