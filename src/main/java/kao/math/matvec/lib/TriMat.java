package kao.math.matvec.lib;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

/**
 * Static methods to perform:<br>
 * - LU decomposition.<br>
 * - Cholesky factorisation.<br>
 * - Forward substitution.<br>
 * - Backward substitution.<br>
 * - Inverse of Lower triangular matrix.<br>
 * - Inverse of Upper triangular matrix.<br>
 */
public abstract class TriMat
{
 /**
  * Each message ends in a newline and is appended to Out.status, so several failures read as
  * separate lines; an empty status means success.
  */
 private static enum Error
  {
   LU_NON_SQUARE ("Error: LU Decomp - Matrix is not square\n"),
   LU_DIAG_U     ("Error: LU Decomp - U has 0 on diagonal\n"),
   CHOL_SQRT     ("Error: Cholesky factorisation - sqrt(-ve) number\n"),
   CHOL_DIAG_L   ("Error: Cholesky factorisation - L has 0 on diagonal\n"),
   FWD_DIAG_L    ("Error: Forward Substitution - L has 0 on diagonal\n"),
   BACK_DIAG_U   ("Error: Backward Substitution - U has 0 on diagonal\n");
   private final String error;
   
   private Error (String error) { this.error = error; }
   
   public String getError() { return error; }
  } // enum Error
 
 /**
  * One result holder for every TriMat method; each method fills only the fields it names and
  * leaves the rest null.
  */
 public static class Out
  {
   public Matrix L, U, P;
   // Error messages, empty string on success.
   public String status = "";
   public Vector x, y;
   public Matrix invL, invU;

   private Out() { } // Use TriMat methods to create instance.
   
   /**
    * Prints every field, so L, U, P, x, y, invL and invU must all be set; no single TriMat method
    * sets all of them.
    */
   public void print()
    {
     L.print("L");
     U.print("U");
     P.print("P");
     x.print("x");
     y.print("y");
     invL.print("invL");
     invU.print("invU");
     System.out.println("status: " + status);
    } // print
   
   public void printLowerCholFact()
    {
     System.out.println("TriMat: Lower Chol Fact");
     System.out.println("L:");
     L.print("L");
    } // printLowerCholFact
   
   public void printInverseLowerTri()
    {
     System.out.println("TriMat: Inverse Lower tri");
     System.out.println("invL:");
     invL.print("invL");
    } // printInverseLowerTri
   
   public void printInverseUpperTri()
    {
     System.out.println("TriMat: Inverse Upper tri");
     System.out.println("invU:");
     invU.print("invU");
    } // printInverseUpperTri
  } // static class Out

