/*
 * Records parser dependencies from a programming element to every type named in a signature by
 * walking the signature with a visitor. createDependency is the entry point and takes either an
 * explicit line or the source element's own line. A resolved ComplexType adds one dependency for
 * each fragment of its logical type, using the dependency kind given. Generic arguments, return
 * types and parameter types are walked by new visitors with kinds GENERIC_PARAMETER_TYPE,
 * RETURN_TYPE and PARAMETER_TYPE, keeping the same line.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.DependencyFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

public final class DependencyCreationVisitor extends SignatureVisitor
{
    private final ProgrammingElement m_from;
    private final CSharpDependencyType m_dependencyType;
    private final int m_lineNumber;

    private DependencyCreationVisitor(ProgrammingElement from, CSharpDependencyType dependencyType, int line)
    {
        m_dependencyType = dependencyType;
        m_from = from;
        m_lineNumber = line;
    }

    public static void createDependency(ProgrammingElement from, ISignatureType to, CSharpDependencyType dependencyType, int line)
    {
        assert to != null : "Parameter 'to' nust not be null";
        DependencyCreationVisitor visitor = new DependencyCreationVisitor(from, dependencyType, line);
        to.accept(visitor);
    }

    /**
     * Uses the source element's own line number as the dependency location.
     */
    public static void createDependency(ProgrammingElement from, ISignatureType to, CSharpDependencyType dependencyType)
    {
        assert to != null : "Parameter 'to' nust not be null";
        DependencyCreationVisitor visitor = new DependencyCreationVisitor(from, dependencyType, from.getLineNumber());
        to.accept(visitor);
    }

    @Override
    public void visitComplexType(ComplexType obj)
    {

        // An unresolved type adds no dependency of its own, but its generic arguments are still
        // walked below.
        if (obj.getType() != null)
        {
            assert m_dependencyType != null;
            ILogicalType target = obj.getType();
            if (target != null)
            {
                // One dependency per fragment, so a type declared in several fragments is linked
                // to each of them.
                for (ProgrammingElement e : target.getTypeFragments())
                {
                    ParserDependency dep = DependencyFactory.addDependency(m_dependencyType, m_from, e, m_lineNumber);
                    // Repeated mentions of the same type add no duplicate dependency.
                    m_from.addDependencyIfNotPresent(dep);
                }
            }
        }
        if (obj.isGenericType())
        {
            // Arguments always get the generic-parameter kind whatever the outer kind. For
            // example, List<Foo> as a return type gives RETURN_TYPE to List and
            // GENERIC_PARAMETER_TYPE to Foo.
            DependencyCreationVisitor visitor = new DependencyCreationVisitor(m_from, CSharpDependencyType.GENERIC_PARAMETER_TYPE, m_lineNumber);
            for (ISignatureType type : obj.getGenericParameters())
            {
                type.accept(visitor);
            }
            return;
        }
    }

    @Override
    public void visitFunctionReturning(FunctionReturning obj)
    {
        // A function signature contributes its return type and each parameter type, each under its
        // own dependency kind.
        obj.getReturnType().accept(new DependencyCreationVisitor(m_from, CSharpDependencyType.RETURN_TYPE, m_lineNumber));
        DependencyCreationVisitor visitor = new DependencyCreationVisitor(m_from, CSharpDependencyType.PARAMETER_TYPE, m_lineNumber);
        for (ISignatureType type : obj.getParameters())
        {
            type.accept(visitor);
        }
    }
}
