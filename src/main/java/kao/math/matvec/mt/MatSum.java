package kao.math.matvec.mt;

import kao.math.matvec.Matrix;

/**
 * Perform summation of A Matrix.
 */
public class MatSum implements Runnable
 {
  private Matrix A;
  private static volatile double sum;
  /**
   * init creates a new lock, so init must not run while tasks are still adding.
   */
  private static Object sumLock;
  private int fr, lr, fc, lc;
  
  public MatSum (Matrix A, 
                 int fr, int lr, 
                 int fc, int lc)
   {
    this.A = A;
    this.fr = fr;
    this.lr = lr;
    this.fc = fc;
    this.lc = lc;
   } // constructor
  
  public void run()
   {
    double temp = 0.0;
    for (int i=fr; i<=lr; i++)
     {
      for (int j=fc; j<=lc; j++)
       {
        temp += A.get(i, j);
       } // j
     } // i
    // Each task sums locally and locks once. The lock is needed because += on a volatile is not
    // atomic.
    synchronized(sumLock)
     {
      sum += temp;
     } // synch
   } // run
  
  public static void init()
  // Each instance will have same A.
   {
    sum = 0.0;
    sumLock = new Object();
   } // init
  
  public static double get()
   {
    // The total is complete only after every task has finished.
    return sum;
   } // get

 } // MatSum
