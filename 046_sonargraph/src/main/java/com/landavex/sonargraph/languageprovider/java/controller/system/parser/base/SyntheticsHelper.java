/*
 * Decides whether names, access flags and dependencies of the parsed Java model stand for
 * compiler-generated constructs. The checks come in three kinds: name patterns for local
 * variables, fields and methods; ASM access flag bits; and dependency checks. Most dependency
 * checks recognise what an enum's implicit values and valueOf methods, its fields and its
 * initializer refer to inside that same enum. All methods are static and keep no state. Type
 * identity in the dependency checks is tested with ==, so both ends must resolve to the same model
 * instance.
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

import org.objectweb.asm.Opcodes;

/**
 * Helper class to deal with detection of synthetic constructs.
 */
public final class SyntheticsHelper
{
    /**
     * Name patterns used by the checks below. METHOD_NAME_ACCESS, LAMBDA, THIS_$ and
     * METHOD_NAME_SWITCH_TABLE are matched as leading text, while the two field names must match
     * exactly.
     */
    private static final String METHOD_NAME_ACCESS = "access$"; //$NON-NLS-1$
    private static final String LAMBDA = "lambda$"; //$NON-NLS-1$
    private static final String FIELD_NAME_ASSERTIONS_DISABLED = "$assertionsDisabled"; //$NON-NLS-1$
    private static final String FIELD_NAME_ENUM_VALUES = "ENUM$VALUES"; //$NON-NLS-1$
    private static final String METHOD_NAME_DESIRED_ASSERTION_STATUS = "desiredAssertionStatus"; //$NON-NLS-1$
    private static final String METHOD_NAME_SWITCH_TABLE = "$SWITCH_TABLE"; //$NON-NLS-1$

    /**
     * Names of the static methods the compiler adds to every enum. The checks pair them with
     * descriptors so that user methods of the same name are not mistaken for them.
     */
    private static final String ENUM_METHOD_VALUE_OF = "valueOf"; //$NON-NLS-1$
    private static final String ENUM_METHOD_VALUES = "values"; //$NON-NLS-1$

    /**
     * THIS is matched as a whole local variable name; THIS_$ starts outer-instance field names
     * such as this$0.
     */
    private static final String THIS = "this"; //$NON-NLS-1$
    private static final String THIS_$ = "this$"; //$NON-NLS-1$

    private SyntheticsHelper()
    {
        // Utility class, private constructor
    }

    /**
     * True only for the exact name this, so thisValue or This give false.
     */
    public static boolean isLocalVariableSynthetic(String name)
    {
        assert name != null : "Parameter 'name' of method 'isLocalVariableSynthetic' must not be null";
        return THIS.equals(name);
    }

    /**
     * True when the ACC_SYNTHETIC bit, the ACC_BRIDGE bit or both are set; zero or any other mix
     * of bits gives false.
     */
    public static boolean isSynthetic(int accessFlags)
    {
        if ((accessFlags & Opcodes.ACC_SYNTHETIC) != 0 || ((accessFlags & Opcodes.ACC_BRIDGE) != 0))
        {
            return true;
        }
        return false;
    }

    /**
     * Needs the lowercased name to start with lambda$ and the last character to be a digit.
     * lambda$main$0 and LAMBDA$run$3 match, while lambda$ and lambda$main do not; null and empty
     * names give false.
     */
    public static boolean isLambdaMethod(String name)
    {
        if (name != null && !name.isEmpty() && name.toLowerCase().startsWith(LAMBDA) && Character.isDigit(name.charAt(name.length() - 1)))
        {
            return true;
        }
        return false;
    }

    /**
     * Unlike isMethodSynthetic, any name starting with access$ counts here whatever follows, so
     * access$000 is accepted. methodName must not be null, since startsWith runs on it whenever
     * the bridge bit is clear.
     */
    public static boolean isBridge(int accessFlags, String methodName)
    {
        if (((accessFlags & Opcodes.ACC_BRIDGE) != 0) || methodName.startsWith(METHOD_NAME_ACCESS))
        {
            return true;
        }
        return false;
    }

    public static boolean isFieldSynthetic(String fieldName)
    {
        assert fieldName != null : "Parameter 'fieldName' of method 'isFieldSynthetic' must not be null";

        // Once the this$ prefix matches, the answer is final and the exact-name checks below are
        // skipped.
        if (fieldName.startsWith(THIS_$))
        {
            String rest = fieldName.substring(THIS_$.length());
            // Exactly one digit is required: this$0 gives true, while this$10 and this$x give
            // false.
            if (rest.length() == 1 && Character.isDigit(rest.charAt(0)))
            {
                return true;
            }
            return false;
        }

        if (FIELD_NAME_ASSERTIONS_DISABLED.equals(fieldName) || FIELD_NAME_ENUM_VALUES.equals(fieldName))
        {
            return true;
        }
        return false;
    }

