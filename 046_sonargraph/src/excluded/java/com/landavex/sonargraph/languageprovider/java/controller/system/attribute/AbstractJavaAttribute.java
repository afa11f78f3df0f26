/*
 * Adapts the generic architecture attribute provider to Java by fixing the language and turning
 * both entry points into one JavaType. A physical component and a logical element each resolve to
 * a type, which goes to the subclass hook computeAttributeForJavaType together with the caller's
 * params. A component is reduced to the main type of its compilation unit.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureAttributeProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

abstract class AbstractJavaAttribute extends ArchitectureAttributeProvider<JavaType>
{
    protected AbstractJavaAttribute()
    {
        super();
    }

    @Override
    public final Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * Subclass hook that produces the attribute value for one type; both entry points return its
     * result as it stands, including null.
     */
    protected abstract String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params);

    @Override
    protected final String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        final NamedElement namedElement = assignable.getNamedElement();
        // This check runs only with assertions enabled; without them, an element of another class
        // fails at the cast below with a ClassCastException.
        assert namedElement != null && namedElement instanceof JavaCompilationUnit : "Unexpected class in method 'computeAttributeForComponent': "
                + namedElement;
        final JavaCompilationUnit compilationUnit = (JavaCompilationUnit) namedElement;

        // External compilation units, and units without a main type, produce null, so only
        // internal main types get a value.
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
    protected final String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        // The primary programming element is cast to JavaType, so this path expects logical
        // elements backed by Java types and fails on any other kind.
        return computeAttributeForJavaType(workerContext, (JavaType) assignable.getPrimaryProgrammingElement(), params);
    }

    @Override
    public String getBreakCharacters()
    {
        // The dot is the separator inside the fully qualified names that most subclasses return.
        return ".";
    }

    /**
     * Shared wording, identical to the closing paragraphs of the shown subclasses' descriptions.
     */
    protected static final String WILDCARD_DESCRIPTION = "In a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
}
