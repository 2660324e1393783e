// Stand-in of the com.dslplatform.api client library (not served by any registry here): the JSON
// setup that the BrateVan classes' Jackson annotations are written for.
package com.dslplatform.api.client

import com.dslplatform.api.patterns.ServiceLocator
import com.fasterxml.jackson.databind.{AnnotationIntrospector, InjectableValues, ObjectMapper}
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.module.scala.SeqModule
import com.fasterxml.jackson.module.scala.introspect.ScalaAnnotationIntrospector

import scala.reflect.{ClassTag, classTag}

/**
 * Reads instances from JSON (the server writes them with the same mapper), with the locator
 * injected as "__locator" into every @JsonCreator that asks for it. Only the collection support of
 * the Scala module is registered: its full module would fill missing creator arguments from case
 * class defaults.
 */
class JsonSerialization(locator: ServiceLocator) {
	private[client] val mapper = new ObjectMapper()
		.registerModule(new SeqModule {})
		.setAnnotationIntrospector(AnnotationIntrospector.pair(ScalaAnnotationIntrospector, new JacksonAnnotationIntrospector))
		.setInjectableValues(new InjectableValues.Std().addValue("__locator", locator))

	def deserialize[T: ClassTag](json: String): T =
		mapper.readValue(json, classTag[T].runtimeClass).asInstanceOf[T]
}
