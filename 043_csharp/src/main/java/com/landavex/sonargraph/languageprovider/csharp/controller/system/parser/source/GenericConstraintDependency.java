/*
 * Applies the constraints of a generic parameter once types can be resolved. Each constraint's
 * encoding is added to the parameter, and a GENERIC_PARAMETER_CONSTRAINT dependency is created at
 * the stored line. An empty constraint list does nothing.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.DependencyCreationVisitor;

import java.util.List;

final class GenericConstraintDependency implements PendingDependency
{
    private final CSharpGenericParameter parameter;
    private final List<ISignatureType> constraints;
    /**
     * Line returned by getLine2 and attached to each created dependency.
     */
    private final int line;

    GenericConstraintDependency(CSharpGenericParameter parameter, List<ISignatureType> constraints, int line)
    {
        this.constraints = constraints;
        this.parameter = parameter;
        this.line = line;
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        return parameter.getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine2()
    {
        return line;
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        // Constraints are added in list order, so the parameter keeps the order of the list.
        for (ISignatureType type : constraints)
        {
            parameter.addConstraint(type.getEncoding());
            DependencyCreationVisitor.createDependency(parameter, type, CSharpDependencyType.GENERIC_PARAMETER_CONSTRAINT, line);
        }
    }
}
