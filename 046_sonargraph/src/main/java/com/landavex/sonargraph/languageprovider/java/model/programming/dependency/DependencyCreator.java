/*
 * Maps a JavaDependencyType to a new concrete JavaDependency between two programming elements at a
 * line number. Some types always produce a context-carrying class. Others choose between a plain
 * class and a context-carrying one, depending on whether a context is given. The rest build their
 * class without the context. A closing assertion checks that a non-null context was passed only
 * when the built dependency carries one.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Holds only a static factory; the private constructor prevents instances.
 */
public final class DependencyCreator
{
    private DependencyCreator()
    {
    }

    /**
     * type, from and to must be non-null, which is checked by assertions, while dependencyContext
     * may be null. Each call builds a new object. The result is null only when the type hits the
     * default branch with assertions disabled.
     */
    public static JavaDependency create(JavaDependencyContext dependencyContext, JavaDependencyType type,
            ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        assert type != null : "Parameter 'type' of method 'create' must not be null";
        assert from != null : "Parameter 'from' of method 'create' must not be null";
        assert to != null : "Parameter 'to' of method 'create' must not be null";

        // Stays null if no case matches.
        JavaDependency dependency = null;

        switch (type)
        {
        case EXTENDS:
        {
            dependency = new ExtendsDependency(from, to, lineNumber);
            break;
        }
        case IMPLEMENTS:
        {
            dependency = new ImplementsDependency(from, to, lineNumber);
            break;
        }
        case FIELD:
        {
            dependency = new FieldDependency(from, to, lineNumber);
            break;
        }
        case PARAMETER:
        {
            dependency = new ParameterDependency(from, to, lineNumber);
            break;
        }
        case RETURNS:
        {
            dependency = new ReturnDependency(from, to, lineNumber);
            break;
        }
        case PERMITS:
        {
            dependency = new PermitDependency(from, to, lineNumber);
            break;
        }
        case THROWS:
        {
            dependency = new ThrowsDependency(from, to, lineNumber);
            break;
        }
        case LOCAL_VARIABLE:
        {
            dependency = new LocalVariableDependency(from, to, lineNumber);
            break;
        }
        case CLASS_ACCESS_INLINE:
        {
            dependency = new ClassAccessInlineDependency(from, to, lineNumber);
            break;
        }
        case CLASS_BOUND:
        {
            // Bound, type-argument and annotation kinds always use their WithContext class and
            // pass dependencyContext on as given, even when it is null.
            dependency = new ClassBoundDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case INTERFACE_BOUND:
        {
            dependency = new InterfaceBoundDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case TYPE_ARGUMENT:
        {
            dependency = new TypeArgumentDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case TYPE_ARGUMENT_EXTENDS:
        {
            dependency = new TypeArgumentExtendsDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case TYPE_ARGUMENT_SUPER:
        {
            dependency = new TypeArgumentSuperDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case HAS_ANNOTATION:
        {
            dependency = new HasAnnotationDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case HAS_TYPE_ANNOTATION:
        {
            dependency = new HasTypeAnnotationDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case ANNOTATION_ENUMERATION_VALUE:
        {
            dependency = new AnnotationEnumerationValueDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case ANNOTATION_VALUE:
        {
            dependency = new AnnotationValueDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case NESTED_ANNOTATION_VALUE:
        {
            dependency = new NestedAnnotationValueDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case READ_FIELD:
        {
            // For field access, most method calls and USES, a null context selects the plain class
            // and any non-null context selects the WithContext class. For example, READ_FIELD with
            // FIELD gives ReadFieldDependencyWithContext, and with null it gives
            // ReadFieldDependency.
            dependency = dependencyContext == null ? new ReadFieldDependency(from, to, lineNumber)
                    : new ReadFieldDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case READ_FIELD_INLINE:
        {
            dependency = dependencyContext == null ? new ReadFieldInlineDependency(from, to, lineNumber)
                    : new ReadFieldInlineDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case WRITE_FIELD:
        {
            dependency = dependencyContext == null ? new WriteFieldDependency(from, to, lineNumber)
                    : new WriteFieldDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case VIRTUAL_METHOD_CALL:
        {
            dependency = dependencyContext == null ? new VirtualMethodCallDependency(from, to, lineNumber)
                    : new VirtualMethodCallDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case STATIC_METHOD_CALL:
        {
            dependency = dependencyContext == null ? new StaticMethodCallDependency(from, to, lineNumber)
                    : new StaticMethodCallDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case SUPER_METHOD_CALL:
        {
            dependency = dependencyContext == null ? new SuperMethodCallDependency(from, to, lineNumber)
                    : new SuperMethodCallDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case CONSTRUCTOR_CALL:
        {
            // Constructor and private method calls are built without the context whatever
            // dependencyContext holds. A non-null context then passes the assertion below only if
            // the built class is itself a JavaDependencyWithContext.
            dependency = new ConstructorCallDependency(from, to, lineNumber);
            break;
        }
        case PRIVATE_METHOD_CALL:
        {
            dependency = new PrivateMethodCallDependency(from, to, lineNumber);
            break;
        }
        case INTERFACE_METHOD_CALL:
        {
            dependency = dependencyContext == null ? new InterfaceMethodCallDependency(from, to, lineNumber)
                    : new InterfaceMethodCallDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case DYNAMIC_METHOD_CALL:
        {
            dependency = dependencyContext == null ? new DynamicMethodCallDependency(from, to, lineNumber)
                    : new DynamicMethodCallDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        case CATCH:
        {
            dependency = new CatchDependency(from, to, lineNumber);
            break;
        }
        case NEW:
        {
            dependency = new NewDependency(from, to, lineNumber);
            break;
        }
        case NEW_ARRAY:
        {
            dependency = new NewArrayDependency(from, to, lineNumber);
            break;
        }
        case CAST:
        {
            dependency = new CastDependency(from, to, lineNumber);
            break;
        }
        case INSTANCE_OF:
        {
            dependency = new InstanceOfDependency(from, to, lineNumber);
            break;
        }
        case OVERRIDES:
        {
            dependency = new OverridesDependency(from, to, lineNumber);
            break;
        }
        case MEMBER_DEFINITION_PROVIDED_BY:
        {
            dependency = new MemberDefinitionProvidedByDependency(from, to, lineNumber);
            break;
        }
        case USES:
        {
            dependency = dependencyContext == null ? new UsesDependency(from, to, lineNumber)
                    : new UsesDependencyWithContext(from, to, lineNumber, dependencyContext);
            break;
        }
        default:
            // With assertions disabled, execution continues with dependency still null, and null
            // is returned.
            assert false : "Unhandled dependency type: " + type;
        }

        // The check passes when the context is null or the result is a JavaDependencyWithContext.
        // An unhandled type with a non-null context also fails here, because null is not an
        // instance of any type.
        assert dependency instanceof JavaDependencyWithContext || dependencyContext == null : "Parameter 'dependencyContext' of method 'addDependency' must be 'null' for: "
                + dependency + " (" + dependencyContext + ")";

        return dependency;
    }
}
