package kao.math.matvec.mt;

import kao.math.matvec.Matrix;

/**
  * Perform Matrix A*B.<br>
  * A is mxn; B is nxo.<br>
  * M is m*o.<br>
  */
public class MatMultMat implements Runnable
 {
  private Matrix A, B;
  private static volatile Matrix M;
  /**
   * A's ranges are set per task; B's are always its full ranges, read in the constructor.
   */
  private int afr, alr, afc, alc,
              bfr, blr, bfc, blc;
  
  public MatMultMat (Matrix A, Matrix B, 
                     int afr, int alr, 
                     int afc, int alc)
  // Constructor for thread to do M = A * B.
   {
    this.A = A;
    this.B = B;
    this.afr = afr;
    this.alr = alr;
    this.afc = afc;
    this.alc = alc;
    bfr = B.getFirstRow();
    blr = B.getLastRow();
    bfc = B.getFirstCol();
    blc = B.getLastCol();
   } // constructor

  public void run()
   {
    // Got Rows(A), Cols(B).
    for (int i=afr; i<=alr; i++)
     {
      for (int j=bfc; j<=blc; j++)
       {
        double x = 0;
        // afc..alc is the inner sum range and set overwrites, so every task needs all of A's
        // columns; split tasks by rows only.
        for (int k=afc; k<=alc; k++)
         x += A.get(i, k) * B.get(k, j);
        if (x != 0)
         M.set (i, j, x);
       } // j 
     } // i
   }  // run
 
  public static void init (Matrix A, Matrix B)
  // Each instance will share same A, B.
   {
    int afr = A.getFirstRow();
    int alr = A.getLastRow();
    int bfc = B.getFirstCol();
    int blc = B.getLastCol();
    // M's rows follow A and its columns follow B. Example: A rows 1..3 and B columns 1..2 give M
    // rows 1..3, columns 1..2.
    if (M == null)
     M = new Matrix (afr, alr - afr + 1, bfc, blc - bfc + 1, A.isSparse());
    else
     {
      int mfr = M.getFirstRow();
      int mlr = M.getLastRow();
      int mfc = M.getFirstCol();
      int mlc = M.getLastCol();
      // M is reused only when these ranges match; otherwise a new one is made.
      if (afr == mfr && alr == mlr && bfc == mfc && blc == mlc)
       M.init();
      else
       M = new Matrix (afr, alr - afr + 1, bfc, blc - bfc + 1, A.isSparse());
     } // else
   } // init
  
  public static Matrix get()
   {
    return M.copy();
   } // get

 } // MatMultMat
