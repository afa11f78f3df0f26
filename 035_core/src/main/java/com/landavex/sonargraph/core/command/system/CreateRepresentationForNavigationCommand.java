/*
 * Abstract base for representation commands that start from an existing representation. It stores
 * the navigation inputs: the current representation, the original input elements, main-path and
 * additional elements, and the dependency types to draw as edges. It also stores the focus and
 * presentation modes, the representation properties and a state id to restore. All values are
 * fixed at construction and reach subclasses through final getters. Enablement, activity mode and
 * undo behavior come unchanged from CreateRepresentationCommand.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public abstract class CreateRepresentationForNavigationCommand<T extends NodeAndEdgeRepresentation> extends CreateRepresentationCommand<T>
{
	/**
	 * Every object argument must be non-null, and stateIdToRestore has no range check. Collections
	 * and the property set are stored by reference, so later changes made by the caller are
	 * visible to the subclass.
	 */
	public CreateRepresentationForNavigationCommand(final ISoftwareSystemProvider controller, final T currentRepresentation,
			final Collection<NamedElement> originalInput, final Collection<NamedElement> mainPathElements,
			final Collection<NamedElement> additionals, final Set<CoreParserDependencyType> parserDependencyTypesForEdges,
			final FocusMode mode, final PresentationMode presentationMode,
			final EnumSet<RepresentationProperty> properties, final int stateIdToRestore)
	{
		super(controller);

		assert currentRepresentation != null : "Parameter 'currentGraph' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert originalInput != null : "Parameter 'originalInput' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert mainPathElements != null : "Parameter 'mainPathElements' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert additionals != null : "Parameter 'additionals' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert parserDependencyTypesForEdges != null : "Parameter 'parserDependencyTypesForEdges' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert mode != null : "Parameter 'mode' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
		assert properties != null : "Parameter 'properties' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";

		m_currentRepresentation = currentRepresentation;
		m_originalInput = originalInput;
		m_mainPathElements = mainPathElements;
		m_additionals = additionals;
		m_parserDependencyTypesForEdges = parserDependencyTypesForEdges;
		m_mode = mode;
		m_presentationMode = presentationMode;
		m_properties = properties;
		m_stateIdToRestore = stateIdToRestore;
	}

	protected final T getCurrentRepresentation()
	{
		return m_currentRepresentation;
	}

	/**
	 * Returns the stored collection itself, not a copy, so a subclass that modifies it also
	 * changes the caller's collection.
	 */
	protected final Collection<NamedElement> getOriginalInput()
	{
		return m_originalInput;
	}

	protected final Collection<NamedElement> getMainPathElements()
	{
		return m_mainPathElements;
	}

	protected final Collection<NamedElement> getAdditionals()
	{
		return m_additionals;
	}

	protected final FocusMode getMode()
	{
		return m_mode;
	}

	protected final PresentationMode getPresentationMode()
	{
		return m_presentationMode;
	}

	/**
	 * The mutable EnumSet is returned directly, as with the other collection getters.
	 */
	protected final EnumSet<RepresentationProperty> getProperties()
	{
		return m_properties;
	}

	protected final Set<CoreParserDependencyType> getParserDependencyTypesForEdges()
	{
		return m_parserDependencyTypesForEdges;
	}

	/**
	 * Passed through unchanged from the constructor; this class gives the id no meaning of its
	 * own.
	 */
	protected final int getStateIdToRestore()
	{
		return m_stateIdToRestore;
	}

	/**
	 * All fields are final and set once in the constructor, so an instance always works on the
	 * inputs it was created with.
	 */
	private final T m_currentRepresentation;
	private final Collection<NamedElement> m_originalInput;
	private final Collection<NamedElement> m_mainPathElements;
	private final Collection<NamedElement> m_additionals;
	private final FocusMode m_mode;
	private final PresentationMode m_presentationMode;
	private final EnumSet<RepresentationProperty> m_properties;
	private final Set<CoreParserDependencyType> m_parserDependencyTypesForEdges;
	private final int m_stateIdToRestore;
}
