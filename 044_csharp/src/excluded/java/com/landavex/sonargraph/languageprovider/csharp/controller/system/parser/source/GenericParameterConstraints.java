/*
 * Holds the constraint types written for one generic parameter, together with their line, until
 * applyConstraints is called with a type registry. For each constraint, its encoding is added to
 * the parameter and to the same-named parameter of every other declaration of a partial type. A
 * generic-parameter-constraint dependency is then created from this parameter to the constraint
 * type.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParseResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.DependencyCreationVisitor;

import java.util.List;

/**
 * Constraints of a generic parameter that are applied when
 * applyConstraints() is called, using the given TypeRegistry.
 */
final class GenericParameterConstraints implements ConstraintSource
{
    private final CSharpGenericParameter genericParameter;
    private final List<ISignatureType> constraints;
    /**
     * This line is reported by getLine and is used for every dependency created here.
     */
    private final int line;

    GenericParameterConstraints(final CSharpGenericParameter parameter, final List<ISignatureType> constraints, final int line)
    {
        this.constraints = constraints;
        genericParameter = parameter;
        this.line = line;
    }

    /**
     * Returns the source file that contains the generic parameter.
     */
    @Override
    public CSharpSourceFile getSourceFile()
    {
        return genericParameter.getParent(CSharpSourceFile.class, new Class<?>[0]);
    }

    @Override
    public int getLine()
    {
        return line;
    }

    @Override
    public void applyConstraints(final ParseResult result, final TypeRegistry registry)
    {
        assert registry != null;
        for (final ISignatureType type : constraints)
        {
            final String sig = type.getEncoding();
            genericParameter.addConstraint(sig);
            final NamedElement parent = genericParameter.getParent();
            if (parent instanceof CSharpType)
            {
                final CSharpType csType = (CSharpType)parent;
                if (csType.isPartial()) //For partial classes, the constraint is propagated to the other declarations
                {
                    // The part being iterated is skipped when it is the declaring type itself,
                    // because its parameter already received the constraint just above.
                    for (final CSharpType part : registry.getPartialTypes(csType))
                    {
                        if (part != csType)
                        {
                            // Parameters of the other parts are matched by short name, and parts
                            // with no parameter of that name are left out.
                            final CSharpGenericParameter other = (CSharpGenericParameter)part.getGenericParameterByName(genericParameter.getShortName());
                            if (other != null)
                            {
                                other.addConstraint(sig);
                            }
                        }
                    }
                }
            }
            // The dependency is created once per constraint, from this parameter only, not from
            // the copies on other partial declarations.
            DependencyCreationVisitor.createDependency(genericParameter, type, CSharpDependencyType.GENERIC_PARAMETER_CONSTRAINT, line);
        }
    }
}
