/*
 * Abstract file event for changes that may cover several files; it holds no state of its own.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class MultipleModifiableFileEvent extends ModifiableFileEvent
{
    public MultipleModifiableFileEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }

}
