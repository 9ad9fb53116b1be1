package uuid

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanvezo.ott.data.entity.search.HighLight
import java.lang.reflect.Type

/**
 * Reads a search result's highlight field into a list whether the server sends an array, a single
 * object or nothing usable (then the list is empty).
 */
class HighLightAdapter : JsonDeserializer<List<HighLight>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): List<HighLight> {
        val list = ArrayList<HighLight>()
        when {
            json == null || json.isJsonNull -> {}
            json.isJsonArray -> json.asJsonArray.forEach { e ->
                if (e.isJsonObject) list.add(context.deserialize(e, HighLight::class.java))
            }
            json.isJsonObject -> list.add(context.deserialize(json, HighLight::class.java))
        }
        return list
    }
}
