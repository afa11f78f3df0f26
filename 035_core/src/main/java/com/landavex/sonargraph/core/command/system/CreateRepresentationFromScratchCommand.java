/*
 * Abstract base for representation commands that build a new representation from a set of main
 * nodes rather than from an existing one. It stores the main nodes, focus and presentation modes,
 * properties and parser dependency types. It adds an empty-node check on top of the base
 * enablement and supplies execution info listing the element classes and both modes. The
 * forceExecution flag changes equals, so a forced command equals only itself. Subclasses supply
 * the id and the run step.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CreateRepresentationFromScratchCommand<T extends NodeAndEdgeRepresentation> extends CreateRepresentationCommand<T>
{
	/**
	 * Collections are stored by reference; forceExecution affects nothing in this class except
	 * equals.
	 */
	public CreateRepresentationFromScratchCommand(final ISoftwareSystemProvider controller, final Set<NamedElement> mainNodes, final FocusMode focusMode,
			final PresentationMode presentationMode, final EnumSet<RepresentationProperty> properties,
			final Set<CoreParserDependencyType> parserDependencyTypes, final boolean forceExecution)
	{
		super(controller);

		assert mainNodes != null : "Parameter 'mainNodes' of method 'CreateTreeRepresentationFromScratchCommand' must not be null";
		assert focusMode != null : "Parameter 'focusMode' of method 'CreateTreeRepresentationFromScratchCommand' must not be null";
		assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateTreeRepresentationFromScratchCommand' must not be null";
		assert properties != null : "Parameter 'properties' of method 'CreateRepresentationFromScratchCommand' must not be null";
		assert parserDependencyTypes != null : "Parameter 'parserDependencyTypes' of method 'CreateRepresentationFromScratchCommand' must not be null";

		m_mainNodes = mainNodes;
		m_focusMode = focusMode;
		m_presentationMode = presentationMode;
		m_properties = properties;
		m_parserDependencyTypes = parserDependencyTypes;
		m_forceExecution = forceExecution;
	}

	@Override
	final public ActivityMode getActivityMode()
	{
		return ActivityMode.MODAL;
	}

	@Override
	final public boolean providesProgress()
	{
		return false;
	}

	@Override
	public final Result isEnabled()
	{
		final Result enabled = super.isEnabled();
		// The empty-node check runs only after the base checks pass, so a missing system or an
		// existing representation is reported without this extra message.
		if (enabled.isSuccess())
		{
			if (m_mainNodes.isEmpty())
			{
				enabled.addErrorMessage("No named elements specified");
			}
		}
		return enabled;
	}

	@Override
	public List<String> getAdditionalExecutionInfo()
	{
		final List<String> additionalExecutionInfo = new ArrayList<>();
		// With main nodes of classes X and Y this adds "Elements for representation: class X", a
		// line separator, then "class Y".
		additionalExecutionInfo.add("Elements for representation: " + getClassesForElements(m_mainNodes));
		additionalExecutionInfo.add("Focus mode: " + m_focusMode);
		additionalExecutionInfo.add("Presentation mode: " + m_presentationMode);
		return additionalExecutionInfo;
	}

	public static Set<CoreParserDependencyType> getDefaultDependencyTypesForEdges()
	{
		// Each call builds a fresh mutable HashSet holding every CoreParserDependencyType
		// constant, so callers may change it without affecting other callers.
		return new HashSet<>(Arrays.asList(CoreParserDependencyType.values()));
	}

	protected final Set<NamedElement> getMainNodes()
	{
		return m_mainNodes;
	}

	protected final FocusMode getFocusMode()
	{
		return m_focusMode;
	}

	protected final PresentationMode getPresentationMode()
	{
		return m_presentationMode;
	}

	/**
	 * Unlike the other getters, this one and getParserDependencyTypes are not final, so subclasses
	 * may override them.
	 */
	protected EnumSet<RepresentationProperty> getProperties()
	{
		return m_properties;
	}

	protected Set<CoreParserDependencyType> getParserDependencyTypes()
	{
		return m_parserDependencyTypes;
	}

	@Override
	final public boolean equals(final Object obj)
	{
		// With forceExecution set, only the same instance is equal, so two forced commands with
		// identical inputs never compare equal; otherwise the superclass equals decides.
		if (m_forceExecution)
		{
			if (this == obj)
			{
				return true;
			}
			return false;
		}
		else
		{
			return super.equals(obj);
		}
	}

	abstract public ICommandId getId();

	@Override
	abstract protected void internalRun(IWorkerContext workerContext);

	private final Set<NamedElement> m_mainNodes;
	private final FocusMode m_focusMode;
	private final PresentationMode m_presentationMode;
	private final boolean m_forceExecution;
	private final EnumSet<RepresentationProperty> m_properties;
	private final Set<CoreParserDependencyType> m_parserDependencyTypes;
}
