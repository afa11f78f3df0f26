/*
 * Models a dependency from an element on the declared type of a local variable, together with its
 * line.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class LocalVariableTypeDependency extends DependencyWithLine
{
    /**
     * Unlike field and parameter types, this kind keeps the line, so the factory calls this
     * three-argument form.
     */
    public LocalVariableTypeDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    public LocalVariableTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.LOCAL_VARIABLE_TYPE;
    }
}
