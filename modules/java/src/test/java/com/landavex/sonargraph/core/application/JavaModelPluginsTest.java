/*
 * Builds a fresh Java system for each test from sources compiled at run time, enables one model
 * plug-in in it, refreshes the parser model, and compares the plug-in's elements and dependencies
 * as sorted strings. Each test first calls compileLibrary, which compiles framework annotations
 * and types under their usual package names and stores their class directory in m_library.
 * refreshWithPlugin then creates the provider and system, lets the given IModuleCreator add
 * modules through createModule, and enables the plug-in through the system's configuration
 * extension. After the refresh it collects the contributions and closes the system and provider in
 * a finally block. createModule reads m_library for the class path, so compileLibrary must run
 * first in each test.
 */
package com.landavex.sonargraph.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.api.model.PluginDependency;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.IPluginConfigurationExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.spring.microservices.SpringMicroservicesPlugin;
import com.landavex.sonargraph.plugin.swagger.SwaggerPlugin;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the model plug-ins of Java systems (Swagger, Spring microservices) during a refresh, as the
 * program does once the PLUGINS feature was granted: the plug-ins and the registry are created as
 * in SonargraphApplication.finishInitialization, and the plug-in is enabled in the system through
 * its configuration, as the configure plug-in command does.
 */
public final class JavaModelPluginsTest
{
    /**
     * Shared tail of every annotation source. Each caller puts its own package line in front and
     * appends the annotation name and body. RUNTIME retention keeps the annotations in the
     * compiled classes and readable by reflection.
     */
    private static final String ANNOTATION = "import java.lang.annotation.Retention;\nimport java.lang.annotation.RetentionPolicy;\n\n"
            + "@Retention(RetentionPolicy.RUNTIME)\npublic @interface ";

    /**
     * A new folder for each test, deleted afterwards. newFolder fails on a name that already
     * exists, so compileLibrary and refreshWithPlugin can each run only once per test.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Set by compileLibrary and read by createModule for the compile class path. It is null until
     * compileLibrary has run in the current test.
     */
    private File m_library;

    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    /**
     * Creates missing parent directories before writing. The file is returned so callers can pass
     * its path to the compiler.
     */
    private static File write(final File dir, final String path, final String content) throws IOException
    {
        final File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file;
    }

    /**
     * Compiles the library sources (annotations and types the project uses, not part of the
     * system) and returns their class directory.
     */
    private File compileLibrary(final String... pathAndContent) throws IOException
    {
        // The sources go to library-sources, outside every module directory, so they never become
        // part of the system.
        final File sources = m_folder.newFolder("library-sources");
        // List.of gives an immutable list, so it is copied into an ArrayList before the source
        // paths are appended.
        final List<String> arguments = new ArrayList<>(List.of("-d", m_folder.newFolder("library").getPath()));
        // The arguments come in pairs of relative path and source text. For example,
        // "javax/ws/rs/GET.java" with its text is written below library-sources, and that path is
        // passed to javac.
        for (int i = 0; i < pathAndContent.length; i += 2)
        {
            arguments.add(write(sources, pathAndContent[i], pathAndContent[i + 1]).getPath());
        }
        // javac returns 0 only if every library source compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
        // Rebuilds root/library, the folder created for the -d option above.
        return new File(m_folder.getRoot(), "library");
    }

