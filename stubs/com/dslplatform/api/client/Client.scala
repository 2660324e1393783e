// Stand-in of the com.dslplatform.api client library (not served by any registry here): the
// proxies that the BrateVan classes call, their companions' types and the shared locator.
package com.dslplatform.api.client

import com.dslplatform.api.patterns.{AggregateRoot, ServiceLocator}

import scala.concurrent.Future
import scala.reflect.ClassTag

/** Stores, reads and removes one aggregate at a time. */
trait CrudProxy {
	def create[T <: AggregateRoot](aggregate: T): Future[T]
	def update[T <: AggregateRoot](aggregate: T): Future[T]
	def read[T <: AggregateRoot: ClassTag](uri: String): Future[T]
	def delete[T <: AggregateRoot: ClassTag](uri: String): Future[T]
}

/** Reads many aggregates at once. */
trait DomainProxy {
	/** The aggregates found among uris, in the order asked; the others are left out. */
	def find[T <: AggregateRoot: ClassTag](uris: IndexedSeq[String]): Future[IndexedSeq[T]]
}

trait AggregateRootCompanion[T]

trait SnowflakeCompanion[S, T]

object Bootstrap {
	private lazy val locator: ServiceLocator = new ServiceLocator {
		private val json = new JsonSerialization(this)
		private val services = Seq(json, new InMemoryServer(json))

		def resolve[T](clazz: Class[T]): T =
			services.find(clazz.isInstance).map(clazz.cast)
				.getOrElse(throw new IllegalArgumentException(s"No service for ${clazz.getName}"))
	}

	/** The one shared locator, with the in-memory server behind it. */
	def getLocator: ServiceLocator = locator
}
