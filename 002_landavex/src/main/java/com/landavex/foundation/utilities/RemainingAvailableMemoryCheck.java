package com.landavex.foundation.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only utility; the private constructor blocks instantiation.
 */
public class RemainingAvailableMemoryCheck
{
   public enum MemoryStatusFlag
   {
      /**
       * Can happen if no maximum heap size is specified.
       */
      UNKNOWN,
      /**
       * Less than {@value RemainingAvailableMemoryCheck#MINIMUM_AVAILABLE_MEMORY} bytes are available, a safe continued operation is at risk.
       */
      CRITICAL,
      /**
       * The status is OK, meaning it is most likely that the minimum {@value RemainingAvailableMemoryCheck#MINIMUM_AVAILABLE_MEMORY} is still available.
       */
      OK
   }

   /**
    * Holds the memory left in JVM memory.
    */
   public static class RemainingAvailableMemory
   {
      public RemainingAvailableMemory(final MemoryStatusFlag status, final long availableBytes)
      {
         assert status != null : "Parameter 'status' of method 'AvailableMemory' must not be null";
         m_status = status;
         m_availableBytes = availableBytes;
      }

      public long getAvailableBytes()
      {
         return m_availableBytes;
      }

      public MemoryStatusFlag getStatus()
      {
         return m_status;
      }

      @Override
      public String toString()
      {
         return "Status: ".concat(m_status.name()).concat(", available bytes: ").concat(Long.toString(m_availableBytes));
      }

      /**
       * The status about the available memory.
       */
      private final MemoryStatusFlag m_status;
      /**
       * The available bytes, which is -1 in case no maximum heap size is known
       */
      private final long m_availableBytes;
   }

   private static final Logger LOGGER = LoggerFactory.getLogger(RemainingAvailableMemoryCheck.class);

   /**
    * 1 MB minimum memory needed to consider {@link MemoryStatusFlag#OK}
    */
   public static final long MINIMUM_AVAILABLE_MEMORY = 1024 * 1024;

   private RemainingAvailableMemoryCheck()
   {
   }

   /**
    *
    * @returns the available memory.
    */
   public static RemainingAvailableMemory getAvailableMemory()
   {
      // Below 1 MB, a garbage collection is requested and memory is measured once more.
      // System.gc() is only a request, so the second value may not be higher.
      long presumableFreeMemory = calculateAvailableMemory();
      if (presumableFreeMemory < MINIMUM_AVAILABLE_MEMORY)
      {
         LOGGER.warn("Running garbage collector due to low memory [{}]", presumableFreeMemory);
         System.gc();
         presumableFreeMemory = calculateAvailableMemory();
      }

      // Long.MAX_VALUE means the heap has no maximum. It is reported as UNKNOWN with -1, before
      // the critical test, which it would otherwise never fail.
      if (presumableFreeMemory == Long.MAX_VALUE)
         return new RemainingAvailableMemory(MemoryStatusFlag.UNKNOWN, -1L);

      if (presumableFreeMemory < MINIMUM_AVAILABLE_MEMORY)
         return new RemainingAvailableMemory(MemoryStatusFlag.CRITICAL, presumableFreeMemory);

      return new RemainingAvailableMemory(MemoryStatusFlag.OK, presumableFreeMemory);
   }

   private static long calculateAvailableMemory()
   {
      // Counts heap the JVM may still grow into, not just current free space. For example, max 512
      // MB, total 256 MB and free 100 MB give 156 MB allocated and 356 MB available.
      final long allocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      final long maxMemory = Runtime.getRuntime().maxMemory();
      if (maxMemory == Long.MAX_VALUE)
         return maxMemory;

      final long presumableFreeMemory = maxMemory - allocatedMemory;
      return presumableFreeMemory;
   }

}