    /**
     * Writes the module's sources below 'module'/src/main/java, compiles them into 'module'/classes
     * and adds the module with both root directories.
     */
    private void createModule(final SoftwareSystem system, final String name, final String... pathAndContent) throws IOException
    {
        // The module directory is named after the module, such as root/users for "users". The
        // Spring test writes application.properties below that directory before calling this.
        final File moduleDirectory = new File(m_folder.getRoot(), name);
        final File sources = new File(moduleDirectory, "src/main/java");
        final File classes = new File(moduleDirectory, "classes");
        classes.mkdirs();
        // The library classes are only on the compile class path. They are not added to the
        // module's root directories, so the module's classes reference them without containing
        // them.
        final List<String> arguments = new ArrayList<>(List.of("-g", "-cp", m_library.getPath(), "-d", classes.getPath()));
        for (int i = 0; i < pathAndContent.length; i += 2)
        {
            arguments.add(write(sources, pathAndContent[i], pathAndContent[i + 1]).getPath());
        }
        // Fails the test if any module source does not compile against the library.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));

        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        final IWorkspaceExtension workspaceExtension = system.getExtension(IWorkspaceExtension.class);
        // Registers the compiled classes as the root directory and src/main/java as the source
        // root of the new manual Java module.
        final OperationResultWithOutcome<Module> module = workspaceExtension.createModule(context, JavaModule.JavaModuleType.MANUAL, name, "");
        check(module);
        check(workspaceExtension.createRootDirectoryPath(context, module.getOutcome(), new TFile(classes)));
        check(system.getExtension(IJavaWorkspaceExtension.class).createSourceRootDirectoryPath(context, (JavaModule) module.getOutcome(),
                new TFile(sources)));
    }

