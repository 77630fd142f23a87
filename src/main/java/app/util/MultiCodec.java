package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.jalrotor.lib_tool.bean.FileInfo;

import h6.r0_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import u6.e0_2;

/**
 * Behaviour depends on kind. Each constructor sets kind and puts a matching object in share, and
 * every method casts share to the type it expects. Calling a method on an instance of another kind
 * fails with ClassCastException.
 */
public class MultiCodec implements u1.a_2, i2.b_2 {
    /**
     * Created lazily by getInstance with kind 0, so its share is the ConcurrentHashMap used by
     * addFile, removeFile and contains.
     */
    public static MultiCodec multiCodecInstance;
    // Selects what share holds and which of the methods below apply.
    public final int kind;
    public Object share;
    public MultiCodec(int kind) {
        this.kind = kind;
        // Kinds 1, 2, 9 and 11 get their own share. Kind 0 and any other value passed here get a
        // ConcurrentHashMap keyed by file path. Kinds 5 to 8 and 10 are set only by the other
        // constructors.
        switch (this.kind) {
            case 1:
                this.share = new ArrayDeque<>();
                return;
            case 2:
                this.share = new HashMap<>();
                return;
            case 9:
                this.share = x4.a_2.e;
                return;
            case 11:
                this.share = new LinkedHashSet<>();
                return;
            default:
                this.share = new ConcurrentHashMap<>();
        }
    }
    public static MultiCodec getInstance() {
        if (multiCodecInstance == null) {
            synchronized(MultiCodec.class) {
                if (multiCodecInstance == null) {
                    multiCodecInstance = new MultiCodec(0);
                }
            }
        }
        return multiCodecInstance;
    }

    /**
     * Kind 5: e() expects share to be this x1.b_2.
     */
    public MultiCodec(x1.b_2 arrayPool) {
        this.kind = 5;
        this.share = arrayPool;
    }

