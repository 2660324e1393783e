/*
 * Holds a snapshot of a User with its URI, name, grades, beers and two averages; Jackson builds it
 * through the private constructor, and the companion adds a name-based search specification.
 */
package BrateVan

import com.fasterxml.jackson.annotation.{JacksonInject, JsonCreator, JsonIgnore, JsonProperty}
import com.dslplatform.api.patterns._
import com.dslplatform.api.client.SnowflakeCompanion

/**
 * Both averages default to 0.0 when the primary constructor is called directly.
 */
case class UserSnow @JsonIgnore() (
	URI: String,
	name: String,
	grades: Array[Grade],
	beers: Array[Beer],
	averageGivenGrade: Double = 0.0,
	averageBeerAddedGrade: Double = 0.0) extends Snowflake[User] {

	// Used by Jackson; missing name, grades and beers become empty values
	@JsonCreator private def this(
		@JacksonInject("__locator") __locator__ : ServiceLocator,
		@JsonProperty("URI") URI: String,
		@JsonProperty("name") name: String,
		@JsonProperty("grades") grades: Array[Grade],
		@JsonProperty("beers") beers: Array[Beer],
		@JsonProperty("averageGivenGrade") averageGivenGrade: Double,
		@JsonProperty("averageBeerAddedGrade") averageBeerAddedGrade: Double) =
		// URI is passed through unchanged, so a missing URI stays null.
		this(
			URI,
			if (name == null) "" else name,
			if (grades == null) Array.empty[Grade] else grades,
			if (beers == null) Array.empty[Beer] else beers,
			averageGivenGrade,
			averageBeerAddedGrade)
}

object UserSnow extends SnowflakeCompanion[UserSnow, User] {
	case class findUser(val name: String = "") extends Specification[UserSnow] {
		// A null name throws IllegalArgumentException; the empty-string default passes this check.
		require(name != null, """Null value was provided for property "name"""")
	}
}
