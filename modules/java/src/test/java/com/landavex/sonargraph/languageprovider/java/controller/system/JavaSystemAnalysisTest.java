/*
 * Each test builds a small project in a temporary folder and then calls analyze. The project is
 * usually compiled from Java sources with the platform's system compiler, with some class files
 * written directly with ASM. analyze zips a quality model and creates a system with one manual
 * module Core that holds a class root and a source root. It saves and closes the system, reopens
 * it with the quality model, refreshes the parser model and waits for the analyzers. m_provider
 * carries the provider from analyze to refresh and to shutdown, which runs after each test and
 * which one test also calls directly.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.ConfigGenerator;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.DiscoveredModule;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.ProjectModel;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Analyses a small Java and Kotlin system opened with a quality model (a quality gate, its check configuration and a threshold),
 * as the build does once the licence was granted: types, metrics, cycles and thresholds after the refresh, and the quality gate
 * check.
 */
public final class JavaSystemAnalysisTest
{
    /**
     * This prefix is shared by the three XML documents that analyze writes into the quality model
     * archive.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
    /**
     * The gate needs zero NamespaceCycleGroup issues and zero ThresholdViolation issues with
     * severity Error or Warning and resolution None. The printout expected in the gate test
     * repeats these two conditions.
     */
    private static final String QUALITY_GATE = XML_HEADER + "<qualityGate version=\"9.9.0.0\">\n    <description>No cycles</description>\n"
            + "    <currentSystemConditions>\n"
            + "        <issueCondition operator=\"equal\" limit=\"0\" issueType=\"NamespaceCycleGroup\" severity=\"Error, Warning\" resolution=\"None\"/>\n"
            + "        <issueCondition operator=\"equal\" limit=\"0\" issueType=\"ThresholdViolation\" severity=\"Error, Warning\" resolution=\"None\"/>\n"
            + "    </currentSystemConditions>\n    <diffAgainstBaselineConditions/>\n</qualityGate>\n";
    /**
     * Lists ./NoCycles.xml as a checked gate. The gate file is stored in the same archive as
     * QualityGates/NoCycles.xml, and the gate test expects isChecked to be true for it.
     */
    private static final String CHECKED_QUALITY_GATES = XML_HEADER + "<analyzerConfiguration version=\"9.9.0.0\" analyzer=\"QualityGates\">\n"
            + "    <stringEntry value=\"\" name=\"./NoCycles.xml\"/>\n</analyzerConfiguration>\n";
    /**
     * Lines of code per source file may range from 0 to 9, with WARNING severity. The cyclic
     * a/A.java has 10 non-blank lines, so it violates the threshold. b/B.java has exactly 9 and
     * the non-cyclic A.java has 8, so neither does.
     */
    private static final String THRESHOLDS = XML_HEADER + "<analyzerConfiguration version=\"9.9.0.0\" analyzer=\"MetricThresholds\">\n"
            + "    <stringEntry value=\"0:9:WARNING\" name=\"CoreLinesOfCode:SourceFile\"/>\n</analyzerConfiguration>\n";

    /**
     * A fresh folder per test. Tests that need several projects call newFolder() once for each.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Set by analyze and used by refresh. shutdown releases it and sets it to null, so null means
     * there is nothing to release.
     */
    private ISoftwareSystemProvider m_provider;

    /**
     * Fails with the result's text, so the reported problems show up when a step of the system
     * set-up goes wrong.
     */
    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    /**
     * Parent directories are created first, so callers can pass nested paths such as "a/A.java".
     * The file is returned so its path can be handed to the compiler.
     */
    private static File write(final File dir, final String path, final String content) throws IOException
    {
        final File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file;
    }

