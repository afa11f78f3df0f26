/*
 * Dependency kind with one constant, HTTP_CALL, usable wherever IDependencyKind is expected.
 */
package com.landavex.sonargraph.api;

public enum WebDependencyKind implements IDependencyKind
{
    HTTP_CALL;
}
