package com.landavex.sonargraph.languageprovider.java.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Creates a Java system on a small project (sources, class files and one Kotlin file) and refreshes
 * it, as the build does once the licence was granted.
 */
public final class JavaSystemRefreshTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    private static File write(final File dir, final String path, final String content) throws IOException
    {
        final File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file;
    }

    /**
     * The class file the Kotlin compiler would write for Counter.kt.
     */
    private static byte[] createKotlinClassFile()
    {
        final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, "b/Counter", null, "java/lang/Object", null);
        writer.visitSource("Counter.kt", null);
        writer.visitAnnotation("Lkotlin/Metadata;", true).visitEnd();
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        method.visitVarInsn(Opcodes.ALOAD, 0);
        method.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        method.visitInsn(Opcodes.RETURN);
        method.visitMaxs(0, 0);
        method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, "next", "()I", null, null);
        method.visitMethodInsn(Opcodes.INVOKESTATIC, "a/Helper", "one", "()I", false);
        method.visitInsn(Opcodes.ICONST_1);
        method.visitInsn(Opcodes.IADD);
        method.visitInsn(Opcodes.IRETURN);
        method.visitMaxs(0, 0);
        writer.visitEnd();
        return writer.toByteArray();
    }

    @Test
    public void refreshBuildsTypesDependenciesAndPackageCycle() throws IOException
    {
        final File root = m_folder.getRoot();
        final File src = new File(root, "src");
        final File classes = new File(root, "classes");
        final File a = write(src, "a/A.java", "package a;\n\nimport b.B;\n\npublic class A\n{\n    private B m_b;\n\n    public int size()\n    {\n"
                + "        return m_b.count();\n    }\n}\n");
        final File helper = write(src, "a/Helper.java", "package a;\n\npublic class Helper\n{\n    public static int one()\n    {\n        return 1;\n    }\n}\n");
        final File b = write(src, "b/B.java", "package b;\n\nimport a.Helper;\n\npublic class B\n{\n    public int count()\n    {\n"
                + "        return Helper.one();\n    }\n}\n");
        write(src, "b/Counter.kt", "package b\n\nimport a.Helper\n\nclass Counter {\n    fun next(): Int = Helper.one() + 1\n}\n");
        classes.mkdirs();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), a.getPath(), helper.getPath(), b.getPath()));
        Files.write(new File(classes, "b/Counter.class").toPath(), createKotlinClassFile());

        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(JavaLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        try
        {
            check(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                    JavaLanguage.INSTANCE, "Shop", "", null));
            final SoftwareSystem system = provider.getSoftwareSystem();
            final IWorkspaceExtension workspaceExtension = system.getExtension(IWorkspaceExtension.class);
            final OperationResultWithOutcome<Module> module = workspaceExtension.createModule(context, JavaModule.JavaModuleType.MANUAL, "Core", "");
            check(module);
            check(workspaceExtension.createRootDirectoryPath(context, module.getOutcome(), new TFile(classes)));
            check(system.getExtension(IJavaWorkspaceExtension.class).createSourceRootDirectoryPath(context, (JavaModule) module.getOutcome(),
                    new TFile(src)));

            final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                    new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
            check(prepared);
            check(controller.refresh(context, prepared));

            final Set<String> typeNames = new TreeSet<>();
            JavaType typeA = null;
            for (final JavaType next : system.getChildrenRecursively(JavaType.class))
            {
                typeNames.add(next.getFqName());
                if (next.getFqName().equals("a.A"))
                {
                    typeA = next;
                }
            }
            assertEquals("[a.A, a.Helper, b.B, b.Counter]", typeNames.toString());
            assertTrue(typeA.getOutgoingDependenciesRecursively().stream().anyMatch(d -> d.getTo().getFullyQualifiedName().endsWith(":b:B.java:B")));

            for (final JavaSourceFile next : system.getChildrenRecursively(JavaSourceFile.class))
            {
                assertTrue(next.getName(), next.hasBeenParsedSuccessfully());
            }

            final List<LogicalNamespaceCycleGroup> cycleGroups = system.getChildrenRecursively(LogicalNamespaceCycleGroup.class);
            assertEquals(1, cycleGroups.size());
            assertEquals("[Logical module namespaces:Core:a, Logical module namespaces:Core:b]",
                    cycleGroups.get(0).getFullyQualifiedNamesOfInvolvedElements().toString());
        }
        finally
        {
            controller.closeSoftwareSystem();
            provider.shutdown();
        }
    }
}
