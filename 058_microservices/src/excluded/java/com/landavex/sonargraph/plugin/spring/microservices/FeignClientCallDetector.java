/*
 * Finds interfaces that carry the Spring Cloud OpenFeign client annotation and turns each
 * request-mapped method path into a web call element, then links each call by an HTTP call
 * dependency to a matching workspace web resource or, failing that, to an external resource.
 * detect first collects every web resource element in the workspace, then walks the annotated
 * types from getFeignClientAnnotatedInterfaces. For each type it builds a root from the
 * annotation's path or url and joins it with each mapping path, both resolved per module by the
 * configuration provider. Cancellation is checked per path and per candidate resource, and
 * elements created before it are kept.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.AnyFactory;
import com.landavex.sonargraph.api.CallToResourceMatcher;
import com.landavex.sonargraph.api.ExternalWebResource;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.WebCall;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.WebResource;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.plugin.IPluginContext;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only final fields set once by the constructor, so detect keeps no state of its own between
 * calls.
 */
final class FeignClientCallDetector extends AbstractMappingHelper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FeignClientCallDetector.class);

    /**
     * Compared by identity in detect to pick the internal resources that calls may match.
     */
    private final WebResource webResourceMetaClass;
    /**
     * Meta class given to the plugin manager for resources created when no internal resource
     * matches.
     */
    private final ExternalWebResource externalWebResourceMetaClass;
    private final WebCall webCallMetaClass;
    /**
     * Dependency type of every edge from a call to a resource, internal or external.
     */
    private final IParserDependencyType httpCallType;
    /**
     * Handed to the plugin manager along with path and HTTP methods when an external resource is
     * requested.
     */
    private final String pluginId;

    /**
     * Resolves raw annotation paths in the context of the module that declares the annotated type.
     */
    private final ConfigurationProvider configurationProvider;

    FeignClientCallDetector(ConfigurationProvider configurationProvider, WebResource webResourceMetaClass, ExternalWebResource externalWebResourceMetaClass,
            WebCall webCallMetaClass, IParserDependencyType httpCallType, String pluginId)
    {
        // These checks run only with assertions enabled; otherwise a null argument is stored
        // unchecked.
        assert configurationProvider != null : "Parameter 'configurationProvider' of method 'FeignClientWebCallDetector' must not be null";
        assert webResourceMetaClass != null : "Parameter 'webResourceMetaClass' of method 'WebCallDetector' must not be null";
        assert externalWebResourceMetaClass != null : "Parameter 'externalWebResourceMetaClass' of method 'WebCallDetector' must not be null";
        assert webCallMetaClass != null : "Parameter 'webCallMetaClass' of method 'WebCallDetector' must not be null";
        assert httpCallType != null : "Parameter 'httpCallType' of method 'WebCallDetector' must not be null";
        assert pluginId != null : "Parameter 'pluginId' of method 'WebCallDetector' must not be null";

        this.configurationProvider = configurationProvider;
        this.webResourceMetaClass = webResourceMetaClass;
        this.externalWebResourceMetaClass = externalWebResourceMetaClass;
        this.webCallMetaClass = webCallMetaClass;
        this.httpCallType = httpCallType;
        this.pluginId = pluginId;
    }

    void detect(IPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detect' must not be null";

        final Predicate<INamedElementAccess> predicate = element -> element instanceof IGenericProgrammingElementAccess && ((IGenericProgrammingElementAccess) element).getMetaClass() == webResourceMetaClass;
        final List<INamedElementAccess> candidates = javaAccess.findAllMatchingElementsRecursively(javaAccess.getWorkspaceRoot(), predicate);

        // Casts to the typed list used by the matching loop; it is built once and scanned for
        // every call.
        final List<IGenericProgrammingElementAccess> webResources = candidates.stream().filter(e -> e instanceof IGenericProgrammingElementAccess).map(e -> (IGenericProgrammingElementAccess)e).collect(Collectors.toList());

        final List<IAggregatedDependencyAccess> feignClientAnnotatedInterfaces = getFeignClientAnnotatedInterfaces(javaAccess);
        for (IAggregatedDependencyAccess nextDependency : feignClientAnnotatedInterfaces)
        {
            // Only the first dependency is used, so any further annotation edges on a type are
            // ignored.
            assert nextDependency.getNumberOfDependencies() == 1 :
                "Type must have exactly one dependency to FeignClient annotation, but has " + nextDependency.getNumberOfDependencies() + ", dep: " + nextDependency;
            final IDependencyAccess dep = nextDependency.getDependencies().get(0);
            assert dep.getFrom() instanceof IJavaTypeAccess : "Unexpected 'from' of dependency: " + dep.getFrom();

            final IJavaTypeAccess type = (IJavaTypeAccess) dep.getFrom();
            // Annotated classes are logged and skipped, so only interfaces produce calls.
            if (!type.isInterface())
            {
                LOGGER.info("Skipping @FeignClient annotated type {}, because it is not an interface", type);
                continue;
            }

            // The annotation must be found directly on the type; if it is not, the type is skipped
            // without logging.
            final IAnnotationAccess annotation = AnnotationLookup.findAnnotationByName(type.getAnnotations(), "Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient");
            if (annotation == null)
            {
                continue;
            }

            // Only the first returned value becomes the root; with none, root stays empty and
            // method paths are used alone.
            final List<String> target = getValueFromAnnotation(annotation, Arrays.asList("path", "url"));
            String root = "";
            if (target.size() > 0)
            {
                root = target.get(0);

                final IJavaModuleAccess typeModule = type.getParent(IJavaModuleAccess.class);
                root = configurationProvider.resolvePath(typeModule, root);
            }

            // Methods without a request mapping are skipped, and each path value of a mapping
            // yields its own call.
            for(IJavaMethodAccess nextMethod : type.getMethods())
            {
                final IAnnotationAccess requestMappingAnnotation = AnnotationLookup.findAnnotationByName(nextMethod.getAnnotations(), "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:RequestMapping:RequestMapping");
                if (requestMappingAnnotation == null)
                {
                    LOGGER.debug("Skipping method '{}', because no @RequestMapping is found", nextMethod);
                    continue;
                }
                
                final List<String> paths = getValueFromAnnotation(requestMappingAnnotation, Arrays.asList("path", "value"));

                for (String nextPath : paths)
                {
                    // Returning here leaves calls and dependencies already created in place.
                    if (context.hasBeenCanceled())
                    {
                        return;

                    }
                    final IJavaModuleAccess typeModule = type.getParent(IJavaModuleAccess.class);
                    final String resolvedPath = configurationProvider.resolvePath(typeModule, nextPath);

                    final String resultingPath;
                    if (!root.isEmpty())
                    {
                        // Only an empty root skips this join; an empty path leaves the root as it is.
                        final char lastRootChar = root.charAt(root.length() - 1);
                        // The sentinel keeps charAt off an empty path and never equals '/'.
                        final char firstPathChar = resolvedPath.isEmpty() ? '\0' : resolvedPath.charAt(0);

                        if(lastRootChar == '/' && firstPathChar=='/') {
                            // Duplicated "/" case
                            resultingPath = root.substring(0, root.length() - 1) + resolvedPath;
                        } else if (lastRootChar != '/' && firstPathChar != '/' && !resolvedPath.isEmpty()) {
                            resultingPath = root + "/" + resolvedPath;
                        } else {
                            resultingPath = root + resolvedPath;
                        }
                    }
                    else
                    {
                        resultingPath = root + resolvedPath;
                    }

                    String syntheticPath;
                    // Absolute URLs and rooted paths are kept as they are; "api/users" becomes
                    // "/api/users".
                    if (resultingPath.startsWith("http://") || resultingPath.startsWith("https://") || resultingPath.startsWith("/")) {
                        syntheticPath = resultingPath;
                    } else {
                        syntheticPath = "/" + resultingPath;
                    }

                    // The call is created under the method, named by the synthetic path and placed
                    // at the method's line number.
                    final IGenericProgrammingElementAccess call = javaAccess.createProgrammingElement(nextMethod, webCallMetaClass, syntheticPath, nextMethod.getLineNumber());
                    // The copied list is stored as the call's HTTP method property and also used
                    // for matching and external resource lookup.
                    final List<String> httpMethodTypes = new ArrayList<>(extractMethodFromRequestMapping(requestMappingAnnotation));
                    call.setProperty(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(httpMethodTypes));
                    call.setProperty(WebProperty.FRAMEWORK.getStandardName(), AnyFactory.createFrom("SpringFeign"));

                    // The variable-free path is stored on the call and passed, with the full path,
                    // to the matcher.
                    final String pathToMatch = CallToResourceMatcher.removeVariablesFromPath(syntheticPath);
                    call.setProperty(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(pathToMatch));

                    boolean foundMatch = false;
                    // Match all found resources
                    for (IGenericProgrammingElementAccess webResource : webResources)
                    {
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }
                        // The first matching resource wins, so the order of the resource list
                        // decides which one a call links to.
                        if (CallToResourceMatcher.match(webResource, pathToMatch, syntheticPath, httpMethodTypes))
                        {
                            javaAccess.addDependencyTo(call, webResource, httpCallType);
                            foundMatch = true;
                            break;
                        }
                    }
                    // If no internal match was found -> create external resource
                    if (!foundMatch)
                    {
                        // Reached only when no workspace resource matched, so each call ends with
                        // exactly one outgoing dependency unless canceled.
                        final IGenericProgrammingElementAccess externalWebResource = SonargraphPluginManager.getInstance().
                                getOrCreateExternalResource(javaAccess, pluginId, externalWebResourceMetaClass, syntheticPath, httpMethodTypes);
                        javaAccess.addDependencyTo(call, externalWebResource, httpCallType);
                    }
                }
            }
        }
    }

    private List<IAggregatedDependencyAccess> getFeignClientAnnotatedInterfaces(IPluginJavaAccess javaAccess)
    {
        assert javaAccess != null : "Parameter 'javaAccess' of method 'getFeignClientAnnotatedInterfaces' must not be null";
        // The cast assumes the element found under this name is a type.
        final IJavaTypeAccess feignAnnotation = (IJavaTypeAccess) javaAccess.findElementByFqn("Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient");
        if (feignAnnotation == null)
        {
            // Without the annotation type in the workspace, detect creates nothing.
            return Collections.emptyList();
        }
        // Collects incoming annotation dependencies aggregated at type level; detect reads each
        // aggregate's source as the annotated type.
        return feignAnnotation.getIncomingDependenciesRecursively(Aggregator.TYPE, true, JavaDependencyKind.HAS_ANNOTATION);
    }

}