    /**
     * Each entry is closed before the next one starts. Content is written as UTF-8.
     */
    private static void addEntry(final ZipOutputStream zip, final String name, final String content) throws IOException
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * The class file the Kotlin compiler would write for Counter.kt.
     */
    private static byte[] createKotlinClassFile()
    {
        // COMPUTE_FRAMES makes ASM compute the stack map frames and also the maximum stack and
        // locals, so the visitMaxs(0, 0) calls below do not fix those sizes.
        final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, "b/Counter", null, "java/lang/Object", null);
        // Records Counter.kt as the source file and adds the runtime-visible kotlin/Metadata
        // annotation that Kotlin-compiled classes carry.
        writer.visitSource("Counter.kt", null);
        writer.visitAnnotation("Lkotlin/Metadata;", true).visitEnd();
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        method.visitVarInsn(Opcodes.ALOAD, 0);
        method.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        method.visitInsn(Opcodes.RETURN);
        method.visitMaxs(0, 0);
        // next(A) loads its argument, calls A.size() and adds 1, which matches "a.size() + 1" in
        // the Kotlin source. This call is the use of package a from package b.
        method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, "next", "(La/A;)I", null, null);
        method.visitVarInsn(Opcodes.ALOAD, 1);
        method.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "a/A", "size", "()I", false);
        method.visitInsn(Opcodes.ICONST_1);
        method.visitInsn(Opcodes.IADD);
        method.visitInsn(Opcodes.IRETURN);
        method.visitMaxs(0, 0);
        writer.visitEnd();
        return writer.toByteArray();
    }

    /**
     * The class file the Kotlin compiler would write for a Counter.kt with an init block and a scope function call in 'next'.
     */
    private static byte[] createKotlinClassFileWithInitBlockAndScopeFunction()
    {
        final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, "b/Counter", null, "java/lang/Object", null);
        writer.visitSource("Counter.kt", null);
        writer.visitAnnotation("Lkotlin/Metadata;", true).visitEnd();
        // The constructor takes an A, as Counter(a: A) does, so the test finds it as
        // "b.Counter.Counter(A)". Its body holds only the super constructor call, and the init
        // block's statements appear only in the Kotlin source.
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "(La/A;)V", null, null);
        method.visitVarInsn(Opcodes.ALOAD, 0);
        method.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        method.visitInsn(Opcodes.RETURN);
        method.visitMaxs(0, 0);
        method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, "next", "(La/A;)I", null, null);
        final Label line15 = new Label();
        method.visitLabel(line15);
        method.visitLineNumber(15, line15);
        method.visitVarInsn(Opcodes.ALOAD, 1);
        method.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "a/A", "size", "()I", false);
        method.visitInsn(Opcodes.IRETURN);
        method.visitMaxs(0, 0);
        writer.visitEnd();
        return writer.toByteArray();
    }

    /**
     * Adds a no-argument void method whose only instruction before the return is one static call
     * to owner.callee with descriptor ()V.
     */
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
        // The two lambda bodies are private, static and synthetic. The lambda test expects run to
        // be the only non-initializer method of c.Loop, with the System.gc call among its
        // dependencies, so the calls of both bodies count as calls of run.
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

    /**
     * A module with the source root src/main/java holding c/A.java and a class root holding c/Loop.class.
     */
    private SoftwareSystem analyzeLambdaCycle(final File root) throws IOException
    {
        // A.java supplies the source root. Loop has a class file but no source file.
        write(root, "src/main/java/c/A.java", "package c;\n\npublic class A\n{\n}\n");
        final File classes = new File(root, "classes");
        new File(classes, "c").mkdirs();
        Files.write(new File(classes, "c/Loop.class").toPath(), createLambdaCycleClassFile());
        // The source root is src/main/java below root, which is the path the configuration test
        // expects as "[src/main/java]".
        return analyze(root, new File(root, "src/main/java"), classes);
    }

    /**
     * Package b always uses a (also from the Kotlin class Counter); with 'cyclic' a uses b as well and A.java gets 10 lines of code, above the threshold of 9.
     */
    private SoftwareSystem analyze(final boolean cyclic) throws IOException
    {
        // This Kotlin source has 5 non-blank lines. Added to A.java (10) and B.java (9) in the
        // cyclic case, that gives the 24 lines of code asserted for the system.
        return analyze(cyclic, "package b\n\nimport a.A\n\nclass Counter {\n    fun next(a: A): Int = a.size() + 1\n}\n", createKotlinClassFile());
    }

    private SoftwareSystem analyze(final boolean cyclic, final String counterSource, final byte[] counterClass) throws IOException
    {
        // A new folder per call lets one test run analyze twice, as the gate test does.
        final File root = m_folder.newFolder();
        final File src = new File(root, "src");
        final File classes = new File(root, "classes");
        // In the cyclic variant A imports b.B and calls m_b.count(), and B always calls new
        // A().size(), so packages a and b depend on each other. The other variant only returns 1.
        final File a = write(src, "a/A.java", cyclic ? "package a;\n\nimport b.B;\n\npublic class A\n{\n    private B m_b;\n\n    public int size()\n    {\n"
                + "        return m_b.count();\n    }\n}\n" : "package a;\n\npublic class A\n{\n    public int size()\n    {\n        return 1;\n    }\n}\n");
        final File b = write(src, "b/B.java", "package b;\n\nimport a.A;\n\npublic class B\n{\n    public int count()\n    {\n"
                + "        return new A().size();\n    }\n}\n");
        write(src, "b/Counter.kt", counterSource);
        classes.mkdirs();
        // A.java and B.java are compiled together because each may refer to the other, and 0 means
        // javac succeeded. The Kotlin source is not compiled. Its class file comes from the
        // caller.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), a.getPath(), b.getPath()));
        // classes/b already exists at this point because javac wrote B.class there, so no mkdirs
        // is needed before writing Counter.class.
        Files.write(new File(classes, "b/Counter.class").toPath(), counterClass);
        return analyze(root, src, classes);
    }

    private SoftwareSystem analyze(final File root, final File src, final File classes) throws IOException
    {
        // The quality model archive holds the gate, the list of checked gates and the metric
        // thresholds under the QualityGates and Analyzers directories.
        final File qualityModel = new File(root, "NoCycles.sgqm");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(qualityModel)))
        {
            addEntry(zip, "QualityGates/NoCycles.xml", QUALITY_GATE);
            addEntry(zip, "Analyzers/QualityGates.xml", CHECKED_QUALITY_GATES);
            addEntry(zip, "Analyzers/MetricThresholds.xml", THRESHOLDS);
        }

        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        m_provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(JavaLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) m_provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        check(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                JavaLanguage.INSTANCE, "Shop", "", null));
        final IWorkspaceExtension workspaceExtension = m_provider.getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // Creates the manual module "Core". Its name appears in the expected cycle issue text and
        // in the expected "Core:x.X.m()" dependency.
        final OperationResultWithOutcome<Module> module = workspaceExtension.createModule(context, JavaModule.JavaModuleType.MANUAL, "Core", "");
        check(module);
        check(workspaceExtension.createRootDirectoryPath(context, module.getOutcome(), new TFile(classes)));
        // The source root is added through the Java workspace extension, which takes a JavaModule,
        // hence the cast of the module outcome.
        check(m_provider.getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class).createSourceRootDirectoryPath(context,
                (JavaModule) module.getOutcome(), new TFile(src)));
        // The system directory is taken while the system is still open, because the reopen after
        // close needs it.
        final TFile systemDirectory = m_provider.getSoftwareSystem().getSystemDirectoryFile();
        // Saving and closing means the reopen reads the module set-up from disk, this time
        // together with the quality model.
        check(controller.saveSoftwareSystem(context));
        check(controller.closeSoftwareSystem());

        check(controller.openSoftwareSystem(context, systemDirectory, EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), null, null, null,
                new TFile(qualityModel)));
        final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        check(prepared);
        check(controller.refresh(context, prepared));
        final SoftwareSystem system = m_provider.getSoftwareSystem();
        // The metrics, issues and gate states read by the tests come from the analyzers. Waiting
        // here means they are in place before the system is returned.
        system.getExtension(IAnalyzerController.class).waitForAnalyzersToComplete(context);
        return system;
    }

    /**
     * Refreshes the parser model of the open system again without reopening it or waiting for
     * analyzers. It requires m_provider, so analyze must have run first.
     */
    private void refresh()
    {
        final ISoftwareSystemController controller = (ISoftwareSystemController) m_provider;
        final PrepareRefreshResult prepared = controller.prepareRefresh(DefaultWorkerContext.INSTANCE,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        check(prepared);
        check(controller.refresh(DefaultWorkerContext.INSTANCE, prepared));
    }

    /**
     * Closes an open system before shutting the provider down. Setting the field to null makes a
     * second call do nothing, which matters because the gate test calls this method directly and
     * it runs again after the test.
     */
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
    public void analysisComputesMetricsCyclesAndThresholdViolations() throws IOException
    {
        // The expected values are 3 types (a.A, b.B, b.Counter), 24 lines of code, and one package
        // cycle group made of the 2 packages a and b.
        final SoftwareSystem system = analyze(true);
        assertEquals("[a.A, b.B, b.Counter]", system.getChildrenRecursively(JavaType.class).stream().map(JavaType::getFqName).sorted()
                .collect(Collectors.toList()).toString());
        for (final JavaSourceFile next : system.getChildrenRecursively(JavaSourceFile.class))
        {
            assertTrue(next.getName(), next.hasBeenParsedSuccessfully());
        }
        final IMetricAccessor metrics = m_provider.getInstallation().getExtension(IMetricAccessor.class);
        assertEquals(3, metrics.getMetricValue(system, system, CoreMetricId.CORE_TYPES).intValue());
        assertEquals(24, metrics.getMetricValue(system, system, CoreMetricId.CORE_LINES_OF_CODE).intValue());
        assertEquals(1, metrics.getMetricValue(system, system, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS).intValue());
        assertEquals(2, metrics.getMetricValue(system, system, JavaMetricId.JAVA_CYCLIC_PACKAGES).intValue());

        // Formats each issue as "id: description" and sorts the list, so the failure message is
        // stable when the contains checks fail.
        final List<String> issues = system.getCurrentModel().getIssueList(new IssueFilter()).getIssues().stream()
                .map(i -> i.getId().getStandardName() + ": " + i.getDescription()).sorted().collect(Collectors.toList());
        assertTrue(issues.toString(), issues.contains("NamespaceCycleGroup: Java Module 'Core' contains 2 cyclic packages"));
        assertTrue(issues.toString(), issues.contains("ThresholdViolation: Lines of Code = 10 (allowed range: 0 to 9)"));
    }

    @Test
    public void graphSwitchedToFlatPresentationIsFlat() throws IOException
    {
        final SoftwareSystem system = analyze(true);
        final IGraphRepresentationExtension extension = system.getExtension(IGraphRepresentationExtension.class);
        // Builds a hierarchical representation over all Java modules, with every parser dependency
        // type and no extra representation properties.
        final GraphRepresentation hierarchical = extension.createRepresentation(DefaultWorkerContext.INSTANCE,
                new ArrayList<>(system.getChildrenRecursively(JavaModule.class)), EnumSet.allOf(CoreParserDependencyType.class), FocusMode.NO_ADDITIONAL,
                PresentationMode.HIERARCHICAL, EndpointType.PARSER_DEPENDENCY, EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class),
                false, -1);
        assertEquals(PresentationMode.HIERARCHICAL, hierarchical.getPresentationMode());
        // The view records the shown state before the user switches the mode.
        hierarchical.navigationStateAdded(1, true);
        // The flat representation is derived from the hierarchical one and must report FLAT as its
        // mode.
        final GraphRepresentation flat = extension.createRepresentationForPresentationModeChange(DefaultWorkerContext.INSTANCE, hierarchical,
                PresentationMode.FLAT);
        assertEquals(PresentationMode.FLAT, flat.getPresentationMode());
    }

    @Test
    public void qualityGateFailsOnCycleAndThresholdViolationAndPassesWithout() throws IOException
    {
        // The gate is the only one in the quality model. With the cycle and the 10-line A.java,
        // each of its two conditions matches exactly one issue.
        final IQualityGateProvider cyclic = analyze(true).getExtension(IQualityGateProvider.class);
        final QualityGate failed = cyclic.getAvailableQualityGates().get(0);
        assertTrue(failed.isChecked());
        assertEquals(QualityGateResultStatus.FAILED, failed.getStatus());
        assertEquals("[Failed] Quality Gate 'NoCycles.xml'\n    [Failed] Current system conditions:\n"
                + "        [Failed] Condition \"== 0 issues of type 'NamespaceCycleGroup' with severity 'Error, Warning' and resolution 'None'\" [1 issues matched (0 excluded)]\n"
                + "        [Failed] Condition \"== 0 issues of type 'ThresholdViolation' with severity 'Error, Warning' and resolution 'None'\" [1 issues matched (0 excluded)]",
                cyclic.getPrintoutFor(failed).trim());
        // Releases the first provider before the second analyze replaces m_provider. Otherwise the
        // later shutdown would see only the second provider.
        shutdown();

        // Without the cycle, A.java has 8 lines and B.java 9, both within 0 to 9, so the gate
        // passes.
        final QualityGate passed = analyze(false).getExtension(IQualityGateProvider.class).getAvailableQualityGates().get(0);
        assertEquals(QualityGateResultStatus.PASSED, passed.getStatus());
    }

    @Test
    public void kotlinMetricsCoverInitBlocksAndScopeFunctionLambdas() throws IOException
    {
        // The class has an init block with an if, and next has a val, a let call with a lambda,
        // and a return.
        final SoftwareSystem system = analyze(false, "package b\n\nimport a.A\n\nclass Counter(a: A) {\n    init {\n        if (a.size() > 0) {\n"
                + "            println(a)\n        }\n    }\n\n    fun next(a: A): Int {\n        val n = 1\n        a.let { println(it) }\n"
                + "        return a.size() + n\n    }\n}\n", createKotlinClassFileWithInitBlockAndScopeFunction());
        final Map<String, JavaMethod> methods = system.getChildrenRecursively(JavaMethod.class).stream()
                .collect(Collectors.toMap(JavaMethod::getName, m -> m));
        // The constructor's maximum nesting of 1 comes from the if inside the init block.
        assertEquals(1, methods.get("b.Counter.Counter(A)").getMaxNesting());
        final JavaMethod next = methods.get("b.Counter.next(A)");
        // The expected 4 counts the val declaration, the let call, the println inside its lambda
        // and the return.
        assertEquals(4, next.getNumberOfStatements());
        final List<String> dependencies = new ArrayList<>();
        // Each dependency becomes "target:line". The cast to JavaDependency gives access to the
        // line number.
        next.getOutgoingDependencyIterator().forEachRemaining(d -> dependencies.add(d.getTo().getName() + ":" + ((JavaDependency) d).getLineNumber()));
        assertTrue(dependencies.toString(), dependencies.contains("a.A.size():15"));
    }

    @Test
    public void enumSwitchWithTwoCasesUsesItsConstants() throws IOException
    {
        final File root = m_folder.newFolder();
        final File src = new File(root, "src");
        final File classes = new File(root, "classes");
        // Color has three constants, but Paint's switch names only RED and BLUE, so GREEN must not
        // appear among the uses.
        final File color = write(src, "a/Color.java", "package a;\n\npublic enum Color\n{\n    RED, GREEN, BLUE\n}\n");
        final File paint = write(src, "b/Paint.java", "package b;\n\nimport a.Color;\n\npublic class Paint\n{\n    public int code(Color c)\n    {\n"
                + "        switch (c)\n        {\n        case RED:\n            return 1;\n        case BLUE:\n            return 2;\n        default:\n"
                + "            return 0;\n        }\n    }\n}\n");
        classes.mkdirs();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), color.getPath(), paint.getPath()));

        final JavaType type = analyze(root, src, classes).getChildrenRecursively(JavaType.class).stream().filter(t -> t.getFqName().equals("b.Paint"))
                .findFirst().get();
        assertEquals("[USES a.Color.BLUE 13, USES a.Color.RED 11]", type.getOutgoingDependenciesRecursively().stream().filter(d -> d.getTo() instanceof JavaField)
                .map(d -> d.getDependencyType() + " " + d.getTo().getName() + " " + d.getLineNumber()).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void lambdaBodiesCallingEachOtherAreResolvedToTheirCaller() throws IOException
    {
        final SoftwareSystem system = analyzeLambdaCycle(m_folder.newFolder());
        // Keeps the methods of c.Loop other than its initializer. Exactly one, run, is expected,
        // so the two lambda bodies are not listed as methods of their own.
        final List<JavaMethod> methods = system.getChildrenRecursively(JavaMethod.class).stream()
                .filter(m -> "c.Loop".equals(m.getParent().getName()) && !m.isInitializer()).collect(Collectors.toList());
        assertEquals(1, methods.size());
        assertEquals("run", methods.get(0).getShortName());
        final List<String> targets = methods.get(0).getOutgoingDependencies().stream().map(ParserDependency::getTo)
                .map(t -> t.getName()).collect(Collectors.toList());
        // The System.gc call made inside lambda$run$0 must show up as a dependency of run.
        assertTrue(targets.toString(), targets.stream().anyMatch(t -> t.contains("System")));
    }

    @Test
    public void sourceRootsOfProjectBelowTestDirectoryAreConfigured() throws IOException
    {
        // The project sits below a directory named test. The source root must still be found as
        // src/main/java.
        final File root = new File(m_folder.newFolder("test"), "shop");
        final SoftwareSystem system = analyzeLambdaCycle(root);
        final OperationResult result = new OperationResult("Generate configuration");
        // The selection function returns the names of all discovered modules, so every discovered
        // module is kept. A null model means generation failed, and the message then shows the
        // result.
        final ProjectModel model = ConfigGenerator.generate(system, new TFile(root), Collections.emptyMap(), DefaultWorkerContext.INSTANCE,
                discovered -> discovered.stream().map(DiscoveredModule::name).collect(Collectors.toSet()), result);
        assertNotNull(result.toString(), model);
        assertEquals(1, model.modules().size());
        assertEquals("[src/main/java]", model.modules().get(0).sourceRoots().toString());
    }

    @Test
    public void memberUseOfTypeLaterDefinedInTwoModulesMovesToTheTypeOfItsOwnModule() throws IOException
    {
        final File root = m_folder.newFolder();
        // X is written under stub and compiled into its own output directory. At first x.X is
        // outside the analyzed class root, which is why it starts as external.
        final File x = write(root, "stub/x/X.java", "package x;\n\npublic class X\n{\n    public static void m()\n    {\n    }\n}\n");
        final File u = write(root, "src/c/U.java", "package c;\n\npublic class U\n{\n    public void run()\n    {\n        x.X.m();\n    }\n}\n");
        final File classes = new File(root, "classes");
        final File stub = new File(root, "stub");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", stub.getPath(), x.getPath()));
        // U compiles against the stub output on its class path, and only U.class goes into the
        // analyzed classes directory.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp", stub.getPath(), u.getPath()));
        final SoftwareSystem system = analyze(root, new File(root, "src"), classes);
        // Module Other gets the directory other as its root, so a class file placed in other/x
        // fits package x.
        final File other = new File(root, "other/x");
        other.mkdirs();
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        final IWorkspaceExtension workspaceExtension = system.getExtension(IWorkspaceExtension.class);
        final OperationResultWithOutcome<Module> module = workspaceExtension.createModule(context, JavaModule.JavaModuleType.MANUAL, "Other", "");
        check(module);
        check(workspaceExtension.createRootDirectoryPath(context, module.getOutcome(), new TFile(other.getParentFile())));
        // The first refresh picks up the new module while x.X is still defined nowhere in the
        // system.
        refresh();

        // x.X has been external so far; now module Core and module Other both define it.
        new File(classes, "x").mkdirs();
        // After these copies the same x.X class file lies in Core's class root and in Other's
        // root.
        Files.copy(new File(stub, "x/X.class").toPath(), new File(classes, "x/X.class").toPath());
        Files.copy(new File(stub, "x/X.class").toPath(), new File(other, "X.class").toPath());
        refresh();

        final JavaMethod run = system.getChildrenRecursively(JavaMethod.class).stream().filter(m -> m.getName().equals("c.U.run()")).findFirst().get();
        // The call from c.U.run() must resolve to the X that lives in Core, the module of U, and
        // not to the copy in Other.
        assertEquals("[Core:x.X.m()]", run.getOutgoingDependencies().stream().filter(d -> d.getTo() instanceof JavaMethod)
                .map(d -> d.getTo().getParent(JavaModule.class).getName() + ":" + d.getTo().getName()).collect(Collectors.toList()).toString());
    }
}
