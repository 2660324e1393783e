/*
 * Defines a rating record that links one user to one beer by the URI and ID of each, plus tags, a
 * free-text description and an integer grade. Records made by the companion's apply get a random
 * UUID as URI and no service locator. Records read from JSON get the locator injected and hold
 * only the reference keys. The user and beer getters load the linked objects through the locator's
 * CrudProxy, blocking with Await. Persistence calls copy the server's answer back into this
 * instance.
 */
package BrateVan {

	import scala.concurrent.Await
	import com.dslplatform.api.patterns._
	import com.dslplatform.api.client._

	/**
	 * The primary constructor is private. The linked objects and the locator are transient, so
	 * Java serialization keeps only the URI and ID keys and the scalar fields; after that the
	 * getters reload the objects.
	 */
	class Grade @com.fasterxml.jackson.annotation.JsonIgnore() private (
			private var _URI: java.lang.String,
			@transient
			private var __locator: Option[ServiceLocator],
			@transient
			private var _user: User,
			private var _userURI: java.lang.String,
			private var _userID: java.lang.String,
			@transient
			private var _beer: Beer,
			private var _beerURI: java.lang.String,
			private var _beerID: Int,
			private var _tags: Array[java.lang.String],
			private var _detailedDescription: java.lang.String,
			private var _grade: Int)
		extends Serializable
		with AggregateRoot {

		/**
		 * Jackson uses this constructor and injects the locator under the key "__locator" instead
		 * of reading it from JSON. Missing strings become "" and missing tags become an empty
		 * array. The user and beer objects stay null until first read, so a payload without
		 * detailedDescription yields "".
		 */
		@com.fasterxml.jackson.annotation.JsonCreator
		private def this(
				@com.fasterxml.jackson.annotation.JacksonInject("__locator") __locator__ : ServiceLocator,
				@com.fasterxml.jackson.annotation.JsonProperty("URI") URI: java.lang.String,
				@com.fasterxml.jackson.annotation.JsonProperty("userURI") userURI: java.lang.String,
				@com.fasterxml.jackson.annotation.JsonProperty("userID") userID: java.lang.String,
				@com.fasterxml.jackson.annotation.JsonProperty("beerURI") beerURI: java.lang.String,
				@com.fasterxml.jackson.annotation.JsonProperty("beerID") beerID: Int,
				@com.fasterxml.jackson.annotation.JsonProperty("tags") tags: Array[java.lang.String],
				@com.fasterxml.jackson.annotation.JsonProperty("detailedDescription") detailedDescription: java.lang.String,
				@com.fasterxml.jackson.annotation.JsonProperty("grade") grade: Int) =
			this(
				URI,
				Some(__locator__),
				null,
				if (userURI == null) "" else userURI,
				if (userID == null) "" else userID,
				null,
				if (beerURI == null) "" else beerURI,
				beerID,
				if (tags == null) Array.empty else tags,
				if (detailedDescription == null) "" else detailedDescription,
				grade)

		@com.fasterxml.jackson.annotation.JsonProperty("URI")
		def URI: java.lang.String = _URI
		private[BrateVan] def URI_=(value: java.lang.String) = _URI = value

		/**
		 * Identity is the URI alone, so two instances with the same URI are equal even if their
		 * grades differ, and hashCode agrees with equals.
		 */
		override def hashCode(): Int = URI.hashCode

		override def equals(o: Any): Boolean = o match {
			case that: Grade => that.URI == this.URI
			case _ => false
		}

		override def toString(): java.lang.String = "Grade(" + URI + ")"

		//copy with named/default arguments
		def copy(
			user: User = null,
			beer: Beer = null,
			tags: Array[java.lang.String] = _tags,
			detailedDescription: java.lang.String = _detailedDescription,
			grade: Int = _grade): Grade = {

			// The tags array must not be null and must hold no null elements. A null user or beer
			// keeps the current link. A given user or beer also resets its URI and ID key, so
			// copy(user = u) takes both u.URI and u.username.
			require(tags != null, "Null value was provided for property \"tags\"")
			com.dslplatform.api.Guards.checkArrayNulls(tags)
			require(detailedDescription != null, "Null value was provided for property \"detailedDescription\"")
			// The copy keeps this URI and locator, so it still points at the same stored record
			// and equals the original.
			new Grade(
				this.URI,
				this.__locator,
				if (user == null) this._user else user,
				if (user == null) this._userURI else user.URI,
				if (user == null) this._userID else user.username,
				if (beer == null) this._beer else beer,
				if (beer == null) this._beerURI else beer.URI,
				if (beer == null) this._beerID else beer.ID,
				tags,
				detailedDescription,
				grade)
		}

		/**
		 * The record counts as new when it has no locator, as with apply, or when its URI is null.
		 */
		@com.fasterxml.jackson.annotation.JsonIgnore
		def isNewAggregate(): Boolean = __locator == None || _URI == null

		/**
		 * Copies each field except the locator from the server result onto this instance, so
		 * existing references see the saved state. Returns this.
		 */
		private def updateWithAnother(result: Grade): this.type = {
			_URI = result._URI
			_user = result._user
			_userURI = result._userURI
			_userID = result._userID
			_beer = result._beer
			_beerURI = result._beerURI
			_beerID = result._beerID
			_tags = result._tags
			_detailedDescription = result._detailedDescription
			_grade = result._grade
			this
		}

		/**
		 * Uses Bootstrap's default locator when the implicit one is null and stores it, so later
		 * loads, update and delete can reach the proxy. Blocks for at most the duration.
		 */
		private def create()(
				implicit locator: ServiceLocator,
				ec: scala.concurrent.ExecutionContext,
				duration: scala.concurrent.duration.Duration): this.type = {
			if (userURI eq null)
				throw new IllegalArgumentException("Cannot persist instance of 'BrateVan.Grade' because reference 'user' was not assigned");
			if (beerURI eq null)
				throw new IllegalArgumentException("Cannot persist instance of 'BrateVan.Grade' because reference 'beer' was not assigned");
			__locator = Some(if (locator eq null) com.dslplatform.api.client.Bootstrap.getLocator else locator)
			updateWithAnother(Await.result(__locator.get.resolve(classOf[CrudProxy]).create(this), duration))
		}

		/**
		 * Needs a stored locator, from create or Jackson, because __locator.get throws on None.
		 */
		private def update()(
				implicit ec: scala.concurrent.ExecutionContext,
				duration: scala.concurrent.duration.Duration): this.type = {
			if (userURI eq null)
				throw new IllegalArgumentException("Cannot persist instance of 'BrateVan.Grade' because reference 'user' was not assigned");
			if (beerURI eq null)
				throw new IllegalArgumentException("Cannot persist instance of 'BrateVan.Grade' because reference 'beer' was not assigned");
			updateWithAnother(Await.result(__locator.get.resolve(classOf[CrudProxy]).update(this), duration))
		}

		/**
		 * Returns the Grade the proxy reports as deleted and leaves this instance unchanged.
		 */
		private def delete()(
				implicit ec: scala.concurrent.ExecutionContext,
				duration: scala.concurrent.duration.Duration): Grade = {
			if (__locator.isEmpty) throw new IllegalArgumentException("Can't delete an aggregate before it's been saved")
			Await.result(__locator.get.resolve(classOf[CrudProxy]).delete[Grade](URI), duration)
		}

		/**
		 * With no locator, returns the cached object, which may be null. With a locator, reloads
		 * when nothing is cached or when the cached URI differs from userURI, for example after
		 * deserialization.
		 */
		def user(
				implicit ec: scala.concurrent.ExecutionContext,
				duration: scala.concurrent.duration.Duration): User = {
			if (__locator.isDefined)
				if (_user != null) {
					if (_user.URI != userURI) _user = Await.result(__locator.get.resolve(classOf[CrudProxy]).read[User](userURI), duration)
				}
				else _user = Await.result(__locator.get.resolve(classOf[CrudProxy]).read[User](userURI), duration)
			_user
		}

		/**
		 * Keeps userID and userURI in step with the assigned user object.
		 */
		def user_=(value: User) = {
			_user = value
			if (userID != value.username) userID = value.username
			_userURI = value.URI
		}

		@com.fasterxml.jackson.annotation.JsonProperty("userURI")
		def userURI: java.lang.String = _userURI

		@com.fasterxml.jackson.annotation.JsonProperty("userID")
		def userID: java.lang.String = _userID
		private[BrateVan] def userID_=(value: java.lang.String) = _userID = value

		def beer(
				implicit ec: scala.concurrent.ExecutionContext,
				duration: scala.concurrent.duration.Duration): Beer = {
			if (__locator.isDefined)
				if (_beer != null) {
					if (_beer.URI != beerURI) _beer = Await.result(__locator.get.resolve(classOf[CrudProxy]).read[Beer](beerURI), duration)
				}
				else _beer = Await.result(__locator.get.resolve(classOf[CrudProxy]).read[Beer](beerURI), duration)
			_beer
		}

		/**
		 * Keeps beerID and beerURI in step with the assigned beer object.
		 */
		def beer_=(value: Beer) = {
			_beer = value
			if (beerID != value.ID) beerID = value.ID
			_beerURI = value.URI
		}

		@com.fasterxml.jackson.annotation.JsonProperty("beerURI")
		def beerURI: java.lang.String = _beerURI

		@com.fasterxml.jackson.annotation.JsonProperty("beerID")
		def beerID: Int = _beerID
		private[BrateVan] def beerID_=(value: Int) = _beerID = value

		/**
		 * NON_EMPTY leaves empty tags out of the JSON, and the Jackson constructor turns them back
		 * into an empty array.
		 */
		@com.fasterxml.jackson.annotation.JsonProperty("tags")
		@com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY)
		def tags: Array[java.lang.String] = _tags
		/**
		 * Rejects arrays that hold a null element before storing the array.
		 */
		def tags_=(value: Array[java.lang.String]) = {
			com.dslplatform.api.Guards.checkArrayNulls(value)
			_tags = value
		}

		@com.fasterxml.jackson.annotation.JsonProperty("detailedDescription")
		def detailedDescription: java.lang.String = _detailedDescription
		def detailedDescription_=(value: java.lang.String) = _detailedDescription = value

		@com.fasterxml.jackson.annotation.JsonProperty("grade")
		def grade: Int = _grade
		def grade_=(value: Int) = _grade = value
	}

	/**
	 * The companion builds new, not yet saved records.
	 */
	object Grade extends AggregateRootCompanion[Grade] with Serializable {

		//primary constructor
		def apply(
				user: User,
				beer: Beer,
				tags: Array[java.lang.String] = Array.empty,
				detailedDescription: java.lang.String = "",
				grade: Int = 0): Grade = {
			// Both linked objects must be present, because their URI and key fields are read at
			// once.
			require(user != null, "Null value was provided for property \"user\"")
			require(beer != null, "Null value was provided for property \"beer\"")
			com.dslplatform.api.Guards.checkArrayNulls(tags)
			require(tags != null, "Null value was provided for property \"tags\"")
			require(detailedDescription != null, "Null value was provided for property \"detailedDescription\"")
			// The random UUID and the absent locator make isNewAggregate true until create runs.
			new Grade(
				java.util.UUID.randomUUID.toString,
				None,
				user,
				user.URI,
				user.username,
				beer,
				beer.URI,
				beer.ID,
				tags,
				detailedDescription,
				grade)
		}
	}
}
