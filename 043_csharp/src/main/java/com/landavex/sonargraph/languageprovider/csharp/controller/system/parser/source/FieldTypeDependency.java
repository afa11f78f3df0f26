/*
 * Records the declared type of one or more fields or properties. createDependencies writes the
 * type's encoding as each member's signature and adds a FIELD_TYPE dependency from every member
 * that is not external. The first member supplies the source file and line for this pending entry,
 * so the member list cannot be empty.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.IHasSignature;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.DependencyCreationVisitor;

import java.util.ArrayList;
import java.util.List;

class FieldTypeDependency implements PendingDependency
{
    /**
     * Members that share one declared type; each is cast to ProgrammingElement when dependencies
     * are created.
     */
    protected final List<? extends IHasSignature> members;
    private final ISignatureType signatureType;

    FieldTypeDependency(List<? extends IHasSignature> members, ISignatureType type)
    {
        assert type != null;
        this.members = members;
        signatureType = type;
    }

    /**
     * Wraps a single member in a one-element list so the rest of the class handles one shape.
     */
    FieldTypeDependency(IHasSignature member, ISignatureType type)
    {
        assert type != null;
        final List<IHasSignature> list = new ArrayList<IHasSignature>(1);
        this.members = list;
        list.add(member);
        this.signatureType = type;
    }

    protected IHasSignature getFirstMember()
    {
        return members.get(0);
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        return members.get(0).getElement().getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine2()
    {
        return members.get(0).getElement().getLineNumber();
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        // The encoding is computed once and shared by all members.
        final String sig = signatureType.getEncoding();
        for (IHasSignature member : members)
        {
            final ProgrammingElement pe = ((ProgrammingElement)member);
            member.setSignature(sig);
            // External members still receive the signature, but no dependency is created for them.
            if (!pe.isExternal())
            {
                DependencyCreationVisitor.createDependency(pe, signatureType, CSharpDependencyType.FIELD_TYPE);
            }
        }
    }
}
