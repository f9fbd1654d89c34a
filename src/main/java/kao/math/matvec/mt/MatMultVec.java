package kao.math.matvec.mt;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

/**
  * Perform Matrix A*x or transpose(A) * x.<br>
  * Assume that A is mxn; x is n; Ax is m.<br>
  */
public class MatMultVec implements Runnable
 {
  private Matrix A;
  private Vector x;
  private boolean transpose;
  /**
   * Shared accumulator. Tasks add partial sums into it under a lock, so they may split both rows
   * and columns of A.
   */
  private static volatile Vector Ax;
  private int fr, lr, fc, lc;
  
  public MatMultVec (Matrix A, Vector x, boolean transpose,
                     int fr, int lr, 
                     int fc, int lc)
   {
    // Constructor for thread to do Ax = A * x.
    this.A = A;
    this.x = x;
    this.transpose = transpose;
    this.fr = fr;
    this.lr = lr;
    this.fc = fc;
    this.lc = lc;   
   } // constructor

  public void run()
   {
    Vector temp = null;
    if (transpose)
     {
      // For the transpose, temp is indexed by A's columns and sums over this task's rows only.
      temp = new Vector(fc, lc - fc + 1);
      for (int j=fc; j<=lc; j++)
       {
        for (int i=fr; i<=lr; i++)
         {
          temp.set(j, temp.get(j) + A.get(i, j) * x.get(i));
         } // i
       } // j
     } // if
    else
     {
      temp = new Vector(fr, lr - fr + 1);
      for (int i=fr; i<=lr; i++)
       {
        for (int j=fc; j<=lc; j++)
         {
          temp.set (i, temp.get(i) + A.get(i, j) * x.get(j));
         } // j
       } // i
     } // else
    // And sum temp into Ax.
    synchronized (Ax)
     {
      int fe = temp.getFirstElement();
      int le = temp.getLastElement();
      for (int i=fe; i<=le; i++)
       Ax.set (i, Ax.get(i) + temp.get(i));
     } // synch
   } // run
 
   public static void init (Matrix A, boolean transpose)
  // Each instance will have same A.
   {
    int f, l;
    // Result length follows A's columns for the transpose, else its rows. Example: A rows 1..3,
    // cols 1..2 with transpose gives Ax over 1..2.
    if (transpose)
     {
      f = A.getFirstCol();
      l = A.getLastCol();
     } // if
    else
     {
      f = A.getFirstRow();
      l = A.getLastRow();
     } // else
    if (Ax == null)
     Ax = new Vector (f, l - f + 1);
    else
     {
      int fe = Ax.getFirstElement();
      int le = Ax.getLastElement();
      if (f == fe && l == le)
       Ax.init();
      else
       Ax = new Vector (f, l - f + 1);
     } // else
   } // init
  
  public static Vector get()
   {
    return Ax.copy();
   } // get

 } // MatMultVec
