package com.elnovik.ap.new_service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在接口地址（常量或拼地址的方法）上，描述对应的 GET 请求：生成的 service 方法名为
 * "get" + methodSuffix，结果解析为 resultType，arguments 为请求参数名。
 * Read from the source only (input of the service generator).
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface NewGet {

    /**
     * 生成的方法所在的类，例如 "GeneratedOrderService"。
     */
    String category();

    /**
     * 接口说明。
     */
    String comment();

    /**
     * 生成方法名的后缀，例如 "CheckVersion"。
     */
    String methodSuffix();

    /**
     * 接口返回的 json 解析成的类型。
     */
    Class<?> resultType();

    /**
     * 请求参数名。
     */
    String[] arguments() default {};
}
