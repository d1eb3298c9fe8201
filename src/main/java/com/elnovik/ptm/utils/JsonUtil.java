package com.elnovik.ptm.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

/**
 * Jackson 的 json 工具类。One shared ObjectMapper: unknown properties in an answer are ignored,
 * empty beans serialize as "{}". Nothing here declares a checked exception: a failure to write or
 * read JSON comes out as an IllegalArgumentException carrying Jackson's IOException (json2pojo
 * gives null instead), so callers catch Exception or RuntimeException.
 */
public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        MAPPER.setSerializationInclusion(JsonInclude.Include.ALWAYS);
    }

    private JsonUtil() {
    }

    /**
     * 对象转 json 字符串。A null object gives "null".
     */
    public static String pojo2json(Object pojo) {
        try {
            return MAPPER.writeValueAsString(pojo);
        } catch (IOException e) {
            throw new IllegalArgumentException("pojo2json failed: " + e.getMessage(), e);
        }
    }

    /**
     * json 字符串转对象。An empty or malformed string is logged and gives null.
     */
    public static <T> T json2pojo(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            LogUtil.e("json2pojo failed: " + json, e);
            return null;
        }
    }

    /**
     * json 字符串转树。A null string is read as an empty document, which gives a missing node.
     */
    public static JsonNode json2node(String json) {
        try {
            return MAPPER.readTree(json == null ? "" : json);
        } catch (IOException e) {
            throw new IllegalArgumentException("json2node failed: " + e.getMessage(), e);
        }
    }

    /**
     * 树转对象，类型由 TypeReference 给出（可带泛型，例如 Response&lt;X&gt;）。
     */
    public static <T> T node2pojo(JsonNode node, TypeReference<T> type) {
        try {
            return MAPPER.readerFor(type).readValue(node);
        } catch (IOException e) {
            throw new IllegalArgumentException("node2pojo failed: " + e.getMessage(), e);
        }
    }
}