    /**
     * The access$ check runs only when includeBridgeMethods is true; otherwise such names fall
     * through to the checks below and give false.
     */
    public static boolean isMethodSynthetic(String typeName, String methodName, boolean includeBridgeMethods)
    {
        assert typeName != null : "Parameter 'typeName' of method 'isMethodSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'isMethodSynthetic' must not be null";

        if (includeBridgeMethods && methodName.startsWith(METHOD_NAME_ACCESS))
        {
            String rest = methodName.substring(METHOD_NAME_ACCESS.length());
            // A single digit is required: access$0 is synthetic and access$100 is not, and neither
            // reaches the later checks.
            if (rest.length() == 1 && Character.isDigit(rest.charAt(0)))
            {
                return true;
            }
            return false;
        }

        // desiredAssertionStatus counts only when the owner type is java.lang.Class; the same name
        // on any other type gives false.
        if ("java.lang.Class".equals(typeName) && METHOD_NAME_DESIRED_ASSERTION_STATUS.equals(methodName)) //$NON-NLS-1$
        {
            return true;
        }

        if (methodName.startsWith(METHOD_NAME_SWITCH_TABLE))
        {
            return true;
        }
        return false;
    }

    /**
     * Needs the static bit, the ENUM flag on the declaring type and a descriptor prefix. For
     * valueOf the prefix is one String parameter with an object return; for values it is no
     * parameters with an object array return. Only the start of the descriptor is compared, so the
     * exact return type is not checked; any other name gives false.
     */
    public static boolean isCompilerGeneratedMethod(JavaType type, String methodName, int accessFlags, String descriptor)
    {
        assert type != null : "Parameter 'type' of method 'isMethodSynthetic' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'isMethodSynthetic' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'isCompilerGeneratedEnumMethod' must not be null";

        //only check if called on enumeration and the method name has one of the two special values as name
        if (((accessFlags & Opcodes.ACC_STATIC) != 0) && type.hasFlag(JavaElementFlag.ENUM))
        {
            if (ENUM_METHOD_VALUE_OF.equals(methodName))
            {
                return descriptor.startsWith("(Ljava/lang/String;)L"); //$NON-NLS-1$
            }
            if (ENUM_METHOD_VALUES.equals(methodName))
            {
                return descriptor.startsWith("()[L"); //$NON-NLS-1$
            }
        }
        return false;
    }

    /**
     * Finds this$ anywhere in the name and requires the rest to parse as an int. this$0 and
     * this$12 give true, while this$ and this$0x give false; because indexOf is used, val$this$1
     * also gives true.
     */
    public static boolean isOuterClassReference(String fieldName)
    {
        assert fieldName != null : "Parameter 'fieldName' of method 'isOuterClassReference' must not be null";
        int pos = fieldName.indexOf(THIS_$);
        // A name that ends right after this$ returns false here without reaching parseInt.
        if (pos != -1 && fieldName.length() > pos + THIS_$.length())
        {
            String rest = fieldName.substring(pos + THIS_$.length());
            try
            {
                Integer.parseInt(rest);
                return true;
            }
            catch (@SuppressWarnings("unused") NumberFormatException ex)
            {
                // Text that is not a whole int, such as x or a number beyond the int range, ends
                // up here as false.
                return false;
            }
        }
        return false;
    }

