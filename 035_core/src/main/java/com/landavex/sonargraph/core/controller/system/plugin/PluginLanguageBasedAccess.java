/*
 * Adds plugin-defined programming elements and dependencies to the model while avoiding
 * duplicates, so repeated calls with the same keys return the existing entries.
 * createProgrammingElement looks for an existing child of the parent with the same short name,
 * creates and attaches one only if none is found, and wraps the result in a new access object.
 * addDependency scans the source element's outgoing dependencies for one with the same target,
 * plugin id and type before creating and registering a new one. Both rely on the inherited fields
 * m_element and m_factory from PluginCoreAccess.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;
import com.landavex.sonargraph.api.IPluginProgrammingElementAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.core.api.model.DependencyAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.PluginDependency;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElementComponent;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Map;

/**
 * Implements {@link IPluginLanguageBasedAccess}.
 *
 */
public abstract class PluginLanguageBasedAccess extends PluginCoreAccess implements IPluginLanguageBasedAccess
{
    public PluginLanguageBasedAccess(final Installation installation, final SoftwareSystem softwareSystem, final boolean createFactory)
    {
        super(installation, softwareSystem, createFactory);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IPluginProgrammingElementAccess createProgrammingElement(final String pluginId, final PluginProgrammingElementMetaData metaData,
            final INamedElementAccess parent, final String name, final int line, final Map<String, Any> properties)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'createProgrammingElement' must not be empty";
        assert metaData != null : "Parameter 'metaData' of method 'createProgrammingElement' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createProgrammingElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createProgrammingElement' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createProgrammingElement' must not be null";

        // The cast requires the parent to be an ElementAccess from this access layer; any other
        // INamedElementAccess implementation fails here with a ClassCastException.
        final ElementAccess<NamedElement> parentAccess = (ElementAccess<NamedElement>) parent;
        final NamedElement parentElement = parentAccess.getElement();
        assert parentElement != null : "'parentElement' of method 'createProgrammingElement' must not be null";
        // The metadata decides whether a component or a plain plugin element is created; each
        // branch looks up children only of its own class.
        if (metaData.isComponent())
        {
            PluginProgrammingElementComponent programmingElement = parentElement.getFirstChild(e -> e.getShortName().equals(name),
                    PluginProgrammingElementComponent.class);
            if (programmingElement == null)
            {
                programmingElement = new PluginProgrammingElementComponent(m_element, parentElement, name, line, pluginId,
                        metaData.getType(), metaData.getImageResourceName(), properties);
                // The new child has to be attached so the next lookup with the same name finds it;
                // without this, every call would create another element.
                parentElement.addChild(programmingElement);
            }
            // A fresh access wrapper is built on every call, even when the element already
            // existed.
            return new PluginProgrammingElementAccess(programmingElement);
        }
        PluginProgrammingElement programmingElement = parentElement.getFirstChild(e -> e.getShortName().equals(name),
                PluginProgrammingElement.class);
        if (programmingElement == null)
        {
            programmingElement = new PluginProgrammingElement((IModelServiceProvider) m_element, parentElement, name, line, pluginId,
                    metaData.getType(), metaData.getImageResourceName(), properties);
            parentElement.addChild(programmingElement);
        }
        return new PluginProgrammingElementAccess(programmingElement);

    }

    @Override
    public IDependencyAccess addDependency(final String pluginId, final PluginDependencyMetaData metaData,
            final IProgrammingElementAccess from, final IProgrammingElementAccess to)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'addDependency' must not be empty";
        assert metaData != null : "Parameter 'metaData' of method 'addDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'addPluginDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addPluginDependency' must not be null";

        // Both ends must be ProgrammingElementAccess instances, otherwise the cast throws.
        final ProgrammingElement fromProgrammingElement = ((ProgrammingElementAccess) from).getElement();
        final ProgrammingElement toProgrammingElement = ((ProgrammingElementAccess) to).getElement();

        final String type = metaData.getType();
        PluginDependency pluginDependency = null;

        // Linear scan, so cost grows with the number of outgoing dependencies of the source
        // element.
        for (final ParserDependency nextParserDependency : fromProgrammingElement.getOutgoingDependencies())
        {
            // The target is compared by reference, not with equals.
            if (nextParserDependency.getTo() == toProgrammingElement)
            {
                if (nextParserDependency instanceof PluginDependency)
                {
                    final PluginDependency nextPluginDependency = (PluginDependency) nextParserDependency;

                    // Both plugin id and type must match, so the same from/to pair with types
                    // "calls" and "reads" gives two separate dependencies.
                    if (pluginId.equals(nextPluginDependency.getPluginId()) && type.equals(nextPluginDependency.getType()))
                    {
                        pluginDependency = nextPluginDependency;
                        break;
                    }
                }
            }
        }

        if (pluginDependency == null)
        {
            // The compile-time, architecture-relevance and cycle-analysis flags take effect only
            // here; a reused dependency keeps the flags it was created with.
            pluginDependency = new PluginDependency(fromProgrammingElement, toProgrammingElement, pluginId, type,
                    metaData.isCompileTimeDependency(), metaData.isArchiectureRelevant(), metaData.includeInCycleAnalysis());
            // Registering on the source element makes the dependency visible to the scan above on
            // later calls.
            fromProgrammingElement.addDependency(pluginDependency);
        }

        // A new wrapper is created per call and uses the inherited factory.
        return new DependencyAccess(pluginDependency, m_factory);
    }
}
