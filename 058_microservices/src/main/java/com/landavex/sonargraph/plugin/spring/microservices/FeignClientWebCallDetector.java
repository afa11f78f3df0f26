/*
 * Detects outgoing HTTP calls made through Spring Cloud OpenFeign client interfaces and records
 * them in the analysis model. detect takes each interface annotated with @FeignClient and reads an
 * optional root from the annotation. For every path of each @RequestMapping method, it joins the
 * root and path into a web-call element attached to that method. Each call is then linked by an
 * HTTP-call dependency to the first matching web resource already in the workspace. If no resource
 * matches, the call is linked to an external resource that is reused or created under the plugin's
 * external root. All fields are final metadata and collaborators fixed at construction, so each
 * run works only on locals and the model.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.AnyFactory;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IExternalAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;
import com.landavex.sonargraph.api.IPluginProgrammingElementAccess;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.WebUtilities;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class FeignClientWebCallDetector extends SpringDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FeignClientWebCallDetector.class);

    private final String m_pluginId;
    private final PluginProgrammingElementMetaData m_webResourceMetaData;
    private final PluginProgrammingElementMetaData m_externalWebResourceMetaData;
    private final PluginProgrammingElementMetaData m_webCallMetaData;
    private final PluginDependencyMetaData m_httpCallMetaData;
    /**
     * Resolves placeholders in the annotation root and in method paths, always against the Java
     * module that encloses the client interface.
     */
    private final IConfigurationProvider m_configurationProvider;

    FeignClientWebCallDetector(String pluginId, IConfigurationProvider configurationProvider, PluginProgrammingElementMetaData webResourceMetaData,
            PluginProgrammingElementMetaData externalWebResourceMetaData, PluginProgrammingElementMetaData webCallMetaData,
            PluginDependencyMetaData httpCallMetaData)
    {
        assert pluginId != null : "Parameter 'pluginId' of method 'WebCallDetector' must not be null";
        assert configurationProvider != null : "Parameter 'configurationProvider' of method 'FeignClientWebCallDetector' must not be null";
        assert webResourceMetaData != null : "Parameter 'webResourceMetaMetaData' of method 'WebCallDetector' must not be null";
        assert externalWebResourceMetaData != null : "Parameter 'externalWebResourceMetaMetaData' of method 'WebCallDetector' must not be null";
        assert webCallMetaData != null : "Parameter 'webCallMetaMetaData' of method 'WebCallDetector' must not be null";
        assert httpCallMetaData != null : "Parameter 'httpCallMetaData' of method 'WebCallDetector' must not be null";

        m_pluginId = pluginId;
        m_configurationProvider = configurationProvider;
        m_webResourceMetaData = webResourceMetaData;
        m_externalWebResourceMetaData = externalWebResourceMetaData;
        m_webCallMetaData = webCallMetaData;
        m_httpCallMetaData = httpCallMetaData;
    }

    /**
     * Reuses the first element under this plugin's external root whose short name equals the
     * joined path exactly, otherwise creates one. A reused element keeps the HTTP methods it was
     * created with, even if a later call passes different ones. Callers must pass at least one
     * HTTP method.
     */
    private IPluginProgrammingElementAccess getOrCreateExternalResource(IPluginLanguageBasedAccess coreAccess, String path, List<String> httpMethods)
    {
        assert coreAccess != null : "Parameter 'javaAccess' of method 'getOrCreateExternalResource' must not be null";
        assert path != null : "Parameter 'path' of method 'getOrCreateExternalResource' must not be null";
        assert httpMethods != null && !httpMethods.isEmpty() : "Parameter 'httpMethods' of method 'getOrCreateExternalResource' must not be empty";

        final IExternalAccess externalRoot = coreAccess.getExternalRoot(coreAccess.getLanguageIdentifier(), m_pluginId);
        assert externalRoot != null : "ExternalRoot for plugin " + m_pluginId + ", language " + coreAccess.getLanguageIdentifier() + " must not be null";

        // Lookup is by the raw path, so "/a/{id}" and "/a/{x}" become two external resources even
        // though both have the same path to match.
        IPluginProgrammingElementAccess programmingElementAccess = (IPluginProgrammingElementAccess) (coreAccess.findFirstMatchingElement(externalRoot,
                e -> e.getShortName().equals(path)));
        if (programmingElementAccess == null)
        {
            final Map<String, Any> properties = new THashMap<>();
            properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(httpMethods));
            properties.put(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(WebUtilities.removeVariablesFromPath(path)));
            // An external resource has no source line, hence -1; its short name is the raw path,
            // which the lookup above depends on.
            programmingElementAccess = coreAccess.createProgrammingElement(m_pluginId, m_externalWebResourceMetaData, externalRoot, path, -1, properties);
        }

        return programmingElementAccess;
    }

    /**
     * Yields the type-level aggregated dependencies that point at the FeignClient annotation type.
     * If that type is absent from the model, nothing in the workspace refers to it, and the empty
     * list makes detect do no work.
     */
    private List<IAggregatedDependencyAccess> getFeignClientAnnotatedInterfaces(IPluginJavaAccess javaAccess)
    {
        assert javaAccess != null : "Parameter 'javaAccess' of method 'getFeignClientAnnotatedInterfaces' must not be null";

        final IJavaTypeAccess feignAnnotation = (IJavaTypeAccess) javaAccess
                .findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient");
        if (feignAnnotation == null)
        {
            return Collections.emptyList();
        }

        return feignAnnotation.getIncomingDependenciesRecursively(Aggregator.TYPE, true, JavaDependencyKind.HAS_ANNOTATION);
    }

    void detect(IModelPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detect' must not be null";

        // Only elements of the web-resource element type are match targets; calls created by this
        // detector use a different type and are never candidates.
        final Predicate<INamedElementAccess> predicate =
                element -> (element instanceof IPluginProgrammingElementAccess
                        && ((IPluginProgrammingElementAccess) element).getPluginElementType().equals(m_webResourceMetaData.getType()));
        // Collected once before any call is created, so the candidate list stays fixed for the
        // whole run; the filter and cast only narrow the element type of the list.
        final List<IPluginProgrammingElementAccess> webResources = javaAccess.findAllMatchingElementsRecursively(javaAccess.getWorkspaceRoot(), predicate).stream()
                .filter(e -> (e instanceof IPluginProgrammingElementAccess))
                .map(e -> (IPluginProgrammingElementAccess) e).collect(Collectors.toList());

        final List<IAggregatedDependencyAccess> feignClientAnnotatedInterfaces = getFeignClientAnnotatedInterfaces(javaAccess);
        for (final IAggregatedDependencyAccess nextDependency : feignClientAnnotatedInterfaces)
        {
            // With assertions disabled, only the first underlying dependency is used even if there
            // are more.
            assert nextDependency.getNumberOfDependencies() == 1 : "Type must have exactly one dependency to FeignClient annotation, but has "
                    + nextDependency.getNumberOfDependencies() + ", dep: " + nextDependency;
            @SuppressWarnings("unchecked")
            final IDependencyAccess dep = nextDependency.getDependencies().get(0);
            assert dep.getFrom() instanceof IJavaTypeAccess : "Unexpected 'from' of dependency: " + dep.getFrom();
            final IJavaTypeAccess type = (IJavaTypeAccess) dep.getFrom();
            // The annotation is also found on classes, which are logged and skipped.
            if (!type.isInterface())
            {
                LOGGER.info("Skipping @FeignClient annotated type {}, because it is not an interface", type);
                continue;
            }
            // The aggregated dependency gives only the type, so the annotation instance is looked
            // up again to read its attributes.
            final IAnnotationAccess annotation = findAnnotation(type.getAnnotations(),
                    "Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient");
            if (annotation == null)
            {
                continue;
            }

            // Only the first returned value becomes the root; with none, the root stays empty and
            // method paths stand alone.
            final List<String> target = getValueFromAnnotation(annotation, Arrays.asList("path", "url"));
            String root = "";
            if (target.size() > 0)
            {
                root = target.get(0);
                root = m_configurationProvider.resolveVariables(type.getParent(IJavaModuleAccess.class), root);
            }

            for (final IJavaMethodAccess nextMethod : type.getMethods())
            {
                // Only RequestMapping is looked up by this name; a method without it produces no
                // call.
                final IAnnotationAccess requestMappingAnnotation = findAnnotation(nextMethod.getAnnotations(),
                        "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:RequestMapping:RequestMapping");
                if (requestMappingAnnotation == null)
                {
                    LOGGER.debug("Skipping method '{}', because no @RequestMapping is found", nextMethod);
                    continue;
                }

                // Each path value yields its own call element; a mapping with no path values
                // yields none.
                final List<String> paths = getValueFromAnnotation(requestMappingAnnotation, Arrays.asList("path", "value"));
                for (final String nextPath : paths)
                {
                    // Cancellation is checked before each path; returning early keeps the elements
                    // and dependencies already added.
                    if (context.hasBeenCanceled())
                    {
                        return;
                    }

                    final String resolvedPath = m_configurationProvider.resolveVariables(type.getParent(IJavaModuleAccess.class), nextPath);
                    String resultingPath;
                    if (!root.isEmpty() && !resolvedPath.isEmpty())
                    {
                        final char lastRootChar = root.charAt(root.length() - 1);
                        final char firstPathChar = resolvedPath.charAt(0);

                        // Avoid a double slash when joining root and path
                        if (lastRootChar == '/' && firstPathChar == '/')
                        {
                            resultingPath = root.substring(0, root.length() - 1) + resolvedPath;
                        }
                        else if (lastRootChar != '/' && firstPathChar != '/')
                        {
                            resultingPath = root + "/" + resolvedPath;
                        }
                        else
                        {
                            resultingPath = root + resolvedPath;
                        }
                    }
                    else
                    {
                        // If either part is empty, no slash is inserted here; the leading-slash
                        // step below handles relative results.
                        resultingPath = root + resolvedPath;
                    }
                    // Relative results get a leading slash unless they are absolute http or https
                    // URLs, e.g. "api/users" becomes "/api/users". If both root and path are empty
                    // the result is "/".
                    if (!resultingPath.startsWith("http://") && !resultingPath.startsWith("https://") && !resultingPath.startsWith("/"))
                    {
                        resultingPath = "/" + resultingPath;
                    }

                    final Map<String, Any> properties = new THashMap<>();
                    // The same method list is stored on the call and used for matching, so both
                    // always agree.
                    final List<String> httpMethodTypes = new ArrayList<>(extractMethodFromRequestMapping(requestMappingAnnotation));
                    properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(httpMethodTypes));
                    properties.put(WebProperty.FRAMEWORK.getStandardName(), AnyFactory.createFrom("SpringFeign"));

                    // Path variables are stripped to form the pattern used for matching; the
                    // unmodified path is still passed alongside it and names the call.
                    final String pathToMatch = WebUtilities.removeVariablesFromPath(resultingPath);
                    properties.put(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(pathToMatch));
                    // The call is a child of the interface method and carries the method's line
                    // number and the full joined path as its name.
                    final IPluginProgrammingElementAccess call = javaAccess.createProgrammingElement(m_pluginId, m_webCallMetaData, nextMethod,
                            resultingPath, nextMethod.getLineNumber(), properties);

                    boolean foundMatch = false;
                    for (final IPluginProgrammingElementAccess webResource : webResources)
                    {
                        // Cancellation is also checked per comparison, since the resource list can
                        // be long.
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }

                        // The first matching resource wins and the loop stops, so one call gets at
                        // most one dependency and list order decides ties.
                        if (WebUtilities.match(webResource, pathToMatch, resultingPath, httpMethodTypes))
                        {
                            javaAccess.addDependency(m_pluginId, m_httpCallMetaData, call, webResource);
                            foundMatch = true;
                            break;
                        }
                    }

                    if (!foundMatch)
                    {
                        // Without a workspace match, the call targets an external resource keyed
                        // by the joined path. Several calls with the same path therefore share one
                        // external element.
                        final IPluginProgrammingElementAccess externalWebResource = getOrCreateExternalResource(javaAccess, resultingPath, httpMethodTypes);
                        javaAccess.addDependency(m_pluginId, m_httpCallMetaData, call, externalWebResource);
                    }
                }
            }
        }
    }
}
