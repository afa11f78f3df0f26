/*
 * Records a template parameter type link with no line number, typed TEMPLATE_PARAMETER_TYPE with
 * generic USES. Equality and storage include the inherited by-value flag.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppTemplateParameterTypeDependency extends CppDependencyWithoutLine
{
    public CppTemplateParameterTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * With byValue false, getDependencyInfo yields "Template parameter type (indirect)".
     */
    public CppTemplateParameterTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to, byValue);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.TEMPLATE_PARAMETER_TYPE;
    }
}
