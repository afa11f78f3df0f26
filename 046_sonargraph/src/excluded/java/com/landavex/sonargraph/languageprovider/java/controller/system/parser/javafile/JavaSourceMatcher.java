/*
 * Matches Java source declarations to model elements that were already built from bytecode, where
 * parameter types are ASM descriptors. calculateRelativeSourcePath derives a file's
 * package-relative path and records on the ParseResult whether that path is already registered.
 * matchField finds a field by its identifier and stamps its line number. matchMethod narrows a
 * parent's methods or constructors, first by name, then by parameter count, then by a
 * per-parameter score from matchParameterTypes and parameterTypeMatches. The class holds no state,
 * and callers pass the registries and models in.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParseResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeNameMatcher;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Type;

final class JavaSourceMatcher
{
    /**
     * Key of the formal-parameters node attribute that holds the list of source parameter type
     * strings; matchMethod casts it to List<String>.
     */
    static final String FORMAL_PARAMETER_TYPES_ATTRIBUTE = "fptl";

    private JavaSourceMatcher()
    {
        // Prevent instantiation
    }

    /**
     * For package "com.foo" and file "A.java" the path is "./com/foo/A.java". A null or empty
     * package gives "./A.java" and leaves the result's package name unset.
     */
    static void calculateRelativeSourcePath(final TypeRegistry model, final TFile file, final String packageName,
            final ParseResult result)
    {
        assert model != null : "Parameter 'model' of method 'calculateRelativeSourcePath' must not be null";
        assert file != null : "Parameter 'file' of method 'calculateRelativeSourcePath' must not be null";
        assert result != null : "Parameter 'result' of method 'calculateRelativeSourcePath' must not be null";

        final String fileName = file.getName();
        final StringBuilder relativePathBuilder = new StringBuilder(".");
        relativePathBuilder.append('/');

        if (packageName != null && packageName.length() > 0)
        {
            relativePathBuilder.append(packageName.replace('.', '/'));
            relativePathBuilder.append('/');
            relativePathBuilder.append(fileName);
            result.setPackageName(packageName);
        }
        else
        {
            relativePathBuilder.append(fileName);
        }

        final String relativePath = relativePathBuilder.toString();
        result.setRelativeFilePath(relativePath);

        // A unit already registered under the same relative path makes this file a duplicate. The
        // description names the earlier source file when one is known, and no exception is thrown.
        final JavaInternalCompilationUnit internalCompilationUnit = model.findUnit(relativePath);

        if (internalCompilationUnit != null)
        {
            final StringBuilder description = new StringBuilder("Ignoring Java source file ''");
            description.append(file.getAbsolutePath()).append("'. Java source file for relative path '").append(relativePath)
                    .append("' already added");

            final JavaSourceFile sourceFile = internalCompilationUnit.getPrimarySourceFile();
            if (sourceFile != null)
            {
                description.append(" from '").append(sourceFile.getAbsolutePath()).append("'");

            }
            description.append(".");
            result.setDuplicateOf(description.toString());
        }
    }

    /**
     * Compares one bytecode parameter type with a source type string. The descriptor
     * "Ljava/util/Map$Entry;" becomes "java.util.Map.Entry" with top-level type "java.util.Map".
     * "[Ljava/lang/String;" becomes "[java.lang.String". Primitive descriptors such as "I" have no
     * ';' and are left unchanged.
     */
    private static boolean parameterTypeMatches(final TypeNameMatcher importRegistry, final Type parameterType,
            String sourceType)
    {
        assert parameterType != null : "Parameter 'parameterType' of method 'parameterTypeMatches' must not be null";
        assert sourceType != null : "Parameter 'sourceType' of method 'parameterTypeMatches' must not be null";

        String descriptorType = parameterType.getDescriptor();
        final int semicolonPos = descriptorType.lastIndexOf(';');
        String topLevelType = null;

        if (semicolonPos > 0)
        {
            final int startPos = descriptorType.indexOf('L');
            // For arrays the 'L' comes after the '[' markers, so those markers are kept and only
            // the 'L' and the trailing ';' are cut.
            if (startPos > 0)
            {
                descriptorType = descriptorType.substring(0, startPos) + descriptorType.substring(startPos + 1, semicolonPos);
            }
            else
            {
                descriptorType = descriptorType.substring(1, semicolonPos);
            }
            descriptorType = descriptorType.replace('/', '.');
            final int dollarPos = descriptorType.indexOf('$');
            if (dollarPos > 0)
            {
                topLevelType = descriptorType.substring(0, dollarPos);
                descriptorType = descriptorType.replace('$', '.');
            }
            else
            {
                topLevelType = descriptorType;
            }
        }

        if (descriptorType.equals(sourceType))
        {
            return true;
        }

        // A name without a dot, such as a primitive, can only match through the exact comparison
        // above, so it fails here.
        if (descriptorType.indexOf('.') == -1)
        {
            return false;
        }

        // Only descriptors ending in ';' can contain a dot after conversion, and that branch
        // always sets topLevelType.
        assert topLevelType != null;
        //getting rid of array marker
        while (descriptorType.startsWith("[") && sourceType.startsWith("["))
        {
            descriptorType = descriptorType.substring(1);
            sourceType = sourceType.substring(1);
            topLevelType = topLevelType.substring(1);
        }
        if (descriptorType.startsWith("[") || sourceType.startsWith("["))
        {
            return false;
        }
        // When the registry accepts the top-level type, a simple or partly qualified source name
        // is enough. For example, "Entry" or "Map.Entry" matches "java.util.Map.Entry".
        if (importRegistry.matches(topLevelType, descriptorType))
        {
            //check if source type matches descriptor type
            return descriptorType.endsWith('.' + sourceType);
        }
        final String descriptor = parameterType.getDescriptor();

        // Fallback for nested types when only the package is known to the registry. The raw
        // descriptor is stripped of brackets, 'L' and ';', so "java.util.Map$Entry" yields package
        // "java.util", and it then needs a source name such as "Entry" that follows the '$'.
        if (JavaNameUtils.isNestedTypeName(descriptor))
        {
            //test if package name can be matched
            String descriptorString = descriptor.substring(descriptor.lastIndexOf('[') + 1);
            if (descriptorString.startsWith("L"))
            {
                descriptorString = descriptorString.substring(1);
            }
            if (descriptorString.endsWith(";"))
            {
                descriptorString = descriptorString.substring(0, descriptorString.length() - 1);
            }
            descriptorString = descriptorString.replace('/', '.');
            final String packageName = JavaNameUtils.getPackageNameFromFqTypeName(descriptorString);
            if (!packageName.isEmpty() && importRegistry.matchesName(packageName))
            {
                return descriptorString.endsWith('$' + sourceType);
            }
        }

        return false;
    }

    /**
     * Scores each candidate by how many parameter positions match and keeps the highest score.
     * Because the comparison is strict, a tie keeps the earlier candidate, and a candidate with no
     * matching positions is never chosen. For example, if A matches 1 of 2 parameters and B
     * matches 2, B is returned. If nothing matches at all, the result is null.
     */
    static final JavaMethod matchParameterTypes(final TypeNameMatcher importRegistry, final List<JavaMethod> candidates,
            final List<String> formalParameterTypes)
    {
        assert candidates != null : "Parameter 'candidates' of method 'matchParameterTypes' must not be null";
        assert formalParameterTypes != null : "Parameter 'formalParameterTypes' of method 'matchParameterTypes' must not be null";

        JavaMethod bestMatch = null;
        int bestMatchCount = 0;

        for (final JavaMethod method : candidates)
        {
            final Type[] parameterTypes = method.getParameterTypes();
            // Callers must pass only candidates whose parameter count equals the source list's
            // size, as matchMethod does.
            assert parameterTypes.length == formalParameterTypes.size();

            int matchCount = 0;
            for (int i = 0; i < parameterTypes.length; i++)
            {
                if (parameterTypeMatches(importRegistry, parameterTypes[i], formalParameterTypes.get(i)))
                {
                    ++matchCount;
                }
            }

            if (matchCount > bestMatchCount)
            {
                bestMatch = method;
                bestMatchCount = matchCount;
            }
        }

        return bestMatch;
    }

    private static boolean isMatchableMethod(final ModelBuilder model, final JavaMethod method)
    {
        assert model != null : "Parameter 'model' of method 'useForMatching' must not be null";
        assert method != null : "Parameter 'method' of method 'isSynthetic' must not be null";

        // A method qualifies only if it is declared in its enclosing element, is neither bridge
        // nor synthetic, is not yet defined in the model builder, and has no line number yet (-1).
        // This keeps a method that has already been matched out of later lookups.
        if (method.isDefinedInEnclosingElement()
                && !method.hasFlag(JavaElementFlag.BRIDGE) && !method.hasFlag(JavaElementFlag.SYNTHETIC) && // not artificially generated
                    !model.isMemberDefined((JavaMember) method) && method.getLineNumber() == -1) // it was not defined in the source file before
        {
            return true;
        }

        return false;
    }

    /**
     * Collects the matchable methods of the type whose short name equals the given name. The
     * result is empty when none qualify.
     */
    public static List<JavaMethod> getMethodsByName(final ModelBuilder model, final ProgrammingElement type, final String name)
    {
        assert type != null : "Parameter 'type' of method 'getMethodsByName' must not be null";
        assert name != null : "Parameter 'name' of method 'getMethodsByName' must not be null";

        final List<JavaMethod> result = new ArrayList<>();

        final List<JavaNonInitializer> methods = type.getChildren(JavaNonInitializer.class, true);

        // The JavaNonInitializer children are iterated as JavaMethod, so each child is assumed to
        // be a JavaMethod.
        for (final JavaMethod nextMethod : methods)
        {
            if (isMatchableMethod(model, nextMethod) && nextMethod.getShortName().equals(name))
            {
                result.add(nextMethod);
            }
        }

        return result;
    }

    /**
     * Same filtering as getMethodsByName, applied to the type's constructors without a name check.
     */
    private static List<JavaMethod> getConstructors(final ModelBuilder model, final ProgrammingElement type)
    {
        assert type != null : "Parameter 'type' of method 'getConstructors' must not be null";

        final List<JavaMethod> result = new ArrayList<>();

        final List<JavaConstructor> constructors = type.getChildren(JavaConstructor.class);

        for (final JavaConstructor nextConstructor : constructors)
        {
            if (isMatchableMethod(model, nextConstructor))
            {
                result.add(nextConstructor);
            }
        }

        return result;
    }

    //--------------------------------------------------------------------------------------------------------------------------------

    static JavaField matchField(final InnerNode node, final JavaElement parent, final ParseResult result)
    {
        // Looks up the first JavaField child with the IDENT lexeme as its short name. On success
        // it records the identifier's line. Otherwise it reports a problem at the identifier's
        // line and column and returns null.
        assert node != null : "Parameter 'arg' of method 'matchField' must not be null";
        assert parent != null : "Parameter 'parent' of method 'matchField' must not be null";
        assert result != null : "Parameter 'result' of method 'matchField' must not be null";

        final Node nameNode = node.getChild("IDENT");
        assert nameNode != null;
        final String name = nameNode.getLexeme();
        final Position pos = nameNode.getPosition();

        final JavaField field = (JavaField) parent.getFirstChild(new ShortNameFilter(name), JavaField.class);

        if (field != null)
        {
            field.setLineNumber(pos.getLine());
        }
        else
        {
            result.addProblem("Cannot match field '" + name + "'", pos.getLine(), pos.getColumn());
        }
        return field;
    }

    //--------------------------------------------------------------------------------------------------------------------------------

    static JavaMethod matchMethod(final TypeNameMatcher importRegistry, final String name, final Node returnType,
            final Node formalParameters, final JavaElement parent, final ModelBuilder globalModel,
            final boolean forRecords)
    {
        // A null return type means a constructor declaration, so name is required only for
        // methods. The returned match is null when no candidate survives the narrowing.
        assert formalParameters != null : "Parameter 'formalParameters' of method 'matchMethod' must not be null";
        assert parent != null : "Parameter 'parent' of method 'matchMethod' must not be null";
        assert globalModel != null : "Parameter 'globalModel' of method 'matchMethod' must not be null";

        JavaMethod match = null;
        List<? extends JavaMethod> methods = null;

        if (returnType != null)
        {
            assert name != null : "Parameter 'name' of method 'matchMethod' must not be null";
            methods = getMethodsByName(globalModel, parent, name);
        }
        else
        {
            if (forRecords)
            {
                // For records every constructor is a candidate, including ones that
                // isMatchableMethod would reject.
                methods = parent.getChildren(JavaConstructor.class);
            }
            else
            {
                methods = getConstructors(globalModel, parent);
            }
        }

        // A single candidate is taken without comparing parameters.
        if (methods.size() == 1)
        {
            match = methods.get(0);
        }
        else if (methods.size() > 1)
        {
            // The parser must have stored the type list under FORMAL_PARAMETER_TYPES_ATTRIBUTE,
            // because it is dereferenced without a null check when overloads exist.
            @SuppressWarnings("unchecked")
            final List<String> formalParameterTypes = (List<String>) formalParameters.getAttribute(FORMAL_PARAMETER_TYPES_ATTRIBUTE);

            //check methods with same number of parameters
            final List<JavaMethod> parameterCountMatches = new ArrayList<>();
            for (final JavaMethod method : methods)
            {
                if (method.getNumberOfParameters() == formalParameterTypes.size()) // method with same number of parameters found
                {
                    parameterCountMatches.add(method);
                }
            }
            // For example, with overloads (int) and (int, String) and a one-parameter source
            // declaration, only (int) survives and is returned directly. With no survivors, match
            // stays null.
            if (parameterCountMatches.size() == 1)
            {
                match = parameterCountMatches.get(0);
            }
            else if (parameterCountMatches.size() > 1) // still more than one left
            {
                match = matchParameterTypes(importRegistry, parameterCountMatches, formalParameterTypes);
            }
        }
        return match;
    }
}
