/*
 * Finds Spring web endpoint methods in the Java model and creates one plugin programming element
 * per resulting URL path. detect first collects the types carrying FeignClient, which are
 * excluded, and then maps each remaining type to its type-level RequestMapping annotation. It then
 * handles each annotation named in SpringDetector.METHOD_ANNOTATIONS that exists in the model, for
 * every method it annotates outside the excluded types. For each such method, the type-level paths
 * act as roots and are joined with the method-level paths and the module's context path from the
 * configuration provider. Cancellation is checked throughout; it stops further work, and elements
 * already created stay in place.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.AnyFactory;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.api.WebMethodType;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.WebUtilities;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SpringWebResourceDetector extends SpringDetector
{
    /**
     * Selects which kinds of annotated elements identifySpringAnnotatedMethods accepts; its loop
     * tests only METHOD, and detect passes just METHOD.
     */
    private static enum AnnotationTarget
    {
        TYPE,
        METHOD
    }

    /**
     * Plugin id under which each web resource element is created.
     */
    private final String m_pluginId;
    /**
     * Supplies, per Java module, the context path put in front of each resource path and the
     * variable resolution applied to the joined path.
     */
    private final IConfigurationProvider m_configurationProvider;
    /**
     * Metadata for the kind of element created for each resource.
     */
    private final PluginProgrammingElementMetaData m_webResourceMetaData;

    SpringWebResourceDetector(final String pluginId, final IConfigurationProvider contextPathProvider,
            final PluginProgrammingElementMetaData webResourceMetaData)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'SpringWebResourceDetector' must not be empty";
        assert contextPathProvider != null : "Parameter 'contextPathProvider' of method 'SpringWebResourceDetector' must not be null";
        assert webResourceMetaData != null : "Parameter 'webResourceMetaData' of method 'SpringWebResourceDetector' must not be null";

        m_pluginId = pluginId;
        m_configurationProvider = contextPathProvider;
        m_webResourceMetaData = webResourceMetaData;
    }

    /**
     * The order of steps matters: the exclusion set and the map of type-level mappings must be
     * complete before any method is handled, because method handling reads both to skip types and
     * to find root paths.
     */
    public void detect(final IModelPluginContext context, final IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detect' must not be null";

        // Filled once by identifyRequestMappingAnnotatedTypes and only read afterwards, to look up
        // the root paths of a method's declaring type.
        final Map<IJavaTypeAccess, IAnnotationAccess> requestMappingAnnotatedTypes = new THashMap<>();
        // Types carrying FeignClient are gathered here, so neither their type-level mappings nor
        // their methods produce resources.
        final Set<IJavaTypeAccess> excludedTypes = collectExcludedTypes(context, javaAccess,
                Arrays.asList("Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient"));

        identifyRequestMappingAnnotatedTypes(context, javaAccess, requestMappingAnnotatedTypes, excludedTypes);

        // Each method annotation is handled in its own pass, and all passes share the same type
        // map and exclusion set.
        for (final String next : SpringDetector.METHOD_ANNOTATIONS)
        {
            // Cancellation stops before the next annotation; resources created in earlier passes
            // remain.
            if (context.hasBeenCanceled())
            {
                return;
            }

            final IJavaTypeAccess annotation = (IJavaTypeAccess) javaAccess.findElementByFqn(next);
            // An annotation type that is absent from the model is skipped, because no element can
            // then carry it.
            if (annotation != null)
            {
                identifySpringAnnotatedMethods(context, javaAccess, requestMappingAnnotatedTypes, annotation, excludedTypes,
                        EnumSet.of(AnnotationTarget.METHOD));
            }
        }
    }

    /**
     * Returns the types annotated with any of the given annotations, found by following the
     * incoming HAS_ANNOTATION dependencies of each annotation type. An annotation not found in the
     * model adds nothing. On cancellation, the types gathered so far are returned.
     */
    private Set<IJavaTypeAccess> collectExcludedTypes(final IModelPluginContext context, final IPluginJavaAccess javaAccess,
            final List<String> typeAnnotationsToExclude)
    {
        assert context != null : "Parameter 'context' of method 'collectExcludedTypes' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'collectExcludedTypes' must not be null";
        assert typeAnnotationsToExclude != null && !typeAnnotationsToExclude.isEmpty() : "Parameter 'typeAnnotationsToExclude' of method 'collectExcludedTypes' must not be empty";

        final Set<IJavaTypeAccess> result = new THashSet<>();
        for (final String nextAnnotation : typeAnnotationsToExclude)
        {
            if (context.hasBeenCanceled())
            {
                return result;
            }
            final IJavaTypeAccess annotation = (IJavaTypeAccess) javaAccess.findElementByFqn(nextAnnotation);
            if (annotation == null)
            {
                continue;
            }
            // Each aggregated entry is expected, per the assertion below, to hold exactly one
            // dependency, whose source is the annotated element.
            final List<IAggregatedDependencyAccess> annotatedElements = annotation.getIncomingDependencies(Aggregator.ELEMENT, true,
                    JavaDependencyKind.HAS_ANNOTATION);
            for (final IAggregatedDependencyAccess nextAnnotatedElement : annotatedElements)
            {
                assert nextAnnotatedElement.getNumberOfDependencies() == 1;
                final IDependencyAccess dep = nextAnnotatedElement.getDependencies().get(0);
                final IProgrammingElementAccess programmingElement = dep.getFrom();
                // Annotated methods and other non-type elements are ignored here; only whole types
                // are excluded.
                if ((programmingElement instanceof IJavaTypeAccess))
                {
                    final IJavaTypeAccess type = (IJavaTypeAccess) programmingElement;
                    final List<IAnnotationAccess> typeAnnotations = type.getAnnotations();
                    // The dependency alone does not decide. The annotation must also be found by
                    // name among the type's own annotations before the type is excluded.
                    final IAnnotationAccess annotationToExclude = findAnnotation(typeAnnotations, nextAnnotation);
                    if (annotationToExclude != null)
                    {
                        // Ignore types that are annotated with disqualifying annotation
                        result.add(type);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Records, for each non-excluded type that carries RequestMapping, that annotation instance,
     * so its path or value can later serve as the root of its method paths. If RequestMapping is
     * not in the model, the map is left unchanged. On cancellation, it is left partly filled.
     */
    private void identifyRequestMappingAnnotatedTypes(final IModelPluginContext context, final IPluginJavaAccess javaAccess,
            final Map<IJavaTypeAccess, IAnnotationAccess> requestAnnotatedTypes, final Set<IJavaTypeAccess> excludedTypes)
    {
        assert context != null : "Parameter 'context' of method 'identifyRequestMappingAnnotatedTypes' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'identifyRequestMappingAnnotatedTypes' must not be null";
        assert requestAnnotatedTypes != null : "Parameter 'requestAnnotatedTypes' of method 'identifyRequestMappingAnnotatedTypes' must not be null";
        assert excludedTypes != null : "Parameter 'excludedTypes' of method 'identifyRequestMappingAnnotatedTypes' must not be null";

        final IJavaTypeAccess requestMappingAnnotation = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:RequestMapping:RequestMapping");
        if (requestMappingAnnotation == null)
        {
            return;
        }

        final List<IAggregatedDependencyAccess> annotatedElements = requestMappingAnnotation.getIncomingDependencies(Aggregator.ELEMENT,
                true, JavaDependencyKind.HAS_ANNOTATION);
        for (final IAggregatedDependencyAccess nextAnnotatedElement : annotatedElements)
        {
            assert nextAnnotatedElement.getNumberOfDependencies() == 1;
            if (context.hasBeenCanceled())
            {
                return;
            }
            final IDependencyAccess dep = nextAnnotatedElement.getDependencies().get(0);
            final IProgrammingElementAccess programmingElement = dep.getFrom();
            // Methods annotated with RequestMapping are not recorded here; only type-level
            // mappings supply roots.
            if ((programmingElement instanceof IJavaTypeAccess))
            {
                final IJavaTypeAccess type = (IJavaTypeAccess) programmingElement;
                if (excludedTypes.contains(type))
                {
                    continue;
                }
                final List<IAnnotationAccess> typeAnnotations = type.getAnnotations();
                // Here findAnnotation receives the annotation type itself, whereas
                // collectExcludedTypes passes the annotation's name.
                final IAnnotationAccess requestMapping = findAnnotation(typeAnnotations, requestMappingAnnotation);
                if (requestMapping != null)
                {
                    // A type holds at most one entry; a later put for the same type replaces the
                    // earlier one.
                    requestAnnotatedTypes.put(type, requestMapping);
                }
            }

        }
    }

    /**
     * Works in two phases. It first collects each matching method with its annotation instance,
     * and only then creates one resource for each pair of root and path. A method whose annotation
     * yields no path gets no resource, because the inner loop then never runs.
     */
    private void identifySpringAnnotatedMethods(final IModelPluginContext context, final IPluginJavaAccess javaAccess,
            final Map<IJavaTypeAccess, IAnnotationAccess> requestMappingAnnotatedTypes, final IJavaTypeAccess mappingAnnotation,
            final Set<IJavaTypeAccess> excludedTypes, final EnumSet<AnnotationTarget> annotationTargets)
    {
        assert javaAccess != null : "Parameter 'javaAccess' of method 'handleSpringMappingAnnotation' must not be null";
        assert requestMappingAnnotatedTypes != null : "Parameter 'requestMappingAnnotatedTypes' of method 'handleSpringMappingAnnotation' must not be null";
        assert mappingAnnotation != null : "Parameter 'mappingAnnotation' of method 'handleSpringMappingAnnotation' must not be null";
        assert annotationTargets != null && !annotationTargets.isEmpty() : "Parameter 'annotationTargets' of method 'handleSpringMappingAnnotation' must not be empty";
        assert excludedTypes != null : "Parameter 'excludedTypes' of method 'identifySpringAnnotatedMethods' must not be null";

        final Map<IJavaMethodAccess, IAnnotationAccess> methodAnnotations = new THashMap<>();

        final List<IAggregatedDependencyAccess> annotatedElements = mappingAnnotation.getIncomingDependencies(Aggregator.ELEMENT, true,
                JavaDependencyKind.HAS_ANNOTATION);
        for (final IAggregatedDependencyAccess nextAnnotatedElement : annotatedElements)
        {
            assert nextAnnotatedElement.getNumberOfDependencies() == 1;

            if (context.hasBeenCanceled())
            {
                return;
            }
            final IDependencyAccess dep = nextAnnotatedElement.getDependencies().get(0);
            final IProgrammingElementAccess programmingElement = dep.getFrom();
            // A method whose parent is an excluded type is skipped, so methods of FeignClient
            // types never become resources.
            if (annotationTargets.contains(AnnotationTarget.METHOD) && (programmingElement instanceof IJavaMethodAccess)
                    && !excludedTypes.contains(((IJavaMethodAccess) programmingElement).getParent()))
            {
                final IJavaMethodAccess method = (IJavaMethodAccess) programmingElement;
                final IAnnotationAccess annotation = findAnnotation(method.getAnnotations(), mappingAnnotation);
                if (annotation != null)
                {
                    methodAnnotations.put(method, annotation);
                }
            }
        }

        for (final Map.Entry<IJavaMethodAccess, IAnnotationAccess> next : methodAnnotations.entrySet())
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            final IJavaMethodAccess method = next.getKey();
            final IAnnotationAccess annotation = next.getValue();
            // Both the path and value attributes are consulted, and each path found is combined
            // with every root below.
            final List<String> paths = getValueFromAnnotation(annotation, Arrays.asList("path", "value"));

            // For example, a GetMapping annotation gives ["GET"]; the same list is used for every
            // resource of this method.
            final List<String> methods = new ArrayList<>(extractMethodFromRequestMapping(annotation));

            final List<String> roots;

            // The roots come from the RequestMapping on the method's parent type, as recorded by
            // identifyRequestMappingAnnotatedTypes.
            final IAnnotationAccess typeAnnotation = requestMappingAnnotatedTypes.get(method.getParent());
            if (typeAnnotation != null)
            {
                roots = getValueFromAnnotation(typeAnnotation, Arrays.asList("path", "value"));
            }
            else
            {
                // Without a type-level mapping, a single empty root makes the loop run once, so
                // the paths attach directly to the context path.
                roots = Arrays.asList("");
            }
            for (final String root : roots)
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                for (final String path : paths)
                {
                    if (context.hasBeenCanceled())
                    {
                        return;
                    }
                    // The module is taken from the method, so each resource uses the context path
                    // and variables of its own module.
                    final IJavaModuleAccess module = method.getParent(IJavaModuleAccess.class);
                    assert module != null : "'module' of method '" + method + "' must not be null";
                    final String contextPath = m_configurationProvider.getContextPath(module);
                    // Doubled slashes at the joins are collapsed. For example, context "/app/",
                    // root "/api" and path "/users" give "/app//api/users", which becomes
                    // "/app/api/users". A path without a leading slash is joined with one.
                    final String separator = !root.endsWith("/") && !path.isEmpty() && !path.startsWith("/") ? "/" : "";
                    String resultingPath = (contextPath + root + separator + path).replaceAll("//", "/");

                    // For example, an empty context path, root "api" and path "/users" join to
                    // "api/users", which becomes "/api/users" here.
                    if (!resultingPath.startsWith("/"))
                    {
                        resultingPath = "/" + resultingPath;
                    }

                    // Variables are resolved only after the slashes are normalized, against the
                    // method's module; the result becomes the element's name.
                    resultingPath = m_configurationProvider.resolveVariables(module, resultingPath);
                    final Map<String, Any> properties = new THashMap<>();
                    properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(methods));
                    properties.put(WebProperty.FRAMEWORK.getStandardName(), AnyFactory.createFrom("Spring.Web"));
                    // Only this matching property has its variables removed by WebUtilities; the
                    // element name keeps resultingPath as resolved.
                    properties.put(WebProperty.PATH_TO_MATCH.getStandardName(),
                            AnyFactory.createFrom(WebUtilities.removeVariablesFromPath(resultingPath)));
                    // The element is attached to the method, named by the resulting path and
                    // placed at the annotation's line, so one method can own several elements.
                    javaAccess.createProgrammingElement(m_pluginId, m_webResourceMetaData, method, resultingPath, annotation.getLineNumber(),
                            properties);
                }
            }
        }
    }

    /**
     * Returns HTTP method names for a mapping annotation. A shortcut such as GetMapping yields its
     * prefix. RequestMapping yields its method attribute, or all methods when that attribute is
     * absent or names none.
     */
    @Override
    protected List<String> extractMethodFromRequestMapping(final IAnnotationAccess annotation)
    {
        assert annotation != null : "Parameter 'annotation' of method 'extractMethodFromRequestMapping' must not be null";

        // The short class name decides between a shortcut annotation and RequestMapping.
        final String annotationName = annotation.getAnnotationClass().getShortName();
        if (!annotationName.startsWith("Request"))
        {
            assert annotationName.endsWith("Mapping") : "Annotation '" + annotationName + "' does not end with '...Request'";
            // For example, "GetMapping" minus the seven characters of "Mapping" leaves "Get",
            // which upper-cases to "GET"; "PostMapping" gives "POST".
            final String methodName = annotationName.substring(0, annotationName.length() - "Mapping".length()).toUpperCase();
            return Arrays.asList(methodName);
        }

        // The attribute is read under the standard name of WebProperty.HTTP_METHOD.
        final IAnnotationValueAccess method = annotation.getValue(WebProperty.HTTP_METHOD.getStandardName());
        if (method == null)
        {
            // PATCH is appended to the list from WebMethodType.asList() to form the full set.
            final List<String> all = new ArrayList<>(WebMethodType.asList());
            all.add("PATCH");
            return all;
        }

        // A single enum constant is returned directly; otherwise the value is read as a list.
        final String name = method.getEnumContantName();
        if (name != null)
        {
            return Arrays.asList(name);
        }

        List<String> result = new ArrayList<>();
        // List entries that are not enum constants are skipped.
        for (final IAnnotationValueAccess val : method.getValueList())
        {
            final String enumName = val.getEnumContantName();
            if (enumName != null)
            {
                result.add(enumName);
            }
        }

        // A list with no usable constants is treated like an absent attribute and yields the same
        // full set.
        if (result.isEmpty())
        {
            result = new ArrayList<>(WebMethodType.asList());
            result.add("PATCH");
        }
        return result;
    }
}
