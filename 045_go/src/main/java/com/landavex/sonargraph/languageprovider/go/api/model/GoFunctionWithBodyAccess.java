/*
 * Adds the IGoFunctionWithBodyAccess type on top of GoFunctionAccess without new behaviour;
 * GoMethodAccess extends this class in turn.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoFunctionWithBodyAccess;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;

public class GoFunctionWithBodyAccess extends GoFunctionAccess implements IGoFunctionWithBodyAccess
{
    public GoFunctionWithBodyAccess(GoFunction element)
    {
        super(element);
    }
}
