/*
 * Finds JAX-RS resource methods in the analysed Java model and records each one as a web resource
 * element that carries its full URL path and HTTP methods. detect first settles on one application
 * path from @ApplicationPath. It then gathers the types and methods that carry @Path and passes
 * each candidate method to processEEMethod, along with the application and type path segments.
 * Methods are visited first through their @Path-annotated declaring types and then, from whatever
 * is left in the method map, with an empty type path, so each @Path method is handled once. Only
 * methods that also carry an HTTP-method annotation produce an element, and a cancellation check
 * between steps ends the run early.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.AnyFactory;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IElementAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.api.WebMethodType;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.WebUtilities;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the detection of Java EE web resources.
 * Each method that has a JAX-RS annotations -- such as @GET, @POST, @DELETE, ... --
 * is considered to be a web resource entry point.
 */
final class JavaEEWebResourceDetector
{
    /**
     * Fully qualified model names used to look up the JAX-RS annotation types among the
     * workspace's external elements; when a lookup finds nothing, the dependent step produces
     * nothing.
     */
    private static final String WS_RS_PATH = "Workspace:External [Java]:[Unknown]:javax:ws:rs:Path:Path";
    private static final String APPLICATION_PATH = "Workspace:External [Java]:[Unknown]:javax:ws:rs:ApplicationPath:ApplicationPath";

    /**
     * Set once by the constructor and passed to every resource element this detector creates.
     */
    private final String m_pluginId;
    private final PluginProgrammingElementMetaData m_webResourceMetaData;

    private final IPluginIssueId m_applicationPathIsNotUniqueIssueId;

    JavaEEWebResourceDetector(String pluginId, PluginProgrammingElementMetaData webResourceMetaData, IPluginIssueId applicationPathIsNotUniqueIssueId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'JavaEEWebResourceDetector' must not be empty";
        assert webResourceMetaData != null : "Parameter 'webResourceMetaData' of method 'JavaEEWebResourceDetector' must not be null";
        assert applicationPathIsNotUniqueIssueId != null : "Parameter 'applicationPathIsNotUniqueIssueId' of method 'JavaEEWebResourceDetector' must not be null";
        m_pluginId = pluginId;
        m_webResourceMetaData = webResourceMetaData;
        m_applicationPathIsNotUniqueIssueId = applicationPathIsNotUniqueIssueId;
    }

