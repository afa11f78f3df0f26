/*
 * Builds a one-line summary of the JVM heap in whole megabytes from Runtime figures, and prints it
 * when run directly.
 */
package com.landavex.sonargraph.build.client.internal;

public class MemoryPrinter
{
    private static final int MB = 1024 * 1024;

    private MemoryPrinter()
    {
    }

    public static String getInfo()
    {
        final StringBuilder builder = new StringBuilder();

        final Runtime runtime = Runtime.getRuntime();
        final long free = runtime.freeMemory() / MB;
        final long allocated = runtime.totalMemory() / MB; //Currently allocated heap space
        final long used = (runtime.totalMemory() - runtime.freeMemory()) / MB;
        // maxMemory reports Long.MAX_VALUE when there is no limit; that becomes -1 so the max part
        // is left out, as it also is for a limit under 1 MB, which divides to 0.
        final long max = runtime.maxMemory() == Long.MAX_VALUE ? -1 : runtime.maxMemory() / MB; //Max possible allocation
        builder.append("Memory Info: ");
        builder.append(used).append("M[used] ");
        builder.append(free).append("M[free] ");
        builder.append(allocated).append("M[allocated]");
        if (max > 0)
        {
            builder.append(" ").append(max).append("M[max]");
        }

        return builder.toString();
    }

    public static void main(final String[] args)
    {
        System.out.println(getInfo());
    }
}
