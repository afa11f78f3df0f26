package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.architecture;

import com.landavex.sonargraph.core.controller.system.architecture.AssignableAttributeRetriever;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

/**
 * Base for C++ retrievers whose attribute values come from class, struct and union definitions.
 * Subclasses only implement computeAttributeForType. For a component, this class merges the sets
 * of all definitions found recursively under the component's named element. For a logical element,
 * it uses the primary programming element, but only if that element is itself a definition. Both
 * paths cache their set on the element with getData and setData, so each element is computed once.
 */
abstract class CppTypeBasedAttributeRetriever extends AssignableAttributeRetriever<NamedElement>
{

    @Override
    public final Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    protected abstract Set<String> computeAttributeForType(CppClassStructUnionDefinition type, String[] params);

    @Override
    protected final String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        final NamedElement component = assignable.getNamedElement();

        // A null result means the data has not been computed yet. A cached empty set counts as
        // computed.
        Set<String> data = getData(component);
        if (data == null)
        {
            data = new THashSet<>();
            for (CppClassStructUnionDefinition type : component.getChildrenRecursively(CppClassStructUnionDefinition.class))
            {
                // Duplicates across types collapse here. For example, two classes sharing base A
                // contribute A once.
                data.addAll(computeAttributeForType(type, params));
            }

            setData(component, data);
            // The merged set is cached even when it is empty. On this computing pass an empty set
            // yields no attribute.
            if (data.isEmpty())
            {
                return null;
            }
        }
        return createAttribute(data);
    }

    @Override
    protected final String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable,
            String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        final ProgrammingElement pe = assignable.getPrimaryProgrammingElement();

        // Any other kind of primary element yields null, and nothing is cached for it.
        if (pe instanceof CppClassStructUnionDefinition)
        {
            Set<String> data = getData(pe);
            if (data == null)
            {
                data = computeAttributeForType((CppClassStructUnionDefinition) pe, params);
                setData(pe, data);
            }
            return createAttribute(data);

        }
        return null;
    }

    @Override
    public String getBreakCharacters()
    {
        // A dot is the same separator that subclasses such as the extends-class retriever use
        // between namespace and class name parts.
        return ".";
    }
}
