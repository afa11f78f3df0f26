/*
 * A dependency that carries a line number and always reports the C# write kind. Both constructors
 * forward to DependencyWithLine: one with only the source element, the other with source, target
 * and line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class WriteDependency extends DependencyWithLine
    {

    public WriteDependency(ProgrammingElement from)
        {
        super(from);
        }

    public WriteDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
        {
        super(from, to, lineNumber);
        }

    @Override
    public IParserDependencyType getDependencyType()
        {
        // The kind is fixed by the class, so every instance reports WRITE whichever constructor
        // built it.
        return CSharpDependencyType.WRITE;
        }
    }
