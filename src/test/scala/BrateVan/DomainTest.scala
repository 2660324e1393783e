/*
 * Runs the domain classes against the CrudProxy and JsonSerialization of the one shared locator,
 * blocking on each future for at most ten seconds. The tests check constructor and specification
 * null checks, array setters that reject null elements, URI and ID fields that follow their
 * setters, references loaded after a read, and empty defaults for fields missing from JSON. The
 * store lives in the shared locator, so it persists across test methods.
 */
package BrateVan

import com.dslplatform.api.client.{Bootstrap, CrudProxy, JsonSerialization}
import com.dslplatform.api.patterns.AggregateRoot
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.concurrent.{Await, ExecutionContext}
import scala.concurrent.duration._
import scala.reflect.ClassTag

class DomainTest {
	implicit val ec: ExecutionContext = ExecutionContext.global
	implicit val duration: Duration = 10.seconds
	/**
	 * Both services come from the same lazily built locator, so every test instance shares one
	 * store.
	 */
	private val crud = Bootstrap.getLocator.resolve(classOf[CrudProxy])
	private val json = Bootstrap.getLocator.resolve(classOf[JsonSerialization])

	/**
	 * Returns the instance read back from the store, carrying the generated ID and the injected
	 * locator, not the argument.
	 */
	private def saved[T <: AggregateRoot](aggregate: T): T = Await.result(crud.create(aggregate), duration)
	private def read[T <: AggregateRoot: ClassTag](uri: String): T = Await.result(crud.read[T](uri), duration)
	/**
	 * Checks the exact message from require, so the property name in it must match.
	 */
	private def rejects(property: String)(call: => Any): Unit =
		assertEquals(s"""requirement failed: Null value was provided for property "$property"""",
			assertThrows(classOf[IllegalArgumentException], () => call).getMessage)
	/**
	 * Only the exception type is checked here, because the array guard throws its own message.
	 */
	private def rejectsNullElement(call: => Any): Unit =
		assertThrows(classOf[IllegalArgumentException], () => call)

	@Test def userRules(): Unit = {
		rejects("username")(User(username = null))
		rejects("password")(User(password = null))
		rejects("email")(User(email = null))
		val user = User("ann", "secret", "ann@example.org")
		val copy = user.copy(email = "new@example.org")
		// The copy is expected to equal the original although its email differs, so this equality
		// does not rest on email.
		assertEquals(user, copy)
		assertEquals("new@example.org", copy.email)
		val beer = Beer(adder = user)
		val grade = Grade(user, beer)
		rejectsNullElement(user.grades = Array(grade, null))
		rejectsNullElement(user.beers = Array(null))
		user.grades = Array(grade)
		user.beers = Array(beer)
		// The URI lists follow the setters, holding one URI per element in order.
		assertEquals(IndexedSeq(grade.URI), user.gradesURI)
		assertEquals(IndexedSeq(beer.URI), user.beersURI)
	}

	@Test def beerIsSavedAndLoadsLazily(): Unit = {
		val ann = saved(User("ann"))
		val bob = saved(User("bob"))
		rejects("info")(Beer(info = null, adder = ann))
		rejects("adder")(Beer(adder = null))
		val beer = saved(Beer(BeerInfo("Ale", "pale"), ann))
		// Create swapped the ID of 0 for the next counter value, and the returned instance is no
		// longer new.
		assertNotEquals(0, beer.ID)
		assertFalse(beer.isNewAggregate())
		val grade = saved(Grade(bob, beer, grade = 4))
		beer.grades = Array(grade)
		// The update is needed so that the stored beer holds the grade that the read below
		// returns.
		Await.result(crud.update(beer), duration)
		val back = read[Beer](beer.URI)
		assertEquals("ann", back.adder.username)
		assertEquals(Seq(grade), back.grades.toSeq)
		back.adder = bob
		// Setting adder also moves adderURI and adderID; for this user the ID is the username.
		assertEquals((bob.URI, "bob"), (back.adderURI, back.adderID))
		back.info = BeerInfo("Stout", "dark")
		Await.result(crud.update(back), duration)
		assertEquals(BeerInfo("Stout", "dark"), read[Beer](beer.URI).info)
	}

	@Test def beerKeepsGradesSetThroughTheSetter(): Unit = {
		val ann = saved(User("ann"))
		val back = read[Beer](saved(Beer(adder = ann)).URI)
		val grade = Grade(ann, back)
		back.grades = Array(grade)
		// The setter keeps the very instance given instead of reloading it by URI.
		assertSame(grade, back.grades.head)
	}

	@Test def gradeLoadsItsUserAndBeer(): Unit = {
		val ann = saved(User("ann"))
		val beer = saved(Beer(adder = ann))
		rejects("user")(Grade(null, beer))
		rejects("beer")(Grade(ann, null))
		val back = read[Grade](saved(Grade(ann, beer, Array("hoppy"))).URI)
		assertEquals("ann", back.user.username)
		assertEquals(beer, back.beer)
		val other = saved(Beer(adder = ann))
		back.beer = other
		assertEquals((other.ID, other.URI), (back.beerID, back.beerURI))
		rejectsNullElement(back.tags = Array("malty", null))
	}

	@Test def beerInfoRules(): Unit = {
		rejects("name")(BeerInfo(name = null))
		rejects("beerType")(BeerInfo(beerType = null))
		// A missing beerType reads as an empty string.
		assertEquals(BeerInfo("Ale", ""), json.deserialize[BeerInfo]("""{"name":"Ale"}"""))
	}

	@Test def snowflakesFillMissingFields(): Unit = {
		val ann = saved(User("ann"))
		// The nested grade has only a URI and userURI; its user still loads from the store by that
		// URI.
		val beerSnow = json.deserialize[BeerSnow](s"""{"URI":"b","name":"Ale","grades":[{"URI":"g","userURI":"${ann.URI}"}]}""")
		assertEquals(("Ale", "", "", 0.0), (beerSnow.name, beerSnow.beerType, beerSnow.addersName, beerSnow.averageGrade))
		assertEquals("", beerSnow.adder.username)
		assertEquals("ann", beerSnow.grades.head.user.username)
		val userSnow = json.deserialize[UserSnow]("""{"URI":"u"}""")
		assertEquals(("", 0, 0, 0.0, 0.0), (userSnow.name, userSnow.grades.length, userSnow.beers.length,
			userSnow.averageGivenGrade, userSnow.averageBeerAddedGrade))
	}

	@Test def specificationsRejectNulls(): Unit = {
		rejects("username")(User.findUser(username = null))
		rejects("password")(User.findUser(password = null))
		rejects("name")(UserSnow.findUser(null))
	}

	@Test def userLoadsItsListsLazily(): Unit = {
		val bob = saved(User("bob"))
		val beer = saved(Beer(adder = bob))
		val grade = saved(Grade(bob, beer))
		// Saved with both lists set, then read back so the lists load from their stored URIs.
		val back = read[User](saved(User("ann", grades = Array(grade), beers = Array(beer))).URI)
		assertEquals(Seq(grade), back.grades.toSeq)
		assertEquals(Seq(beer), back.beers.toSeq)
		// This beer is never saved, yet the setters below keep it without any lookup.
		val unsaved = Beer(adder = back)
		back.beers = Array(unsaved)
		back.grades = Array(Grade(back, unsaved))
		assertSame(unsaved, back.beers.head)
		assertEquals(unsaved, back.grades.head.beer)
	}
}
