/*
 * Beer is an aggregate root that holds a BeerInfo, a reference to the adding User stored as its
 * URI and username, and its Grades stored as a URI list. The companion apply builds an unsaved
 * instance with a random UUID URI and no locator. The private create, update and delete block on
 * CrudProxy futures, and the create and update results are copied back into this object. The adder
 * and grades getters reload the referenced objects through the locator whenever the cached objects
 * no longer match the stored URIs.
 */
package BrateVan

import com.dslplatform.api.patterns._
import com.dslplatform.api.client._

import scala.concurrent.{Await, ExecutionContext}
import scala.concurrent.duration.Duration

import com.fasterxml.jackson.annotation._

/**
 * The primary constructor is private, so instances come only from the companion apply, copy, or
 * the Jackson constructor below.
 */
class Beer @JsonIgnore private(
		private var _URI: String,
		@transient private var __locator: Option[ServiceLocator],
		private var _ID: Int,
		private var _info: BrateVan.BeerInfo,
		@transient private var _adder: BrateVan.User,
		private var _adderURI: String,
		private var _adderID: String,
		@transient private var _grades: Array[BrateVan.Grade],
		private var _gradesURI: IndexedSeq[String]) extends Serializable with AggregateRoot {

	@JsonProperty("URI")
	def URI = _URI
	private[BrateVan] def URI_=(value: String) = _URI = value

	/**
	 * Hashing and equality use only URI, so two Beers with the same URI but different info compare
	 * equal.
	 */
	override def hashCode = URI.hashCode

	override def equals(o: Any) = o match {
		case b: BrateVan.Beer => b.URI == URI
		case _ => false
	}

	override def toString = s"Beer($URI)"

	/**
	 * A null adder or grades means "keep the current one", so copy(info = x) keeps the adder and
	 * grades; passing an adder also replaces adderURI and adderID from it.
	 */
	def copy(
		info: BrateVan.BeerInfo = this._info,
		adder: BrateVan.User = null,
		grades: Array[BrateVan.Grade] = null): BrateVan.Beer = {
		require(info != null, "Null value was provided for property \"info\"")
		com.dslplatform.api.Guards.checkArrayNulls(grades)
		new BrateVan.Beer(
			this._URI,
			this.__locator,
			this._ID,
			info,
			if (adder != null) adder else this._adder,
			if (adder != null) adder.URI else this._adderURI,
			if (adder != null) adder.username else this._adderID,
			if (grades != null) grades else this._grades,
			if (grades != null) grades.toIndexedSeq.map(_.URI) else this._gradesURI)
	}

	@JsonProperty("ID")
	def ID = _ID
	private[BrateVan] def ID_=(value: Int) = _ID = value

	@JsonIgnore
	def isNewAggregate() = __locator == None || _URI == null

	/**
	 * Every field except the locator is overwritten from the server result, and this is returned
	 * so callers can chain.
	 */
	private def updateWithAnother(result: BrateVan.Beer): this.type = {
		this._URI = result._URI
		this._info = result._info
		this._adder = result._adder
		this._adderURI = result._adderURI
		this._adderID = result._adderID
		this._grades = result._grades
		this._gradesURI = result._gradesURI
		this._ID = result._ID
		this
	}

	/**
	 * The implicit locator is used unless it is null, in which case Bootstrap's locator is used;
	 * the call waits at most duration.
	 */
	private def create()(implicit locator: ServiceLocator, ec: ExecutionContext, duration: Duration): this.type = {
		if (adderURI == null) throw new IllegalArgumentException("Cannot persist instance of 'BrateVan.Beer' because reference 'adder' was not assigned");
		this.__locator = Some(if(locator != null) locator else Bootstrap.getLocator)
		updateWithAnother(Await.result(__locator.get.resolve(classOf[CrudProxy]).create(this), duration))
	}

	/**
	 * This relies on __locator being Some, which holds after create or after Jackson construction.
	 */
	private def update()(implicit ec: ExecutionContext, duration: Duration): this.type = {
		if (adderURI == null) throw new IllegalArgumentException("Cannot persist instance of 'BrateVan.Beer' because reference 'adder' was not assigned");
		updateWithAnother(Await.result(__locator.get.resolve(classOf[CrudProxy]).update(this), duration))
	}

	/**
	 * The proxy's returned Beer is given back, and this instance is left unchanged.
	 */
	private def delete()(implicit ec: ExecutionContext, duration: Duration): BrateVan.Beer =
		if(__locator.isEmpty) throw new IllegalArgumentException("Can't delete an aggregate before it's been saved")
		else Await.result(__locator.get.resolve(classOf[CrudProxy]).delete[BrateVan.Beer](URI), duration)

	@JsonProperty("info")
	def info = _info
	def info_=(value: BrateVan.BeerInfo) = {
		_info = value
	}

	/**
	 * With a locator, the user is read again when nothing is cached or the cached user's URI
	 * differs from adderURI; without one, the cached value is returned as is.
	 */
	def adder(implicit ec: ExecutionContext, duration: Duration): BrateVan.User = {
		if (__locator.isDefined) {
			if (_adder != null) {
				if (_adder.URI != adderURI)
					_adder = Await.result(__locator.get.resolve(classOf[CrudProxy]).read[BrateVan.User](adderURI), duration)
			} else
				_adder = Await.result(__locator.get.resolve(classOf[CrudProxy]).read[BrateVan.User](adderURI), duration)
		}
		_adder
	}
	/**
	 * value is dereferenced for its username, so it must be non-null.
	 */
	def adder_=(value: BrateVan.User): Unit = {
		_adder = value
		if (adderID != value.username) adderID = value.username
		_adderURI = value.URI
	}

	@JsonProperty("adderURI")
	def adderURI = _adderURI
	@JsonProperty("adderID")
	def adderID = _adderID
	private[BrateVan] def adderID_=(value: String) = {
		_adderID = value
	}

	/**
	 * sameElements is order-sensitive, so the same grades in a new order also trigger a reload
	 * through DomainProxy.find.
	 */
	def grades(implicit ec: ExecutionContext, duration: Duration): Array[BrateVan.Grade] = {
		if (__locator.isDefined) {
			if (_grades == null || !_grades.map(_.URI).sameElements(gradesURI))
				_grades = Await.result(__locator.get.resolve(classOf[DomainProxy]).find[BrateVan.Grade](gradesURI).map(_.toArray), duration)
		}
		_grades
	}
	/**
	 * The URI list is rebuilt here so that the grades getter finds it matching and does not
	 * reload.
	 */
	def grades_=(value: Array[BrateVan.Grade]): Unit = {
		com.dslplatform.api.Guards.checkArrayNulls(value)
		_grades = value
		_gradesURI = value.toIndexedSeq.map(_.URI)
	}

	/**
	 * With NON_EMPTY, an empty URI list is left out of the JSON.
	 */
	@JsonProperty("gradesURI")
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	def gradesURI = _gradesURI

	/**
	 * Missing JSON values become defaults (a default BeerInfo, empty strings, an empty list), and
	 * the cached adder and grades stay null so that the getters load them.
	 */
	@JsonCreator
	private def this(
			@JacksonInject("__locator") __locator__ : ServiceLocator,
			@JsonProperty("URI") URI: String,
			@JsonProperty("ID") ID: Int,
			@JsonProperty("info") info: BrateVan.BeerInfo,
			@JsonProperty("adderURI") adderURI: String,
			@JsonProperty("adderID") adderID: String,
			@JsonProperty("gradesURI") gradesURI: IndexedSeq[String]) {
		this(
			URI,
			Some(__locator__),
			ID,
			if(info != null) info else BrateVan.BeerInfo(),
			null,
			if(adderURI != null) adderURI else "",
			if(adderID != null) adderID else "",
			null,
			if(gradesURI != null) gradesURI else IndexedSeq.empty)
	}
}

object Beer extends AggregateRootCompanion[Beer] with Serializable {
	/**
	 * The result has a fresh UUID URI, ID 0 and no locator.
	 */
	def apply(
		info: BrateVan.BeerInfo = BrateVan.BeerInfo(),
		adder: BrateVan.User,
		grades: Array[BrateVan.Grade] = Array.empty): BrateVan.Beer = {
		require(info != null, "Null value was provided for property \"info\"")
		require(adder != null, "Null value was provided for property \"adder\"")
		com.dslplatform.api.Guards.checkArrayNulls(grades)
		require(grades != null,"Null value was provided for property \"grades\"")
		new BrateVan.Beer(
			java.util.UUID.randomUUID.toString,
			None,
			0,
			info,
			adder,
			adder.URI,
			adder.username,
			grades,
			grades.toIndexedSeq.map(_.URI))
	}
}
