/*
 * Abstract base for commands that produce a node-and-edge representation of the open software
 * system. It holds the produced representation. isEnabled reports errors when no system is open
 * and when a representation has already been set, so an instance is enabled only while none
 * exists. The command runs blocking, without progress, and is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collection;
import java.util.Iterator;

public abstract class CreateRepresentationCommand<T extends NodeAndEdgeRepresentation> extends SonargraphCommand
{
	public CreateRepresentationCommand(final ISoftwareSystemProvider provider)
	{
		super(provider);
	}

	@Override
	public ActivityMode getActivityMode()
	{
		return ActivityMode.BLOCKING;
	}

	@Override
	public boolean providesProgress()
	{
		return false;
	}

	@Override
	public final boolean isUndoable()
	{
		return false;
	}

	/**
	 * Both checks run independently, so the result can carry two error messages at once.
	 */
	@Override
	public Result isEnabled()
	{
		final Result enabled = new Result();
		if (!getController().hasSoftwareSystem())
		{
			enabled.addErrorMessage("No software system opened");
		}
		if (m_representation != null)
		{
			enabled.addErrorMessage("Representation already created");
		}
		return enabled;
	}

	public final T getRepresentation()
	{
		return m_representation;
	}

	/**
	 * Once this is called isEnabled fails, and the field can never be reset to null through this
	 * method.
	 */
	public final void setRepresentation(final T representation)
	{
		assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
		m_representation = representation;
	}

	/**
	 * Joins the runtime class of each element, separated by the line separator, with no trailing
	 * separator; for elements of classes A and B it yields "class A", separator, "class B", and an
	 * empty collection yields "".
	 */
	protected final String getClassesForElements(final Collection<NamedElement> elements)
	{
		assert elements != null : "Parameter 'elements' of method 'getClassesForElements' must not be null";
		final StringBuilder builder = new StringBuilder();
		for (final Iterator<NamedElement> it = elements.iterator(); it.hasNext();)
		{
			final NamedElement namedElement = it.next();
			builder.append(namedElement.getClass());
			if (it.hasNext())
			{
				builder.append(StringUtility.LINE_SEPARATOR);
			}
		}

		return builder.toString();
	}

	/**
	 * Null until setRepresentation is called.
	 */
	private T m_representation;
}
