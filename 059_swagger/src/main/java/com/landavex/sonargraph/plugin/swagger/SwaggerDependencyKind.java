/*
 * Dependency kind enum for this plugin, with HTTP_CALL as its only constant.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.api.model.IDependencyKind;

public enum SwaggerDependencyKind implements IDependencyKind
{
    HTTP_CALL;
}
