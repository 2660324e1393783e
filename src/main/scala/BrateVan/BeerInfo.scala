/*
 * BeerInfo is an immutable pair of non-null strings that default to empty; the Jackson constructor
 * turns null JSON values into "" before the checks run.
 */
package BrateVan

import com.fasterxml.jackson.annotation._

case class BeerInfo @JsonIgnore() (
		val name: String = "",
		val beerType: String = "") {
	require(name != null, "Null value was provided for property \"name\"")
	require(beerType != null, "Null value was provided for property \"beerType\"")

	@JsonCreator
	private def this(
			@JsonProperty("_helper") __helper: Boolean,
			@JsonProperty("name") name: String,
			@JsonProperty("beerType") beerType: String) {
		this(
			if(name != null) name else "",
			if(beerType != null) beerType else "")
	}
}
