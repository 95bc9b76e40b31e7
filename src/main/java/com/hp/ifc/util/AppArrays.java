package com.hp.ifc.util;

/**
 * merge sort for arrays, using an IAppComparator or IAppComparable.
 *
 */
public class AppArrays {

  /**
   * A null array or a null comparator leaves the array as it is. Exceptions from the comparator
   * are rethrown unchanged.
   */
  public static void sort(Object[] a, IAppComparator c) {

	try {

	  if (a == null)
		return;
 
	  // The copy starts equal to the array. The recursion swaps the roles of source and
	  // destination at each level.
	  Object[] aux = (Object[])a.clone();

	  if (c != null) {
		mergeSort(aux, a, 0, a.length, c);
	  }
	} catch (Throwable e2) {
	  throw sneakyThrow(e2);
	}
  }

  public static void sort(Object[] a, int fromIndex, int toIndex, IAppComparator c) throws CloneNotSupportedException {

	if (a == null)
	  return;

	Object[] aux = (Object[])a.clone();

	if (c != null) {
	  mergeSort(aux, a, fromIndex, toIndex, c);
	}
  }

  public static void sort(IAppComparable[] c) {

	try {

	  if (c == null)
		return;

	  Object[] aux = (Object[])c.clone();

	  mergeSort((IAppComparable[])aux, c, 0, c.length);
	} catch (Throwable e3) {
	  throw sneakyThrow(e3);
	}
  }

  private static void swap(Object a[], int i, int j) {
	Object t = a[i];
	a[i] = a[j];
	a[j] = t;
  }

  /**
   * Ranges shorter than 7 are sorted by insertion. In that step, a null element stops the inner
   * loop.
   */
  private static void mergeSort(IAppComparable src[], IAppComparable dest[], int low, int high) {
	int length = high - low;
  
	// Insertion sort on smallest arrays
	if (length < 7) {
	  for (int i = low; i < high; i++)
		for (int j = i; j > low && dest[j - 1] != null && dest[j - 1].compareTo(dest[j]) > 0; j--)
		  swap(dest, j, j - 1);
	  return;
	}
  
	// Recursively sort halves of dest into src
	int mid = (low + high) / 2;
	mergeSort(dest, src, low, mid);
	mergeSort(dest, src, mid, high);
	// If list is already sorted, just copy from src to dest.
	if (src[mid - 1].compareTo(src[mid]) <= 0) {
	  System.arraycopy(src, low, dest, low, length);
	  return;
	}
	 
	// Merge sorted halves (now in src) into dest

	for (int i = low, p = low, q = mid; i < high; i++) {
	  // Ties take the left element first, so equal elements keep their order.
	  if (q >= high || p < mid && src[p].compareTo(src[q]) <=  0)
		dest[i] = src[p++];
	  else
		dest[i] = src[q++];
	}
  }

  private static void mergeSort(Object src[], Object dest[], int low, int high, IAppComparator c) {
	int length = high - low;
 
	// Insertion sort on smallest arrays
	if (length < 7) {

	  for (int i = low; i < high; i++)
		for (int j = i; j > low && (c.compare(dest[j-1], dest[j])) > 0 ; j--)
		  swap(dest, j, j-1);
	  return;
	}
	   
	// Recursively sort halves of dest into src
	int mid = (low + high) / 2;
	mergeSort(dest, src, low, mid, c);
	mergeSort(dest, src, mid, high, c);
	   
	// If list is already sorted, just copy from src to dest.  This is an
	// optimization pthat results in faster sorts for nearly ordered lists.
	if (c.compare(src[mid - 1], src[mid]) <= 0) {
	  System.arraycopy(src, low, dest, low, length);
	  return;
	}
	   
	// Merge sorted halves (now in src) into dest

	for (int i = low, p = low, q = mid; i < high; i++) {
	  if (q >= high || p < mid && c.compare(src[p], src[q]) <=  0)
		dest[i] = src[p++];
	  else
		dest[i] = src[q++];
	}
  }
 
  /**
   * Check that fromIndex and toIndex are in range, and throw an 
   * appropriate exception if they aren't.
   */
  private static void rangeCheck(int arrayLen, int fromIndex, int toIndex) {
	if (fromIndex > toIndex)
	  throw new IllegalArgumentException("fromIndex(" + fromIndex +
										 ") > toIndex("+toIndex+")");
	if (fromIndex < 0)
	  throw new ArrayIndexOutOfBoundsException(fromIndex);
	if (toIndex > arrayLen)
	  throw new ArrayIndexOutOfBoundsException(toIndex);
  }
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
}
