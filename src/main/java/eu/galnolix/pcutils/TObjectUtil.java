/*
 * Static helpers shared across the program: null and emptiness checks, number parsing and
 * validation, Java serialization, AES encryption to Base64, reflective field zeroing, and set, map
 * and array reshaping for tabular data. A small bounded cache, TCache, evicts its oldest key once
 * a size limit is passed. The big-IN helpers cut long id lists into chunks of MAX_IN_IDS and hand
 * each chunk to a caller-supplied processor. Most helpers are stateless and touch only their
 * arguments. The shared state is the compiled patterns and constants, plus the Vaadin session that
 * runWithLockOnSession locks.
 */
package eu.galnolix.pcutils;

import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Label;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IUIActionRunner;
import eu.galnolix.ui.TApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * All members are static, so callers use the class name and never need an instance.
 */
public class TObjectUtil {

	/**
	 * Only ASCII digits, with at least one, match; a sign, decimal point or space makes isNumber
	 * return false, so "-1" and "1.5" are rejected.
	 */
	private static final Pattern NUMBER_PATTERN_COMPILED = Pattern.compile("^[0-9]+$");
	
	/**
     * See the Advanced Encryption Standard for more information about this.
     */
    public static final String CIPHER_ALGORITM = "AES/ECB/PKCS5Padding";

    /**
     * See the Advanced Encryption Standard for more information about this.
     */
    public static final String AES = "AES";

    public static final String UTF8 = "UTF8";
    
    /**
     * Maksymalna liczba identyfikatorów przetwarzanych w jednej klauzuli IN.
     */
    public static final short MAX_IN_IDS = 1000;

    final static String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private static final Pattern EMAIL_PATTERN_COMPILED = Pattern.compile(EMAIL_PATTERN);

