/*
 * Access wrapper for an architecture connector; all of its behaviour, including the
 * assigned-element listing, comes from ArchitectureBaseElementAccess.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IConnectorAccess;
import com.landavex.sonargraph.core.model.architecture.Connector;

final public class ConnectorAccess extends ArchitectureBaseElementAccess implements IConnectorAccess
{
    public ConnectorAccess(Connector element)
    {
        super(element);
    }
}
