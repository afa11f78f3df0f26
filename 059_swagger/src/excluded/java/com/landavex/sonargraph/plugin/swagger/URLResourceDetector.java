/*
 * Finds HTTP endpoints declared through Spring mapping annotations and JAX-RS path annotations,
 * and creates one web-resource element per endpoint under the annotated Java method. Each element
 * is named by its combined URL path and carries a "method" property listing its HTTP verbs.
 * findWebResources clears and refills the shared m_webResources list. findConsumers then reads the
 * source lines of methods that return an OkHttp Call, pulls out the literal path and verb, and
 * adds HTTP-call dependencies from the sibling WithHttpInfo and Async methods to the matching
 * resource, or else to a shared external resource. The consumer search only matches resources from
 * an earlier findWebResources call, so that method must run first.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.api.model.Aggregator;
import com.landavex.sonargraph.api.model.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.model.IDependencyAccess;
import com.landavex.sonargraph.api.model.IDependencyKind;
import com.landavex.sonargraph.api.model.IElementAccess;
import com.landavex.sonargraph.api.model.IExternalAccess;
import com.landavex.sonargraph.api.model.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.api.model.IMetaClass;
import com.landavex.sonargraph.api.model.IMethodAccess;
import com.landavex.sonargraph.api.model.INamedElementAccess;
import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.api.model.IProgrammingElementAccess;
import com.landavex.sonargraph.api.model.ISourceFileAccess;
import com.landavex.sonargraph.api.model.any.Any;
import com.landavex.sonargraph.api.model.any.AnyFactory;
import com.landavex.sonargraph.plugin.api.IPluginIssueId;
import com.landavex.sonargraph.plugin.api.java.IPluginJavaAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds per-run state in m_webResources, so one instance serves one analysis at a time:
 * findWebResources resets it and findConsumers reads it.
 */
final class URLResourceDetector
{
    /**
     * Meta class given to each web resource created under an annotated Java method.
     */
    private final IMetaClass m_webResourceMetaClass;
    /**
     * Meta class for the external resources that stand for calls with no matching web resource.
     */
    private final IMetaClass m_webResourceComponentMetaClass;
    private final IParserDependencyType m_httpCallType;
    /**
     * Reported on every ApplicationPath use when there is more than one; its plugin id also
     * selects the external root for unmatched calls.
     */
    private final IPluginIssueId m_applicationPathIsNotUniqueIssue;
    /**
     * Filled by both annotation handlers and scanned by findCallCreators; cleared at the start of
     * each findWebResources run.
     */
    private final List<IGenericProgrammingElementAccess> m_webResources;
    private final Pattern m_pathPattern;
    private final Pattern m_callPattern;

    /**
     * The asserts check the parameters only when the JVM runs with assertions enabled.
     */
    URLResourceDetector(final IPluginIssueId applicationPathIsNotUniqueIssueId, final IParserDependencyType httpCallType,
            final IMetaClass webResourceMetaClass, final IMetaClass webResourceComponentMetaClass)
    {
        assert applicationPathIsNotUniqueIssueId != null : "Parameter 'applicationPathIsNotUniqueIssueId' of method 'URLResourceDetector' must not be null";
        assert httpCallType != null : "Parameter 'httpCallType' of method 'URLResourceDetector' must not be null";
        assert webResourceMetaClass != null : "Parameter 'webResourceMetaClass' of method 'URLResourceDetector' must not be null";
        assert webResourceComponentMetaClass != null : "Parameter 'webResourceComponentMetaClass' of method 'URLResourceDetector' must not be null";
        m_webResources = new ArrayList<>();
        // Group 1 captures the literal path or HTTP method of a generated client line. The path
        // group stops at the next quote.
        m_pathPattern = Pattern.compile("String localVarPath = \"([^\"]*)\"");
        // Unlike the path pattern, this group is greedy (.*), so it runs to the last quote on the
        // matched line.
        m_callPattern = Pattern.compile("return apiClient.buildCall\\(localVarPath, \"(.*)\"");

        m_applicationPathIsNotUniqueIssue = applicationPathIsNotUniqueIssueId;
        m_httpCallType = httpCallType;
        m_webResourceMetaClass = webResourceMetaClass;
        m_webResourceComponentMetaClass = webResourceComponentMetaClass;
    }