    /**
     * Copies data, which must be an InputStream, into file in 65536-byte chunks. Returns true only
     * if every byte was written and the first close succeeded. An IOException gives false, logged
     * at debug level when enabled. The input stream is left open for the caller.
     */
    @Override
    public boolean e(Object data, File file, u1.e_2 options) {

        InputStream is = (InputStream)data;
        // The buffer goes back to share through d in the finally block, on success and failure
        // alike, so it must not be kept past this method.
        byte[] buffer = ((x1.b_2) this.share).e(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);

            while(true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                os.write(buffer, 0, read);
            }
            // Closing inside the try means a failed flush on close is reported as false. The close
            // in finally is then a second close whose exception is ignored.
            os.close();
            success = true;
        } catch (IOException ex) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", ex);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            ((x1.b_2) this.share).d(buffer);
        }
        return success;
    }

    public MultiCodec(Resources resources) {
        this.kind = 6;
        this.share = resources;
    }

    /**
     * Only valid for kind 6, where share holds the Resources used to wrap the bitmap.
     */
    @Override
    public w1.u_2<BitmapDrawable> a(w1.u_2<Bitmap> toTranscode, u1.e_2 options) {
        return d2.d_2.f((Resources)this.share, toTranscode);
    }
    /**
     * Kind 8: the error-correction methods below that use l4 types cast share to l4.a_2.
     */
    public MultiCodec(l4.a_2 val){
        this.kind = 8;
        this.share = val;
    }

    /**
     * Corrects codewordBytes in place. numDataCodewords syndromes are computed. If all are 0, the
     * array is left untouched. Otherwise the error locator and evaluator are found, and each
     * located error is XORed out. Throws l4.c_2 when the errors cannot be located consistently.
     */
    public void correctErrors(int[] codewordBytes, int numDataCodewords)
            throws l4.c_2 {
        l4.a_2 galoisField = (l4.a_2) this.share;
        l4.b_2 poly = new l4.b_2(galoisField, codewordBytes);
        int[] syndromeCoefficients = new int[numDataCodewords];
        boolean noError = true;
        for (int i = 0; i < numDataCodewords; i++) {
            int eval = poly.b(galoisField.a[i + galoisField.g]);
            // Syndromes are stored in reverse order: the value for i = 0 lands in the last slot.
            syndromeCoefficients[syndromeCoefficients.length - 1 - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        if (noError) {
            return;
        }
        l4.b_2 syndrome = new l4.b_2(galoisField, syndromeCoefficients);
        l4.b_2[] sigmaOmega =
                solveEuclideanPolys(galoisField.a(numDataCodewords, 1), syndrome, numDataCodewords);
        l4.b_2 sigma = sigmaOmega[0];
        l4.b_2 omega = sigmaOmega[1];
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = findErrorMagnitudes(omega, errorLocations);
        for (int i = 0; i < errorLocations.length; i++) {
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // Positions are counted back from the end of the array. A negative position means the
            // error falls outside the received codewords.
            int position = codewordBytes.length - 1 - galoisField.b[location];
            if (position < 0) {
                throw new l4.c_2("Bad error location");
            }
            // Addition in this field is XOR, so XORing the magnitude applies the correction.
            codewordBytes[position] ^= errorMagnitudes[i];
        }
    }
    /**
     * Chien search. The error count is errorLocator.d(). Each i from 1 up to galoisField.e is
     * tried until that many roots are found. Finding fewer roots than the count throws l4.c_2.
     */
    public int[] findErrorLocations(l4.b_2 errorLocator) throws l4.c_2 {
        // This is a direct application of Chien's search
        l4.a_2 galoisField = (l4.a_2) this.share;
        int numErrors = errorLocator.d();
        if (numErrors == 1) { // shortcut
            return new int[] { errorLocator.c(1) };
        }
        int[] result = new int[numErrors];
        int e = 0;
        for (int i = 1; i < galoisField.e && e < numErrors; i++) {
            if (errorLocator.b(i) == 0) {
                result[e] = galoisField.b(i);
                e++;
            }
        }
        if (e != numErrors) {
            throw new l4.c_2("Error locator degree does not match number of roots");
        }
        return result;
    }

    /**
     * Forney's formula, with one magnitude per entry of errorLocations, in the same order.
     */
    public int[] findErrorMagnitudes(l4.b_2 errorEvaluator, int[] errorLocations) {
        // This is directly applying Forney's Formula
        l4.a_2 galoisField = (l4.a_2) this.share;
        int s = errorLocations.length;
        int[] result = new int[s];
        for (int i = 0; i < s; i++) {
            int xiInverse = galoisField.b(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < s; j++) {
                if (i != j) {
                    // termPlus1 flips only the lowest bit, e.g. term 6 (110) gives 7 and term 7
                    // gives 6.
                    int term = galoisField.c(errorLocations[j], xiInverse);
                    // 1 + term in the field: flip the lowest bit
                    int termPlus1 = (term & 0x1) == 0 ? term | 1 : term & ~1;
                    denominator = galoisField.c(denominator, termPlus1);
                }
            }
            result[i] = galoisField.c(errorEvaluator.b(xiInverse),
                    galoisField.b(denominator));
            // Same offset g that shifts the syndrome evaluation points in correctErrors, so both
            // must agree.
            if (galoisField.g != 0) {
                result[i] = galoisField.c(result[i], xiInverse);
            }
        }
        return result;
    }
    /**
     * The inputs are swapped so that a has the larger d(). Iteration stops once r.d() < R/2. sigma
     * and omega are both scaled by galoisField.b(sigmaTildeAtZero), so a zero there cannot be
     * scaled and throws.
     */
    public l4.b_2[] solveEuclideanPolys(l4.b_2 a, l4.b_2 b, int R) throws l4.c_2 {
        if (a.d() < b.d()) {
            l4.b_2 temp = a;
            a = b;
            b = temp;
        }
        l4.a_2 galoisField = (l4.a_2) this.share;
        l4.b_2 rLast = a;
        l4.b_2 r = b;
        l4.b_2 tLast = galoisField.c;
        l4.b_2 t = galoisField.d;
        // Run Euclidean algorithm until r's degree is less than R/2
        while (r.d() >= R / 2) {
            l4.b_2 rLastLast = rLast;
            l4.b_2 tLastLast = tLast;
            rLast = r;
            tLast = t;
            // Divide rLastLast by rLast, with quotient in q and remainder in r
            if (rLast.e()) {
                // Oops, Euclidean algorithm already terminated?
                throw new l4.c_2("r_{i-1} was zero");
            }
            r = rLastLast;
            l4.b_2 q = galoisField.c;
            int denominatorLeadingTerm = rLast.c(rLast.d());
            int dltInverse = galoisField.b(denominatorLeadingTerm);
            // Each pass cancels r's leading term. The loop ends when r.d() drops below rLast.d()
            // or r becomes zero.
            while (r.d() >= rLast.d() && !r.e()) {
                int degreeDiff = r.d() - rLast.d();
                int scale = galoisField.c(r.c(r.d()), dltInverse);
                q = q.a(galoisField.a(degreeDiff, scale));
                r = r.a(rLast.h(degreeDiff, scale));
            }
            t = q.g(tLast).a(tLastLast);
            // Guard: a remainder not reduced below the divisor would loop forever in the outer
            // while.
            if (r.d() >= rLast.d()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
        }
        int sigmaTildeAtZero = t.c(0);
        if (sigmaTildeAtZero == 0) {
            throw new l4.c_2("sigmaTilde(0) was zero");
        }
        int inverse = galoisField.b(sigmaTildeAtZero);
        l4.b_2 sigma = t.f(inverse);
        l4.b_2 omega = r.f(inverse);
        return new l4.b_2[] {sigma, omega};
    }

    /**
     * Kind 7 only stores the Field; no method here reads it.
     */
    public MultiCodec(Field val){
        this.kind = 7;
        this.share = val;
    }

    /**
     * Used with kind 9, whose share is x4.a_2.e. Every i from 1 to 928 is tried. Finding fewer
     * roots than errorLocator.u() throws f4.c_2.
     */
    public int[] findRoots(f7.g_2 errorLocator) throws f4.c_2 {
        x4.a_2 field = (x4.a_2) this.share;
        int errorCount = errorLocator.u();
        int[] result = new int[errorCount];
        int e = 0;
        // 929 is the size of the field
        for (int i = 1; i < 929 && e < errorCount; i++) {
            if (errorLocator.n(i) == 0) {
                result[e] = field.c(i);
                e++;
            }
        }
        if (e != errorCount) {
            throw f4.c_2.a();
        }
        return result;
    }
    /**
     * Formal derivative: coefficient i is combined with i and stored at index degree - i. For
     * example, with degree 3, i = 1, 2, 3 fill slots 2, 1, 0.
     */
    public int[] computeErrorValues(f7.g_2 errorEvaluator,
                                    f7.g_2 errorLocator,
                                    int[] errorLocations) {
        x4.a_2 field = (x4.a_2) this.share;
        int errorLocatorDegree = errorLocator.u();
        int[] formalDerivativeCoefficients = new int[errorLocatorDegree];
        for (int i = 1; i <= errorLocatorDegree; i++) {
            formalDerivativeCoefficients[errorLocatorDegree - i] =
                    field.d(i, errorLocator.t(i));
        }
        f7.g_2 formalDerivative = new f7.g_2(field, formalDerivativeCoefficients);
        int s = errorLocations.length;
        int[] result = new int[s];
        for (int i = 0; i < s; i++) {
            int xiInverse = field.c(errorLocations[i]);
            int numerator = field.e(0, errorEvaluator.n(xiInverse));
            int denominator = field.c(formalDerivative.n(xiInverse));
            result[i] = field.d(numerator, denominator);
        }
        return result;
    }
    /**
     * Same Euclidean steps as solveEuclideanPolys, for kind 9. The multiply by scale and
     * degreeDiff is done inline instead of by a call.
     */
    public f7.g_2[] solveEuclidean(f7.g_2 a, f7.g_2 b, int R) throws f4.c_2 {
        if (a.u() < b.u()) {
            f7.g_2 temp = a;
            a = b;
            b = temp;
        }
        x4.a_2 field = (x4.a_2) this.share;
        f7.g_2 rLast = a;
        f7.g_2 r = b;
        f7.g_2 tLast = field.c;
        f7.g_2 t = field.d;
        // Run Euclidean algorithm until r's degree is less than R/2
        while (r.u() >= R / 2) {
            f7.g_2 rLastLast = rLast;
            f7.g_2 tLastLast = tLast;
            rLast = r;
            tLast = t;
            // Divide rLastLast by rLast, with quotient in q and remainder in r
            if (rLast.E()) {
                // Oops, Euclidean algorithm already terminated?
                throw f4.c_2.a();
            }
            r = rLastLast;
            f7.g_2 q = field.c;
            int denominatorLeadingTerm = rLast.t(rLast.u());
            int dltInverse = field.c(denominatorLeadingTerm);
            while (r.u() >= rLast.u() && !r.E()) {
                int degreeDiff = r.u() - rLast.u();
                int scale = field.d(r.t(r.u()), dltInverse);
                q = q.i(field.b(degreeDiff, scale));
                // rLast multiplied by scale * x^degreeDiff
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                f7.g_2 product;
                if (scale == 0) {
                    product = ((x4.a_2) rLast.f).c;
                } else {
                    int[] rLastCoefficients = (int[]) rLast.g;
                    int length = rLastCoefficients.length;
                    // Only the first length slots are filled; the last degreeDiff entries stay 0.
                    int[] productCoefficients = new int[degreeDiff + length];
                    for (int j = 0; j < length; j++) {
                        productCoefficients[j] = ((x4.a_2) rLast.f).d(rLastCoefficients[j], scale);
                    }
                    product = new f7.g_2((x4.a_2) rLast.f, productCoefficients);
                }
                r = r.N(product);
            }
            t = q.G(tLast).N(tLastLast).H();
        }
        int sigmaTildeAtZero = t.t(0);
        if (sigmaTildeAtZero == 0) {
            throw f4.c_2.a();
        }
        int inverse = field.c(sigmaTildeAtZero);
        f7.g_2 sigma = camera.camera2control.F(inverse);
        f7.g_2 omega = r.F(inverse);
        return new f7.g_2[]{sigma, omega};
    }

    /**
     * Keyed by file path: when the path is already present, the existing entry is kept and the new
     * one is ignored.
     */
    public void addFile(FileInfo fileInfo) {
        ConcurrentHashMap<String, FileInfo> files = (ConcurrentHashMap<String, FileInfo>) this.share;
        if (!files.containsKey(fileInfo.getFilePath())) {
            files.put(fileInfo.getFilePath(), fileInfo);
        }
    }
    /**
     * Removes by path, not by identity. Any exception is printed and not rethrown.
     */
    public void removeFile(FileInfo fileInfo) {
        try {
            Iterator<String> keySet = ((ConcurrentHashMap<String, FileInfo>) this.share).keySet().iterator();
            while (keySet.hasNext()) {
                String filePath = keySet.next();
                if (filePath.equals(fileInfo.getFilePath())) {
                    keySet.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean contains(FileInfo fileInfo) {
        return ((ConcurrentHashMap<String, FileInfo>) this.share).containsKey(fileInfo.getFilePath());
    }

    /**
     * Kind 10: share holds the r0_2 passed in after u.e_2.i has been called on it.
     */
    public MultiCodec(r0_2 state) {
        this.kind = 10;
        u.e_2.i(state, "state");
        this.share = state;
    }

    /**
     * Needs share to be a Set (kind 11 creates one). The call is synchronized on this instance.
     */
    public synchronized void remove(final e0_2 route) {
        ((Set) this.share).remove(route);
    }

}
