package com.landavex.sonargraph.languageprovider.java.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.ConfigGenerator;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.DiscoveredModule;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.ProjectModel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Refreshes a small Java system with one module built from a class root and a source root, as the build does once the licence
 * was granted, and checks what the model processing and the configuration generator make of it.
 */
public final class JavaModelProcessingTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private ISoftwareSystemProvider m_provider;

    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    private static void addStaticCall(final ClassWriter writer, final int access, final String name, final String owner, final String callee)
    {
        final MethodVisitor method = writer.visitMethod(access, name, "()V", null, null);
        method.visitMethodInsn(Opcodes.INVOKESTATIC, owner, callee, "()V", false);
        method.visitInsn(Opcodes.RETURN);
        method.visitMaxs(0, 0);
    }

    /**
     * Class c.Loop: run() calls the lambda body lambda$run$0, which calls System.gc() and the second lambda body lambda$run$1;
     * that one calls lambda$run$0 again.
     */
    private static byte[] createLambdaCycleClassFile()
    {
        final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, "c/Loop", null, "java/lang/Object", null);
        final MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        addStaticCall(writer, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "run", "c/Loop", "lambda$run$0");
        final MethodVisitor lambda = writer.visitMethod(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC, "lambda$run$0", "()V",
                null, null);
        lambda.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/System", "gc", "()V", false);
        lambda.visitMethodInsn(Opcodes.INVOKESTATIC, "c/Loop", "lambda$run$1", "()V", false);
        lambda.visitInsn(Opcodes.RETURN);
        lambda.visitMaxs(0, 0);
        addStaticCall(writer, Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC, "lambda$run$1", "c/Loop", "lambda$run$0");
        writer.visitEnd();
        return writer.toByteArray();
    }

    private SoftwareSystem refresh(final File root) throws IOException
    {
        final File src = new File(root, "src/main/java");
        final File classes = new File(root, "classes");
        final File source = new File(src, "c/A.java");
        source.getParentFile().mkdirs();
        Files.writeString(source.toPath(), "package c;\n\npublic class A\n{\n}\n");
        new File(classes, "c").mkdirs();
        Files.write(new File(classes, "c/Loop.class").toPath(), createLambdaCycleClassFile());

        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        m_provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(JavaLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) m_provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        check(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                JavaLanguage.INSTANCE, "Shop", "", null));
        final IWorkspaceExtension workspaceExtension = m_provider.getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        final OperationResultWithOutcome<Module> module = workspaceExtension.createModule(context, JavaModule.JavaModuleType.MANUAL, "Core", "");
        check(module);
        check(workspaceExtension.createRootDirectoryPath(context, module.getOutcome(), new TFile(classes)));
        check(m_provider.getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class).createSourceRootDirectoryPath(context,
                (JavaModule) module.getOutcome(), new TFile(src)));
        final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        check(prepared);
        check(controller.refresh(context, prepared));
        return m_provider.getSoftwareSystem();
    }

    @After
    public void shutdown()
    {
        if (m_provider != null)
        {
            if (m_provider.hasSoftwareSystem())
            {
                ((ISoftwareSystemController) m_provider).closeSoftwareSystem();
            }
            m_provider.shutdown();
            m_provider = null;
        }
    }

    @Test
    public void lambdaBodiesCallingEachOtherAreResolvedToTheirCaller() throws IOException
    {
        final SoftwareSystem system = refresh(m_folder.newFolder());
        final List<JavaMethod> methods = system.getChildrenRecursively(JavaMethod.class).stream()
                .filter(m -> "c.Loop".equals(m.getParent().getName()) && !m.isInitializer()).collect(Collectors.toList());
        assertEquals(1, methods.size());
        assertEquals("run", methods.get(0).getShortName());
        final List<String> targets = methods.get(0).getOutgoingDependencies().stream().map(ParserDependency::getTo)
                .map(t -> t.getName()).collect(Collectors.toList());
        assertTrue(targets.toString(), targets.stream().anyMatch(t -> t.contains("System")));
    }

    @Test
    public void sourceRootsOfProjectBelowTestDirectoryAreConfigured() throws IOException
    {
        final File root = new File(m_folder.newFolder("test"), "shop");
        final SoftwareSystem system = refresh(root);
        final OperationResult result = new OperationResult("Generate configuration");
        final ProjectModel model = ConfigGenerator.generate(system, new TFile(root), Collections.emptyMap(), DefaultWorkerContext.INSTANCE,
                discovered -> discovered.stream().map(DiscoveredModule::name).collect(Collectors.toSet()), result);
        assertNotNull(result.toString(), model);
        assertEquals(1, model.modules().size());
        assertEquals("[src/main/java]", model.modules().get(0).sourceRoots().toString());
    }
}