    /**
     * Expects dep to run from a type to an annotation type: it casts both ends to IJavaTypeAccess,
     * picks the first annotation on the type whose class is the target, and returns that
     * annotation's propertyName as a string, or null if the type has no such annotation.
     */
    private String extractValueFromAnnotation(final IDependencyAccess dep, final String propertyName)
    {
        IJavaTypeAccess from = (IJavaTypeAccess) dep.getFrom();
        IJavaTypeAccess annoType = (IJavaTypeAccess) dep.getTo();

        IAnnotationAccess annotation = from.getAnnotations().stream().filter(candidate -> candidate.getAnnotationClass().equals(annoType))
                .findFirst().orElse(null);
        if (annotation != null)
        {
            return annotation.getValue(propertyName).getStringValue();
        }
        return null;
    }

    /**
     * Linear search over annotations; returns the first whose annotation class equals type, or
     * null when none does.
     */
    private IAnnotationAccess findAnnotation(final List<IAnnotationAccess> annotations, final IJavaTypeAccess type)
    {
        for (IAnnotationAccess anno : annotations)
        {
            if (anno.getAnnotationClass().equals(type))
            {
                return anno;
            }
        }
        return null;
    }

    /**
     * Reads the mapping path from "path" and falls back to "value". If neither is set, it returns
     * a one-element list holding "" so callers still build one combined path. A single value gives
     * a one-element list, and an array gives one entry per element.
     */
    private List<String> getPathFromRequestMapping(final IAnnotationAccess requestMapping)
    {
        final List<String> result = new ArrayList<>();
        IAnnotationValueAccess path = requestMapping.getValue("path");
        if (path == null)
        {
            path = requestMapping.getValue("value");
        }
        if (path == null)
        {
            return Arrays.asList("");
        }
        final List<IAnnotationValueAccess> values = path.getValueList();
        if (values == null)
        {
            result.add(path.getStringValue());
        }
        else
        {
            values.forEach(value -> result.add(value.getStringValue()));
        }
        return result;
    }

    /**
     * For a shortcut annotation the verb comes from the name: "PutMapping" drops its last seven
     * characters, the length of "Mapping", to give "Put", then "PUT". For RequestMapping it reads
     * the method attribute. A missing attribute, or an array with no readable enum constants,
     * yields all eight verbs. A single enum constant yields that one name.
     */
    private List<String> extractMethodFromRequestMapping(final IAnnotationAccess annoMapping)
    {
        final String annoName = annoMapping.getAnnotationClass().getShortName();

        if (!annoName.startsWith("Request"))
        {
            assert annoName.endsWith("Mapping");
            // for anno like @PutMapping map to HTTP PUT
            final String methodName = annoName.substring(0, annoName.length() - 7).toUpperCase();
            return Arrays.asList(methodName);
        }

        final IAnnotationValueAccess method = annoMapping.getValue("method");
        if (method == null)
        {
            return Arrays.asList("GET", "POST", "HEAD", "OPTIONS", "PUT", "PATCH", "DELETE", "TRACE");
        }
        // A non-null constant name means the attribute holds a single value; otherwise it is
        // treated as an array.
        final String name = method.getEnumContantName();
        if (name != null)
        {
            return Arrays.asList(name);
        }
        List<String> result = new ArrayList<>();
        for (IAnnotationValueAccess val : method.getValueList())
        {
            final String enumName = val.getEnumContantName();
            if (enumName != null)
            {
                result.add(enumName);
            }
        }
        if (result.isEmpty())
        {
            result = Arrays.asList("GET", "POST", "HEAD", "OPTIONS", "PUT", "PATCH", "DELETE", "TRACE");
        }
        return result;
    }

