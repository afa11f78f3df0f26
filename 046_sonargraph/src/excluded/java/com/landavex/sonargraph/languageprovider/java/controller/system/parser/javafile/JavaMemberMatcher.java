package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeNameMatcher;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Type;

final class JavaMemberMatcher
{
    /**
     * Attribute key under which a formal parameter AST node carries its list of source type names.
     * matchMethod reads it as List<String>.
     */
    static final String formalParameterTypesAttribute = "fptl"; // Formal parameter types list

    private JavaMemberMatcher()
    {
    }

    /**
     * Builds "./<package path>/<fileName>". For example, package "com.acme" and "Foo.java" give
     * "./com/acme/Foo.java". A null or empty package gives "./Foo.java" and sets no package name
     * on result. The file is flagged as a duplicate when the model already holds a unit under that
     * path.
     */
    static void calculateRelativeSourcePath(TypeRegistry model, String fileName, String packageName, ParseResult result)
    {
        assert model != null : "Parameter 'model' of method 'calculateRelativeSourcePath' must not be null";
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'calculateRelativeSourcePath' must not be empty";
        assert result != null : "Parameter 'result' of method 'calculateRelativeSourcePath' must not be null";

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

        result.setDuplicate(model.getCompilationUnit(relativePath) != null);
    }

