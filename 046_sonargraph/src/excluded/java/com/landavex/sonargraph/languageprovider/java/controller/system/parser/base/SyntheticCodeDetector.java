/*
 * Decides whether class-file names, access flags, descriptors and model dependencies come from
 * compiler-generated code, so the Java parser can treat them as synthetic. Every method is a
 * static boolean predicate and no state is shared, so call order never matters. The name-based
 * checks look only at raw strings and ASM `Opcodes` bit masks. The dependency checks lift each
 * endpoint to its nearest `JavaType` with `getParent(JavaType.class,
 * ParentMode.SELF_OR_FIRST_PARENT)` and count a dependency as synthetic mostly when an enum refers
 * to itself.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Stateless holder of the predicates; the private constructor prevents instances.
 */
public final class SyntheticCodeDetector
{
    /**
     * Name patterns matched by prefix or by exact equality in the predicates below.
     */
    private static final String ACCESS_PREFIX = "access$";
    private static final String LAMBDA_PREFIX = "lambda$";
    private static final String ASSERTIONS_DISABLED_FIELD = "$assertionsDisabled";
    private static final String ENUM_VALUES_FIELD = "ENUM$VALUES";
    private static final String DESIRED_ASSERTION_STATUS = "desiredAssertionStatus";
    private static final String SWITCH_TABLE_PREFIX = "$SWITCH_TABLE";

    /**
     * Enum method names, plus the receiver variable name and the outer-reference field prefix.
     */
    private static final String VALUE_OF_NAME = "valueOf";
    private static final String VALUES_NAME = "values";
    private static final String THIS_NAME = "this";
    private static final String THIS_PREFIX = "this$";

    private SyntheticCodeDetector()
    {
    }

    /**
     * Matches only the exact, case-sensitive name "this"; every other local variable name returns
     * false.
     */
    public static boolean isLocalVariableSynthetic(final String name)
    {
        assert name != null : "Parameter 'name' of method 'isLocalVariableSynthetic' must not be null";

        return THIS_NAME.equals(name);
    }

    public static boolean hasSyntheticFlags(final int accessFlags)
    {
        // Either bit is enough, so a bridge method counts even when its synthetic bit is clear.
        return (accessFlags & Opcodes.ACC_SYNTHETIC) != 0 || (accessFlags & Opcodes.ACC_BRIDGE) != 0;
    }

    public static boolean isLambdaMethod(final String name)
    {
        // Null or empty names return false instead of failing an assertion. Lowercasing first
        // means "Lambda$x1" also matches. For example "lambda$main$0" passes because it starts
        // with the prefix and ends with '0', while "lambda$run" fails because it has no trailing
        // digit.
        return name != null && !name.isEmpty() && name.toLowerCase().startsWith(LAMBDA_PREFIX)
                && Character.isDigit(name.charAt(name.length() - 1));
    }

    public static boolean isBridgeOrAccessMethod(final int accessFlags, final String methodName)
    {
        // Any name beginning with "access$" qualifies whatever follows, which is looser than
        // isSyntheticMethodName. A null methodName throws NullPointerException here because there
        // is no guard.
        return (accessFlags & Opcodes.ACC_BRIDGE) != 0 || methodName.startsWith(ACCESS_PREFIX);
    }

    public static boolean isFieldSynthetic(final String fieldName)
    {
        assert fieldName != null : "Parameter 'fieldName' of method 'isFieldSynthetic' must not be null";

        // Only one digit may follow the prefix: "this$0" gives true, while "this$10" and "this$x"
        // give false. isOuterClassReference accepts longer numeric suffixes.
        if (fieldName.startsWith(THIS_PREFIX))
        {
            final String rest = fieldName.substring(THIS_PREFIX.length());
            if (rest.length() == 1 && Character.isDigit(rest.charAt(0)))
            {
                return true;
            }
            return false;
        }
        else if (ASSERTIONS_DISABLED_FIELD.equals(fieldName) || ENUM_VALUES_FIELD.equals(fieldName))
        {
            return true;
        }
        return false;
    }

    public static boolean isSyntheticMethodName(final String typeName, final String methodName, final boolean includeBridgeMethods)
    {
        assert typeName != null : "Parameter 'typeName' of method 'isMethodSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'isMethodSynthetic' must not be null";

        // When includeBridgeMethods is false an "access$" name skips this branch and can still
        // match the later checks. When it is true, the branch decides alone: "access$0" gives true
        // and "access$000" gives false, because the suffix has length 3.
        if (includeBridgeMethods && methodName.startsWith(ACCESS_PREFIX))
        {
            final String rest = methodName.substring(ACCESS_PREFIX.length());
            if (rest.length() == 1 && Character.isDigit(rest.charAt(0)))
            {
                return true;
            }
            return false;
        }
        else if ("java.lang.Class".equals(typeName) && DESIRED_ASSERTION_STATUS.equals(methodName))
        {
            return true;
        }
        else if (methodName.startsWith(SWITCH_TABLE_PREFIX))
        {
            return true;
        }
        return false;
    }