    /**
     * The six Spring annotation types are looked up by fully qualified name, and each one absent
     * from the workspace is skipped. RequestMapping is handled first. typeAnnotations is shared
     * across all calls, so a class-level RequestMapping is already recorded when the GetMapping,
     * PostMapping and other method annotations are combined with it.
     */
    private void handleSpringMappingAnnotations(final IPluginJavaAccess javaAccess)
    {
        final IJavaTypeAccess requestMapping = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:RequestMapping:RequestMapping");
        final Map<IJavaTypeAccess, IAnnotationAccess> typeAnnotations = new HashMap<>();
        if (requestMapping != null)
        {
            handleSpringMappingAnnotation(javaAccess, typeAnnotations, requestMapping);
        }

        final IJavaTypeAccess getMapping = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:GetMapping:GetMapping");
        if (getMapping != null)
        {
            handleSpringMappingAnnotation(javaAccess, typeAnnotations, getMapping);
        }

        final IJavaTypeAccess postMapping = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:PostMapping:PostMapping");
        if (postMapping != null)
        {
            handleSpringMappingAnnotation(javaAccess, typeAnnotations, postMapping);
        }

        final IJavaTypeAccess putMapping = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:PutMapping:PutMapping");
        if (putMapping != null)
        {
            handleSpringMappingAnnotation(javaAccess, typeAnnotations, putMapping);
        }
        final IJavaTypeAccess patchMapping = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:PatchMapping:PatchMapping");
        if (patchMapping != null)
        {
            handleSpringMappingAnnotation(javaAccess, typeAnnotations, patchMapping);
        }
        final IJavaTypeAccess deleteMapping = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:DeleteMapping:DeleteMapping");
        if (deleteMapping != null)
        {
            handleSpringMappingAnnotation(javaAccess, typeAnnotations, deleteMapping);
        }
    }

    /**
     * Runs in two passes. First it splits all uses of mappingAnno into class-level entries, stored
     * in the shared typeAnnotations, and method-level entries, kept in a local map. Then, for each
     * annotated method, it combines the root paths of the enclosing class with the method paths
     * and creates one resource per root and path pair.
     */
    private void handleSpringMappingAnnotation(final IPluginJavaAccess javaAccess, final Map<IJavaTypeAccess, IAnnotationAccess> typeAnnotations,
            final IJavaTypeAccess mappingAnno)
    {
        final Map<IJavaMethodAccess, IAnnotationAccess> methodAnnotations = new HashMap<>();
        final List<IAggregatedDependencyAccess> uses = mappingAnno.getIncomingDependencies(Aggregator.ELEMENT, true,
                JavaDependencyKind.HAS_ANNOTATION);
        for (IAggregatedDependencyAccess use : uses)
        {
            // Element aggregation is expected to hold one dependency per use, and only the first
            // one is read.
            assert use.getNumberOfDependencies() == 1;
            final IDependencyAccess dep = use.getDependencies().get(0);
            final IProgrammingElementAccess pe = dep.getFrom();
            IAnnotationAccess annotation = null;
            IJavaMethodAccess method = null;
            IJavaTypeAccess type = null;
            // Uses from any element other than a method or a type find no annotation and are
            // dropped.
            if (pe instanceof IJavaMethodAccess)
            {
                method = (IJavaMethodAccess) pe;
                annotation = findAnnotation(method.getAnnotations(), mappingAnno);
            }
            else if (pe instanceof IJavaTypeAccess)
            {
                type = (IJavaTypeAccess) pe;
                annotation = findAnnotation(type.getAnnotations(), mappingAnno);
            }

            if (annotation != null)
            {
                if (type != null)
                {
                    typeAnnotations.put(type, annotation);
                }
                else
                {
                    methodAnnotations.put(method, annotation);
                }
            }
        }
        for (Entry<IJavaMethodAccess, IAnnotationAccess> entry : methodAnnotations.entrySet())
        {
            final IJavaMethodAccess method = entry.getKey();
            // The class-level annotation is found by the method's direct parent, so only a mapping
            // on the immediately enclosing type applies.
            final IAnnotationAccess typeAnnotation = typeAnnotations.get(method.getParent());

            final List<String> paths = getPathFromRequestMapping(entry.getValue());
            // mutable copy, the extracted list may be fixed-size
            final List<String> methods = new ArrayList<>(extractMethodFromRequestMapping(entry.getValue()));
            List<String> roots;
            if (typeAnnotation != null)
            {
                roots = getPathFromRequestMapping(typeAnnotation);
                if (!methods.isEmpty())
                {
                    // Narrows method-level verbs to those also allowed at class level. For
                    // example, a method RequestMapping without a method attribute gives all eight
                    // verbs, and a class RequestMapping(method = GET) leaves only GET.
                    final List<String> methodsOnTypeLevel = extractMethodFromRequestMapping(typeAnnotation);
                    if (!methodsOnTypeLevel.isEmpty())
                    {
                        methods.retainAll(methodsOnTypeLevel);
                    }
                }
            }
            else
            {
                // With no class-level mapping, the single empty root leaves each method path
                // unchanged apart from normalisation.
                roots = Arrays.asList("");
            }

            // Every root is crossed with every path. Roots ["/a", "/b"] and paths ["x"] give two
            // resources, "/a/x" and "/b/x", that share the same verb list.
            for (String root : roots)
            {
                for (String path : paths)
                {
                    // Example: root "/api/" plus path "/users" gives "/api//users", which becomes
                    // "/api/users". A missing leading slash is added, so "users" becomes "/users".
                    // A trailing slash is kept. A path without a leading slash is joined with one.
                    final String separator = !root.endsWith("/") && !path.isEmpty() && !path.startsWith("/") ? "/" : "";
                    // Doubled slashes from joining are collapsed. Root "/api" with path "" gives
                    // separator "" and the result "/api".
                    String resultingPath = (root + separator + path).replaceAll("//", "/");
                    if (!resultingPath.startsWith("/"))
                    {
                        resultingPath = "/" + resultingPath;
                    }
                    // The resource is placed under the Java method, at the line of the
                    // method-level mapping annotation.
                    final IGenericProgrammingElementAccess wr = javaAccess.createProgrammingElement(method, m_webResourceMetaClass, resultingPath,
                            entry.getValue().getLineNumber());
                    m_webResources.add(wr);
                    // Sets the "method" property that match() later compares the HTTP verb found
                    // in client code against.
                    wr.setProperty("method", AnyFactory.createFrom(methods));
                }
            }
        }
    }

