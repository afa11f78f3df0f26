/*
 * Lets a language plugin add its own programming elements and parser dependencies to the model of
 * a software system, building on the plugin access that the superclass sets up from the
 * installation and system. The two create methods check their arguments, then look for an existing
 * child of the parent with the same short name and create and attach a new one only if none is
 * found. Repeated calls with the same parent and name therefore give back views of a single
 * element. addDependencyTo follows the same rule for edges, reusing an outgoing dependency of the
 * same type to the same target. Subclasses supply the structure item that each new element is
 * given.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.api.IMetaClass;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.DependencyAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.PluginParserDependency;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElementComponent;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public abstract class PluginLanguageCoreAccess extends PluginCoreAccess implements IPluginLanguageBasedAccess
{
    public PluginLanguageCoreAccess(Installation installation, SoftwareSystem softwareSystem, boolean createFactory)
    {
        super(installation, softwareSystem, createFactory);
    }

    /**
     * Handed to the constructor of every element the two create methods make, so all elements made
     * through one access share this structure item.
     */
    protected abstract IStructureItem getStructureItem();

    @Override
    public final IGenericProgrammingElementAccess createProgrammingElement(INamedElementAccess parent, IMetaClass metaClass, String name, int line)
    {
        if (parent == null)
        {
            throw new IllegalArgumentException("'parent' must not be null");
        }
        if (metaClass == null)
        {
            throw new IllegalArgumentException("'metaClass' must not be null");
        }
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("'name' must not be null or empty");
        }

        // The cast takes for granted that the caller's parent came from this model; any other
        // INamedElementAccess implementation fails here with a ClassCastException.
        final ElementAccess<NamedElement> parentAccess = (ElementAccess<NamedElement>) parent;
        final NamedElement parentElement = parentAccess.getElement();

        assert parentElement != null : "'parentElement' of method 'createProgrammingElement' must not be null";

        // Looks only at direct children of the PluginProgrammingElement type with an equal short
        // name. When one is found, the metaClass and line passed in are ignored, so a second call
        // with "Foo" but another line returns the first element unchanged.
        PluginProgrammingElement programmingElement = parentElement.getFirstChild(e -> e.getShortName().equals(name), PluginProgrammingElement.class);
        if (programmingElement == null)
        {
            // The new element is constructed with a link to the parent and is also added to the
            // parent's children, so the next lookup by the same name finds it.
            programmingElement = new PluginProgrammingElement(m_element, parentElement, name, line, metaClass, getStructureItem());
            parentElement.addChild(programmingElement);
        }
        return (new PluginProgrammingElementAccess(programmingElement));
    }

    @Override
    public final IGenericProgrammingElementAccess createProgrammingElementComponent(INamedElementAccess parent, IMetaClass metaClass, String name, int line)
    {
        if (parent == null)
        {
            throw new IllegalArgumentException("'parent' must not be null");
        }
        if (metaClass == null)
        {
            throw new IllegalArgumentException("'metaClass' must not be null");
        }
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("'name' must not be null or empty");
        }

        final ElementAccess<NamedElement> parentAccess = (ElementAccess<NamedElement>) parent;
        final NamedElement parentElement = parentAccess.getElement();

        // Because the component type is stored as a PluginProgrammingElement, this lookup also
        // matches a plain element of the same name, and that element is returned instead of a new
        // component.
        PluginProgrammingElement programmingElement = parentElement.getFirstChild(e -> e.getShortName().equals(name), PluginProgrammingElement.class);
        if (programmingElement == null)
        {
            programmingElement = new PluginProgrammingElementComponent(m_element, parentElement, name, line, metaClass, getStructureItem());
            parentElement.addChild(programmingElement);
        }
        return (new PluginProgrammingElementAccess(programmingElement));
    }

    @Override
    public final IDependencyAccess addDependencyTo(IProgrammingElementAccess from, IProgrammingElementAccess to, IParserDependencyType depType)
    {
        // These checks are assertions, so with assertions off a null argument passes them and
        // fails later, at the cast or at the dependency lookup.
        assert from != null : "Parameter 'from' of method 'addDependencyTo' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependencyTo' must not be null";
        assert depType != null : "Parameter 'depType' of method 'addDependencyTo' must not be null";

        final ProgrammingElement origin = ((ProgrammingElementAccess) from).getElement();
        final ProgrammingElement target = ((ProgrammingElementAccess) to).getElement();

        ParserDependency newDep = null;
        for (ParserDependency dep : origin.getOutgoingDependencies(depType))
        {
            // Compares targets by identity, not equals, and only among dependencies of this type.
            // A call for A to B of type T finds an existing A to B of type T; the same pair with
            // another type gets a new edge.
            if (dep.getTo() == target)
            {
                newDep = dep;
                break;
            }
        }
        if (newDep == null)
        {
            newDep = new PluginParserDependency(origin, target, depType);
            origin.addDependency(newDep);
        }
        return (new DependencyAccess(newDep, m_factory));
    }
}
