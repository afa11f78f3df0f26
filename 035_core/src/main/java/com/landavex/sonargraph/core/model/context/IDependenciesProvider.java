/*
 * Extension type with no methods, only the nested Option enum.
 */
package com.landavex.sonargraph.core.model.context;

import com.landavex.sonargraph.core.model.element.IExtension;

public interface IDependenciesProvider extends IExtension
{
    enum Option
    {
        ARCHITECTURE_RELEVANT_ONLY, VIOLATIONS_ONLY;
    }
}
