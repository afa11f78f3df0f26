/*
 * Base for the Java retrievers. It maps both kinds of assignable element onto a single JavaType
 * and hands it, with the filter parameters, to the abstract computeAttributeForJavaType that each
 * subclass implements. For a component only the main type of an internal compilation unit is used,
 * and for a logical element its primary programming element is used. Subclasses append the shared
 * description text here to their own descriptions.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.controller.system.architecture.AssignableAttributeRetriever;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

abstract class JavaAttributeRetriever extends AssignableAttributeRetriever<JavaType>
{
    protected final static String GENERAL_DESCRIPTION = "In a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\n"
            + "Please note that “*” will match anything except dots ('.').\n\n"
            + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";

    protected JavaAttributeRetriever()
    {
    }

    @Override
    public final Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * Returns the attribute string for the given type, or null when the type has none; both entry
     * points below route through this method.
     */
    protected abstract String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params);

    @Override
    protected final String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        final NamedElement namedElement = assignable.getNamedElement();
        // A component reaching this point must wrap a JavaCompilationUnit, because the cast below
        // relies on it.
        assert namedElement != null && namedElement instanceof JavaCompilationUnit : "Unexpected class in method 'computeAttributeForComponent': "
                + namedElement;

        final JavaCompilationUnit compilationUnit = (JavaCompilationUnit) namedElement;
        // External compilation units and units without a main type yield null, so in a physical
        // model only the main type of internal code is examined.
        if (!compilationUnit.isExternal())
        {
            final JavaType mainType = compilationUnit.getMainType();
            if (mainType != null)
            {
                return computeAttributeForJavaType(workerContext, mainType, params);
            }
        }
        return null;
    }

    @Override
    protected final String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable,
            String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        // The primary programming element is cast to JavaType without a check, so logical elements
        // passed here must have a Java type as their primary element.
        return computeAttributeForJavaType(workerContext, (JavaType) assignable.getPrimaryProgrammingElement(), params);
    }

    @Override
    public String getBreakCharacters()
    {
        return ".";
    }
}
