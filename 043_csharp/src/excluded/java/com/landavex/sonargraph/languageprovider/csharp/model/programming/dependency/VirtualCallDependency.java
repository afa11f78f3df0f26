/*
 * A dependency that carries a line number and always reports the C# virtual-call kind. Both
 * constructors forward to DependencyWithLine: one with only the origin element, the other with
 * origin, target and line.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class VirtualCallDependency extends DependencyWithLine
    {

    public VirtualCallDependency(ProgrammingElement from)
        {
        super(from);
        }

    public VirtualCallDependency(ProgrammingElement origin, ProgrammingElement target, int line)
        {
        super(origin, target, line);
        }

    @Override
    public IParserDependencyType getDependencyType()
        {
        // The kind is fixed by the class, so every instance reports VIRTUAL_CALL whichever
        // constructor built it.
        return CSharpDependencyType.VIRTUAL_CALL;
        }

    }
