/*
 * Models an object creation from one element to a type, recorded with the line where the object is
 * created.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class NewDependency extends DependencyWithLine
{
    public NewDependency(ProgrammingElement from)
    {
        super(from);
    }

    public NewDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports NEW, which maps to its own core category, CoreDependencyType.NEW.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.NEW;
    }
}