    /**
     * Returns the first annotation in the list whose annotation class equals the given type, or
     * null when none does.
     */
    private IAnnotationAccess findAnnotation(List<IAnnotationAccess> annotations, IJavaTypeAccess annotationType)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationType != null : "Parameter 'annotationType' of method 'findAnnotation' must not be null";
        return annotations.stream().filter(a -> a.getAnnotationClass().equals(annotationType)).findFirst().orElse(null);
    }

    /**
     * @return the value of the given annotation property, or <code>null</code> if the annotation
     * is not found on the annotated type.
     */
    private String extractValueFromAnnotation(IDependencyAccess dep, String propertyName)
    {
        assert dep != null : "Parameter 'dep' of method 'extractValueFromAnnotation' must not be null";
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'extractValueFromAnnotation' must not be empty";
        // Both ends are cast to Java types, so the dependency must run from an annotated type to
        // the annotation type; a method at either end would fail the cast. The annotation instance
        // is then looked up on the annotated type by its class.
        IJavaTypeAccess from = (IJavaTypeAccess) dep.getFrom();
        IJavaTypeAccess annotationType = (IJavaTypeAccess) dep.getTo();
        IAnnotationAccess annotation = findAnnotation(from.getAnnotations(), annotationType);
        if (annotation != null)
        {
            return annotation.getValue(propertyName).getStringValue();
        }
        return null;
    }

    void detect(IModelPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'handleJavaEEAnnotations' must not be null";

        // A null result means cancellation happened inside determineApplicationPath, so nothing is
        // created; an empty string still lets detection go on with no application segment.
        String applicationPath = determineApplicationPath(context, javaAccess);
        if (applicationPath == null)
        {
            return;
        }

        // Without the @Path annotation type in the model no resource can be found.
        IJavaTypeAccess pathAnnotation = (IJavaTypeAccess) javaAccess.findElementByFqn(WS_RS_PATH);
        if (pathAnnotation == null)
        {
            return;
        }

        // Aggregating at element level makes both annotated types and annotated methods appear as
        // sources, which collectPathAnnotatedTypesAndMethods then tells apart.
        List<IAggregatedDependencyAccess> pathAnnotatedElementDependencies = pathAnnotation.getIncomingDependencies(Aggregator.ELEMENT, true,
                new IDependencyKind[] { JavaDependencyKind.HAS_ANNOTATION });

        // typeToPaths maps each @Path-annotated type to its path value; methodToPathAnnotations
        // maps each @Path-annotated method to its annotation instance and shrinks as methods are
        // handled below.
        Map<IJavaTypeAccess, String> typeToPaths = new HashMap<>();
        Map<IJavaMethodAccess, IAnnotationAccess> methodToPathAnnotations = new HashMap<>();
        collectPathAnnotatedTypesAndMethods(context, pathAnnotation, pathAnnotatedElementDependencies, typeToPaths, methodToPathAnnotations);
        if (context.hasBeenCanceled())
        {
            return;
        }
        // Every method of such a type is processed, with or without its own @Path, so a
        // class-level path alone can yield a resource for a method that carries only an HTTP
        // annotation.
        for (IJavaTypeAccess type : typeToPaths.keySet()) // methods of type that directly have a @Path annotation
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            for (IJavaMethodAccess method : type.getMethods())
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                processEEMethod(javaAccess, method, methodToPathAnnotations.get(method), applicationPath, typeToPaths.get(type));
                // Removing the method keeps the second loop from handling it again with an empty
                // type path; for a method without @Path the removal does nothing.
                methodToPathAnnotations.remove(method);
            }
        }

        // What remains are @Path methods whose declaring type is not in typeToPaths, so only the
        // application and method segments are joined.
        for (Map.Entry<IJavaMethodAccess, IAnnotationAccess> entry : methodToPathAnnotations.entrySet()) // methods of type that don't have @Path annotation
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            processEEMethod(javaAccess, entry.getKey(), entry.getValue(), applicationPath, "");
        }
    }

    private void collectPathAnnotatedTypesAndMethods(IModelPluginContext context, IJavaTypeAccess pathAnnotation,
            List<IAggregatedDependencyAccess> pathAnnotatedElementDependencies, Map<IJavaTypeAccess, String> typeToPaths,
            Map<IJavaMethodAccess, IAnnotationAccess> methodToPathAnnotations)
    {
        for (IAggregatedDependencyAccess nextDep : pathAnnotatedElementDependencies)
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            INamedElementAccess from = nextDep.getFrom();
            if (from instanceof IJavaTypeAccess fromType)
            {
                // The type's path value is read through the first underlying dependency; if the
                // annotation instance is not found, null comes back and the type is not recorded,
                // so its @Path methods fall to the second loop in detect.
                String path = extractValueFromAnnotation(nextDep.getDependencies().get(0), "value");
                if (path != null)
                {
                    typeToPaths.put(fromType, path);
                }
            }
            else if (from instanceof IJavaMethodAccess method)
            {
                // The annotation instance itself is kept for methods, since processEEMethod reads
                // both its value and its line number.
                IAnnotationAccess methodPathAnnotation = findAnnotation(((IJavaMethodAccess) from).getAnnotations(), pathAnnotation);
                if (methodPathAnnotation != null)
                {
                    methodToPathAnnotations.put(method, methodPathAnnotation);
                }
            }
        }
    }

    /**
     * Determines the application path by looking for a type annotated with
     * <code>javax.ws.rs.ApplicationPath</code>. If there are multiple types
     * with @ApplicationPath, an issue is generated. Defaults to "".
     *
     * @return the @ApplicationPath value, or "" if there is no unique annotation,
     * or <code>null</code> if the detection has been canceled.
     */
    private String determineApplicationPath(IModelPluginContext context, IPluginJavaAccess javaAccess)
    {
        IJavaTypeAccess applicationPathAnnotation = (IJavaTypeAccess) javaAccess.findElementByFqn(APPLICATION_PATH);
        String applicationPath = "";
        if (applicationPathAnnotation != null)
        {
            List<IAggregatedDependencyAccess> annotatedTypeDependencies = applicationPathAnnotation.getIncomingDependencies(Aggregator.TYPE,
                    true, new IDependencyKind[] { JavaDependencyKind.HAS_ANNOTATION });
            // Zero annotated types also lands here: the loop then reports nothing and the empty
            // default is returned. With two or more, every annotated type gets the not-unique
            // issue and none of their values is used.
            if (annotatedTypeDependencies.size() != 1)
            {
                for (IAggregatedDependencyAccess next : annotatedTypeDependencies)
                {
                    if (context.hasBeenCanceled())
                    {
                        return null;
                    }
                    // The issue is attached to the first underlying dependency of each aggregated
                    // one.
                    javaAccess.addIssue((IElementAccess) next.getDependencies().get(0), m_applicationPathIsNotUniqueIssueId, null, -1);
                }
                return applicationPath;
            }
            IAggregatedDependencyAccess annotatedTypeDependency = annotatedTypeDependencies.get(0);

            IDependencyAccess dependency = annotatedTypeDependency.getDependencies().get(0);
            // A null from extractValueFromAnnotation, when the annotation instance is not found on
            // the type, falls back to the empty path below.
            applicationPath = extractValueFromAnnotation(dependency, "value");
            if (applicationPath == null)
            {
                applicationPath = "";
            }
        }
        return applicationPath;
    }

    private void processEEMethod(IPluginJavaAccess javaAccess, IJavaMethodAccess method, IAnnotationAccess pathAnnotation, String applicationPath,
            String typePath)
    {
        List<String> methods = new ArrayList<>();
        String path;
        int lineNumber = -1;
        // Without a method-level @Path the method adds an empty segment, and the line number stays
        // -1 unless an HTTP annotation sets it.
        if (pathAnnotation == null)
        {
            path = "";
        }
        else
        {
            path = pathAnnotation.getValue("value").getStringValue();
            lineNumber = pathAnnotation.getLineNumber();
        }
        // HTTP annotations are recognised only by short name against the WebMethodType names, so
        // an annotation class from any package with a matching short name counts.
        Set<String> availableMethods = new HashSet<>(WebMethodType.asList());

        for (IAnnotationAccess annotation : method.getAnnotations())
        {
            String annoName = annotation.getAnnotationClass().getShortName();
            if (availableMethods.contains(annoName))
            {
                methods.add(annoName);
                // The line number ends up as that of the last matching HTTP annotation, replacing
                // the @Path line.
                lineNumber = annotation.getLineNumber();
            }
        }

        if (!methods.isEmpty())
        {
            // Segments are joined with slashes and doubled slashes are collapsed. For example,
            // application "api", type "/users" and method path "" give "api//users/", then
            // "api/users/", then "/api/users/" after the leading-slash step, and "/api/users"
            // after the trailing slash is trimmed.
            String resultingPath = String.format("%s/%s/%s", applicationPath, typePath, path).replace("///", "/").replaceAll("//", "/");
            if (!resultingPath.startsWith("/"))
            {
                resultingPath = "/" + resultingPath;
            }

            // Only one trailing slash is removed; with all three segments empty, "//" collapses to
            // "/", needs no prefix and ends as an empty string.
            if (resultingPath.endsWith("/"))
            {
                resultingPath = resultingPath.substring(0, resultingPath.length() - 1);
            }
            Map<String, Any> properties = new THashMap<>();
            // The element stores every HTTP method found, the framework label and a match path
            // stripped of variables by WebUtilities, while its name, given at creation under the
            // method, keeps the full path with variables.
            properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(methods));
            properties.put(WebProperty.FRAMEWORK.getStandardName(), AnyFactory.createFrom("JAX-RS"));
            properties.put(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(WebUtilities.removeVariablesFromPath(resultingPath)));

            javaAccess.createProgrammingElement(m_pluginId, m_webResourceMetaData, method, resultingPath, lineNumber, properties);
        }
    }
}
