package com.landavex.sonargraph.api.model.web;

import com.landavex.sonargraph.api.model.IDependencyKind;

/**
 * The Enum WebDependencyKind provides constants for types of web dependencies
 */
public enum WebDependencyKind implements IDependencyKind
{
    /** 
     * HTTP Call = dependency between call and web resource
     */
    HTTP_CALL
}
