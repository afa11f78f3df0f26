/*
 * Resolves fully qualified names within a Root to NamedElements, with a generic overload typed by
 * the expected class; it is annotated as blocked from Groovy scripts.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;

@BlockedFromGroovyScript
public interface INamedElementResolver extends IElementResolver
{
    NamedElement resolve(Root root, String fqn);

    NamedElement resolveOriginal(Root root, String fqn);

    <T> T resolve(Root root, String fqn, Class<T> expectedType);
}
