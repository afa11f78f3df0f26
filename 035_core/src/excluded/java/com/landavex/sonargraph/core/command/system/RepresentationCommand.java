/*
 * Base for blocking, non-interactive, non-loggable commands that each produce one node-and-edge
 * representation of type T. Subclasses compute the representation during execution and store it
 * with setRepresentation, and callers read it afterwards with getRepresentation. createResult
 * refuses when no software system is open or once a representation has been stored. The target
 * index always comes from the UI adapter's navigation depth.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;

public abstract class RepresentationCommand<T extends NodeAndEdgeRepresentation> extends SonargraphCommand
{
    private final IUserInterfaceAdapter userInterfaceAdapter;
    /**
     * Null until a subclass stores its result; being non-null is what marks the command as already
     * used.
     */
    private T representation;

    public RepresentationCommand(ISoftwareSystemProvider provider, IUserInterfaceAdapter userInterfaceAdapter)
    {
        super(provider);
        assert userInterfaceAdapter != null : "Parameter 'userInterfaceAdapter' of method 'CreateRepresentationCommand' must not be null";

        this.userInterfaceAdapter = userInterfaceAdapter;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    @Override
    public boolean isInteractive()
    {
        return false;
    }

    @Override
    public final boolean isLoggable()
    {
        return false;
    }

    @Override
    public Result createResult()
    {
        // The two checks are independent: with no system open and a representation already set,
        // both messages are added.
        final Result enabled = new Result();
        if (!getSystemProvider().hasSoftwareSystem())
        {
            enabled.addErrorMessage("No software system opened");
        }
        if (representation != null)
        {
            enabled.addErrorMessage("Representation already created");
        }
        return enabled;
    }

    /**
     * Only valid after setRepresentation; before that the assertion fails.
     */
    public final T getRepresentation()
    {
        assert representation != null : "'m_representation' of method 'getRepresentation' must not be null";
        return representation;
    }

    public final void setRepresentation(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
        this.representation = representation;
    }

    /**
     * Final, so every representation command places its result at the UI's current navigation
     * depth.
     */
    @Override
    public final int getTargetIndex()
    {
        return userInterfaceAdapter.getNavigationDepth();
    }
}
