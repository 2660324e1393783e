/*
 * Saves two users, a beer and two grades through the CrudProxy from the shared locator, attaches
 * the saved grades to the saved beer and updates it, then reads the beer back and prints it with
 * references loaded from the store. It ends by reading a BeerSnow from JSON that lacks most
 * fields.
 */
package BrateVan.example

import BrateVan._
import com.dslplatform.api.client.{Bootstrap, CrudProxy, JsonSerialization}

import scala.concurrent.{Await, ExecutionContext}
import scala.concurrent.duration._

/** Saves two users, a beer and two grades through the stand-in server, then reads them back. */
object Example {
	implicit val ec: ExecutionContext = ExecutionContext.global
	implicit val duration: Duration = 10.seconds

	def main(args: Array[String]): Unit = {
		val locator = Bootstrap.getLocator
		val crud = locator.resolve(classOf[CrudProxy])
		// Blocks on create and returns the server's answer read back from stored JSON, whose ID of
		// 0 has become the next number, so callers must keep the result and not the argument.
		def save[T <: com.dslplatform.api.patterns.AggregateRoot](aggregate: T): T = Await.result(crud.create(aggregate), duration)

		val ann = save(User("ann", "secret", "ann@example.org"))
		val bob = save(User("bob", "hidden", "bob@example.org"))
		val beer = save(Beer(BeerInfo("Kriek", "lambic"), ann))
		// Each grade needs the saved beer, so grades are saved first and attached afterwards.
		beer.grades = Array(
			save(Grade(ann, beer, Array("sour", "cherry"), "Tart and fresh", 5)),
			save(Grade(bob, beer, Array("sweet"), "", 3)))
		// Without this update the stored beer keeps the JSON written by create and would read back
		// with no grades.
		Await.result(crud.update(beer), duration)

		val back = Await.result(crud.read[Beer](beer.URI), duration)
		println(s"beer ${back.ID}: ${back.info.name} (${back.info.beerType}), added by ${back.adder.username}")
		for (grade <- back.grades)
			println(s"  grade ${grade.grade} by ${grade.userID}, tags ${grade.tags.mkString(", ")}")
		val first = back.grades.head
		println(s"first grade: user ${first.user.email}, beer ${first.beer.info.name}")

		// The JSON has no beerType, adder or grades; these read back empty rather than failing.
		val snow = locator.resolve(classOf[JsonSerialization]).deserialize[BeerSnow](
			"""{"URI":"snow-1","name":"Kriek","averageGrade":4.0}""")
		println(s"snowflake: ${snow.name}, type '${snow.beerType}', adder '${snow.adder.username}', ${snow.grades.length} grades, average ${snow.averageGrade}")
	}
}