 /**
  * Return LU decomp of a Square matrix A.
  * Partial pivoting improves the stability of the algorithm.<br>
  * @return TriMat.Out object: L, U, P, status. <br>
  * P is the permutation matrix of the row interchanges.<br>
  * Access with TriMat.Out out = TriMat.luDecomp(A), or out.L, etc<br>
  */
 public static Out luDecomp(Matrix A)
  {
   Out o = new Out();
   // Work on a copy so A is unchanged; L (below the diagonal, unit diagonal implied) and U (on and
   // above it) are built together in this one matrix.
   Matrix LU = A.copy();
   int fr = LU.getFirstRow();
   int lr = LU.getLastRow();
   int fc = LU.getFirstCol();
   // P starts as identity and gets the same row swaps as LU, so P * A = L * U.
   o.P = Matrix.identity (fr, A.getRows(), fc, A.getCols(), A.isSparse());
   o.status = ""; // Report Success by empty string.
   // Start doing partial pivoting by finding row i which contains the largest pivot
   // for each column j.
   for (int j=fr; j<=lr; j++)
    {
     // Update upper part of column j of U, above the diagonal. Rows above j take no part in the
     // row swap below, so it can come first.
     for (int i=fr; i<j; i++)
      {
       // U(i,j) = A(i,j) minus the sum of L(i,k) * U(k,j) for k < i; this uses U entries of column
       // j from rows above i, so rows must go top down.
       double sum = LU.get(i, j);
       for (int k=fr; k<=i-1; k++)
        sum -= LU.get(i, k) * LU.get(k, j);
       LU.set (i, j, sum);
      } // i
     // big starts at 0, so a column that is zero on and below the diagonal leaves idx at 0.
     double big = 0.0;
     int idx = 0;
     // Reduce column j on and below the diagonal by the earlier columns, then find the largest
     // element there.
     for (int i=j; i<=lr; i++)
      {
       double aij = LU.get(i, j);
       for (int k=fr; k<=j-1; k++)
        aij -= LU.get(i, k) * LU.get(k, j);
       LU.set (i, j, aij);
       if (Math.abs(aij) > big)
        {
         big = Math.abs(aij);
         idx = i;
        } // if
      } // i
     // Whole rows are swapped, so the L entries already found in earlier columns move with their
     // row.
     if (idx > 0) // Interchange rows j and idx.
      {
       for (int i=fr; i<=lr; i++) // Go across columns.
        {
         double temp = LU.get(idx, i);
         LU.set (idx, i, LU.get(j, i));
         LU.set (j, i, temp);
         // Also do pivot on P Matrix.
         temp = o.P.get(idx, i);
         o.P.set (idx, i, o.P.get(j, i));
         o.P.set (j, i, temp);
        } // i
      } // if
     // A zero pivot means A is singular; L keeps zeros below it, so P * A = L * U still holds.
     if (big == 0.0)
      o.status += Error.LU_DIAG_U.getError();
     else // Update lower part of column j of L (below diagonal element).
      for (int i=j+1; i<=lr; i++)
       {
        // Example: reduced entry 2 over pivot U(j,j) = 4 gives L(i,j) = 0.5.
        LU.set (i, j, LU.get(i, j) / LU.get(j, j));
       } // i
    } // j  
   // Now split LU into L and U.
   o.L = getL(LU);
   o.U = getU(LU);
   return o;
  } // luDecomp
 
 private static Matrix getL (Matrix LU)
  {
   int fr = LU.getFirstRow();
   int lr = LU.getLastRow();
   int nr = LU.getRows();
   int fc = LU.getFirstCol();
   int lc = LU.getLastCol();
   int nc = LU.getCols();
   // Identity start supplies the unit diagonal of L, which LU does not store.
   Matrix L = Matrix.identity (fr, nr, fc, nc, LU.isSparse());
   for (int i=fr; i<=lr; i++)
    {
     for (int j=fc; j<=lc; j++)
      if (j < i)
       L.set (i, j, LU.get(i, j));
    } // i
   return L;
  } // getL
 
 private static Matrix getU (Matrix LU)
  {
   int fr = LU.getFirstRow();
   int lr = LU.getLastRow();
   int nr = LU.getRows();
   int fc = LU.getFirstCol();
   int lc = LU.getLastCol();
   int nc = LU.getCols();
   // U starts at zero, so everything below the diagonal stays 0.
   Matrix U = new Matrix (fr, nr, fc, nc, LU.isSparse());
   for (int i=fr; i<=lr; i++)
    {
     for (int j=fc; j<=lc; j++)
      if (j >= i)
       U.set (i, j, LU.get(i, j));
    } // i
   return U;
  } // getU
 
