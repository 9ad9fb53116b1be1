package com.lanvezo.ott.utils;

import android.text.TextUtils;

import com.lanvezo.ott.beans.JsonResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import com.google.gson.internal.Primitives;

import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson gson = new GsonBuilder().create();
    private static final String SET_HEAD = "set";

    /**
     * 按指定的日期格式进行 json 转换
     *
     * @param source    json串
     * @param classtype 数据类型
     * @param format    日期格式
     * @return 转换后的对象，经目标类型的包装类型转换
     */
    public static <T> T ObjFromJson(String source, Class<T> classtype, String format) {
        // Uses a fresh Gson per call because the date format differs per call and the shared
        // instance cannot be changed.
        Gson gson = new GsonBuilder().setDateFormat(format).create();
        T obj = gson.fromJson(source, classtype);
        // Class.cast on a primitive class such as int.class rejects any boxed value, so the
        // wrapper class is used for the cast.
        return Primitives.wrap(classtype).cast(obj);
    }

    /**
     * 封装的 对象转 json 数据的接口
     *
     * @param object 数据对象
     * @return 返回json字符串
     */
    public static String ObjToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * obj to json
     * @param list  collection obj
     * @param <T>   The object type which the list is holding
     * @return      a jsonarray string
     * @throws TypeNotPresentException, if the json element is not json array
     */
    public static <T> String ObjToJsonArray(List<T> list) {
        // A null list becomes a JSON null tree rather than an array, which ends in the
        // TypeNotPresentException below.
        JsonElement element = gson.toJsonTree(list,
                new TypeToken<List<T>>(){}.getType());
        if (element.isJsonArray()) {
            JsonArray jsondata = element.getAsJsonArray();
            return jsondata.toString();
        } else {
            throw new TypeNotPresentException("JsonArray", null);
        }
    }

    /**
     *  复制 json 数据字段，通过对应的 set 方法赋值
     */
    public static void attributeCopy(JSONObject jsonObject, Object object) {
        // Only fields declared on the object's own class are filled, through setters declared on
        // that same class. Field "name" reads key "Name" and calls setName with the field's type.
        // Missing keys leave the field alone; a failing setter is only logged.
        Class cls = object.getClass();

        // 获得object的所有成员变量field
        Field[] fields = cls.getDeclaredFields();
        if (fields != null) {
            for (Field f : fields) {
                // 首字母大写的field名称，作为json的key和set方法的后缀
                String firstUpperFieldName = firstUpperCase(f.getName());
                Object value = jsonObject.opt(firstUpperFieldName);
                if (value != null) {
                    try {
                        Class fieldType = f.getType();
                        Method method = cls.getDeclaredMethod(SET_HEAD + firstUpperFieldName, fieldType);
                        method.invoke(object, value);
                    } catch (Exception e) {
                        LogUtils.debug(TAG, "auto set value fail." +
                                "name=" + firstUpperFieldName +
                                "  type=" + f.getType() +
                                "  value=" + value +
                                "  object=" + value.getClass());
                    }
                }
            }
        }
    }

    /**
     * 查询http请求返回的结果是否合法
     *
     * @param httpResult http请求返回的结果
     * @return JsonResult, 改对象包含该http请求的结果信息
     */
    public static JsonResult checkJsonValid(String httpResult) {
        // Flags are set in steps: empty input leaves all defaults, parseable JSON sets valid, a
        // "Response" object sets completed, and RC >= 0 sets retOK. A parse or lookup failure
        // after valid is set leaves valid true with retCode -1.
        JsonResult result = new JsonResult();

        if (TextUtils.isEmpty(httpResult)) {
            return result;
        }

        try {
            JSONObject resultObj = new JSONObject(httpResult);
            result.setValid(true);
            if (resultObj.has("Response")) {
                JSONObject responseObj = resultObj.getJSONObject("Response");
                // Header is required: getJSONObject throws when it is absent.
                JSONObject headerObj = responseObj.getJSONObject("Header");
                // Body is optional and stays null when missing or not an object.
                JSONObject bodyObj = getJSONObjectSafty(responseObj, "Body");

                result.setCompleted(true);
                if (null != headerObj) {
                    result.setRetCode(headerObj.getInt("RC"));
                    result.setRetMsg(headerObj.getString("RM"));
                    if (result.getRetCode() >= 0) {
                        result.setRetOK(true);
                    }
                    result.setObj(bodyObj);
                }
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, t);
            result.setRetCode(-1);
            result.setRetMsg(t.toString());
        }

        return result;
    }

    /**
     * 解析JsonArray，失败时返回null
     */
    public static JSONArray getJSONArraySafty(JSONObject obj, String key) {
        JSONArray result = null;

        try {
            result = obj.getJSONArray(key);
        } catch (Throwable t) {
            LogUtils.debug(TAG, "Fail to getJSONArraySafty, because of " + t.toString());
            result = null;
        }

        return result;
    }

    /**
     * 解析JsonObject，失败时返回null
     */
    public static JSONObject getJSONObjectSafty(JSONObject obj, String key) {
        JSONObject result = null;

        try {
            result = obj.getJSONObject(key);
        } catch (Throwable t) {
            LogUtils.debug(TAG, "Fail to getJSONObjectSafty, because of " + t.toString());
            result = null;
        }

        return result;
    }

    /**
     * 解析Json对象的String属性，失败时返回默认值
     */
    public static String getJsonString(JSONObject obj, String key, String defaultValue) {
        String result = null;

        try {
            result = obj.getString(key);
        } catch (Throwable t) {
            LogUtils.debug(TAG, "Fail to getJsonString , because of " + t.toString());
            result = defaultValue;
        }

        return result;
    }

    /**
     * 解析Json对象的int属性，失败时返回默认值
     */
    public static int getJsonInt(JSONObject obj, String key, int defaultValue) {
        int result = 0xDEADFF;

        try {
            result = obj.getInt(key);
        } catch (Throwable t) {
            LogUtils.debug(TAG, "Fail to getJsonInt , because of " + t.toString());
            result = defaultValue;
        }

        return result;
    }


    /**
     * 判断字符串是否为 Json 格式
     *
     * @param json json字符串
     * @return true - json true
     */
    public static boolean isJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Escapes every double quote only when the input parses as an object, e.g. {"a":1} becomes
     * {\"a\":1}; any other string is returned unchanged.
     */
    public static String convertJson(String srcJson) {
        String resultJson = srcJson;
        if (isJson(srcJson)) {
            resultJson = srcJson.replace("\"", "\\\"");
        }
        return resultJson;
    }

    /**
     * 通过 json 去构建 实体类
     * @param params json 数据
     * @param clazz     实体类类型
     * @return 返回 实体类
     */
    public static <T> T ObjFromJson(JSONObject params, Class<T> clazz)  {
        // Serializes the JSONObject back to text so the shared Gson can parse it.
        return ObjFromJson(params.toString(), clazz);
    }

    /**
     * obj from json, use the default gson
     * @param javaBeanJsonStr   json string
     * @param javaBeanclazz     class in question
     * @return  an object of questioned class
     */
    public static <T> T ObjFromJson(String javaBeanJsonStr, Class<T> javaBeanclazz) {
        T obj = gson.fromJson(javaBeanJsonStr, javaBeanclazz);
        return Primitives.wrap(javaBeanclazz).cast(obj);
    }

    /**
     * obj from json, use the given gson
     * @param javaBeanJsonStr   json string
     * @param javaBeanclazz     class in question
     * @param gson              the json serializer to use
     * @return  an object of questioned class
     */
    public static <T> T ObjFromJson(String javaBeanJsonStr, Class<T> javaBeanclazz, Gson gson){
        T obj = gson.fromJson(javaBeanJsonStr, javaBeanclazz);
        return Primitives.wrap(javaBeanclazz).cast(obj);
    }

    /**
     * complex obj from json
     * @param type type of target
     * @return object of type specified
     */
    public static Object ObjFromJson(JSONObject json, Type type){
        return ObjFromJson(json.toString(), type);
    }

    /**
     * complex obj from json
     * @param type type of target
     * @return object of type specified
     */
    public static Object ObjFromJson(String json, Type type){
        // Returns Object, so the caller casts to the type it passed in.
        return gson.fromJson(json, type);

    }

    /**
     * 将字符串的第一个字母转成大写
     * @param srcStr    待转换的源字符串
     * @return          首字母大写的字符串
     */
    private static String firstUpperCase(String srcStr) {
        // Throws on a null or empty string; it is only fed field names here.
        return Character.toUpperCase(srcStr.charAt(0)) + srcStr.substring(1);

    }
}