    /**
     * Compares an ASM type with a type name written in source. "Lcom/acme/Outer$Inner;" becomes
     * "com.acme.Outer.Inner" with top-level "com.acme.Outer", and "[Ljava/lang/String;" becomes
     * "[java.lang.String". Descriptors without ';', such as "I", are compared unchanged.
     */
    private static boolean parameterTypeMatches(TypeNameMatcher importRegistry, Type parameterType, String sourceType)
    {
        assert parameterType != null : "Parameter 'parameterType' of method 'parameterTypeMatches' must not be null";
        assert sourceType != null : "Parameter 'sourceType' of method 'parameterTypeMatches' must not be null";

        String descriptorType = parameterType.getDescriptor();
        int semicolonPos = descriptorType.lastIndexOf(';');
        String topLevelType = null;
        if (semicolonPos > 0)
        {
            // startPos > 0 only when array dimensions precede 'L'. The '[' prefix is kept and only
            // the 'L' is dropped.
            int startPos = descriptorType.indexOf('L');
            if (startPos > 0)
            {
                descriptorType = descriptorType.substring(0, startPos) + descriptorType.substring(startPos + 1, semicolonPos);
            }
            else
            {
                descriptorType = descriptorType.substring(1, semicolonPos);
            }
            descriptorType = descriptorType.replace('/', '.');
            int dollarPos = descriptorType.indexOf('$');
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
        if (descriptorType.indexOf('.') == -1)
        {
            // No qualified name left to compare
            return false;
        }
        // Reached only for reference types, since a descriptor without ';' contains no '.'.
        assert topLevelType != null;

        // Strips matching array dimensions from all three strings together. topLevelType carries
        // the same '[' prefix, so it stays aligned.
        while (descriptorType.startsWith("[") && sourceType.startsWith("["))
        {
            descriptorType = descriptorType.substring(1);
            sourceType = sourceType.substring(1);
            topLevelType = topLevelType.substring(1);
        }
        //one of them is an array
        if (descriptorType.startsWith("[") || sourceType.startsWith("["))
        {
            return false;
        }
        // The source name may be simple or partly qualified. "com.acme.Outer.Inner" matches
        // "Inner" or "Outer.Inner" only if the import registry accepts the top-level type. The '.'
        // prefix keeps "Inner" from matching "XInner".
        return importRegistry.matches(topLevelType, descriptorType) && descriptorType.endsWith('.' + sourceType);
    }

    /**
     * Try to match the parameter types found by ASM with the formal parameter types found in
     * source.
     * @param candidates  List of at least two candidates. Must not be <code>null</code>.
     * @param formalParameterTypes The formal parameter types from source.
     * @return A candidate which matches the formal parameters from source or <code>null</code> if there is no or more than one match.
     */
    static final JavaMethod matchParameterTypes(TypeNameMatcher importRegistry, List<JavaMethod> candidates, List<String> formalParameterTypes)
    {
        assert candidates != null : "Parameter 'candidates' of method 'matchParameterTypes' must not be null";
        assert formalParameterTypes != null : "Parameter 'formalParameterTypes' of method 'matchParameterTypes' must not be null";

        //The logic is as follows:
        //We iterate over all candidates and keep track of the candidate with
        //the maximum types matching. So a method with 2 params where the asm
        //types for the 2 params match the source types of the 2 params is "better"
        //than a candidate which matches only one of the 2 params. 
        //
        //If multiple candidates have the same number of matches, we cannot decide
        JavaMethod bestMatch = null;
        // Starting at 0 means a candidate needs at least one matching parameter to win, and a
        // first candidate with no matches clears bestMatch through the tie branch. Counts 2,1 pick
        // the first; 1,1 give null; 1,1,2 pick the third, because a later higher count overrides
        // an earlier tie.
        int bestMatchCount = 0;
        for (JavaMethod method : candidates)
        {
            final Type[] parameterTypes = method.getParameterTypes();
            // Callers pass only candidates whose parameter count equals the size of the source
            // list.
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
            else if (matchCount == bestMatchCount)
            {
                // we cannot decide --> null
                bestMatch = null;
            }
        }
        return bestMatch;
    }

    /**
     * A method can be used for matching if it is defined in its enclosing element, is neither BRIDGE nor SYNTHETIC,
     * has not been processed yet and has no line number assigned.
     * @param model Parser context. Must not be null.
     * @param method The method to check.
     * @return <code>true</code> if it can be used for matching.
     */
    private static boolean useForMatching(ParserContext model, JavaMethod method)
    {
        assert model != null : "Parameter 'model' of method 'useForMatching' must not be null";
        assert method != null : "Parameter 'method' of method 'isSynthetic' must not be null";

        if (method.isDefinedInEnclosingElement() && !method.hasFlag(JavaElementFlag.BRIDGE) && !method.hasFlag(JavaElementFlag.SYNTHETIC)
                && !model.isMemberProcessed(method))
        {
            // -1 means no line has been assigned yet. A method that already got a line from an
            // earlier declaration is not matched again.
            if (method.getLineNumber() == -1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns all methods which match the passed name.
     * @param type Must not be <code>null</code>.
     * @param name The short name of the method.
     * @return A list of methods found - probably a list of more than one
     * if method overloading is applied. Never null.
     */
    public static List<JavaMethod> getMethodsByName(ParserContext model, ProgrammingElement type, String name)
    {
        assert type != null : "Parameter 'type' of method 'getMethodsByName' must not be null";
        assert name != null : "Parameter 'name' of method 'getMethodsByName' must not be null";

        List<JavaMethod> result = new ArrayList<>();
        final List<JavaMethod> methods = type.getChildren(JavaMethod.class, true);
        for (JavaMethod nextMethod : methods)
        {
            if (useForMatching(model, nextMethod))
            {
                if (nextMethod.getShortName().equals(name))
                {
                    result.add(nextMethod);
                }
            }
        }
        return result;
    }

    /**
     * @param type Not null.
     * @return All constructors of a type. 
     */
    private static List<JavaMethod> getConstructors(ParserContext model, ProgrammingElement type)
    {
        assert type != null : "Parameter 'type' of method 'getConstructors' must not be null";

        List<JavaMethod> result = new ArrayList<>();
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
     * Tries to find the declaration of a field and sets its line number.
     * If no field matches, a parse problem is added to the result.
     * @param arg Abstract syntax tree (AST) of a field. Must not be null. 
     * @param parent Must not be <code>null</code>.
     * @param result Must not be <code>null</code>.
     * @return The matched field or <code>null</code> if none was found.
     */
    static JavaField matchField(InnerNode arg, JavaElement parent, ParseResult result)
    {
        assert arg != null : "Parameter 'arg' of method 'matchField' must not be null";
        assert parent != null : "Parameter 'parent' of method 'matchField' must not be null";
        assert result != null : "Parameter 'result' of method 'matchField' must not be null";

        // The field is matched by short name only, and the first such child wins. The line number
        // comes from the IDENT node.
        final Node nameNode = arg.getChild("IDENT");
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
            result.addParseProblem("Cannot match field '" + name + "'", pos.getLine(), pos.getColumn());
        }
        return field;
    }

    /**
     * Tries to find the declaration of a method or, if no return type is given, of a constructor.
     * @param name The method's name. Must not be <code>null</code>.
     * @param formalParameters Abstract syntax tree (AST) of a methods formal parameters. Must not be null. 
     * @param parent Must not be <code>null</code>.
     * @return The matched method or <code>null</code> if no unique match was found.
     */
    static JavaMethod matchMethod(TypeNameMatcher importRegistry, String name, Node returnType, Node formalParameters, JavaElement parent,
            ParserContext globalModel)
    {
        assert name != null : "Parameter 'name' of method 'matchMethod' must not be null";
        assert formalParameters != null : "Parameter 'formalParameters' of method 'matchMethod' must not be null";
        assert parent != null : "Parameter 'parent' of method 'matchMethod' must not be null";
        assert globalModel != null : "Parameter 'globalModel' of method 'matchMethod' must not be null";

        JavaMethod match = null;

        final List<JavaMethod> methods;
        // A null returnType marks a constructor declaration. Then only constructors are
        // candidates, and name is not compared.
        if (returnType != null)
        {
            methods = getMethodsByName(globalModel, parent, name);
        }
        else
        {
            methods = getConstructors(globalModel, parent);
        }
        // A single candidate is taken without checking its parameters; no candidates yields null.
        if (methods.size() == 1)
        {
            match = methods.get(0);
        }
        else if (methods.size() > 1)
        {
            // The AST must carry the type list under formalParameterTypesAttribute, because its
            // size is read unconditionally.
            List<String> formalParameterTypes = (List<String>) formalParameters.getAttribute(formalParameterTypesAttribute);
            //first, search for parameter count matches, if one is found, take it.
            List<JavaMethod> parameterCountMatches = new ArrayList<>();
            for (JavaMethod method : methods)
            {
                if (method.getNumberOfParameters() == formalParameterTypes.size())
                {
                    parameterCountMatches.add(method);
                }
            }
            if (parameterCountMatches.size() == 1)
            {
                match = parameterCountMatches.get(0); //special case of exact match
            }
            else if (parameterCountMatches.size() > 1)
            {
                // Several candidates share the parameter count, so parameter types decide. No
                // unique best match yields null.
                match = matchParameterTypes(importRegistry, parameterCountMatches, formalParameterTypes);
            }
        }
        return match;
    }
}