 /**
  * Return Lower triangular matrix L for Cholesky Factorisation of symmetric<br>
  * positive definite matrix A. 
  * @return TriMat.Out object: L, status<br> 
  * L is Lower triangular matrix.<br>
  * status is "" if OK, else an error message.<br>
  * Access with TriMat.Out out = TriMat.lowerCholFact(A), or out.L, etc<br>
  */
 public static Out lowerCholFact (Matrix A)
  {
   int fr = A.getFirstRow();
   int lr = A.getLastRow();
   int fc = A.getFirstCol();
   Out o = new Out();
   // L starts at zero, so entries above the diagonal stay 0 and rows not reached before an early
   // return stay 0.
   o.L = new Matrix (fr, A.getRows(), fc, A.getCols(), A.isSparse());
   o.status = ""; // Report Success by empty string.
   // Row by row: each entry uses only earlier columns of row i and of row j, which are already
   // set.
   for (int i=fr; i<=lr; i++)
    {
     for (int j=fr; j<=i; j++)
      {
       if (i == j)
        {
         double sum = 0.0;
         for (int k=fc; k<=i-1; k++)
          {
           double e = o.L.get(i, k);
           sum += e * e;
          } // k
         double aii = A.get(i, i);
         // A(i,i) - sum must not be negative for the square root. Equal values give a 0 diagonal,
         // which a later row reports as CHOL_DIAG_L. Example: A(i,i) = 4, sum = 3 gives L(i,i) =
         // 1.
         if (sum > aii)
          {
           // Matrix is not Symmetric positive definite.
           o.status += Error.CHOL_SQRT.getError();
           return o;
          } // if
         o.L.set (i, j, Math.sqrt(aii - sum));
        } // if
       else if (i > j)
        {
         double sum = 0.0;
         for (int k=fc; k<=j-1; k++)
          sum += o.L.get(i, k) * o.L.get(j, k);
         double ljj = o.L.get(j, j);
         if (Math.abs(ljj) == 0)
          {
           // Diagonal element is 0, so division is not possible.
           o.status += Error.CHOL_DIAG_L.getError();
           return o;
          } // if
         o.L.set (i, j, (A.get(i, j) - sum) / ljj);
        } // else if
      } // j 
    } // i
   return o;
  } // lowerCholFact
 
 /**
  * Return solution y to Forward substitution of equation: L * y = P * b.
  * @return TriMat.Out object containing success of forward substitution with Lower
  * Triangular L and vector b.<br>
  * in y  if OK, else an error message in status.<br>
  * Access with TriMat.Out out = TriMat.fwdSub(L, b), or out.y, out.status, etc<br>
  * <b>Ensure that L, b have the same base.</b>
  */
 public static Out fwdSub (Matrix L, Vector b)
  // Matrix P is identity Matrix.
  {
   int fr = L.getFirstRow();
   int fc = L.getFirstCol();
   // With identity P, P * b is b, so this solves L * y = b.
   Matrix P = Matrix.identity (fr, L.getRows(), 
                               fc, L.getCols(), L.isSparse());
   return doFwdSub(L, b, P);
  } // fwdSub
 
 /**
  * Return solution y to Forward substitution of equation: L * y = P * b.
  * @return TriMat.Out object containing success of forward substitution with Lower
  * Triangular L and vector b.<br>
  * in y  if OK, else an error message in status.<br>
  * Access with TriMat.Out out = TriMat.fwdSub(L, b, P), or out.y, out.status, etc<br>
  * <b>Ensure that L, b have the same base.</b>
  */
 public static Out fwdSub (Matrix L, Vector b, Matrix P)
  {
   return doFwdSub(L, b, P);
  } // fwdSub
 
 private static Out doFwdSub (Matrix L, Vector b, Matrix P)
  {
   Out o = new Out();
   o.status = ""; // Report Success by empty string.
   o.P = P;
   // y takes the base of b but is indexed by the rows and columns of L, hence the same-base rule.
   o.y = new Vector (b.getFirstElement(), b.getLength());
   int fr = L.getFirstRow();
   int lr = L.getLastRow();
   int fc = L.getFirstCol();
   // b is permuted once before solving; with P from luDecomp this applies the LU row swaps to b.
   Vector Pb = o.P.mult(b, false);
   for (int i=fr; i<=lr; i++)
    {
     double sum = 0.0;
     // y(i) uses only y(j) for j < i, so rows must be solved top down.
     for (int j=fc; j<=i-1; j++)
      sum += L.get(i, j) * o.y.get(j);
     double lii = L.get(i, i);
     // On a zero diagonal the solve stops; y is filled only for rows before i.
     if (Math.abs(lii) == 0)
      {
       // Diagonal element is 0, so solve is not possible.
       o.status += Error.FWD_DIAG_L.getError();
       return o;
      } // if
     o.y.set (i, (Pb.get(i) - sum) / lii);
    } // i
   return o;
  } // doFwdSub
 
