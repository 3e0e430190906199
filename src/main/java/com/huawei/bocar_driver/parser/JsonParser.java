package com.huawei.bocar_driver.parser;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.project.param.ProjectPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads server replies with Jackson. Every method returns null when the text is empty or does
 * not have the expected shape, so callers only need a null check.
 * <p>
 * Replies of the main server look like {"result":0,"data":...}; list pages sit in data, and
 * "content" replies in data.content. The project server puts content at the top level.
 */
public class JsonParser<T> {
	private static final String TAG = "JsonParser";

	/**
	 * Unknown members are ignored, so a new field in a reply does not make parsing fail and return
	 * null.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** the whole text as one object */
	public <E> E parser(String json, Class<E> clazz) {
		try {
			if (json == null || json.length() == 0) {
				return null;
			}
			// Any failure (bad JSON or wrong shape) is logged and gives null, never an exception.
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			MyLog.i(TAG, "parser " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/** the envelope, with data left as plain maps and lists */
	@SuppressWarnings("unchecked")
	public Result<T> parserResult(String json) {
		// Read with the raw Result class: data comes back as maps, lists, strings or numbers, not
		// as T. Use parserEntity for typed data.
		return parser(json, Result.class);
	}

	/** the "data" member of the envelope */
	public <E> E parserEntity(String json, Class<E> clazz) {
		// Null when data is missing or is JSON null.
		return convert(member(readTree(json), "data"), MAPPER.constructType(clazz));
	}

	/** the "data" member of the envelope as a list */
	public <E> List<E> parserList(String json, Class<E[]> clazz) {
		return toList(parserEntity(json, clazz));
	}

	/** a bare JSON array, as written to the local cache */
	public <E> List<E> parserListWithoutResult(String json, Class<E[]> clazz) {
		return toList(parser(json, clazz));
	}

	/** the "content" member: top level (project server) or inside data (main server) */
	public <E> E parserContent(String json, Class<E> clazz) {
		return convert(content(readTree(json)), MAPPER.constructType(clazz));
	}

	/** the "content" member as a list */
	public <E> List<E> parserContentList(String json, Class<E[]> clazz) {
		return toList(parserContent(json, clazz));
	}

	/** a page of T held in "data" */
	public Page<T> parserPage(String json, Class<T[]> clazz) {
		// Builds Page<E> from the array's element type, so content holds E objects rather than
		// maps. clazz must be an array class such as Order[].class.
		JavaType type = MAPPER.getTypeFactory().constructParametricType(Page.class,
				clazz.getComponentType());
		return convert(member(readTree(json), "data"), type);
	}

	/** a page of the project server: the whole reply */
	public ProjectPage<T> parserProjectPage(String json, Class<T[]> clazz) {
		JavaType type = MAPPER.getTypeFactory().constructParametricType(ProjectPage.class,
				clazz.getComponentType());
		// There is no envelope here: the whole reply is the page.
		return convert(readTree(json), type);
	}

	private static JsonNode readTree(String json) {
		try {
			if (json == null || json.length() == 0) {
				return null;
			}
			return MAPPER.readTree(json);
		} catch (Exception e) {
			MyLog.i(TAG, "readTree: " + e.getMessage());
			return null;
		}
	}

	private static JsonNode member(JsonNode node, String name) {
		// A missing member and a JSON null are both treated as absent. A null node gives null, so
		// calls can be chained.
		if (node == null || !node.has(name) || node.get(name).isNull()) {
			return null;
		}
		return node.get(name);
	}

	private static JsonNode content(JsonNode node) {
		JsonNode content = member(node, "content");
		if (content == null) {
			// Top-level content wins when both it and data.content exist.
			content = member(member(node, "data"), "content");
		}
		return content;
	}

	private static <E> E convert(JsonNode node, JavaType type) {
		if (node == null) {
			return null;
		}
		try {
			return MAPPER.readerFor(type).readValue(node);
		} catch (Exception e) {
			MyLog.i(TAG, "convert " + type + ": " + e.getMessage());
			return null;
		}
	}

	private static <E> List<E> toList(E[] array) {
		if (array == null) {
			return null;
		}
		// Copied into an ArrayList so callers can add and remove; Arrays.asList alone is
		// fixed-size.
		return new ArrayList<E>(Arrays.asList(array));
	}
}
