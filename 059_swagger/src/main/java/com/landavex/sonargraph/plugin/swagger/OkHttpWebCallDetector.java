/*
 * Links Swagger-generated OkHttp client methods to the web resources they call. detect takes each
 * method returning com.squareup.okhttp.Call and reads its source text. It pulls the request path
 * from the localVarPath assignment near the method's start and the HTTP method from the buildCall
 * return near its end, then creates web call elements on the sibling WithHttpInfo and Async
 * methods. Each web call is linked by a dependency to the first known web resource that matches
 * path and method, or else to an external resource element found or created by path. Source lines
 * are cached per file for the run, and a cancellation check ends it early.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.AnyFactory;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IExternalAccess;
import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;
import com.landavex.sonargraph.api.IPluginProgrammingElementAccess;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.WebUtilities;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import gnu.trove.map.hash.THashMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Detects web calls based on Swagger's Ok HTTP client.
 * A method with return type okhttp:Call is considered to be a web call.
 * The call path is extracted out of the method body.
 */
final class OkHttpWebCallDetector
{
    /**
     * Number of lines, from the method's start line on, that determineTarget scans for the
     * localVarPath assignment.
     */
    private static final int MAX_LOCAL_VAR_PATH_OFFSET = 8;

    /**
     * Both patterns match the literal text of generated client code. The path group stops at the
     * next quote; the method group is greedy and captures up to the last quote on the line.
     */
    private final Pattern m_pathPattern = Pattern.compile("String localVarPath = \"([^\"]*)\"");
    private final Pattern m_callPattern = Pattern.compile("return apiClient.buildCall\\(localVarPath, \"(.*)\"");

    /**
     * Web resource metadata only selects existing resource elements to match against; the other
     * metadata serve for external resources, web call elements and the call dependencies.
     */
    private final String m_pluginId;
    private final PluginProgrammingElementMetaData m_webResourceMetaData;
    private final PluginProgrammingElementMetaData m_externalWebResourceMetaData;
    private final PluginProgrammingElementMetaData m_webCallMetaData;
    private final PluginDependencyMetaData m_httpCallMetaData;