    private void handleJavaEEAnnotations(final IPluginJavaAccess javaAccess)
    {
        final IJavaTypeAccess appPath = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:javax:ws:rs:ApplicationPath:ApplicationPath");
        String applicationPath = "";
        if (appPath != null)
        {
            List<IAggregatedDependencyAccess> uses = appPath.getIncomingDependencies(Aggregator.TYPE, true, JavaDependencyKind.HAS_ANNOTATION);
            // With zero uses the loop does nothing and the prefix stays "". With two or more, each
            // use gets the non-unique issue and the prefix also stays "". Only exactly one use
            // supplies a value.
            if (uses.size() != 1)
            {
                for (IAggregatedDependencyAccess use : uses)
                {
                    javaAccess.addIssue((IElementAccess) use.getDependencies().get(0), m_applicationPathIsNotUniqueIssue, null, -1);
                }
            }
            else
            {
                final IAggregatedDependencyAccess use = uses.get(0);
                final IDependencyAccess dep = use.getDependencies().get(0);
                // A missing value on the single ApplicationPath falls back to "" so the later path
                // formatting never sees null.
                applicationPath = extractValueFromAnnotation(dep, "value");
                if (applicationPath == null)
                {
                    applicationPath = "";
                }
            }
        }

        final IJavaTypeAccess pathAnno = (IJavaTypeAccess) javaAccess.findElementByFqn("Workspace:External [Java]:[Unknown]:javax:ws:rs:Path:Path");
        if (pathAnno == null)
        {
            return;
        }
        final List<IAggregatedDependencyAccess> uses = pathAnno.getIncomingDependencies(Aggregator.ELEMENT, true,
                JavaDependencyKind.HAS_ANNOTATION);
        final Map<IJavaTypeAccess, String> typePaths = new HashMap<>();
        final Map<IJavaMethodAccess, IAnnotationAccess> methodPathAnnotations = new HashMap<>();
        for (IAggregatedDependencyAccess use : uses)
        {
            final INamedElementAccess from = use.getFrom();
            // Type-level @Path values are stored as strings. Method-level ones are kept as
            // annotations, because processMethod needs their line number too.
            if (from instanceof IJavaTypeAccess)
            {
                final IJavaTypeAccess fromType = (IJavaTypeAccess) from;
                final String path = extractValueFromAnnotation(use.getDependencies().get(0), "value");
                if (path != null)
                {
                    typePaths.put(fromType, path);
                }
            }
            else if (from instanceof IJavaMethodAccess)
            {
                final IJavaMethodAccess fromMethod = (IJavaMethodAccess) from;
                final IAnnotationAccess pathAnnotation = findAnnotation(((IJavaMethodAccess) from).getAnnotations(), pathAnno);
                if (pathAnnotation != null)
                {
                    methodPathAnnotations.put(fromMethod, pathAnnotation);
                }
            }
        }

        // Every method of a type with @Path is processed, including methods without their own
        // @Path, which then get path "". Each method is removed from methodPathAnnotations after
        // processing, so the second loop only sees @Path methods of types without a type-level
        // @Path and gives them an empty type path.
        for (IJavaTypeAccess type : typePaths.keySet())
        {
            for (IJavaMethodAccess method : type.getMethods())
            {
                processMethod(javaAccess, method, methodPathAnnotations.get(method), applicationPath, typePaths.get(type));
                methodPathAnnotations.remove(method);
            }
        }
        for (Entry<IJavaMethodAccess, IAnnotationAccess> entry : methodPathAnnotations.entrySet())
        {
            processMethod(javaAccess, entry.getKey(), entry.getValue(), applicationPath, "");
        }
    }

