/*
 * Models a user aggregate with username, password, email and links to Grade and Beer aggregates,
 * each link held both as a cached array and as a list of URIs. Jackson builds instances through
 * the private constructor with an injected locator, while the companion's apply builds a fresh one
 * with a random UUID and no locator. The private create, update and delete methods resolve a
 * CrudProxy from the locator, block on its result, and create and update copy the returned state
 * back into this same instance.
 */
package BrateVan

import java.util.UUID

import com.dslplatform.api.Guards
import com.dslplatform.api.client.{AggregateRootCompanion, Bootstrap}
import com.dslplatform.api.patterns.{AggregateRoot, ServiceLocator, Specification}
import com.fasterxml.jackson.annotation._
import scala.concurrent.{ExecutionContext, Await}
import scala.concurrent.duration.Duration

class User @JsonIgnore() private(
	private var _URI: String,
	@transient
	private var __locator: Option[ServiceLocator],

	private var _username: String,
	private var _password: String,
	private var _email: String,
	@transient
	private var _grades: Array[Grade],
	private var _gradesURI: IndexedSeq[String],
	@transient
	private var _beers: Array[Beer],
	private var _beersURI: IndexedSeq[String])
	extends Serializable with AggregateRoot {

	/**
	 * JSON nulls become empty strings or empty sequences, and the grade and beer arrays stay null,
	 * so the getters fetch them by URI on first use.
	 */
	@JsonCreator
	private def this(
		@JacksonInject("__locator")
		__locator__ : ServiceLocator,
		@JsonProperty("URI")
		URI: String,
		@JsonProperty("username")
		username: String,
		@JsonProperty("password")
		password: String,
		@JsonProperty("email")
		email: String,
		@JsonProperty("gradesURI")
		gradesURI: IndexedSeq[String],
		@JsonProperty("beersURI")
		beersURI: IndexedSeq[String]) = {
		this(
			URI,
			Some(__locator__),
			if (username != null) username else "",
			if (password != null) password else "",
			if (email != null) email else "",
			null,
			if (gradesURI != null) gradesURI else IndexedSeq.empty,
			null,
			if (beersURI != null) beersURI else IndexedSeq.empty)
	}

	@JsonProperty("URI")
	def URI = _URI
	private[BrateVan] def URI_= (value: String) = _URI = value

	/**
	 * Equality and hashing use only URI, so two users with the same URI but different emails
	 * compare equal.
	 */
	override def hashCode(): Int = URI.hashCode
	override def equals(o: Any): Boolean = o match {
		case other: User => other.URI == this.URI
		case _ => false
	}

	override def toString() = s"User($URI)"

	/**
	 * URI and locator are kept. A null grades or beers argument, which is the default, keeps the
	 * current array and URI list, while a non-null array replaces both. For example, copy(email =
	 * "x") leaves the links unchanged.
	 */
	def copy(
		username: String = _username,
		password: String = _password,
		email: String = _email,
		grades: Array[Grade] = null,
		beers: Array[Beer] = null) =
		new User(
			URI,
			__locator,
			{ require(username != null, "Null value was provided for property \"username\""); username },
			{ require(password != null, "Null value was provided for property \"password\""); password },
			{ require(email != null, "Null value was provided for property \"email\""); email },
			{ Guards.checkArrayNulls(grades); if (grades != null) grades else this._grades },
			{ if (grades != null) grades.toIndexedSeq.map(_.URI) else this._gradesURI },
			{ Guards.checkArrayNulls(beers); if (beers != null) beers else this._beers },
			{ if (beers != null) beers.toIndexedSeq.map(_.URI) else this._beersURI })

	/**
	 * A user from apply has a URI but no locator, so it counts as new until create stores a
	 * locator.
	 */
	@JsonIgnore
	def isNewAggregate(): Boolean = __locator == None || _URI == null

	/**
	 * Overwrites every field except the locator in place, so references already held to this
	 * instance see the saved state.
	 */
	private def updateWithAnother(result: User): this.type = {
		_URI = result._URI
		_username = result._username
		_password = result._password
		_email = result._email
		_grades = result._grades
		_gradesURI = result._gradesURI
		_beers = result._beers
		_beersURI = result._beersURI
		this
	}

	private def create()(
		implicit locator: ServiceLocator,
		ec: ExecutionContext,
		duration: Duration): this.type = {
		// A null implicit locator falls back to Bootstrap.getLocator. It is stored before the call
		// so that later link loading, update and delete can reach it.
		__locator =
			if (locator == null)
				Some(Bootstrap.getLocator)
			else {
				Some(locator)
			}
		// A timeout or failure is thrown by Await.result before any field is overwritten.
		updateWithAnother(Await.result(__locator.get.resolve(classOf[com.dslplatform.api.client.CrudProxy]).create(this), duration))
	}

	private def update()(
		implicit ec: ExecutionContext,
		duration: Duration): this.type = {
		// Calling get on an empty locator throws, so update needs a locator from create or from
		// JSON loading first.
		updateWithAnother(Await.result(__locator.get.resolve(classOf[com.dslplatform.api.client.CrudProxy]).update(this), duration))
	}

	private def delete()(
		implicit ec: ExecutionContext,
		duration: Duration): User = {
		// Returns the User the proxy reports as deleted and leaves this instance unchanged.
		if (__locator.isEmpty) {
			throw new IllegalArgumentException("Can't delete an aggregate before it's been saved")
		}
		Await.result(__locator.get.resolve(classOf[com.dslplatform.api.client.CrudProxy]).delete[User](URI), duration)
	}

	@JsonProperty("username")
	def username = _username
	def username_= (value: String) = _username = value

	@JsonProperty("password")
	def password = _password
	def password_= (value: String) = _password = value

	@JsonProperty("email")
	def email = _email
	def email_= (value: String) = _email = value

	def grades(
		implicit ec: ExecutionContext,
		duration: Duration): Array[Grade] = {
		if (__locator.isDefined) {
			// reload when the cached grades don't match the stored URIs
			if (this._grades == null || !this._grades.map(_.URI).sameElements(gradesURI)) {
				this._grades = Await.result(__locator.get.resolve(classOf[com.dslplatform.api.client.DomainProxy]).find[Grade](gradesURI).map(_.toArray), duration)
			}
		}
		this._grades
	}
	/**
	 * Rewriting gradesURI from the new array makes the next getter call match and skip the reload.
	 */
	def grades_= (value: Array[Grade]) = {
		Guards.checkArrayNulls(value)
		this._grades = value
		_gradesURI = value.toIndexedSeq.map(_.URI)
	}
	/**
	 * NON_EMPTY omits the property from JSON when the list is empty.
	 */
	@JsonProperty("gradesURI")
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	def gradesURI: IndexedSeq[String] = _gradesURI

	def beers(
		implicit ec: ExecutionContext,
		duration: Duration): Array[Beer] = {
		if (__locator.isDefined) {
			// reload when the cached beers don't match the stored URIs
			if (this._beers == null || !this._beers.map(_.URI).sameElements(beersURI)) {
				this._beers = Await.result(__locator.get.resolve(classOf[com.dslplatform.api.client.DomainProxy]).find[Beer](beersURI).map(_.toArray), duration)
			}
		}
		this._beers
	}
	def beers_= (value: Array[Beer]) = {
		Guards.checkArrayNulls(value)
		this._beers = value
		_beersURI = value.toIndexedSeq.map(_.URI)
	}
	@JsonProperty("beersURI")
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	def beersURI: IndexedSeq[String] = _beersURI
}
object User extends AggregateRootCompanion[User] with Serializable {
	/**
	 * Both fields default to empty strings, and construction rejects nulls.
	 */
	case class findUser(
		username: String = "",
		password: String = "")
		extends Specification[User] with Serializable {
		require(username != null, "Null value was provided for property \"username\"")
		require(password != null, "Null value was provided for property \"password\"")
	}
	def apply(
		username: String = "",
		password: String = "",
		email: String = "",
		grades: Array[Grade] = Array.empty[Grade],
		beers: Array[Beer] = Array.empty[Beer]): User =
		// Element nulls are checked before the array itself is required to be non-null, and the
		// URI lists are then derived from the validated arrays.
		new User(
			{ UUID.randomUUID.toString },
			None,
			{ require(username != null, "Null value was provided for property \"username\""); username },
			{ require(password != null, "Null value was provided for property \"password\""); password },
			{ require(email != null, "Null value was provided for property \"email\""); email },
			{ Guards.checkArrayNulls(grades); require(grades != null, "Null value was provided for property \"grades\""); grades },
			grades.toIndexedSeq.map(_.URI),
			{ Guards.checkArrayNulls(beers); require(beers != null, "Null value was provided for property \"beers\""); beers },
			beers.toIndexedSeq.map(_.URI))

}
