/*
 * Bundles many unrelated single-method roles into one class, with the public `mode` field picking
 * the behaviour at call time. For stream collectors and reducers, `mode` picks how an item is
 * added, how an accumulator array or holder is turned into a result, and whether a pair reduces to
 * min, max or the second value. For other roles it serves as a corner radius, an animation
 * resource id or a task mode. Codec queries, IMA ad factories, focus-navigation adapters, an
 * always-empty chunk iterator and package-signature checks are passed straight through. In mode 0
 * it also drives RSA key generation, encryption and decryption through the Android key store.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.security.KeyPairGeneratorSpec;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.collection.SparseArrayCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.FocusStrategy;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.ima.ImaUtil;
import androidx.media3.exoplayer.mediacodec.u_2;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;

import holder.CipherHolder;
import values.ValueHolder;

import com.annimon.stream.Objects;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.DoubleBinaryOperator;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.IntBinaryOperator;
import com.annimon.stream.function.LongBinaryOperator;
import com.annimon.stream.function.ToDoubleFunction;
import com.annimon.stream.function.ToIntFunction;
import com.annimon.stream.function.ToLongFunction;
import com.annimon.stream.function.UnaryOperator;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.mapbox.android.telemetry.a0_2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import identity.PackageSignature;
import identity.PackageVerifier;
import callback.ValueCallback;
import events.EventCallback;
import keystore.CipherSpecProvider;
import keystore.KeyCipherHandler;
import strings.StringUtil;

import kotlinx.coroutines.scheduling.TaskContext;

public class MultiModeAdapter implements PackageVerifier, FocusStrategy.BoundsAdapter, FocusStrategy.CollectionAdapter, ImaUtil.ImaFactory, u_2, MediaChunkIterator, Function, ToLongFunction, BiConsumer, UnaryOperator, ToDoubleFunction, ToIntFunction, DoubleBinaryOperator, IntBinaryOperator, LongBinaryOperator, TaskContext, ValueCallback, EventCallback, CipherSpecProvider, KeyCipherHandler {
    public int mode;

    public void attachActivity(Activity activity) {
    }

    public void release() {
    }

    /**
     * True only when the text object is a PrecomputedTextCompat; any other Spannable, including
     * null, gives false.
     */
    public boolean isPrecomputed(Spannable text) {
        return text instanceof PrecomputedTextCompat;
    }

    @Override
    public void reset() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    /**
     * These array getters all return null rather than empty arrays, so callers must handle null.
     */
    public SparseIntArray[] getSparseArrays() {
        return null;
    }

    public SparseIntArray[] getDefaultSparseArrays() {
        return null;
    }

    public SparseIntArray[] getSparseIntArrays() {
        return null;
    }

    public SparseIntArray[] getActivityArrays(Activity activity) {
        return null;
    }

    /**
     * Returns the same array it was given, unchanged.
     */
    public InputFilter[] filterInputs(InputFilter[] filters) {
        return filters;
    }

    public TransformationMethod wrapTransformation(TransformationMethod transformation) {
        return transformation;
    }

    public boolean isDisabled() {
        return false;
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean l() {
        return false;
    }

    public void setEnabled(boolean enabled) {
    }

    /**
     * With no argument the mode is 9, so accept adds to a Set, apply takes the unmodifiable-set
     * branch and the binary reducers keep the second operand.
     */
    public MultiModeAdapter() {
        this.mode = 9;
    }

    /**
     * Only the mode is stored; the index and value arguments are not kept.
     */
    public MultiModeAdapter(int mode, long index, int value) {
        this.mode = mode;
    }

    public MultiModeAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * Whatever value is passed, the mode becomes 10, which lands in the default branch of every
     * switch.
     */
    public MultiModeAdapter(Object value) {
        this.mode = 10;
    }

    /**
     * Adds u to the container t; mode 21 treats t as any Collection, 24 as a List, and every other
     * mode casts t to Set, so a non-Set container fails with ClassCastException.
     */
    @Override
    public void accept(Object t, Object u) {
        switch (this.mode) {
            case 21: {
                ((Collection) t).add(u);
                break;
            }
            case 24: {
                ((List) t).add(u);
                break;
            }
            default: {
                ((Set) t).add(u);
                break;
            }
        }
        return;
    }

    @Override
    public void afterTask() {
    }

    /**
     * Turns an accumulator into a final result; the mode must match the shape of v, or the cast
     * throws ClassCastException.
     */
    @Override
    public Object apply(Object v) {
        switch (this.mode) {
            case 13: {
                // Element 0 is the count and element 1 the running sum, e.g. {4, 10} gives 10 / 4
                // = 2.5, and a zero count gives 0.0 instead of dividing by zero.
                long[] accumulators = (long[]) v;
                long count = accumulators[0];
                return count == 0 ? Double.valueOf(0.0f) : Double.valueOf(((double) accumulators[1]) / ((double) count));
            }
            case 14: {
                // resolveDouble also sees mode 14 and returns sum / count from a double array, or
                // 0.0 when the count is zero.
                return Double.valueOf(resolveDouble((double[]) v));
            }
            case 15: {
                return Integer.valueOf(((int[]) v)[0]);
            }
            case 16: {
                return Long.valueOf(((long[]) v)[0]);
            }
            case 17: {
                // In mode 17 resolveDouble takes its default branch and returns element 0 as it
                // is.
                return Double.valueOf(resolveDouble((double[]) v));
            }
            case 19: {
                return ((ValueHolder) v).value;
            }
            case 20: {
                return ((ValueHolder) v).value;
            }
            case 22: {
                Map<?, ?> map = (Map) v;
                // Checks every key and value for null before wrapping, so a null key or value
                // fails here and not later.
                Objects.requireNonNullElements(map.keySet());
                Objects.requireNonNullElements(map.values());
                return Collections.unmodifiableMap(map);
            }
            case 23: {
                // Returns the input object itself, with no copy or wrapping.
                return v;
            }
            case 25: {
                List<?> list = (List) v;
                Objects.requireNonNullElements(list);
                return Collections.unmodifiableList(list);
            }
            default: {
                // Any mode not listed above wraps a Set after checking that it has no null
                // elements.
                Set<?> set = (Set) v;
                Objects.requireNonNullElements(set);
                return Collections.unmodifiableSet(set);
            }
        }
    }

    /**
     * Pairwise reducer: mode 0 keeps the smaller value, mode 1 the larger, and every other mode
     * keeps b, so a reduction ends with the last element.
     */
    @Override
    public double applyAsDouble(double a, double b) {
        double value;
        switch (this.mode) {
            case 0: {
                value = Math.min(a, b);
                break;
            }
            case 1: {
                value = Math.max(a, b);
                break;
            }
            default: {
                value = b;
                break;
            }
        }
        return value;
    }

    @Override
    public double applyAsDouble(Object v) {
        return (Double) v;
    }

    @Override
    public int applyAsInt(int a, int b) {
        int value;
        switch (this.mode) {
            case 0: {
                // On a tie b is returned, e.g. (5, 5) gives 5 either way; for (3, 7) mode 0 gives
                // 3 and mode 1 gives 7.
                value = a >= b ? b : a;
                break;
            }
            case 1: {
                value = a <= b ? b : a;
                break;
            }
            default: {
                value = b;
                break;
            }
        }
        return value;
    }

    @Override
    public int applyAsInt(Object v) {
        return (Integer) v;
    }

    /**
     * Maps every element to 1 whatever it is, so summing these results yields the number of
     * elements.
     */
    @Override
    public long applyAsLong(Object v) {
        return 1L;
    }

    @Override
    public long applyAsLong(long a, long b) {
        long value;
        switch (this.mode) {
            case 0: {
                value = Math.min(a, b);
                break;
            }
            case 1: {
                value = Math.max(a, b);
                break;
            }
            default: {
                value = b;
                break;
            }
        }
        return value;
    }

    @Override
    public MediaCodecInfo b(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    @Override
    public boolean c(String name, String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
        return "secure-playback".equals(name) && "video/avc".equals(mimeType);
    }

    /**
     * The stored signature is loaded first, so its package name is filled in before the checks
     * below.
     */
    @Override
    public boolean isValidPackageSignature(String packageName, PackageManager pm, PackageSignature packageSignature) throws PackageManager.NameNotFoundException, IOException {
        packageSignature.load();
        String expectedPackageName = packageSignature.packageName;
        if (expectedPackageName == null) {
            // A loaded signature without a package name is treated as broken state, not as a
            // mismatch.
            throw new IllegalStateException();
        }
        if (!packageName.equals(expectedPackageName)) {
            return false;
        }
        ArrayList packageSignatures = getPackageSignatures(pm, packageName);
        // A null list means at least one installed signature could not be converted, which counts
        // as invalid.
        if (packageSignatures == null) {
            return false;
        }
        // Rebuilds a signature from the installed package and compares it with the loaded one, so
        // every recorded signature has to match.
        return packageSignature.equals(PackageSignature.create(packageName, packageSignatures));
    }

    @Override
    public ArrayList getPackageSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        byte[] bytes;
        ArrayList result = null;
        // Throws NameNotFoundException when the package is not installed; flag 64 is passed to the
        // lookup, and the code below reads the signatures array from the result.
        PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
        ArrayList signatures = new ArrayList(packageInfo.signatures.length);
        Signature[] signatureArray = packageInfo.signatures;
        int length = signatureArray.length;
        int i = 0;
        while (true) {
            if (i < length) {
                bytes = a0_2.K(signatureArray[i]);
                if (bytes == null) {
                    break;
                }
                signatures.add(bytes);
                i++;
            } else {
                result = signatures;
                break;
            }
        }
        return result;
    }

    @Override
    public void drawRoundRect(Canvas canvas, Paint paint, RectF rect) {
        int i = this.mode;
        // The mode value is used as both the x and y corner radius.
        canvas.drawRoundRect(rect, i, i, paint);
    }

    @Override
    public AdsRequest createAdsRequest() {
        return ImaSdkFactory.getInstance().createAdsRequest();
    }

    @Override
    public Animation loadAnimation(Context context) {
        // Here the mode value is read as an animation resource id.
        return AnimationUtils.loadAnimation(context, this.mode);
    }

    @Override
    public AdsRenderingSettings createAdsRenderingSettings() {
        return ImaSdkFactory.getInstance().createAdsRenderingSettings();
    }

    @Override
    public AdDisplayContainer createAdDisplayContainer(ViewGroup containerLayout, VideoAdPlayer player) {
        return ImaSdkFactory.createAdDisplayContainer(containerLayout, player);
    }

    @Override
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return ImaSdkFactory.getInstance().createAdsLoader(context, settings, container);
    }

    @Override
    public AdDisplayContainer createAudioAdDisplayContainer(Context context, VideoAdPlayer player) {
        return ImaSdkFactory.createAudioAdDisplayContainer(context, player);
    }

    @Override
    public ImaSdkSettings createImaSdkSettings() {
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        // Takes only the first entry of the system language code list as the ad language.
        settings.setLanguage(androidx.media3.common.util.Util.getSystemLanguageCodes()[0]);
        return settings;
    }

    @Override
    public int size(Object node) {
        // Focus-navigation adapter: the collection is a SparseArrayCompat of accessibility nodes,
        // read by position and not by key.
        return ((SparseArrayCompat) node).size();
    }

    @Override
    public Object get(Object node, int index) {
        return (AccessibilityNodeInfoCompat) ((SparseArrayCompat) node).valueAt(index);
    }

    @Override
    public void obtainBounds(Object node, Rect outBounds) {
        ((AccessibilityNodeInfoCompat) node).getBoundsInParent(outBounds);
    }

    @Override
    public int getTaskMode() {
        return this.mode;
    }

    @Override
    public FriendlyObstruction createFriendlyObstruction(View mainView, FriendlyObstructionPurpose friendlyObstructionPurpose, String reasonDetail) {
        return ImaSdkFactory.getInstance().createFriendlyObstruction(mainView, friendlyObstructionPurpose, reasonDetail);
    }

    /**
     * Chunk-iterator methods describe an iterator that is empty from the start: isEnded is true,
     * next returns false, and these accessors throw NoSuchElementException.
     */
    @Override
    public long getChunkEndTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public long getChunkStartTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public DataSpec getDataSpec() {
        throw new NoSuchElementException();
    }

    @Override
    public boolean next() {
        return false;
    }

    /**
     * Mode 14 reads element 0 as a count and element 1 as a sum, e.g. {2, 9} gives 4.5 and a zero
     * count gives 0.0; every other mode returns element 0.
     */
    public Double resolveDouble(double[] outputCoordinates) {
        Double valueOf;
        switch (this.mode) {
            case 14: {
                if (outputCoordinates[0] == 0.0f) {
                    valueOf = Double.valueOf(0.0f);
                } else {
                    valueOf = Double.valueOf(outputCoordinates[1] / outputCoordinates[0]);
                }
                return valueOf;
            }
            default: {
                return Double.valueOf(outputCoordinates[0]);
            }
        }
    }

    @Override
    public boolean isEnded() {
        return true;
    }

    @Override
    public boolean d(String string, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public int e() {
        return MediaCodecList.getCodecCount();
    }

    public CipherHolder createCipher(String transformation, String provider) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // With a null provider the cipher comes from the default provider lookup; otherwise only
        // the named provider is tried.
        Cipher cipher = provider != null ? Cipher.getInstance(transformation, provider) : Cipher.getInstance(transformation);
        // The holder keeps this adapter, the cipher and the value 13 together.
        return new CipherHolder(this, cipher, 13);
    }

    /**
     * Only mode 0 encrypts; every other mode returns the input bytes unchanged. The handler must
     * be a MultiModeAdapter, since it is cast to one to build the cipher.
     */
    @Override
    public byte[] encrypt(KeyCipherHandler cipherHandler, int apiVersion, KeyStore.Entry entry, byte[] digest) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertificateNotYetValidException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        switch (this.mode) {
            case 0: {
                CipherHolder cipherHolder;
                // API level 23 and above selects the provider named "AndroidKeyStoreBCWorkaround";
                // lower levels use "AndroidOpenSSL", with the same RSA/ECB/PKCS1Padding
                // transformation in both cases.
                if (apiVersion >= 23) {
                    cipherHolder = ((MultiModeAdapter) cipherHandler).createCipher(
                            "RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
                } else {
                    cipherHolder = ((MultiModeAdapter) cipherHandler).createCipher("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                }
                X509Certificate certificate = (X509Certificate) ((KeyStore.PrivateKeyEntry) entry).getCertificate();
                try {
                    // An expired certificate is rethrown as InvalidKeyException, while a
                    // not-yet-valid one propagates as CertificateNotYetValidException.
                    certificate.checkValidity();
                    PublicKey publicKey = certificate.getPublicKey();
                    ((Cipher) cipherHolder.cipher).init(Cipher.ENCRYPT_MODE, publicKey);
                    return ((Cipher) cipherHolder.cipher).doFinal(digest);
                } catch (CertificateExpiredException e) {
                    throw new InvalidKeyException(e);
                }
            }
            default: {
                return digest;
            }
        }
    }

    /**
     * Mirror of encrypt: in mode 0 it decrypts with the entry's private key, and in other modes it
     * returns the data as given. The entry must be a PrivateKeyEntry.
     */
    @Override
    public byte[] decrypt(KeyCipherHandler cipherHandler, int apiVersion, KeyStore.Entry entry, byte[] encryptedData) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        switch (this.mode) {
            case 0: {
                CipherHolder cipherHolder;
                if (apiVersion >= 23) {
                    cipherHolder = ((MultiModeAdapter) cipherHandler).createCipher(
                            "RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
                } else {
                    cipherHolder = ((MultiModeAdapter) cipherHandler).createCipher("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                }
                PrivateKey privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                ((Cipher) cipherHolder.cipher).init(Cipher.DECRYPT_MODE, privateKey);
                return ((Cipher) cipherHolder.cipher).doFinal(encryptedData);
            }
            default: {
                return encryptedData;
            }
        }
    }

    /**
     * In mode 0 it creates a 2048-bit RSA key pair inside the Android key store under the given
     * alias, so the returned pair can be discarded. Other modes do nothing.
     */
    @Override
    public void generateKey(KeyCipherHandler cipherHandler, String keySpec, Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        switch (this.mode) {
            case 0: {
                Calendar calendar = Calendar.getInstance();
                calendar.add(1, 1);
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                int keySize = 2048;
                // The subject is "CN=" plus the alias, the serial number is 10, and validity runs
                // from now to the end date on the calendar changed above.
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(keySpec).setSubject(new X500Principal(StringUtil.concat("CN=", keySpec))).setStartDate(new Date()).setEndDate(calendar.getTime()).setSerialNumber(BigInteger.TEN).setKeySize(keySize).build();
                keyPairGenerator.initialize(spec);
                keyPairGenerator.generateKeyPair();
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Mode 0 joins the transformation with the key size, e.g. "RSA/ECB/PKCS1Padding/2048", which
     * matches the key generated above; other modes report "None".
     */
    @Override
    public String getAlgorithm() {
        switch (this.mode) {
            case 0: {
                int keySize = 2048;
                return "RSA/ECB/PKCS1Padding/" + keySize;
            }
            default: {
                return "None";
            }
        }
    }
}
