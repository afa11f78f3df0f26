package com.landavex.sonargraph.foundation.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Collects the existing files and directories that match glob patterns such as "*.c" or
 * "src/?.h". "*" and "?" match within one path segment, a "**" segment matches any number of
 * directories. A relative pattern gives paths relative to the base directory, an absolute
 * one absolute paths; '/' separates the segments.
 */
public final class Paths implements Iterable<String>
{
    private static final String ANY_DIRECTORIES = "**";
    private static final Pattern WINDOWS_ROOT = Pattern.compile("[A-Za-z]:/.*");

    private final Set<String> m_paths = new LinkedHashSet<>();

    public void glob(final String directory, final boolean ignoreCase, final String... patterns)
    {
        assert directory != null : "Parameter 'directory' of method 'glob' must not be null";
        assert patterns != null : "Parameter 'patterns' of method 'glob' must not be null";

        for (final String nextPattern : patterns)
        {
            final String pattern = nextPattern.replace('\\', '/').trim();
            if (pattern.isEmpty())
            {
                continue;
            }
            final String root;
            final String rest;
            if (pattern.startsWith("/"))
            {
                root = "/";
                rest = pattern.substring(1);
            }
            else if (WINDOWS_ROOT.matcher(pattern).matches())
            {
                root = pattern.substring(0, 3);
                rest = pattern.substring(3);
            }
            else
            {
                root = "";
                rest = pattern;
            }
            final List<String> segments = new ArrayList<>();
            for (final String nextSegment : rest.split("/"))
            {
                if (!nextSegment.isEmpty() && !nextSegment.equals("."))
                {
                    segments.add(nextSegment);
                }
            }
            if (!segments.isEmpty())
            {
                collect(new File(root.isEmpty() ? directory : root), root, segments, 0, ignoreCase);
            }
        }
    }

    private void collect(final File directory, final String prefix, final List<String> segments, final int index, final boolean ignoreCase)
    {
        final String segment = segments.get(index);
        final boolean isLast = index == segments.size() - 1;

        if (segment.equals(ANY_DIRECTORIES))
        {
            if (isLast)
            {
                addTree(directory, prefix);
                return;
            }
            collect(directory, prefix, segments, index + 1, ignoreCase);
            for (final File nextChild : listSorted(directory))
            {
                if (nextChild.isDirectory())
                {
                    collect(nextChild, prefix + nextChild.getName() + "/", segments, index, ignoreCase);
                }
            }
            return;
        }

        if (segment.indexOf('*') == -1 && segment.indexOf('?') == -1)
        {
            final File child = new File(directory, segment);
            if (child.exists())
            {
                visit(child, prefix + segment, segments, index, isLast, ignoreCase);
            }
            return;
        }

        final Pattern regex = toRegex(segment, ignoreCase);
        for (final File nextChild : listSorted(directory))
        {
            if (regex.matcher(nextChild.getName()).matches())
            {
                visit(nextChild, prefix + nextChild.getName(), segments, index, isLast, ignoreCase);
            }
        }
    }

    private void visit(final File file, final String path, final List<String> segments, final int index, final boolean isLast, final boolean ignoreCase)
    {
        if (isLast)
        {
            m_paths.add(path);
        }
        else if (file.isDirectory())
        {
            collect(file, path + "/", segments, index + 1, ignoreCase);
        }
    }

    private void addTree(final File directory, final String prefix)
    {
        for (final File nextChild : listSorted(directory))
        {
            final String path = prefix + nextChild.getName();
            m_paths.add(path);
            if (nextChild.isDirectory())
            {
                addTree(nextChild, path + "/");
            }
        }
    }

    private static List<File> listSorted(final File directory)
    {
        final File[] children = directory.listFiles();
        if (children == null)
        {
            return new ArrayList<>();
        }
        Arrays.sort(children);
        return Arrays.asList(children);
    }

    private static Pattern toRegex(final String segment, final boolean ignoreCase)
    {
        final StringBuilder regex = new StringBuilder();
        for (final char next : segment.toCharArray())
        {
            if (next == '*')
            {
                regex.append(".*");
            }
            else if (next == '?')
            {
                regex.append('.');
            }
            else
            {
                regex.append(Pattern.quote(String.valueOf(next)));
            }
        }
        return Pattern.compile(regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    }

    @Override
    public Iterator<String> iterator()
    {
        return m_paths.iterator();
    }
}
