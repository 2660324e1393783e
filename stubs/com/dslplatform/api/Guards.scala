// Stand-in of the com.dslplatform.api client library (not served by any registry here): argument
// guards, only the one that the BrateVan classes call.
package com.dslplatform.api

object Guards {
	/**
	 * A null array passes, so that callers can run their own null check after this one. An array
	 * holding a null element is rejected.
	 */
	def checkArrayNulls[T](array: Array[T]): Unit =
		if (array != null && array.exists(_ == null))
			throw new IllegalArgumentException("Null element was provided in array")
}
