/*
 * Computes a C++ class-based architecture attribute for either a physical component or a logical
 * programming element by finding one class, struct or union definition and passing it to the
 * subclass's computeAttribute. For a component, the definition is searched among its descendants
 * by name. For a logical element, its primary programming element is used directly. Both routes
 * return null when no definition is found, so computeAttribute is only ever called with a non-null
 * type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.inheritance;

import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureAttribute;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;

abstract class ClassAttributeComputer extends ArchitectureAttribute
{
    @Override
    public final Language getLanguage()
    {
        return CppLanguage.LANGUAGE;
    }

    protected abstract String computeAttribute(CppClassStructUnionDefinition type, String[] params);

    /**
     * Cuts the name at the first '<', so "vector<int>" becomes "vector". Because the test is pos >
     * 0, a name without '<' or one that starts with '<' comes back unchanged.
     */
    private String stripTypeArguments(String name)
    {
        final int pos = name.indexOf('<');
        if (pos > 0)
        {
            return name.substring(0, pos);
        }
        return name;
    }

    @Override
    protected final String computeAttributeForComponent(IComponent assignable, String[] params)
    {
        final NamedElement component = assignable.getNamedElement();
        final String name = component.getShortName();

        // Java cannot create an array of a parameterized type, so a raw Class array is built, and
        // the unchecked and rawtypes warnings are suppressed.
        @SuppressWarnings({ "unchecked", "rawtypes" })
        final Class<? extends ProgrammingElement>[] parents = new Class[] { ProgrammingElement.class };

        // Only a type named like the component (ignoring template arguments) is considered
        final CppClassStructUnionDefinition type = component.getChildrenRecursively(CppClassStructUnionDefinition.class, parents).stream()
                .filter(t -> stripTypeArguments(t.getShortName()).equalsIgnoreCase(name)).findFirst().orElse(null);

        // The match is case-insensitive against the component's short name. If several definitions
        // match, only the first one found is used. If none matches, null is returned and
        // computeAttribute is not called.
        if (type != null)
        {
            return computeAttribute(type, params);
        }
        return null;
    }

    @Override
    protected final String computeAttributeForLogicalProgrammingElement(LogicalProgrammingElement assignable, String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        // Only the primary programming element is checked; any element that is not a class, struct
        // or union definition yields null.
        final ProgrammingElement pe = assignable.getPrimaryProgrammingElement();

        if (pe instanceof CppClassStructUnionDefinition)
        {
            return computeAttribute((CppClassStructUnionDefinition) pe, params);
        }
        return null;
    }

    /**
     * The dot is a break character because subclasses write qualified names with '.' separators,
     * as ExtendsClassAttribute does when it replaces "::".
     */
    @Override
    public String getBreakCharacters()
    {
        return ".";
    }
}
