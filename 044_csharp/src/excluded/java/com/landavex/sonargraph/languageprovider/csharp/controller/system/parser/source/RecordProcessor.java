/*
 * Synthesizes the implicit positional members of a C# record once its properties are known. As a
 * constraint source, applyConstraints gathers the record's properties, with base-record properties
 * first, and adds a public constructor and a Deconstruct method with one parameter per property.
 * getSourceFile and getLine report where the record was declared.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParseResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpAccessSpecifier;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpRecord;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignatureDecoder;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignatureExtractor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;

import java.util.ArrayList;
import java.util.List;

public final class RecordProcessor implements ConstraintSource
{
    /**
     * The record that receives the generated members; the constructor asserts it is non-null.
     */
    private final CSharpRecord record;

    public RecordProcessor(CSharpRecord record)
    {
        assert record != null : "Parameter 'record' of method 'RecordProcessor' must not be null";
        this.record = record;
    }

    /**
     * Recursion walks up the chain of base records before adding this record's own properties, so
     * the list ends up root-first.
     */
    private void collectProperties(TypeRegistry registry, CSharpRecord record, List<CSharpProperty> props)
    {
        ISignatureType baseClass = SignatureDecoder.decode(registry, record, record.getBaseClassSignature());
        // A base class that does not decode to a ComplexType, or that decodes to a type that is
        // not a record, contributes no properties and ends the recursion.
        if (baseClass instanceof ComplexType)
        {
            ComplexType type = (ComplexType) baseClass;
            CSharpType csType = (CSharpType) type.getType().getFirstFragment();
            //Properties of a base record come before the record's own properties
            if (csType.getKind() == TypeKind.RECORD)
            {
                collectProperties(registry, (CSharpRecord) csType, props);
            }
        }
        // This runs after the recursive call, so base A with property Y and derived B with
        // property X gives [Y, X].
        props.addAll(record.getChildren(CSharpProperty.class));
    }

    /**
     * Creates a public method on the record and fills in its full, parameter and short signatures
     * from one FunctionReturning, so the three always agree.
     */
    private CSharpMethod addMethod(TypeRegistry registry, String name, FunctionReturning sig, int line, CSharpMethodType kind)
    {
        CSharpMethod method = new CSharpMethod(record.getModelServiceProvider(), record, name);
        record.addChild(method);

        method.setLineNumber(line);
        method.setSignature(sig.getEncoding());
        method.setParameterSignature(SignatureExtractor.getReturnAndParameterType(sig));
        method.setShortParameterSignature(SignaturePrinter.print(sig, false, true));
        MethodParameter[] params = sig.getParameters();
        method.setNumberOfParameters(params.length);
        // Every parameter counts as required, so the required count always equals the total count.
        method.setNumberOfRequiredParameters(params.length);
        method.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        method.setKind(kind);
        return method;
    }

    @Override
    public void applyConstraints(ParseResult result, TypeRegistry registry)
    {
        List<CSharpProperty> props = new ArrayList<>();
        collectProperties(registry, record, props);

        // Both arrays are sized to the property count so that index i in each lines up with
        // property i.
        MethodParameter[] constructorArgs = new MethodParameter[props.size()];
        MethodParameter[] deconstructorArgs = new MethodParameter[props.size()];
        int index = 0;
        for (CSharpProperty prop : props)
        {
            // Each property's type is decoded once and shared by the matching constructor and
            // Deconstruct parameters.
            ISignatureType type = SignatureDecoder.decode(registry, record, prop.getSignature());
            constructorArgs[index] = new MethodParameter(prop.getShortName(), type, MethodParameter.Kind.NORMAL);
            // Deconstruct hands values back through out parameters in the same order the
            // constructor takes them.
            deconstructorArgs[index] = new MethodParameter(prop.getShortName(), type, MethodParameter.Kind.OUT);
            index++;
        }
        FunctionReturning constructorSig = new FunctionReturning(constructorArgs, BasicType.VOID);
        FunctionReturning deconstructorSig = new FunctionReturning(deconstructorArgs, BasicType.VOID);
        // The generated members take the first property's line, or the record's own line when
        // there are no properties; a record with none still gets a parameterless constructor and
        // an empty Deconstruct.
        int line = props.isEmpty() ? record.getLineNumber() : props.get(0).getLineNumber();
        // The constructor takes the record's short name.
        addMethod(registry, record.getShortName(), constructorSig, line, CSharpMethodType.CONSTRUCTOR);
        addMethod(registry, "Deconstruct", deconstructorSig, line, CSharpMethodType.METHOD);
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        // Resolves to the enclosing source file of the record.
        return record.getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine()
    {
        // Reports the record's declaration line, not the line chosen for the generated methods.
        return record.getLineNumber();
    }
}
