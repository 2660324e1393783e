/*
 * Holds a read-only Beer view: name, type, adder, grades and average grade. Jackson builds it
 * through a private constructor that replaces null fields with defaults. Code that builds it
 * directly sees 0.0 for averageGrade when that field is left out.
 */
package BrateVan

import com.fasterxml.jackson.annotation._

case class BeerSnow @JsonIgnore()(
	URI: java.lang.String,
	name: java.lang.String,
	beerType: java.lang.String,
	addersName: java.lang.String,
	grades: Array[Grade],
	adder: User,
	averageGrade: Double = 0.0) extends com.dslplatform.api.patterns.Snowflake[Beer] {
	/**
	 * Jackson's creator; the locator is injected under "__locator" instead of being read from
	 * JSON.
	 */
	@JsonCreator private def this(
		@JacksonInject("__locator") __locator__ : com.dslplatform.api.patterns.ServiceLocator,
		@JsonProperty("URI") URI: java.lang.String,
		@JsonProperty("name") name: java.lang.String,
		@JsonProperty("beerType") beerType: java.lang.String,
		@JsonProperty("addersName") addersName: java.lang.String,
		@JsonProperty("grades") grades: Array[Grade],
		@JsonProperty("adder") adder: User,
		@JsonProperty("averageGrade") averageGrade: Double) =
		// URI and averageGrade pass through unchanged, so a missing URI stays null; missing
		// "grades" gives a zero-length array.
		this(
			URI = URI,
			name = if (name != null) name else "",
			beerType = if (beerType != null) beerType else "",
			addersName = if (addersName != null) addersName else "",
			grades = if (grades != null) grades else new Array[Grade](0),
			adder = if (adder != null) adder else User(),
			averageGrade = averageGrade)
}

object BeerSnow extends com.dslplatform.api.client.SnowflakeCompanion[BeerSnow, Beer]
