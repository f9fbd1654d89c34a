package kao.math.matvec.mt;

import kao.math.matvec.Matrix;

/**
 * Perform addition of A and B Matrices.
 */
public class MatAddMat implements Runnable
 {
  private Matrix A, B;
  /**
   * One result shared by every instance. Call init before submitting tasks, and give each task its
   * own block, since run writes M without a lock.
   */
  private static volatile Matrix M;
  private int fr, lr, fc, lc;
  
  public MatAddMat (Matrix A, Matrix B, 
                    int fr, int lr, 
                    int fc, int lc)
  // Constructor for thread to do A + B.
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
        double e = A.get(i, j) + B.get(i, j);
        // Zero sums are not written; M is already zero after init.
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

 } // MatAddMat
