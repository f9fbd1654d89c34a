package kao.math.matvec.mt;

import kao.math.matvec.Matrix;

/**
 * Perform addition of Matrix A and scalar s.
 */
public class MatAddSca implements Runnable
 {
  private Matrix A;
  private double s;
  /**
   * Shared result; run init before tasks start. Each task needs its own block, since run writes M
   * without a lock.
   */
  private static volatile Matrix M;
  private int fr, lr, fc, lc;
  
  public MatAddSca (Matrix A, double s, 
                    int fr, int lr, 
                    int fc, int lc)
   {
   this.A = A;
   this.s = s;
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
        double e = A.get(i, j) + s;
        // Zero results are not written; M is already zero after init.
        if (e != 0.0)
         M.set (i, j, e);
       } // j
     } // i
   } // run
  
  public static void init (Matrix A)
  // Each instance will have same M and A.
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

 } // MatAddSca
