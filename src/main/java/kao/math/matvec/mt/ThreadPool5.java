package kao.math.matvec.mt;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
  * Effectively long lived threadPool using:<br>
  * runnable.<br>
  * submit<br>
  * Future instances.<br>
  */
public class ThreadPool5
 {
  private ExecutorService es;
  /**
   * Futures of the tasks submitted since the last get.
   */
  private ArrayList<Future<?>> f;

  public ThreadPool5 (int n)
   {
    System.out.println ("Thread Pool Started with " + n + " threads");
    f = new ArrayList<Future<?>>();
    es = Executors.newFixedThreadPool (n);
   } // constructor

  public void add(Runnable r)
   {
    f.add(es.submit(r));
   } // add

  /**
   * Blocks until every submitted task has finished. On a task failure or an interrupt, it throws,
   * later futures are not waited on, the interrupt stays set, and the list is still cleared.
   */
  public void get()
   {
    // Wait for submitted tasks to finish before returning.
    try 
     { 
      for (int i=0; i<f.size(); i++)
       f.get(i).get();
     } 
    catch (InterruptedException e) 
     { Thread.currentThread().interrupt(); throw new RuntimeException(e); }
    catch (ExecutionException e) 
     { throw new RuntimeException(e.getCause()); }
    // Reset the list.
    finally
     { f.clear(); }
   } // get
  
  public void shutdown()
   {
    // Running tasks finish, but no new tasks can be added after this.
    es.shutdown();
   }
 } // ThreadPool5