    /**
     * Creates the system with the given plug-in enabled, lets 'modules' add the modules, refreshes
     * the system and returns the plug-in's elements ("type name in Type.method") and dependencies
     * ("type Type.method -> Type.method").
     */
    private Set<String> refreshWithPlugin(final String pluginId, final IModuleCreator modules) throws IOException
    {
        // Both model plug-ins are created if missing, whichever one the test enables. The
        // manager's availability check keeps each from being created twice across tests.
        if (!SonargraphPluginManager.getInstance().isAvailable(SpringMicroservicesPlugin.ID))
        {
            new SpringMicroservicesPlugin();
        }
        if (!SonargraphPluginManager.getInstance().isAvailable(SwaggerPlugin.ID))
        {
            new SwaggerPlugin();
        }
        final SonargraphPluginRegistry registry = new SonargraphPluginRegistry();

        // Creates the per-test home folder and uses it as the user home directory before the
        // provider is built.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(JavaLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        // The registry is handed the provider before the system is created, in the same order as
        // the analyzer test.
        registry.initializeSoftwareSystemProvider(provider);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        // The finally block closes a system only if one was created, and it always shuts the
        // provider down, even after a failed check or assertion.
        try
        {
            check(controller.createSoftwareSystem(context, new TFile(m_folder.newFolder("systems")),
                    EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), JavaLanguage.INSTANCE, "Shop", "", null));
            final SoftwareSystem system = provider.getSoftwareSystem();
            // Modules have to exist before prepareRefresh. The creator may throw IOException while
            // writing or compiling sources.
            modules.create(system);

            // Looks the plug-in up by id in the manager. get() throws NoSuchElementException for
            // an unknown id.
            final SonargraphPlugin plugin = SonargraphPluginManager.getInstance().getPlugins().stream().filter(p -> p.getId().equals(pluginId))
                    .findFirst().get();
            final Map<SonargraphPluginAttribute, Object> values = plugin.getConfiguration().getValues();
            values.put(plugin.getConfiguration().getEnabledAttribute(), Boolean.TRUE);
            // Only the enabled attribute changes. The configuration goes through the system's
            // extension and its OperationResult is checked before the refresh, so the refresh runs
            // with the plug-in on.
            check(system.getExtension(IPluginConfigurationExtension.class).configurePlugin(context, plugin, values));

            // Refreshes only the parser model, the same as the analyzer test does.
            final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                    new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
            check(prepared);
            check(controller.refresh(context, prepared));

            // The TreeSet sorts the labels and drops duplicates, so the expected strings are
            // listed in natural String order.
            final Set<String> contributions = new TreeSet<>();
            // Every plug-in element has to carry the requested plug-in's id. Each one is labelled
            // "type name in Type.method", for example "WebResource /users/{id} in
            // UserResource.getUser".
            for (final PluginProgrammingElement next : system.getChildrenRecursively(PluginProgrammingElement.class))
            {
                assertEquals(pluginId, next.getPluginId());
                contributions.add(next.getPluginElementType() + " " + next.getShortName() + " in " + owner(next));
            }
            // Walks the outgoing dependencies of every programming element and keeps only
            // PluginDependency ones. Each is labelled by its type and the owners of both ends, for
            // example "HttpCall UsersApi.getUserAsync -> UserResource.getUser".
            for (final ProgrammingElement next : system.getChildrenRecursively(ProgrammingElement.class))
            {
                for (final ParserDependency nextDependency : next.getOutgoingDependencies())
                {
                    if (nextDependency instanceof PluginDependency)
                    {
                        contributions.add(((PluginDependency) nextDependency).getType() + " " + owner(next) + " -> "
                                + owner(nextDependency.getTo()));
                    }
                }
            }
            return contributions;
        }
        finally
        {
            if (provider.hasSoftwareSystem())
            {
                controller.closeSoftwareSystem();
            }
            provider.shutdown();
        }
    }

    /**
     * The plug-in elements of these tests sit in methods: returns "Type.method".
     */
    private static String owner(final NamedElement element)
    {
        // Goes two levels up: for an element inside UsersApi.getUserAsync, the parent is the
        // method getUserAsync and its parent is the type UsersApi.
        return element.getParent().getParent().getShortName() + "." + element.getParent().getShortName();
    }

    /**
     * Lets a test add modules in a lambda that throws IOException, which
     * java.util.function.Consumer does not allow.
     */
    private interface IModuleCreator
    {
        void create(SoftwareSystem system) throws IOException;
    }

    @Test
    public void swaggerFindsTheResourceAndTheGeneratedClientCallingIt() throws IOException
    {
        // The library declares the JAX-RS Path and GET annotations and an OkHttp Call class.
        // UsersApi follows a generated-client layout: a localVarPath of "/users/{id}" passed to
        // apiClient.buildCall with method "GET".
        m_library = compileLibrary("javax/ws/rs/Path.java", "package javax.ws.rs;\n\n" + ANNOTATION + "Path\n{\n    String value();\n}\n",
                "javax/ws/rs/GET.java", "package javax.ws.rs;\n\n" + ANNOTATION + "GET\n{\n}\n",
                "com/squareup/okhttp/Call.java", "package com.squareup.okhttp;\n\npublic class Call\n{\n}\n");
        final Set<String> contributions = refreshWithPlugin(SwaggerPlugin.ID,
                system -> createModule(system, "Api", "api/UserResource.java",
                        "package api;\n\nimport javax.ws.rs.GET;\nimport javax.ws.rs.Path;\n\n@Path(\"/users\")\npublic class UserResource\n{\n"
                                + "    @GET\n    @Path(\"/{id}\")\n    public String getUser(final String id)\n    {\n        return id;\n    }\n}\n",
                        "client/ApiClient.java", "package client;\n\nimport com.squareup.okhttp.Call;\n\npublic class ApiClient\n{\n"
                                + "    public Call buildCall(final String path, final String method, final Object body)\n    {\n        return new Call();\n    }\n}\n",
                        "client/UsersApi.java", "package client;\n\nimport com.squareup.okhttp.Call;\n\npublic class UsersApi\n{\n"
                                + "    private final ApiClient apiClient = new ApiClient();\n\n    public Call getUserCall(final String id)\n    {\n"
                                + "        final Object localVarPostBody = null;\n        String localVarPath = \"/users/{id}\";\n"
                                + "        return apiClient.buildCall(localVarPath, \"GET\", localVarPostBody);\n    }\n\n"
                                + "    public Call getUserWithHttpInfo(final String id)\n    {\n        return getUserCall(id);\n    }\n\n"
                                + "    public Call getUserAsync(final String id)\n    {\n        return getUserCall(id);\n    }\n}\n"));
        // getUserCall, which holds the path, gets no WebCall of its own. getUserAsync and
        // getUserWithHttpInfo, which call it, each get a WebCall and an HttpCall to
        // UserResource.getUser. The resource path joins the class's "/users" and the method's
        // "/{id}".
        assertEquals("[HttpCall UsersApi.getUserAsync -> UserResource.getUser, HttpCall UsersApi.getUserWithHttpInfo -> UserResource.getUser, "
                + "WebCall getUser in UsersApi.getUserAsync, WebCall getUser in UsersApi.getUserWithHttpInfo, WebResource /users/{id} in UserResource.getUser]",
                contributions.toString());
    }

    @Test
    public void springMicroservicesConnectsTheFeignClientToTheOtherServicesController() throws IOException
    {
        // Package line shared by the three sources in org.springframework.web.bind.annotation.
        final String web = "package org.springframework.web.bind.annotation;\n\n";
        m_library = compileLibrary(
                "org/springframework/boot/autoconfigure/SpringBootApplication.java",
                "package org.springframework.boot.autoconfigure;\n\n" + ANNOTATION + "SpringBootApplication\n{\n}\n",
                "org/springframework/web/bind/annotation/RequestMethod.java", web + "public enum RequestMethod\n{\n    GET, POST\n}\n",
                "org/springframework/web/bind/annotation/RequestMapping.java", web + ANNOTATION
                        + "RequestMapping\n{\n    String[] value() default {};\n\n    String[] path() default {};\n\n    RequestMethod[] method() default {};\n}\n",
                "org/springframework/web/bind/annotation/GetMapping.java", web + ANNOTATION
                        + "GetMapping\n{\n    String[] value() default {};\n\n    String[] path() default {};\n}\n",
                "org/springframework/cloud/openfeign/FeignClient.java", "package org.springframework.cloud.openfeign;\n\n" + ANNOTATION
                        + "FeignClient\n{\n    String name() default \"\";\n\n    String path() default \"\";\n\n    String url() default \"\";\n}\n");
        final Set<String> contributions = refreshWithPlugin(SpringMicroservicesPlugin.ID, system ->
        {
            // Sets the users service's context path to /api in a file below the module directory
            // but outside src/main/java. The expected resource path /api/users/{id} joins it with
            // the controller's "/users" and the method's "/{id}".
            write(new File(m_folder.getRoot(), "users"), "src/main/resources/application.properties", "server.servlet.context-path=/api\n");
            createModule(system, "users", "users/UsersApplication.java",
                    "package users;\n\nimport org.springframework.boot.autoconfigure.SpringBootApplication;\n\n"
                            + "@SpringBootApplication\npublic class UsersApplication\n{\n}\n",
                    "users/UserController.java", "package users;\n\nimport org.springframework.web.bind.annotation.GetMapping;\n"
                            + "import org.springframework.web.bind.annotation.RequestMapping;\n\n@RequestMapping(\"/users\")\npublic class UserController\n{\n"
                            + "    @GetMapping(\"/{id}\")\n    public String find(final String id)\n    {\n        return id;\n    }\n}\n");
            // The orders module reaches users only through the Feign interface, named "users",
            // with path "/api/users" and the method's "/{id}". The expected HttpCall links it to
            // UserController.find in the other module.
            createModule(system, "orders", "orders/OrdersApplication.java",
                    "package orders;\n\nimport org.springframework.boot.autoconfigure.SpringBootApplication;\n\n"
                            + "@SpringBootApplication\npublic class OrdersApplication\n{\n}\n",
                    "orders/UserClient.java", "package orders;\n\nimport org.springframework.cloud.openfeign.FeignClient;\n"
                            + "import org.springframework.web.bind.annotation.RequestMapping;\nimport org.springframework.web.bind.annotation.RequestMethod;\n\n"
                            + "@FeignClient(name = \"users\", path = \"/api/users\")\npublic interface UserClient\n{\n"
                            + "    @RequestMapping(path = \"/{id}\", method = RequestMethod.GET)\n    String find(String id);\n}\n");
        });
        // The WebCall path /api/users/{id} equals the resource path. The dependency runs from the
        // interface method UserClient.find to UserController.find across the two modules.
        assertEquals("[HttpCall UserClient.find -> UserController.find, WebCall /api/users/{id} in UserClient.find, "
                + "WebResource /api/users/{id} in UserController.find]", contributions.toString());
    }
}