    /**
     * Arrays.binarySearch requires this array to stay sorted in ascending order; an entry added
     * out of order may not be found.
     */
    private static final String[] AVAILABLE_METHODS = { "DELETE", "GET", "HEAD", "OPTIONS", "POST", "PUT" };

    private void processMethod(final IPluginJavaAccess javaAccess, final IJavaMethodAccess method, final IAnnotationAccess pathAnnotation,
            final String applicationPath, final String typePath)
    {
        final List<String> methods = new ArrayList<>();
        String path;
        int lineNumber = -1;

        if (pathAnnotation == null)
        {
            path = "";
        }
        else
        {
            path = pathAnnotation.getValue("value").getStringValue();
            lineNumber = pathAnnotation.getLineNumber();
        }

        for (IAnnotationAccess annotation : method.getAnnotations())
        {
            final String annoName = annotation.getAnnotationClass().getShortName();
            if (Arrays.binarySearch(AVAILABLE_METHODS, annoName) >= 0)
            {
                methods.add(annoName);
                // The line number is overwritten by each verb annotation found, so the last one in
                // annotation order wins over the @Path line.
                lineNumber = annotation.getLineNumber();
            }
        }
        if (!methods.isEmpty())
        {
            // TODO path parameter are placed into the resulting path, support that as automatic variants
            String resultingPath = String.format("%s/%s/%s", applicationPath, typePath, path).replace("///", "/").replaceAll("//", "/");
            if (!resultingPath.startsWith("/"))
            {
                resultingPath = "/" + resultingPath;
            }
            if (resultingPath.endsWith("/"))
            {
                resultingPath = resultingPath.substring(0, resultingPath.length() - 1);
            }
            final IGenericProgrammingElementAccess wr = javaAccess.createProgrammingElement(method, m_webResourceMetaClass, resultingPath,
                    lineNumber);
            m_webResources.add(wr);
            wr.setProperty("method", AnyFactory.createFrom(methods));
        }
    }

    /**
     * Clearing first makes repeated runs start from an empty list. Spring resources are gathered
     * before JAX-RS ones, and both go into the same list.
     */
    void findWebResources(final IPluginJavaAccess javaAccess)
    {
        m_webResources.clear();
        handleSpringMappingAnnotations(javaAccess);
        handleJavaEEAnnotations(javaAccess);
    }

    /*
     * Provides functionality to identify callers of resources.
     * This implementation is hard coded for Swagger Java codegen using OkHttp
     * at the moment.
     * So the idea is to wait until we have identified the creation of a Okhttp.Call,
     * find the corresponding buildCall usage which first argument is a constant.
     * Then we try to find the generated resource with that path and method.
     */
    private boolean match(final IGenericProgrammingElementAccess wr, final String path, final String method)
    {
        // The resource short name is the combined path it was created with, so the path from
        // client code must be equal character for character.
        if (!wr.getShortName().equals(path))
        {
            return false;
        }
        final List<Any> methods = wr.getProperty("method").asList();
        // The extracted verb is wrapped as an Any so it can be compared against the stored verb
        // list.
        return methods.contains(AnyFactory.createFrom(method));
    }

    /**
     * The name joins path and verb, so "/pets" with "GET" gives "/pets[GET]". An existing element
     * with that name under the plugin's external root is reused, so many calls to the same
     * endpoint share one external resource.
     */
    private IGenericProgrammingElementAccess createExternalResource(final IPluginJavaAccess javaAccess, final String path, final String method)
    {
        final String name = String.format("%s[%s]", path, method);
        final IExternalAccess externalRoot = javaAccess.getExternalRoot(m_applicationPathIsNotUniqueIssue.getPluginId());
        IGenericProgrammingElementAccess gpe = (IGenericProgrammingElementAccess) javaAccess.findFirstMatchingElement(externalRoot,
                (e) -> e.getShortName().equals(name));
        if (gpe == null)
        {
            gpe = javaAccess.createProgrammingElementComponent(externalRoot, m_webResourceComponentMetaClass, name, -1);
            gpe.setProperty("method", AnyFactory.createFrom(Arrays.asList(method)));
        }
        return gpe;
    }