    public OkHttpWebCallDetector(String pluginId, PluginProgrammingElementMetaData webResourceMetaData,
            PluginProgrammingElementMetaData externalWebResourceMetaData, PluginProgrammingElementMetaData webCallMetaData,
            PluginDependencyMetaData httpCallMetaData)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'OkHttpWebCallDetector' must not be empty";
        assert webResourceMetaData != null : "Parameter 'webResourceMetaData' of method 'WebCallDetector' must not be null";
        assert externalWebResourceMetaData != null : "Parameter 'externalWebResourceMetaData' of method 'WebCallDetector' must not be null";
        assert webCallMetaData != null : "Parameter 'webCallMetaData' of method 'WebCallDetector' must not be null";
        assert httpCallMetaData != null : "Parameter 'httpCallMetaData' of method 'WebCallDetector' must not be null";
        m_pluginId = pluginId;
        m_webResourceMetaData = webResourceMetaData;
        m_externalWebResourceMetaData = externalWebResourceMetaData;
        m_webCallMetaData = webCallMetaData;
        m_httpCallMetaData = httpCallMetaData;
    }

    /**
     * Looks under the plugin's external root for an element whose short name equals the path and
     * creates one only if none exists, so repeated targets share one external resource. Properties
     * are set only at creation, so a later call with a different HTTP method leaves the stored
     * method list unchanged.
     */
    private IPluginProgrammingElementAccess getOrCreateExternalResource(IPluginLanguageBasedAccess coreAccess, String path, List<String> httpMethods)
    {
        assert coreAccess != null : "Parameter 'javaAccess' of method 'getOrCreateExternalResource' must not be null";
        assert path != null : "Parameter 'path' of method 'getOrCreateExternalResource' must not be null";
        assert httpMethods != null && !httpMethods.isEmpty() : "Parameter 'httpMethods' of method 'getOrCreateExternalResource' must not be empty";
        IExternalAccess externalRoot = coreAccess.getExternalRoot(coreAccess.getLanguageIdentifier(), m_pluginId);
        assert externalRoot != null : "ExternalRoot for plugin " + m_pluginId + ", language " + coreAccess.getLanguageIdentifier()
                + " must not be null";
        IPluginProgrammingElementAccess programmingElementAccess = (IPluginProgrammingElementAccess) coreAccess.findFirstMatchingElement(externalRoot,
                (e) -> e.getShortName().equals(path));
        if (programmingElementAccess == null)
        {
            Map<String, Any> properties = new THashMap<>();
            properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(httpMethods));
            properties.put(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(WebUtilities.removeVariablesFromPath(path)));
            programmingElementAccess = coreAccess.createProgrammingElement(m_pluginId, m_externalWebResourceMetaData, externalRoot, path, -1,
                    properties);
        }
        return programmingElementAccess;
    }

    /**
     * Creates a web call under the given client method, named by the operation prefix and placed
     * at that method's line; the HTTP method list holds the single method found and the path is
     * stored as extracted.
     */
    private IPluginProgrammingElementAccess createWebCall(IPluginJavaAccess javaAccess, IMethodAccess callMethod, String name, String httpMethodType,
            String target)
    {
        assert javaAccess != null : "Parameter 'javaAccess' of method 'createWebCall' must not be null";
        assert callMethod != null : "Parameter 'callMethod' of method 'createWebCall' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'path' of method 'createWebCall' must not be empty";
        assert httpMethodType != null && httpMethodType.length() > 0 : "Parameter 'httpMethodType' of method 'createWebCall' must not be empty";
        Map<String, Any> properties = new THashMap<>();
        properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(Arrays.asList(httpMethodType)));
        properties.put(WebProperty.FRAMEWORK.getStandardName(), AnyFactory.createFrom("Swagger.OkHttp"));
        properties.put(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(target));
        IPluginProgrammingElementAccess call = javaAccess.createProgrammingElement(m_pluginId, m_webCallMetaData, callMethod, name,
                callMethod.getLineNumber(), properties);
        return call;
    }

    private String determineHttpMethod(IJavaMethodAccess methodWithReturnType, List<String> fileContent)
    {
        assert methodWithReturnType != null : "Parameter 'methodWithReturnType' of method 'determineHttpMethod' must not be null";
        assert fileContent != null && !fileContent.isEmpty() : "Parameter 'fileContent' of method 'determineHttpMethod' must not be empty";
        int endLine = methodWithReturnType.getEndLineNumber();
        if (endLine != -1)
        {
            for (int index = endLine; index > endLine - 3; index--)
            {
                String line = fileContent.get(index - 1);
                Matcher matcher = m_callPattern.matcher(line);
                if (matcher.find())
                {
                    return matcher.group(1);
                }
            }
        }
        return null;
    }

    private List<IAggregatedDependencyAccess> getMethodsWithCallReturnTypeDependency(IPluginJavaAccess javaAccess)
    {
        assert javaAccess != null : "Parameter 'javaAccess' of method 'getMethodsWithCallReturnTypeDependency' must not be null";
        // Without the OkHttp Call type in the model there are no client methods to examine.
        IJavaTypeAccess httpCall = (IJavaTypeAccess) javaAccess.findElementByFqn("Workspace:External [Java]:[Unknown]:com:squareup:okhttp:Call:Call");
        if (httpCall == null)
        {
            return Collections.emptyList();
        }
        // Gathers recursively everything that declares Call as a return type; detect expects each
        // entry to hold one dependency from a method.
        return httpCall.getIncomingDependenciesRecursively(Aggregator.ELEMENT, true, new IDependencyKind[] { JavaDependencyKind.RETURNS });
    }

    private String determineTarget(int startLine, List<String> content)
    {
        assert content != null : "Parameter 'content' of method 'determineTarget' must not be null";
        // Indexes content with startLine directly, not startLine - 1 as determineHttpMethod does,
        // and stops after MAX_LOCAL_VAR_PATH_OFFSET lines or at the end of the file; a start line
        // of 40 checks indices 40 to 47.
        for (int index = startLine; index < startLine + MAX_LOCAL_VAR_PATH_OFFSET && index < content.size(); index++)
        {
            String line = content.get(index);
            Matcher matcher = m_pathPattern.matcher(line);
            if (matcher.find())
            {
                return matcher.group(1);
            }
        }
        return null;
    }

    void detect(IModelPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detect' must not be null";

        // Keeps plugin programming elements whose type equals the web resource metadata type; the
        // list is built once and searched for every call.
        Predicate<INamedElementAccess> predicate = (element) -> (element instanceof IPluginProgrammingElementAccess
                && ((IPluginProgrammingElementAccess) element).getPluginElementType().equals(m_webResourceMetaData.getType()));

        List<IPluginProgrammingElementAccess> webResources = javaAccess.findAllMatchingElementsRecursively(javaAccess.getWorkspaceRoot(), predicate)
                .stream().filter((e) -> e instanceof IPluginProgrammingElementAccess).map(e -> (IPluginProgrammingElementAccess) e)
                .collect(Collectors.toList());

        // Source lines per file, so several client methods in one file read it only once.
        Map<ISourceFileAccess, List<String>> lineCache = new THashMap<>();

        List<IAggregatedDependencyAccess> methodsWithCallReturnTypeDependency = getMethodsWithCallReturnTypeDependency(javaAccess);

        for (IAggregatedDependencyAccess nextDependency : methodsWithCallReturnTypeDependency)
        {
            // Each aggregated entry is expected to wrap exactly one dependency, whose source is
            // the method returning Call.
            assert nextDependency.getNumberOfDependencies() == 1 : "Method must have exactly one dependency to com.squareup.okhttp.Call, but has "
                    + nextDependency.getNumberOfDependencies() + ", dep: " + nextDependency;
            if (context.hasBeenCanceled())
            {
                return;
            }
            IDependencyAccess dep = nextDependency.getDependencies().get(0);
            assert dep.getFrom() instanceof IJavaMethodAccess : "Unexpected 'from' of dependency: " + dep.getFrom().getClass().getCanonicalName();
            IJavaMethodAccess methodWithReturnType = (IJavaMethodAccess) dep.getFrom();

            // buildCall also returns Call, but per m_callPattern it is the method the generated
            // operations call, so it is not treated as an operation.
            if (methodWithReturnType.getShortName().equals("buildCall"))
            {
                continue;
            }

            int startLine = methodWithReturnType.getLineNumber();
            ISourceFileAccess sourceFile = methodWithReturnType.getSourceFile();

            List<String> content = lineCache.get(sourceFile);
            if (content == null)
            {
                content = sourceFile.getSourceLines(false);
                lineCache.put(sourceFile, content);
            }

            // Both the path and the HTTP method must be found in the source; a method missing
            // either is skipped and nothing is created for it.
            String target = determineTarget(startLine, content);
            if (target == null)
            {
                continue;
            }
            String httpMethodType = determineHttpMethod(methodWithReturnType, content);
            if (httpMethodType == null)
            {
                continue;
            }

            // Drops the last four characters, the length of "Call", to get the operation prefix:
            // "getUserCall" gives "getUser", so "getUserWithHttpInfo" and "getUserAsync" are
            // looked up in the same parent.
            String prefix = methodWithReturnType.getShortName().substring(0,
                    methodWithReturnType.getShortName().length() - "Call".length());

            IMethodAccess callMethod = javaAccess.findFirstMatchingMethod(methodWithReturnType.getParent(),
                    (m) -> m.getShortName().equals(prefix + "WithHttpInfo"));
            // A web call is created for each sibling that exists, both with the same name, path
            // and method; if neither exists, no dependency is added below, but an external
            // resource may still be created.
            IPluginProgrammingElementAccess webCall = (callMethod != null)
                    ? createWebCall(javaAccess, callMethod, prefix, httpMethodType, target)
                    : null;

            IMethodAccess asyncCallMethod = javaAccess.findFirstMatchingMethod(methodWithReturnType.getParent(),
                    (m) -> m.getShortName().equals(prefix + "Async"));
            IPluginProgrammingElementAccess asyncWebCall = (asyncCallMethod != null)
                    ? createWebCall(javaAccess, asyncCallMethod, prefix, httpMethodType, target)
                    : null;

            List<String> httpMethodTypes = Collections.singletonList(httpMethodType);
            boolean foundMatch = false;
            for (IPluginProgrammingElementAccess webResource : webResources)
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                // The target is passed as both path arguments, and only the first matching
                // resource gets dependencies because the loop breaks on it.
                if (WebUtilities.match(webResource, target, target, httpMethodTypes))
                {
                    if (webCall != null)
                    {
                        javaAccess.addDependency(m_pluginId, m_httpCallMetaData, webCall, webResource);
                    }
                    if (asyncWebCall != null)
                    {
                        javaAccess.addDependency(m_pluginId, m_httpCallMetaData, asyncWebCall, webResource);
                    }
                    foundMatch = true;
                    break;
                }
            }

            // An unmatched target goes to an external resource keyed by the raw target path.
            if (!foundMatch)
            {
                IPluginProgrammingElementAccess externalWebResource = getOrCreateExternalResource(javaAccess, target, httpMethodTypes);
                if (webCall != null)
                {
                    javaAccess.addDependency(m_pluginId, m_httpCallMetaData, webCall, externalWebResource);
                }
                if (asyncWebCall != null)
                {
                    javaAccess.addDependency(m_pluginId, m_httpCallMetaData, asyncWebCall, externalWebResource);
                }
            }
        }
    }
}
