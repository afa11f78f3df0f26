package com.landavex.sonargraph.standalone.documentation.controller.system;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public final class MetricDocumentationGeneratorDevelopment
{
    private static final String ID_CORE = "core_metrics";
    private static final String ID_JAVA = "java_metrics";
    private static final String ID_CPLUSPLUS = "cplusplus_metrics";
    private static final String ID_CSHARP = "csharp_metrics";
    private static final String ID_PYTHON = "python_metrics";

    private class MetricIdComparatorDevelopment implements Comparator<IMetricId>
    {
        @Override
        public int compare(IMetricId id1, IMetricId id2)
        {
            final int compareCategory = Integer.valueOf(id1.getCategories().get(0).getOrderNumber())
                    .compareTo(Integer.valueOf(id2.getCategories().get(0).getOrderNumber()));

            if (compareCategory == 0)
            {
                //use presentation name
                return id1.getPresentationName().compareTo(id2.getPresentationName());
            }
            return compareCategory;
        }
    }

    public static void main(String[] args)
    {
        final String targetPath;
        if (args.length == 1)
        {
            targetPath = args[0];
        }
        else
        {
            targetPath = "../com.landavex.sonargraph.standalone.documentation/target/generated-src/doc/metric_descriptions";
        }

        try
        {
            MetricDocumentationGeneratorDevelopment generator = new MetricDocumentationGeneratorDevelopment();
            File targetDir = new File(targetPath);
            if (targetDir.exists())
            {
                deleteDirectory(targetDir);
            }
            targetDir.mkdirs();

            generator.generateDocBookHelpFiles(targetDir);
            System.out.println("Created metric documentation files in directory: " + targetDir.getAbsolutePath());
        }
        catch (Exception e)
        {
            System.err.print("Unable to create metric descriptions: " + e);
            System.exit(1);
        }
    }

    private static void deleteDirectory(File dir) throws IOException
    {
        if (dir.isDirectory())
        {
            File[] entries = dir.listFiles();
            if (entries != null)
            {
                for (File entry : entries)
                {
                    deleteDirectory(entry);
                }
            }
        }

        if (!dir.delete())
        {
            throw new IOException("Failed to delete " + dir);
        }
    }

    private void generateDocBookHelpFiles(File targetDir) throws IOException
    {
        writeDescriptionFile(ID_CORE, targetDir + "/core_metrics.xml", CoreMetricId.values(), "Language Independent Metrics");
        writeDescriptionFile(ID_JAVA, targetDir + "/java_metrics.xml", JavaMetricId.values(), "Java Metrics");
        writeDescriptionFile(ID_CPLUSPLUS, targetDir + "/cplusplus_metrics.xml", CPlusPlusMetricId.values(), "C,C++ Metrics");
        writeDescriptionFile(ID_CSHARP, targetDir + "/csharp_metrics.xml", CSharpMetricId.values(), "C# Metrics");
        writeDescriptionFile(ID_PYTHON, targetDir + "/python_metrics.xml", PythonMetricId.values(), "Python Metrics");

    }

    private void writeDescriptionFile(String id, String targetPath, IMetricId[] values, final String secondaryIndex) throws IOException
    {
        StringBuilder output = new StringBuilder();
        output.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
        output.append("<!-- DO NOT EDIT: This is generated via Maven in project multilanguage by ")
                .append(getClass().getCanonicalName())
                .append(". -->\n");
        output.append("<section xmlns=\"http://docbook.org/ns/docbook\" xml:id=\"").append(id).append("\">\n");
        output.append("    <title>").append(secondaryIndex).append("</title>\n");
        output.append("    <indexterm>\n");
        output.append("        <primary>").append("Metric Definitions").append("</primary>\n");
        output.append("        <secondary>").append(secondaryIndex).append("</secondary>\n");
        output.append("    </indexterm>\n");

        final List<IMetricId> ids = Arrays.asList(values).stream().sorted(new MetricIdComparatorDevelopment()).collect(Collectors.toList());

        for (IMetricId next : ids)
        {
            output.append(generatedEntryFor(next, secondaryIndex));
        }

        output.append("</section>");

        FileUtility.writeFile(targetPath, StandardCharsets.UTF_8, output.toString(), false);
        System.out.println("Generated " + targetPath);
    }

    private String generatedEntryFor(IMetricId id, final String secondaryIndex)
    {
        final StringBuilder entry = new StringBuilder();

        entry.append("<!-- DO NOT EDIT: This is generated via Maven in project multilanguage by ")
                .append(MetricDocumentationGeneratorDevelopment.class.getCanonicalName())
                .append(". -->\n");
        entry.append("<note>\n");
        entry.append("    <title>");
        entry.append(id.getPresentationName());
        entry.append("</title>\n");
        entry.append("    <indexterm>\n");
        entry.append("        <primary>\n            ");
        entry.append("Metric Definitions");
        entry.append("\n        </primary>\n");
        entry.append("        <secondary>\n            ");
        entry.append(secondaryIndex);
        entry.append("\n        </secondary>\n");
        entry.append("        <tertiary>\n            ");
        entry.append(id.getPresentationName());
        entry.append("\n        </tertiary>\n");
        entry.append("    </indexterm>");
        createPara(entry, "Description: ", id.getDescription());
        createPara(entry, "Categories: ", StringUtility.concat(
                (Collection) id.getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList()), ", "));
        entry.append("<para>&#x200B;</para>");
        entry.append("\n</note>\n");
        return entry.toString();
    }

    private void createPara(StringBuilder builder, String emphasized, String content)
    {
        builder.append("\n    <para>\n");
        builder.append("        <emphasis>").append(emphasized).append("</emphasis>");
        builder.append(escapeText(content));
        builder.append("\n    </para>");
    }

    private String escapeText(String text)
    {
        final String escapeAmpersand = text.replace("&", "&#x0026;");
        return escapeAmpersand;
    }
}