    /**
     * Key for encryption.
     */
    private static final byte[] KEY = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00 };

    /**
     * For strings, whitespace-only text counts as empty, so "  " returns true. A null never passes
     * an instanceof test, so null reaches the final isNull check and returns true. Types not
     * listed here are empty only when null.
     */
    public static boolean nullOrEmpty (final Object object) {
	if (object instanceof String) {
	    return isNull(object) || ((String) object).isEmpty() || ((String) object).trim().isEmpty();
	}
	else if (object instanceof Collection<?>) {
	    return isNull(object) || ((Collection<?>) object).isEmpty();
	}
	else if (object instanceof Object[]) {
	    return isNull(object) || ((Object[]) object).length == 0;
	}
	else if (object instanceof Map<?, ?>) {
	    return isNull(object) || ((Map<?, ?>) object).isEmpty();
	}
	return isNull(object);
    }

    /**
     * compareTo ignores scale, so 0.00 counts as zero and returns false, as does null.
     */
    public static boolean isNotZero (final BigDecimal value) {
	return value != null && BigDecimal.ZERO.compareTo(value) != 0;

    }

    /**
     * Two nulls are not equal here; any null argument yields false.
     */
    public static boolean areEqual (final Object object1, final Object object2) {
	return !isNull(object1) && !isNull(object2) && object1.equals(object2);
    }

    public static boolean isNull (final Object object) {
	return object == null;
    }

    public static boolean oneElement (final Collection<?> collection) {
	return !nullOrEmpty(collection) && collection.size() == 1;

    }

    /**
     * equals is called on each candidate, so the candidates must be non-null; a null value or an
     * empty array returns false.
     */
    public static boolean objectIn (final Object value, final Object... objects) {
	if (isNull(value) || nullOrEmpty(objects)) {
	    return false;
	}
	for (final Object object : objects) {
	    if (object.equals(value)) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Unlike objectIn, null candidates are tolerated, because equalsIgnoreCase is called on the
     * value, which is checked for null.
     */
    public static boolean stringInIgnoreCase (final String value, final String... strings) {
		if (isNull(value) || nullOrEmpty(strings)) {
		    return false;
		}
		for (final String string : strings) {
		    if (value.equalsIgnoreCase(string)) {
			return true;
			
		    }
		}
		return false;
    }

    /**
     * Any failure is passed to the application log and the method returns null, so callers must
     * check for null.
     */
    public static byte[] serialize (final Serializable object) {
	try {
	    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    final ObjectOutputStream oos = new ObjectOutputStream(baos);
	    oos.writeObject(object);
	    return baos.toByteArray();
	}
	catch (final Exception e) {
	    TApplication.putOnLogIfLoggingMode(e);
	}
	return null;
    }

    /**
     * Returns null after logging if the bytes are null, malformed or name a class that cannot be
     * loaded.
     */
    public static Object deserialize (final byte[] byteArray) {
	try {
	    return deserialize(new ObjectInputStream(new ByteArrayInputStream(byteArray)));
	}
	catch (final Exception e) {
	    TApplication.putOnLogIfLoggingMode(e);
	}
	return null;
    }

    public static Object deserialize (final ObjectInputStream stream) throws IOException, ClassNotFoundException {
	return stream.readObject();
    }

    /**
     * The value is parsed as a double, so precision is limited to a double and scale is not kept:
     * "1.10" becomes 1.1. Null becomes the text "null" and, like any non-numeric input, yields
     * ZERO.
     */
    public static BigDecimal fromObject (final Object value) {
	try {
	    return BigDecimal.valueOf(Double.parseDouble(value instanceof String ? (String) value : value + ""));
	}
	catch (final java.lang.NumberFormatException e) {
	    return BigDecimal.ZERO;
	}
    }

    /**
     * A Label is first replaced by its value, and non-strings are returned unchanged. Each pass
     * keeps the text between the first '>' and the last "</". "<b><i>x</i></b>" becomes "<i>x</i>"
     * and then "x". The loop stops when no '>' remains, or when no "</" follows it, as in "a > b".
     */
    public static Object getValueWithoutHtml (Object valueWithHtml) {
	if (valueWithHtml instanceof Label) {
	    valueWithHtml = ((Label) valueWithHtml).getValue();
	}
	if (!(valueWithHtml instanceof String)) {
	    return valueWithHtml;
	}
	final StringBuilder valueWithoutHtml = new StringBuilder(((String) valueWithHtml).replace("&#8203;", " "));
	while (valueWithoutHtml.indexOf(">") != -1) {
	    final int startIndex = valueWithoutHtml.indexOf(">") + 1;
	    final int endIndex = valueWithoutHtml.lastIndexOf("</");
	    if (startIndex < 0 || endIndex < 0 || endIndex < startIndex) {
		break;
	    }
	    final String value = valueWithoutHtml.substring(startIndex, endIndex);
	    valueWithoutHtml.delete(0, valueWithoutHtml.length());
	    valueWithoutHtml.append(value);
	}
	return valueWithoutHtml.toString();
    }

    /**
     * The input bytes use the platform default charset, and the cipher output is Base64 encoded.
     * On any failure the input is returned unchanged, so a caller cannot tell a failed encryption
     * from its result.
     */
    public static String encryptValue (final String value) {
	try {
	    final Cipher ecipher = Cipher.getInstance(CIPHER_ALGORITM);
	    final SecretKeySpec key = new SecretKeySpec(KEY, AES);
	    ecipher.init(Cipher.ENCRYPT_MODE, key);
	    return Base64.encodeBase64String(ecipher.doFinal(value.getBytes()));
	}
	catch (final Exception e) {
	    return value;
	}
    }

    /**
     * Reverses encryptValue: it decodes the Base64, decrypts, and builds the text with the default
     * charset. On any failure, such as input that is not ciphertext, the argument is returned
     * unchanged.
     */
    public static String decryptValue (final String encryptedValue) {
	try {
	    final Cipher dcipher = Cipher.getInstance(CIPHER_ALGORITM);
	    final SecretKeySpec key = new SecretKeySpec(KEY, AES);
	    dcipher.init(Cipher.DECRYPT_MODE, key);
	    return new String(dcipher.doFinal(Base64.decodeBase64(encryptedValue.getBytes())));
	}
	catch (final Exception e) {
	    return encryptedValue;
	}
    }

    /**
     * The first public static method of the type whose name starts with "parse" and takes one
     * parameter is called on the String form of the object. Any exception from it gives false. If
     * no such method exists, the result is true.
     */
    public static boolean valid (final Object object, final Class<? extends Number> type) {
	try {
	    final String stringValue = String.valueOf(object);
	    for (final Method method : type.getMethods()) {
		if (isParseFromStringMethod(method)) {
		    method.invoke(null, stringValue);
		    return true;
		}
	    }
	}
	catch (final Exception e) {
	    return false;
	}
	return true;
    }

    private static boolean isParseFromStringMethod (final Method method) {
	return Modifier.isStatic(method.getModifiers()) && method.getName().startsWith("parse")
		&& method.getParameterTypes().length == 1;
    }

    public static boolean validLong (final Object object) {
	return valid(object, Long.class);
    }

    public static boolean validInt (final Object object) {
	return valid(object, Integer.class);
    }

    /**
     * Accepts whatever Double.parseDouble accepts, such as "1e3". "NaN" parses as a double, but
     * BigDecimal.valueOf rejects it, so the result is false.
     */
    public static boolean validBigDecimal (final Object object) {
	try {
	    BigDecimal.valueOf(Double.parseDouble(String.valueOf(object)));
	    return true;
	}
	catch (final Exception e) {
	    return false;
	}
    }

    /**
     * The array must hold at least one element, and none may be null; otherwise indexing or
     * compareTo throws.
     */
    public static BigDecimal max (final BigDecimal... bigDecimals) {
	BigDecimal max = bigDecimals[0];
	for (int i = 1, n = bigDecimals.length; i < n; ++i) {
	    if (bigDecimals[i].compareTo(max) > 0) {
		max = bigDecimals[i];
	    }
	}
	return max;
    }

    /**
     * Elements are copied in argument order and duplicates are kept; a null inner array throws.
     */
    public static <T> List<T> mergeArrays (final T[]... arrays) {
	final List<T[]> arraysToMerge = Arrays.asList(arrays);
	final List<T> result = new ArrayList<T>();
	for (final T[] array : arraysToMerge) {
	    for (final T element : array) {
		result.add(element);
	    }
	}
	return result;
    }

    /**
     * The array is first split by columns. For each block of rowNumber rows and each column piece,
     * rows i*rowNumber up to i*rowNumber+rowNumber+1 are copied, and row 0 is then replaced with a
     * copy of the piece's first row. With 5 rows and rowNumber 2, there are 5/2+1 = 3 blocks, with
     * row ranges [0,3), [2,5) and [4,5). Results are ordered by row block, then by column piece.
     */
    public static List<Object[][]> splitArray (final int columnNumber, final int rowNumber, final Object[][] array) {
	final List<Object[][]> splittedArrays = splitArray(columnNumber, array);
	if (splittedArrays.get(0).length < rowNumber) {
	    return splittedArrays;
	}
	final List<Object[][]> resultArrays = new ArrayList<Object[][]>();
	final int length = array.length;
	final int resultArraysNumber = getAdditionalTableCount(rowNumber, length) + length / rowNumber;
	for (int i = 0; i < resultArraysNumber; i++) {
	    for (int j = 0; j < splittedArrays.size(); j++) {
		final Object[][] splittedArray = splittedArrays.get(j);
		Object[][] resultArray = new Object[rowNumber + 1][];
		resultArray = Arrays.copyOfRange(splittedArray, i * rowNumber,
			(i * rowNumber + rowNumber + 1) >= splittedArray.length ? splittedArray.length : i * rowNumber
				+ rowNumber + 1);
		swapFirstWithLastRow(resultArray);
		resultArray[0] = Arrays.copyOf(splittedArray[0], splittedArray[0].length);
		resultArrays.add(resultArray);
	    }
	}
	return resultArrays;
    }

    public static void swapFirstWithLastRow (final Object[][] array) {
	Object[] first = array[0];
	Object[] last = array[array.length - 1];
	final Object[] tmp = Arrays.copyOf(first, first.length);
	first = Arrays.copyOf(last, last.length);
	last = Arrays.copyOf(tmp, tmp.length);

    }

    /**
     * If the first row is no wider than columnNumber, the array comes back whole. A remainder of 1
     * or 2 columns widens each piece by that remainder. Example: 11 columns with columnNumber 3
     * has remainder 2, so pieces are 5 wide, giving 11/5+1 = 3 pieces covering [0,5), [5,10) and
     * [10,11). Every row must be at least as wide as the first.
     */
    public static List<Object[][]> splitArray (int columnNumber, final Object[][] array) {
	if (array[0].length <= columnNumber) {
	    final List<Object[][]> splittedArrays = new ArrayList<Object[][]>();
	    splittedArrays.add(array);
	    return splittedArrays;
	}
	final int allColumns = array[0].length;
	int newArraysNumber = allColumns / columnNumber + getAdditionalTableCount(columnNumber, allColumns);
	if ((allColumns % columnNumber) > 0 && (allColumns % columnNumber) < 3) {
	    columnNumber += allColumns % columnNumber;
	    newArraysNumber = allColumns / columnNumber + getAdditionalTableCount(columnNumber, allColumns);
	}
	final Object[][][] rowArray = new Object[newArraysNumber][array.length][];
	for (int i = 0; i < array.length; i++) {
	    for (int x = 0; x < newArraysNumber; x++) {
		rowArray[x][i] = Arrays.copyOfRange(array[i], x * columnNumber, (x * columnNumber + columnNumber) >= array[i].length ? array[i].length
			: x * columnNumber + columnNumber);
	    }
	}
	return Arrays.asList(rowArray);
    }

    /**
     * Returns 1 when a partial piece is left over, for example 10 columns in pieces of 4, and 0
     * when they divide evenly.
     */
    protected static int getAdditionalTableCount (final int columnNumber, final int allColumns) {
	return allColumns % columnNumber == 0 ? 0 : 1;
    }

    public static boolean isNullOrZero (final BigDecimal value) {
	return value == null || BigDecimal.ZERO.compareTo(value) == 0;
    }

    /**
     * The first element is the first in the collection's own iteration order, which is arbitrary
     * for a HashSet.
     */
    public static <T> T getFirst (final Collection<T> values) {
	return nullOrEmpty(values) ? null : values.iterator().next();
    }

    public static <T, X> List<X> convertToList (final Map<T, X> map) {
	return new ArrayList<X>(map.values());
    }

    /**
     * Zwraca nową mapę z podanymi kluczami i pasującymi do nich wartościami
     * z mapy {@code map}. Jeżeli wśród podanych kluczy jakiś się w niej nie
     * znajduje, zostanie pominięty i nie zostanie dodany do końcowej mapy.
     */
    public static <T, X> Map<T, X> subMap (final Map<T, X> map, final Set<T> keys) {
	// A LinkedHashMap keeps result entries in the iteration order of keys, not of the source map.
	final Map<T, X> result = new LinkedHashMap<T, X>();
	if (nullOrEmpty(map) || nullOrEmpty(keys)) {
	    return result;
	}
	for (final T key : keys) {
	    if (map.containsKey(key)) {
		result.put(key, map.get(key));
	    }
	}
	return result;
    }

    /**
     * Zeruje wszystkie pola liczbowe o modyfikatorze dostępu
     * różnym niż static, przedefiniowanym obiekcie klasy T na ich wartość
     * domyślną.
     */
    public static void zeroAllNumericFields (final Object target) {
	if (target == null) {
	    return;
	}
	final Class<?> targetType = target.getClass();
	zeroAllNumericFields(target, targetType);
    }

    /**
     * The superclass is handled first, so inherited fields are reset before those declared by
     * targetType. Only the listed boxed wrapper types are set. Primitive fields are not Number
     * subclasses and stay untouched, as do other Number types such as BigInteger. Any reflection
     * failure is rethrown unchecked.
     */
    public static void zeroAllNumericFields (final Object target, final Class<?> targetType) {
	if (targetType.getSuperclass() != null) {
	    zeroAllNumericFields(target, targetType.getSuperclass());
	}
	try {
	    for (final Field field : targetType.getDeclaredFields()) {
		if (!Modifier.isStatic(field.getModifiers())) {
		    final Class<?> fieldType = field.getType();
		    field.setAccessible(true);
		    if (Number.class.isAssignableFrom(fieldType)) {
			if (BigDecimal.class.equals(fieldType)) {
			    field.set(target, BigDecimal.ZERO);
			}
			else if (Long.class.equals(fieldType)) {
			    field.set(target, Long.valueOf(0));
			}
			else if (Double.class.equals(fieldType)) {
			    field.set(target, Double.valueOf(0));
			}
			else if (Float.class.equals(fieldType)) {
			    field.set(target, Float.valueOf(0));
			}
			else if (Integer.class.equals(fieldType)) {
			    field.set(target, Integer.valueOf(0));
			}
			else if (Short.class.equals(fieldType)) {
			    field.set(target, Short.valueOf((short) 0));
			}
			else if (Byte.class.equals(fieldType)) {
			    field.set(target, Byte.valueOf((byte) 0));
			}
		    }
		}
	    }
	}
	catch (final Exception e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * Tworzy nowy set zawierający we właściwej kolejności wszystkie
     * elementy znajdujące się w SET po kluczu (bez klucza).
     */
    public static <T> Set<T> setFrom (final T key, final Set<T> set) {
	// Elements come after the first element equal to key. If the key is absent, the result is
	// empty; equals is called on each element, so elements must be non-null.
	final Set<T> result = new LinkedHashSet<T>();
	boolean start = false;
	for (final T k : set) {
	    if (k.equals(key)) {
		start = true;
		continue;
	    }
	    if (start) {
		result.add(k);
	    }
	}
	return result;
    }
    
    /**
	 * Tworzy nową kolekcję zawierającą bez powtórzeń wszystkie elementy
	 * które znaleziono w kolekcjach.
	 */
    public static <T> Collection<T> mergeToOneCollection (final Collection<Collection<T>> collections) {
		// A HashSet removes duplicates but does not keep the source order.
		final Set<T> result = new HashSet<T>();
		for (final Collection<T> collection : collections) {
		    result.addAll(collection);
		}
		return result;
	    }
    
    /**
     * Zwraca ciąg tekstowy, w którym usunięte są wszystkie wystąpienia
     * szczególnie niebezpiecznych w kontekście ataków odpowiednio zbudowanej
     * treści wejściowej sekwencji znakowych (chodzi o zapytania SQL).
     */
    public static String makeTextSafe (final String text) {
	// Removals run in sequence, so later ones see earlier results: "a'-'-b" loses its quotes to
	// become "a--b", and then loses "--" to become "ab".
	return text == null ? null
		: text.replace("'", "").replace("--", "").replace("/*", "").replace("*/", "");
    }

    public static BigDecimal oneIfNullOrZero (final BigDecimal value) {
	return value == null || value.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE : value;
    }

    public static BigDecimal zeroIfNull (final BigDecimal value) {
	return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * The boolean from delete is ignored, so a file that could not be removed fails silently.
     * Exceptions are only printed.
     */
    public static void removeFileIfPossible(final String filePath)
    {
	try {
	    final File file = new File(filePath);
	    if (file.exists()) {
		file.delete();
	    }
	}
	catch (final Exception e) {
	    e.printStackTrace();
	}
    }
    
    public static boolean isFloatingPoint (final Object object) {
	if (object == null) {
	    return false;
	}
	return object instanceof Float || object instanceof Double || object instanceof BigDecimal;
    }

    /*
     * Odwraca tablice. input: 1 2 3 4 5 6 output: 6 5 4 3 2 1
     */
    public static void reverseArray(final Object[] array)
    {
	if(nullOrEmpty(array))
	    return;
	
	final int length = array.length;

	// The loop runs only to length/2, so with an odd length the middle element stays in place.
	for (int i = 0; i < length/2; i++) {
            final Object tmp = array[i];
            array[i] = array[length-1-i];
            array[length-1-i] = tmp;
	}
    }
/**
 * For each declared field, a line is printed in the form P_FIRST_NAME="firstName", using the
 * camel-case words from splitByCamel upper-cased and joined by underscores. Output goes to
 * standard out only.
 */
public static void generatePropertyNames (final Class<?> classType) {
		
		final TStringBuilder builder = new TStringBuilder();
		
		for (final Field field : classType.getDeclaredFields()) {
			builder.append("P_");
			
			final String[] words = splitByCamel(field.getName());
			int index = 0;
			final int size = words.length;
			for (final String word : words) {
				builder.append(word.toUpperCase());
				if (index++ + 1 < size) {
					builder.append("_");
				}
			}
			builder.append("=", "\"", field.getName(), "\"", "\n");
		}
		System.out.println(builder.toString());
	}
    
    /**
     * The walk stops when a cause is null, or when a cause refers to itself, which prevents an
     * endless loop. It would not stop on a longer cycle.
     */
    public static Throwable getRootCause (final Throwable e) {
	Throwable cause = null;
	Throwable result = e;
	while (null != (cause = result.getCause()) && result != cause) {
	    result = cause;
	}
	return result;
    }
    
    /* ***** *\
     * CACHE *
    \* ***** */

    public static class TCache<K, V> extends HashMap<K, V> implements Cloneable {
    /**
     * Evicts at most one key per put, so lowering the capacity takes effect only gradually, on
     * later puts.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Keys in insertion order, oldest first. A put on an existing key moves it to the tail, so
     * re-putting refreshes its age.
     */
    private Queue<K> keyInsertion = new LinkedList<K>();

    private long maxCapacity;

    public TCache(final long maxCapacity) {
	this.maxCapacity = maxCapacity;
    }

    /**
     * Stary element jest wyrzucany, jeśli osiągnięto limit.
     */
    @Override
    public V put(final K key, final V value) {
        // Example with capacity 2: putting a, b and c evicts a. Putting b again then moves b
        // behind c, so a following put of d evicts c.
        final V previousValue = super.put(key, value);
        keyInsertion.remove(key);
        keyInsertion.add(key);
        if (size() > maxCapacity) {
            final K oldestKey = keyInsertion.poll();
            remove(oldestKey);
        }
        return previousValue;
    }

    @Override
    public V remove(final Object key) {
        keyInsertion.remove(key);
        return super.remove(key);
    }

    /**
     * @return maksymalna liczba obiektów w cache.
     */
    public long getMaxCapacity()
    {
	return maxCapacity;
    }

    public void setMaxCapacity(final long maxCapacity)
    {
	this.maxCapacity = maxCapacity;
    }

    @Override
    public void clear() {
        // Both structures are cleared together so the queue never names keys the map no longer
        // has.
        keyInsertion.clear();
        super.clear();
    }

    @Override
    public TCache<K, V> clone()
    {
	// The copy gets its own queue, so eviction order in the clone does not affect the original.
	// The stored keys and values are shared.
	final TCache<K, V> clone = (TCache<K, V>) super.clone();
	clone.keyInsertion = new LinkedList<K>(keyInsertion);
	return clone;
    }
}

/* ************ *\
 * BIG IN UTILS *
\* ************ */

public static boolean isAbleToGetIds (final Collection<?> ids) {
    // The limit is strict, so exactly MAX_IN_IDS ids returns false, while handleBigIN still
    // processes that many in one call.
    return !nullOrEmpty(ids) && ids.size() < MAX_IN_IDS;
}

/**
 * Example: 2500 ids reach the processor as subList views [0,1000), [1000,2000) and [2000,2500).
 * Lists of up to 1000 ids, inclusive, go through in a single call. The views are backed by ids,
 * which must not be structurally changed during processing.
 */
public static void handleBigIN (final List<?> ids, final IBigINProcessor processor) {
    if (nullOrEmpty(ids)) {
	return;
    }
    final int size = ids.size();
    if (size > MAX_IN_IDS) {
	for (int i = 0; i < size; i += MAX_IN_IDS) {
	    processor.handle(ids.subList(i, i + MAX_IN_IDS > size ? size : i + MAX_IN_IDS));
	}
    }
    else {
	processor.handle(ids);
    }
}

/**
 * Callback that receives one chunk of at most MAX_IN_IDS ids per call.
 */
public interface IBigINProcessor {

    void handle (Collection<?> ids);
}

public static BigDecimal round (final BigDecimal value) {
	// HALF_UP to two decimals: 2.345 becomes 2.35 and 2.344 becomes 2.34. Null stays null.
	return (value != null ? value.setScale(2, RoundingMode.HALF_UP) : null);
	}

public static String createNativeQuery (String sql, final String... params) {
    // Placeholders are replaced from the highest index down, so "?1" is not replaced inside "?10"
    // before "?10" itself is handled. Values are inserted verbatim, with no quoting.
    for (int i = params.length - 1; i >= 0; i--) {
	sql = sql.replace("?" + (i + 1), params[i]);
    }
    return sql;
}

public static String getElementsSeparatedByComa (final Collection<?> elements, final boolean duplicates) {
    final StringBuilder sb = new StringBuilder();
    // The flag works against its name: true keeps duplicates in a list, while false drops them in
    // a LinkedHashSet that keeps first-seen order. An empty collection gives "".
    final Collection<Object> elementsWithoutDuplicates = duplicates ? new ArrayList<Object>(elements) : new LinkedHashSet<Object>(elements);
    final Iterator<Object> i = elementsWithoutDuplicates.iterator();
    while (i.hasNext()) {
	sb.append(i.next());
	if (i.hasNext()) {
	    sb.append(",");
	}
    }
    return sb.toString();
}

public static String getElementsSeparatedByComa (final Collection<?> elements) {
    return getElementsSeparatedByComa(elements, false);
}

/**
 * Each piece is parsed as a long, with no trimming, so "1, 2" and the empty string throw
 * NumberFormatException.
 */
public static Collection<Object> getCollectionFromStringSeparatedByComa (final String string) {
    final Collection<Object> collection = new ArrayList<Object>();
    final String[] stringArray = string.split(",");
    for (final String s : stringArray) {
	collection.add(Long.parseLong(s));
    }
    return collection;
}

/**
 * Markers are tried in the fixed order As, Odp, Brutto, Netto, and the text before the first
 * occurrence of the first marker present is returned. "valueBrutto" becomes "value". A string with
 * no marker is returned whole, because split finds nothing to cut.
 */
public static String changeToAppriopriateName (final String propertyId) {
    if (propertyId.contains("As")) {
	return propertyId.split("As")[0];
    }
    else if (propertyId.contains("Odp")) {
	return propertyId.split("Odp")[0];
    }
    else if (propertyId.contains("Brutto")) {
	return propertyId.split("Brutto")[0];
    }
    else {
	return propertyId.split("Netto")[0];
    }

}

/**
 * Zwraca liczbę elementów iteratora. <br/>
 * Uwaga: przejdzie całą listę elementów zwiększając licznik i wywoła metodę {@link Iterator#next()}, nie anuluje listy. <br/> 
 */
public static int elementsCount (final Iterator<?> iterator) {
    // Null yields -1, which tells it apart from an empty iterator (0). The iterator is exhausted
    // afterwards.
    if (iterator == null) {
	return -1;
    }
    int i = 0;
    while (iterator.hasNext()) {
	++i;
	iterator.next();
    }
    return i;
}

/**
 * Zwraca listę elementów, mapga być wykorzystane do przetwarzania w pętli typu for each <br/>
 * Uwaga: wywoła metodę {@link Iterator#next()}, nie anuluje listy. <br/> 
 */

public static <T> List <T> getList (Iterator<T> iterator)
{
    // The iterator is exhausted afterwards; a null iterator throws.
    List <T> list = new ArrayList<>();
    while (iterator.hasNext())
    {
	list.add(iterator.next());
    }
    return list;
}


/**invertowanie mapy**/
public static <T, X> Map<T, X> invertMap(final Map<T, X> map)
{
// Only the entry order is reversed, and each key keeps its own value: {a=1, b=2} becomes {b=2,
// a=1}. A null or empty map gives null.
if (nullOrEmpty(map))
return null;
Map<T, X> invertedMap = new LinkedHashMap<>();
List<T> keys = new ArrayList<T>();
for (final T key : map.keySet())
{
keys.add(key);
}
for (int i = keys.size() - 1; i >= 0; i--)
{
invertedMap.put(keys.get(i), map.get(keys.get(i)));
}
return invertedMap;
}

/**
 * Zwraca listę co najwyżej numberOfResultItems pierwszych elementów kolekcji.
 * 
 * @param sourceObjs
 * @param numberOfResultItems
 * @return
 */
public static List<Object> getSubList(final Collection<?> sourceObjs, final int numberOfResultItems)
{
    if (TObjectUtil.nullOrEmpty(sourceObjs))
    {
	return new ArrayList<>();
    }
    final List<Object> result = new ArrayList<>(sourceObjs);
    // The result is a view of a fresh copy, so changing it does not affect sourceObjs. A negative
    // count throws.
    return result.subList(0, numberOfResultItems < result.size() ? numberOfResultItems : result.size());
}

public static String subStringIfNecessary(final int length, final String string)
{
    return subStringIfNecessary(length, string, "...");
}

public static String subStringIfNecessary(final int length, final String string, final String divider)
{
    if (TObjectUtil.nullOrEmpty(string))
    {
	return "";
    }
    // The divider is added after the cut, so the result can be longer than length: length 5 and
    // "abcdefg" give "abcde...". Null or blank input gives "".
    return length < string.length() ? string.substring(0, length) + divider : string;
}

/**
 * Zwraca ciąg dla którego każde słowo zostało ucięte proporcjonalnie do ilości
 * otrzymanych ograniczen.
 * 
 * @param length
 *            max ilość znaków po obcięciu
 * @param string
 *            łańcuch poddawany obcięciu
 * @return String sequence - 2 first words substring (min 3 marks)
 */
public static String substringSequence(final int length, final String string)
{
    if (TObjectUtil.nullOrEmpty(string))
    {
	return "";
    }
    final String[] words = string.split(" ");
    // Inputs of one or two words are cut as a whole with "..." instead.
    if (words.length < 3)
    {
	return subStringIfNecessary(length, string);
    }
    final String divider = ".";
    final StringBuilder sequence = new StringBuilder();
    for (int i = 0, n = words.length; i < n; i++)
    {
	// Every word gets an equal share of length, less two characters for the dot and the space.
	// Example: length 30 with four words gives 30/4-2 = 5 characters each. The first two words get
	// at least 3 characters. With length 10, the share is 0, so "alpha beta gamma delta" becomes
	// "alp. bet. . .".
	int wordLength = length / n - (divider.length() + 1);
	wordLength = i < 2 && wordLength < 3 ? 3 : wordLength > 0 ? wordLength : 0;
	sequence.append(subStringIfNecessary(wordLength, words[i], divider));
	if (i + 1 < n)
	{
	    sequence.append(" ");
	}
    }
    return sequence.toString();
}

/**
 * Splits name by camel
 * 
 * @param word
 * @return
 */
public static String[] splitByCamel(final String word)
{
    final List<String> words = new ArrayList<>();
    final char[] nameArray = word.toCharArray();
    int index = 0;
    for (int i = 0, size = nameArray.length; i < size; i++)
    {
	// A word ends at a lowercase letter followed by an uppercase one, or at the last character.
	// "firstName" splits into "first" and "Name", while an uppercase run like "URLValue" stays one
	// word. An empty string gives an empty array.
	if ((Character.isLowerCase(nameArray[i]) && i + 1 < size && Character.isUpperCase(nameArray[i + 1]))
		|| i + 1 == size)
	{
	    words.add(word.substring(index, index = i + 1));
	}
    }
    return words.toArray(new String[words.size()]);
}

public static boolean validateEmail(final String email)
{
    // A null email throws; there is no null check here.
    return EMAIL_PATTERN_COMPILED.matcher(email).matches();
}

public static String createShortName(final String value)
{
    String valueToSet = null;
    // Multi-word values over 15 characters become the first three characters of each word plus a
    // space, repeated until at least 15 characters are built. "alpha beta gamma delta" becomes
    // "alp bet gam del " after one pass of 16 characters.
    if (value.contains(" ") && value.length() > 15)
    {
	final String[] nameValueSeparated = value.split(" ");
	final StringBuilder sb = new StringBuilder();
	do
	{
	    for (final String word : nameValueSeparated)
	    {
		sb.append(word.substring(0, Math.min(3, word.length())));
		sb.append(" ");
	    }
	}
	while (sb.length() < 15);

	valueToSet = sb.toString();
    }
    else if (!value.contains(" ") && value.length() > 15)
    {
	valueToSet = value.substring(0, 15);
    }
    else
    {
	valueToSet = value;
    }
    return valueToSet;

}

/**
 * 
 * @param bigDecimal
 * @return wartość zaokrąglona do 2 miejsc po przecinku (.toEngineeringString())
 */
public static String formatBigDecimal(final BigDecimal bigDecimal)
{
    // Unlike round, null throws here. 1234.5 gives "1234.50".
    return bigDecimal.setScale(2, RoundingMode.HALF_UP).toEngineeringString();
}

public static String getEnumValuesSeparatedByComa(final TEntity.IEnumType... enumTypes)
{
    return getElementsSeparatedByComa(getEnumValues(enumTypes));
}

public static Set<Short> getEnumValues(final TEntity.IEnumType... enumTypes)
{
    // A set is used, so types sharing a value appear once, in no particular order.
    final Set<Short> result = new HashSet<>();
    for (final TEntity.IEnumType enumType : enumTypes)
    {
	result.add(enumType.getValue());
    }
    return result;
}

/**
 * Metoda wykonuje kod pod lockiem na session, błąd jest logowany
 * @param code
 */
public static void runWithLockOnSession(final IUIActionRunner.IUIActionCode code)
{
    final VaadinSession session = VaadinSession.getCurrent();
    // Without a current session, the code is silently skipped. The code receives null as its
    // argument. Exceptions are logged rather than thrown, and unlock always runs in the finally
    // block.
    if (session != null) {
        
    	try {
		session.lock();
        	code.runCode(null);
        }
        catch (final Exception e) {
            TServletGlobals.putOnLogIfLoggingMode(e);
        } 
        
		finally {
            session.unlock();
        }
    }
    
}

public static Comparator<TEntity.IEnumType> createEnumValueComparator()
{
    return new Comparator<TEntity.IEnumType>() {

	@Override
	public int compare(final TEntity.IEnumType o1, final TEntity.IEnumType o2) {
	   // Identical or null arguments compare as 0; otherwise the Short values of the two types are
	   // compared.
	   return o1 == o2 || o1 == null || o2 == null ? 0 : o1.getValue().compareTo(o2.getValue());
	}
	
    };
}

public static boolean isWindows() {
	  // The "generic" default prevents null when os.name is unset, and the match ignores case.
	  String system = System.getProperty("os.name", "generic");
	  return !nullOrEmpty(system) && system.toLowerCase().contains("win");

	}

public static void printStreamOnConsole (final InputStream stream) {
    final Scanner scanner = new Scanner(stream);
    while (scanner.hasNextLine()) {
	System.out.println(scanner.nextLine());
    }
    // Closing the Scanner also closes the stream passed in.
    scanner.close();
}

public static int getIndex (final Set<?> set, final Object item) {
    // The set is copied on each call, so the position follows the set's iteration order. The
    // result is -1 when the item is absent.
    return new ArrayList<Object>(set).indexOf(item);
}

public static <T> T getOnIndex (final Set<T> set, final int index) {
    // Copies the set on each call; an index outside the set's size throws.
    return new ArrayList<T>(set).get(index);
}

public static boolean isNumber (final String string) {
    return !nullOrEmpty(string) && NUMBER_PATTERN_COMPILED.matcher(string).matches();
}

public static <T> T isNull (final T object, final T defaultValue) {
    // Returns the default only when object is null; empty strings or collections are returned
    // unchanged.
    return isNull(object) ? defaultValue : object;
}
}