    private void findCallCreators(final IPluginJavaAccess javaAccess)
    {
        final IJavaTypeAccess httpCall = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:com:squareup:okhttp:Call:Call");

        // Caches each source file's lines, so a file holding many generated client methods is read
        // only once.
        final Map<ISourceFileAccess, List<String>> lineCache = new HashMap<>();
        if (httpCall == null)
        {
            return;
        }

        // find all methods creating OkHttp call
        final List<IAggregatedDependencyAccess> uses = httpCall
                .getIncomingDependenciesRecursively(Aggregator.ELEMENT, true, JavaDependencyKind.RETURNS);
        for (IAggregatedDependencyAccess use : uses)
        {
            assert use.getNumberOfDependencies() == 1;
            final IDependencyAccess dep = use.getDependencies().get(0);
            final IProgrammingElementAccess from = dep.getFrom();
            // buildCall itself returns a Call but is the shared builder and not an endpoint
            // method, so it is skipped.
            if (from.getShortName().equals("buildCall"))
            {
                continue;
            }
            int startLine = from.getLineNumber();
            final ISourceFileAccess sourceFile = from.getSourceFile();

            List<String> content = lineCache.get(sourceFile);
            if (content == null)
            {
                content = sourceFile.getSourceLines(false);
                lineCache.put(sourceFile, content);
            }
            // lets try to find "String localVarPath = \"(.*)\""
            String path = null;
            // Looks for the path assignment in at most eight lines, starting at index startLine in
            // the cached content, and stops at the end of the file.
            for (int index = startLine; index < startLine + 8 && index < content.size(); index++)
            {
                String line = content.get(index);
                Matcher matcher = m_pathPattern.matcher(line);
                if (matcher.find())
                {
                    path = matcher.group(1);

                    break;
                }
            }
            // Methods that return a Call without this assignment nearby are skipped.
            if (path == null)
            {
                continue;
            }

            // lets try to find "return apiClient.buildCall(localVarPath, \"(.*)\"
            String method = null;
            // Looks for the buildCall line only in the window from startLine + 35 to startLine +
            // 44. With startLine 100, that means indexes 135 through 144.
            for (int index = startLine + 35; index < startLine + 45 && index < content.size(); index++)
            {
                String line = content.get(index);
                Matcher matcher = m_callPattern.matcher(line);
                if (matcher.find())
                {
                    method = matcher.group(1);
                    break;
                }
            }
            if (method == null)
            {
                continue;
            }
            // Removes the last four characters of the method name, the length of "Call". So
            // "listPetsCall" gives "listPets", which is used to find "listPetsWithHttpInfo" and
            // "listPetsAsync" in the same parent.
            String prefix = from.getShortName().substring(0, from.getShortName().length() - 4);

            IMethodAccess callMethod = javaAccess.findFirstMatchingMethod(from.getParent(),
                    m -> m.getShortName().equals(prefix + "WithHttpInfo"));
            IMethodAccess asyncCallMethod = javaAccess.findFirstMatchingMethod(from.getParent(),
                    m -> m.getShortName().equals(prefix + "Async"));
            boolean foundMatch = false;
            // Only the first matching resource receives the dependencies, because the loop breaks
            // after a match.
            for (IGenericProgrammingElementAccess wr : m_webResources)
            {
                if (match(wr, path, method))
                {
                    javaAccess.addDependencyTo(callMethod, wr, m_httpCallType);
                    javaAccess.addDependencyTo(asyncCallMethod, wr, m_httpCallType);
                    foundMatch = true;
                    break;
                }
            }
            // With no local resource for this path and verb, both sibling methods depend on the
            // shared external resource instead.
            if (!foundMatch)
            {
                // lets introduce external dependency to the method.
                IGenericProgrammingElementAccess gpe = createExternalResource(javaAccess, path, method);
                javaAccess.addDependencyTo(callMethod, gpe, m_httpCallType);
                javaAccess.addDependencyTo(asyncCallMethod, gpe, m_httpCallType);
            }
        }
    }

    /**
     * Relies on m_webResources from an earlier findWebResources call; if that list is empty, every
     * detected call goes to an external resource.
     */
    void findConsumers(final IPluginJavaAccess javaAccess)
    {
        findCallCreators(javaAccess);
    }
}
