/*
 * Keeps published executor results in per-event queues and hands them back oldest first, while a
 * background task drops any entry older than a minute. publishExecutorResult goes through the lazy
 * map, so the first publish for a name creates its queue. getOldestExecutorResult looks a name up
 * without creating one, first by exact key and then by substring. Map lookups and the purge sweep
 * share the instance monitor, while the offer and poll on a returned queue happen after that lock
 * is released and rely on the queue's own locking.
 */
package com.selnenia.dcba.platform.executors;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Factory;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelfPurgingExecutorResultsListener implements ExecutorResultsListener
{
   private static final Log                                                                           LOGGER                    = LogFactory.getLog(SelfPurgingExecutorResultsListener.class);

   /**
    * Each new event name gets a fair ArrayBlockingQueue holding at most 100 results; once it is
    * full, offer returns false and the new result is dropped.
    */
   private static final Factory                                                                       defaultQueueFactory       = new Factory()
                                                                                                                                {
                                                                                                                                   @Override
                                                                                                                                   public Object create()
                                                                                                                                   {
                                                                                                                                      return new ArrayBlockingQueue<TimeBoundQueuedElement>(100, true);
                                                                                                                                   }
                                                                                                                                };

   /**
    * Lazy map: get on a missing key builds a queue through defaultQueueFactory and stores it, so a
    * plain get is also the create path; containsKey never creates.
    */
   private final Map<String, BlockingQueue<TimeBoundQueuedElement>>                                   results                   = MapUtils.lazyMap(new HashMap<String, BlockingQueue<TimeBoundQueuedElement>>(), defaultQueueFactory);

   private final ScheduledExecutorService                                                             queueWatcher              = Executors.newScheduledThreadPool(1);

   public SelfPurgingExecutorResultsListener()
   {
      // The sweep first runs 10 seconds after construction and then every 10 seconds on the single
      // watcher thread.
      queueWatcher.scheduleAtFixedRate(new Runnable()
         {

            @Override
            public void run()
            {
               // Same monitor as the synchronized resultMapFor, so no queue is added to the map
               // while its entries are being walked.
               synchronized (SelfPurgingExecutorResultsListener.this)
               {
               for (final Map.Entry<String, BlockingQueue<TimeBoundQueuedElement>> entry : results.entrySet())
               {
                  for (final TimeBoundQueuedElement el : entry.getValue())
                  {
                     // Removed once 60000 ms have passed since publication; a result published at
                     // t=0 survives the check at 50 s and goes at 60 s, so results live about 60
                     // to 70 seconds.
                     if ((el.date.getTime() + 60000) <= System.currentTimeMillis())
                     {
                        LOGGER.debug("*~*~*~*~*~*~*~ START PURGING ~*~*~*~*~*~*~*~*~*");
                        // Removing inside the loop works because ArrayBlockingQueue iterators are
                        // weakly consistent and do not throw ConcurrentModificationException.
                        entry.getValue().remove(el);
                        LOGGER.debug(String.format("purged: %s at %s", el.element, el.date));
                        LOGGER.debug("*~*~*~*~*~*~*~  END PURGING  ~*~*~*~*~*~*~*~*~*");
                     }
                  }
               }
               }
            }
         }, 10, 10, TimeUnit.SECONDS);
   }

   @Override
   public Object getOldestExecutorResult(final String eventName)
   {
      LOGGER.debug("*~*~*~*~*~*~*~*~ START GET ~*~*~*~*~*~*~*~*~*");
      // Read path: never creates a queue, and may resolve to another event's queue through
      // substring matching.
      final BlockingQueue<TimeBoundQueuedElement> queue = resultMapFor(eventName);
      TimeBoundQueuedElement polledElement = null;
      // Null both when no queue matches and when the queue is empty; poll does not wait.
      if ((null != queue) && (null != (polledElement = queue.poll())))
      {
         LOGGER.debug(String.format("getOldestExecutorResult: %s at %s", polledElement.element, polledElement.date));
         LOGGER.debug("*~*~*~*~*~*~*~*~  END GET  ~*~*~*~*~*~*~*~*~*");
         return polledElement.element;
      }
      LOGGER.debug("getOldestExecutorResult: null");
      LOGGER.debug("*~*~*~*~*~*~*~*~  END GET  ~*~*~*~*~*~*~*~*~*");
      return null;
   }

   @Override
   public void publishExecutorResult(final String eventName, final Object o)
   {
      LOGGER.debug("*~*~*~*~*~*~*~*~ START OFFER ~*~*~*~*~*~*~*~*~*");
      // Offer never blocks; a full queue shows only as success[false] in the debug log.
      final boolean success = resultMapFor(eventName, true).offer(new TimeBoundQueuedElement(o));
      LOGGER.debug(String.format("publishExecutorResult: success[%s] for event[%s]", success, eventName));
      LOGGER.debug("*~*~*~*~*~*~*~*~  END OFFER  ~*~*~*~*~*~*~*~*~*");
   }

   private BlockingQueue<TimeBoundQueuedElement> resultMapFor(final String eventName)
   {
      return resultMapFor(eventName, false);
   }

   /**
    * createNew true does an exact get that creates an empty queue if absent; false uses the exact
    * key if present, else the first key containing eventName, e.g. "order" finds "orderCreated",
    * with several matches picked in HashMap iteration order, and null if none.
    */
   private synchronized BlockingQueue<TimeBoundQueuedElement> resultMapFor(final String eventName, final boolean createNew)
   {
      if (createNew)
      {
         return results.get(eventName);
      }
      if (results.containsKey(eventName))
      {
         return results.get(eventName);
      }
      final Object key = CollectionUtils.find(results.keySet(), new StringLike(eventName));
      if (null == key)
         return null;
      return results.get(key);
   }

   private static class TimeBoundQueuedElement
   {
      /**
       * Stamped when the result is published; the purge sweep measures age from here.
       */
      Date   date    = new Date();
      Object element;

      public TimeBoundQueuedElement(final Object o)
      {
         element = o;
      }
   }

   /**
    * Matches any non-null key whose toString contains the given text; used only for the fallback
    * lookup.
    */
   private static class StringLike implements Predicate
   {
      private final String comparison;

      private StringLike(final String s)
      {
         this.comparison = s;
      }

      @Override
      public boolean evaluate(final Object input)
      {
         if (null == input)
            return false;
         return input.toString().contains(comparison);
      }
   }
}
