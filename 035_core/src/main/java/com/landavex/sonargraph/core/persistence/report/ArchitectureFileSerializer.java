/*
 * Flattens an architecture file into one string by walking each artifact's element tree with a
 * visitor that appends tokens to a shared StringBuilder. serialize makes a new visitor for each
 * artifact, but all of them write into the same builder, so artifacts follow getArtifacts order
 * with only each token's trailing ';' between them. Each visited element is written as its class
 * simple name and short name. Architecture elements then add their include and exclude filters
 * and, for connectors, the interfaces they connect to. Children are visited after their parent's
 * own tokens, which gives pre-order output, and the walk does not descend below assignment
 * elements.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.ArtifactClass;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IAssignableFilter;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import java.util.Collection;

public final class ArchitectureFileSerializer
{
    /**
     * Implementing both visitor interfaces lets accept route architecture elements to
     * visitArchitectureElement and artifact classes to visitArtifactClass.
     */
    private static class ArchitectureElementVisitor extends NamedElementVisitor implements ArchitectureElement.IVisitor, ArtifactClass.IVisitor
    {
        private final StringBuilder m_builder;

        public ArchitectureElementVisitor(final StringBuilder builder)
        {
            assert builder != null : "Parameter 'builder' of method 'ArchitectureElementVisitor' must not be null";
            m_builder = builder;
        }

        @Override
        public void visitChildrenOf(final NamedElement element)
        {
            // The assignment element itself may already have been written by a visit method before
            // this check; only what lies beneath it is left out.
            if (element instanceof IArchitectureAssignmentElement)
            {
                return; //do not descend into assignment elements
            }
            super.visitChildrenOf(element);
        }

        @Override
        public void visitArchitectureElement(final ArchitectureElement element)
        {
            append(element);
            for (final IAssignableFilter include : element.getIncludeFilters())
            {
                handleFilter(include, true);
            }
            for (final IAssignableFilter exclude : element.getExcludeFilters())
            {
                handleFilter(exclude, false);
            }
            if (element instanceof Connector)
            {
                final Connector connector = (Connector) element;
                final Collection<Interface> connectedInterfaces = connector.getConnectedInterfaces();
                // The prefix and the closing ';' are written only when there are interfaces. For
                // example, interfaces I1 under A and I2 under B give "ConnectedTo:A.I1:B.I2:;",
                // and none gives no text at all.
                if (!connectedInterfaces.isEmpty())
                {
                    m_builder.append("ConnectedTo:");
                }
                for (final Interface connected : connectedInterfaces)
                {
                    // Each interface is qualified by its parent's short name, so equally named
                    // interfaces on different parents stay distinct.
                    m_builder.append(connected.getParent().getShortName()).append('.').append(connected.getShortName()).append(':');
                }
                if (!connectedInterfaces.isEmpty())
                {
                    m_builder.append(';');
                }
            }
            // Recursion runs only after the element's own, filter and connector tokens, so a
            // parent always comes before its children.
            visitChildrenOf(element);
        }

        private void handleFilter(final IAssignableFilter filter, final boolean isInclude)
        {
            // The filter must also be a NamedElement, because its short name is read through the
            // cast below.
            assert filter != null && filter instanceof NamedElement : "Unexpected class in method 'handleFilter': " + filter;
            if (isInclude)
            {
                m_builder.append("IncludeFilter:");
            }
            else
            {
                m_builder.append("ExcludeFilter:");
            }
            m_builder.append(((NamedElement) filter).getShortName()).append(';');
        }

        @Override
        public void visitArtifactClass(final ArtifactClass element)
        {
            append(element);
            visitChildrenOf(element);
        }

        private void append(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'append' must not be null";
            // The runtime class name is used, so an Interface named Api is written as
            // "Interface:Api;".
            m_builder.append(element.getClass().getSimpleName()).append(':');
            m_builder.append(element.getShortName()).append(';');
        }
    }

    public String serialize(final ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'serialize' must not be null";
        final StringBuilder content = new StringBuilder();
        for (final Artifact next : file.getArtifacts())
        {
            // A new visitor for each artifact costs nothing extra, since its only state is the
            // shared builder.
            final ArchitectureElementVisitor visitor = new ArchitectureElementVisitor(content);
            next.accept(visitor);
        }
        return content.toString();
    }
}