    /**
     * Only a STATIC_METHOD_CALL from a method named values or valueOf can be synthetic here. It is
     * synthetic when that method's type carries the ENUM flag and the called type is
     * java.lang.System or java.lang.Enum.
     */
    public static boolean isDependencySynthetic(JavaElement from, JavaType toType, JavaMethod toMethod, String toMethodDescriptor,
            JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'isDependencySynthetic' must not be null";
        assert toType != null : "Parameter 'toType' of method 'isSynthetic' must not be null";
        assert toMethod != null : "Parameter 'toMethod' of method 'isSynthetic' must not be null";
        assert toMethodDescriptor != null && toMethodDescriptor.length() > 0 : "Parameter 'toMethodDescriptor' of method 'isDependencySynthetic' must not be empty";
        assert type != null : "Parameter 'type' of method 'isDependencySynthetic' must not be null";

        if (from instanceof JavaMethod && type == JavaDependencyType.STATIC_METHOD_CALL)
        {
            String methodName = from.getShortName();
            if (ENUM_METHOD_VALUES.equals(methodName) || ENUM_METHOD_VALUE_OF.equals(methodName))
            {
                // The ENUM test uses the calling method's own type, not the called type.
                final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert fromType != null : "Parameter 'fromType' of method 'isDependencySynthetic' must not be null";
                if (fromType.hasFlag(JavaElementFlag.ENUM)
                        && (toType.getFqName().equals("java.lang.System") || toType.getFqName().equals("java.lang.Enum"))) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    return true;
                }
                // A values or valueOf call from a non-enum type, or to any other target, is not
                // synthetic.
                return false;
            }
        }
        return false;
    }

    /**
     * The branch is chosen by what from is, in this order: a static method, then a field with
     * dependency type FIELD, then an enum type. A static method that fails its checks does not
     * fall through to the later branches. The method branch ignores the dependency type.
     */
    public static boolean isDependencySynthetic(JavaElement from, JavaElement to, JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'isDependencySynthetic' must not be null";
        assert to != null : "Parameter 'to' of method 'isDependencySynthetic' must not be null";
        assert type != null : "Parameter 'type' of method 'isDependencySynthetic' must not be null";

        if (from instanceof JavaMethod && from.hasFlag(JavaElementFlag.STATIC))
        {
            //requirements to be synthetic:
            //1. must be inside enum type
            //2. to must must be inside enum type
            //3. can only be achieved with 'values' and 'valueOf' method

            String fromMethodName = from.getShortName();
            if (ENUM_METHOD_VALUES.equals(fromMethodName) || ENUM_METHOD_VALUE_OF.equals(fromMethodName))
            {
                JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (fromType.hasFlag(JavaElementFlag.ENUM))
                {
                    final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                    if (fromType == toType)
                    {
                        String methodDescriptor = ((JavaMethod) from).getDescriptor();
                        // Turns the enum's dotted name into internal form for an exact descriptor
                        // match. For p.Color, values must be ()[Lp/Color; and valueOf must be
                        // (Ljava/lang/String;)Lp/Color;, so overloads with other signatures are
                        // not synthetic.
                        final String typeName = fromType.getFqName().replace('.', '/');
                        if (ENUM_METHOD_VALUES.equals(fromMethodName))
                        {
                            return methodDescriptor.equals("()[L" + typeName + ";"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        else if (ENUM_METHOD_VALUE_OF.equals(fromMethodName))
                        {
                            return methodDescriptor.equals("(Ljava/lang/String;)L" + typeName + ";"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
            }
        }
        else if (type == JavaDependencyType.FIELD && from instanceof JavaField)
        {
            // Any dependency from a field of an enum to an element that resolves to that same enum
            // counts, for example a field whose type is its own enum.
            final JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (fromType != null && fromType.hasFlag(JavaElementFlag.ENUM))
            {
                final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (fromType == toType)
                {
                    return true;
                }
            }
        }
        else if (from instanceof JavaType && from.hasFlag(JavaElementFlag.ENUM))
        {
            //Enumeration in enumeration was declared
            if (type == JavaDependencyType.TYPE_ARGUMENT)
            {
                // Here from is the enum itself, so only TYPE_ARGUMENT dependencies that lead back
                // into the same enum are dropped, such as the enum used as type argument of its
                // own supertype Enum.
                final JavaType fromType = (JavaType) from;
                final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (fromType == toType)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The assertions require the original source to be an initializer method. The result is true
     * when the initializer's type is an enum and the original target resolves to that same enum
     * instance, whatever the dependency type.
     */
    public static boolean isDependencySyntheticOfToBeRemovedInitializer(JavaDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isDependencySynthetic' must not be null";

        JavaElement from = (JavaElement) dependency.getOriginalFrom();
        assert from != null && from instanceof JavaMethod : "Unexpected class in method 'isDependencySyntheticOfToBeRemovedInitializer': " + from;
        assert (((JavaMethod) from).isInitializer()) : "Not an initializer: " + from;

        JavaType fromType = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);

        if (fromType.hasFlag(JavaElementFlag.ENUM))
        {
            JavaElement to = (JavaElement) dependency.getOriginalTo();
            final JavaType toType = to.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (fromType == toType)
            {
                return true;
            }
        }
        return false;
    }
}
