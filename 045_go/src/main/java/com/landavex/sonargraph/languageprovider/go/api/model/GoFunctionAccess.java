/*
 * Exposes a GoFunction model element through IGoFunctionAccess, inheriting all behaviour from
 * GenericFunctionWithoutBodyAccess; the two body-carrying access classes build on this class.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoFunctionAccess;
import com.landavex.sonargraph.core.api.model.GenericFunctionWithoutBodyAccess;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;

public class GoFunctionAccess extends GenericFunctionWithoutBodyAccess implements IGoFunctionAccess
{
    public GoFunctionAccess(GoFunction element)
    {
        super(element);
    }
}
