package kao.math.matvec.mt;

import kao.math.matvec.Matrix;

/**
 * Perform element by element division of A by B Matrix.
 */
public class MatDivElem implements Runnable
 {
  private Matrix A, B;
  /**
   * Shared result; run init before tasks start. Each task needs its own block, since run writes M
   * without a lock.
   */
  private static volatile Matrix M;
  private int fr, lr, fc, lc;
  
  public MatDivElem (Matrix A, Matrix B, int fr, int lr, int fc, int lc)
   {
    this.A = A;
    this.B = B;
    this.fr = fr;
    this.lr = lr;
    this.fc = fc;
    this.lc = lc;
   } // constructor
  
  public void run()
   {
    for (int i=fr; i<=lr; i++)
     {
      for (int j=fc; j<=lc; j++)
       {
        double e = A.get(i, j) / B.get(i, j);
        // A zero in B gives Infinity or NaN, which are stored because they differ from 0.0.
        if (e != 0.0)
         M.set (i, j, e);
       } // j
     } // i
   } // run
  
  public static void init (Matrix A)
  // Each instance will have same A.
   {
    if (M == null)
     M = Matrix.zeros(A);
    else if (!M.isSameDimension(A))
     M = Matrix.zeros(A);
    else
     M.init();
   } // init
  
  public static Matrix get()
   {
    return M.copy();
   } // get

 } // MatDivElem