 /**
  * Return solution x to backward substitution of equation: U * x = y.
  * @return TriMat.Out object containing success of backward substitution with Upper
  * Triangular U and vector y.<br>
  * in x  if OK, else an error message in status.<br>
  * Access with TriMat.Out out = TriMat.backSub(U, y), or out.x, etc<br>
  * <b>Ensure that U, y have the same base.</b>
  */
 public static Out backSub (Matrix U, Vector y)
  {
   Out o = new Out();
   o.status = ""; // Report Success by empty string.
   o.x = new Vector (y.getFirstElement(), y.getLength());
   int fr = U.getFirstRow();
   int lr = U.getLastRow();
   int lc = U.getLastCol();
   // Rows run bottom up, since x(i) needs x(j) for every j > i.
   for (int i=lr; i>=fr; i--)
    {
     double sum = 0.0;
     for (int j=i+1; j<=lc; j++)
      sum += U.get(i, j) * o.x.get(j);
     double uii = U.get(i, i);
     if (Math.abs(uii) == 0)
      {
       // Diagonal element is 0, so solve is not possible.
       o.status += Error.BACK_DIAG_U.getError();
       return o;
      } // if
     // Example: y(i) = 5, sum = 1, U(i,i) = 2 gives x(i) = 2.
     o.x.set (i, (y.get(i) - sum) / uii);
    } // i
   return o;
  } // backSub
 
 /**
  * Return Inverse of Lower Triangular Matrix.
  * @return TriMat.Out object. <br> 
  * <b>Ensure that the rows and columns of L have the same base.</b>
  * Access with TriMat.Out out = TriMat.inverseLowerTri(A), or out.invL<br>
  */
 public static Out inverseLowerTri (Matrix L)
  {
   Out o = new Out();
   o.status = ""; // Report Success by empty string.
   int fr = L.getFirstRow();
   int lr = L.getLastRow();
   int nr = L.getRows();
   int fc = L.getFirstCol();
   int nc = L.getCols();
   o.invL = new Matrix(fr, nr, fc, nc, L.isSparse());
   // Identity P, so each solve is plain L * y = b.
   Matrix P = Matrix.identity (fr, nr, fc, nc, L.isSparse());
   for (int i=fr; i<=lr; i++)
    {
     // b is the i-th unit vector, so its solution is column i of the inverse.
     Vector b = new Vector(fc, nc);
     b.set(i, 1.0);
     Out o1 = fwdSub(L, b, P);
     // Statuses accumulate, so a zero diagonal adds one message per column, and the partial y is
     // still stored.
     o.status += o1.status;
     o.invL.setCol(i, o1.y);
    } // i
   return o;
  } // inverseLowerTri
 
 /**
  * Return Inverse of Upper Triangular Matrix.
  * @return TriMat.Out object. <br>
  * <b>Ensure that the rows and columns of U have the same base.</b>
  * Access with TriMat.Out out = TriMat.inverseUpperTri(A), or out.invU<br>
  */
 public static Out inverseUpperTri (Matrix U)
  {
   Out o = new Out();
   o.status = ""; // Report Success by empty string.
   int fr = U.getFirstRow();
   int lr = U.getLastRow();
   int nr = U.getRows();
   int fc = U.getFirstCol();
   int nc = U.getCols();
   o.invU = new Matrix(fr, nr, fc, nc, U.isSparse());
   for (int i=fr; i<=lr; i++)
    {
     // b is the i-th unit vector, so its solution is column i of the inverse.
     Vector b = new Vector(fc, nc);
     b.set(i, 1.0);
     Out o1 = backSub(U, b);
     // Statuses accumulate; a zero diagonal adds one message per column and the partial x is still
     // stored.
     o.status += o1.status;
     o.invU.setCol(i, o1.x);
    } // i
   return o;
  } // inverseUpperTri

 } // TriMat
