/*
 * Menu handler that switches the logical namespaces view to system scope through the shared
 * scope-handler logic.
 */
package com.landavex.sonargraph.ui.standalone.logicalnamespacesview;

import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

public final class LogicalNamespacesViewSetSystemScopeHandler extends LogicalNamespacesViewSetScopeHandler
{

    @Override
    protected LogicalNamespaceScope getLogicalNamespaceScope()
    {
        return LogicalNamespaceScope.SYSTEM;
    }
}
