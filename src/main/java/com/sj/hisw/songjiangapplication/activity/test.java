/*
 * Round-trips one User through fastjson: serializes it, parses the text back, and prints the JSON,
 * the parsed object and its expired value.
 */
package com.sj.hisw.songjiangapplication.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class test {
    public static void main(String[] args) {
        User user = new User();
        user.setId(0L);

        user.setExpired(null);
        user.setPassword("");
        user.setToken("token");
        user.setUsername("dev");

        // WriteMapNullValue keeps null fields; the WriteNull features write null numbers, strings
        // and booleans as 0, empty and false.
        String jsonString = JSON.toJSONString(user,SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullBooleanAsFalse,
                SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat);

        User parsedUser = JSON.parseObject(jsonString, User.class);

        System.out.println("dev-->" + jsonString);

        System.out.println(parsedUser);
        System.out.println("shuju " + parsedUser.getExpired());

    }
}