    /**
     * Identifies constructors of non-static nested types. isSyntheticMethod uses this to skip
     * their first argument, which carries the enclosing instance, so that argument alone cannot
     * mark the constructor synthetic.
     */
    private static boolean isInnerConstructor(final JavaType type, final String methodName)
    {
        assert type != null : "Parameter 'type' of method 'isInnerCtor' must not be null";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'isInnerCtor' must not be empty";

        return "<init>".equals(methodName) && type.hasFlag(JavaElementFlag.NESTED)
                && !type.hasFlag(JavaElementFlag.STATIC);
    }

    public static boolean isSyntheticMethod(final JavaType type, final int accessFlags, final String methodName, final Type[] argumentTypes)
    {
        assert type != null : "Parameter 'type' of method 'methodIsSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'methodIsSynthetic' must not be null";
        assert argumentTypes != null : "Parameter 'argumentTypes' of method 'methodIsSynthetic' must not be null";

        // Every constructor of an anonymous type is synthetic, without looking at flags or
        // arguments.
        if (methodName.equals("<init>") && type.hasFlag(JavaElementFlag.ANONYMOUS))
        {
            return true;
        }

        final int numberOfArguments = argumentTypes.length;

        // Enum valueOf needs exactly one java.lang.String argument and values needs none. Other
        // overloads fall through to the argument scan below.
        if (type.hasFlag(JavaElementFlag.ENUM))
        {
            if (numberOfArguments == 1 && VALUE_OF_NAME.equals(methodName)
                    && "java.lang.String".equals(argumentTypes[0].getClassName()))
            {
                return true;
            }
            else if (numberOfArguments == 0 && VALUES_NAME.equals(methodName))
            {
                return true;
            }
        }
        // Example: a non-static nested constructor with arguments (Outer, X) starts the scan at
        // index 1, so only X is tested.
        int firstArgIndex = 0;
        if (isInnerConstructor(type, methodName))
        {
            firstArgIndex = 1;
        }

        // One argument whose class name JavaNameUtility.isAnonymousType accepts makes the whole
        // method synthetic.
        for (int i = firstArgIndex; i < numberOfArguments; i++)
        {
            final Type nextType = argumentTypes[i];
            if (JavaNameUtility.isAnonymousType(nextType.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isCompilerGeneratedEnumMethod(final JavaType type, final String methodName, final int accessFlags, final String descriptor)
    {
        assert type != null : "Parameter 'type' of method 'isMethodSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'isMethodSynthetic' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'isCompilerGeneratedEnumMethod' must not be null";

        // The method must be static and its type flagged ENUM. The descriptor prefix checks only
        // the parameter list and that the return type is an object or object array. For example
        // "(Ljava/lang/String;)LColor;" matches for valueOf, but "(I)LColor;" does not.
        if ((accessFlags & Opcodes.ACC_STATIC) != 0 && type.hasFlag(JavaElementFlag.ENUM))
        {
            if (VALUE_OF_NAME.equals(methodName))
            {
                return descriptor.startsWith("(Ljava/lang/String;)L");
            }
            else if (VALUES_NAME.equals(methodName))
            {
                return descriptor.startsWith("()[L");
            }
        }
        return false;
    }

    public static boolean isOuterClassReference(final String fieldName)
    {
        assert fieldName != null : "Parameter 'fieldName' of method 'isOuterClassReference' must not be null";

        // indexOf finds "this$" anywhere in the name, not only at the start. The length test
        // ensures a non-empty suffix, and that suffix must parse as an int. For example
        // "val$this$12" gives true, while "this$0$1" throws NumberFormatException inside parseInt
        // and so gives false.
        final int pos = fieldName.indexOf(SyntheticCodeDetector.THIS_PREFIX);
        if (pos != -1 && fieldName.length() > pos + SyntheticCodeDetector.THIS_PREFIX.length())
        {
            final String rest = fieldName.substring(pos + SyntheticCodeDetector.THIS_PREFIX.length());
            try
            {
                Integer.parseInt(rest);
                return true;
            }
            catch (final NumberFormatException e)
            {
                return false;
            }
        }
        return false;
    }

    public static boolean isEnumValueDependencySynthetic(final JavaElement from, final JavaType toType, final JavaMethod toMethod,
            final String toMethodDescriptor, final JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'isDependencySynthetic' must not be null";
        assert toType != null : "Parameter 'toType' of method 'isSynthetic' must not be null";
        assert toMethod != null : "Parameter 'toMethod' of method 'isSynthetic' must not be null";
        assert toMethodDescriptor != null && toMethodDescriptor.length() > 0 : "Parameter 'toMethodDescriptor' of method 'isDependencySynthetic' must not be empty";
        assert type != null : "Parameter 'type' of method 'isDependencySynthetic' must not be null";

        /*
         * Static calls from an enum's values() and valueOf() methods to java.lang.System or java.lang.Enum are treated as synthetic.
         */

        if (from instanceof JavaMethod && type == JavaDependencyType.STATIC_METHOD_CALL)
        {
            final String methodName = from.getShortName();
            if (VALUES_NAME.equals(methodName) || VALUE_OF_NAME.equals(methodName))
            {
                // For a method this resolves to the type that declares it. The assert only catches
                // a missing type when assertions are enabled.
                final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert fromType != null : "Parameter 'fromType' of method 'isDependencySynthetic' must not be null";

                if (fromType.hasFlag(JavaElementFlag.ENUM))
                {
                    // Fully qualified names are compared exactly, so calls to any other JDK class
                    // stay real dependencies.
                    if (toType.getName().equals("java.lang.System") || toType.getName().equals("java.lang.Enum"))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isEnumDependencySynthetic(final JavaElement from, final JavaElement to, final JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'isDependencySynthetic' must not be null";
        assert to != null : "Parameter 'to' of method 'isDependencySynthetic' must not be null";
        assert type != null : "Parameter 'type' of method 'isDependencySynthetic' must not be null";

        // Three branches, chosen by what `from` is: a static method, a field whose dependency kind
        // is FIELD, or an enum type whose dependency kind is TYPE_ARGUMENT.
        if (from instanceof JavaMethod && from.hasFlag(JavaElementFlag.STATIC))
        {
            /*
             * An enum's static values() and valueOf(String) methods with their generated descriptors reference the enum type itself.
             */
            final String fromMethodName = from.getShortName();
            if (VALUES_NAME.equals(fromMethodName) || VALUE_OF_NAME.equals(fromMethodName))
            {
                final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (fromType.hasFlag(JavaElementFlag.ENUM))
                {
                    // Lifting `to` to its type means a reference to a member of the same enum also
                    // counts as a self-reference.
                    final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);

                    if (fromType == toType)
                    {
                        final String methodDescriptor = ((JavaMethod) from).getDescriptor();

                        // Dots become slashes to build the internal name. For enum a.b.Color,
                        // values() must have the descriptor "()[La/b/Color;" and valueOf the
                        // descriptor "(Ljava/lang/String;)La/b/Color;". Any other descriptor falls
                        // through to false.
                        final String typeName = fromType.getName().replaceAll("\\.", "/");
                        if (VALUES_NAME.equals(fromMethodName))
                        {
                            return methodDescriptor.equals("()[L" + typeName + ";");
                        }
                        if (VALUE_OF_NAME.equals(fromMethodName))
                        {
                            return methodDescriptor.equals("(Ljava/lang/String;)L" + typeName + ";");
                        }
                    }
                }
            }
        }
        else if (type == JavaDependencyType.FIELD && from instanceof JavaField)
        {
            /*
             * Fields of an enum that reference the enum type itself.
             */
            final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (fromType.hasFlag(JavaElementFlag.ENUM))
            {
                final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);

                if (fromType == toType)
                {
                    return true;
                }
            }
        }
        else if (from instanceof JavaType && from.hasFlag(JavaElementFlag.ENUM) && type == JavaDependencyType.TYPE_ARGUMENT)
        {
            final JavaType fromType = (JavaType) from;
            final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (fromType == toType)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isInitializerDependencySynthetic(final JavaDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isDependencySynthetic' must not be null";

        /*
         * Dependencies from an enum's initializer to the enum type itself are treated as synthetic.
         */
        final JavaElement from = dependency.getFrom();
        // The caller must pass only dependencies whose source is an initializer method. These
        // asserts run only when assertions are enabled.
        assert from != null && from instanceof JavaMethod : "Unexpected class in method 'isDependencySyntheticOfToBeRemovedInitializer': " + from;
        assert ((JavaMethod) from).isInitializer() : "Not an initializer: " + from;

        // Same self-reference rule as for fields: synthetic only when both endpoints resolve to
        // the same enum type.
        final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
        if (fromType.hasFlag(JavaElementFlag.ENUM))
        {
            final JavaElement to = dependency.getTo();
            final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (fromType == toType)
            {
                return true;
            }
        }

        return false;
    }

}
