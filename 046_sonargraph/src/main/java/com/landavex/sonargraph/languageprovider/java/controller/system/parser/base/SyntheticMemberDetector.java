/*
 * Classifies members and dependencies that the Java compiler generates rather than the programmer
 * writes, so callers can tell them apart in the model. The name-based checks work on raw strings
 * and class-file access flags. The dependency checks inspect JavaElement parents and the ENUM
 * flag. Every method is static and independent, no state is shared, and several checks accept only
 * a fixed name pattern, so similar names with more digits or other suffixes are treated as
 * ordinary members.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

public final class SyntheticMemberDetector
{
    /**
     * Name patterns matched by the predicates below. Several are prefixes followed by a counter,
     * such as the digit in "access$0" or "this$0".
     */
    private static final String ACCESS_METHOD_PREFIX = "access$";
    private static final String LAMBDA_METHOD_PREFIX = "lambda$";
    private static final String ASSERTIONS_DISABLED_FIELD = "$assertionsDisabled";
    private static final String ENUM_VALUES_FIELD = "ENUM$VALUES";
    private static final String DESIRED_ASSERTION_STATUS = "desiredAssertionStatus";
    private static final String SWITCH_TABLE_PREFIX = "$SWITCH_TABLE";
    private static final String VALUE_OF_METHOD = "valueOf";
    private static final String VALUES_METHOD = "values";
    private static final String THIS_NAME = "this";
    private static final String OUTER_THIS_PREFIX = "this$";

    /**
     * The private constructor keeps the class from being instantiated; it offers only static
     * predicates.
     */
    private SyntheticMemberDetector()
    {
    }

    public static boolean isThisReference(String name)
    {
        assert name != null : "Parameter 'name' of method 'isLocalVariableSynthetic' must not be null";
        return THIS_NAME.equals(name);
    }

    /**
     * Either flag bit is enough: flags 0x1041 give true, while 0x0001 alone gives false.
     */
    public static boolean hasSyntheticOrBridgeFlag(int accessFlags)
    {
        // 0x1000: synthetic, 0x40: bridge
        if ((accessFlags & 0x1000) == 0 && (accessFlags & 0x40) == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Case-insensitive prefix check plus a trailing digit: "lambda$main$0" and "LAMBDA$run$3" are
     * true, and "lambda$main" is false. A null or empty name returns false instead of failing.
     */
    public static boolean isLambdaMethodName(String name)
    {
        if (name != null && !name.isEmpty() && name.toLowerCase().startsWith(LAMBDA_METHOD_PREFIX)
                && Character.isDigit(name.charAt(name.length() - 1)))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the bridge bit 0x40 is set or the name starts with "access$", so a bridge
     * method with any name counts. methodName must not be null when the bridge bit is clear,
     * because startsWith is then called on it.
     */
    public static boolean isAccessMethod(int accessFlags, String methodName)
    {
        if ((accessFlags & 0x40) == 0 && !methodName.startsWith(ACCESS_METHOD_PREFIX))
        {
            return false;
        }
        return true;
    }

    /**
     * Recognizes three field patterns: "this$" followed by exactly one digit,
     * "$assertionsDisabled" and "ENUM$VALUES". So "this$0" is true, but "this$10" and "this$x" are
     * false; isOuterClassReference accepts the multi-digit forms.
     */
    public static boolean isSyntheticFieldName(String fieldName)
    {
        assert fieldName != null : "Parameter 'fieldName' of method 'isFieldSynthetic' must not be null";
        // Once the "this$" prefix matches, only the suffix decides; the other two names are not
        // compared.
        if (fieldName.startsWith(OUTER_THIS_PREFIX))
        {
            String rest = fieldName.substring(OUTER_THIS_PREFIX.length());
            if (rest.length() == 1 && Character.isDigit(rest.charAt(0)))
            {
                return true;
            }
            return false;
        }
        if (!ASSERTIONS_DISABLED_FIELD.equals(fieldName) && !ENUM_VALUES_FIELD.equals(fieldName))
        {
            return false;
        }
        return true;
    }

    /*
     * Detects compiler-generated methods by their names.
     */
    public static boolean isSyntheticMethod(String typeName, String methodName, boolean includeBridgeMethods)
    {
        assert typeName != null : "Parameter 'typeName' of method 'isMethodSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'isMethodSynthetic' must not be null";

        // With includeBridgeMethods set, an "access$" name decides the result on its own:
        // "access$0" is true, "access$00" and "access$100" are false, and the later checks are
        // skipped. With the flag cleared, such names reach the later checks, none of which they
        // can match, so they return false.
        if (includeBridgeMethods && methodName.startsWith(ACCESS_METHOD_PREFIX))
        {
            String rest = methodName.substring(ACCESS_METHOD_PREFIX.length());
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
     * True only for a static method of a type flagged ENUM that is either valueOf taking a single
     * String and returning an object type, or values returning an object array. Only descriptor
     * prefixes are compared, so the return type is not checked against the enum itself;
     * isEnumMemberDependency makes that exact comparison.
     */
    public static boolean isCompilerGeneratedEnumMethod(JavaType type, String methodName, int accessFlags, String descriptor)
    {
        assert type != null : "Parameter 'type' of method 'isMethodSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'isMethodSynthetic' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'isCompilerGeneratedEnumMethod' must not be null";

        // 8: static
        // @formatter:off
        if ((accessFlags & 8) != 0
                && type.hasFlag(JavaElementFlag.ENUM))
        // @formatter:on                
        {
            // @formatter:off
            if (VALUE_OF_METHOD.equals(methodName)
                    && descriptor.startsWith("(Ljava/lang/String;)L"))
            // @formatter:on
            {
                return true;
            }
            else if (VALUES_METHOD.equals(methodName)
                    && descriptor.startsWith("()[L"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for "this$" anywhere in the name and requires the rest to parse as an int. "this$0",
     * "this$12", "outer$this$3" and "this$-1" are true. "this$" with nothing after it, "this$a"
     * and "this$99999999999", which overflows int, are false.
     */
    public static boolean isOuterClassReference(String fieldName)
    {
        assert fieldName != null : "Parameter 'fieldName' of method 'isOuterClassReference' must not be null";

        final int pos = fieldName.indexOf(OUTER_THIS_PREFIX);
        if (pos != -1 && fieldName.length() > pos + OUTER_THIS_PREFIX.length())
        {
            final String rest = fieldName.substring(pos + OUTER_THIS_PREFIX.length());

            // The parsed value is discarded; only whether a NumberFormatException occurs matters,
            // and catching it turns a non-numeric suffix into false.
            try
            {
                Integer.parseInt(rest);
                return true;
            }
            catch (NumberFormatException e)
            {
                // Do nothing
            }
        }
        return false;
    }

    /**
     * True for a static method call made from a method named values or valueOf, declared in an
     * enum, into java.lang.System or java.lang.Enum. Only from, toType and type drive the result;
     * toMethod and toMethodDescriptor appear only in assertions.
     */
    public static boolean isSyntheticEnumDependency(JavaElement from, JavaType toType, JavaMethod toMethod, String toMethodDescriptor,
            JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'isDependencySynthetic' must not be null";
        assert toType != null : "Parameter 'toType' of method 'isSynthetic' must not be null";
        assert toMethod != null : "Parameter 'toMethod' of method 'isSynthetic' must not be null";
        assert toMethodDescriptor != null && toMethodDescriptor.length() > 0 : "Parameter 'toMethodDescriptor' of method 'isDependencySynthetic' must not be empty";
        assert type != null : "Parameter 'type' of method 'isDependencySynthetic' must not be null";

        if (from instanceof JavaMethod && type == JavaDependencyType.STATIC_METHOD_CALL)
        {
            final String methodName = from.getShortName();
            if (VALUES_METHOD.equals(methodName) || VALUE_OF_METHOD.equals(methodName))
            {
                // The nearest JavaType at or above the calling method; the ENUM flag is tested on
                // that type, not on the method.
                final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert fromType != null : "Parameter 'fromType' of method 'isDependencySynthetic' must not be null";

                // @formatter:off
                if (fromType.hasFlag(JavaElementFlag.ENUM)
                        && (
                                toType.getFqName().equals("java.lang.System")
                                    ||
                                toType.getFqName().equals("java.lang.Enum")))
                // @formatter:on                
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** Detect Java enum members, i.e. <code>valueOf(String s)</code> and <code>values()</code>.
    *
    * @param from source of the dependency, must not be <code>null</code>.
    * @param to target of the dependency, must not be <code>null</code>.
    * @param type type of the dependency, must not be <code>null</code>
    * @return <code>true</code>, if <code>from</code>
    * denotes a Java 5 enum member; <code>false</code> otherwise.
    *               
    */
    public static boolean isEnumMemberDependency(JavaElement from, JavaElement to, JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'isDependencySynthetic' must not be null";
        assert to != null : "Parameter 'to' of method 'isDependencySynthetic' must not be null";
        assert type != null : "Parameter 'type' of method 'isDependencySynthetic' must not be null";

        // The three branches exclude each other. A static method is judged only by the first
        // branch, so a static method with any other name returns false without reaching the field
        // or type-argument checks.
        if (from instanceof JavaMethod && from.hasFlag(JavaElementFlag.STATIC))
        {
            final String fromMethodName = from.getShortName();
            final JavaType fromType;
            final JavaType toType;

            if (VALUES_METHOD.equals(fromMethodName) || VALUE_OF_METHOD.equals(fromMethodName))
            {
                fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (fromType.hasFlag(JavaElementFlag.ENUM))
                {
                    final String methodDescriptor;

                    toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);

                    // Only a target inside the same enum qualifies, compared by identity; a call
                    // from values() into another type returns false.
                    if (fromType == toType)
                    {
                        // We have a dependency of a Java 5 enum to itself -> is this
                        // a Java 5 enum method that should be ignored?

                        methodDescriptor = ((JavaMethod) from).getDescriptor();

                        // Builds the slash-separated form of the name for descriptor matching. For
                        // an enum named com.x.Color, values needs "()[Lcom/x/Color;" and valueOf
                        // needs "(Ljava/lang/String;)Lcom/x/Color;", so a valueOf overload with
                        // another parameter list does not match.
                        final String typeName = fromType.getFqName().replace('.', '/');

                        if (VALUES_METHOD.equals(fromMethodName))
                        {
                            return methodDescriptor.equals("()[L" + typeName + ";");
                        }
                        else if (VALUE_OF_METHOD.equals(fromMethodName))
                        {
                            return methodDescriptor.equals("(Ljava/lang/String;)L" + typeName + ";");
                        }
                    }
                }
            }
        }
        // Dependencies from a Java 5 enum entry to itself should be ignored
        else if (type == JavaDependencyType.FIELD && from instanceof JavaField)
        {
            final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            // A null enclosing type gives false instead of failing. Otherwise, any FIELD
            // dependency from a field of an enum to an element of that same enum qualifies.
            if (fromType != null && fromType.hasFlag(JavaElementFlag.ENUM))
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

    /**
     * Treats a dependency from an initializer of an enum to any element of that same enum as
     * synthetic. It reads getOriginalFrom and getOriginalTo rather than any other endpoints, and
     * requires by assertion that the source is an initializer method. Types are compared with ==,
     * so this works only while each type has a single JavaType instance.
     */
    public static boolean isSyntheticInitializerDependency(JavaDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isDependencySynthetic' must not be null";

        final JavaElement from = (JavaElement) dependency.getOriginalFrom();

        assert from != null && from instanceof JavaMethod : "Unexpected class in method 'isDependencySyntheticOfToBeRemovedInitializer': "
                + from;
        assert ((JavaMethod) from).isInitializer() : "Not an initializer: " + from;

        final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
        if (fromType.hasFlag(JavaElementFlag.ENUM))
        {
            final JavaElement to = (JavaElement) dependency.getOriginalTo();
            final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (fromType == toType)
            {
                return true;
            }
        }
        return false;
    }
}
