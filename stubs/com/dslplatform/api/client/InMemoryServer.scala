// Stand-in of the server behind the com.dslplatform.api client library (neither is served here):
// it keeps every aggregate in memory as its JSON and answers with instances read back from it.
package com.dslplatform.api.client

import com.dslplatform.api.patterns.AggregateRoot
import com.fasterxml.jackson.databind.node.ObjectNode

import java.util.concurrent.atomic.AtomicInteger
import scala.collection.concurrent.TrieMap
import scala.concurrent.Future
import scala.reflect.{ClassTag, classTag}
import scala.util.Try

/**
 * Aggregates are keyed by their class and URI. Each answer is read back from the stored JSON, so it
 * carries the locator and loads its references lazily.
 */
class InMemoryServer(json: JsonSerialization) extends CrudProxy with DomainProxy {
	private val store = TrieMap.empty[(Class[_], String), String]
	private val lastID = new AtomicInteger

	private def answer[T](work: => T): Future[T] = Future.fromTry(Try(work))

	private def stored(cls: Class[_], uri: String): String =
		store.getOrElse((cls, uri), throw new IllegalArgumentException(s"${cls.getName} with URI $uri was not found"))

	private def load[T](cls: Class[_], uri: String): T =
		json.mapper.readValue(stored(cls, uri), cls).asInstanceOf[T]

	private def save[T <: AggregateRoot](aggregate: T, tree: ObjectNode): T = {
		store((aggregate.getClass, aggregate.URI)) = tree.toString
		load[T](aggregate.getClass, aggregate.URI)
	}

	/** An "ID" of 0 in the aggregate's JSON becomes the next number. */
	def create[T <: AggregateRoot](aggregate: T): Future[T] = answer {
		val tree = json.mapper.valueToTree[ObjectNode](aggregate)
		if (tree.has("ID") && tree.get("ID").asInt == 0) tree.put("ID", lastID.incrementAndGet())
		save(aggregate, tree)
	}

	def update[T <: AggregateRoot](aggregate: T): Future[T] = answer {
		stored(aggregate.getClass, aggregate.URI)
		save(aggregate, json.mapper.valueToTree[ObjectNode](aggregate))
	}

	def read[T <: AggregateRoot: ClassTag](uri: String): Future[T] =
		answer(load[T](classTag[T].runtimeClass, uri))

	def delete[T <: AggregateRoot: ClassTag](uri: String): Future[T] = answer {
		val cls = classTag[T].runtimeClass
		val deleted = load[T](cls, uri)
		store.remove((cls, uri))
		deleted
	}

	def find[T <: AggregateRoot: ClassTag](uris: IndexedSeq[String]): Future[IndexedSeq[T]] = answer {
		val cls = classTag[T].runtimeClass
		uris.filter(uri => store.contains((cls, uri))).map(load[T](cls, _))
	}
}
