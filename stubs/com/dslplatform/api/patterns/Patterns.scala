// Stand-in of the com.dslplatform.api client library (not served by any registry here): the
// domain patterns that the BrateVan classes extend or are handed.
package com.dslplatform.api.patterns

/** Hands out the services behind the domain: the proxies and the JSON setup. */
trait ServiceLocator {
	def resolve[T](clazz: Class[T]): T
}

/** An aggregate, kept by the server under its class and URI. */
trait AggregateRoot {
	def URI: String
}

/** A search over T, run by the server. */
trait Specification[T]

/** A read-only view of T that the server sends. */
trait Snowflake[T]
