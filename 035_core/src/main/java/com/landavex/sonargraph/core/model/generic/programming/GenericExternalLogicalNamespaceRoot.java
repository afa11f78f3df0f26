/*
 * A final external namespace root that passes its parent, the external element it stands for and
 * its scope unchanged to ExternalLogicalNamespaceRoot, and adds nothing else.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

public final class GenericExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{

    public GenericExternalLogicalNamespaceRoot(NamedElement parent, NamedElement external, LogicalNamespaceScope scope)
    {
        super(parent, external, scope);
    }

}
