/*
 * Exposes a GoFunction as a method; by extending GoFunctionWithBodyAccess it is also a
 * GoFunctionAccess and adds no behaviour.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoMethodAccess;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;

public class GoMethodAccess extends GoFunctionWithBodyAccess implements IGoMethodAccess
{
    public GoMethodAccess(GoFunction element)
    {
        super(element);
    }
}
