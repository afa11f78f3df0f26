/*
 * Links declarations found in a Java syntax tree to elements already held in the model, whose
 * parameter types are ASM Type descriptors, and derives each file's relative source path.
 * matchMethod gathers candidates by name through getMethodsByName, or as constructors through
 * getConstructors, both filtered by useForMatching. It then narrows them by parameter count and
 * finally by per-parameter type scoring in matchParameterTypes, which relies on
 * parameterTypeMatches and the import registry to resolve simple source names. matchField links a
 * field by its name and stamps its line number. All members are static and keep no state of their
 * own.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IImportRegistry;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaFileParseResult;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Type;

final class JavaSyntaxTreeVisitorUtility
{
    /**
     * Attribute key under which a formal-parameter node carries its list of source type strings;
     * matchMethod reads it only when more than one candidate remains.
     */
    static final String FORMAL_PARAMETER_TYPE_LIST = "fptl";

    private JavaSyntaxTreeVisitorUtility()
    {
    }

    /**
     * Builds the path as "./", then the package with dots turned into slashes, then the file name:
     * package "a.b" and "C.java" give "./a/b/C.java", and no package gives "./C.java". The package
     * name is stored only when non-empty. If the model already holds a compilation unit under that
     * path, the result is flagged as a duplicate, with a message naming this file and, when known,
     * the primary source file already registered.
     */
    static void calculateRelativeSourcePath(IJavaModuleModel model, TFile file, String packageName, JavaFileParseResult result)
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

        // The relative path is the lookup key, so two files with the same package and file name
        // collide here even if they sit in different directories.
        final JavaInternalCompilationUnit internalCompilationUnit = model.getInternalCompilationUnit(relativePath);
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
            result.setIsDuplicate(description.toString());
        }
    }

    /**
     * Compares one model parameter type with the type text written in source. The descriptor
     * becomes a dotted name: "Ljava/util/Map$Entry;" turns into "java.util.Map.Entry" with
     * top-level type "java.util.Map", and "[Ljava/util/List;" keeps its bracket as
     * "[java.util.List". Primitive descriptors such as "I" are left as they are.
     */
    private static boolean parameterTypeMatches(IImportRegistry importRegistry, Type parameterType, String sourceType)
    {
        assert parameterType != null : "Parameter 'parameterType' of method 'parameterTypeMatches' must not be null";
        assert sourceType != null : "Parameter 'sourceType' of method 'parameterTypeMatches' must not be null";

        String descriptorType = parameterType.getDescriptor();
        final int semicolonPos = descriptorType.lastIndexOf(';');
        //this is required to check whether a nested type from an externally imported package is used as a parameter type
        String topLevelType = null;
        if (semicolonPos > 0)
        {
            // In an array descriptor the 'L' follows the brackets, so the brackets are kept and
            // only the 'L' and the trailing ';' are cut; for a plain object type the first and
            // last characters are dropped.
            final int startPos = descriptorType.indexOf('L');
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
        // An exact match covers fully qualified names written in source.
        if (descriptorType.equals(sourceType))
        {
            return true;
        }

        // Without a dot the descriptor is a primitive or a primitive array, which only the exact
        // comparison above can match.
        if (descriptorType.indexOf('.') == -1)
        {
            return false;
        }

        // A dot can only come from the object-type branch, which always sets the top-level type.
        assert topLevelType != null;

        // Equal array dimensions are peeled off both sides and off the top-level name; a bracket
        // left on either side afterwards means the dimension counts differ, so the types cannot
        // match.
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

        // When the top-level type is imported, the source may use a simple or partly qualified
        // name, so a suffix test after a dot is enough: "java.util.Map.Entry" matches "Entry" or
        // "Map.Entry".
        if (importRegistry.isImported(topLevelType, descriptorType))
        {
            return (descriptorType.endsWith("." + sourceType));
        }

        //check whether a type from external library with $ for nested subtypes is imported
        final String descriptor = parameterType.getDescriptor();
        if (JavaNameUtility.isPotentialNestedType(descriptor))
        {
            String reduced = descriptor.substring(descriptor.lastIndexOf('[') + 1);
            reduced = reduced.startsWith("L") ? reduced.substring(1) : reduced;
            reduced = reduced.endsWith(";") ? reduced.substring(0, reduced.length() - 1) : reduced;
            reduced = reduced.replace('/', '.');
            final String packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(reduced);
            if (!packageName.isEmpty() && importRegistry.importsTypeFromPackage(packageName))
            {
                return (reduced.endsWith("$" + sourceType));
            }
        }

        return false;
    }

    /**
     * Scores each candidate by how many parameter positions match and keeps the highest score.
     * Ties keep the earlier candidate because the comparison is strict. If no candidate matches
     * any position the result is null. Every candidate must have as many parameters as the formal
     * list, as the assertion checks.
     */
    static final JavaMethod matchParameterTypes(IImportRegistry importRegistry, List<JavaMethod> candidates, List<String> formalParameterTypes)
    {
        assert candidates != null : "Parameter 'candidates' of method 'matchParameterTypes' must not be null";
        assert formalParameterTypes != null : "Parameter 'formalParameterTypes' of method 'matchParameterTypes' must not be null";

        JavaMethod bestMatch = null;
        int bestMatchCount = 0;

        for (JavaMethod method : candidates)
        {
            final Type[] parameterTypes = method.getParameterTypes();
            assert parameterTypes.length == formalParameterTypes.size();
            int matchCount = 0;
            for (int i = 0; i < parameterTypes.length; i++)
            {
                if (parameterTypeMatches(importRegistry, parameterTypes[i], formalParameterTypes.get(i)))
                {
                    matchCount++;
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

    /**
     * A method qualifies when it is declared in its enclosing element, is neither bridge nor
     * synthetic, has not been removed from the global model and still has line number -1. An
     * element that already carries a line number is therefore not offered again.
     */
    private static boolean useForMatching(IJavaGlobalModel model, JavaMethod method)
    {
        assert model != null : "Parameter 'model' of method 'useForMatching' must not be null";
        assert method != null : "Parameter 'method' of method 'isSynthetic' must not be null";
        return method.isDefinedInEnclosingElement() && !method.hasFlag(JavaElementFlag.BRIDGE)
                && !method.hasFlag(JavaElementFlag.SYNTHETIC) && !model.memberHasBeenRemoved(method)
                && method.getLineNumber() == -1;
    }

    /**
     * Collects qualifying methods whose short name equals the given name; the list is empty when
     * none qualify.
     */
    public static List<JavaMethod> getMethodsByName(IJavaGlobalModel model, ProgrammingElement type, String name)
    {
        assert type != null : "Parameter 'type' of method 'getMethodsByName' must not be null";
        assert name != null : "Parameter 'name' of method 'getMethodsByName' must not be null";

        final List<JavaMethod> result = new ArrayList<>();

        // The children are fetched as JavaNonInitializer and iterated as JavaMethod, so each one
        // is a method subtype.
        final List<JavaNonInitializer> methods = type.getChildren(JavaNonInitializer.class, true);
        for (JavaMethod nextMethod : methods)
        {
            if (useForMatching(model, nextMethod) && nextMethod.getShortName().equals(name))
            {
                result.add(nextMethod);
            }
        }
        return result;
    }

    /**
     * Returns the type's constructors that pass useForMatching, in the order the type lists them.
     */
    private static List<JavaMethod> getConstructors(IJavaGlobalModel model, ProgrammingElement type)
    {
        assert type != null : "Parameter 'type' of method 'getConstructors' must not be null";
        final List<JavaMethod> result = new ArrayList<>();
        final List<JavaConstructor> constructors = type.getChildren(JavaConstructor.class);
        for (JavaConstructor nextConstructor : constructors)
        {
            if (useForMatching(model, nextConstructor))
            {
                result.add(nextConstructor);
            }
        }
        return result;
    }

    /**
     * Looks up the parent's first field whose short name equals the IDENT lexeme. On success the
     * field gets the line of the name; otherwise an error with line and column is added to the
     * result and null is returned.
     */
    static JavaField matchField(InnerNode node, JavaElement parent, JavaFileParseResult result)
    {
        assert node != null : "Parameter 'arg' of method 'matchField' must not be null";
        assert parent != null : "Parameter 'parent' of method 'matchField' must not be null";
        assert result != null : "Parameter 'result' of method 'matchField' must not be null";

        final Node nameNode = node.getChild("IDENT");
        assert nameNode != null;
        final String name = nameNode.getLexeme();
        final Position pos = nameNode.getPosition();
        final JavaField field = parent.getFirstChild(new ShortNameFilter(name), JavaField.class);
        if (field != null)
        {
            field.setLineNumber(pos.getLine());
        }
        else
        {
            result.addErrorMessage("Cannot match field '" + name + "'", pos.getLine(), pos.getColumn());
        }
        return field;
    }

    /**
     * With a return type the node is a method and candidates are looked up by name; without one it
     * is a constructor. Record constructors are taken from the parent unfiltered, so
     * useForMatching does not apply to them.
     */
    static JavaMethod matchMethod(IImportRegistry importRegistry, String name, Node returnType, Node formalParameters, JavaElement parent,
            IJavaGlobalModel globalModel, boolean forRecords)
    {
        assert formalParameters != null : "Parameter 'formalParameters' of method 'matchMethod' must not be null";
        assert parent != null : "Parameter 'parent' of method 'matchMethod' must not be null";
        assert globalModel != null : "Parameter 'globalModel' of method 'matchMethod' must not be null";

        JavaMethod match = null;
        final List<? extends JavaMethod> methods;
        if (returnType != null)
        {
            assert name != null : "Parameter 'name' of method 'matchMethod' must not be null";
            methods = getMethodsByName(globalModel, parent, name);
        }
        else if (forRecords)
        {
            methods = parent.getChildren(JavaConstructor.class);
        }
        else
        {
            methods = getConstructors(globalModel, parent);
        }

        // A single candidate is accepted without checking its parameters; an empty candidate list
        // yields null.
        if (methods.size() == 1)
        {
            match = methods.get(0);
        }
        else if (methods.size() > 1)
        {
            @SuppressWarnings("unchecked")
            final List<String> formalParameterTypes = (List<String>) formalParameters.getAttribute(FORMAL_PARAMETER_TYPE_LIST);

            // With several candidates, only those whose parameter count equals the source list
            // size are kept: of foo(int) and foo(int, String), a source foo(x, y) leaves just the
            // second. If none has that count the result is null; if several remain, type scoring
            // decides.
            final List<JavaMethod> parameterCountMatches = new ArrayList<>();
            for (JavaMethod method : methods)
            {
                if (method.getNumberOfParameters() == formalParameterTypes.size())
                {
                    parameterCountMatches.add(method);
                }
            }
            if (parameterCountMatches.size() == 1)
            {
                match = parameterCountMatches.get(0);
            }
            else if (parameterCountMatches.size() > 1)
            {
                match = matchParameterTypes(importRegistry, parameterCountMatches, formalParameterTypes);
            }
        }
        return match;
    }
}
