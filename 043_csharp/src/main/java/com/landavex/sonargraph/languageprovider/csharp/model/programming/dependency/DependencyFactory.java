/*
 * Turns a CSharpDependencyType plus a source, a target and a line into the matching dependency
 * object, one class per handled constant. Kinds whose classes extend ParserDependency directly
 * drop the line, and the rest pass it on to DependencyWithLine.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class DependencyFactory
{
    public static ParserDependency addDependency(CSharpDependencyType type, ProgrammingElement from, ProgrammingElement to, int line)
    {
        assert type != null : "Parameter 'type' of method 'addDependency' must not be null";
        ParserDependency result = null;
        switch (type)
        {
        // Field and parameter types are built without the line argument.
        case FIELD_TYPE:
            result = new FieldTypeDependency(from, to);
            break;
        case PARAMETER_TYPE:
            result = new ParameterTypeDependency(from, to);
            break;
        case LOCAL_VARIABLE_TYPE:
            result = new LocalVariableTypeDependency(from, to, line);
            break;
        case CATCH_TYPE:
            result = new CatchTypeDependency(from, to, line);
            break;
        case GENERIC_PARAMETER_TYPE:
            result = new GenericParameterTypeDependency(from, to, line);
            break;
        case GENERIC_PARAMETER_CONSTRAINT:
            result = new GenericParameterConstraintDependency(from, to, line);
            break;
        // Return type, extends and implements also ignore the line.
        case RETURN_TYPE:
            result = new ReturnTypeDependency(from, to);
            break;
        case EXTENDS:
            result = new ExtendsDependency(from, to);
            break;
        case IMPLEMENTS:
            result = new ImplementsDependency(from, to);
            break;
        case CALL:
            result = new CallDependency(from, to, line);
            break;
        case VIRTUAL_CALL:
            result = new VirtualCallDependency(from, to, line);
            break;
        case CONSTRUCTOR_CALL:
            result = new ConstructorCallDependency(from, to, line);
            break;
        case READ:
            result = new ReadDependency(from, to, line);
            break;
        case WRITE:
            result = new WriteDependency(from, to, line);
            break;
        case NEW:
            result = new NewDependency(from, to, line);
            break;
        case TYPEOF:
            result = new TypeofDependency(from, to, line);
            break;
        case HAS_ATTRIBUTE:
            result = new HasAttributeDependency(from, to, line);
            break;
        case IMPLICIT_CONVERSION:
            result = new ImplicitConversion(from, to, line);
            break;
        case EXPLICIT_CONVERSION:
            result = new ExplicitConversion(from, to, line);
            break;
        case DELEGATE_INITIALIZATION:
            result = new DelegateInitializationDependency(from, to, line);
            break;
        // Constants with no case above, such as USES and CAST, end here with result still null.
        default:
            break;
        }
        // With assertions enabled, a null result fails here; without them, the method returns null
        // to the caller.
        assert result != null;
        return result;
    }
}
